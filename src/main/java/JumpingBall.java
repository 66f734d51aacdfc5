/*
 * Runs the game's life cycle and its menu navigation. startApp loads the MIDI players and WAV
 * sounds, opens the save store, shows the splash canvas and builds the game canvas, the text
 * screen and the menu. commandAction is the listener for both the menu and the text screen: the
 * static menuState selects which submenu refreshMenu fills and how a selected index is read, while
 * record 4 of the store decides whether a Resume entry exists. destroyApp writes progress to the
 * store according to the game canvas's gameState, and playSound plays a sound only when the
 * store's first int is 0.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class JumpingBall extends MIDlet implements CommandListener {
    /**
     * Static, and used by refreshMenu and commandAction to switch screens.
     */
    public static Display display;
    public GameCanvas gameCanvas;
    SplashCanvas welcomeCanvas;
    Player welcomeMidi = null, levelMidi = null, overMidi = null, congMidi = null, shootMidi = null;
    MenuCanvas menuList;
    /**
     * menuState is 1 for the main menu, 2 Levels, 3 Info, 4 Settings, 5 Sound and 6 Help, matching
     * the titles refreshMenu sets; currentLevel starts at 1.
     */
    static int menuState, currentLevel = 1;
    int selectedIndex;
    InfoScreen infoScreen;
    public static Sound ballSound, blastSound;
    Command backCommand = new Command("Back", Command.CANCEL, 2),
            okCommand = new Command("Ok", Command.OK, 2),
            selectCommand = new Command("Select", Command.OK, 1),
            exitCommand = new Command("Exit", Command.EXIT, 2);
    boolean running = false;
    boolean isLoaded = false;

    protected final void startApp() {
        // All loads share one try block, so a failed load leaves that player and every later one
        // null; when a null one is started, playSound's catch blocks absorb the exception.
        try {
            welcomeMidi = Manager.createPlayer(getClass().getResourceAsStream("/welcome.mid"), "audio/midi");
            levelMidi = Manager.createPlayer(getClass().getResourceAsStream("/level.mid"), "audio/midi");
            overMidi = Manager.createPlayer(getClass().getResourceAsStream("/over.mid"), "audio/midi");
            congMidi = Manager.createPlayer(getClass().getResourceAsStream("/cong.mid"), "audio/midi");
            shootMidi = Manager.createPlayer(getClass().getResourceAsStream("/shoot.mid"), "audio/midi");
            ballSound = new Sound(readResource("/ball.wav"), Sound.FORMAT_WAV);
            blastSound = new Sound(readResource("/blast.wav"), Sound.FORMAT_WAV);
        } catch (Exception e) {
        }
        // A separate try means a store failure does not stop the display from being set up.
        try {
            SaveData.initStore("JumpingBall");
        } catch (Exception e) {
        }
        display = Display.getDisplay(this);
        welcomeCanvas = new SplashCanvas(this);
        // The splash is made current before the remaining screens are built.
        display.setCurrent(welcomeCanvas);
        gameCanvas = new GameCanvas(this);
        infoScreen = new InfoScreen(this, "About Us", "/watermark.jpg", this);
        // The menu is built only once, so it survives repeated startApp calls.
        if (menuList == null) {
            menuList = new MenuCanvas(this, "Menu", "/watermark.jpg", "/bigbal1.png", this);
        }
        // Marks that every screen has been created.
        isLoaded = true;
    }

    protected final void destroyApp(boolean unconditional) {
        gameCanvas.exiting = true;
        if (gameCanvas != null) {
            // Save the current game state so it can be resumed from the menu
            if (gameCanvas.gameState == 1) {
                // Record 19 holds 1 if the level was won and 0 otherwise.
                if (gameCanvas.won) {
                    SaveData.saveRecord19Int("JumpingBall", 1);
                } else {
                    SaveData.saveRecord19Int("JumpingBall", 0);
                }
                // Record 4 takes the game state 1 to 4; refreshMenu shows Resume for any of these
                // values, and commandAction chooses the resume path by it.
                SaveData.saveRecord4Int("JumpingBall", 1);
                // Records 5 to 7 hold level, score and lives, and resuming from state 1 or 2 reads
                // the level back from record 5.
                SaveData.saveRecords5to7("JumpingBall", currentLevel, gameCanvas.score, gameCanvas.lives);
                SaveData.saveRecord18Int("JumpingBall", gameCanvas.gameState);
                SaveData.saveRecord8Int("JumpingBall", gameCanvas.speed);
                // Record 3 is the value the High Score screen reads.
                SaveData.saveMaxRecord3Int("JumpingBall", gameCanvas.score);
                // Flattens the 6 by 6 grid with x as the outer index, so byte t = x * 6 + y;
                // grid[2][3] lands in byte 15.
                int t = 0;
                byte[] one_dim_grid = new byte[36];
                for (int x = 0; x < 6; x++) {
                    for (int y = 0; y < 6; y++) {
                        one_dim_grid[t] = gameCanvas.grid[x][y];
                        t++;
                    }
                }
                // Record 9 holds the 36 grid bytes.
                SaveData.writeByteRecord(one_dim_grid, "JumpingBall", 9, false);
                SaveData.writeShortRecord("JumpingBall", gameCanvas.hits, 3, 10);
                SaveData.writeShortRecord("JumpingBall", gameCanvas.twos, 3, 11);
                SaveData.writeShortRecord("JumpingBall", gameCanvas.effects, 3, 12);
                SaveData.writeShortRecord("JumpingBall", gameCanvas.xtras, 3, 13);
                SaveData.writeByteRecord(gameCanvas.ballHold, "JumpingBall", 14, false);
                SaveData.writeByteRecord(gameCanvas.ballFire, "JumpingBall", 15, false);
                SaveData.writeByteRecord(gameCanvas.blastSteps, "JumpingBall", 16, false);
                SaveData.saveRecord20Int("JumpingBall", gameCanvas.secs);
                SaveData.saveRecord21Int("JumpingBall", gameCanvas.activeEffect);
            } else if (gameCanvas.gameState == 2) {
                // States 2, 3 and 4 save only the state, level, score and lives and update record
                // 3; they write no grid or effect records.
                SaveData.saveRecord4Int("JumpingBall", 2);
                SaveData.saveRecords5to7("JumpingBall", currentLevel, gameCanvas.score, gameCanvas.lives);
                SaveData.saveRecord18Int("JumpingBall", gameCanvas.gameState);
                SaveData.saveMaxRecord3Int("JumpingBall", gameCanvas.score);
            } else if (gameCanvas.gameState == 3) {
                SaveData.saveRecord4Int("JumpingBall", 3);
                SaveData.saveRecords5to7("JumpingBall", currentLevel, gameCanvas.score, gameCanvas.lives);
                SaveData.saveRecord18Int("JumpingBall", gameCanvas.gameState);
                SaveData.saveMaxRecord3Int("JumpingBall", gameCanvas.score);
            } else if (gameCanvas.gameState == 4) {
                // State 4 writes record 18 before record 4, with the same values the other
                // branches use.
                SaveData.saveRecord18Int("JumpingBall", 4);
                SaveData.saveRecord4Int("JumpingBall", 4);
                SaveData.saveRecords5to7("JumpingBall", currentLevel, gameCanvas.score, gameCanvas.lives);
                SaveData.saveMaxRecord3Int("JumpingBall", gameCanvas.score);
            }

        }
    }

    public final void exitApp() {
        // notifyDestroyed ends the MIDlet, and under MIDP the platform does not call destroyApp
        // afterwards, so this path writes no save data.
        notifyDestroyed();
    }

    public final void showMenu(int menuFlag) {
        // Only flag 1 has an effect: it returns to the main menu and rebuilds it.
        if (menuFlag == 1) {
            try {
                menuState = 1;
                refreshMenu();
            } catch (Exception e) {
                // Failures are printed to the console, and the current screen stays as it was.
                System.out.println("exception" + e);
            }
        }
    }

    public final void refreshMenu() {
        // The count is taken before deleting, and deleting index 0 that many times empties the
        // list.
        int len = menuList.getItemCount();
        if (menuState == 1) {
            // The main menu has no Back command.
            menuList.removeCommand(backCommand);
        }
        for (int i = 0; i < len; i++) {
            menuList.deleteItem(0);
        }
        if (menuState == 1) {
            menuList.setTitle("Menu");
            try {
                // Resume appears for record 4 values 1 to 4, and the 0 written when a new game or
                // level starts hides it.
                if (SaveData.readRecord4Int("JumpingBall") == 1 || SaveData.readRecord4Int("JumpingBall") == 2
                        || SaveData.readRecord4Int("JumpingBall") == 3 || SaveData.readRecord4Int("JumpingBall") == 4) {
                    menuList.append("Resume", null);
                }
                menuList.append("New Game", null);
                menuList.append("Levels", null);
                menuList.append("Info", null);
                menuList.append("Settings", null);
                menuList.append("About us", null);
            } catch (Exception e) {
            }
            menuList.setCommand(selectCommand, 0);
            menuList.setCommand(exitCommand, 1);

        } else if (menuState == 2) {
            menuList.setTitle("Levels");
            // Five entries, Level1 to Level5; commandAction maps index i to level i + 1.
            for (int i = 1; i <= 5; i++) {
                try {
                    menuList.append("Level" + (i), null);
                } catch (Exception e) {
                }
            }
            menuList.removeCommand(exitCommand);
            menuList.setCommand(backCommand, 1);
        } else if (menuState == 3) {
            menuList.setTitle("Info");
            try {
                menuList.append("High Score", null);
                menuList.append("Help", null);
                menuList.append("Disclaimer", null);
            } catch (Exception e) {
            }
            menuList.setCommand(backCommand, 1);
            menuList.removeCommand(exitCommand);
        } else if (menuState == 4) {
            menuList.setTitle("Settings");
            try {
                menuList.append("Sound", null);
            } catch (Exception e) {
            }
            menuList.setCommand(backCommand, 1);
            menuList.removeCommand(exitCommand);
        } else if (menuState == 5) {
            // States 5 and 6 leave the commands as they were, so the Back command from Settings or
            // Info stays in place.
            menuList.setTitle("Sound");
            try {
                menuList.append("On", null);
                menuList.append("Off", null);
            } catch (Exception e) {
            }
        } else if (menuState == 6) {
            menuList.setTitle("Help");
            try {
                menuList.append("Theme", null);
                menuList.append("To Play", null);
                menuList.append("Keys", null);
                menuList.append("Scoring", null);
            } catch (Exception e) {
            }
        }
        // The menu is made current only when it is not already shown.
        if (display.getCurrent() != menuList) {
            display.setCurrent(menuList);
        }
    }

    /**
     * Nothing is released or saved on pause.
     */
    protected final void pauseApp() {
    }

    /**
     * Handles commands from the menu and the text screen. A selection is read against the current
     * menuState, and Back, Ok and Exit are each checked after it.
     */
    public final void commandAction(Command command, Displayable cdispl) {
        String str;
        // The list's built-in select and the Select soft key are treated the same.
        if (command == List.SELECT_COMMAND || command == selectCommand) {
            selectedIndex = menuList.getSelectedIndex();
            switch (menuState) {
                case 1:
                    // Without a saved game there is no "Resume" entry, so the indices shift by one
                    if (SaveData.readRecord4Int("JumpingBall") == 0) {
                        // For example, with no saved game, "New Game" sits at index 0 and becomes
                        // 1 here, which reaches the new-game case.
                        selectedIndex = selectedIndex + 1;
                    }
                    switch (selectedIndex) {
                        case 0:
                            // Resuming from states 1 and 2 reloads the level from record 5, while
                            // states 3 and 4 keep currentLevel as it is.
                            if (SaveData.readRecord4Int("JumpingBall") == 1) {
                                try {
                                    if (gameCanvas == null) {
                                        gameCanvas = new GameCanvas(this);
                                    }
                                    currentLevel = SaveData.readRecord5Int("JumpingBall");
                                    gameCanvas.startGame();
                                    display.setCurrent(gameCanvas);
                                } catch (Exception e) {
                                }
                            } else if (SaveData.readRecord4Int("JumpingBall") == 2) {
                                try {
                                    if (gameCanvas == null) {
                                        gameCanvas = new GameCanvas(this);
                                    }
                                    currentLevel = SaveData.readRecord5Int("JumpingBall");
                                    gameCanvas.startGame();
                                    display.setCurrent(gameCanvas);
                                } catch (Exception e) {
                                }
                            } else if (SaveData.readRecord4Int("JumpingBall") == 3) {
                                if (gameCanvas == null) {
                                    gameCanvas = new GameCanvas(this);
                                }
                                gameCanvas.startGame();
                                display.setCurrent(gameCanvas);
                            } else if (SaveData.readRecord4Int("JumpingBall") == 4) {
                                if (gameCanvas == null) {
                                    gameCanvas = new GameCanvas(this);
                                }
                                gameCanvas.startGame();
                                display.setCurrent(gameCanvas);

                            }
                            break;
                        case 1:
                            // Writing 0 to record 4 hides Resume the next time the menu is built;
                            // the level resets to 1, lives to 5 and score to 0 before startGame.
                            SaveData.saveRecord4Int("JumpingBall", 0);
                            currentLevel = 1;
                            if (gameCanvas == null) {
                                gameCanvas = new GameCanvas(this);
                            }
                            gameCanvas.lives = 5;
                            gameCanvas.score = 0;
                            gameCanvas.startGame();
                            display.setCurrent(gameCanvas);
                            break;
                        case 2:
                            menuState = 2;
                            refreshMenu();
                            break;
                        case 3:
                            menuState = 3;
                            refreshMenu();
                            break;
                        case 4:
                            menuState = 4;
                            refreshMenu();
                            break;
                        case 5:
                            // Each info entry follows the same steps: title, wrapped text, Ok on
                            // the left soft key, then show the screen.
                            infoScreen.setTitle("About Us");
                            infoScreen.wrapText("Copyright 2007. Example Game Studio.");
                            infoScreen.setCommand(okCommand, 0);
                            display.setCurrent(infoScreen);
                            break;
                    }
                    break;
                case 2:
                    // Index 0 to 4 picks level 1 to 5; like a new game, this clears record 4 and
                    // resets score and lives.
                    currentLevel = selectedIndex + 1;
                    if (gameCanvas == null) {
                        gameCanvas = new GameCanvas(this);
                    }
                    gameCanvas.score = 0;
                    gameCanvas.lives = 5;
                    SaveData.saveRecord4Int("JumpingBall", 0);
                    gameCanvas.startGame();
                    display.setCurrent(gameCanvas);
                    break;
                case 3:
                    switch (menuList.getSelectedIndex()) {
                        case 0:
                            // A score of 0 or less becomes "\n\n 0 ", which wrapText splits into
                            // three lines, so it takes the list path with 0 two rows down; a
                            // positive score is a single line and is centred.
                            if (SaveData.readRecord3Int("JumpingBall") <= 0) {
                                str = "\n\n 0 ";
                            } else {
                                str = "" + SaveData.readRecord3Int("JumpingBall");
                            }
                            infoScreen.setTitle("High Score");
                            infoScreen.wrapText(str);
                            infoScreen.setCommand(okCommand, 0);
                            display.setCurrent(infoScreen);
                            break;
                        case 1:
                            menuState = 6;
                            refreshMenu();
                            break;
                        case 2:
                            infoScreen.setTitle("Disclaimer");
                            infoScreen.wrapText("By running this application, you do acknowledge that you have read and accepted this disclaimer. Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours. Any resemblance with our applications should be considered as merely coincidental and unintentional.");
                            infoScreen.setCommand(okCommand, 0);
                            display.setCurrent(infoScreen);
                            break;
                    }
                    break;
                case 4:
                    // The Sound list is preselected from the stored first int: index 0 is On and 1
                    // is Off.
                    menuState = 5;
                    refreshMenu();
                    menuList.setSelectedIndex(SaveData.readFirstInt("JumpingBall"), true);
                    break;
                case 5:
                    // Stores the chosen index, and playSound checks it: only 0, On, lets sounds
                    // play.
                    SaveData.saveFirstInt("JumpingBall", menuList.getSelectedIndex());
                    menuState = 4;
                    refreshMenu();
                    break;
                case 6:
                    switch (menuList.getSelectedIndex()) {
                        case 0:
                            infoScreen.setTitle("Theme");
                            infoScreen.wrapText("You see a pile of blocks on your screen with a Jumping Ball on the side bar. Aim is to hit and disappear all the blocks.");
                            infoScreen.setCommand(okCommand, 0);
                            display.setCurrent(infoScreen);
                            break;
                        case 1:
                            infoScreen.setTitle("To Play");
                            infoScreen.wrapText("Jumping Ball randomly hits the blocks as it bounces back from the bar. Rigid blocks need 2 hits. Special effect blocks help you clear blocks faster. When all blocks are gone, you reach next level.");
                            infoScreen.setCommand(okCommand, 0);
                            display.setCurrent(infoScreen);
                            break;
                        case 2:
                            infoScreen.setTitle("Keys");
                            infoScreen.wrapText("1.To move the Moving bar, use keys-\nUp/2; Down/8.\n2. To fire the Jumping ball from the bar, use Key 5.\n3. When you hit the following blocks-\n+1: you get one more life\nx2: your score gets doubled\nBig Ball: your Jumping ball grows big\nMagnet: ball sticks on the bar\nExpand: makes the bar taller\nContract: makes the bar shorter\n?: either of the above effects come randomly\nBomb: surrounding blocks disappear");
                            infoScreen.setCommand(okCommand, 0);
                            display.setCurrent(infoScreen);
                            break;
                        case 3:
                            infoScreen.setTitle("Scoring");
                            infoScreen.wrapText("Every block hit wins you 100 points. Other than this, hitting on the x2 block doubles your score. There are  5 levels with total 5 lives. You can increase your life by hitting +1 block. If the Jumping ball hits the side of bar, you lose one life. So see that the ball bounces on the bar only. Winner will be the one who crosses all levels.");
                            infoScreen.setCommand(okCommand, 0);
                            display.setCurrent(infoScreen);
                            break;
                    }
                    break;
            }
        }
        if (command == backCommand) {
            // Back goes up one level from Sound and Help and to the main menu from anywhere else.
            if (menuState == 5) {
                menuState = 4;
            } else if (menuState == 6) {
                menuState = 3;
            } else {
                menuState = 1;
            }

            refreshMenu();
        }
        if (command == okCommand) {
            // Ok returns to the menu without rebuilding it, so its items and selection are kept.
            display.setCurrent(menuList);
        }
        if (command == exitCommand) {
            menuList.shown = false;
            exitApp();
        }
    }

    /**
     * Sizes the array with resourceLength, which reads the whole resource once, and then fills it
     * from a second stream over the same resource.
     */
    public final byte[] readResource(String str) {
        DataInputStream dis;
        byte[] temp = new byte[resourceLength(str)];
        dis = new DataInputStream(this.getClass().getResourceAsStream(str));
        try {
            dis.readFully(temp, 0, temp.length);
            dis.close();
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * Counts bytes one at a time; if the stream cannot be read, the catch ends the count with the
     * bytes read so far.
     */
    public final int resourceLength(String str) {
        DataInputStream dis;
        int len = 0;
        dis = new DataInputStream(this.getClass().getResourceAsStream(str));

        try {
            while (dis.read() != -1) {
                len++;
            }
            dis.close();
        } catch (Exception e) {
        }
        return len;
    }

    public final void playSound(int index) {
        // Sound plays only when the stored setting is 0, which is the On entry.
        if (SaveData.readFirstInt("JumpingBall") == 0) {
            // Indices 1 to 4 start the welcome, level, game-over and congratulation MIDI players,
            // 5 and 6 play the ball and blast WAV sounds once, and 7 starts the shoot MIDI; any
            // other index does nothing.
            switch (index) {
                case 1:
                    try {
                        welcomeMidi.start();
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    try {
                        levelMidi.start();
                    } catch (Exception e) {
                    }
                    break;
                case 3:
                    try {
                        overMidi.start();
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    try {
                        congMidi.start();
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    try {
                        ballSound.play(1);
                    } catch (Exception e) {
                    }
                    break;
                case 6:
                    try {
                        blastSound.play(1);
                    } catch (Exception e) {
                    }
                    break;
                case 7:
                    try {
                        // Index 7 is the one InfoScreen plays on its soft keys.
                        shootMidi.start();

                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }
}
