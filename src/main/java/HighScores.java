/*
 * Shows a ten-row high-score table on the paper image with one selectable item, labelled by
 * message 23. Rank labels 1 to 10 are built in the constructor, the headers and item label in
 * loadLabels (called from initialize), and the score and date labels in refresh from Main.rs, so
 * initialize and refresh must both run before paint. paint draws the title header, the item, a row
 * of column headers and then the ten rows, stepping down by each rank label's height.
 */
import javax.microedition.lcdui.Graphics;

// High-scores screen --

public final class HighScores extends MenuScreen {

  // Item list --

  private static final short[] initialIds = {
    11
  };
  /**
   * labelIds[i] is the message id shown for item i.
   */
  private static final short[] labelIds = {
    23
  };
  private BitmapText itemLabel;

  private BitmapText nameHeader;
  private BitmapText pointsHeader;
  private BitmapText timeHeader;
  private BitmapText dateHeader;
  private BitmapText[] rankLabels;
  private BitmapText[] scoreLabels;
  private BitmapText[] dateLabels;
  /**
   * Font file for the title header and the item drawn by drawItem; the other labels use
   * /augusta_two_26.bmf.
   */
  private String fontPath = "/augusta_two_36.bmf";

  // ----------------
  // Public methods
  // ----------------

  // Constructor --

  public HighScores(AppScreen appScreen0, int width, int height) {

    super(appScreen0, width, height);

    itemIds = initialIds;
    itemCount = itemIds.length;

    // Fixed at ten rows, matching the ten entries that refresh and paint walk through.
    rankLabels = new BitmapText[10];
    scoreLabels = new BitmapText[10];
    dateLabels = new BitmapText[10];

    for (int i = 0; i < 10; i++) {
      // Rank text is i + 1, so rows read 1 to 10; LEFT alignment makes paint's x the left end of
      // each number.
      rankLabels[i] = BitmapFont.getWithAlpha("/augusta_two_26.bmf",
              0x2F2215, true).layoutText((i + 1) + "");
      rankLabels[i].layout(width, width, 0, Graphics.LEFT);
    }

    setSoftKeys((short) 11, (short) -1);

  }

  // Initialize the item set --

  public final short initialize() {
    System.out.println("Scores.initialize(): START");

    
    // loadLabels has to run before the rectangle is set, because the row position and height come
    // from itemLabel.
    menuRects = new int[itemCount][6];
    loadLabels();
    // The item starts 40 px inside the paper's left edge, taking the paper as centred in appWidth.
    menuRects[0][0] = (observer.offsetX
            + (observer.appWidth - observer.gameScreen.paperBig
            .getWidth()) / 2) + 40;
    // The label's bottom lies 40 px above the paper's bottom edge; e.g. offsetY 0, appHeight 480,
    // paper 400 and label 30 give 480 - 40 - 30 - 40 = 370.
    menuRects[0][1] = (observer.offsetY
            + observer.appHeight
            - ((observer.appHeight - observer.gameScreen.paperBig
            .getHeight()) / 2) - itemLabel.getHeight()) - 40;
    menuRects[0][2] = menuRects[0][0];
    menuRects[0][3] = menuRects[0][1];
    menuRects[0][4] = width;
    menuRects[0][5] = itemLabel.getHeight();
    
    System.out.println("Scores.initialize(): FINISH");
    return 1;
  }

  // Load the item label and the column header labels --

  public final void loadLabels() {
    
    itemLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215,
            true).layoutText(observer.messages.getMessage(labelIds[0]));
    // The first bound applies only to the first glyph and the second, here appHeight, to all later
    // glyphs, so only text wider than these wraps.
    itemLabel.layout(observer.appWidth, observer.appHeight, 0,
            Graphics.LEFT);

    // Only the title header uses fontPath and green; HCENTER means paint passes its centre x.
    nameHeader = BitmapFont.getWithAlpha(fontPath, 0x1F6500, true)
            .layoutText(observer.messages.getMessage(3));
    nameHeader.layout(observer.appWidth, observer.appHeight, 0,
            Graphics.HCENTER);

    // The three column headers share red text and HCENTER, so each is centred on its column's x in
    // paint.
    pointsHeader = BitmapFont.getWithAlpha("/augusta_two_26.bmf",
            0xC80000, true)
            .layoutText(observer.messages.getMessage(39));
    pointsHeader.layout(observer.appWidth, observer.appHeight, 0,
            Graphics.HCENTER);

    timeHeader = BitmapFont.getWithAlpha("/augusta_two_26.bmf",
            0xC80000, true)
            .layoutText(observer.messages.getMessage(40));
    timeHeader.layout(observer.appWidth, observer.appHeight, 0,
            Graphics.HCENTER);

