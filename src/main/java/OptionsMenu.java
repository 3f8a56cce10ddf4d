/*
 * Draws a six-row settings menu over a centred paper image, under a heading. getType fixes the row
 * positions and the wrap width, so it has to run before any painting. For the language, music and
 * sound-effect rows, paintWithIndex appends the live value read from AppScreen on every paint, so
 * changes to those settings show without rebuilding the layout. titleText is shared scratch that
 * each paint step overwrites.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsMenu extends MenuScreen {

    /**
     * Becomes the parent's itemIds, whose length gives itemCount. Each index here lines up with
     * the same index in itemKeys.
     */
    private static final short[] itemIds = {
        13, 6, 9,
        10, 14, 11
    };

    /**
     * Message keys per row. Keys 14, 15 and 18 also select the value-suffix branches in
     * paintWithIndex.
     */
    private static final short[] itemKeys = {
        21, 13, 14,
        15, 18,
        23
    };
    private BitmapText titleText;
    private int menuTop = 0;
    /**
     * Holds 320 only until getType replaces it with a value based on the paper width. Both paint
     * and paintWithIndex pass it to layout.
     */
    private int textWidth = 320;
    private String fontPath = "/augusta_two_18.bmf";

    public OptionsMenu(AppScreen screen, int width, int height) {
        super(screen, width, height);

        super.itemIds = itemIds;
        this.itemCount = super.itemIds.length;
    }

    public final short getType() {
        // Rows start 50 pixels below the top edge of the vertically centred paper image. For
        // example, height 640 and paper height 500 give offsetY + 70 + 50.
        menuTop = AppScreen.offsetY + (height - AppScreen.gameScreen.paperBig.getHeight()) / 2;
        menuTop += 50;
        // Text is laid out 10 pixels narrower than the paper image.
        textWidth = AppScreen.gameScreen.paperBig.getWidth() - 10;

        this.menuRects = new int[this.itemCount][6];

        final int singleItemHeight = 5;
        int tempY = menuTop;

        // Row height comes from the first row's message in the smaller row font. With a text
        // height of 22 and the gap of 5, rows are 27 pixels apart.
        titleText = BitmapFont.getWithAlpha(fontPath, 0x2F2215, true).layoutText(observer.messages.getMessage(itemKeys[0]));

        for (int i = 0; i < this.menuRects.length; i++) {
            System.out.println("Create menuRects[" + i + "]...");
            // Same six-slot row format: draw point, then a box of x, y, width and height that here
            // starts at the draw point.
            this.menuRects[i][0] = AppScreen.offsetX;
            this.menuRects[i][1] = tempY;
            this.menuRects[i][2] = this.menuRects[i][0];
            this.menuRects[i][3] = this.menuRects[i][1];
            this.menuRects[i][4] = this.width;
            this.menuRects[i][5] = titleText.getHeight();
            tempY += this.menuRects[i][5] + singleItemHeight;

            System.out.println("Ok.");
        }

        return 1;
    }

    public final void paintWithIndex(Graphics g, int i) {
        boolean use_focus = (i == this.selectedIndex);
        int rowY = this.menuRects[i][3];
        String textData = "";
        // The suffix is rebuilt on every paint. Music and sound effects show message 16 when
        // enabled and 17 otherwise, and the language row shows the message for the current
        // languageIndex.
        switch (itemKeys[i]) {
            case 18: {
                textData = (new StringBuffer()).append(observer.messages.getMessage(itemKeys[i])).append(": ").append(observer.messages.getMessage(ConfigTable.languageIds[AppScreen.languageIndex])).toString();
                break;
            }
            case 15: {
                textData = (new StringBuffer()).append(observer.messages.getMessage(itemKeys[i])).append(": ").append(AppScreen.musicEnabled ? observer.messages.getMessage(16) : observer.messages.getMessage(17)).toString();
                break;
            }
            case 14: {
                textData = (new StringBuffer()).append(observer.messages.getMessage(itemKeys[i])).append(": ").append(AppScreen.sfxEnabled ? observer.messages.getMessage(16) : observer.messages.getMessage(17)).toString();
                break;
            }
            default: {
                textData = observer.messages.getMessage(itemKeys[i]);
                break;
            }
        }
        final int color = use_focus ? 0xC80000 : 0x62553D;
        titleText = BitmapFont.getWithAlpha(fontPath, color, true).layoutText(textData);
        titleText.layout(textWidth, textWidth, 0, 1);
        // [2] + [4] / 2 is offsetX + width / 2, the horizontal centre of the menu area.
        titleText.draw(this.menuRects[i][2] + this.menuRects[i][4] / 2, rowY, g);
    }

    public final void paint(final Graphics g) {
        g.setClip(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
        g.setColor(0);
        g.fillRect(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
        g.drawImage(AppScreen.gameScreen.paperBig, AppScreen.offsetX + this.centerX, AppScreen.offsetY + this.centerY, 3);
        // The heading uses the larger font, while the rows use fontPath.
        titleText = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText(observer.messages.getMessage(5));

        titleText.layout(textWidth, textWidth, 0, 1);
        titleText.draw(AppScreen.offsetX + this.centerX, AppScreen.offsetY + (height - AppScreen.gameScreen.paperBig.getHeight()) / 2 + 10, g);

        for (int i = 0; i < super.itemIds.length; i++) {
            this.paintWithIndex(g, i);
        }
    }
}
