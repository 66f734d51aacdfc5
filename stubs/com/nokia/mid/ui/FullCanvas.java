// Stand-in for Nokia's UI API (com.nokia.mid.ui.FullCanvas), which no registry serves, so that the
// MIDlet runs on a desktop host (MicroEmulator). Only what the game uses: a Canvas that takes the
// whole screen, so that the soft keys reach keyPressed as -6 and -7.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, addCommand here does not throw IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