    dateHeader = BitmapFont.getWithAlpha("/augusta_two_26.bmf",
            0xC80000, true)
            .layoutText(observer.messages.getMessage(41));
    dateHeader.layout(observer.appWidth, observer.appHeight, 0,
            Graphics.HCENTER);

  }

  // Rebuild the score and date labels from the stored scores --
  public final void refresh() {
    System.out.println("Scores.refresh(): START");
    // Both label arrays start empty and are only filled here, so paint needs a prior call.
    for (int i = 0; i < 10; i++) {
      System.out.println("Scores.refresh(): 10 " + i);
      // A zero or negative score counts as an empty slot and shows a dash placeholder.
      if (Main.rs.scores[i] > 0) {
        scoreLabels[i] = BitmapFont.getWithAlpha("/augusta_two_26.bmf",
                0x2F2215, true)
                .layoutText((Main.rs.scores[i]) + "");
        System.out.println("Scores.refresh(): score[" + i + "]: ["
                + Main.rs.scores[i] + "]");
      } else {
        scoreLabels[i] = BitmapFont.getWithAlpha("/augusta_two_26.bmf",
                0x2F2215, true)
                .layoutText("-------");
        System.out.println("Scores.refresh(): score[" + i + "]: [-------]"
                + Main.rs.scores[i]);
      }
      System.out.println("Scores.refresh(): 20 " + i);
      // HCENTER centres the score on the column x, tx, that paint passes.
      scoreLabels[i].layout(observer.appWidth, observer.appHeight, 0,
              Graphics.HCENTER);
      System.out.println("Scores.refresh(): 30 " + i);
      // Dates shorter than eight characters, such as the empty string a fresh store holds, get the
      // placeholder.
      if (Main.rs.scoreDates[i] == null
              || Main.rs.scoreDates[i].length() < 8) {
        dateLabels[i] = BitmapFont.getWithAlpha("/augusta_two_26.bmf",
                0x2F2215, true)
                .layoutText("--.--.----");
        System.out.println("Scores.refresh(): date[" + i + "]: [--.--.----]");
      } else {
        // Stored as yyyymmdd; language 1 shows day first, others month first
        if (observer.languageIndex == 1) {
          System.out.println("Scores.refresh(): 40 " + i);
          // substring(6) takes everything after the month digits, so yyyymmdd becomes dd.mm.yyyy
          // here and mm.dd.yyyy in the other branch.
          dateLabels[i] = BitmapFont.getWithAlpha("/augusta_two_26.bmf",
                  0x2F2215, true)
                  .layoutText(Main.rs.scoreDates[i].substring(6) + "."
                  + Main.rs.scoreDates[i].substring(4, 6) + "."
                  + Main.rs.scoreDates[i].substring(0, 4) + "");
          System.out.println("Scores.refresh(): 50 " + i);
          System.out.println("Scores.refresh(): date[" + i + "]: ["
                  + Main.rs.scoreDates[i].substring(6) + "."
                  + Main.rs.scoreDates[i].substring(4, 6) + "."
                  + Main.rs.scoreDates[i].substring(0, 4) + "]");
        } else {
          System.out.println("Scores.refresh(): 60 " + i);
          dateLabels[i] = BitmapFont.getWithAlpha("/augusta_two_26.bmf",
                  0x2F2215, true)
                  .layoutText(Main.rs.scoreDates[i].substring(4, 6) + "."
                  + Main.rs.scoreDates[i].substring(6) + "."
                  + Main.rs.scoreDates[i].substring(0, 4) + "");
          System.out.println("Scores.refresh(): 70 " + i);
          System.out.println("Scores.refresh(): date[" + i + "]: ["
                  + Main.rs.scoreDates[i].substring(4, 6) + "."
                  + Main.rs.scoreDates[i].substring(6) + "."
                  + Main.rs.scoreDates[i].substring(0, 4) + "]");
        }
        System.out.println("Scores.refresh(): 80 " + i);
      }

      dateLabels[i].layout(observer.appWidth, observer.appHeight, 0,
              Graphics.HCENTER);
      System.out.println("Scores.refresh(): 90 " + i);
    }
    System.out.println("Scores.refresh(): FINISH");
  }

  // Callback to draw the given item --

  public final void drawItem(Graphics g, int cursorIndex) {

    boolean selected = (cursorIndex == selectedIndex);
    int clr = (selected ? 0xC80000 : 0x62553D);
    itemLabel = BitmapFont.getWithAlpha(fontPath, clr, true).layoutText(observer.messages.getMessage(labelIds[cursorIndex]));
    itemLabel.layout(observer.appWidth, observer.appWidth, 0,
            Graphics.LEFT);
    itemLabel.draw(menuRects[cursorIndex][2], menuRects[cursorIndex][3], g);

  }

  // Paint the screen --

  public final void paint(Graphics g) {

    g.setClip(observer.offsetX, observer.offsetY, width, height);

    g.setColor(0x000000);
    g.fillRect(observer.offsetX, observer.offsetY, width,
            height);
    // The HCENTER|VCENTER anchor makes (offsetX + centerX, offsetY + centerY) the centre of the
    // paper image.
    g.drawImage(observer.gameScreen.paperBig, observer.offsetX
            + centerX, observer.offsetY + centerY, Graphics.HCENTER
            | Graphics.VCENTER);

    int sx = observer.offsetX + centerX;
    // The header top sits 10 px below the paper's top edge, since paint centres the paper in the
    // screen height.
    int sy = observer.offsetY
            + ((height - observer.gameScreen.paperBig.getHeight()) / 2) + 10;

    // nameHeader is HCENTER, so sx is the centre of its text.
    nameHeader.draw(sx, sy, g);

    for (int index = 0; index < itemIds.length; index++) {
      drawItem(g, index);
    }

    sy += nameHeader.getHeight() + 5;
    // The rank column starts 80 px inside the paper's left edge; scores are centred 160 px and
    // dates 380 px further right.
    sx = observer.offsetX + centerX
            - observer.gameScreen.paperBig.getWidth() / 2 + 80;
    int tx = sx + 160;
    int dx = tx + 220;

    pointsHeader.draw(sx, sy, g);
    timeHeader.draw(tx, sy, g);
    dateHeader.draw(dx, sy, g);

    sy += pointsHeader.getHeight() + 5;

    for (int i = 0; i < 10; i++) {
      rankLabels[i].draw(sx, sy, g);
      scoreLabels[i].draw(tx, sy, g);
      dateLabels[i].draw(dx, sy, g);
      // Rows have no gap; each steps down by its rank label's height, which after layout is
      // lineCount times the font line height.
      sy += rankLabels[i].getHeight();
    }

  }

}
