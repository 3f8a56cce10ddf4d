/*
 * Checks that load() and setLevel() read the bundled data files into ConfigTable's statics; the
 * two tests set disjoint fields, so their order does not matter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigTableTest {
    @Test
    public void loadReadsTheKeysInConstDatAndKeepsTheDefaultsOfTheOthers() {
        assertTrue(new ConfigTable().load());
        assertEquals(640, ConfigTable.screenWidth);
        assertEquals(480, ConfigTable.screenHeight);
        // These come from the file: the values derived from HEIGHT at class initialisation would
        // be 185 and 180.
        assertEquals(425, ConfigTable.criticalY);
        assertEquals(420, ConfigTable.warningY);
        assertEquals(9999, ConfigTable.launchSpeed);
        assertEquals(0, ConfigTable.defaultLevel);
    }

    @Test
    public void setLevelAppliesTheEntriesUpToTheLevelAndCarriesTheRestOver() {
        ConfigTable config = new ConfigTable();
        assertTrue(config.setLevel(1));
        assertEquals(300, ConfigTable.targetBase);
        assertEquals(10, ConfigTable.ballPoints);
        assertEquals(0, ConfigTable.ballWeights[2]);
        // Nothing is reset between calls, so each assertion relies on the earlier setLevel calls;
        // index 2 is ORANGE and 11 is rainbow.
        assertTrue(config.setLevel(2));
        assertEquals(400, ConfigTable.targetBase);
        assertEquals(100, ConfigTable.ballWeights[2]);
        assertEquals(10, ConfigTable.ballPoints);
        assertTrue(config.setLevel(4));
        assertEquals(500, ConfigTable.targetBase);
        assertEquals(250, ConfigTable.dropIntervalStart);
        assertTrue(config.setLevel(99));
        assertEquals(700, ConfigTable.targetBase);
        assertEquals(15, ConfigTable.ballPoints);
        assertEquals(20, ConfigTable.ballWeights[11]);
    }
}
