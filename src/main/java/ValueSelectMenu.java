/*
 * Shows one of three state messages at a time inside a paper frame, with a centred item and one
 * item on each side, plus an "n/3" counter. getType lays out the three items and resets the state
 * index. nextState and previousState step that index with wraparound, and reset refills the state
 * table according to AppScreen's input flags. paint reads itemText, stateText, counterText and
 * titleText without null checks, so getType has to run first.
 */
import javax.microedition.lcdui.Graphics;

public final class ValueSelectMenu extends MenuScreen {

    private static final short[] itemIds = {
        16, 15, 17
    };

    private static final short[] itemKeys = {
        32, 5, 23
    };

    /**
     * Static, so every instance shares it. reset overwrites entries 0 and 1, while entry 2 stays
     * 27.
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

    /**
     * Index of the state message shown, in 0..2. It is separate from the parent's selectedIndex,
     * which marks the focused item.
     */
    private int selectedIndex2;

    private int textWidth = 320;

    private String fontPath = "/augusta_two_18.bmf";

    public ValueSelectMenu(AppScreen screen, int width, int height) {
        super(screen, width, height);

        super.itemIds = itemIds;
        this.itemCount = super.itemIds.length;
        this.setSoftKeys((short) 15, (short) 16);
    }

    public final short getType() {
        textWidth = AppScreen.gameScreen.paperBig.getWidth() - 20;
        // This local height is the paper image height, and it shadows the height field inside this
        // method.
        int height = AppScreen.gameScreen.paperBig.getHeight();

        this.menuRects = new int[this.itemCount][6];
        itemText = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText(observer.messages.getMessage(itemKeys[0]));
        titleText = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x62553D, true).layoutText(observer.messages.getMessage(21));
        titleText.layout(textWidth, textWidth, 0, 1);

        final int singleItemWidth = centerX;
        // Item rows sit at the bottom of the paper. With a paper height of 500 and a text height
        // of 30, y_1 is offsetY + 460 and y_2 is offsetY + 430.
        final int y_1 = AppScreen.offsetY + height - itemText.getHeight() - 10;
        final int y_2 = y_1 - itemText.getHeight();

        final int distFromCenterForArrow = 10;

        // Item 1 is drawn at the horizontal centre on the lower row. Its box is centerX wide and
        // centred on that point.
        this.menuRects[1][0] = AppScreen.offsetX + centerX;
        this.menuRects[1][1] = y_1;
        this.menuRects[1][2] = this.menuRects[1][0] - singleItemWidth / 2;
        this.menuRects[1][3] = this.menuRects[1][1];
        this.menuRects[1][4] = singleItemWidth;
        this.menuRects[1][5] = itemText.getHeight();

        // Item 0 is drawn 10 pixels inside the paper's right edge on the upper row. With offsetX
        // 0, centerX 120 and paper width 220, x is 220. Its box is a strip centerX / 2 wide, from
        // offsetY down to y_1, starting at three quarters of the menu width.
        this.menuRects[0][0] = AppScreen.offsetX + centerX
                + (AppScreen.gameScreen.paperBig.getWidth() / 2
                - distFromCenterForArrow);
        this.menuRects[0][1] = y_2;
        this.menuRects[0][2] = AppScreen.offsetX + centerX
                + singleItemWidth / 2;
        this.menuRects[0][3] = AppScreen.offsetY;
        this.menuRects[0][4] = singleItemWidth / 2;
        this.menuRects[0][5] = y_1 - AppScreen.offsetY;

        // Item 2 mirrors item 0: it is drawn 10 pixels inside the paper's left edge, with a box
        // spanning the left quarter of the menu.
        this.menuRects[2][0] = AppScreen.offsetX + centerX
                + (-AppScreen.gameScreen.paperBig.getWidth() / 2
                + distFromCenterForArrow);
        this.menuRects[2][1] = y_2;
        this.menuRects[2][2] = AppScreen.offsetX;
        this.menuRects[2][3] = AppScreen.offsetY;
        this.menuRects[2][4] = singleItemWidth / 2;
        this.menuRects[2][5] = y_1 - AppScreen.offsetY;

        // Each getType call starts again at the first state, and stateText and counterText are
        // rebuilt to match.
        this.selectedIndex2 = 0;

        stateText = BitmapFont.getWithAlpha(fontPath, 0x2F2215, true).layoutText(observer.messages.getMessage(stateTextIds[this.selectedIndex2]));
        stateText.layout(textWidth, textWidth, 0, 1);

