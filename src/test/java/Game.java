import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator, headless and in-process, and drives it with the keys and
 * pointer events a player uses. Each test class runs in a JVM of its own (see pom.xml).
 */
final class Game {
    static final int FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /** AppScreen's states. */
    static final int LOADING = 0, LOGO1 = 20, LOGO2 = 21, LANGUAGE = 10, MAIN_MENU = 2, SCORES = 4,
            CREDITS = 5, PLAYING = 6, OPTIONS = 8, HELP = 9, CONFIRM = 22;

    static AppScreen screen;

    static AppScreen start() throws Exception {
        Headless.main(new String[] {"--resizableDevice", "640", "480", "--rms", "memory", "--appclassloader", "system", "Main"});
        waitFor("the canvas", () -> Main.instance != null && Display.getDisplay(Main.instance).getCurrent() != null);
        screen = (AppScreen) Display.getDisplay(Main.instance).getCurrent();
        return screen;
    }

    /** A first run: the language screen, where English is chosen. */
    static AppScreen startInEnglish() throws Exception {
        start();
        waitState(LANGUAGE);
        press(FIRE);
        waitState(MAIN_MENU);
        return screen;
    }

    /** From the main menu: New game, then through the tutorial and the target panel to aiming. */
    static BallGame playLevelOne() throws Exception {
        choose(screen.mainMenuScreen, 1);
        waitState(PLAYING);
        return throughTutorialToAiming();
    }

    /** A level's first start: the two tutorial pages and the target panel, then aiming. */
    static BallGame throughTutorialToAiming() throws Exception {
        press(FIRE);
        press(FIRE);
        press(FIRE);
        waitFor("aiming", () -> gameState() == 2);
        return AppScreen.gameScreen;
    }

    static int state() throws Exception {
        return (Short) get(screen, "state");
    }

    static int gameState() throws Exception {
        return (Short) get(AppScreen.gameScreen, "state");
    }

    static void waitState(int expected) throws Exception {
        waitFor("state " + expected, () -> state() == expected);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** A key press, given time for the loop to take it and act on it. */
    static void press(int keyCode) throws Exception {
        screen.keyPressed(keyCode);
        waitFor("key " + keyCode + " taken", () -> (Integer) get(screen, "lastKeyCode") == 0);
        Thread.sleep(60);
    }

    static void tap(int x, int y) throws Exception {
        screen.pointerPressed(x, y);
        Thread.sleep(60);
        screen.pointerReleased(x, y);
        Thread.sleep(60);
    }

    /** Taps the middle of a menu item. */
    static void tapItem(MenuScreen menu, int index) throws Exception {
        int[] r = menu.menuRects[index];
        tap(r[2] + r[4] / 2, r[3] + r[5] / 2);
    }

    /** Moves the selection down to the item with keys, then fires it. */
    static void choose(MenuScreen menu, int index) throws Exception {
        while (menu.selectedIndex != index) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Clears lastError and lets the loop draw the current screen a few times. */
    static void assertDrawn() throws Exception {
        AppScreen.lastError = "";
        Thread.sleep(250);
        assertEquals("", AppScreen.lastError);
    }

    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** An empty board with the given balls, set up while the game is held still. */
    static Bubble[][] board(int[][] balls) throws Exception {
        BallGame game = AppScreen.gameScreen;
        AppScreen.hidden = true;
        Thread.sleep(50);
        Bubble[][] grid = (Bubble[][]) get(BallGame.class, "grid");
        for (Bubble[] row : grid) {
            for (Bubble b : row) {
                b.type = -1;
                b.popFrame = 0;
            }
        }
        for (int[] ball : balls) {
            grid[ball[0]][ball[1]].type = ball[2];
        }
        // No drop of the board while a test runs.
        set(game, "dropInterval", 1000000);
        set(game, "shotCountdown", 1000000);
        set(game, "gridOffsetY", get(game, "scrollLimit"));
        AppScreen.hidden = false;
        return grid;
    }

    /** Shoots a ball of the given type straight up from the launcher, above column 3. */
    static void shootUp(int type) throws Exception {
        BallGame game = AppScreen.gameScreen;
        waitFor("aiming", () -> gameState() == 2);
        ((Bubble) get(game, "guideDot")).type = type;
        set(game, "aimAngle", (short) 0);
        press(FIRE);
        waitFor("the shot to end", () -> gameState() != 3 && gameState() != 4);
    }

    static long score() throws Exception {
        return (Long) get(AppScreen.gameScreen, "score");
    }
}
