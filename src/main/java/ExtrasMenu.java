/*
 * Draws a menu of rows over a centred paper image, with a heading above them. getType must run
 * before paint or paintWithIndex because it builds menuRects from the paper height and the height
 * of laid-out text. Each row's text comes from observer.messages, using the key at the same index
 * in itemKeys. The titleText field is reused as scratch by every method, so it holds whatever was
 * laid out last.
 */
import javax.microedition.lcdui.Graphics;

public final class ExtrasMenu extends MenuScreen {

    /**
     * Handed to the parent as its itemIds, so its length sets itemCount and the number of rows
     * that are built and painted.
     */
    private static final short[] itemIds = {
        18, 19,
    };

    private static final short[] itemKeys = {
        19, 20,
    };
    private BitmapText titleText;
    private int menuTop = 0;

    public ExtrasMenu(AppScreen screen, int width, int height) {
        super(screen, width, height);

        super.itemIds = itemIds;
        this.itemCount = super.itemIds.length;
    }

    public final short getType() {
        // Rows begin 60 pixels below the top edge of the vertically centred paper image.
        menuTop = AppScreen.offsetY + (height - AppScreen.gameScreen.paperBig.getHeight()) / 2;
        menuTop += 60;

        // Each row holds six ints: the draw point x and y in [0] and [1], then a box of x, y,
        // width and height in [2] to [5]. Here the box starts at the draw point and spans the full
        // menu width.
        this.menuRects = new int[this.itemCount][6];

        final int singleItemHeight = 10;
        int tempY = menuTop;

        // Every row takes its height from this one laid-out text, so all rows are equally tall.
        // With a text height of 30, the rows sit at menuTop and menuTop + 40.
        titleText = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText(observer.messages.getMessage(itemKeys[0]));

        for (int i = 0; i < this.menuRects.length; i++) {
            System.out.println("Create menuRects[" + i + "]...");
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
        // Keys 18, 15 and 14 add the current setting after a colon. Key 18 adds the language
        // message chosen by AppScreen.languageIndex. Keys 15 and 14 add message 16 or 17,
        // depending on the music or sound-effect flag. Any other key shows its message alone.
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
        titleText = BitmapFont.getWithAlpha("/augusta_two_26.bmf", color, true).layoutText(textData);
        titleText.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
        // x is offsetX + width / 2, the horizontal centre of the menu area.
        titleText.draw(this.menuRects[i][2] + this.menuRects[i][4] / 2, rowY, g);
    }

    public final void paint(final Graphics g) {
        g.setClip(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
        g.setColor(0);
        g.fillRect(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
        // Anchor 3 is HCENTER | VCENTER, so the paper image is centred on the menu area.
        g.drawImage(AppScreen.gameScreen.paperBig, AppScreen.offsetX + this.centerX, AppScreen.offsetY + this.centerY, 3);
        titleText = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText(observer.messages.getMessage(33));

        titleText.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
        // The heading sits 10 pixels below the paper's top edge, using the same centring formula
        // as getType.
        titleText.draw(AppScreen.offsetX + this.centerX, AppScreen.offsetY + (height - AppScreen.gameScreen.paperBig.getHeight()) / 2 + 10, g);

        for (int i = 0; i < super.itemIds.length; i++) {
            this.paintWithIndex(g, i);
        }
    }
}
