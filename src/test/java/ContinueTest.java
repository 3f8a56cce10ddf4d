/*
 * Checks that Continue resumes the level after the one saved as won and, once a level runs,
 * returns to it with its score kept.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void resumesTheSavedLevelWhenNoneRunsAndThenTheRunningOne() throws Exception {
        Game.startInEnglish();
        // A store that says level 2 was won last.
        AppScreen.startLevel = 2;
        Main.rs.save();
        AppScreen.startLevel = 0;
        // Reading the store back into a zeroed startLevel shows the save round-trips.
        Main.rs.load();
        assertEquals(2, AppScreen.startLevel);

        Game.choose(Game.screen.mainMenuScreen, 0);
        Game.waitState(Game.PLAYING);
        BallGame game = AppScreen.gameScreen;
        assertTrue(game.levelActive);
        assertEquals((short) 3, Game.get(game, "levelNumber"));
        Game.throughTutorialToAiming();
        Game.set(game, "score", 40L);

        // The left soft key leaves for the main menu, where FIRE on the still-selected first item
        // resumes the level rather than restarting it.
        Game.press(Game.LEFT_SOFT);
        Game.waitState(Game.MAIN_MENU);
        Game.press(Game.FIRE);
        Game.waitState(Game.PLAYING);
        assertEquals((short) 3, Game.get(game, "levelNumber"));
        assertEquals(40L, Game.score());
        assertEquals(2, Game.gameState());
    }
}
