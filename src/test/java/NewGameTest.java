/*
 * Starts level 1 from the main menu, then checks that asking for a new game while one is running
 * shows a confirmation. No returns to the menu and Yes restarts at level 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void startsLevelOneAndAsksFirstWhenAGameIsRunning() throws Exception {
        Game.startInEnglish();
        MainMenuScreen menu = Game.screen.mainMenuScreen;
        Game.choose(menu, 1);
        Game.waitState(Game.PLAYING);
        BallGame game = AppScreen.gameScreen;
        assertEquals((short) 1, Game.get(game, "levelNumber"));
        assertTrue(game.levelActive);
        // A new level begins in game state 0.
        assertEquals(0, Game.gameState());
        Game.assertDrawn();

        // The soft key opens the main menu; a new game now asks first, and No goes back.
        Game.press(Game.LEFT_SOFT);
        Game.waitState(Game.MAIN_MENU);
        // While a game is running, Fire here opens the confirmation instead of starting a game.
        Game.press(Game.FIRE);
        Game.waitState(Game.CONFIRM);
        Game.assertDrawn();
        // The right soft key answers No.
        Game.press(Game.RIGHT_SOFT);
        Game.waitState(Game.MAIN_MENU);

        // Yes starts level 1 again.
        Game.set(game, "levelNumber", (short) 3);
        Game.press(Game.FIRE);
        Game.waitState(Game.CONFIRM);
        // The left soft key answers Yes.
        Game.press(Game.LEFT_SOFT);
        Game.waitState(Game.PLAYING);
        assertEquals((short) 1, Game.get(game, "levelNumber"));
    }
}
