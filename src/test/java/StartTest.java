import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest {
    @Test
    public void showsLoadingThenTheLogosThenTheLanguageScreenOnAFirstRun() throws Exception {
        Game.start();
        List<Integer> seen = new ArrayList<Integer>();
        seen.add(Game.state());
        AppScreen.lastError = "";
        while (Game.state() != Game.LANGUAGE) {
            int s = Game.state();
            if (s != seen.get(seen.size() - 1)) {
                seen.add(s);
            }
            Thread.sleep(2);
        }
        seen.add(Game.LANGUAGE);
        assertEquals("[0, 20, 21, 10]", seen.toString());
        assertEquals("", AppScreen.lastError);
        assertEquals("Loading...", Game.screen.messages.getMessage(0));
        Game.assertDrawn();
    }
}
