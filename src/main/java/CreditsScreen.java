/*
 * Shows a paper panel with a fixed list of text lines and one selectable button in its lower-left
 * area. initialize must run first: it sets the wrap width from the paper width and builds the
 * button rectangle. It also leaves label holding laid-out text, which paint uses when it reaches a
 * gap. paint draws the background, then the lines from the top down, then the button through
 * paintWithIndex.
 */
import javax.microedition.lcdui.Graphics;

// This class draws the "Title" panel.
public final class CreditsScreen extends MenuScreen {

    private static final short[] menuSlots = {15};
    private static final short[] labelIds = {23};
    private BitmapText label;
    private int textWidth = 320;
    private String fontPath = "/augusta_two_18.bmf";

    public CreditsScreen(AppScreen screen, int width, int height) {
        super(screen, width, height);
        itemIds = menuSlots;
        itemCount = itemIds.length;
        setSoftKeys((short) 15, (short) -1);
    }

    public final short initialize() {
        // Replaces the default of 320 so that wrapped lines fit 10 pixels narrower than the paper.
        textWidth = AppScreen.gameScreen.paperBig.getWidth() - 10;
        menuRects = new int[itemCount][6];

        label = BitmapFont.getWithAlpha(fontPath, 0x2F2215, true).layoutText(observer.messages.getMessage(labelIds[0]));
        menuRects[0][0] = AppScreen.offsetX + 20;
        menuRects[0][1] = AppScreen.offsetY + AppScreen.gameScreen.paperBig.getHeight() - label.getHeight() - 10;
        menuRects[0][2] = menuRects[0][0];
        menuRects[0][3] = menuRects[0][1];
        menuRects[0][4] = width;
        menuRects[0][5] = label.getHeight();

        return 1;
    }
    //---------------------------------------------------------------

    public final void paint(Graphics g) {
        g.setClip(AppScreen.offsetX, AppScreen.offsetY, width, height);
        g.setColor(0x000000);
        g.fillRect(AppScreen.offsetX, AppScreen.offsetY, width, height);
        g.drawImage(AppScreen.gameScreen.paperBig, AppScreen.offsetX + centerX, AppScreen.offsetY + centerY, 3);

        // Starts 10 pixels below the top of the paper, which is drawn centred in height.
        int posY = AppScreen.offsetY + (height - AppScreen.gameScreen.paperBig.getHeight()) / 2 + 10;

        for (int i = 0; i < lineIds.length; i++) {
            if (lineIds[i] == -1) {
                // A gap is half the height of whatever label was laid out last, here the line just
                // above it, so the gap size follows the previous line.
                posY += label.getHeight() / 2;
            } else {
                // Panel lines use the 26 font, while the button uses fontPath, the 18 font.
                label = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText(observer.messages.getMessage(lineIds[i]));
                label.layout(textWidth, textWidth, 0, 1);
                label.draw(AppScreen.offsetX + centerX, posY, g);
                posY += label.getHeight();
            }
        }

        for (int i = 0; i < itemIds.length; i++) {
            paintWithIndex(g, i);
        }
    }
    //---------------------------------------------------------------

    public final void paintWithIndex(Graphics g, int index) {
        boolean highlighted = index == selectedIndex;
        label = BitmapFont.getWithAlpha(fontPath, highlighted ? 0xC80000 : 0x62553D, true).layoutText(observer.messages.getMessage(labelIds[index]));
        label.layout(textWidth, textWidth, 0, 4);
        label.draw(menuRects[index][2], menuRects[index][3], g);
    }

    // Text ids of the panel lines, -1 stands for a half-line gap
    private static final int[] lineIds = {
        24, -1, 51, 52, -1, 53, 54
    };

}
