import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//=============================================================
// Text composition for a bitmap font
//=============================================================

public final class BitmapText {

  // Reference to source image --
  public Image image;

  // Constants and caching values --
  private final short[] xOffsets;
  private final byte[] advances;
  private final byte[] charWidths;
  private final int breakChar;
  private final int lineHeight;
  private final int[] codes;

  // Amount of vertical spacing between lines --
  private int lineSpacing;
  // Current mode of line-alignment --
  private int alignment;
  // Current width of each line --
  private short[] lineWidths;
  // Current overall width, height and total line count --
  private int width;
  private int height;
  private int lineCount;

  // ---------------------
  // Constructor / helper
  // ---------------------
  public BitmapText(Image image0, int[] codeTable, short[] xTable,
          byte[] widthTable, int charHeight, int breakIndex, int specialBase) {
    image = image0;
    codes = codeTable;
    charWidths = widthTable;
    breakChar = breakIndex;
    lineWidths = new short[20];
    lineSpacing = 1;
    // Collect source offsets and advances per glyph; code -1 is
    // skipped and code -2 starts a new line --
    xOffsets = new short[codeTable.length];
    advances = new byte[codeTable.length];
    short wl = 0;
    short wr = 0;
    short li = 0;
    for (int k = 0; k < codeTable.length; k++) {
      int code = codeTable[k];
      if (code == -1) {
        continue;
      }
      if (code != -2) {
        xOffsets[k] = xTable[code];
        byte w = widthTable[code];
        advances[k] = w;
        wr += w;
        continue;
      }
      // Wrap up current line --
      if (wr > wl) {
        wl = wr;
      }
      lineWidths[li] = wr;
      wr = 0;
      // draw reads advances as unsigned, so -2 becomes 254. Any value of 0x80 or more starts a new
      // line, which means glyph widths must stay below 128.
      advances[k] = -2;
      li++;
      if (li >= lineWidths.length) {
        lineWidths = growArray(lineWidths, (byte) 10);
      }
    }
    lineWidths[li] = wr;
    if (wr > wl) {
      wl = wr;
    }
    lineCount = (li + 1);
    // Counts a 1-pixel gap between lines: 3 lines of height 20 give 62. layout later resets this
    // to lineCount * lineHeight.
    height = lineCount * (charHeight + 1) - 1;
    width = wl;
    lineHeight = charHeight;
  }

  // ---------------
  // Public methods
  // ---------------
  // Draw the composed sequence of glyphs --
  public final void draw(int x, int y, Graphics g) {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    int clipEnd = clipX + clipW;
    int x0 = x;
    boolean alignR = alignment == Graphics.RIGHT;
    boolean alignC = alignment == Graphics.HCENTER;
    if (alignC) {
      x = x0 - lineWidths[0] / 2;
    } else if (alignR) {
      x = x0 - lineWidths[0];
    }
    int wi = 0;
    for (int k = 0; k < xOffsets.length; k++) {
      // A zero advance (code -1) draws nothing. -3 wrap marks, like -2, count as line breaks.
      int len = advances[k] & 0xFF;
      if (len == 0) {
        continue;
      }
      // Negative advances mark line breaks --
      if (len >= 0x80) {
        wi++;
        if (alignC) {
          x = x0 - lineWidths[wi] / 2;
        } else if (alignR) {
          x = x0 - lineWidths[wi];
        } else {
          x = x0;
        }
        y += lineHeight + lineSpacing;
        continue;
      }
      if (x < clipEnd) {
        // Clipping to the glyph cell lets the whole strip image be drawn at x - xOffsets[k],
        // showing only this glyph.
        g.clipRect(x, y, len, lineHeight);
        g.drawImage(image, x - xOffsets[k], y, Graphics.LEFT | Graphics.TOP);
        x += len;
        g.setClip(clipX, clipY, clipW, clipH);
      }
    }
  }

  // Retrieve the total width of the composed image --
  public final int getWidth() {
    return width;
  }

  // Retrieve the total height of the composed image --
  public final int getHeight() {
    return height;
  }

  // Line-wrapping methods --
  //-------------------------
  // Sets the alignment and re-wraps the text at break characters
  // wherever a line grows wider than the bound. The first width
  // applies to the first glyph only, the second one to all later
  // glyphs. Explicit line breaks are always kept.
  public final void layout(int boundWidth, int laterWidth, int xSpread,
          int alignment0) {
    alignment = alignment0;
    lineSpacing = 0;
    short curWidth = 0;
    short maxWidth = 0;
    int hlb = -1;
    short wlb = 0;
    int li = 0;
    int ls = 0;
    for (int k = 0; k < advances.length; k++) {
      byte v = advances[k];
      // A break character wrapped in an earlier layout gets its width back, so every call wraps
      // from scratch.
      if (v == -3) {
        v = charWidths[codes[k]];
        advances[k] = v;
      } else {
        if (v == -2) {
          lineWidths[li] = curWidth;
          if (curWidth > maxWidth) {
            maxWidth = curWidth;
          }
          ls = k + 1;
          li++;
          if (li >= lineWidths.length) {
            lineWidths = growArray(lineWidths, (byte) 10);
          }
          curWidth = 0;
          continue;
        }
      }
      int ch = codes[k];
      if (ch == breakChar && ch >= 0) {
        hlb = k;
        wlb = curWidth;
      }
      curWidth += v;
      if (curWidth > boundWidth) {
        // A line wraps only at a break character found after the line start. Otherwise it is left
        // wider than the bound.
        if (hlb > ls) {
          advances[hlb] = -3;
          ls = hlb + 1;
          lineWidths[li] = wlb;
          if (wlb > maxWidth) {
            maxWidth = wlb;
          }
          // Keeps the width of the glyphs after the break. With curWidth 130, wlb 100 and a break
          // char 5 wide, this leaves 25.
          curWidth -= wlb + charWidths[breakChar];
          li++;
          if (li >= lineWidths.length) {
            lineWidths = growArray(lineWidths, (byte) 10);
          }
        }
      }
      boundWidth = laterWidth;
    }
    lineWidths[li] = curWidth;
    if (curWidth > maxWidth) {
      maxWidth = curWidth;
    }
    lineCount = li + 1;
    width = maxWidth;
    height = lineCount * lineHeight;
  }

  // ----------------
  // Helper methods
  // ----------------
  // Array helper --
  private static short[] growArray(short[] src, byte align) {
    // Always grows by 10, whatever align is.
    short[] dst = new short[src.length + 10];
    System.arraycopy(src, 0, dst, 0, src.length);
    return dst;
  }
}
