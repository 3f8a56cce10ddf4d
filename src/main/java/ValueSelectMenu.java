import javax.microedition.lcdui.Graphics;

public final class ValueSelectMenu extends KeyMenu {

    /**
     * Item 1 is the centred bottom entry, and items 0 and 2 sit to its right and left. itemKeys
     * gives their labels in the same order.
     */
    private static final short[] itemIds = {
        16, 15, 17
    };

    private static final short[] itemKeys = {
        32, 5, 23
    };

    /**
     * There is one state text per position. nextState and previousState cycle through items.length
     * entries, so this array needs at least that many. It is static and rewritten by reset, so
     * every instance shares it.
     */
    private static int[] stateTextIds = {
        25,
        26,
        27
    };

    private BitmapText itemText;
    private BitmapText titleText;
    private BitmapText stateText;
    private BitmapText counterText;

    private int selectedIndex2;

    private int textWidth = 320;

    private String fontPath = "/augusta_two_18.bmf";

    public ValueSelectMenu(AppScreen screen, int width, int height) {
        super(screen, width, height);

        this.items = itemIds;
        this.itemCount = this.items.length;
        this.setSoftKeys((short) 15, (short) 16);
    }

    public final short getType() {
        textWidth = AppScreen.menuScreen.paperBig.getWidth() - 20;
        int height = AppScreen.menuScreen.paperBig.getHeight();

        this.menuXYWH = new int[this.itemCount][6];
        itemText = BitmapFont.getTinted("/augusta_two_26.bmf", 0x2F2215, true).layout(Cell.kind.getText(itemKeys[0]));
        titleText = BitmapFont.getTinted("/augusta_two_26.bmf", 0x62553D, true).layout(Cell.kind.getText(21));
        titleText.wrapLines(textWidth, textWidth, 0, 1);

        final int singleItemWidth = centerX;
        // y_1 lies one label height plus 10 pixels above the paper height measured from offsetY.
        // Items 0 and 2 sit one label height higher.
        final int y_1 = AppScreen.offsetY + height - itemText.getHeight() - 10;
        final int y_2 = y_1 - itemText.getHeight();

        final int distFromCenterForArrow = 10;

        this.menuXYWH[1][0] = AppScreen.offsetX + centerX;
        this.menuXYWH[1][1] = y_1;
        // With centerX 160, item 1's box starts 80 pixels left of centre and is 160 wide. Item 0's
        // box starts 80 pixels right of centre and item 2's at offsetX; each is 80 wide and runs
        // from the top down to y_1.
        this.menuXYWH[1][2] = this.menuXYWH[1][0] - singleItemWidth / 2;
        this.menuXYWH[1][3] = this.menuXYWH[1][1];
        this.menuXYWH[1][4] = singleItemWidth;
        this.menuXYWH[1][5] = itemText.getHeight();

        // Items 0 and 2 are drawn 10 pixels inside the right and left edges of the paper.
        this.menuXYWH[0][0] = AppScreen.offsetX + centerX
                + (AppScreen.menuScreen.paperBig.getWidth() / 2
                - distFromCenterForArrow);
        this.menuXYWH[0][1] = y_2;
        this.menuXYWH[0][2] = AppScreen.offsetX + centerX
                + singleItemWidth / 2;
        this.menuXYWH[0][3] = AppScreen.offsetY;
        this.menuXYWH[0][4] = singleItemWidth / 2;
        this.menuXYWH[0][5] = y_1 - AppScreen.offsetY;

        this.menuXYWH[2][0] = AppScreen.offsetX + centerX
                + (-AppScreen.menuScreen.paperBig.getWidth() / 2
                + distFromCenterForArrow);
        this.menuXYWH[2][1] = y_2;
        this.menuXYWH[2][2] = AppScreen.offsetX;
        this.menuXYWH[2][3] = AppScreen.offsetY;
        this.menuXYWH[2][4] = singleItemWidth / 2;
        this.menuXYWH[2][5] = y_1 - AppScreen.offsetY;

        // getType resets the position, but stateTextIds is refreshed only by reset.
        this.selectedIndex2 = 0;

        stateText = BitmapFont.getTinted(fontPath, 0x2F2215, true).layout(Cell.kind.getText(stateTextIds[this.selectedIndex2]));
        stateText.wrapLines(textWidth, textWidth, 0, 1);

        counterText = BitmapFont.getTinted("/augusta_two_18.bmf", 0x2F2215, true).layout(((new StringBuffer()).append("").append(selectedIndex2 + 1).append("/").append(itemIds.length)).toString());
        counterText.wrapLines(textWidth, textWidth, 0, 1);

        return 1;
    }

