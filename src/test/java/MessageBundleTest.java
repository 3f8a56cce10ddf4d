/*
 * Loads the message files and checks lookups by index, Windows-1251 text, CRLF line endings and
 * empty texts.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageBundleTest {
    @Test
    public void readsEveryLineOfTheMessageFiles() {
        MessageBundle en = new MessageBundle("/en.msg");
        // count() is 49 while index 54 still returns a text, so indices act as keys and not as
        // positions.
        assertEquals(49, en.count());
        assertEquals("Loading...", en.getMessage(0));
        assertEquals("Level ", en.getMessage(11));
        assertEquals("The artists", en.getMessage(54));
        // An index with no text returns an empty string.
        assertEquals("", en.getMessage(4));
    }

    @Test
    public void decodesWindows1251() {
        MessageBundle ru = new MessageBundle("/ru.msg");
        assertEquals("Русский", ru.getMessage(20));
        assertEquals("Начать новую игру? Сохранённая игра будет потеряна.", ru.getMessage(48));
    }

    @Test
    public void takesCrLfEndingsAndEmptyTextsAndTheFirstOfTwoKeys() {
        // This file has three entries; index 2 has empty text, and index 1 must not keep a
        // trailing carriage return.
        MessageBundle m = new MessageBundle("/crlf.msg");
        assertEquals(3, m.count());
        assertEquals("One", m.getMessage(1));
        assertEquals("", m.getMessage(2));
    }
}
