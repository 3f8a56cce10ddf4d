/*
 * Shows a message centred on a large paper image above two selectable text buttons, one near each
 * lower corner. getType allocates the button rectangles and places both buttons from the paper and
 * label heights, so it must run before paint. paint clears the area, draws the paper and message,
 * then calls paintWithIndex for each button. The single label field is overwritten by every draw.
 */
import javax.microedition.lcdui.Graphics;

// This class draws a panel with two buttons.
public final class ButtonPanel extends MenuScreen {

    /**
     * The same two values are also passed to setSoftKeys in the constructor.
     */
    private static final short[] buttonSlots = {4, 11};
    private static final short[] buttonLabelIds = {49, 50};
    private BitmapText label;

    public ButtonPanel(AppScreen screen, int width, int height) {
        super(screen, width, height);
        itemIds = buttonSlots;
        itemCount = itemIds.length;
        setSoftKeys((short) 4, (short) 11);
    }

    public final short getType() {
        menuRects = new int[itemCount][6];
        label = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText(observer.messages.getMessage(buttonLabelIds[0]));

        // Puts the button row one label height plus 10 pixels above the bottom of a paper centred
        // in appHeight; for example appHeight 320, paper 280 and label 26 give offsetY + 300 - 26
        // - 10 = offsetY + 264.
        int btnY = AppScreen.offsetY + (AppScreen.appHeight + AppScreen.gameScreen.paperBig.getHeight()) / 2 - label.getHeight() - 10;
        menuRects[0][0] = AppScreen.offsetX + 20;
        menuRects[0][1] = btnY;
        menuRects[0][2] = menuRects[0][0];
        menuRects[0][3] = menuRects[0][1];
        menuRects[0][4] = centerX;
        menuRects[0][5] = label.getHeight();
        menuRects[1][0] = AppScreen.offsetX + centerX + AppScreen.gameScreen.paperBig.getWidth() / 2 - 20;
        menuRects[1][1] = btnY;
        menuRects[1][4] = centerX;
        menuRects[1][5] = label.getHeight();
        // Unlike button 0, this pair is the origin moved left by the width stored in column 4.
        menuRects[1][2] = menuRects[1][0] - menuRects[1][4];
        menuRects[1][3] = menuRects[1][1];

        return 1;
    }
    //---------------------------------------------------------------

    public final void paintWithIndex(Graphics g, int index) {
        boolean highlighted = index == selectedIndex;
        label = BitmapFont.getWithAlpha("/augusta_two_26.bmf", highlighted ? 0xC80000 : 0x62553D, true).layoutText(observer.messages.getMessage(buttonLabelIds[index]));
        label.layout(AppScreen.appWidth, AppScreen.appWidth, 0, index == 0 ? 4 : 8);
        label.draw(menuRects[index][0], menuRects[index][1], g);
    }

    public final void paint(Graphics g) {
        g.setClip(AppScreen.offsetX, AppScreen.offsetY, width, height);
        g.setColor(0x000000);
        g.fillRect(AppScreen.offsetX, AppScreen.offsetY, width, height);
        g.drawImage(AppScreen.gameScreen.paperBig, AppScreen.offsetX + centerX, AppScreen.offsetY + centerY, 3);
        label = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText(observer.messages.getMessage(48));
        int wrapWidth = AppScreen.appWidth - 40;
        label.layout(wrapWidth, wrapWidth, 0, 1);
        label.draw(AppScreen.offsetX + centerX, AppScreen.offsetY + (height - label.getHeight()) / 2, g);

        for (int j = 0; j < itemIds.length; j++) {
            paintWithIndex(g, j);

        }
    }

}
