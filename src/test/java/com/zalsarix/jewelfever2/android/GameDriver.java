/*
 * Starts the real game on its own thread in an LWJGL3 window and lets tests act on it only between
 * frames. Every action is posted to the render thread with run and waited for, and frames, await
 * and settle advance the game by rendering. The game's sounds and Gdx.net are replaced with
 * proxies that record each played sound and opened address, and the game's AdControl is wired to a
 * list of its calls. Only one driver runs at a time, because a new one stops the last, and
 * preferences must be written before the driver that should read them starts.
 */
package com.zalsarix.jewelfever2.android;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Rectangle;
import com.zalsarix.jewelfever2.desktop.DesktopLauncher;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the real game in an LWJGL3 window, configured as the launcher does but with preferences in
 * the given folder, and drives it between frames through its own InputProcessor methods, or the
 * highscore dialog's while that holds the input.
 */
class GameDriver {
    /** Every call the game made to its AdControl, in order. */
    final List<Boolean> ads = new CopyOnWriteArrayList<>();
    /**
     * The lambda is the AdControl: each showAds(show) appends show to ads.
     */
    final MyGdxGame game = new MyGdxGame(ads::add);
    /** The number n of every playSound(n) that reached a sound, in order. */
    final List<Integer> sounds = new CopyOnWriteArrayList<>();
    /** Every address handed to Gdx.net. */
    final List<String> uris = new CopyOnWriteArrayList<>();
    private final Thread thread;
    /**
     * The driver started last; the next constructor stops it so the previous window is closed
     * before a new one opens.
     */
    private static GameDriver running;

