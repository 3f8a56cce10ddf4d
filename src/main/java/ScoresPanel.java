/*
 * Shows a table of six ranked scores with their dates on the paper image, plus one selectable
 * button near the bottom-left of the paper. The constructor builds the fixed rank labels 1 to 6.
 * getType builds the header, the column titles and the button rectangle, and refresh rebuilds the
 * score and date labels from Main.rs. All three must have run before paint, which dereferences
 * every label they create. Because the labels are cached, refresh must be called again after the
 * stored scores change for the table to show them.
 */
import javax.microedition.lcdui.Graphics;

// This class draws the score table.
public final class ScoresPanel extends MenuScreen {

    private static final short[] menuSlots = {11};
    private static final short[] labelIds = {23};
    private BitmapText titleImage;
    private BitmapText headerImage;
    private BitmapText scoreTitle;
    private BitmapText dateTitle;
    private BitmapText playerTitle;
    /**
     * Three parallel arrays of six labels, one table row per index; row i shows rank i+1.
     */
    private BitmapText[] rankImages;
    private BitmapText[] scoreImages;
    private BitmapText[] dateImages;
    private String fontPath = "/augusta_two_26.bmf";

    public ScoresPanel(AppScreen screen, int width, int height) {
        super(screen, width, height);
        itemIds = menuSlots;
        itemCount = itemIds.length;
        rankImages = new BitmapText[6];
        scoreImages = new BitmapText[6];
        dateImages = new BitmapText[6];

        // The rank texts do not depend on stored data, so they are built once here rather than in
        // refresh.
        for (int i = 0; i < 6; i++) {
            rankImages[i] = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText(new StringBuffer().append("").append(i + 1).toString());
            rankImages[i].layout(width, width, 0, 4);
        }

        setSoftKeys((short) 11, (short) -1);
    }

    public final short getType() {
        System.out.println("Scores.initialize(): START");
        menuRects = new int[itemCount][6];
        loadImages();
        // Places the button 20 pixels in from the left edge of the paper and 20 pixels plus one
        // title height above its bottom, taking the paper as centred in appWidth and appHeight.
        menuRects[0][0] = AppScreen.offsetX + (AppScreen.appWidth - AppScreen.gameScreen.paperBig.getWidth()) / 2 + 20;
        menuRects[0][1] = AppScreen.offsetY + AppScreen.appHeight - (AppScreen.appHeight - AppScreen.gameScreen.paperBig.getHeight()) / 2 - titleImage.getHeight() - 20;
        menuRects[0][2] = menuRects[0][0];
        menuRects[0][3] = menuRects[0][1];
        menuRects[0][4] = width;
        menuRects[0][5] = titleImage.getHeight();
        System.out.println("Scores.initialize(): FINISH");

        return 1;
    }
    //---------------------------------------------------------------

