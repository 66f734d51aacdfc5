import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Runs JumpingBall in MicroEmulator's headless mode and presses its keys as the phone does.
public class MidletHarness {
    /**
     * Key codes as the emulator's phone sends them.
     */
    static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static JumpingBall start() throws Exception {
        new Thread(new Runnable() {
            public void run() {
                // The MIDlet's classes come from the system class loader, so the casts to
                // JumpingBall hold. Records live in memory only.
                Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "JumpingBall"});
            }
        }).start();
        return started(null);
    }

    // starts the MIDlet anew in the same emulator, on the same record store, as the phone does
    static JumpingBall restart(JumpingBall old) throws Exception {
        // Common keeps its running instance in a private static field.
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Common) instance.get(null)).initMIDlet(true);
        return started(old);
    }

    static JumpingBall started(JumpingBall old) throws Exception {
        // After 20 seconds whatever is current is returned, so a failed start shows up in the
        // caller's asserts.
        long end = System.currentTimeMillis() + 20000;
        // Waits for a JumpingBall other than the old one that has finished loading.
        while (!(MIDletBridge.getCurrentMIDlet() instanceof JumpingBall && MIDletBridge.getCurrentMIDlet() != old
                && ((JumpingBall) MIDletBridge.getCurrentMIDlet()).isLoaded) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return (JumpingBall) MIDletBridge.getCurrentMIDlet();
    }

    // waits until the splash has handed over to the menu for good
    static void splashDone(JumpingBall midlet) throws InterruptedException {
        // The splash clears its thread when it is done.
        while (midlet.welcomeCanvas.thread != null) {
            Thread.sleep(20);
        }
        waitForMenu(midlet, "Menu");
        Thread.sleep(300);
    }

    // presses a key and waits until the phone's event thread has handled it
    static void press(int keyCode) throws InterruptedException {
        DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        access.keyPressed(keyCode);
        final Object done = new Object();
        // The lock is held before callSerially, so the notify cannot come before the wait.
        synchronized (done) {
            // callSerially runs after the queued key event, so its notify means the key has been
            // handled.
            access.getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    // waits until the phone shows the given screen, and returns the screen it shows
    static Displayable showing(Displayable screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Returns the screen actually shown, so a timeout fails the caller's assertSame.
        while (current() != screen && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return current();
    }

    static void toMainMenu(JumpingBall midlet) throws InterruptedException {
        midlet.showMenu(1);
        waitForMenu(midlet, "Menu");
    }

    // waits until the menu shows the given title
    static void waitForMenu(JumpingBall midlet, String title) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!(current() == midlet.menuList && title.equals(midlet.menuList.title)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    // selects the item with the given label in the menu now shown
    static void choose(JumpingBall midlet, String label) throws InterruptedException {
        // Starts at the current selection and steps down at most once per item.
        for (int i = 0; i < midlet.menuList.getItemCount(); i++) {
            if (midlet.menuList.items[midlet.menuList.getSelectedIndex()].label.equals(label)) {
                press(SELECT);
                return;
            }
            press(DOWN);
        }
        throw new AssertionError("no " + label + " in " + midlet.menuList.title);
    }

    // waits until the game shows, and stops its thread, so that a test drives its steps itself
    static GameCanvas stopped(GameCanvas game) throws InterruptedException {
        showing(game);
        Thread thread = game.thread;
        game.exiting = true;
        // The loop may still be in a step; join waits until it has ended.
        thread.join();
        return game;
    }

    // sends the ball at the bar's face from its right, the given pixels below the bar's top, for one step
    static void toBar(GameCanvas game, int below) {
        game.ballHold[0] = 0;
        // One pixel right of touching the face, so moving left at speed the ball crosses it this
        // step.
        game.ballX = GameCanvas.BAR_X + GameCanvas.BAR_WIDTH + game.ballSize() + 1;
        game.ballY = game.barY + below;
        game.ballFire[0] = (byte) -game.speed;
        game.ballFire[1] = 0;
        game.step();
    }
}
