/*
 * Tests leaving a game and coming back to it. played starts a level from the Levels menu and
 * changes several fields as if it had been played. One test leaves with the soft key and checks
 * that Resume goes on with the same canvas. Another closes the MIDlet as the phone does and checks
 * that a new start rebuilds those fields from the records. The last checks that a finished game's
 * score shows as the high score.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

// Leaving a game, resuming it, and the high score that destroyApp keeps.
public class ResumeTest extends MidletHarness {
    static JumpingBall midlet;

    @BeforeClass
    public static void startMidlet() throws Exception {
        midlet = start();
        splashDone(midlet);
    }

    // starts a level from the Levels menu and plays a little of it
    static GameCanvas played(String level) throws Exception {
        toMainMenu(midlet);
        choose(midlet, "Levels");
        choose(midlet, level);
        GameCanvas game = stopped(midlet.gameCanvas);
        // Two blocks, the score, lives, a rigid hit, the effect and the ball's offset are changed,
        // so the resumed game can be checked against them.
        game.grid[0][0] = game.grid[1][0] = 0;
        game.bricks -= 2;
        game.score = 1200;
        game.lives = 2;
        game.hits[0] = 1;
        game.activeEffect = GameCanvas.EXPAND;
        game.secs = 4;
        game.ballHold[1] = 5;
        return game;
    }

    @Test
    public void theSoftKeyLeavesAGameThatResumeGoesOnWith() throws Exception {
        GameCanvas game = played("Level2");
        byte[][] saved = new byte[6][];
        for (int x = 0; x < 6; x++) {
            saved[x] = (byte[]) game.grid[x].clone();
        }
        press(RIGHT_SOFT);
        assertSame(midlet.menuList, showing(midlet.menuList));
        assertEquals("Resume", midlet.menuList.items[0].label);
        // Setting level 1 here shows that Resume sets the level back to 2.
        JumpingBall.currentLevel = 1;
        choose(midlet, "Resume");
        assertSame(game, showing(game));
        assertEquals(2, JumpingBall.currentLevel);
        // Resume starts a new thread on the same canvas.
        assertTrue(game.thread.isAlive());
        stopped(game);
        for (int x = 0; x < 6; x++) {
            assertArrayEquals(saved[x], game.grid[x]);
        }
        assertEquals(1200, game.score);
        assertEquals(2, game.lives);
    }

    @Test
    public void aGameSavedWhenThePhoneClosesTheMidletResumesOnANewStart() throws Exception {
        GameCanvas saved = played("Level4");
        // destroyApp(true) closes the MIDlet as the phone does. restart keeps the record store, so
        // Resume must rebuild a new canvas from the records alone.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        JumpingBall.currentLevel = 1;
        midlet = restart(midlet);
        splashDone(midlet);
        choose(midlet, "Resume");
        GameCanvas game = stopped(midlet.gameCanvas);
        assertNotSame(saved, game);
        assertEquals(4, JumpingBall.currentLevel);
        for (int x = 0; x < 6; x++) {
            assertArrayEquals(saved.grid[x], game.grid[x]);
        }
        assertEquals(saved.bricks, game.bricks);
        assertEquals(1200, game.score);
        assertEquals(2, game.lives);
        assertEquals(saved.speed, game.speed);
        assertArrayEquals(saved.hits, game.hits);
        assertArrayEquals(saved.twos, game.twos);
        assertEquals(GameCanvas.EXPAND, game.activeEffect);
        assertEquals(4, game.secs);
        assertEquals(5, game.ballHold[1]);
        assertEquals(1, game.gameState);
    }

    @Test
    public void highScoreKeepsTheBestFinishedGame() throws Exception {
        GameCanvas game = played("Level1");
        game.score = 2500;
        game.lives = 1;
        // Five pixels above the bar with one life ends the game; the key press after it saves and
        // leaves.
        toBar(game, -5);
        assertEquals(3, game.gameState);
        press(53);
        waitForMenu(midlet, "Menu");
        choose(midlet, "Info");
        choose(midlet, "High Score");
        assertSame(midlet.infoScreen, showing(midlet.infoScreen));
        assertEquals("2500", midlet.infoScreen.text[0].trim());
    }
}