    public final void loadImages() {
        // The title is laid out here, but paintWithIndex replaces it with a freshly coloured copy
        // on every paint; the other labels stay as built.
        titleImage = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText(observer.messages.getMessage(labelIds[0]));
        titleImage.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 4);
        headerImage = BitmapFont.getWithAlpha(fontPath, 0x1F6500, true).layoutText(observer.messages.getMessage(3));
        headerImage.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        scoreTitle = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0xC80000, true).layoutText(observer.messages.getMessage(39));
        scoreTitle.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        dateTitle = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0xC80000, true).layoutText(observer.messages.getMessage(40));
        dateTitle.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        playerTitle = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0xC80000, true).layoutText(observer.messages.getMessage(41));
        playerTitle.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
    }
    //---------------------------------------------------------------

    public final void refresh() {
        System.out.println("Scores.refresh(): START");

        // Reads indexes 0 to 5 of Main.rs.scores and Main.rs.scoreDates, so both must hold at
        // least six entries.
        for (int i = 0; i < 6; i++) {
            System.out.println("Scores.refresh(): 10 " + i);

            // Zero or a negative value counts as an empty slot and shows a row of dashes instead
            // of a number.
            if (Main.rs.scores[i] > 0L) {
                scoreImages[i] = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText(new StringBuffer().append("").append(Main.rs.scores[i]).toString());
                System.out.println(new StringBuffer().append("Scores.refresh(): score[").append(i).append("]: [").append(Main.rs.scores[i]).append("]").toString());
            } else {
                scoreImages[i] = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText("-------");
                System.out.println(new StringBuffer().append("Scores.refresh(): score[").append(i).append("]: [-------]").append(Main.rs.scores[i]).toString());
            }

            System.out.println("Scores.refresh(): 20 " + i);
            scoreImages[i].layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
            System.out.println("Scores.refresh(): 30 " + i);

            // Dates are taken as strings of at least eight characters. Shorter or missing ones
            // show a dashed placeholder, which also keeps the substring calls below in range.
            if (Main.rs.scoreDates[i] == null || Main.rs.scoreDates[i].length() < 8) {
                dateImages[i] = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText("--.--.----");
                System.out.println(new StringBuffer().append("Scores.refresh(): date[").append(i).append("]: [--.--.----]").toString());
            } else {
                // Language 1 reorders the characters as 7-8, 5-6 and 1-4 joined with dots, so
                // "12345678" becomes "78.56.1234". Any other language swaps the first two groups
                // and gives "56.78.1234". Characters after the eighth stay with the 7-8 group,
                // since substring(6) runs to the end.
                if (AppScreen.languageIndex == 1) {
                    System.out.println("Scores.refresh(): 40 " + i);
                    dateImages[i] = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText(new StringBuffer().append("").append(Main.rs.scoreDates[i].substring(6)).append(".").append(Main.rs.scoreDates[i].substring(4, 6)).append(".").append(Main.rs.scoreDates[i].substring(0, 4)).toString());
                    System.out.println("Scores.refresh(): 50 " + i);
                    System.out.println(new StringBuffer().append("Scores.refresh(): date[").append(i).append("]: [").append(Main.rs.scoreDates[i].substring(6)).append(".").append(Main.rs.scoreDates[i].substring(4, 6)).append(".").append(Main.rs.scoreDates[i].substring(0, 4)).append("]").toString());
                } else {
                    System.out.println("Scores.refresh(): 60 " + i);
                    dateImages[i] = BitmapFont.getWithAlpha("/augusta_two_18.bmf", 0x2F2215, true).layoutText(new StringBuffer().append("").append(Main.rs.scoreDates[i].substring(4, 6)).append(".").append(Main.rs.scoreDates[i].substring(6)).append(".").append(Main.rs.scoreDates[i].substring(0, 4)).toString());
                    System.out.println("Scores.refresh(): 70 " + i);
                    System.out.println(new StringBuffer().append("Scores.refresh(): date[").append(i).append("]: [").append(Main.rs.scoreDates[i].substring(4, 6)).append(".").append(Main.rs.scoreDates[i].substring(6)).append(".").append(Main.rs.scoreDates[i].substring(0, 4)).append("]").toString());
                }

                System.out.println("Scores.refresh(): 80 " + i);
            }

            dateImages[i].layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
            System.out.println("Scores.refresh(): 90 " + i);
        }

        System.out.println("Scores.refresh(): FINISH");
    }
    //---------------------------------------------------------------

    public final void paintWithIndex(Graphics g, int index) {
        boolean highlighted = index == selectedIndex;
        titleImage = BitmapFont.getWithAlpha(fontPath, highlighted ? 0xC80000 : 0x62553D, true).layoutText(observer.messages.getMessage(labelIds[index]));
        titleImage.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 4);
        titleImage.draw(menuRects[index][2], menuRects[index][3], g);
    }

    public final void paint(Graphics g) {
        g.setClip(AppScreen.offsetX, AppScreen.offsetY, width, height);
        g.setColor(0x000000);
        g.fillRect(AppScreen.offsetX, AppScreen.offsetY, width, height);
        g.drawImage(AppScreen.gameScreen.paperBig, AppScreen.offsetX + centerX, AppScreen.offsetY + centerY, 3);
        // The header starts 10 pixels below the top of the centred paper; innerTop then moves down
        // the page as each row is drawn.
        int innerTop = AppScreen.offsetY + (height - AppScreen.gameScreen.paperBig.getHeight()) / 2 + 10;
        headerImage.draw(AppScreen.offsetX + centerX, innerTop, g);

        for (int i = 0; i < itemIds.length; i++) {
            paintWithIndex(g, i);
        }

        innerTop += headerImage.getHeight() + 5;
        // Column x positions: ranks sit 40 pixels in from the paper's left edge, scores 80 pixels
        // further right, and dates 110 pixels beyond that. With the paper's left edge at x 0,
        // these are 40, 120 and 230.
        int nextLeft = AppScreen.offsetX + centerX - AppScreen.gameScreen.paperBig.getWidth() / 2 + 40;
        int nextTop = nextLeft + 80;
        int countryLeft = nextTop + 110;

        scoreTitle.draw(nextLeft, innerTop, g);
        dateTitle.draw(nextTop, innerTop, g);
        playerTitle.draw(countryLeft, innerTop, g);
        innerTop += scoreTitle.getHeight() + 5;

        // Rows advance by the rank label's height only.
        for (int i = 0; i < 6; i++) {
            rankImages[i].draw(nextLeft, innerTop, g);
            scoreImages[i].draw(nextTop, innerTop, g);
            dateImages[i].draw(countryLeft, innerTop, g);
            innerTop += rankImages[i].getHeight();
        }
    }

}
