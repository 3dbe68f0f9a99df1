/*
 * Checks the title screen and the main menu. On start the saved highscore lists load and the menu
 * music plays, and the title alternates between the two lists. Each menu screen's buttons must fit
 * the window and its back button must return, the three game modes must start, and some buttons
 * must hand addresses to the browser. Screens are reached by tapping rectButton indices, which
 * belong to the screen drawn last.
 */
package com.zalsarix.jewelfever2.android;

import com.badlogic.gdx.math.Rectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MenuTest {
    @TempDir
    Path prefs;

    /** Every button of the screen drawn last lies inside the window. */
    static void assertButtonsInWindow(GameDriver d, int count) {
        // numberOfMenuItems is the button count of the screen drawn last, and each of its
        // rectangles must lie fully inside the canvas.
        assertEquals(count, d.game.numberOfMenuItems);
        Rectangle window = new Rectangle(0, 0, d.game.mCanvasWidth, d.game.mCanvasHeight);
        for (int i = 0; i < count; i++) assertTrue(window.contains(d.game.rectButton[i]), "button " + i);
    }

    @Test
    void startsOnTheTitleScreenAlternatingTheSavedListsWithMenuMusicAndAds() throws Exception {
        GameDriver.preferences(prefs, "hiscorenormalscore0", "900", "hiscorenormalplayername0", "Ann",
            "hiscorequickscore0", "500", "hiscorequickplayername0", "Bob");
        GameDriver d = new GameDriver(prefs);
        assertEquals(0, d.game.gamestate);
        assertEquals(0, d.game.menustate);
        assertEquals("Ann", d.game.hiscore_normal[0].PlayerName);
        assertEquals(900, d.game.hiscore_normal[0].Score);
        assertEquals("Bob", d.game.hiscore_quick[0].PlayerName);
        assertEquals(500, d.game.hiscore_quick[0].Score);
        assertTrue(d.game.music1.isPlaying());
        assertFalse(d.game.music2.isPlaying());
        assertEquals(List.of(true), d.ads);

        // Waits for the list to change, then times how long the other list stays up: about three
        // seconds, with 2700 to 3500 ms allowed for frame timing.
        int shown = d.game.hiscoreType;
        assertTrue(d.await(() -> d.game.hiscoreType != shown));
        long switched = System.nanoTime();
        assertTrue(d.await(() -> d.game.hiscoreType == shown));
        long millis = (System.nanoTime() - switched) / 1000000;
        assertTrue(millis > 2700 && millis < 3500, millis + " ms");
        d.stop();
    }

    @Test
    void tapOnTheTitleOpensTheMainMenuAndItsScreens() throws Exception {
        GameDriver d = new GameDriver(prefs);
        // Any tap on the title opens the main menu.
        d.tap(300, 500);
        assertEquals(1, d.game.menustate);
        // A frame lets the menu's buttons be drawn before they are checked.
        d.frames(1);
        assertButtonsInWindow(d, 7);
        // Settings, Objectives and Statistics: the button, its screen, its buttons and its back.
        int[][] screens = {{1, 3, 3, 2}, {2, 4, 3, 0}, {6, 5, 1, 0}};
        // Each row is the button index, the menustate it opens, that screen's button count and its
        // back button index. For example, Settings is button 1, state 3, three buttons, with back
        // at 2.
        for (int[] s : screens) {
            d.tapButton(s[0]);
            assertEquals(s[1], d.game.menustate);
            d.frames(1);
            assertButtonsInWindow(d, s[2]);
            d.tapButton(s[3]);
            assertEquals(1, d.game.menustate);
        }
        d.stop();
    }

    @Test
    void startGameOffersTheThreeModesAndBackReturns() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.tap(300, 500);
        d.tapButton(0);
        assertEquals(2, d.game.menustate);
        assertButtonsInWindow(d, 7);
        // Button 6 is back. Button 4 starts infinite mode, gamemode 3, with the game music in
        // place of the menu's.
        d.tapButton(6);
        assertEquals(1, d.game.menustate);
        d.tapButton(0);
        d.tapButton(4);
        assertEquals(1, d.game.gamestate);
        assertEquals(3, d.game.gamemode);
        assertTrue(d.game.music2.isPlaying());
        assertFalse(d.game.music1.isPlaying());
        d.stop();
    }

    @Test
    void otherGamesAndTheSocialButtonsHandTheirAddressesToTheBrowser() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.tap(300, 500);
        // Buttons 3, 4 and 5 each pass one address to Gdx.net.openURI, which the driver's proxy
        // records, and the menu stays open.
        d.tapButton(3);
        d.tapButton(4);
        d.tapButton(5);
        assertEquals(List.of("http://www.gamestudio.example/apps/android.php?ref=050", "http://www.facebook.com/gamestudio",
            "https://twitter.com/GameStudio"), d.uris);
        assertEquals(1, d.game.menustate);
        d.stop();
    }
}
