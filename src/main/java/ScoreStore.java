/*
 * Persists the music and sound-effect flags, language index, start level and a ten-entry
 * high-score table, with a yyyymmdd date per score, as one record in record store "s". load copies
 * the stored settings into AppScreen's static fields; save first copies them back from AppScreen,
 * so both sides agree after either call. Each method opens and closes the store itself, leaving
 * store null between calls. addScore inserts a score in descending order and saves at once.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//=============================================================
// Score and settings storage
//=============================================================

public final class ScoreStore {

  // Game config data --

  private boolean musicEnabled = true;
  private boolean sfxEnabled = true;
  /**
   * -1 holds only until load or save replaces it.
   */
  private short languageIndex = -1;
  protected long[] scores;
  protected String[] scoreDates;
  private int startLevel;
  // Store access --
  private RecordStore store = null;

  // ----------------
  // Public methods
  // ----------------

  // Constructor --
  public ScoreStore() {
    scores = new long[10];
    scoreDates = new String[10];
    load();

  }

  // Load from store --
  protected final boolean load() {
    boolean success = true;
    try {
      // If opening fails, store stays null and load returns false without touching AppScreen.
      store = RecordStore.openRecordStore("s", true);
    } catch (Exception e) { }
    if (store == null) {
      return false;
    }
    try {
      // A new store is filled with defaults and written at once, so record 1 exists for later
      // loads and saves.
      if (store.getNumRecords() == 0) {
        resetScores();
        success = save();
      } else {
        byte[] data;
        // Record 1 is the first ID addRecord gives in a new store; a null record is handled like
        // an empty store.
        if ((data = store.getRecord(1)) != null) {
          ByteArrayInputStream bais;
          DataInputStream dis = new DataInputStream(bais = new ByteArrayInputStream(data));
          // Field order must match save: flag byte (bit 0 music, bit 1 effects), short language,
          // int start level, then per score a long and eight chars.
          byte bits = dis.readByte();
          musicEnabled = (bits & 0x01) != 0;
          sfxEnabled = (bits & 0x02) != 0;
          languageIndex = dis.readShort();
          startLevel = dis.readInt();
          char[] charData = new char[8];
          for (int i = 0; i < scores.length; i++) {
            scores[i] = dis.readLong();
            for (int y = 0; y < 8; y++) {
              charData[y] = dis.readChar();
            }
            // trim removes the space padding that save adds, so an empty date comes back as "".
            scoreDates[i] = new String(charData).trim();
          }
          System.gc();
        } else {
          resetScores();
          success = save();
        }
      }
    } catch (Exception e) {
      // A read failure still closes the store and copies whatever fields were read into AppScreen.
      success = false;
    }
    if (store != null) {
      try {
        store.closeRecordStore();
      } catch (Exception e) { }
    }
    store = null;
    System.gc();
    AppScreen.languageIndex     = languageIndex;
    AppScreen.sfxEnabled        = sfxEnabled;
    AppScreen.musicEnabled      = musicEnabled;
    AppScreen.startLevel        = startLevel;
    return success;
  }

  // Save to store --
  protected final boolean save() {
    boolean success = true;
    languageIndex     = AppScreen.languageIndex;
    sfxEnabled        = AppScreen.sfxEnabled;
    musicEnabled      = AppScreen.musicEnabled;
    // On a first run this stores whatever AppScreen holds at this point, and load then copies
    // those values back.
    startLevel        = AppScreen.startLevel;
    // Open store --
    try {
      store = RecordStore.openRecordStore("s", true);
    } catch (Exception e) { }
    if (store == null) {
      return false;
    }
    // Serialize data --
    ByteArrayOutputStream baos;
    DataOutputStream dos = new DataOutputStream( baos = new ByteArrayOutputStream() );
    try {
      byte bits = 0;
      bits |= (musicEnabled)? 0x01 : 0x00;
      bits |= (sfxEnabled)? 0x02 : 0x00;
      dos.writeByte(bits);
      dos.writeShort(languageIndex);
      dos.writeInt(startLevel);
      for (int i = 0; i < scores.length; i++) {
        dos.writeLong(scores[i]);
        int y = 0;
        // Each entry must be non-null here; load or resetScores fills them. Dates are cut to eight
        // chars and padded with spaces, so each entry takes 8 + 16 bytes and the record is 7 + 10
        // × 24 = 247 bytes.
        int total = scoreDates[i].length();
        if(total > 8) total = 8;
        for (; y < total; y++) {
          dos.writeChar(scoreDates[i].charAt(y));
        }
        for (; y < 8; y++) {
          dos.writeChar(' ');
        }
      }
      byte[] data = baos.toByteArray();
      // Once any record exists, record 1 is overwritten in place.
      if (store.getNumRecords() == 0) {
        store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(1, data, 0, data.length);
      }
    } catch (IOException e) {
      success = false;
    } catch (RecordStoreException e) {
      success = false;
    }
    if (store != null) {
      try {
        store.closeRecordStore();
      } catch (Exception e) { }
    }
    store = null;
    System.gc();
    return success;
  }

  // Set default score values --
  private void resetScores() {
    for (int i = 0; i < scores.length; i++) {
      scores[i] = 0L;
      scoreDates[i] = "";
    }
    startLevel = 0;
  }

  // Add a new score value --
  public final void addScore(long newScore) {
    for (int i = 0; i < scores.length; i++) {
      // The table is kept in descending order, so a score equal to an entry met before any smaller
      // one is ignored, and one smaller than all ten is never added.
      if (newScore == scores[i]) {
        return;
      }
      if (newScore > scores[i]) {
        // Entries from i down shift one place and the last falls off; e.g. 500, 300, 0… plus 400
        // gives 500, 400, 300, 0….
        int j = scores.length - 1;
        while (j > i) {
          scores[j] = scores[j - 1];
          scoreDates[j] = scoreDates[j - 1];
          j--;
        }
        scores[i] = newScore;

        // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", so characters 4–7 are the month
        // name, 8–10 the day and the last four the year.
        String nowDate = new Date().toString();

        String mm = nowDate.substring(4, 7);
        String day = nowDate.substring(8, 10);
        String year = nowDate.substring(nowDate.length() - 4);

        // A name not matched below, which in that format is only "Dec", keeps 12.
        String month = "12";

        if (mm.equals("Jan")) {
          month = "01";
        } else if (mm.equals("Feb")) {
          month = "02";
        } else if (mm.equals("Mar")) {
          month = "03";
        } else if (mm.equals("Apr")) {
          month = "04";
        } else if (mm.equals("May")) {
          month = "05";
        } else if (mm.equals("Jun")) {
          month = "06";
        } else if (mm.equals("Jul")) {
          month = "07";
        } else if (mm.equals("Aug")) {
          month = "08";
        } else if (mm.equals("Sep")) {
          month = "09";
        } else if (mm.equals("Oct")) {
          month = "10";
        } else if (mm.equals("Nov")) {
          month = "11";
        }

        System.out.println("=====================");
        System.out.println("RecStore.addScore(): date is" + nowDate);
        System.out.println("Year: " + year + ", month: " + month + ", day: " + day);
        
        // yyyymmdd is the form HighScores.refresh splits into day, month and year.
        scoreDates[i] = year + month + day;
        System.out.println("scoreTime: " + scoreDates[i]);
        
        save();
        return;
        
      }
    }
  }

}
