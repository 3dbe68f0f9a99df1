/*
 * Checks what outlives a game: the sound and music settings, the objectives with their
 * announcement and paging, and the statistics. Each is saved and then read back by a new driver on
 * the same preferences folder. Objective thresholds are reached by calling the game's scoring and
 * level methods directly on the render thread, and the solved set is compared step by step as
 * 1-based numbers.
 */
package com.zalsarix.jewelfever2.android;

import com.badlogic.gdx.math.Vector2;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.*;

class ProgressTest {
    @TempDir
    Path prefs;

    @Test
    void settingsSwitchSoundAndMusicAtOnceAndKeepThemAcrossARestart() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.tap(300, 500);
        // Settings is menu button 1, and its buttons 0 and 1 switch sound and music.
        d.tapButton(1);
        d.tapButton(0);
        assertFalse(d.game.mSound);
        d.tapButton(1);
        assertFalse(d.game.mMusic);
        assertFalse(d.game.music1.isPlaying());
        d.stop();

        d = new GameDriver(prefs);
        // The restarted game reads the settings back and keeps the menu music silent.
        assertFalse(d.game.mSound);
        assertFalse(d.game.mMusic);
        assertFalse(d.game.music1.isPlaying());
        d.tap(300, 500);
        d.tapButton(1);
        // Switching music on in Settings starts the menu music at once.
        d.tapButton(1);
        assertTrue(d.game.mMusic);
        assertTrue(d.game.music1.isPlaying());
        d.stop();
    }

    /** Scores a line of three from 9990 points, crossing 10,000. */
    static void scoreTenThousand(GameDriver d) {
        // Waits for earlier moves to end so the laid-out board is not disturbed by a cascade still
        // running.
        assertTrue(d.settle());
        d.board(1, 7, 0);
        d.run(() -> d.game.score = 9990);
        d.swap(2, 6, 2, 7);
        assertTrue(d.await(() -> d.game.score > 9990));
    }

    @Test
    void objectivesPagesWrapAndAReachedObjectiveIsAnnouncedOnceAndKept() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.tap(300, 500);
        d.tapButton(2);
        // There are three pages, 0 to 2. Button 1 steps back from 0 to 2, button 2 steps forward
        // from 2 to 0, and button 0 returns to the menu.
        assertEquals(0, d.game.showPage);
        d.tapButton(1);
        assertEquals(2, d.game.showPage);
        d.tapButton(2);
        assertEquals(0, d.game.showPage);
        d.tapButton(0);

        // Start game, quick mode.
        d.tapButton(0);
        d.tapButton(2);
        scoreTenThousand(d);
        assertTrue(d.game.objectivesSolved[0]);
        assertEquals(1, d.game.numberOfObjectivesSolved);
        assertEquals("Objective done:", d.game.textMessage2);
        assertEquals("Get 10,000 points", d.game.textMessage);
        // The announcement stays up for more than two seconds, then its timer runs down to zero.
        assertTrue(d.game.messageTimer > 2000);
        assertTrue(d.await(() -> d.game.messageTimer <= 0));
        scoreTenThousand(d);
        // Passing 10,000 a second time does not play the objective sound, 6, again.
        assertEquals(1, Collections.frequency(d.sounds, 6));
        d.stop();

        GameDriver restarted = new GameDriver(prefs);
        assertTrue(restarted.game.objectivesSolved[0]);
        assertEquals(1, restarted.game.numberOfObjectivesSolved);
        restarted.stop();
    }

    static String solved(MyGdxGame g) {
        StringBuilder s = new StringBuilder();
        // Objective i is listed as i + 1, separated by spaces.
        for (int i = 0; i < 15; i++) if (g.objectivesSolved[i]) s.append(i + 1).append(' ');
        return s.toString().trim();
    }

    @Test
    void eachObjectiveIsReachedAtItsThreshold() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.startGame(1);
        MyGdxGame g = d.game;
        StringBuilder steps = new StringBuilder();
        d.run(() -> {
            // Combo 2 reaches nothing, combo 3 reaches objective 2, and combo 7 also reaches 6, 10
            // and 13.
            g.newCombo(2, new Vector2());
            steps.append(solved(g)).append('|');
            g.newCombo(3, new Vector2());
            steps.append(solved(g)).append('|');
            g.newCombo(7, new Vector2());
            steps.append(solved(g)).append('|');
            // Level 3 reaches objective 3 and level 20 reaches objective 15.
            g.newLevel(3);
            g.newLevel(20);
            steps.append(solved(g)).append('|');
            // 100,000 points add objectives 1, 5 and 9.
            g.addScore(100000);
            steps.append(solved(g)).append('|');
            // A level solved with 95 s left, then one with 115 s left.
            for (long left : new long[] {95000, 115000}) {
                g.gamestate = 1;
                g.gameTimer = left;
                g.counterJewels = new int[] {3, 0, 0, 0, 0, 0, 0};
                // Lowering the only open target to zero completes the level. With 95 s left this
                // adds objective 4, and with 115 s left it also adds 11.
                g.changeCounterJewels(0, -3);
                steps.append(solved(g)).append('|');
            }
        });
        // Lines of three removed after 96, then after 297 jewels in the level.
        for (int before : new int[] {96, 297}) {
            d.board(1, 7, 0, 2, 7, 0);
            d.run(() -> {
                g.removedJewelsInOneLevel = before;
                // From 96 the line of three reaches nothing; from 297 it reaches objectives 8 and
                // 14.
                g.checkJewels();
                g.removeJewels();
                steps.append(solved(g)).append('|');
            });
        }
        assertEquals("|2|2 6 10 13|2 3 6 10 13 15|1 2 3 5 6 9 10 13 15|1 2 3 4 5 6 9 10 13 15|"
            + "1 2 3 4 5 6 9 10 11 13 15|1 2 3 4 5 6 9 10 11 13 15|1 2 3 4 5 6 8 9 10 11 13 14 15|",
            steps.toString());
        // One sound 6 plays per objective reached, thirteen in the final set.
        assertEquals(13, Collections.frequency(d.sounds, 6));
        d.stop();
    }

    static String statistics(MyGdxGame g) {
        // totalGameTime prints as a decimal, hence 0.0 on a fresh start.
        return g.removedJewels + " " + g.maxLevel + " " + g.maxCombo + " " + g.numberGamesNormal + " "
            + g.numberGamesQuick + " " + g.totalGameTime;
    }

    @Test
    void statisticsCountWhatIsPlayedAndAreKeptAcrossARestart() throws Exception {
        GameDriver d = new GameDriver(prefs);
        assertEquals("0 0 0 0 0 0.0", statistics(d.game));
        d.startGame(2);
        // The same cascade as in BoardTest, giving a combo of 2 and at least six removed jewels.
        d.board(1, 7, 0, 3, 7, 2, 1, 6, 2);
        d.swap(2, 6, 2, 7);
        assertTrue(d.await(() -> d.game.maxCombo == 2));
        assertTrue(d.settle());
        d.gameOver(0);
        assertTrue(d.game.removedJewels >= 6);
        assertEquals(1, d.game.maxLevel);
        assertEquals(1, d.game.numberGamesQuick);
        assertTrue(d.game.totalGameTime > 0);
        String played = statistics(d.game);
        d.stop();

        GameDriver restarted = new GameDriver(prefs);
        // Every statistic is read back unchanged after a restart.
        assertEquals(played, statistics(restarted.game));
        restarted.tap(300, 500);
        // Main menu button 6 opens the statistics screen, menustate 5.
        restarted.tapButton(6);
        assertEquals(5, restarted.game.menustate);
        restarted.stop();
    }
}
