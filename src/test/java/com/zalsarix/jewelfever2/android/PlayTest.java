/*
 * Checks play itself: the level timer, completing a level and starting the next, the end of quick
 * and normal games, infinite mode, and the pause screen with its buttons. Every game is started
 * and ended through GameDriver, so each state is reached as a player would reach it.
 */
package com.zalsarix.jewelfever2.android;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class PlayTest {
    @TempDir
    Path prefs;

    static void pause(GameDriver d) {
        // Taps 5 pixels inside the pause button's corner; gamestate 10 is the pause screen.
        d.tap(d.game.rectPauseButton.x + 5, d.game.rectPauseButton.y + 5);
        assertEquals(10, d.game.gamestate);
    }

    @Test
    void matchingEveryTargetCompletesTheLevelWithATimeBonusAndContinueStartsTheNext() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.startGame(1);
        // Level 1's targets sum to 6 jewels.
        assertEquals(6, Arrays.stream(d.game.counterJewels).sum());
        d.completeLevel();
        long left = d.game.gameTimer;
        // 20 points per second left come on top of the 120 for the line. With 110,000 ms left that
        // is 120 + 2200 = 2320.
        assertEquals(120 + (int) (left / 1000f * 20), d.game.score);
        d.frames(10);
        // The timer stands still on the level-complete screen.
        assertEquals(left, d.game.gameTimer);
        MenuTest.assertButtonsInWindow(d, 1);

        d.tapButton(0);
        assertEquals(1, d.game.gamestate);
        assertEquals(2, d.game.level);
        // Level 2 doubles the targets to 12 and restarts a full 120 s timer.
        assertEquals(12, Arrays.stream(d.game.counterJewels).sum());
        assertEquals(120000, d.game.gameTimerMax);
        assertTrue(d.game.gameTimer > 119000);
        d.stop();
    }

    @Test
    void quickGameLastsAMinuteAndANormalLevelTwoUntilGameOver() throws Exception {
        GameDriver d = new GameDriver(prefs);
        for (int mode : new int[] {2, 1}) {
            d.startGame(mode);
            // A quick game gets 60 s and a normal level 120 s, and the timer starts running at
            // once.
            assertEquals(mode == 2 ? 60000 : 120000, d.game.gameTimerMax);
            d.frames(10);
            assertTrue(d.game.gameTimer < d.game.gameTimerMax);
            d.gameOver(0);
            MenuTest.assertButtonsInWindow(d, 1);
            d.tapButton(0);
            assertEquals(0, d.game.gamestate);
            assertEquals(0, d.game.menustate);
        }
        // Each mode counts its own finished games.
        assertEquals(1, d.game.numberGamesQuick);
        assertEquals(1, d.game.numberGamesNormal);
        d.stop();
    }

    @Test
    void infiniteModeNeverRunsOutCountsNoScoreObjectiveAndKeepsNoHighscore() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.startGame(3);
        d.frames(20);
        // In infinite mode the timer stays at 120,000 ms.
        assertEquals(120000, d.game.gameTimer);
        d.board(1, 7, 0);
        d.run(() -> d.game.score = 9990);
        d.swap(2, 6, 2, 7);
        assertTrue(d.await(() -> d.game.score > 9990));
        // Passing 10,000 points here does not reach the score objective.
        assertFalse(d.game.objectivesSolved[0]);

        pause(d);
        // Button 3 of the pause screen is Main menu, and leaving this way opens no name dialog.
        d.tapButton(3);
        assertEquals(0, d.game.gamestate);
        assertFalse(d.game.highscoreInputRightNow);
        d.stop();
    }

    @Test
    void pauseStopsTheTimerAndItsButtonsWork() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.startGame(1);
        pause(d);
        long left = d.game.gameTimer;
        d.frames(10);
        assertEquals(left, d.game.gameTimer);
        // Six buttons: 0 sound, 1 music, 2 resume, 3 main menu, 4 statistics, 5 objectives.
        MenuTest.assertButtonsInWindow(d, 6);

        d.tapButton(0);
        // Switching music off here also stops the game music at once.
        assertFalse(d.game.mSound);
        d.tapButton(1);
        assertFalse(d.game.mMusic);
        assertFalse(d.game.music2.isPlaying());
        // Statistics and Objectives, each with its back button.
        for (int[] s : new int[][] {{4, 11}, {5, 12}}) {
            // Statistics opens gamestate 11 and Objectives gamestate 12; button 0 goes back to the
            // pause screen.
            d.tapButton(s[0]);
            assertEquals(s[1], d.game.gamestate);
            d.tapButton(0);
            assertEquals(10, d.game.gamestate);
        }
        d.tapButton(2);
        assertEquals(1, d.game.gamestate);
        d.frames(10);
        // After resuming, the timer runs again.
        assertTrue(d.game.gameTimer < left);
        d.stop();
    }
}