        // The counter denominator is itemIds.length, which is also the number of states. The
        // result here is "1/3".
        counterText = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText(((new StringBuffer()).append("").append(selectedIndex2 + 1).append("/").append(itemIds.length)).toString());
        counterText.layout(textWidth, textWidth, 0, 1);

        return 1;
    }

    public final void paintWithIndex(Graphics g, int i) {
        boolean use_focus = (i == this.selectedIndex);

        // Also sets the per-slot value that is passed to layout for each item's text.
        final int anchor;
        // The alignment value given to layout differs per slot: 8 for the right-hand item 0, 1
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
        // itemText is overwritten for each item, so after a paint it holds the last item drawn.
        itemText = BitmapFont.getWithAlpha("/augusta_two_26.bmf", color, true).layoutText(observer.messages.getMessage(itemKeys[i]));

        itemText.layout(textWidth, textWidth, 0, anchor);

        itemText.draw(menuRects[i][0], menuRects[i][1], g);
    }

    public final void nextState() {
        // Wraps forward using itemIds.length as the state count: index 2 moves to 0.
        int next = this.selectedIndex2 + 1;
        if (next >= super.itemIds.length) {
            next = 0;
        }
        this.selectedIndex2 = next;

        stateText = BitmapFont.getWithAlpha(fontPath, 0x2F2215, true).layoutText(observer.messages.getMessage(stateTextIds[this.selectedIndex2]));
        stateText.layout(textWidth, textWidth, 0, 1);

        counterText = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText(((new StringBuffer()).append("").append(selectedIndex2 + 1).append("/").append(itemIds.length)).toString());
        counterText.layout(textWidth, textWidth, 0, 1);
    }

    public final void previousState() {
        // Wraps backward: index 0 moves to itemIds.length - 1, which is 2.
        int previous = this.selectedIndex2 - 1;
        if (previous < 0) {
            previous = super.itemIds.length - 1;
        }
        this.selectedIndex2 = previous;

        stateText = BitmapFont.getWithAlpha(fontPath, 0x2F2215, true).layoutText(observer.messages.getMessage(stateTextIds[this.selectedIndex2]));
        stateText.layout(textWidth, textWidth, 0, 1);

        counterText = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText(((new StringBuffer()).append("").append(selectedIndex2 + 1).append("/").append(itemIds.length)).toString());
        counterText.layout(textWidth, textWidth, 0, 1);
    }

    /**
     * Returns both the state index and the focused item to 0, then rebuilds every text except
     * itemText.
     */
    public final void reset() {
        this.selectedIndex2 = 0;
        this.selectedIndex = 0;

        // Entries 0 and 1 get 25 and 26 when pointerActive is set. Otherwise they get 28 and 29
        // when gameActionUsed is set, or 30 and 31 when neither flag is set.
        stateTextIds[0] = AppScreen.pointerActive
                ? 25
                : (AppScreen.gameActionUsed
                ? 28
                : 30);
        stateTextIds[1] = AppScreen.pointerActive
                ? 26
                : (AppScreen.gameActionUsed
                ? 29
                : 31);

        stateText = BitmapFont.getWithAlpha(fontPath, 0x2F2215, true).layoutText(observer.messages.getMessage(stateTextIds[this.selectedIndex2]));
        stateText.layout(textWidth, textWidth, 0, 1);

        counterText = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText(((new StringBuffer()).append("").append(selectedIndex2 + 1).append("/").append(itemIds.length)).toString());
        counterText.layout(textWidth, textWidth, 0, 1);

        titleText = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x62553D, true).layoutText(observer.messages.getMessage(21));
        titleText.layout(textWidth, textWidth, 0, 1);
    }

    public final void paint(final Graphics g) {
        g.setClip(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
        g.setColor(0);
        g.fillRect(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);

        g.drawImage(AppScreen.gameScreen.paperBig, AppScreen.offsetX + this.centerX, AppScreen.offsetY + this.centerY, 3);

        final int titleY = AppScreen.offsetY + (height - AppScreen.gameScreen.paperBig.getHeight()) / 2 + 10;

        int textX;
        textX = AppScreen.offsetX + this.centerX;
        titleText.draw(textX, titleY, g);

        // The state text is placed above the vertical centre, lifted by one item-text height plus
        // half its own height.
        final int height1 = AppScreen.offsetY
                + this.centerY
                - itemText.getHeight()
                - (stateText.getHeight() / 2);
        stateText.draw(textX, height1, g);

        // The counter shares the upper item row (y_2), centred between the two side items.
        counterText.draw(textX, menuRects[2][1], g);

        for (int i = 0; i < super.itemIds.length; i++) {
            this.paintWithIndex(g, i);
        }
    }
}
