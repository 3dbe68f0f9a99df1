/*
 * Drives the running game through GameDriver and checks when it asks its AdControl for ads and
 * which sound numbers it plays at each moment. Each check reads the last recorded ad call, or
 * compares the recorded sounds after they are cleared just before the step under test.
 */
package com.zalsarix.jewelfever2.android;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AdsAndSoundTest {
    @TempDir
    Path prefs;

    @Test
    void adsShowOnMenusPauseLevelCompleteAndGameOverAndHideWhilePlaying() throws Exception {
        GameDriver d = new GameDriver(prefs);
        // On start the title screen has asked once, for ads on.
        assertEquals(List.of(true), d.ads);
        d.startGame(1);
        assertFalse(d.ads.get(d.ads.size() - 1));
        PlayTest.pause(d);
        assertTrue(d.ads.get(d.ads.size() - 1));
        // Button 2 of the pause screen resumes play.
        d.tapButton(2);
        assertFalse(d.ads.get(d.ads.size() - 1));
        d.completeLevel();
        assertTrue(d.ads.get(d.ads.size() - 1));
        // One frame draws the level-complete box, so its button rectangle exists before button 0
        // continues.
        d.frames(1);
        d.tapButton(0);
        assertFalse(d.ads.get(d.ads.size() - 1));
        d.gameOver(0);
        assertTrue(d.ads.get(d.ads.size() - 1));
        d.stop();
    }

    @Test
    void soundsPlayAtTheirMomentsOnlyWhileSoundIsOn() throws Exception {
        GameDriver d = new GameDriver(prefs);
        // Sound 4 is the tap that leaves the title screen.
        d.tap(300, 500);
        assertEquals(List.of(4), d.sounds);
        // Start game, then normal mode.
        d.tapButton(0);
        d.tapButton(0);
        d.sounds.clear();
        // The level is solved in under 10 s: two objectives, then next level, then the jewels go.
        d.completeLevel();
        assertEquals(List.of(6, 6, 3, 1), d.sounds);
        d.frames(1);
        d.tapButton(0);
        d.board();
        d.sounds.clear();
        // On the plain board this swap makes no line, so the only sound is 5 as the jewels go
        // back.
        d.swap(0, 0, 1, 0);
        assertTrue(d.settle());
        assertEquals(List.of(5), d.sounds);
        d.gameOver(0);
        // Sound 2 is the last one played when the time runs out.
        assertEquals(2, d.sounds.get(d.sounds.size() - 1));

        // Main menu from the game over box, then the title, then Settings, where button 0 switches
        // sound off.
        d.tapButton(0);
        d.tap(300, 500);
        d.tapButton(1);
        d.tapButton(0);
        assertFalse(d.game.mSound);
        d.sounds.clear();
        // Settings' back button is 2; then Start game and normal mode.
        d.tapButton(2);
        d.tapButton(0);
        d.tapButton(0);
        // From 9990 the level's line passes 10,000, so an objective is reached, yet with sound off
        // neither it nor anything after it plays.
        d.run(() -> d.game.score = 9990);
        d.completeLevel();
        assertTrue(d.game.objectivesSolved[0]);
        d.frames(1);
        d.tapButton(0);
        d.board();
        d.swap(0, 0, 1, 0);
        assertTrue(d.settle());
        d.gameOver(0);
        assertEquals(List.of(), d.sounds);
        d.stop();
    }
}
