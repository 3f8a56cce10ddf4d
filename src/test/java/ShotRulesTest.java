import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShotRulesTest {
    @Test
    public void ballsHeldThroughAnyNeighbourStayAShotWithNoCellEndsAndWallsIgnoreTheScreenOffset() throws Exception {
        Game.startInEnglish();
        BallGame game = Game.playLevelOne();

        // (2,0) hangs from (1,0), which hangs only from its right-hand neighbour (1,1).
        Bubble[][] grid = Game.board(new int[][] {{0, 3, 1}, {0, 4, 1}, {0, 2, 2}, {1, 1, 3}, {1, 0, 3}, {2, 0, 3}});
        Game.shootUp(1);
        assertEquals(30L, Game.score());
        assertEquals(3, grid[2][0].type);
        assertEquals(0, grid[2][0].popFrame);
        Game.waitFor("the group to pop", () -> grid[0][3].type == -1);

        // A ball hit from below in the last row leaves no cell to land in: the shot ends unplaced.
        int lastRow = grid.length - 1;
        Game.board(new int[][] {{0, 3, 1}, {lastRow, 3, 2}});
        Game.shootUp(1);
        Game.waitFor("aiming again", () -> Game.gameState() == 2);
        assertEquals(2, grid[lastRow][3].type);
        assertEquals(-1, grid[lastRow - 1][3].type);

        // With the game held still behind the menu, one tick of a ball flying left bounces off
        // the left column, whatever the screen offset.
        Game.board(new int[][] {});
        Game.press(Game.LEFT_SOFT);
        Game.waitState(Game.MAIN_MENU);
        AppScreen.offsetX = 40;
        Bubble ball = (Bubble) Game.get(game, "shooterBall");
        ball.x = grid[0][0].x + 5;
        ball.y = 300;
        Game.set(game, "ballFixX", ball.x << 10);
        Game.set(game, "ballFixY", ball.y << 10);
        Game.set(game, "velX", -10 << 10);
        Game.set(game, "velY", 0);
        Game.set(game, "state", (short) 3);
        game.update(10, 0, 0, 0);
        assertEquals(grid[0][0].x + 5, ball.x);
    }
}
