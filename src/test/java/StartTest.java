/*
 * On a first run, start-up must pass through the loading, two logo and language states in that
 * order, with no error recorded and the English loading text shown.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest {
    @Test
    public void showsLoadingThenTheLogosThenTheLanguageScreenOnAFirstRun() throws Exception {
        Game.start();
        List<Integer> seen = new ArrayList<Integer>();
        seen.add(Game.state());
        // lastError is cleared so that any error set during start-up fails the final check.
        AppScreen.lastError = "";
        // The state is polled every 2 ms, and a value is added only when it differs from the last
        // one recorded.
        while (Game.state() != Game.LANGUAGE) {
            int s = Game.state();
            if (s != seen.get(seen.size() - 1)) {
                seen.add(s);
            }
            Thread.sleep(2);
        }
        // The loop ends as soon as the language state appears, before adding it, so it is added
        // here.
        seen.add(Game.LANGUAGE);
        assertEquals(Arrays.asList(Game.LOADING, Game.LOGO1, Game.LOGO2, Game.LANGUAGE), seen);
        assertEquals("", AppScreen.lastError);
        assertEquals("Loading...", Game.screen.messages.getMessage(0));
        Game.assertDrawn();
    }
}
