/*
 * Checks the high-score table kept by Main.rs: only the ten best scores are kept, highest first,
 * each with a date. The test also checks the byte layout of the saved record in record store "s"
 * and that loading it restores the settings and dates. Both tests share one started game and the
 * same ScoreStore.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoresTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.startInEnglish();
    }

    @Test
    public void theTableHoldsTheBestTenInOrderWithDates() throws Exception {
        // Twelve scores go in and only ten are kept, so 10 and 5 must be dropped.
        long[] added = {50, 700, 20, 300, 900, 10, 450, 80, 600, 30, 250, 5};
        // The table is zeroed first so scores left by other tests cannot take a place.
        Arrays.fill(Main.rs.scores, 0L);
        for (long score : added) {
            Main.rs.addScore(score);
        }
        assertArrayEquals(new long[] {900, 700, 600, 450, 300, 250, 80, 50, 30, 20}, Main.rs.scores);
        // Every kept score is stamped with today's date as eight digits, for example 20260101.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (String date : Main.rs.scoreDates) {
            assertEquals(today, date);
        }
        // Main menu item 2 opens the score table, and the left soft key leaves it.
        Game.choose(Game.screen.mainMenuScreen, 2);
        Game.waitState(Game.SCORES);
        Game.assertDrawn();
        Game.press(Game.LEFT_SOFT);
        Game.waitState(Game.MAIN_MENU);
    }

    @Test
    public void scoreStoreKeepsItsOrderAndRecordLayout() throws Exception {
        ScoreStore store = Main.rs;
        // This fills the table with 100 down to 10 in steps of 10, all with the same date.
        for (int i = 0; i < 10; i++) {
            store.scores[i] = 100 - 10 * i;
            store.scoreDates[i] = "20260101";
        }
        store.addScore(70);   // equal to a stored score: ignored
        store.addScore(5);    // lower than all ten: dropped
        assertArrayEquals(new long[] {100, 90, 80, 70, 60, 50, 40, 30, 20, 10}, store.scores);
        store.addScore(75);   // the last one falls off
        assertArrayEquals(new long[] {100, 90, 80, 75, 70, 60, 50, 40, 30, 20}, store.scores);
        // The old 70 moved from index 3 to 4 and kept its date, so dates shift together with their
        // scores.
        assertEquals("20260101", store.scoreDates[4]);

        // These settings are saved in the same record as the scores, so the layout checks below
        // depend on them.
        AppScreen.languageIndex = 1;
        AppScreen.musicEnabled = false;
        AppScreen.sfxEnabled = true;
        AppScreen.startLevel = 4;
        store.scoreDates[0] = "2026";
        assertTrue(store.save());
        RecordStore rs = RecordStore.openRecordStore("s", false);
        byte[] record = rs.getRecord(1);
        rs.closeRecordStore();
        // The record is 247 bytes: one flag byte, a short, an int and ten longs make 87 bytes, and
        // the other 160 bytes are ten dates of eight chars each.
        assertEquals(247, record.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        // With music off and sound on, the flag byte reads 0x02.
        assertEquals(0x02, in.readByte());
        assertEquals(1, in.readShort());
        assertEquals(4, in.readInt());
        assertEquals(100L, in.readLong());
        assertEquals('2', in.readChar());
        // Six bytes skip the chars "026", so the fifth char of "2026" is a space pad.
        in.skipBytes(6);
        assertEquals(' ', in.readChar());

        // These fields are overwritten before loading, so each assert below shows a value that
        // came back from the record.
        AppScreen.languageIndex = 0;
        AppScreen.musicEnabled = true;
        AppScreen.startLevel = 0;
        store.scoreDates[0] = "";
        assertTrue(store.load());
        assertEquals(1, AppScreen.languageIndex);
        assertEquals(false, AppScreen.musicEnabled);
        assertEquals(true, AppScreen.sfxEnabled);
        assertEquals(4, AppScreen.startLevel);
        // The padded date loads back as "2026", with the trailing spaces removed.
        assertEquals("2026", store.scoreDates[0]);
    }
}
