/*
 * Tests the game as New Game starts it. The MIDlet runs once for the class, each test opens a
 * fresh game, and stopped halts that game's thread. The helpers then set fields directly, place
 * the ball and call step themselves, or press keys. The checks cover blocks, rigid hits, special
 * effects, the bar and level changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The game as New Game starts it, driven by its keys and its own step.
public class GameCanvasTest extends MidletHarness {
    static JumpingBall midlet;
    GameCanvas game;

    @BeforeClass
    public static void startMidlet() throws Exception {
        midlet = start();
        splashDone(midlet);
    }

    @Before
    public void newGame() throws Exception {
        toMainMenu(midlet);
        choose(midlet, "New Game");
        game = stopped(midlet.gameCanvas);
    }

    // takes all blocks away but the one at (x, y)
    void only(int x, int y) {
        // A new grid and empty slots remove the level's rigid and special blocks. bricks at 1
        // means that clearing this one block ends the level.
        game.grid = new byte[6][6];
        game.grid[x][y] = 1;
        game.bricks = 1;
        game.twos = new short[] {-1, -1, -1};
        game.xtras = new short[] {-1, -1, -1};
    }

    // sends the ball straight at the block (x, y) from its left for one step
    void hit(int x, int y) {
        game.ballHold[0] = 0;
        // The ball's right edge stands 1 pixel left of the block, so one step at speed carries the
        // probe into it. A vertical direction of 0 keeps the ball in the middle of the row.
        game.ballX = game.gridX + x * game.cellWidth - game.ballSize() - 1;
        game.ballY = game.gridY + y * game.cellHeight + game.cellHeight / 2;
        game.ballFire[0] = (byte) game.speed;
        game.ballFire[1] = 0;
        game.step();
    }

    @Test
    public void newGameKeysAndABlockHit() throws Exception {
        assertSame(game, showing(game));
        assertEquals(1, JumpingBall.currentLevel);
        assertEquals(5, game.lives);
        assertEquals(0, game.score);
        // Level 1 has 16 blocks.
        assertEquals(16, game.bricks);
        assertEquals(1, game.ballHold[0]);
        int barY = game.barY;
        // 50, 56 and 53 are the key codes of 2, 8 and 5. One up and two downs leave the bar one
        // step lower, and 5 launches the ball.
        press(50);
        assertEquals(barY - GameCanvas.BAR_STEP, game.barY);
        press(DOWN);
        press(56);
        assertEquals(barY + GameCanvas.BAR_STEP, game.barY);
        press(53);
        assertEquals(0, game.ballHold[0]);
        assertEquals(game.speed, game.ballFire[0]);

        // (1, 3) is a plain block in level 1.
        hit(1, 3);
        assertEquals(100, game.score);
        assertEquals(0, game.grid[1][3]);
        assertEquals(15, game.bricks);
        assertTrue(game.ballFire[0] < 0);
    }

    @Test
    public void rigidBlockNeedsTwoHits() {
        only(2, 2);
        game.twos[0] = 2 * 6 + 2;
        hit(2, 2);
        assertEquals(1, game.grid[2][2]);
        assertEquals(0, game.score);
        hit(2, 2);
        assertEquals(0, game.grid[2][2]);
        assertEquals(100, game.score);
    }

    // hits a special block of the given kind and returns the game
    GameCanvas special(int kind) {
        only(2, 2);
        // bricks at 2 keeps the level from ending when the special block goes.
        game.bricks = 2;
        game.xtras[0] = 2 * 6 + 2;
        game.effects[0] = (short) kind;
        hit(2, 2);
        return game;
    }

    @Test
    public void specialBlocks() throws Exception {
        assertEquals(6, special(GameCanvas.LIFE).lives);
        game.score = 300;
        assertEquals(800, special(GameCanvas.DOUBLE).score);
        assertEquals(6, special(GameCanvas.BIG_BALL).ballSize());
        assertEquals(56, special(GameCanvas.EXPAND).barHeight());
        assertEquals(20, special(GameCanvas.CONTRACT).barHeight());
        // 200 steps are 10 seconds, which ends Contract and brings back the 36-pixel bar.
        for (int i = 0; i < GameCanvas.EFFECT_SECS * 1000 / GameCanvas.STEP_MS; i++) {
            game.step();
        }
        assertEquals(36, game.barHeight());

        special(GameCanvas.MAGNET);
        toBar(game, 10);
        assertEquals(1, game.ballHold[0]);
        assertEquals(10, game.ballHold[1]);
        press(53);
        assertEquals(0, game.ballHold[0]);

        // The assertion accepts any of the kinds RANDOM can turn into.
        game.random = new Random(7);
        int score = game.score;
        special(GameCanvas.RANDOM);
        assertTrue(game.lives == 6 || game.score == 2 * (score + 100) || game.activeEffect >= GameCanvas.BIG_BALL);

        only(2, 2);
        // Three neighbours of (2, 2) and one far block: the bomb and three neighbours make 400,
        // and (5, 5) stays.
        game.grid[1][1] = game.grid[2][1] = game.grid[3][3] = game.grid[5][5] = 1;
        game.bricks = 5;
        game.xtras[0] = 2 * 6 + 2;
        game.effects[0] = GameCanvas.BOMB;
        game.score = 0;
        hit(2, 2);
        assertEquals(0, game.grid[1][1] + game.grid[2][1] + game.grid[3][3]);
        assertEquals(1, game.grid[5][5]);
        assertEquals(400, game.score);
        assertTrue(game.blastSteps[1 * 6 + 1] > 0);
    }

    @Test
    public void theBarsFaceBouncesItsSideCostsALife() throws Exception {
        // 10 pixels below the bar's top hits the face, while 2 above it gets past the bar.
        toBar(game, 10);
        assertTrue(game.ballFire[0] > 0);
        assertEquals(5, game.lives);
        toBar(game, -2);
        assertEquals(4, game.lives);
        assertEquals(1, game.ballHold[0]);

        game.lives = 1;
        // Getting past the bar with the last life ends the game. Any key then leaves, and record 4
        // reads 3.
        toBar(game, game.barHeight() + 3);
        assertEquals(3, game.gameState);
        press(53);
        assertSame(midlet.menuList, showing(midlet.menuList));
        assertEquals(3, SaveData.readRecord4Int("JumpingBall"));
    }

    @Test
    public void clearedLevelsLeadToTheNextAndToTheWin() throws Exception {
        only(4, 4);
        hit(4, 4);
        // The level changes on the step after the last block goes.
        game.step();
        assertEquals(2, game.gameState);
        assertEquals(2, JumpingBall.currentLevel);
        press(53);
        assertEquals(1, game.gameState);
        assertEquals(GameCanvas.LEVELS[1].replace(".", "").length(), game.bricks);
        assertEquals(4, game.speed);

        // Level 5 is the last one, so clearing it wins the game.
        JumpingBall.currentLevel = 5;
        only(4, 4);
        hit(4, 4);
        game.step();
        assertEquals(4, game.gameState);
    }
}
