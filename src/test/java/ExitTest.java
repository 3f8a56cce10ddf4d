/*
 * Checks that exiting stops the game thread and that the saved score and settings can be read back
 * by a fresh ScoreStore.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {
    @Test
    public void savesTheSettingsAndEndsTheMidlet() throws Exception {
        Game.startInEnglish();
        Thread loop = (Thread) Game.get(Main.instance, "gameThread");
        Main.rs.addScore(77);
        // The music toggle in the main menu.
        Game.choose(Game.screen.mainMenuScreen, 5);
        assertFalse(AppScreen.musicEnabled);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertEquals(false, Game.get(Main.instance, "running"));

        // Overwritten first, so the asserts below can only pass if the ScoreStore constructor
        // restores the saved values.
        AppScreen.musicEnabled = true;
        AppScreen.languageIndex = -1;
        assertEquals(77L, new ScoreStore().scores[0]);
        assertFalse(AppScreen.musicEnabled);
        assertEquals(0, AppScreen.languageIndex);
    }
}
