/*
 * Plays music and sound effects from bundled MP3 resources through the MIDP media API, holding at
 * most one music player and one effect player in static fields. Starting a new track or effect
 * first closes and drops the previous player of that kind. Two static flags gate playback: a
 * disabled flag makes the matching play call return at once, and turning a flag off also stops the
 * current player. Load failures are stored in AppScreen.lastError and printed, and playback errors
 * are printed rather than thrown.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {
        private static boolean soundEnabled = true;
        private static boolean musicEnabled = true;

        private static Player musicPlayer = null;
        private static Player soundPlayer = null;

        /**
         * Holds the first constructed instance; later constructions leave it unchanged.
         */
        private static SoundPlayer instance = null;

    public SoundPlayer() {
            super();
            if (instance == null) {
                instance = this;
            }
    }

    /**
     * Returns null when creation fails, after storing the message in AppScreen.lastError. The
     * number in the message tells which kind of exception was caught.
     */
    private static Player loadPlayer(String path) {
            Player p = null;
            // A plain Object's class is used to reach getResourceAsStream.
            Object obj = new Object();
            try {
                p = Manager.createPlayer(obj.getClass().getResourceAsStream(path), "audio/mpeg");
            } catch (MediaException e) {
                AppScreen.lastError = "loadSound(" + path + ") 1: [" + e + "]";
                System.out.println("loadSound(" + path + ") 1: [" + e + "]");
            } catch (IOException e) {
                AppScreen.lastError = "loadSound(" + path + ") 2: [" + e + "]";
                System.out.println("loadSound(" + path + ") 2: [" + e + "]");
            } catch (Exception e) {
                AppScreen.lastError = "loadSound(" + path + ") 3: [" + e + "]";
                System.out.println("loadSound(" + path + ") 3: [" + e + "]");
            }
            return p;
    }

    /**
     * The previous music player is closed before a new one is created, so only one track is held
     * at a time. A loopCount of -1 loops the track indefinitely.
     */
    public static void play(String path, int loopCount) {
        if (musicEnabled == false) return;
        if (musicPlayer != null) {
            try {
                musicPlayer.close();
            } catch (Exception e) {
                System.out.println("SoundPlayer.playMusic(" + path + "): [" + e + "]");
            }
            musicPlayer = null;
            System.gc();
        }
        musicPlayer = loadPlayer(path);
        try {
            // If loadPlayer returned null, the exception raised here is caught and printed, and
            // musicPlayer stays null.
            musicPlayer.setLoopCount(loopCount);
            musicPlayer.start();
        } catch (Exception e) {
            System.out.println("SoundPlayer.playMusic(" + path + "): [" + e + "]");
        }
    }

    public static void playEffect(String path) {
        if (soundEnabled == false) return;
        if (soundPlayer != null) {
            try {
                soundPlayer.close();
            } catch (Exception e) {
                System.out.println("SoundPlayer.playSound(" + path + "): [" + e + "]");
            }
            soundPlayer = null;
            System.gc();
        }
        // Closing first means a new effect cuts off any effect still playing.
        soundPlayer = loadPlayer(path);

        try {
            soundPlayer.start();
        } catch (Exception e) {
            System.out.println("SoundPlayer.playSound(" + path + "): [" + e + "]");
        }
    }

    /**
     * Stops without closing, so the player stays held until the next play call closes it.
     */
    public static void stop() {
        if (musicEnabled == false) return;
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
            } catch (Exception e) {
                System.out.println("SoundPlayer.stopMusic(): [" + e + "]");
            }
        }
    }

    public static void setMusicEnabled(boolean on) {
        musicEnabled = on;
        // Disabling stops the current track, and enabling does not restart it. When no player
        // exists yet, the failing stop call is caught and printed.
        if (!on) {
            try {
                musicPlayer.stop();
            } catch (Exception e) {
                System.out.println("SoundPlayer.setMusicMode(): [" + e + "]");
            }
        }
    }

    public static void setSfxEnabled(boolean on) {
        soundEnabled = on;
        if (!on) {
            try {
                soundPlayer.stop();
            } catch (Exception e) {
                System.out.println("SoundPlayer.setSoundMode(): [" + e + "]");
            }
        }
    }
}
