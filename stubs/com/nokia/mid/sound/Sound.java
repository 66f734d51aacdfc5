// Stand-in for Nokia's UI API (com.nokia.mid.sound.Sound), which no registry serves, so that the
// MIDlet runs on a desktop host (MicroEmulator). Only what the game uses: a WAV sound, played by
// handing its data on to the MMAPI player of the host.
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class Sound {
    public static final int FORMAT_WAV = 5;

    private Player player;

    public Sound(byte[] data, int type) {
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
        } catch (Exception e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public void play(int loops) {
        try {
            player.setLoopCount(loops);
            player.start();
        } catch (Exception e) {
        }
    }
}
