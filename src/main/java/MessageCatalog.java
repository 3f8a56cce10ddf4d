/*
 * Loads a tab-separated message table from a classpath resource into parallel arrays of numeric
 * codes and texts, then answers lookups by code. The constructor reads the whole resource, counts
 * line endings to size the arrays, and parses each line as digits, a tab, and single-byte text
 * widened to Unicode. It sets the static ready flag when it finishes, including after a failure.
 */
import java.io.DataInputStream;

public final class MessageCatalog {
    private byte[] data;
    private int[] codes;
    private String[] texts;
    public static boolean ready;

    static {
        ready = false;
    }

    public MessageCatalog(String resource) {
        StringBuffer buffer = new StringBuffer();
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(resource));
            data = new byte[in.available()];
            in.read(data, 0, data.length);
            in.close();

            int i;
            int entries = 0;
            for (i = 0; i < data.length; i++) {
                // The i + 1 == data.length test comes first, so data[i + 1] is never read past the
                // end.
                if ((char) (data[i] & 255) == '\n' || i + 1 == data.length || (data[i] == '\r' && data[i + 1] != '\n')) {
                    entries++;
                }
            }
            // One slot per line ending (LF, CR, or CR LF), and one for a last line without one.
            codes = new int[entries];
            texts = new String[entries];

            int entryIndex = 0;
            i = 0;
            while (true) {
                buffer.delete(0, buffer.length());
                codes[entryIndex] = 0;
                while (i < data.length) {
                    int b = data[i] & 255;
                    if ((char) b == '\t') {
                        break;
                    }
                    // Non-digit bytes before the tab are skipped, so "4x2\tHi" yields code 42.
                    if (b >= 48 && b <= 57) {
                        codes[entryIndex] = (codes[entryIndex] * 10) + (b - 48);
                    }
                    i++;
                }
                // Parsing stops at a line lacking a tab, and later slots keep code 0 and a null
                // text.
                if (i >= data.length || (char) (data[i] & 255) != '\t') {
                    break;
                }
                i++;
                while (i < data.length) {
                    int b = data[i] & 255;
                    if (b == 13 || b == 10) {
                        // After CR LF the LF is left for the next pass, where the code loop skips
                        // it as a non-digit.
                        i++;
                        break;
                    }
                    // Windows-1251 Cyrillic bytes to Unicode
                    char ch = (char) b;
                    if (ch > 0xbf && ch <= 0xff) {
                        // For example, byte 0xC0 (192) becomes 192 + 848 = 1040, which is U+0410.
                        ch = (char) (ch + 848);
                    } else if (ch == 168) {
                        ch = (char) (ch + 857);
                    } else if (ch == 184) {
                        ch = (char) (ch + 921);
                    }
                    buffer.append(ch);
                    i++;
                }
                texts[entryIndex] = buffer.toString();
                entryIndex++;
                if (i >= data.length) {
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("Exception: Msg(), while reading messages: " + e);
        }
        ready = true;
    }

    public final String getMessage(int key) {
        // A linear scan where the first entry with a matching code wins, and an unknown code gives
        // an empty string.
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == key) {
                return texts[i];
            }
        }
        return "";
    }

    public final int getCount() {
        // Counts allocated slots, including any left unfilled.
        return texts.length;
    }
}
