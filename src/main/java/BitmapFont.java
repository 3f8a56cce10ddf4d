/*
 * Reads a bitmap font from a resource that holds a case flag, a UTF string of the supported
 * characters, one width byte per character, and then an image with all glyphs side by side.
 * getWithAlpha creates instances, shares them through a static cache keyed by resource name, and
 * can rebuild the glyph image from a given value. layoutText turns a string into glyph indices and
 * passes them with the offsets and widths to BitmapText; measureWidth sums the widths. Both retry
 * the load when the image is missing and return null or -1 if it is still missing.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

	public Image image;
	/**
	 * Index of ' ' in charset, or -1 if it is absent; passed on to BitmapText.
	 */
	private int spaceIndex;
	private short[] offsets;
	private byte[] advances;
	private String charset;
	private int imageHeight;
	private boolean caseSensitive;

	private String resourcePath;
	private int alpha = -1;

	private static Hashtable cache = new Hashtable();

	private BitmapFont(String name, boolean load) {
		this.resourcePath = name;
		if (load) this.load();
		System.out.println("Creating bitmap font " + name);
	}

	private void load() {
		InputStream in = null;
		DataInputStream din = null;
		try {
			if ((in = this.getClass().getResourceAsStream(this.resourcePath)) != null) {
				din = new DataInputStream(in);
				this.caseSensitive = din.readBoolean();
				this.charset = din.readUTF();
				this.spaceIndex = this.charset.indexOf(' ');
				int charCount = this.charset.length();
				this.advances = new byte[charCount];
				this.offsets = new short[charCount];
				short curX = 0;
				for (int i = 0; i < charCount; ++i) {
					byte charWidth = din.readByte();
					this.advances[i] = charWidth;
					this.offsets[i] = curX;
					// Offsets are running sums of the widths: widths 3, 5 and 4 give offsets 0, 3
					// and 8.
					curX = (short)(curX + charWidth);
				}
				// The image is read from the same stream right after the width table, so these
				// reads must follow the file's order.
				this.image = Image.createImage(in);
				this.imageHeight = this.image.getHeight();
				// Cleared only after a full load; a missing resource leaves it set, so a later
				// call can try again.
				this.resourcePath = null;
			}
		}
		catch (IOException ioe) {
			System.out.println("Unable to load bitmap-font [" + this.resourcePath + "]" + ioe);
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException ioe) {
					System.out.println("Unable to close bitmap-font stream" + ioe);
				}
			}
			if (din != null) {
				try {
					din.close();
				}
				catch (IOException ioe) {
					System.out.println("BitMapFont: Unable to close DataInputStream" + ioe);
				}
			}
		}
	}

	public final BitmapText layoutText(String text) {
		if (this.image == null) {
			this.load();
			if (this.image == null) {
				return null;
			}
		}
		if (!this.caseSensitive) {
			text = text.toLowerCase();
		}
		int i;
		int len = text.length();
		int[] charIndeces = new int[len];
		// A newline becomes -2, and a character missing from charset becomes -1, which is what
		// indexOf returns.
		for (i = len - 1; i >= 0; --i) {
			char ch = text.charAt(i);
			if (ch == '\n') {
				charIndeces[i] = -2;
				continue;
			}
			charIndeces[i] = this.charset.indexOf(ch);
		}
		return new BitmapText(this.image, charIndeces, this.offsets, this.advances, this.imageHeight, this.spaceIndex, 1);
	}

	public static BitmapFont getWithAlpha(String name, int alpha, boolean load) {
		BitmapFont font = null;
		if ((font = (BitmapFont)cache.get(name)) == null) {
			font = new BitmapFont(name, true);
			cache.put(name, font);
		}
		// The recolored image replaces the cached one, so every holder of this font sees the
		// change. Storing the value skips the rebuild when the same value is requested again.
		if (font.alpha != alpha) {
			int i;
			int imgLen;
			int w = font.image.getWidth();
			int h = font.image.getHeight();
			int[] argb = new int[imgLen = w * h];
			font.image.getRGB(argb, 0, w, 0, 0, w, h);
			for (i = 0; i < imgLen; ++i) {
				// recolor every pixel, keeping its own alpha
				argb[i] = alpha | (argb[i] >> 24 & 0xFF) << 24;
			}
			font.image = Image.createRGBImage(argb, w, h, true);
			font.alpha = alpha;
		}
		return font;
	}

	public final int measureWidth(String text) {
		if (this.image == null) {
			this.load();
			if (this.image == null) {
				return -1;
			}
		}
		int totalWidth = 0;
		// Unlike layoutText, this does no lowercasing, and characters not in charset add nothing.
		for (int i = 0; i < text.length(); ++i) {
			char ch = text.charAt(i);
			for (int j = 0; j < this.charset.length(); ++j) {
				char ch2 = this.charset.charAt(j);
				if (ch2 != ch) continue;
				totalWidth += this.advances[j];
				break;
			}
		}
		return totalWidth;
	}
}
