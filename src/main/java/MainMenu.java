/*
 * Main menu of six items listed down the paper image, three of which show a current setting after
 * their label. initialize must run before paint: it places the rows and sets the wrap width. paint
 * draws the background, paper and title message 5, then each item via drawItem, which rebuilds its
 * label in red when selected and brown otherwise.
 */
import javax.microedition.lcdui.Graphics;

// Main menu screen --

public final class MainMenu extends MenuScreen {

  // Item list --

  private static final short[] initialIds = { 
    13, 6, 9, 10, 14, 11
  };
  /**
   * Message id per item; drawItem switches on these ids rather than on the item index.
   */
  private static final short[] labelIds = {
    21, 13, 14, 15, 18, 23
  };
  private BitmapText itemLabel;
  private int menuY = 0;
  /**
   * Wrap width used until initialize sets it from the paper width.
   */
  private int menuWidth = 320;
  private String fontPath = "/augusta_two_36.bmf";

  // ----------------
  // Public methods
  // ----------------

  // Constructor --

  public MainMenu(AppScreen appScreen0, int width, int height) {

    super(appScreen0, width, height);

    itemIds = initialIds;
    itemCount = itemIds.length;

  }

  // Initialize the item set --

  public final short initialize() {


    // The first row starts 100 px below the paper's top edge, the paper being centred in the
    // screen height by paint.
    menuY = observer.offsetY + (height - observer.gameScreen.paperBig.getHeight())/2 + 100;
    menuWidth = observer.gameScreen.paperBig.getWidth() - 10;

    menuRects = new int[itemCount][6];

    int sy = menuY;

    itemLabel = BitmapFont.getWithAlpha(fontPath,
            0x2F2215, true)
            .layoutText(observer.messages.getMessage(labelIds[0]));

    for (int i = 0; i < menuRects.length; i++) {
      System.out.println("Create menuRects[" + i + "]...");
      menuRects[i][0] = observer.offsetX;
      menuRects[i][1] = sy;
      menuRects[i][2] = menuRects[i][0];
      menuRects[i][3] = menuRects[i][1];
      menuRects[i][4] = width;
      // Every row takes the first label's height; with height 36 each row starts 46 px below the
      // previous one because of the 10 px gap.
      menuRects[i][5] = itemLabel.getHeight();
      sy += menuRects[i][5] + 10;
      System.out.println("Ok.");
    }

    return 1;

  }

  // Callback to draw the given item --

  public final void drawItem(Graphics g, int cursorIndex) {

    boolean selected = (cursorIndex == selectedIndex);
    int clr = (selected ? 0xC80000 : 0x62553D);
    int sy = menuRects[cursorIndex][3];
    String text;
    switch (labelIds[cursorIndex]) {
      case 14:
        // Labels 14 and 15 get message 16 or 17 appended, depending on the music or sound-effect
        // flag.
        text = observer.messages.getMessage(labelIds[cursorIndex])
                + ": "
                + (observer.musicEnabled ? observer.messages
                .getMessage(16) : observer.messages
                .getMessage(17));
        break;
      case 15:
        text = observer.messages.getMessage(labelIds[cursorIndex])
                + ": "
                + (observer.sfxEnabled ? observer.messages
                .getMessage(16) : observer.messages
                .getMessage(17));
        break;
      case 18:
        // Label 18 appends the name of the current language, looked up by languageIndex in
        // ConfigTable.languageIds.
        text = observer.messages.getMessage(labelIds[cursorIndex])
                + ": "
                + observer.messages
                        .getMessage(ConfigTable.languageIds[observer.languageIndex]);
        break;
      default:
        text = observer.messages.getMessage(labelIds[cursorIndex]);
        break;
    }
    itemLabel = BitmapFont.getWithAlpha(fontPath, clr, true).layoutText(text);
    itemLabel.layout(menuWidth, menuWidth, 0, Graphics.HCENTER);
    // Rows span width from offsetX, so [2] + [4]/2 is the row's centre, which HCENTER treats as
    // the centre of each line.
    itemLabel.draw(menuRects[cursorIndex][2] + menuRects[cursorIndex][4]/2, sy, g);

  }

  // Paint the screen --

  public final void paint(Graphics g) {

    g.setClip(observer.offsetX, observer.offsetY, width, height);

    g.setColor(0x000000);
    g.fillRect(observer.offsetX, observer.offsetY, width,
            height);
    g.drawImage(observer.gameScreen.paperBig, observer.offsetX
            + centerX, observer.offsetY + centerY, Graphics.HCENTER
            | Graphics.VCENTER);

    itemLabel = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 0x2F2215, true).layoutText(observer.messages.getMessage(5));
    itemLabel.layout(menuWidth, menuWidth, 0, Graphics.HCENTER);
    itemLabel.draw(observer.offsetX + centerX , observer.offsetY
            + (height - observer.gameScreen.paperBig.getHeight())/2 + 10, g);
    
    for (int index = 0; index < itemIds.length; index++) {
      drawItem(g, index);
    }

  }


}
