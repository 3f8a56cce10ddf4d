/*
 * Moves the main menu selection with the keys and with a pointer, and opens the score and options
 * screens from it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void keysAndATapMoveTheSelectionAndOpenTheChosenScreen() throws Exception {
        Game.startInEnglish();
        MainMenuScreen menu = Game.screen.mainMenuScreen;
        assertEquals(0, menu.selectedIndex);
        Game.press(Game.UP);
        // Up from the first item wraps to index 6, the last of seven items.
        assertEquals(6, menu.selectedIndex);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        assertEquals(1, menu.selectedIndex);
        // A press on an item only selects it; the release opens it.
        int[] r = menu.menuRects[2];
        // Both the press and the release use entries 2 and 3 of the item's rectangle, plus 10, so
        // they hit the same item.
        Game.screen.pointerPressed(r[2] + 10, r[3] + 10);
        Game.waitFor("the selection", () -> menu.selectedIndex == 2);
        assertEquals(Game.MAIN_MENU, Game.state());
        Game.screen.pointerReleased(r[2] + 10, r[3] + 10);
        Game.waitState(Game.SCORES);
        Game.assertDrawn();
        // Fire leaves the score screen and returns to the main menu.
        Game.press(Game.FIRE);
        Game.waitState(Game.MAIN_MENU);
        Game.choose(menu, 3);
        Game.waitState(Game.OPTIONS);
    }
}
