package com.zalsarix.jewelfever2.android;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AdsAndSoundTest {
    @TempDir
    Path prefs;

    /** Completes the level with one line of three. */
    static void completeLevel(GameDriver d) {
        d.board(1, 7, 0);
        d.run(() -> d.game.counterJewels = new int[] {3, 0, 0, 0, 0, 0, 0});
        d.swap(2, 6, 2, 7);
        assertTrue(d.await(() -> d.game.gamestate == 2));
    }

    /** Ends the game with no score, so that Main menu opens no name dialog. */
    static void gameOver(GameDriver d) {
        d.run(() -> {
            d.game.score = 0;
            d.game.gameTimer = 100;
        });
        assertTrue(d.await(() -> d.game.gamestate == 3));
        d.frames(1);
    }

    @Test
    void adsShowOnMenusPauseLevelCompleteAndGameOverAndHideWhilePlaying() throws Exception {
        GameDriver d = new GameDriver(prefs);
        assertEquals(List.of(true), d.ads);
        d.startGame(1);
        assertFalse(d.ads.get(d.ads.size() - 1));
        PlayTest.pause(d);
        assertTrue(d.ads.get(d.ads.size() - 1));
        d.tapButton(2);
        assertFalse(d.ads.get(d.ads.size() - 1));
        completeLevel(d);
        assertTrue(d.ads.get(d.ads.size() - 1));
        d.frames(1);
        d.tapButton(0);
        assertFalse(d.ads.get(d.ads.size() - 1));
        gameOver(d);
        assertTrue(d.ads.get(d.ads.size() - 1));
        d.stop();
    }

    @Test
    void soundsPlayAtTheirMomentsOnlyWhileSoundIsOn() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.tap(300, 500);
        assertEquals(List.of(4), d.sounds);
        d.tapButton(0);
        d.tapButton(0);
        d.sounds.clear();
        // The level is solved in under 10 s: two objectives, then next level, then the jewels go.
        completeLevel(d);
        assertEquals(List.of(6, 6, 3, 1), d.sounds);
        d.frames(1);
        d.tapButton(0);
        d.board();
        d.sounds.clear();
        d.swap(0, 0, 1, 0);
        assertTrue(d.settle());
        assertEquals(List.of(5), d.sounds);
        gameOver(d);
        assertEquals(2, d.sounds.get(d.sounds.size() - 1));

        d.tapButton(0);
        d.tap(300, 500);
        d.tapButton(1);
        d.tapButton(0);
        assertFalse(d.game.mSound);
        d.sounds.clear();
        d.tapButton(2);
        d.tapButton(0);
        d.tapButton(0);
        d.run(() -> d.game.score = 9990);
        completeLevel(d);
        assertTrue(d.game.objectivesSolved[0]);
        d.frames(1);
        d.tapButton(0);
        d.board();
        d.swap(0, 0, 1, 0);
        assertTrue(d.settle());
        gameOver(d);
        assertEquals(List.of(), d.sounds);
        d.stop();
    }
}
