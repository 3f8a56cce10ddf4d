/*
 * Closing the MIDlet through the emulator must stop the game thread within five seconds and save
 * the settings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class HostCloseTest {
    @Test
    public void endsTheLoopAndSavesTheSettings() throws Exception {
        Game.startInEnglish();
        Thread loop = (Thread) Game.get(Main.instance, "gameThread");
        MIDletBridge.getMIDletAccess(Main.instance).destroyApp(true);
        loop.join(5000);
        assertFalse(loop.isAlive());

        AppScreen.languageIndex = -1;
        // A new ScoreStore reads the saved record, so the -1 is replaced by the language 0 that
        // was saved on close.
        new ScoreStore();
        assertEquals(0, AppScreen.languageIndex);
    }
}
