/*
 * Runs a single-screen block-breaking game on a Nokia full-screen canvas with a bar on the left
 * and a 6 by 6 block grid on the right. startGame sets up the board, either from the records or
 * from LEVELS through startLevel, and only then starts the thread. The thread calls step and
 * repaint, sleeping 50 ms between rounds. step moves the ball, bounces it off walls, blocks and
 * bar, and hands block hits to hitAt, clear and effect, which update the grid, the score and the
 * timed effect. Key handlers move the bar, launch a held ball, start the next level or leave for
 * the menu, and paint draws all of it. gameState gates step so the ball moves only while it is 1.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable {
    // the blocks of the 5 levels, row by row: '.' none, 'o' a block, 'R' a rigid block,
    // '1'..'8' a special block (at most 3 rigid and 3 special blocks a level)
    static final String[] LEVELS = {
            "......" + ".oooo." + ".1oo2." + ".oRRo." + ".oooo." + "......",
            "oo..oo" + "o3oo4o" + "..RR.." + "..oo.." + "o5oooo" + "oo..oo",
            "oooooo" + "o6oo7o" + "oRooRo" + "oo8ooo" + "oRoooo" + "oooooo",
            "oRooRo" + "o8oo1o" + "oooooo" + "oooRoo" + "o7oooo" + "oooooo",
            "RooooR" + "o2oo3o" + "oooooo" + "oooooo" + "oo8ooo" + "ooRooo"};
    // the special blocks
    static final int LIFE = 1, DOUBLE = 2, BIG_BALL = 3, MAGNET = 4, EXPAND = 5, CONTRACT = 6, RANDOM = 7, BOMB = 8;
    static final String[] LABELS = {"+1", "x2", "B", "M", "E", "C", "?", "*"};
    /**
     * STEP_MS is the pause between steps, so 1000 / STEP_MS = 20 steps make one second of an
     * effect. BAR_X plus BAR_WIDTH puts the bar's face at x = 8, and BAR_STEP is the pixels one
     * key press moves the bar.
     */
    static final int STEP_MS = 50, EFFECT_SECS = 10, BAR_X = 4, BAR_WIDTH = 4, BAR_STEP = 8;

    JumpingBall midlet;
    Thread thread;
    boolean exiting, won;
    // gameState: 1 a level in play, 2 a level cleared with the next one waiting, 3 game over, 4 all levels won
    int gameState, bricks, score, lives, speed;
    // the effect at work (Big Ball, Magnet, Expand or Contract, 0 for none) and the seconds it has left
    int activeEffect, secs;
    // 1 where a block stands
    byte[][] grid = new byte[6][6];
    // the cells (y * 6 + x) of the rigid blocks, -1 for none, and the hits each has taken
    short[] twos = new short[3], hits = new short[3];
    // the cells of the special blocks, -1 for none, and the effect each gives
    short[] xtras = new short[3], effects = new short[3];
    // 1 while the ball waits on the bar, and the ball's offset from the bar's top
    byte[] ballHold = new byte[2];
    // the ball's direction: the pixels it moves a step across and down
    byte[] ballFire = new byte[2];
    // the steps left of the blast drawn on each cell that a bomb cleared
    byte[] blastSteps = new byte[36];
    /**
     * ballX and ballY are the ball's centre, as paint shows. ticks counts the steps within the
     * current second of an effect and only advances while an effect is active.
     */
    int ballX, ballY, ticks;
    Random random = new Random();
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    int canvasWidth = getWidth(), canvasHeight = getHeight(), top = font.getHeight() + 2;
    /**
     * Eleven columns across and ten rows down the play area set the cell size; with a width of
     * 176, a cell is 16 pixels wide.
     */
    int cellWidth = canvasWidth / 11, cellHeight = (canvasHeight - top) / 10;
    /**
     * The grid sits 2 pixels in from the right edge and is centred vertically below the status
     * line; with a width of 176, gridX = 176 - 96 - 2 = 78.
     */
    int gridX = canvasWidth - 6 * cellWidth - 2, gridY = top + (canvasHeight - top - 6 * cellHeight) / 2;
    int barY = canvasHeight / 2;

    public GameCanvas(JumpingBall midlet) {
        this.midlet = midlet;
    }

    // starts the level JumpingBall.currentLevel, or goes on with the game saved in the records
    public final void startGame() {
        // Record 4 says what was saved. Any positive value brings back score, lives and state, and
        // 1 also brings back board, ball and effect. Other positive values keep the board already
        // in memory, and zero or less lays out the level anew.
        int saved = SaveData.readRecord4Int("JumpingBall");
        if (saved > 0) {
            score = SaveData.readRecord6Int("JumpingBall");
            lives = SaveData.readRecord7Int("JumpingBall");
            gameState = SaveData.readRecord18Int("JumpingBall");
        }
        if (saved == 1) {
            speed = SaveData.readRecord8Int("JumpingBall");
            won = SaveData.readRecord19Int("JumpingBall") == 1;
            byte[] one_dim_grid = SaveData.readByteRecord("JumpingBall", 9);
            bricks = 0;
            for (int t = 0; t < 36; t++) {
                grid[t / 6][t % 6] = one_dim_grid[t];
                bricks += one_dim_grid[t];
            }
            hits = SaveData.readShortRecord("JumpingBall", 3, 10);
            twos = SaveData.readShortRecord("JumpingBall", 3, 11);
            effects = SaveData.readShortRecord("JumpingBall", 3, 12);
            xtras = SaveData.readShortRecord("JumpingBall", 3, 13);
            ballHold = SaveData.readByteRecord("JumpingBall", 14);
            ballFire = SaveData.readByteRecord("JumpingBall", 15);
            blastSteps = SaveData.readByteRecord("JumpingBall", 16);
            secs = SaveData.readRecord20Int("JumpingBall");
            activeEffect = SaveData.readRecord21Int("JumpingBall");
            // the ball goes on from where it last stood on the bar
            placeBall();
        } else if (saved <= 0) {
            startLevel();
        }
        // exiting is cleared and a fresh thread is made each time, because run stops as soon as
        // exiting is set or the thread field points elsewhere.
        exiting = false;
        thread = new Thread(this);
        thread.start();
    }

    // lays out the blocks of JumpingBall.currentLevel and puts the ball on the bar
    final void startLevel() {
        // Level 1's layout, for example, gives 16 blocks: two rigid and two special.
        String layout = LEVELS[JumpingBall.currentLevel - 1];
        int r = 0, e = 0;
        bricks = 0;
        for (int i = 0; i < 36; i++) {
            char c = layout.charAt(i);
            // Character i is the cell with x = i % 6 and y = i / 6, so the cell number y * 6 + x
            // equals i.
            grid[i % 6][i / 6] = (byte) (c == '.' ? 0 : 1);
            bricks += grid[i % 6][i / 6];
            blastSteps[i] = 0;
            if (c == 'R') {
                // Rigid and special cells fill their three slots in order of appearance. Unused
                // slots get -1, which find never matches because cells run from 0 to 35.
                twos[r] = (short) i;
                hits[r++] = 0;
            } else if (c >= '1' && c <= '8') {
                xtras[e] = (short) i;
                effects[e++] = (short) (c - '0');
            }
        }
        for (; r < 3; r++) {
            twos[r] = -1;
        }
        for (; e < 3; e++) {
            xtras[e] = -1;
        }
        // Speed is the ball's horizontal pixels per step: 3 on level 1 and 7 on level 5.
        speed = JumpingBall.currentLevel + 2;
        activeEffect = secs = 0;
        won = false;
        gameState = 1;
        // activeEffect is cleared before this, so the ball sits at the middle of a normal 36-pixel
        // bar.
        holdBall();
        midlet.playSound(2);
    }

    public final void run() {
        // An older thread stops by itself once startGame has replaced the thread field.
        for (Thread t = Thread.currentThread(); t == thread && !exiting;) {
            step();
            repaint();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
            }
        }
    }

    // one step of play: the effect's time, the ball, and what it meets
    final void step() {
        if (gameState != 1) {
            return;
        }
        // clear only sets won. The level change waits for the next step, so one frame is painted
        // with the last block gone.
        if (won) {
            won = false;
            if (JumpingBall.currentLevel == LEVELS.length) {
                gameState = 4;
                midlet.playSound(4);
            } else {
                // The level is advanced here, so both the message painted in state 2 and the
                // startLevel run by the next fire use the new number.
                JumpingBall.currentLevel++;
                gameState = 2;
            }
            return;
        }
        for (int i = 0; i < 36; i++) {
            if (blastSteps[i] > 0) {
                blastSteps[i]--;
            }
        }
        // After 20 steps secs drops by one. At 0 the effect ends, which restores bar height and
        // ball size at once.
        if (activeEffect != 0 && ++ticks >= 1000 / STEP_MS) {
            ticks = 0;
            if (--secs <= 0) {
                activeEffect = 0;
            }
        }
        // moveBar(0) only clamps, pulling the bar back on screen when an effect has made it taller
        // near the bottom.
        moveBar(0);
        if (ballHold[0] == 1) {
            placeBall();
            return;
        }
        int r = ballSize(), face = BAR_X + BAR_WIDTH;
        int nx = ballX + ballFire[0], ny = ballY + ballFire[1];
        // Top and bottom walls flip the vertical direction and the right edge flips the horizontal
        // one; the left side has no wall, only the bar.
        if (ny - r < top || ny + r > canvasHeight) {
            ballFire[1] = (byte) -ballFire[1];
            ny = ballY + ballFire[1];
        }
        if (nx + r > canvasWidth) {
            ballFire[0] = (byte) -ballFire[0];
            nx = ballX + ballFire[0];
        }
        // Blocks are probed at the ball's leading edge, first across at the current height, then
        // up or down at the new x, so a corner can flip both directions. A flipped direction keeps
        // the ball in place on that axis for this step.
        if (hitAt(nx + (ballFire[0] > 0 ? r : -r), ballY)) {
            ballFire[0] = (byte) -ballFire[0];
            nx = ballX;
        }
        if (hitAt(nx, ny + (ballFire[1] > 0 ? r : -r))) {
            ballFire[1] = (byte) -ballFire[1];
            ny = ballY;
        }
        // This tests whether the ball's left edge crosses the face during this step. With face 8,
        // r 3 and speed 3, a ball at x 12 moves to 9, and 9 - 3 < 8.
        if (nx - r < face && ballX - r >= face) {
            if (ny < barY || ny > barY + barHeight()) {
                // the ball hits the side of the bar or gets past it
                loseLife();
                return;
            }
            ballFire[0] = (byte) -ballFire[0];
            // Placing the ball just right of the face keeps it from crossing again on the next
            // step.
            nx = face + r;
            midlet.playSound(5);
            if (activeEffect == MAGNET) {
                ballHold[0] = 1;
                ballHold[1] = (byte) (ny - barY);
            }
        }
        ballX = nx;
        ballY = ny;
    }

    // hits the block at the point (px, py), if one stands there
    final boolean hitAt(int px, int py) {
        // Points outside the grid's area hit nothing.
        if (px < gridX || py < gridY || px >= gridX + 6 * cellWidth || py >= gridY + 6 * cellHeight) {
            return false;
        }
        int x = (px - gridX) / cellWidth, y = (py - gridY) / cellHeight;
        if (grid[x][y] == 0) {
            return false;
        }
        int i = find(twos, y * 6 + x);
        // A rigid block survives its first hit. The second hit makes hits 2 and falls through to
        // clear; after that the empty grid cell stops any further hits.
        if (i >= 0 && ++hits[i] < 2) {
            return true;
        }
        clear(x, y);
        return true;
    }

    // takes the block at (x, y) away: 100 points, and the effect of a special block
    final void clear(int x, int y) {
        // The cell is emptied before the effect runs, so a bomb never clears its own cell again.
        // Special blocks caught in a blast run their own effects in turn.
        grid[x][y] = 0;
        bricks--;
        score += 100;
        if (bricks == 0) {
            won = true;
        }
        int i = find(xtras, y * 6 + x);
        if (i >= 0) {
            effect(effects[i], x, y);
        }
    }

    final void effect(int kind, int x, int y) {
        if (kind == RANDOM) {
            // nextInt(CONTRACT) gives 0 to 5, so RANDOM turns into LIFE through CONTRACT, never
            // RANDOM or BOMB.
            kind = LIFE + random.nextInt(CONTRACT);
        }
        if (kind == LIFE) {
            lives++;
        } else if (kind == DOUBLE) {
            // The score already includes this block's 100, so 300 before the hit becomes 800.
            score *= 2;
        } else if (kind == BOMB) {
            midlet.playSound(6);
            // The blast covers the 3 by 3 square around the bomb, cut off at the grid's edges.
            // Every cell in it shows the blast for 6 steps. Each block in it is cleared at once
            // for 100 points, rigid blocks too.
            for (int bx = x - 1; bx <= x + 1; bx++) {
                for (int by = y - 1; by <= y + 1; by++) {
                    if (bx >= 0 && bx < 6 && by >= 0 && by < 6) {
                        blastSteps[by * 6 + bx] = 6;
                        if (grid[bx][by] != 0) {
                            clear(bx, by);
                        }
                    }
                }
            }
        } else {
            // Big Ball, Magnet, Expand and Contract replace whatever effect is running and start a
            // fresh 10 seconds.
            activeEffect = kind;
            secs = EFFECT_SECS;
            ticks = 0;
        }
    }

    final void loseLife() {
        lives--;
        if (lives <= 0) {
            gameState = 3;
            midlet.playSound(3);
        } else {
            holdBall();
        }
    }

    final void holdBall() {
        ballHold[0] = 1;
        // The ball waits at half the bar's height: 18 pixels on a 36-pixel bar.
        ballHold[1] = (byte) (barHeight() / 2);
        placeBall();
    }

    final void placeBall() {
        ballX = BAR_X + BAR_WIDTH + ballSize();
        ballY = barY + ballHold[1];
    }

    final void moveBar(int dy) {
        // barY is kept between top and canvasHeight - barHeight, so the whole bar stays in the
        // play area.
        barY = Math.max(top, Math.min(canvasHeight - barHeight(), barY + dy));
    }

    final int barHeight() {
        return activeEffect == EXPAND ? 56 : activeEffect == CONTRACT ? 20 : 36;
    }

    final int ballSize() {
        return activeEffect == BIG_BALL ? 6 : 3;
    }

    /**
     * Searches the three slots one by one and returns the matching slot, or -1.
     */
    static int find(short[] cells, int cell) {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == cell) {
                return i;
            }
        }
        return -1;
    }

    public final void keyPressed(int keyCode) {
        // The soft keys leave at any time; after a game over or a win, any key leaves.
        if (keyCode == -6 || keyCode == -7 || gameState > 2) {
            // leave for the menu: destroyApp saves the game so it can be resumed
            midlet.destroyApp(false);
            midlet.showMenu(1);
        } else if (keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE) {
            if (gameState == 2) {
                startLevel();
            } else if (ballHold[0] == 1) {
                ballHold[0] = 0;
                // The launch goes right at speed, with a random vertical part from -speed to
                // speed; on level 1, nextInt(7) - 3 gives -3 to 3. Fire does nothing while the
                // ball is in flight.
                ballFire[0] = (byte) speed;
                ballFire[1] = (byte) (random.nextInt(2 * speed + 1) - speed);
            }
        } else if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP) {
            moveBar(-BAR_STEP);
        } else if (keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN) {
            moveBar(BAR_STEP);
        }
        repaint();
    }

    public final void keyRepeated(int keyCode) {
        // Holding a soft key does not repeat the leave, while other held keys keep moving the bar.
        if (keyCode != -6 && keyCode != -7) {
            keyPressed(keyCode);
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.setColor(255, 255, 255);
        g.drawString("Score " + score, 2, 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("Lives " + lives, canvasWidth * 3 / 5, 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString("L" + JumpingBall.currentLevel, canvasWidth - 2, 1, Graphics.TOP | Graphics.RIGHT);
        g.drawLine(0, top - 1, canvasWidth, top - 1);
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                int cell = y * 6 + x, px = gridX + x * cellWidth, py = gridY + y * cellHeight;
                int rigid = find(twos, cell), special = find(xtras, cell);
                // Cleared cells are drawn only while their blast lasts, and rigid blocks turn
                // darker after their first hit.
                if (grid[x][y] == 0) {
                    if (blastSteps[cell] == 0) {
                        continue;
                    }
                    g.setColor(255, 80, 0);
                } else if (rigid >= 0) {
                    g.setColor(hits[rigid] == 0 ? 0xa0a0a0 : 0x606060);
                } else if (special >= 0) {
                    g.setColor(255, 200, 0);
                } else {
                    g.setColor(0, 160, 255);
                }
                g.fillRect(px + 1, py + 1, cellWidth - 2, cellHeight - 2);
                if (grid[x][y] != 0 && special >= 0) {
                    g.setColor(0, 0, 0);
                    g.drawString(LABELS[effects[special] - 1], px + cellWidth / 2, py + 2, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        g.setColor(255, 255, 255);
        g.fillRect(BAR_X, barY, BAR_WIDTH, barHeight());
        // The ball is drawn only during play; otherwise a centred message takes its place.
        if (gameState == 1) {
            g.setColor(255, 0, 0);
            g.fillArc(ballX - ballSize(), ballY - ballSize(), 2 * ballSize(), 2 * ballSize(), 0, 360);
        } else {
            String message = gameState == 2 ? "Level " + JumpingBall.currentLevel + ": press 5"
                    : gameState == 3 ? "Game Over" : "You won!";
            g.setColor(255, 255, 255);
            g.drawString(message, canvasWidth / 2, canvasHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
        }
    }
}
