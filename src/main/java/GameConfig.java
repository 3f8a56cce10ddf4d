import java.io.DataInputStream;

public final class GameConfig {
    public static final String[] languages = {"en", "ru"};
    public static final int[] supportedVersions = {19, 20};
    public static final String[] soundPaths = {
        "/snd/game_over_music_fx.mp3",
        "/snd/button_click_.mp3",
        "/snd/changing_ball_in_source.mp3",
        "/snd/coin.mp3",
        "/snd/game_v1.mp3",
        "/snd/menu_select.mp3",
        "/snd/menu_v1.mp3",
        "/snd/pop_comb.mp3",
        "/snd/pop_comb_1.mp3",
        "/snd/pop_comb_2.mp3",
        "/snd/pop_comb_3.mp3",
        "/snd/sticking.mp3",
        "/snd/alert.mp3",
        "/snd/skull_bonus.mp3",
        "/snd/rainbow_.mp3",
        "/snd/blow_.mp3",
        "/snd/kick_ball_.mp3",
        "/snd/lightning.mp3"};

    public static int WIDTH = 320;
    public static int HEIGHT = 240;
    /**
     * Derived once at class initialisation: 240 - 55 = 185, and ALERT_Y = 180. Loading a new
     * HEIGHT does not recompute them; the file sets them through their own keys.
     */
    public static int DEADLINE_Y = HEIGHT - 55;
    public static int ALERT_Y = DEADLINE_Y - 5;
    public static final int[] DOT_TYPE_SIZE;

    static {
        DOT_TYPE_SIZE = new int[]{
                22, 17, 11, 7};
    }

    /**
     * Fixed at (320 - 120) / 4 = 50 from the initial WIDTH. A WIDTH read by load() does not change
     * it.
     */
    public static final int CELL_SIZE = (WIDTH - 120) / 4;

    public static int AIM_LINE_LENGTH = 60;
    public static int AIM_LINE_DOTS = 4;

    public static int SHOW_TIME_DASUPPA = 500;
    public static int SHOW_TIME_ATTACCA = 500;

    public static short PLAYER_MIN_DEVIATION = -80;
    public static short PLAYER_MAX_DEVIATION = 80;
    public static short PLAYER_DEVIATION_STEP = 3;

    public static int NEW_DOTS_STEPS = 10;

    public static int DOTS_SHIFT_DELAY = 1500;

    /**
     * Index order must match loadLevel(): 0 to 8 are WHITE, RED, ORANGE, YELLOW, GREEN, CYAN,
     * BLUE, VIOLET and BLACK, followed by skull, bomb and rainbow.
     */
    public static int[] DOT_TYPE_PROBABILITY = new int[]{
            80, 80, 80, 80, 80, 80, 80, 80,
            80,
            90, // skull
            80, // bomb
            110, // rainbow
    };

    public static int BALL_PRICE = 10;
    public static int BALL_CHANGE_PRICE = 100;
    public static int LEVEL_PRICE = 300;

    public static int PLAYER_SPEED = 9999;

    public static int RAINBOW_DOT_MAX_COUNTER = 2;
    public static int BLOW_MAX_COUNTER = 2;

    public static int DEBUG_LEVEL = 0;

    public GameConfig() {}

