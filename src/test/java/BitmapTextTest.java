/*
 * Checks BitmapText wrapping with a three-glyph font, calling layout again on the same text to see
 * getWidth and getHeight follow each new bound.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class BitmapTextTest {
    // A font of three glyphs: space (3 px, the break character), 'a' and 'b' (5 px each), 10 high.
    private static final short[] OFFSETS = {0, 3, 8};
    private static final byte[] WIDTHS = {3, 5, 5};

    private static BitmapText text(int... codes) {
        return new BitmapText(null, codes, OFFSETS, WIDTHS, 10, 0, 1);
    }

    @Test
    public void wrapsAtTheLastSpaceThatFitsAndUnwrapsOnAWiderLayout() {
        BitmapText t = text(1, 2, 0, 1, 2, 0, 1, 2); // "ab ab ab"
        assertEquals(36, t.getWidth());
        // 5+5+3+5+5+3+5+5 gives 36 unwrapped; "ab ab" is 23 and fits 25, but a third word would
        // not.
        t.layout(25, 25, 0, Graphics.LEFT);
        assertEquals(23, t.getWidth());
        assertEquals(20, t.getHeight());
        // Only "ab" (10 px) fits 12, so each word gets its own line.
        t.layout(12, 12, 0, Graphics.LEFT);
        assertEquals(10, t.getWidth());
        assertEquals(30, t.getHeight());
        t.layout(100, 100, 0, Graphics.HCENTER);
        assertEquals(36, t.getWidth());
        assertEquals(10, t.getHeight());
    }

    @Test
    public void keepsAWordWiderThanTheBoundAndExplicitLineBreaks() {
        BitmapText word = text(1, 1, 1, 1);
        // Four 5 px glyphs with no space make 20 px, kept whole on one line despite the bound of
        // 8.
        word.layout(8, 8, 0, Graphics.LEFT);
        assertEquals(20, word.getWidth());
        assertEquals(10, word.getHeight());

        BitmapText lines = text(1, -2, 2, 2, -1);
        assertEquals(21, lines.getHeight());
        lines.layout(100, 100, 0, Graphics.LEFT);
        assertEquals(10, lines.getWidth());
        assertEquals(20, lines.getHeight());
    }
}
