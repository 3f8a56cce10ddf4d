/*
 * Opens the help pages from the options menu and checks that paging forward and back wraps around
 * the pages and that the left soft key returns to the options menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {
    @Test
    public void nextAndPreviousPagesWrapAndBackReturnsToOptions() throws Exception {
        Game.startInEnglish();
        Game.choose(Game.screen.mainMenuScreen, 3);
        Game.waitState(Game.OPTIONS);
        Game.press(Game.FIRE);
        Game.waitState(Game.HELP);
        TutorialScreen help = (TutorialScreen) Game.get(Game.screen, "helpScreen");
        assertEquals(0, Game.get(help, "pageIndex"));
        Game.assertDrawn();

        Game.press(Game.RIGHT_SOFT);
        assertEquals(1, Game.get(help, "pageIndex"));
        // Two more presses from page 1 land back on page 0, so there are three pages and the next
        // step wraps to the first.
        Game.press(Game.RIGHT_SOFT);
        Game.press(Game.RIGHT_SOFT);
        assertEquals(0, Game.get(help, "pageIndex"));
        // The left item pages back.
        Game.tapItem(help, 2);
        // From page 0, one step back wraps to index 2, the last of the three pages.
        Game.waitFor("the last page", () -> (Integer) Game.get(help, "pageIndex") == 2);
        Game.assertDrawn();

        Game.press(Game.LEFT_SOFT);
        Game.waitState(Game.OPTIONS);
    }
}