    GameDriver(Path prefs) throws InterruptedException {
        if (running != null) running.stop();
        running = this;
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
        config.setPreferencesConfig(prefs.toString(), Files.FileType.Absolute);
        // Cleared so the wait below sees the Gdx.app set by the new application, not the one left
        // by an earlier driver.
        Gdx.app = null;
        thread = new Thread(() -> new Lwjgl3Application(game, config));
        thread.start();
        // Lwjgl3Application's constructor runs the render loop and returns only on exit, so it
        // runs on its own thread while this one polls every 10 ms. If that thread dies before
        // Gdx.app is set, startup has failed.
        while (Gdx.app == null) {
            if (!thread.isAlive()) throw new AssertionError("the game did not start");
            Thread.sleep(10);
        }
        // Two frames let the game finish create and draw its first screen before the proxies
        // replace what it loaded.
        frames(2);
        run(() -> {
            // Sound n, counted from 1, is soundEffect[n - 1]. Its proxy records n on play and
            // returns 0 as the sound id. Sounds played before this point, such as during create,
            // are not recorded.
            for (int i = 0; i < game.soundEffect.length; i++) {
                int n = i + 1;
                game.soundEffect[i] = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class[] {Sound.class},
                    (proxy, method, args) -> method.getName().equals("play") && sounds.add(n) ? 0L : null);
            }
            // The proxy records each address given to openURI instead of opening a browser.
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[] {Net.class},
                (proxy, method, args) -> method.getName().equals("openURI") && uris.add((String) args[0]));
        });
    }

    /** Writes the preferences that the game finds on its next start, as key, value pairs. */
    static void preferences(Path prefs, String... keyValues) throws IOException {
        // Stored as an XML properties file named JewelFever2 in the folder, which the tests rely
        // on the game reading at its next start. An odd number of arguments throws.
        Properties properties = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) properties.setProperty(keyValues[i], keyValues[i + 1]);
        try (OutputStream out = new FileOutputStream(prefs.resolve("JewelFever2").toFile())) {
            properties.storeToXML(out, null);
        }
    }

    /** Runs r on the render thread between two frames and waits for it. */
    void run(Runnable r) {
        // A failing runnable must still count down, so its exception is caught and rethrown here
        // on the test thread after the wait.
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        Gdx.app.postRunnable(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            }
            done.countDown();
        });
        try {
            // If no frame runs the runnable within 20 seconds, the render loop is taken to have
            // stopped.
            if (!done.await(20, TimeUnit.SECONDS)) throw new AssertionError("the game stopped rendering");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) throw failure[0];
    }

    void frames(int n) {
        // postRunnable work runs between frames, so each empty run waits for the next pass of the
        // render loop.
        for (int i = 0; i < n; i++) run(() -> { });
    }

    /** Renders until the condition holds, for at most ten seconds. */
    boolean await(BooleanSupplier condition) {
        // 600 passes at the launcher's 60 frames a second make about ten seconds. Returns false
        // rather than throwing, and callers assert on the result.
        for (int i = 0; i < 600; i++) {
            boolean[] met = new boolean[1];
            run(() -> met[0] = condition.getAsBoolean());
            if (met[0]) return true;
        }
        return false;
    }

    void touchDown(float x, float y) {
        // Calls the game's current InputProcessor as a touch would; the two frames after let the
        // game react before the next step.
        run(() -> Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, 0));
        frames(2);
    }

    void touchUp() {
        // The release is sent at 0, 0; the tests need only that it follows the press.
        run(() -> Gdx.input.getInputProcessor().touchUp(0, 0, 0, 0));
        frames(2);
    }

    void tap(float x, float y) {
        touchDown(x, y);
        touchUp();
    }

    /** Taps the middle of the button at index i of the screen drawn last. */
    void tapButton(int i) {
        // rectButton is filled while a screen is drawn, so after a screen change a frame must be
        // rendered first. The two frames after each tap already do that for the next tap.
        Rectangle r = game.rectButton[i];
        tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** From the title screen through the main menu: 1 normal, 2 quick, 3 infinite mode. */
    void startGame(int mode) {
        // Any tap leaves the title, and Start game is main menu button 0. The mode buttons sit at
        // 0, 2 and 4, so mode 3 taps button 4.
        tap(10, 10);
        tapButton(0);
        tapButton(2 * (mode - 1));
    }

    /**
     * Lays out the types (x + 2y) % 7, a board with no line and no possible move, then changes
     * the cells given as x, y, type. The jewels that come in afterwards are the same every run.
     */
    void board(int... cells) {
        run(() -> {
            // A fixed seed makes the jewels that fall in after a removal the same every run.
            game.generator = new Random(1);
            for (int x = 0; x < 8; x++) {
                // Across a row the type steps by 1 and down a column by 2, modulo 7, so no three
                // neighbours in a line match. For example, row 7 reads 0 1 2 3 4 5 6 0.
                for (int y = 0; y < 8; y++) game.mJewel[x][y].typ = (x + 2 * y) % 7;
            }
            for (int i = 0; i < cells.length; i += 3) game.mJewel[cells[i]][cells[i + 1]].typ = cells[i + 2];
        });
    }

    int typ(int x, int y) {
        return game.mJewel[x][y].typ;
    }

    float cellX(int x) {
        // Centre of column x: for x = 2 that is the board's left edge plus 2.5 eighths of its
        // width.
        return game.rectChessboard.x + (x + 0.5f) * game.rectChessboard.width / 8;
    }

    float cellY(int y) {
        return game.rectChessboard.y + (y + 0.5f) * game.rectChessboard.height / 8;
    }

    /** Taps one jewel, then the other. */
    void swap(int x1, int y1, int x2, int y2) {
        tap(cellX(x1), cellY(y1));
        tap(cellX(x2), cellY(y2));
    }

    /** Completes the level with one line of three. */
    void completeLevel() {
        // (0,7) is already type 0, so swapping the type-0 jewel at (2,6) down into (2,7) lines up
        // three 0s. With the type-0 target at 3 and all others at 0, this one line meets every
        // target.
        board(1, 7, 0);
        run(() -> game.counterJewels = new int[] {3, 0, 0, 0, 0, 0, 0});
        swap(2, 6, 2, 7);
        if (!await(() -> game.gamestate == 2)) throw new AssertionError("the level was not completed");
    }

    /** Lets the time run out with the given score; Main menu opens the name dialog for a high one. */
    void gameOver(int score) {
        run(() -> {
            game.score = score;
            // 100 ms left runs out within a few frames. The frame after the end draws the game
            // over box so its buttons can be tapped.
            game.gameTimer = 100;
        });
        if (!await(() -> game.gamestate == 3)) throw new AssertionError("the game did not end");
        frames(1);
    }

    /** Renders until no jewel moves any more. */
    boolean settle() {
        // Counts jewels in both movement types, 1 and 2.
        return await(() -> game.getActionsRunning(1) + game.getActionsRunning(2) == 0);
    }

    void stop() throws InterruptedException {
        // Nothing to stop if the application has already exited.
        if (!thread.isAlive()) return;
        run(Gdx.app::exit);
        // exit only asks the loop to end; join waits up to 20 seconds for the thread to finish.
        thread.join(20000);
    }
}
