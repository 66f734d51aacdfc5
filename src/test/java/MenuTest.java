/*
 * Tests the splash, the main menu and its submenus, the info screens, the sound setting and Exit,
 * all by key presses through the harness. One MIDlet serves the whole class. Before each test,
 * record 4 is set to 0 and the main menu is shown, so every test starts from the menu with no
 * saved game. The checks read the menu's items, title and selection, the info screen's lines and
 * scroll position, and the records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

// The splash, the menus and their screens, driven by the phone's keys.
public class MenuTest extends MidletHarness {
    static JumpingBall midlet;
    /**
     * This records whether the splash was the first screen, before splashDone waits it out.
     */
    static boolean splashFirst;

    @BeforeClass
    public static void startMidlet() throws Exception {
        midlet = start();
        splashFirst = showing(midlet.welcomeCanvas) == midlet.welcomeCanvas;
        splashDone(midlet);
    }

    @Before
    public void withoutASavedGame() throws Exception {
        // Record 4 at 0 means no saved game, so the main menu starts with New Game.
        SaveData.saveRecord4Int("JumpingBall", 0);
        toMainMenu(midlet);
    }

    static String[] labels() {
        String[] labels = new String[midlet.menuList.getItemCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = midlet.menuList.items[i].label;
        }
        return labels;
    }

    static String[] infoText() {
        String[] text = new String[midlet.infoScreen.num_lines];
        System.arraycopy(midlet.infoScreen.text, 0, text, 0, text.length);
        return text;
    }

    // shows the info screen of an item, checks its title, and returns to the menu with Ok
    static String[] info(String label, String title) throws Exception {
        choose(midlet, label);
        assertSame(midlet.infoScreen, showing(midlet.infoScreen));
        assertEquals(title, midlet.infoScreen.title);
        String[] text = infoText();
        // Ok is the left soft key.
        press(LEFT_SOFT);
        assertSame(midlet.menuList, showing(midlet.menuList));
        return text;
    }

    @Test
    public void startShowsTheSplashThenTheMenu() {
        assertTrue(splashFirst);
        assertArrayEquals(new String[] {"New Game", "Levels", "Info", "Settings", "About us"}, labels());
    }

    @Test
    public void mainMenuMovesRoundAndOffersResumeForASavedGame() throws Exception {
        // The selection wraps both ways: up from 0 goes to 4, and down from 4 goes to 0.
        press(DOWN);
        assertEquals(1, midlet.menuList.getSelectedIndex());
        press(UP);
        press(UP);
        assertEquals(4, midlet.menuList.getSelectedIndex());
        press(DOWN);
        assertEquals(0, midlet.menuList.getSelectedIndex());

        // A positive record 4 makes the main menu offer Resume first, and showMenu reads the
        // record anew.
        SaveData.saveRecord4Int("JumpingBall", 2);
        midlet.showMenu(1);
        assertEquals("Resume", labels()[0]);
        assertEquals("Exit", midlet.menuList.rightCommand.getLabel());
        // the left soft key takes the item too
        while (!labels()[midlet.menuList.getSelectedIndex()].equals("Settings")) {
            press(DOWN);
        }
        press(LEFT_SOFT);
        assertEquals("Settings", midlet.menuList.title);
    }

    @Test
    public void levelsStartTheChosenLevel() throws Exception {
        choose(midlet, "Levels");
        assertArrayEquals(new String[] {"Level1", "Level2", "Level3", "Level4", "Level5"}, labels());
        // Back from the level list returns to the main menu.
        press(RIGHT_SOFT);
        assertEquals("Menu", midlet.menuList.title);

        choose(midlet, "Levels");
        choose(midlet, "Level3");
        // The game's thread is stopped so its fields hold still while they are checked.
        GameCanvas game = stopped(midlet.gameCanvas);
        assertSame(game, showing(game));
        assertEquals(3, JumpingBall.currentLevel);
        assertEquals(1, game.gameState);
        assertEquals(5, game.lives);
        assertEquals(0, game.score);
        assertEquals(GameCanvas.LEVELS[2].replace(".", "").length(), game.bricks);
    }

    @Test
    public void highScoreShowsTheBestScoreOrZero() throws Exception {
        choose(midlet, "Info");
        assertArrayEquals(new String[] {"High Score", "Help", "Disclaimer"}, labels());
        // With no score kept, the third line reads 0. After 1200 and then 700 are saved, only the
        // larger one is kept.
        assertEquals("0", info("High Score", "High Score")[2].trim());
        SaveData.saveMaxRecord3Int("JumpingBall", 1200);
        SaveData.saveMaxRecord3Int("JumpingBall", 700);
        assertEquals("1200 ", info("High Score", "High Score")[0]);
    }

    @Test
    public void helpPagesScrollAndReturnWithOk() throws Exception {
        choose(midlet, "Info");
        choose(midlet, "Help");
        assertArrayEquals(new String[] {"Theme", "To Play", "Keys", "Scoring"}, labels());
        String[] titles = {"Theme", "To Play", "Keys", "Scoring"};
        for (int i = 0; i < titles.length; i++) {
            String[] text = info(titles[i], titles[i]);
            for (int j = 0; j < text.length; j++) {
                // Every line of each page fits within the screen's text width.
                assertTrue(midlet.infoScreen.f.stringWidth(text[j].trim()) <= midlet.infoScreen.C_WIDTH);
            }
            assertEquals("Help", midlet.menuList.title);
        }
        choose(midlet, "Keys");
        assertSame(midlet.infoScreen, showing(midlet.infoScreen));
        // serviceRepaints makes the pending paint finish before the keys scroll.
        midlet.infoScreen.serviceRepaints();
        press(DOWN);
        assertEquals(1, midlet.infoScreen.scr_ptr);
        // Scrolling stops at the top, so two ups from 1 leave 0.
        press(UP);
        press(UP);
        assertEquals(0, midlet.infoScreen.scr_ptr);
        press(LEFT_SOFT);
        assertSame(midlet.menuList, showing(midlet.menuList));
    }

    @Test
    public void disclaimerAndAboutUsShowTheirText() throws Exception {
        choose(midlet, "Info");
        assertTrue(info("Disclaimer", "Disclaimer")[0].startsWith("By running this"));
        // Back from the Info menu reaches the main menu, where About us is found.
        press(RIGHT_SOFT);
        assertEquals("Copyright 2007. ", info("About us", "About Us")[0].substring(0, 16));
    }

    @Test
    public void soundSettingIsKeptAndTheListOpensOnIt() throws Exception {
        choose(midlet, "Settings");
        choose(midlet, "Sound");
        assertArrayEquals(new String[] {"On", "Off"}, labels());
        // The list opens on the saved choice: On at first, Off once it has been chosen.
        assertEquals(0, midlet.menuList.getSelectedIndex());
        choose(midlet, "Off");
        // The first int of the records holds the sound setting: 1 for Off, 0 for On.
        assertEquals(1, SaveData.readFirstInt("JumpingBall"));
        assertEquals("Settings", midlet.menuList.title);
        choose(midlet, "Sound");
        assertEquals(1, midlet.menuList.getSelectedIndex());
        choose(midlet, "On");
        assertEquals(0, SaveData.readFirstInt("JumpingBall"));
    }

    @Test
    public void backLeadsUpOneMenu() throws Exception {
        choose(midlet, "Settings");
        choose(midlet, "Sound");
        press(RIGHT_SOFT);
        assertEquals("Settings", midlet.menuList.title);
        press(RIGHT_SOFT);
        assertEquals("Menu", midlet.menuList.title);
        choose(midlet, "Info");
        choose(midlet, "Help");
        press(RIGHT_SOFT);
        assertEquals("Info", midlet.menuList.title);
        press(RIGHT_SOFT);
        assertEquals("Menu", midlet.menuList.title);
        assertTrue(midlet.menuList.shown);
    }

    @Test
    public void aMenuPaintsWithoutItsIconAndDropsAnItemWhenFull() {
        // The menu is painted once with no items, then filled to maxItems. Deleting item 0 moves
        // Item1 into the first slot.
        MenuCanvas menu = new MenuCanvas(midlet, "Menu", "/watermark.jpg", null, midlet);
        menu.shown = true;
        menu.paint(Image.createImage(menu.canvasWidth, menu.canvasHeight).getGraphics());
        for (int i = 0; i < menu.maxItems; i++) {
            menu.append("Item" + i, null);
        }
        menu.deleteItem(0);
        assertEquals(menu.maxItems - 1, menu.getItemCount());
        assertEquals("Item1", menu.items[0].label);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        // Right soft on the main menu is Exit. The shared MIDlet is started again so the tests
        // after this one still have it.
        press(RIGHT_SOFT);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof JumpingBall);
        midlet = restart(midlet);
        splashDone(midlet);
    }
}
