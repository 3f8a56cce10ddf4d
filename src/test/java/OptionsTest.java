/*
 * In the options menu, tapping the music and sound items turns them off. The language item
 * switches between English and Russian and the texts reload, and the last item returns to the main
 * menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void musicSoundAndLanguageChangeAndRedrawAndBackReturns() throws Exception {
        Game.startInEnglish();
        Game.choose(Game.screen.mainMenuScreen, 3);
        Game.waitState(Game.OPTIONS);
        MenuScreen options = (MenuScreen) Game.get(Game.screen, "optionsScreen");
        Game.assertDrawn();

        // A tap on item 2 or 3 switches that option, and the change is awaited rather than checked
        // at once.
        Game.tapItem(options, 2);
        Game.waitFor("music off", () -> !AppScreen.musicEnabled);
        Game.tapItem(options, 3);
        Game.waitFor("sound off", () -> !AppScreen.sfxEnabled);
        Game.assertDrawn();

        // Item 4 switches to language 1, and the message texts reload in Russian straight away.
        Game.choose(options, 4);
        assertEquals(1, AppScreen.languageIndex);
        assertEquals("Настройки", Game.screen.messages.getMessage(5));
        Game.assertDrawn();
        // A second Fire on the same item switches back to language 0.
        Game.press(Game.FIRE);
        assertEquals(0, AppScreen.languageIndex);
        assertEquals("Options", Game.screen.messages.getMessage(5));

        // Changing the language keeps the options screen open and leaves the music setting off.
        assertEquals(Game.OPTIONS, Game.state());
        assertFalse(AppScreen.musicEnabled);
        // Item 5 returns to the main menu.
        Game.choose(options, 5);
        Game.waitState(Game.MAIN_MENU);
    }
}