    /**
     * Reads "/const.dat" as records of a signed number, a tab and a key name ending at a line
     * break. Known keys overwrite the matching static, and unknown keys are skipped. Returns false
     * on any exception, keeping values already assigned.
     */
    public final boolean load() {
        System.out.println("===== Const.load(): START");
        boolean fin = true;
        int p = 0;
        int r = 0;
        StringBuffer line = new StringBuffer();
        String prefix = "";

        try {
            byte[] tx;
            DataInputStream i;
            // A missing resource yields a null stream, whose use throws and makes the method
            // return false.
            tx = new byte[(i = new DataInputStream(this.getClass().getResourceAsStream(
                    "/const.dat"))).available()];
            i.read(tx, 0, tx.length);
            i.close();
            do {
                line.delete(0, line.length());
                int r1 = 0;
                int ms = 1;
                // Digits accumulate, and a '-' anywhere in the field makes the result negative.
                // Other bytes are ignored, so "-12" and "1-2" both give -12.
                while (p < tx.length && (char) (r = tx[p] & 0xff) != '\t') {
                    if (r >= (int) '0' && r <= (int) '9') {
                        r1 = r1 * 10 + r - (int) '0';
                    } else if (r == (int) '-') {
                        ms = -1;
                    }
                    p++;
                }
                r1 *= ms;
                if (p < tx.length && (char) (r = tx[p] & 0xff) == '\t') {
                    // read the key up to the line end and step over the line break
                    while (true) {
                        p++;
                        if (p >= tx.length) {
                            break;
                        }
                        if ((r = tx[p] & 0xff) == 13 || r == 10) {
                            // Only one break byte is skipped. The LF of a CRLF pair is left in
                            // front of the next number, where the scan ignores it.
                            p++;
                            break;
                        }
                        line.append((char) r);
                    }
                    // now [line] - is prefix
                    // [r1] - value

                    prefix = line.toString();
                    if (prefix.equals("WIDTH")) {
                        WIDTH = r1; continue;
                    }
                    if (prefix.equals("HEIGHT")) {
                        HEIGHT = r1; continue;
                    }
                    if (prefix.equals("PLAYER_SPEED")) {
                        PLAYER_SPEED = r1; continue;
                    }
                    if (prefix.equals("DEADLINE_Y")) {
                        DEADLINE_Y = r1; continue;
                    }
                    if (prefix.equals("ALERT_Y")) {
                        ALERT_Y = r1; continue;
                    }
                    if (prefix.equals("AIM_LINE_LENGTH")) {
                        AIM_LINE_LENGTH = r1; continue;
                    }
                    if (prefix.equals("DOTS_IN_AIM_LINE")) {
                        AIM_LINE_DOTS = r1; continue;
                    }
                    if (prefix.equals("SHOW_TIME_DASUPPA")) {
                        SHOW_TIME_DASUPPA = r1; continue;
                    }
                    if (prefix.equals("SHOW_TIME_ATTACCA")) {
                        SHOW_TIME_ATTACCA = r1; continue;
                    }
                    if (prefix.equals("PLAYER_MIN_ANGLE")) {
                        // The value is cast to short, so numbers outside -32768..32767 wrap.
                        PLAYER_MIN_DEVIATION = (short) r1; continue;
                    }
                    if (prefix.equals("PLAYER_MAX_ANGLE")) {
                        PLAYER_MAX_DEVIATION = (short) r1; continue;
                    }
                    if (prefix.equals("PLAYER_ANGLE_STEP")) {
                        PLAYER_DEVIATION_STEP = (short) r1; continue;
                    }
                    if (prefix.equals("NEXT_BALL_STEPS")) {
                        NEW_DOTS_STEPS = r1; continue;
                    }
                    if (prefix.equals("RAINBOW_BALL_MAX_COUNTER")) {
                        RAINBOW_DOT_MAX_COUNTER = r1; continue;
                    }
                    if (prefix.equals("BLOW_MAX_COUNTER")) {
                        BLOW_MAX_COUNTER = r1; continue;
                    }
                    if (prefix.equals("DEBUG_LEVEL")) {
                        // Stored one below the file value, so a file value of 0 gives -1.
                        DEBUG_LEVEL = r1 - 1; continue;
                    }
                } else {
                    // Trailing bytes with no tab after them end the loop here without error.
                    break;
                }
            } while (p < tx.length);
        } catch (Exception e) {
            System.out.println("Exception: Const(), while reading variables: " + e);
            fin = false;
        }
        System.out.println("===== Const.load(): FINISH " + fin);
        return fin;
    }

