/*
 * While the MIDlet is paused the game counter must not change, and after startApp it must move
 * again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    @Test
    public void aHiddenMidletsGameDoesNotAdvance() throws Exception {
        Game.startInEnglish();
        BallGame game = Game.playLevelOne();
        Main.instance.pauseApp();
        assertTrue(AppScreen.hidden);
        // shotCountdown serves as a tick counter: it must hold the same value through 300 ms while
        // paused.
        Object tick = Game.get(game, "shotCountdown");
        Thread.sleep(300);
        assertEquals(tick, Game.get(game, "shotCountdown"));

        Main.instance.startApp();
        Game.waitFor("the game to go on", () -> !tick.equals(Game.get(game, "shotCountdown")));
    }
}
