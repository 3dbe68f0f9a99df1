/*
 * Checks the quick-game highscore list. A score that beats the tenth entry opens a name dialog and
 * is inserted in order and saved, while one that does not leaves the list alone. While the dialog
 * is open its stage holds the input, so widgets are tapped at their screen positions and typed
 * into through that processor.
 */
package com.zalsarix.jewelfever2.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class HighscoreTest {
    @TempDir
    Path prefs;

    /** A quick game that ends at the given score, then Main menu in the game over box. */
    static void quickGameScoring(GameDriver d, int score) {
        d.startGame(2);
        d.gameOver(score);
        // Main menu in the game over box; gamestate 0 is expected even when a name dialog opens
        // over the menu.
        d.tapButton(0);
        assertEquals(0, d.game.gamestate);
    }

    /** Taps the middle of a dialog widget through the input processor that the dialog set. */
    static void tap(GameDriver d, Actor actor) {
        d.run(() -> {
            // The dialog's processor takes screen coordinates, so the widget's centre is mapped
            // from its own space to the stage and then to the screen.
            Vector2 p = d.game.stage.stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            InputProcessor input = Gdx.input.getInputProcessor();
            input.touchDown((int) p.x, (int) p.y, 0, 0);
            input.touchUp((int) p.x, (int) p.y, 0, 0);
        });
        d.frames(1);
    }

    static void enterName(GameDriver d, String name) {
        tap(d, d.game.textfield);
        d.run(() -> {
            // Ten backspaces clear the field, which holds "Name" at first and later the last name
            // entered, before the new name is typed.
            for (int i = 0; i < 10; i++) Gdx.input.getInputProcessor().keyTyped('\b');
            for (char c : name.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
        });
        // The dialog is the stage's first actor, and tapping each of its TextButtons closes it
        // with the typed name.
        for (Actor a : ((Group) d.game.stage.getActors().first()).getChildren()) {
            if (a instanceof TextButton) tap(d, a);
        }
    }

    long[] quickScores(GameDriver d) {
        long[] scores = new long[10];
        for (int i = 0; i < 10; i++) scores[i] = d.game.hiscore_quick[i].Score;
        return scores;
    }

    @Test
    void scoreAboveTheTenthEntryIsNamedAndKeptInOrderAndALowerOneIsNot() throws Exception {
        String[] list = new String[40];
        // Entry i gets score 1000 - 100 i and name Q followed by i, so the list runs from 1000
        // down to 100.
        for (int i = 0; i < 10; i++) {
            list[4 * i] = "hiscorequickscore" + i;
            list[4 * i + 1] = String.valueOf(1000 - 100 * i);
            list[4 * i + 2] = "hiscorequickplayername" + i;
            list[4 * i + 3] = "Q" + i;
        }
        GameDriver.preferences(prefs, list);
        GameDriver d = new GameDriver(prefs);
        quickGameScoring(d, 500);
        // 500 beats the tenth entry, 100, so the dialog opens.
        assertTrue(d.game.highscoreInputRightNow);
        assertEquals("Name", d.game.textfield.getText());
        enterName(d, "Ann");
        assertFalse(d.game.highscoreInputRightNow);
        // Closing the dialog gives the input back to the game.
        assertSame(d.game, Gdx.input.getInputProcessor());
        // A tie goes below the equal entry, and the last one drops out.
        assertArrayEquals(new long[] {1000, 900, 800, 700, 600, 500, 500, 400, 300, 200}, quickScores(d));
        assertEquals("Q5", d.game.hiscore_quick[5].PlayerName);
        assertEquals("Ann", d.game.hiscore_quick[6].PlayerName);
        assertEquals(0L, d.game.hiscore_normal[9].Score);

        // 200 only ties the tenth entry, which is now 200, so no dialog opens.
        quickGameScoring(d, 200);
        assertFalse(d.game.highscoreInputRightNow);

        // 250 beats 200 and replaces it, and the field offers the last name entered.
        quickGameScoring(d, 250);
        assertEquals("Ann", d.game.textfield.getText());
        enterName(d, "Bo");
        d.stop();

        // A new driver on the same folder reads the saved list back.
        d = new GameDriver(prefs);
        assertArrayEquals(new long[] {1000, 900, 800, 700, 600, 500, 500, 400, 300, 250}, quickScores(d));
        assertEquals("Ann", d.game.hiscore_quick[6].PlayerName);
        assertEquals("Bo", d.game.hiscore_quick[9].PlayerName);
        d.stop();
    }
}
