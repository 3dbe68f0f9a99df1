/*
 * Checks the board rules through the running game. Lines formed by a swap are removed, scored and
 * counted against the level's jewel targets, and new jewels fall in and can cascade into combos.
 * Swaps without a line go back, and an idle or stuck board is hinted or reshuffled. Boards come
 * from GameDriver.board, which lays out a pattern with no line and then sets the listed x, y, type
 * cells.
 */
package com.zalsarix.jewelfever2.android;

import com.badlogic.gdx.Gdx;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class BoardTest {
    @TempDir
    Path prefs;

    @Test
    void swapIntoLineRemovesItScoresLowersTheTargetAndCascades() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.startGame(1);
        assertEquals(1, d.game.gamestate);
        // Row 7 reads 0 0 2 2; swapping (2,6) and (2,7) lines up three 0s, and the 2s that fall
        // into row 7 then line up with (3,7).
        d.board(1, 7, 0, 3, 7, 2, 1, 6, 2);
        // Only the target for type 0 is open, at 6, so three removed jewels leave 3 and the level
        // goes on.
        d.run(() -> d.game.counterJewels = new int[] {6, 0, 0, 0, 0, 0, 0});
        d.swap(2, 6, 2, 7);
        // Checked at the first score, before the cascade: 120 for the line of three, and (1,7) now
        // holds a running particle of the removed type 0.
        assertTrue(d.await(() -> d.game.score > 0));
        assertEquals(120, d.game.score);
        assertEquals(3, d.game.counterJewels[0]);
        // The jewels above fall one row: (0,6) is type 5, and (1,6) and (2,6) are type 2, which
        // with (3,7) make the next line of three.
        assertArrayEquals(new int[] {5, 2, 2, 2}, new int[] {d.typ(0, 7), d.typ(1, 7), d.typ(2, 7), d.typ(3, 7)});
        assertTrue(d.game.mParticle[1][7].actionRunning);
        assertEquals(0, d.game.mParticle[1][7].typ);
        assertTrue(d.sounds.contains(1));

        // The cascade's line is announced as combo 2 and adds another 120.
        assertTrue(d.await(() -> d.game.textComboPos[0].x > 0));
        assertEquals("Combo 2x!", d.game.textCombo[0]);
        assertEquals(240, d.game.score);
        d.stop();
    }

    /**
     * Lays out the cells and runs one checkJewels pass directly on the render thread, from score 0
     * with every target at 9, so no target can reach zero and end the level. Returns the score of
     * that one pass.
     */
    int scoreOf(GameDriver d, int... cells) {
        d.board(cells);
        d.run(() -> {
            d.game.score = 0;
            d.game.counterJewels = new int[] {9, 9, 9, 9, 9, 9, 9};
            d.game.checkJewels();
        });
        return d.game.score;
    }

    @Test
    void eachLineScoresOnceAndLowersItsTargetDownToZero() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.startGame(1);
        // (0,7) is already type 0, so three set cells make a line of four: 200 points, and the
        // target drops from 9 to 5. With (4,7) added it is five in a row: 300 points, target 4.
        assertEquals(200, scoreOf(d, 1, 7, 0, 2, 7, 0, 3, 7, 0));
        assertEquals(5, d.game.counterJewels[0]);
        assertEquals(300, scoreOf(d, 1, 7, 0, 2, 7, 0, 3, 7, 0, 4, 7, 0));
        assertEquals(4, d.game.counterJewels[0]);
        // A cross of two lines of three through (2,6): both lines count.
        assertEquals(240, scoreOf(d, 1, 6, 0, 3, 6, 0, 2, 5, 0, 2, 7, 0));
        // The shared cell (2,6) is cleared once, so five cells are emptied, yet the target drops
        // by six, three per line.
        assertEquals(3, d.game.counterJewels[0]);
        int cleared = 0;
        // A cleared cell holds 0 in gameField and a kept one holds 1, so 1 - cell counts the
        // cleared ones.
        for (int[] column : d.game.gameField) for (int cell : column) cleared += 1 - cell;
        assertEquals(5, cleared);

        // A line of three against a target of 2 stops at 0. Target 1 is still at 3, so the level
        // does not end and gamestate stays 1.
        d.board(1, 7, 0, 2, 7, 0);
        d.run(() -> {
            d.game.counterJewels = new int[] {2, 3, 0, 0, 0, 0, 0};
            d.game.checkJewels();
        });
        assertEquals(0, d.game.counterJewels[0]);
        assertEquals(1, d.game.gamestate);
        d.stop();
    }

    @Test
    void swapWithoutLineGoesBackWithWrongMoveSoundAndDiagonalOrDistantTapsDoNotSwap() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.startGame(1);
        d.board();
        // Types 0 and 1 at (0,0) and (1,0) make no line after swapping, so they move out and back.
        d.swap(0, 0, 1, 0);
        assertTrue(d.game.getActionsRunning(1) > 0);
        assertTrue(d.settle());
        assertEquals(0, d.typ(0, 0));
        assertEquals(1, d.typ(1, 0));
        assertEquals(0, d.game.jewelStatus);
        assertEquals(0, d.game.score);
        assertTrue(d.sounds.contains(5));

        // A diagonal neighbour and a cell two rows away are both refused: no jewel starts moving.
        d.swap(3, 3, 4, 4);
        d.swap(3, 3, 3, 5);
        assertEquals(0, d.game.getActionsRunning(1));
        d.stop();
    }

    @Test
    void dragFromAJewelOntoItsNeighbourSwapsOnceTheNeighbourHasLanded() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.startGame(1);
        // (0,7), (1,7) and (2,6) are all type 0, so moving (2,6) down makes a line of three.
        d.board(1, 7, 0);
        d.touchDown(d.cellX(2), d.cellY(6));
        // Sets the neighbour (2,7) moving for 1000 ms, so the drag lands on a jewel that has not
        // yet arrived.
        d.run(() -> {
            float x = d.game.getJewelPosX(2), y = d.game.getJewelPosY(7);
            d.game.setJewelModifier(2, 7, x, y - 50, x, y, 1000, 2);
        });
        d.run(() -> Gdx.input.getInputProcessor().touchDragged((int) d.cellX(2), (int) d.cellY(7), 0));
        // Two frames later nothing is swapping; the swap starts only when the neighbour's move has
        // ended.
        d.frames(2);
        assertEquals(0, d.game.getActionsRunning(1));
        assertTrue(d.await(() -> d.game.getActionsRunning(1) > 0));
        d.touchUp();
        assertTrue(d.await(() -> d.game.score > 0));
        assertEquals(120, d.game.score);
        d.stop();
    }

    @Test
    void idleBoardHintsAPossibleMove() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.startGame(1);
        // hintTimer counts down while the board is idle and drops below zero once a hint is
        // chosen.
        assertTrue(d.game.hintTimer > 0);
        assertTrue(d.await(() -> d.game.hintTimer < 0));
        boolean[] line = new boolean[1];
        d.run(() -> {
            MyGdxGame g = d.game;
            int x = g.hintJewelX, y = g.hintJewelY;
            // Only the right and lower neighbours are tried, each swapped and swapped back, so the
            // hinted cell must be the upper or left one of its pair.
            for (int[] n : new int[][] {{x + 1, y}, {x, y + 1}}) {
                if (n[0] > 7 || n[1] > 7) continue;
                g.swapJewels(x, y, n[0], n[1]);
                line[0] |= g.lineExists();
                g.swapJewels(x, y, n[0], n[1]);
            }
        });
        assertTrue(line[0]);
        d.stop();
    }

    @Test
    void boardWithNoMoveLeftIsReshuffledWithAMessage() throws Exception {
        GameDriver d = new GameDriver(prefs);
        d.startGame(1);
        // The plain pattern has no possible move.
        d.board();
        d.run(() -> {
            assertFalse(d.game.gameFieldPossible());
            // Starts a 300 ms move on (0,0); the test expects the reshuffle message after this
            // move has run.
            float x = d.game.getJewelPosX(0), y = d.game.getJewelPosY(0);
            d.game.setJewelModifier(0, 0, x, y - 50, x, y, 300, 2);
        });
        assertTrue(d.await(() -> d.game.messageTimer > 0));
        assertTrue(d.game.textMessage.startsWith("Reshuffling"));
        // The reshuffled board has no ready line but at least one move.
        d.run(() -> {
            assertFalse(d.game.lineExists());
            assertTrue(d.game.gameFieldPossible());
        });
        d.stop();
    }
}