    /**
     * Applies "/levels.dat" entries for levels up to gameLevel. Nothing is reset first, so values
     * carry over from earlier calls unless overwritten, including DOT_TYPE_PROBABILITY, which is
     * changed in place.
     */
    public final boolean loadLevel(int gameLevel) {
        System.out.println("===== Const.loadLevel(): START");
        boolean fin = true;
        int p = 0;
        int r = 0;
        StringBuffer line = new StringBuffer();
        String prefix = "";
        int currentLevel = -1;

        try {
            byte[] tx;
            DataInputStream i;
            tx = new byte[(i = new DataInputStream(this.getClass().getResourceAsStream(
                                     "/levels.dat"))).available()];
            i.read(tx, 0, tx.length);
            i.close();
            do {
                line.delete(0, line.length());
                int r1 = 0;
                int ms = 1;
                while (p < tx.length && (char) (r = tx[p] & 0xff) != '\t') {
                    if (r >= (int) '0' && r <= (int) '9') {
                        r1 = r1 * 10 + r - (int) '0';
                    } else if (r == (int) '-') {
                        ms = -1;
                    }
                    p++;
                }
                r1 *= ms;
                if (p < tx.length && (char) (r = tx[p] & 0xff) == '\t') {
                    // read the key up to the line end and step over the line break
                    while (true) {
                        p++;
                        if (p >= tx.length) {
                            break;
                        }
                        if ((r = tx[p] & 0xff) == 13 || r == 10) {
                            p++;
                            break;
                        }
                        line.append((char) r);
                    }
                    // now [line] - is prefix
                    // [r1] - value

                    prefix = line.toString();
                    if (prefix.startsWith("BALL_PRICE_")) {
                        // The level is the two digits right after the key name, so "BALL_PRICE_05"
                        // gives 5. A shorter key throws, which ends the whole load with false and
                        // keeps what was set so far.
                        int level = (prefix.charAt(11) - '0') * 10 + (prefix.charAt(12) - '0');
                        // currentLevel is shared by every key, so an entry applies only if its
                        // level is at or above every entry applied before it and not above
                        // gameLevel. Entries must therefore rise in level across all keys: with
                        // gameLevel 4, entries for levels 01, 03, 02 leave the 02 entry unused.
                        if (level >= currentLevel && level <= gameLevel) {
                            currentLevel = level;
                            BALL_PRICE = r1;
                        }
                        continue;
                    }
                    if (prefix.startsWith("BALL_CHANGE_PRICE_")) {
                        int level = (prefix.charAt(18) - '0') * 10 + (prefix.charAt(19) - '0');
                        if (level >= currentLevel && level <= gameLevel) {
                            currentLevel = level;
                            BALL_CHANGE_PRICE = r1;
                        }
                        continue;
                    }
                    if (prefix.startsWith("BALL_SHIFT_DELAY_")) {
                        int level = (prefix.charAt(17) - '0') * 10 + (prefix.charAt(18) - '0');
                        if (level >= currentLevel && level <= gameLevel) {
                            currentLevel = level;
                            DOTS_SHIFT_DELAY = r1;
                        }
                        continue;
                    }
                    if (prefix.startsWith("LEVEL_PRICE_")) {
                        int level = (prefix.charAt(12) - '0') * 10 + (prefix.charAt(13) - '0');
                        if (level >= currentLevel && level <= gameLevel) {
                            currentLevel = level;
                            LEVEL_PRICE = r1;
                        }
                        continue;
                    }
                    if (prefix.startsWith("BALL_PROBABILITY_")) {
                        int level = (prefix.charAt(17) - '0') * 10 + (prefix.charAt(18) - '0');
                        int indx = -1;
                        // Level digits sit at 17 and 18, and one separator at 19 is skipped, so
                        // "BALL_PROBABILITY_03_RED" sets index 1 for level 3.
                        prefix = prefix.substring(20);
                        if (prefix.equals("WHITE")) {
                            indx = 0;
                        } else if (prefix.equals("RED")) {
                            indx = 1;
                        } else if (prefix.equals("ORANGE")) {
                            indx = 2;
                        } else if (prefix.equals("YELLOW")) {
                            indx = 3;
                        } else if (prefix.equals("GREEN")) {
                            indx = 4;
                        } else if (prefix.equals("CYAN")) {
                            indx = 5;
                        } else if (prefix.equals("BLUE")) {
                            indx = 6;
                        } else if (prefix.equals("VIOLET")) {
                            indx = 7;
                        } else if (prefix.equals("BLACK")) {
                            indx = 8;
                        } else if (prefix.equals("SKULL")) {
                            indx = 9;
                        } else if (prefix.equals("BOMB")) {
                            indx = 10;
                        } else if (prefix.equals("RAINBOW")) {
                            indx = 11;
                        }
                        if (level >= currentLevel && level <= gameLevel) {
                            // An unknown color name gives index -1 and is only logged, and only
                            // when its level is in range.
                            if (indx >= 0 && indx < DOT_TYPE_PROBABILITY.length) {
                                currentLevel = level;
                                DOT_TYPE_PROBABILITY[indx] = r1;
                            } else {
                                System.out.println("unknown color");
                            }
                        }
                        continue;
                    }
                } else {
                    break;
                }
            } while (p < tx.length);
        } catch (Exception e) {
            System.out.println("Exception: Const(), while reading variables: " + e);
            fin = false;
        }
        System.out.println("===== Const.load(): FINISH " + fin);
        return fin;
    }
}
