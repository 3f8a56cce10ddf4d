/*
 * Shows a yes/no confirmation screen: paint fills the screen black, draws the large paper image
 * centred, prints message 48 wrapped and centred on it, then draws both answer labels through
 * drawItem. initialize must run before paint, because it builds menuRects, whose six ints per item
 * hold the draw point (0,1), the area start (2,3) and the area width and height (4,5). Both
 * answers sit on one row near the paper's bottom, the first left-aligned and the second
 * right-aligned.
 */
import javax.microedition.lcdui.Graphics;

// Yes/no confirmation dialog

public final class ConfirmDialog extends MenuScreen {

  // Item list --

  private static final short[] initialIds = {
    4, 11
  };
  private static final short[] labelIds = { 
    49, 50 
  };
  private BitmapText itemLabel;

  // ----------------
  // Public methods
  // ----------------

  // Constructor --

  public ConfirmDialog(AppScreen appScreen0, int width, int height) {

    super(appScreen0, width, height);

    itemIds = initialIds;
    itemCount = itemIds.length;
    setSoftKeys((short) 4, (short) 11);
    

  }

  // Initialize the item set --

  public final short initialize() {


    // One row of six ints per item; there are two items, taken from initialIds.
    menuRects = new int[itemCount][6];

    // This label is only measured here: its height sizes both item areas and places the row, and
    // drawItem and paint replace it later.
    itemLabel = BitmapFont.getWithAlpha("/augusta_two_36.bmf",
            0x2F2215, true)
            .layoutText(observer.messages.getMessage(labelIds[0]));

    // The row top is the label height plus 20 px above the paper's bottom edge, taking the paper
    // as centred in appHeight; e.g. offsetY 0, appHeight 480, paper 400 and label 30 give 440 - 30
    // - 20 = 390.
    int y =( observer.offsetY + (observer.appHeight + observer.gameScreen.paperBig.getHeight())/2 - itemLabel.getHeight() - 20);
    menuRects[0][0] = observer.offsetX + 40;
    menuRects[0][1] = y;
    menuRects[0][2] = menuRects[0][0];
    menuRects[0][3] = menuRects[0][1];
    menuRects[0][4] = centerX;
    menuRects[0][5] = itemLabel.getHeight();

    // The second answer's right end lies 40 px inside the paper's right edge, since paint centres
    // the paper on offsetX + centerX.
    menuRects[1][0] = observer.offsetX + centerX + observer.gameScreen.paperBig.getWidth()/2 - 40;
    menuRects[1][1] = y;
    menuRects[1][4] = centerX;
    menuRects[1][5] = itemLabel.getHeight();
    // Item 1 is right-aligned and ends at x, so its area starts centerX to the left of x.
    menuRects[1][2] = menuRects[1][0]-menuRects[1][4];
    menuRects[1][3] = menuRects[1][1];

    return 1;
  }

  // Callback to draw the given item --

  public final void drawItem(Graphics g, int cursorIndex) {

    boolean selected = (cursorIndex == selectedIndex);
    int clr = selected ? 0xC80000 : 0x62553D;
    // The label is rebuilt on each call so its colour follows the selection: red when this item is
    // selected, brown otherwise.
    itemLabel = BitmapFont.getWithAlpha("/augusta_two_36.bmf", clr, true).layoutText(observer.messages.getMessage(labelIds[cursorIndex]));
    // Bounding by appWidth keeps a short answer on one line; LEFT or RIGHT makes the draw x the
    // left end of item 0 and the right end of item 1.
    itemLabel.layout(observer.appWidth, observer.appWidth, 0,
            cursorIndex == 0 ? Graphics.LEFT : Graphics.RIGHT);
    itemLabel.draw(menuRects[cursorIndex][0], menuRects[cursorIndex][1], g);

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


    itemLabel = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 0x2F2215, true).layoutText(observer.messages.getMessage(48));
    itemLabel.layout(observer.appWidth - 80, observer.appWidth - 80, 0, Graphics.HCENTER);
    // The y value centres the wrapped message in the screen height, and HCENTER alignment makes
    // the x its centre.
    itemLabel.draw(observer.offsetX + centerX , observer.offsetY
            + (height - itemLabel.getHeight())/2, g);
    
    for (int index = 0; index < itemIds.length; index++) {
      drawItem(g, index);
    }

  }


}
