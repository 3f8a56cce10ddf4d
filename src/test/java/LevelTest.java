/*
 * Plays the start of level 1: two tutorial pages, the target panel, then aiming. It turns the aim
 * and fires two shots into a prepared board.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {
    @Test
    public void tutorialTargetAimingAShotThatLandsAndAGroupOfThreeThatPops() throws Exception {
        Game.startInEnglish();
        Game.choose(Game.screen.mainMenuScreen, 1);
        Game.waitState(Game.PLAYING);
        BallGame game = AppScreen.gameScreen;
        assertEquals(0, Game.gameState());
        Game.press(Game.FIRE);
        // Fire from state 0 shows tutorial page 1, then state 1 shows the 300-point target, and
        // the next Fire starts aiming in state 2.
        assertEquals((short) 1, Game.get(game, "tutorialPage"));
        Game.assertDrawn();
        Game.press(Game.FIRE);
        assertEquals(1, Game.gameState());
        assertEquals(300L, Game.get(game, "targetScore"));
        Game.assertDrawn();
        Game.press(Game.FIRE);
        assertEquals(2, Game.gameState());

        // Left turns the aim until the key is released.
        Game.press(Game.LEFT);
        Game.screen.keyReleased(Game.LEFT);
        // The aim keeps turning while Left is held, so it is sampled after the release and must
        // not change in the next 100 ms.
        Thread.sleep(60);
        short angle = (Short) Game.get(game, "aimAngle");
        assertTrue(angle < 0);
        Thread.sleep(100);
        assertEquals(angle, Game.get(game, "aimAngle"));

        // The board holds one ball of type 1 at row 0, column 3.
        Bubble[][] grid = Game.board(new int[][] {{0, 3, 1}});
        Game.shootUp(1);
        // The first shot lands under it at (1,3) and does not pop, because two balls are not a
        // group.
        assertEquals(1, grid[1][3].type);
        assertEquals(0, grid[1][3].popFrame);
        assertEquals(0L, Game.score());

        Game.shootUp(1);
        // The second shot makes three of a kind, which scores 30, so each ball is worth 10.
        assertEquals(30L, Game.score());
        Game.waitFor("the group to pop", () -> grid[0][3].type == -1 && grid[1][3].type == -1 && grid[2][3].type == -1);
        Game.waitFor("aiming again", () -> Game.gameState() == 2);
        Game.assertDrawn();
    }
}
