import javax.microedition.lcdui.Graphics;

/**
 * Painting indexes itemKeys by item position, so itemIds and itemKeys must keep the same length
 * and order.
 */
public final class ExtrasMenu extends KeyMenu {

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

        this.items = itemIds;
        this.itemCount = this.items.length;
    }

    public final short getType() {
        // Rows begin 60 pixels below the top edge of the vertically centred paper image.
        menuTop = AppScreen.offsetY + (menuHeight - AppScreen.menuScreen.paperBig.getHeight()) / 2;
        menuTop += 60;

        this.menuXYWH = new int[this.itemCount][6];

        final int singleItemHeight = 10;
        int tempY = menuTop;

        // This layout only measures the text. Every row takes the height of the first label in the
        // 26-point font, plus 10 pixels of spacing.
        titleText = BitmapFont.getTinted("/augusta_two_26.bmf", 0x2F2215, true).layout(Cell.kind.getText(itemKeys[0]));

        for (int i = 0; i < this.menuXYWH.length; i++) {
            System.out.println("Create menuXYWH[" + i + "]...");
            this.menuXYWH[i][0] = AppScreen.offsetX;
            this.menuXYWH[i][1] = tempY;

            this.menuXYWH[i][2] = this.menuXYWH[i][0];
            this.menuXYWH[i][3] = this.menuXYWH[i][1];
            this.menuXYWH[i][4] = this.menuWidth;
            this.menuXYWH[i][5] = titleText.getHeight();
            tempY += this.menuXYWH[i][5] + singleItemHeight;

            System.out.println("Ok.");
        }

        return 1;
    }

    public final void paintWithIndex(Graphics g, int i) {
        boolean use_focus = (i == this.focusIndex);
        int ArrayList_y = this.menuXYWH[i][3];
        String textData = "";
        switch (itemKeys[i]) {
            case 18: {
                textData = (new StringBuffer()).append(Cell.kind.getText(itemKeys[i])).append(": ").append(Cell.kind.getText(GameConfig.supportedVersions[AppScreen.messageIndex])).toString();
                break;
            }
            case 15: {
                textData = (new StringBuffer()).append(Cell.kind.getText(itemKeys[i])).append(": ").append(AppScreen.musicOn ? Cell.kind.getText(16) : Cell.kind.getText(17)).toString();
                break;
            }
            case 14: {
                textData = (new StringBuffer()).append(Cell.kind.getText(itemKeys[i])).append(": ").append(AppScreen.sfxOn ? Cell.kind.getText(16) : Cell.kind.getText(17)).toString();
                break;
            }
            default: {
                textData = Cell.kind.getText(itemKeys[i]);
                break;
            }
        }
        final int color = use_focus ? 0xC80000 : 0x62553D;
        titleText = BitmapFont.getTinted("/augusta_two_26.bmf", color, true).layout(textData);
        // Labels here wrap to the full app width, not to the paper width.
        titleText.wrapLines(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
        // x is offsetX + menuWidth / 2, the horizontal centre of the menu area.
        titleText.draw(this.menuXYWH[i][2] + this.menuXYWH[i][4] / 2, ArrayList_y, g);
    }

    public final void paint(final Graphics g) {
        g.setClip(AppScreen.offsetX, AppScreen.offsetY, this.menuWidth, this.menuHeight);
        g.setColor(0);
        g.fillRect(AppScreen.offsetX, AppScreen.offsetY, this.menuWidth, this.menuHeight);
        // Anchor 3 centres the paper on centerX/centerY. The title is drawn 10 pixels below the
        // paper's top edge.
        g.drawImage(AppScreen.menuScreen.paperBig, AppScreen.offsetX + this.centerX, AppScreen.offsetY + this.centerY, 3);
        titleText = BitmapFont.getTinted("/augusta_two_26.bmf", 0x2F2215, true).layout(Cell.kind.getText(33));

        titleText.wrapLines(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
        titleText.draw(AppScreen.offsetX + this.centerX, AppScreen.offsetY + (menuHeight - AppScreen.menuScreen.paperBig.getHeight()) / 2 + 10, g);

        for (int i = 0; i < this.items.length; i++) {
            this.paintWithIndex(g, i);
        }
    }
}
