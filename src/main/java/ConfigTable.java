/*
 * Holds the game's tunable constants as public static fields with built-in defaults, and
 * overwrites them from two bundled text resources. Each resource line is a number, a tab, then a
 * key name ended by CR or LF. Both load and setLevel parse this format with the same byte loop and
 * assign the number to the field the key selects. load reads global settings from /const.dat,
 * while setLevel reads /levels.dat and applies only entries whose two-digit level does not exceed
 * the requested one. Because every field is static, values set by either call are seen everywhere
 * and stay until a later call changes them.
 */
import java.io.DataInputStream;

public final class ConfigTable {
    /**
     * Parallel arrays: the language code at an index pairs with the id at the same index.
     */
    public static final String[] languageCodes = {"en", "ru"};
    public static final int[] languageIds = {19, 20};
    /**
     * Resource paths held in a fixed order; inserting or removing one shifts the index of every
     * later path.
     */
    public static final String[] soundIds = {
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

    public static int screenWidth = 320;
    public static int screenHeight = 240;
    /**
     * Derived once at class initialisation: 240 - 55 = 185, and warningY = 185 - 5 = 180. load can
     * replace either through DEADLINE_Y or ALERT_Y, but a new HEIGHT does not recompute them.
     */
    public static int criticalY = screenHeight - 55;
    public static int warningY = criticalY - 5;
    public static final int[] ballSizes;

    static {
        // Four sizes, largest first.
        ballSizes = new int[]{
                22, 17, 11, 7};
    }

    /**
     * Final and computed at class initialisation from the default width: (320 - 120) / 4 = 50. A
     * WIDTH read later by load does not change it.
     */
    public static final int labelMargin = (screenWidth - 120) / 4;

    public static int aimLength = 60;
    public static int dotCount = 4;

    public static int introDelay = 500;
    public static int fadeDelay = 500;

    public static short minAngle = -80;
    public static short maxAngle = 80;
    public static short aimStep = 3;

    public static int moveFrameCount = 10;

    public static int dropIntervalStart = 1500;

    /**
     * Twelve weights that setLevel's BALL_PROBABILITY_ keys write by index: WHITE to BLACK at 0 to
     * 8, then SKULL 9, BOMB 10, RAINBOW 11. The array is changed in place, so values persist
     * between setLevel calls.
     */
    public static int[] ballWeights = new int[]{
            80, 80, 80, 80, 80, 80, 80, 80,
            80,
            90, // skull
            80, // bomb
            110, // rainbow
    };

    public static int ballPoints = 10;
    public static int shotCostStart = 100;
    public static int targetBase = 300;

    public static int launchSpeed = 9999;

    public static int animPeriod = 2;
    public static int ceilingPeriod = 2;

    public static int defaultLevel = 0;

    public ConfigTable() {}

    /**
     * Returns true when /const.dat is parsed to its end or to its first line without a tab. Any
     * exception, including a missing resource, is printed and makes it return false, and the
     * fields set before the failure keep their new values.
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
            // The whole resource is read at once into an array sized by available(), then scanned
            // with the index p.
            tx = new byte[(i = new DataInputStream(this.getClass().getResourceAsStream(
                    "/const.dat"))).available()];
            i.read(tx, 0, tx.length);
            i.close();
            do {
                // Each pass parses one line: the value field before the tab, then the key after
                // it.
                line.delete(0, line.length());
                int r1 = 0;
                int ms = 1;
                // Digits accumulate left to right, and a '-' anywhere in the field makes the
                // result negative. Other bytes, such as the LF left over from a CRLF ending, are
                // ignored. Example: "-15" accumulates 15, then 15 * -1 = -15. There is no overflow
                // check, so very long numbers wrap.
                while (p < tx.length && (char) (r = tx[p] & 0xff) != '\t') {
                    if (r >= (int) '0' && r <= (int) '9') {
                        r1 = r1 * 10 + r - (int) '0';
                    } else if (r == (int) '-') {
                        ms = -1;
                    }
                    p++;
                }
                r1 *= ms;
                // No tab before the end of the data means the line has no key, so parsing stops
                // there.
                if (p < tx.length && (char) (r = tx[p] & 0xff) == '\t') {
                    // read the key up to the line end and step over the line break
                    while (true) {
                        p++;
                        if (p >= tx.length) {
                            break;
                        }
                        if ((r = tx[p] & 0xff) == 13 || r == 10) {
                            // Only one of CR or LF is consumed here; with CRLF endings the LF is
                            // skipped as a non-digit by the next value loop.
                            p++;
                            break;
                        }
                        line.append((char) r);
                    }
                    // now [line] - is prefix
                    // [r1] - value

                    prefix = line.toString();
                    // Each match assigns the value and moves on to the next line; keys that match
                    // nothing fall through and are ignored.
                    if (prefix.equals("WIDTH")) {
                        screenWidth = r1; continue;
                    }
                    if (prefix.equals("HEIGHT")) {
                        screenHeight = r1; continue;
                    }
                    if (prefix.equals("PLAYER_SPEED")) {
                        launchSpeed = r1; continue;
                    }
                    if (prefix.equals("DEADLINE_Y")) {
                        criticalY = r1; continue;
                    }
                    if (prefix.equals("ALERT_Y")) {
                        warningY = r1; continue;
                    }
                    if (prefix.equals("AIM_LINE_LENGTH")) {
                        aimLength = r1; continue;
                    }
                    if (prefix.equals("DOTS_IN_AIM_LINE")) {
                        dotCount = r1; continue;
                    }
                    if (prefix.equals("SHOW_TIME_DASUPPA")) {
                        introDelay = r1; continue;
                    }
                    if (prefix.equals("SHOW_TIME_ATTACCA")) {
                        fadeDelay = r1; continue;
                    }
                    if (prefix.equals("PLAYER_MIN_ANGLE")) {
                        // The short casts keep only the low 16 bits of the parsed value.
                        minAngle = (short) r1; continue;
                    }
                    if (prefix.equals("PLAYER_MAX_ANGLE")) {
                        maxAngle = (short) r1; continue;
                    }
                    if (prefix.equals("PLAYER_ANGLE_STEP")) {
                        aimStep = (short) r1; continue;
                    }
                    if (prefix.equals("NEXT_BALL_STEPS")) {
                        moveFrameCount = r1; continue;
                    }
                    if (prefix.equals("RAINBOW_BALL_MAX_COUNTER")) {
                        animPeriod = r1; continue;
                    }
                    if (prefix.equals("BLOW_MAX_COUNTER")) {
                        ceilingPeriod = r1; continue;
                    }
                    if (prefix.equals("DEBUG_LEVEL")) {
                        // The file counts levels from 1 and the field counts from 0, so a value of
                        // 1 stores 0.
                        defaultLevel = r1 - 1; continue;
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

    /**
     * Applies /levels.dat entries for levels up to gameLevel and returns true on a full parse, or
     * false after printing any exception. Fields the file does not set keep their earlier values,
     * including values set by a previous call for another level.
     */
    public final boolean setLevel(int gameLevel) {
        System.out.println("===== Const.loadLevel(): START");
        boolean fin = true;
        int p = 0;
        int r = 0;
        StringBuffer line = new StringBuffer();
        String prefix = "";
        // Shared by all keys: an entry is applied only if its level is not below that of the last
        // applied entry of any key, so the outcome depends on entry order. Example with gameLevel
        // 5: BALL_PRICE_03 applies, BALL_PRICE_07 is skipped, and BALL_PRICE_05 applies. A later
        // BALL_CHANGE_PRICE_04 is then skipped because 4 < 5.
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
                        // The two characters right after the 11-character prefix give the level,
                        // so "BALL_PRICE_03" gives 0 * 10 + 3 = 3. A key shorter than 13
                        // characters throws, which ends the parse with false.
                        int level = (prefix.charAt(11) - '0') * 10 + (prefix.charAt(12) - '0');
                        if (level >= currentLevel && level <= gameLevel) {
                            currentLevel = level;
                            ballPoints = r1;
                        }
                        continue;
                    }
                    if (prefix.startsWith("BALL_CHANGE_PRICE_")) {
                        int level = (prefix.charAt(18) - '0') * 10 + (prefix.charAt(19) - '0');
                        if (level >= currentLevel && level <= gameLevel) {
                            currentLevel = level;
                            shotCostStart = r1;
                        }
                        continue;
                    }
                    if (prefix.startsWith("BALL_SHIFT_DELAY_")) {
                        int level = (prefix.charAt(17) - '0') * 10 + (prefix.charAt(18) - '0');
                        if (level >= currentLevel && level <= gameLevel) {
                            currentLevel = level;
                            dropIntervalStart = r1;
                        }
                        continue;
                    }
                    if (prefix.startsWith("LEVEL_PRICE_")) {
                        int level = (prefix.charAt(12) - '0') * 10 + (prefix.charAt(13) - '0');
                        if (level >= currentLevel && level <= gameLevel) {
                            currentLevel = level;
                            targetBase = r1;
                        }
                        continue;
                    }
                    if (prefix.startsWith("BALL_PROBABILITY_")) {
                        int level = (prefix.charAt(17) - '0') * 10 + (prefix.charAt(18) - '0');
                        int indx = -1;
                        // The character at index 19 is skipped as a separator, so
                        // "BALL_PROBABILITY_02_RED" yields level 2 and the name "RED", index 1.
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
                            // An unknown name leaves indx at -1. It is reported only when its
                            // level is in range, and it does not move currentLevel.
                            if (indx >= 0 && indx < ballWeights.length) {
                                currentLevel = level;
                                ballWeights[indx] = r1;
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