    public final void paintWithIndex(Graphics g, int i) {
        boolean use_focus = (i == this.focusIndex);

        final int anchor;
        // The alignment value given to wrapLines differs per slot: 8 for the right-hand item 0, 1
        // for the centred item 1, and 4 for the left-hand item 2.
        switch (i) {
            case 0: {
                anchor = 8;
                break;
            }
            case 1: {
                anchor = 1;
                break;
            }
            default: {
                anchor = 4;
                break;
            }
        }

        final int color = use_focus ? 0xC80000 : 0x62553D;
        itemText = BitmapFont.getTinted("/augusta_two_26.bmf", color, true).layout(Cell.kind.getText(itemKeys[i]));

        itemText.wrapLines(textWidth, textWidth, 0, anchor);

        itemText.draw(menuXYWH[i][0], menuXYWH[i][1], g);
    }

    public final void nextState() {
        int next = this.selectedIndex2 + 1;
        // Past the last entry the index wraps to 0. With 3 items, next from index 2 gives 0 and
        // the counter reads "1/3".
        if (next >= this.items.length) {
            next = 0;
        }
        this.selectedIndex2 = next;

        stateText = BitmapFont.getTinted(fontPath, 0x2F2215, true).layout(Cell.kind.getText(stateTextIds[this.selectedIndex2]));
        stateText.wrapLines(textWidth, textWidth, 0, 1);

        counterText = BitmapFont.getTinted("/augusta_two_18.bmf", 0x2F2215, true).layout(((new StringBuffer()).append("").append(selectedIndex2 + 1).append("/").append(itemIds.length)).toString());
        counterText.wrapLines(textWidth, textWidth, 0, 1);
    }

    public final void previousState() {
        int previous = this.selectedIndex2 - 1;
        // Below 0 the index wraps to the last entry. With 3 items it becomes 2 and the counter
        // reads "3/3".
        if (previous < 0) {
            previous = this.items.length - 1;
        }
        this.selectedIndex2 = previous;

        stateText = BitmapFont.getTinted(fontPath, 0x2F2215, true).layout(Cell.kind.getText(stateTextIds[this.selectedIndex2]));
        stateText.wrapLines(textWidth, textWidth, 0, 1);

        counterText = BitmapFont.getTinted("/augusta_two_18.bmf", 0x2F2215, true).layout(((new StringBuffer()).append("").append(selectedIndex2 + 1).append("/").append(itemIds.length)).toString());
        counterText.wrapLines(textWidth, textWidth, 0, 1);
    }

    public final void reset() {
        this.selectedIndex2 = 0;
        this.focusIndex = 0;

        // The first two states depend on the input mode. A pointer gives 25/26; otherwise a used
        // action key gives 28/29, and neither gives 30/31. Entry 2 stays 27.
        stateTextIds[0] = AppScreen.pointerActive
                ? 25
                : (AppScreen.actionKeyUsed
                ? 28
                : 30);
        stateTextIds[1] = AppScreen.pointerActive
                ? 26
                : (AppScreen.actionKeyUsed
                ? 29
                : 31);

        stateText = BitmapFont.getTinted(fontPath, 0x2F2215, true).layout(Cell.kind.getText(stateTextIds[this.selectedIndex2]));
        stateText.wrapLines(textWidth, textWidth, 0, 1);

        counterText = BitmapFont.getTinted("/augusta_two_18.bmf", 0x2F2215, true).layout(((new StringBuffer()).append("").append(selectedIndex2 + 1).append("/").append(itemIds.length)).toString());
        counterText.wrapLines(textWidth, textWidth, 0, 1);

        titleText = BitmapFont.getTinted("/augusta_two_26.bmf", 0x62553D, true).layout(Cell.kind.getText(21));
        titleText.wrapLines(textWidth, textWidth, 0, 1);
    }

    public final void paint(final Graphics g) {
        g.setClip(AppScreen.offsetX, AppScreen.offsetY, this.menuWidth, this.menuHeight);
        g.setColor(0);
        g.fillRect(AppScreen.offsetX, AppScreen.offsetY, this.menuWidth, this.menuHeight);

        g.drawImage(AppScreen.menuScreen.paperBig, AppScreen.offsetX + this.centerX, AppScreen.offsetY + this.centerY, 3);

        final int titleY = AppScreen.offsetY + (menuHeight - AppScreen.menuScreen.paperBig.getHeight()) / 2 + 10;

        int textX;
        textX = AppScreen.offsetX + this.centerX;
        titleText.draw(textX, titleY, g);

        // The state text is centred one label height above the menu centre.
        final int height1 = AppScreen.offsetY
                + this.centerY
                - itemText.getHeight()
                - (stateText.getHeight() / 2);
        stateText.draw(textX, height1, g);

        // The counter shares the row of the side items 0 and 2.
        counterText.draw(textX, menuXYWH[2][1], g);

        for (int i = 0; i < this.items.length; i++) {
            this.paintWithIndex(g, i);
        }
    }
}
