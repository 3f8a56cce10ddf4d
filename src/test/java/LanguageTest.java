/*
 * On a first run, picking the second entry on the language screen opens the main menu with Russian
 * texts.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest {
    @Test
    public void choosingRussianOpensTheMainMenuInRussian() throws Exception {
        Game.start();
        Game.waitState(Game.LANGUAGE);
        // Down moves to the second language, index 1.
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitState(Game.MAIN_MENU);
        assertEquals(1, AppScreen.languageIndex);
        assertEquals("Продолжить", Game.screen.messages.getMessage(1));
        assertEquals("Новая игра", Game.screen.messages.getMessage(2));
        Game.assertDrawn();
    }
}
