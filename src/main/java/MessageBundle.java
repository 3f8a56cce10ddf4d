/*
 * Loads a message resource in which each line holds a number, a tab and a text, and keeps them as
 * parallel key and value arrays. The constructor reads the whole resource, counts lines to size
 * the arrays, then parses each line. getMessage searches keys linearly and returns an empty string
 * when the key is absent. The static loaded flag is set once the constructor finishes, whether or
 * not reading succeeded.
 */
import java.io.DataInputStream;

public final class MessageBundle {

	private byte[] data;

	private String[] values;
	private int[] keys;

	public static boolean loaded = false;

	public MessageBundle(String name) {
		StringBuffer buffer = new StringBuffer();
		try {
			DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(name));
			this.data = new byte[in.available()];
			in.read(this.data, 0, this.data.length);

			in.close();
			int i = 0;
			// One entry per line ending (LF, CR, or CR LF) and one for a last line without one, so
			// the file's line count sets the array size.
			for (int j = 0; j < this.data.length; ++j) {
				char c = (char)(this.data[j] & 0xFF);
				if (c != '\n' && j + 1 < this.data.length && (c != '\r' || this.data[j + 1] == '\n')) continue;
				++i;
			}
			this.keys = new int[i];
			this.values = new String[i];
			i = 0;
			int ptr = 0;
			char c;
			do {
				buffer.delete(0, buffer.length());
				this.keys[i] = 0;
				while (ptr < this.data.length) {
					c = (char)(this.data[ptr] & 0xFF);
					if (c == '\t') break;
					// Non-digit characters before the tab are skipped, so "1a2" gives key 12.
					if (c >= '0' && c <= '9') {
						this.keys[i] = this.keys[i] * 10 + (c - 48);
					}
					++ptr;
				}
				// A line with no tab ends parsing, leaving the remaining slots with key 0 and a
				// null value.
				if (ptr >= this.data.length || (c = (char)(this.data[ptr] & 0xFF)) != '\t') break;
				while (true) {
					if (++ptr >= this.data.length) break;
					c = (char)(this.data[ptr] & 0xFF);
					// A CR ends the value; in a CR LF pair, the next key loop then skips the LF as
					// a non-digit.
					if (c == '\r' || c == '\n') {
						++ptr;
						break;
					}
					// map Windows-1251 Cyrillic bytes to Unicode
					if (c > '\u00bf' && c <= '\u00ff') {
						// For example, byte 0xC0 becomes 0xC0 + 848 = 0x410.
						c = (char)(c + 848);
					} else if (c == '\u00a8') {
						c = (char)(c + 857);
					} else if (c == '\u00b8') {
						c = (char)(c + 921);
					}
					buffer.append(c);
				}
				this.values[i++] = buffer.toString();
			} while (ptr < this.data.length);
		}
		catch (Exception e) {
			System.out.println("Exception: Msg(), while reading messages: " + e);
		}
		loaded = true;
	}

	public final String getMessage(int code) {
		for (int i = 0; i < this.keys.length; ++i) {
			if (this.keys[i] != code) continue;
			return this.values[i];
		}
		return "";
	}

	public final int count() {
		return this.values.length;
	}
}
