/*
 * Walks from the main menu through options to credits, checks the credits panel paints without a
 * recorded error, and checks that FIRE returns to options.
 */
import org.junit.Test;

public class CreditsTest {
    @Test
    public void opensFromOptionsAndBackReturns() throws Exception {
        Game.startInEnglish();
        Game.choose(Game.screen.mainMenuScreen, 3);
        Game.waitState(Game.OPTIONS);
        Game.choose((MenuScreen) Game.get(Game.screen, "optionsScreen"), 1);
        Game.waitState(Game.CREDITS);
        Game.assertDrawn();
        Game.press(Game.FIRE);
        Game.waitState(Game.OPTIONS);
    }
}
