import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoseWinTest {
    @Test
    public void losingRecordsTheScoreAndWinningMovesToTheNextLevel() throws Exception {
        Game.startInEnglish();
        BallGame game = Game.playLevelOne();

        // A ball below the critical line when the board drops loses the level.
        int lastRow = ((Bubble[][]) Game.get(BallGame.class, "grid")).length - 1;
        Game.board(new int[][] {{0, 3, 1}, {lastRow, 3, 2}});
        Game.set(game, "score", 120L);
        Game.set(game, "shotCountdown", 0);
        Game.waitFor("the loss", () -> Game.gameState() == 6);
        assertEquals(120L, Main.rs.scores[0]);
        Game.assertDrawn();
        Game.press(Game.FIRE);
        Game.waitFor("the retry", () -> Game.gameState() == 1);
        Game.press(Game.FIRE);

        // Reaching the target score wins: the panel shows the level and target reached, the
        // score is saved, and going on sets up the next level.
        Game.board(new int[][] {{0, 3, 1}, {0, 4, 1}});
        Game.set(game, "score", 270L);
        Game.shootUp(1);
        Game.waitFor("the win panel", () -> Game.gameState() == 5);
        assertEquals((short) 1, Game.get(game, "levelNumber"));
        assertEquals(1, AppScreen.startLevel);
        assertEquals(300L, Game.get(game, "targetScore"));
        assertEquals(300L, Main.rs.scores[0]);
        assertEquals(120L, Main.rs.scores[1]);
        RecordStore store = RecordStore.openRecordStore("s", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        in.skipBytes(7);
        assertEquals(300L, in.readLong());
        Game.assertDrawn();
        Game.press(Game.FIRE);
        Game.waitFor("level 2", () -> Game.gameState() == 2);
        assertEquals((short) 2, Game.get(game, "levelNumber"));
        assertEquals(700L, Game.get(game, "targetScore"));
    }
}
