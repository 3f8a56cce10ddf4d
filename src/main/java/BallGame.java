/*
 * Runs one bubble-shooter board on a hexagonal grid. Balls creep down from the top while the
 * player aims and fires balls from a short queue. Groups of three or more of one type pop, balls
 * no longer linked to the top row fall for bonus points, reaching a target score wins the level,
 * and a ball past the critical line loses it. A small state code drives both update, which takes
 * the elapsed milliseconds and input and advances one step, and paint, which draws whatever that
 * state shows. The cell grid is a static array shared with the static search helpers; initialize
 * must run before startLevel, update and paint, and loadImages before paint draws any ball.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BallGame {

    /**
     * Cell remembered as the landing spot during flight, as row and column; both are -1 when no
     * free cell lay within one ball size of the walk.
     */
    private static int hitRow;
    private static int hitCol;
    private AppScreen canvas;
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    private Random random;
    /**
     * Game phase read by update and paint: 0 tutorial, 1 target panel, 2 aiming, 3 ball moving, 4
     * resolving a landed ball, 5 success panel, 6 loss panel, 7 waiting for the queue slide, 8
     * target reached but balls still popping.
     */
    private short state;
    /**
     * Explosion centre in board coordinates without the app offset, and the frames it has left;
     * paint shows it only while glowTimer is above zero.
     */
    private int glowX = -1;
    private int glowY = -1;
    private int glowTimer = -1;
    /**
     * Ticks left for the column lightning drawn after a type-9 ball lands, and the column it
     * strikes.
     */
    private int flashTimer;
    private int flashCol;
    /**
     * Ticks until queueIndex steps down; queueIndex picks the sprite-sheet column used for type-11
     * balls, so they cycle through the nine normal types.
     */
    private int animTick = ConfigTable.animPeriod;
    /**
     * False until the first startLevelState call, which is the only one that enters the tutorial.
     */
    private boolean started = false;
    private short tutorialPage = 0;
    /**
     * Index 0 is a sprite sheet with one ball-wide column per type; indexes 1 to 3 are the
     * pop-animation images selected by a cell's popFrame.
     */
    private Image[] ballImages = null;
    private Image shadowTexture = null;
    private Image panelTop = null;
    public Image panelTopShadow = null;
    public Image paperBig = null;
    private Image paperSmall = null;
    private Image criticalLine = null;
    private Image vectorPoint = null;
    private Image progressFrame = null;
    private Image progressBar = null;
    private Image explosion = null;
    private Image signNo = null;
    private Image signOk = null;
    private Image lightningStrip = null;
    /**
     * Three frames cut from the lightning image, cycled by flashTimer.
     */
    private Image[] lightningFrames;
    private Image tutorialTouch = null;
    private Image tutorialGameplay = null;
    /**
     * Offset of the first tutorial image inside the big paper panel, set together with that image
     * in startLevelState.
     */
    private int tutorialX;
    private int tutorialY;
    /**
     * Static so rowAtY and colAtX can read it; initialize builds it with rowCount + 2 rows of 7
     * cells, of which odd rows use only the first 6.
     */
    private static Bubble[][] grid;
    /**
     * Vertical scroll added to every cell's y when drawing. It runs from scrollLimit up to 0, one
     * pixel per trigger, and then addRow moves the content down two rows while this jumps back to
     * scrollLimit.
     */
    private int gridOffsetY;
    private int scrollLimit;
    private int scrollCount;
    /**
     * Milliseconds until the next one-pixel scroll; update also reads equality with dropInterval
     * as the sign that the grid has just moved.
     */
    private int shotCountdown = 0;
    private int dropInterval = 1500;
    /**
     * Lowest row holding a settled ball after a shot resolves; addRow moves it down by two,
     * clamped to the grid.
     */
    private short topRow;
    private int launchX;
    private int launchY;
    /**
     * The ball in flight or sliding off; guideDot is the ball resting at the launch point and
     * guideDotEnd the one after it, resting at (aimX, aimY).
     */
    private Bubble shooterBall;
    /**
     * Flight position in fixed point with 10 fractional bits, and the per-tick velocity in the
     * same units.
     */
    private int ballFixX;
    private int ballFixY;
    private int velX;
    private int velY;
    /**
     * Aim in degrees, 0 straight up and positive to the right, held between ConfigTable.minAngle
     * and maxAngle; aimSpeed is added on each aiming tick while it is not zero.
     */
    private short aimAngle = 0;
    private short aimSpeed = 0;
    /**
     * Cell where the last ball was placed; the blow step sets both to -1 after using them.
     */
    private short blowRow;
    private short blowCol;
    /**
     * targetX/targetY is the point below the screen that the newest queue ball slides in from,
     * aimX/aimY the resting spot beside the launch point, and startX/startY the bottom-edge point
     * a discarded ball slides to.
     */
    private int targetX;
    private int targetY;
    private int aimX;
    private int aimY;
    private int startX;
    private int startY;
    /**
     * Frames left of the queue slide; update interpolates the queue balls with it, and state 3
     * also uses it for the discard slide.
     */
    private int moveFrames;
    /**
     * Working state of the pixel walk in update's flight step: current and target pixel, absolute
     * deltas, step signs and the error term; steep is true when the x distance is the larger one.
     */
    private int curX;
    private int curY;
    private int tgtX;
    private int tgtY;
    private int deltaX;
    private int deltaY;
    private int stepX;
    private int stepY;
    private int errorTerm;
    private boolean steep;
    private Bubble guideDot;
    private Bubble guideDotEnd;
    /**
     * Level being played; resetBoard(true) raises it, and the level labels show it and the one
     * after it.
     */
    private short levelNumber;
    /**
     * Score at the last checkpoint, restored on retry; displayScore is the value the progress bar
     * shows, moving 7 per tick toward score; targetScore is the checkpoint plus
     * ConfigTable.targetBase.
     */
    private long savedScore;
    private long score;
    private long displayScore;
    private long targetScore;
    /**
     * Highest score reached since startLevel; the win and loss paths pass it to addScore.
     */
    private long bestScore;
    /**
     * Pre-laid-out text images; several are rebuilt during play when their text changes, as
     * textLabel is for page numbers, times and the discard price.
     */
    private BitmapText titleLabel;
    private BitmapText leftScoreLabel;
    private BitmapText rightScoreLabel;
    private BitmapText menuLabel;
    private BitmapText bonusLabel;
    private BitmapText levelLabel;
    private BitmapText hintLabel;
    private BitmapText scoreLabel;
    private BitmapText textLabel;
    private BitmapText tipLabel;
    private BitmapText tipLabel2;
    private BitmapText messageLabel;
    /**
     * True while a paid discard slides off, so state 3 animates the slide instead of flying the
     * ball.
     */
    private boolean shooting = false;
    /**
     * Draw ranges for randomBallType: lowRange is the sum of the weights of types 0 to 8,
     * highRange that of types 0 to 11; resetBoard recomputes both.
     */
    private int lowRange = 800;
    private int highRange = 1000;
    private int queueIndex = 0;

    public boolean levelActive = false;
    /**
     * Whether the pointer is over the menu label; a change re-renders the label in the other
     * colour.
     */
    private boolean overMenu = false;
    /**
     * Menu hit box in screen space, built in initialize from the menu label's size.
     */
    private int menuX;
    private int menuY;
    private int menuW;
    private int menuH;
    /**
     * Right-edge anchor for the discard-price text shown while aiming.
     */
    private int scoreX;
    private int scoreY;
    /**
     * Ticks between pop-animation steps; a successful blow restarts it.
     */
    private int ceilingTimer = ConfigTable.ceilingPeriod;
    /**
     * Points per ball and the price of a discard, both reset from ConfigTable on every new board.
     */
    private int points;
    private int shotCost;
    /**
     * Per-type bonus for falling balls of a type other than the shot, fixed in the order the types
     * are met; colorCount counts the bonuses handed out.
     */
    private int[] colorBonus;
    private int colorCount;
    /**
     * Set after every blow that popped something and cleared by any shot that formed no group of
     * three; while it is still set, the next blow appends message 47.
     */
    private boolean hintShown;
    /**
     * Set when the current shot popped anything; only then does the blow step pick a message.
     */
    private boolean blownFlag;
    /**
     * Ticks left for the floating message; paint draws it that many pixels below centre, so it
     * rises as the count falls.
     */
    private int messageTimer = 0;

    /**
     * Only stores the size and seeds the random source; initialize builds the grid, queue and
     * labels that startLevel, update and paint read.
     */
    public BallGame(AppScreen canvas, int width, int height) {
        this.random = new Random(System.currentTimeMillis());
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        this.centerX = this.width / 2;
        this.centerY = this.height / 2;
        this.colorBonus = new int[9];
        this.state = 0;
    }
	
	/**
	 * Loads the panel images, builds the cell grid for this screen size and resets the shooter
	 * queue. mainMenuScreen's bottom panel must already be loaded, because the row count depends on
	 * its height. Returns 1.
	 */
	public final short initialize() throws IOException {
        // Each panel image is loaded only while still null, so a second initialize call reuses
        // them.
        System.out.println("Game.initialize(): START");
        if (this.paperBig == null) {
            System.out.println("load /paper-big.png");
            this.paperBig = Image.createImage("/paper-big.png");
        }
        if (this.paperSmall == null) {
            System.out.println("load /paper-small.png");
            this.paperSmall = Image.createImage("/paper-small.png");
        }
        if (this.panelTop == null) {
            System.out.println("load /panel-top.png");
            this.panelTop = Image.createImage("/panel-top.png");
        }
        if (this.panelTopShadow == null) {
            System.out.println("load /panel-top-shadow.png");
            this.panelTopShadow = Image.createImage("/panel-top-shadow.png");
        }
        if (this.signNo == null) {
            System.out.println("load /sign-no.png");
            this.signNo = Image.createImage("/sign-no.png");
        }
        if (this.signOk == null) {
            System.out.println("load /sign-ok.png");
            this.signOk = Image.createImage("/sign-ok.png");
        }

        int ballSize = ConfigTable.ballSizes[0];
        // Rows of touching circles sit sqrt(3)/2 of a ball apart; for a 40-pixel ball that is
        // sqrt(4800)/2 = 34 after truncation, and it also sets how many rows fit between the
        // panels.
        int colSpacing = (int) (Math.sqrt(ConfigTable.ballSizes[0] * ConfigTable.ballSizes[0] * 3) / 2.0);

        // Two extra rows go with the two-row scroll: scrollLimit starts the grid two row spacings
        // higher, hidden under the top panel.
        int rowCount = (this.height - this.panelTop.getHeight() - this.canvas.mainMenuScreen.bottomPanelImage.getHeight()) / colSpacing;

        grid = new Bubble[rowCount + 2][7];

        int startY = this.panelTop.getHeight();
        // Centres seven balls horizontally; odd rows shift half a ball right, so their seventh
        // cell would stick out and is never drawn or searched.
        int startX = (this.width - ConfigTable.ballSizes[0] * grid[0].length) / 2;

        // Odd rows are shifted by half a ball to form the hexagonal layout
        for (int row = 0; row < grid.length; row = row + 1) {
            int y = startY;
            int x = startX + (((row & 1) == 0) ? 0 : (ballSize / 2));
            for (int col = 0; col < grid[row].length; col = col + 1) {
                grid[row][col] = new Bubble(x, y);
                x = x + ballSize;
            }
            startY = startY + colSpacing;
        }

        // The grid starts two row spacings up, so rows 0 and 1 stay under the top panel until it
        // scrolls.
        this.scrollLimit = -colSpacing * 2;
        this.gridOffsetY = this.scrollLimit;
        this.scrollCount = 0;

        // The launch point is the top-left corner of a ball centred horizontally and 10 pixels
        // above the bottom edge.
        this.launchX = (this.width - ConfigTable.ballSizes[0]) / 2;
        this.launchY = this.height - ConfigTable.ballSizes[0] - 10;

        this.shooterBall = new Bubble(this.launchX, this.launchY);
        this.shooterBall.type = randomBallType(true);

        this.aimAngle = 0;
        // The waiting ball rests one and a half balls right of the launch point; the next one
        // slides up to it from half a ball below the screen.
        this.aimX = this.launchX + (3 * ConfigTable.ballSizes[0]) / 2;
        this.aimY = this.launchY + ConfigTable.ballSizes[0] / 2;
        this.targetX = this.aimX;
        this.targetY = this.height + ConfigTable.ballSizes[0] / 2;
        // A discarded ball slides from the launch point straight down to the bottom edge.
        this.startX = this.launchX;
        this.startY = this.height;

        // The two visible queue balls get types from the wide range, so they can be the special
        // types 9 to 11.
        this.guideDot = new Bubble(0, 0);
        this.guideDot.type = randomBallType(true);
        this.guideDot.x = this.launchX;
        this.guideDot.y = this.launchY;

        this.guideDotEnd = new Bubble(0, 0);
        this.guideDotEnd.type = randomBallType(true);
        this.guideDotEnd.x = this.aimX;
        this.guideDotEnd.y = this.aimY;

        // Fills the top two rows for the first time; createLabels must run before the menu box
        // below, which reads menuLabel's size.
        this.canvas.config.setLevel(1);

        addRow();
        createLabels();

        // The hit box matches where paint draws the menu label: 10 pixels from the left, flush
        // with the bottom and 7 pixels taller than the text.
        this.menuX = AppScreen.offsetX + 10;
        this.menuW = this.menuLabel.getWidth();
        this.menuH = this.menuLabel.getHeight() + 7;
        this.menuY = AppScreen.offsetY + this.height - this.menuH;

        // The discard price is laid out from this right edge at the height of the menu row.
        this.scoreX = AppScreen.offsetX + this.width - 10;
        this.scoreY = AppScreen.offsetY + this.height - this.menuLabel.getHeight() - 7;

        System.out.println("Game.initialize(): FINISH");
        return 1;
    }
	
    /**
     * Loads the ball, effect and progress-bar images, each only while still null, so repeated
     * calls do no new work; paint needs them before it draws any ball.
     */
    public final void loadImages() throws IOException {
        if (this.shadowTexture == null) {
            System.out.println("load /shadow-texture.png");
            this.shadowTexture = Image.createImage("/shadow-texture.png");
        }
        if (this.ballImages == null) {
            // The array is allocated once and each slot loads on its own, so a call after a failed
            // load completes the missing slots.
            this.ballImages = new Image[4];
            for (int i = 0; i < 4; i = i + 1) {
                this.ballImages[i] = null;
            }
        }
        System.out.println("load /balls_test.png");
        if (this.ballImages[0] == null) {
            this.ballImages[0] = Image.createImage("/balls_test.png");
        }
        System.out.println("load /ball-texture1.png");
        if (this.ballImages[1] == null) {
            this.ballImages[1] = Image.createImage("/ball-texture1.png");
        }
        System.out.println("load /ball-texture2.png");
        if (this.ballImages[2] == null) {
            this.ballImages[2] = Image.createImage("/ball-texture2.png");
        }
        System.out.println("load /ball-texture3.png");
        if (this.ballImages[3] == null) {
            this.ballImages[3] = Image.createImage("/ball-texture3.png");
        }
        if (this.criticalLine == null) {
            System.out.println("load /critical-line.png");
            this.criticalLine = Image.createImage("/critical-line.png");
        }
        if (this.vectorPoint == null) {
            System.out.println("load /vector-point.png");
            this.vectorPoint = Image.createImage("/vector-point.png");
        }
        if (this.explosion == null) {
            System.out.println("load /explosion.png");
            this.explosion = Image.createImage("/explosion.png");
        }
        if (this.lightningFrames == null) {
            System.out.println("load /lightning.png");
            // The lightning image holds three equal frames side by side; each third is cut out
            // with transform 5 of the MIDP Sprite set, a 90-degree rotation, and the strip
            // reference is dropped afterwards.
            this.lightningFrames = new Image[3];
            this.lightningStrip = Image.createImage("/lightning.png");
            int stripHeight = this.lightningStrip.getHeight();
            int frameWidth = this.lightningStrip.getWidth() / 3;
            this.lightningFrames[0] = Image.createImage(this.lightningStrip, 0, 0, frameWidth, stripHeight, 5);
            this.lightningFrames[1] = Image.createImage(this.lightningStrip, frameWidth, 0, frameWidth, stripHeight, 5);
            this.lightningFrames[2] = Image.createImage(this.lightningStrip, frameWidth + frameWidth, 0, frameWidth, stripHeight, 5);
            this.lightningStrip = null;
        }
        if (this.tutorialGameplay == null) {
            System.out.println("load /tutorial2-gameplay.png");
            this.tutorialGameplay = Image.createImage("/tutorial2-gameplay.png");
        }
        if (this.progressFrame == null) {
            System.out.println("load /progressbar-frame.png");
            this.progressFrame = Image.createImage("/progressbar-frame.png");
        }
        if (this.progressBar == null) {
            System.out.println("load /progressbar.png");
            this.progressBar = Image.createImage("/progressbar.png");
        }
    }
	
    // Weighted random pick; the wide range also allows the special ball types 9 to 11
    private int randomBallType(boolean wide) {
        // val is uniform in 0 to range - 1, and the loop subtracts weights from the highest
        // allowed type down, returning the first type that takes val to zero or below. For
        // example, with val 5 and weights 3 for type 11 and 4 for type 10, 5 - 3 = 2 stays
        // positive and 2 - 4 = -2 returns 10.
        int val = random.nextInt(wide ? highRange : lowRange);
        int maxType = wide ? 11 : 8;
        for (int t = maxType; t >= 0; t = t - 1) {
            val = val - ConfigTable.ballWeights[t];
            if (val <= 0) {
                return t;
            }
        }
        // Reached only when val is larger than the summed weights, and then type 0 is returned.
        return 0;
    }
	
    /**
     * Lays out every fixed label from the canvas message table in the two bitmap font sizes; the
     * level labels use levelNumber as it stands, and resetBoard rebuilds them after changing the
     * level.
     */
    public final void createLabels() {
        this.titleLabel = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 0, true).layoutText(this.canvas.messages.getMessage(11));
        this.titleLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        this.leftScoreLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 3088917, true).layoutText(new StringBuffer().append(this.canvas.messages.getMessage(11)).append(this.levelNumber).toString());
        this.leftScoreLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 4);
        this.rightScoreLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 3088917, true).layoutText(new StringBuffer().append(this.canvas.messages.getMessage(11)).append(this.levelNumber + 1).toString());
        this.rightScoreLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 8);
        this.menuLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 3088917, true).layoutText(this.canvas.messages.getMessage(9));
        this.menuLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 4);
        this.bonusLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 2057472, true).layoutText(this.canvas.messages.getMessage(12));
        this.bonusLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        this.levelLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0, true).layoutText(this.canvas.messages.getMessage(7));
        this.levelLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        this.hintLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0, true).layoutText(this.canvas.messages.getMessage(8));
        this.hintLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        this.textLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0, true).layoutText("");
        this.textLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        this.scoreLabel = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 0, true).layoutText("");
        this.scoreLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        this.tipLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 2057472, true).layoutText(this.canvas.messages.getMessage(34));
        this.tipLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        this.tipLabel2 = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 13107200, true).layoutText(this.canvas.messages.getMessage(10));
        this.tipLabel2.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
    }
	
    /**
     * Shifts the queue one place: the launch ball's type goes to shooterBall, the waiting ball's
     * type to the launch slot, and a new wide-range type fills the waiting slot. Positions go back
     * to the resting spots; when moveFrames is then set, update slides guideDot from the waiting
     * spot to the launch point and guideDotEnd up from below the screen.
     */
    private void rotateShooterQueue() {
        this.shooterBall.type = this.guideDot.type;
        this.guideDot.type = this.guideDotEnd.type;
        this.guideDotEnd.type = randomBallType(true);
        this.shooterBall.x = this.launchX;
        this.shooterBall.y = this.launchY;
        this.guideDot.x = this.launchX;
        this.guideDot.y = this.launchY;
        this.guideDotEnd.x = this.aimX;
        this.guideDotEnd.y = this.aimY;
    }
	
    /**
     * resetBoard(true) raises levelNumber by one, so startLevel(3) records 3 in
     * AppScreen.startLevel and plays level 4 from a zero checkpoint. The page label is reset to
     * 1/2 for the tutorial.
     */
    public final void startLevel(short level) {
        this.levelNumber = level;
        AppScreen.startLevel = level;
        this.score = 0;
        this.bestScore = 0;
        this.textLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0, true).layoutText("1/2");
        this.textLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
        this.levelActive = true;
        resetBoard(true);
        startLevelState();
    }

    /**
     * Chooses the opening state: the tutorial on the first call only, afterwards the target panel
     * when levelNumber is 1 or less and straight aiming otherwise. It also clears the streak flag,
     * the aim and any floating message.
     */
    private void startLevelState() {
        Main.sendFlurryEvent(new StringBuffer().append("game_start-level-").append(this.levelNumber).toString());
        if (this.started) {
            this.state = this.levelNumber > 1 ? (short) 2 : (short) 1;
        } else {
            this.state = 0;
            // The tutorial image is picked once, by input mode: touch when a pointer was used,
            // cursor when game actions were used, keyboard otherwise. A load failure is only
            // written to lastError and leaves the image null.
            if (this.tutorialTouch == null) {
                try {
                    if (AppScreen.pointerActive) {
                        System.out.println("load /tutorial1-touch.png");
                        this.tutorialTouch = Image.createImage("/tutorial1-touch.png");
                        this.tutorialX = 200;
                        this.tutorialY = 72;
                    } else if (AppScreen.gameActionUsed) {
                        System.out.println("load /tutorial1-cursor.png");
                        this.tutorialTouch = Image.createImage("/tutorial1-cursor.png");
                        this.tutorialX = 200;
                        this.tutorialY = 80;
                    } else {
                        System.out.println("load /tutorial1-keyboard.png");
                        this.tutorialTouch = Image.createImage("/tutorial1-keyboard.png");
                        this.tutorialX = 200;
                        this.tutorialY = 80;
                    }
                } catch (Exception ex) {
                    AppScreen.lastError = new StringBuffer().append("startLevel: exception [").append(ex).append("]").toString();
                }
            }
        }
        this.started = true;
        this.hintShown = false;
        this.aimAngle = 0;
        this.messageTimer = 0;
    }
	
    /**
     * Prepares a fresh board. With advance true the current score becomes the checkpoint and
     * levelNumber goes up by one; with false the score drops back to the checkpoint and the level
     * stays. Either way targetScore is the checkpoint plus ConfigTable.targetBase, so each board
     * asks for the same gain.
     */
    private void resetBoard(boolean advance) {
        if (advance) {
            AppScreen.startLevel = this.levelNumber;
            this.levelNumber = (short) (this.levelNumber + 1);
            this.displayScore = this.score;
            this.savedScore = this.displayScore;
        } else {
            this.score = this.savedScore;
            this.displayScore = this.score;
        }
        this.canvas.config.setLevel(this.levelNumber);
        // Every cell is emptied and its pop animation stopped before addRow refills the top.
        for (int row = 0; row < grid.length; row = row + 1) {
            for (int col = 0; col < grid[row].length; col = col + 1) {
                grid[row][col].popFrame = 0;
                grid[row][col].type = -1;
            }
        }
        this.targetScore = this.score + ConfigTable.targetBase;
        // Sums weights 0 to 8 into lowRange, then adds 9 to 11 on top of it for highRange; i
        // carries over from the first loop into the second.
        this.lowRange = 0;
        int i = 0;
        while (i < 9) {
            this.lowRange += ConfigTable.ballWeights[i];
            i = i + 1;
        }
        this.highRange = this.lowRange;
        while (i <= 11) {
            this.highRange += ConfigTable.ballWeights[i];
            i = i + 1;
        }
        this.dropInterval = ConfigTable.dropIntervalStart;
        this.points = ConfigTable.ballPoints;
        this.shotCost = ConfigTable.shotCostStart;
        // addRow shifts the cleared grid and fills rows 0 and 1. Three new types and one rotation
        // leave a fresh queue with every ball at its resting spot; topRow is then set to 1, the
        // last filled row.
        addRow();
        this.shooterBall.type = randomBallType(true);
        this.guideDot.type = randomBallType(true);
        this.guideDotEnd.type = randomBallType(true);
        rotateShooterQueue();
        this.topRow = 1;
        this.shooting = false;
        this.titleLabel = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 0, true).layoutText(new StringBuffer().append(this.canvas.messages.getMessage(11)).append(this.levelNumber).toString());
        this.titleLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 1);
        this.leftScoreLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 3088917, true).layoutText(new StringBuffer().append(this.canvas.messages.getMessage(11)).append(this.levelNumber).toString());
        this.leftScoreLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 4);
        this.rightScoreLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 3088917, true).layoutText(new StringBuffer().append(this.canvas.messages.getMessage(11)).append(this.levelNumber + 1).toString());
        this.rightScoreLabel.layout(AppScreen.appWidth, AppScreen.appHeight, 0, 8);
        // Half of scrollLimit: the new board starts one row spacing above its resting place, so it
        // scrolls that many pixels before the first addRow.
        this.gridOffsetY = this.scrollLimit / 2;
        this.shotCountdown = this.dropInterval;
        SoundPlayer.play(ConfigTable.soundIds[4], -1);
    }
	
    // Shifts the grid down by two rows and fills the top two rows with new balls
    private void addRow() {
        // Copying from two rows up keeps each cell's row parity, so the half-ball shift of odd
        // rows still lines up after the move. The loop runs from the bottom, so no source row is
        // overwritten before it is read; the last two rows' contents are dropped, and marks and
        // points are not copied.
        int prev = -1;
        // topRow follows the content down and is kept inside the grid.
        this.topRow = (short) (this.topRow + 2);
        if (this.topRow >= grid.length) {
            this.topRow = (short) (grid.length - 1);
        }
        for (int row = grid.length - 1; row > 1; row = row - 1) {
            for (int col = 0; col < grid[row].length; col = col + 1) {
                grid[row][col].type = grid[row - 2][col].type;
                grid[row][col].popFrame = grid[row - 2][col].popFrame;
            }
        }
        // New balls use the narrow range, so no special types appear, and each one differs from
        // the ball generated just before it, across the row break too; prev starts at -1, so the
        // first cell is unrestricted.
        for (int row = 0; row < 2; row = row + 1) {
            for (int col = 0; col < grid[row].length; col = col + 1) {
                do {
                    grid[row][col].type = randomBallType(false);
                } while (grid[row][col].type == prev);
                prev = grid[row][col].type;
            }
        }
        // Odd rows have only six usable cells, so the seventh cell of row 1 is emptied after the
        // fill.
        grid[1][grid[1].length - 1].type = -1;
    }
	
    /**
     * Draws the score text under a 240-pixel bar whose fill shows where current lies between min
     * and max. Frame and fill images are stretched by tiling their middle columns and then drawing
     * their 2-pixel end caps separately. paint passes displayScore, savedScore and targetScore, so
     * the bar shows progress since the checkpoint.
     */
    private void drawProgressBar(Graphics graphics, long current, long min, long max) {
        int barTop = AppScreen.offsetY + 12;
        graphics.setClip(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
        this.textLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 3088917, true).layoutText(AppScreen.formatTime(current));
        this.textLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
        this.textLabel.draw(AppScreen.offsetX + this.centerX, barTop + this.progressFrame.getHeight() + 1, graphics);
        // Clamped only after the text is drawn, so the label shows the real value and only the bar
        // is limited.
        if (current < min) {
            current = min;
        }
        if (current > max) {
            current = max;
        }

        int left = AppScreen.offsetX + (this.width - 240) / 2 + 2;
        int innerW = this.progressFrame.getWidth() - 4;
        int right = left + 240 - 4;
        int frameH = this.progressFrame.getHeight();

        // Each pixel column from left to right gets the frame image drawn 2 pixels further left
        // and clipped to at most innerW wide, so the image's left cap never shows inside the bar.
        for (int px = left; px < right; px = px + 1) {
            int w = Math.min(innerW, right - px);
            graphics.setClip(px, barTop, w, frameH);
            graphics.drawImage(this.progressFrame, px - 2, barTop, 20);
        }
        // The end caps: the frame's first 2 columns at the left edge and its last 2 columns at the
        // right edge.
        graphics.setClip(left - 2, barTop, 2, frameH);
        graphics.drawImage(this.progressFrame, left - 2, barTop, 20);
        graphics.setClip(right, barTop, 2, frameH);
        graphics.drawImage(this.progressFrame, right - innerW - 2, barTop, 20);

        int fillY = barTop + 1;
        // The fill is a share of 236 pixels: min 1000, max 1500 and current 1250 give 236 * 250 /
        // 500 = 118. Any value above min shows at least one pixel.
        int fillW = (int) (((long) 236 * (current - min)) / (max - min));
        if (fillW <= 0 && current > min) {
            fillW = 1;
        }
        if (current < max && fillW >= 240) {
            fillW = 239;
        }

        int barInnerW = this.progressBar.getWidth() - 4;
        int fillRight = left + fillW - 2;
        int barH = this.progressBar.getHeight();

        // Same tiling for the fill image, from 2 pixels in up to fillRight, followed by its
        // 2-pixel caps; Math.max keeps the right cap from landing left of the bar's start.
        for (int px = left + 2; px < fillRight; px = px + 1) {
            int w = Math.min(barInnerW, fillRight - px);
            graphics.setClip(px, fillY, w, barH);
            graphics.drawImage(this.progressBar, px - 2, fillY, 20);
        }
        graphics.setClip(left, fillY, Math.min(fillW, 2), barH);
        graphics.drawImage(this.progressBar, left, fillY, 20);
        graphics.setClip(Math.max(left, fillRight), fillY, 2, barH);
        graphics.drawImage(this.progressBar, fillRight + 2 - this.progressBar.getWidth(), fillY, 20);
    }
	
    /**
     * Draws one cell at a screen position. Frame 0 draws the shadow and then the sheet column for
     * the type, and a type-11 ball borrows queueIndex so it cycles through the normal columns.
     * Frames 1 to 3 draw the matching pop image. The clip's top never rises above the top panel's
     * lower edge, so balls scrolled under the panel are cut there.
     */
    private void drawCell(Graphics graphics, int x, int y, int type, int frame, int points) {
        int clipY = Math.max(y, AppScreen.offsetY + this.panelTop.getHeight());
        graphics.setClip(x, clipY, ConfigTable.ballSizes[0], ConfigTable.ballSizes[0]);
        if (frame == 0) {
            int idx = type;
            if (idx == 11) {
                idx = this.queueIndex;
            }
            graphics.setClip(x, clipY, this.shadowTexture.getWidth(), this.shadowTexture.getHeight());
            graphics.drawImage(this.shadowTexture, x, y, 20);
            graphics.setClip(x, clipY, ConfigTable.ballSizes[0], ConfigTable.ballSizes[0]);
            // Shifting the sheet left by idx ball widths under a one-ball clip shows only column
            // idx; type 2 with 40-pixel balls draws the sheet at x - 80.
            graphics.drawImage(this.ballImages[0], x - idx * ConfigTable.ballSizes[0], y, 20);
        } else {
            // A pop image of size ballSizes[frame] is centred in the ball's box: sizes 40 and 30
            // give an offset of 5.
            int offset = (ConfigTable.ballSizes[0] - ConfigTable.ballSizes[frame]) / 2;
            graphics.drawImage(this.ballImages[frame], x + offset, y + offset, 20);
            // Points are drawn only on pop frames, so the numbers appear while a ball pops.
            if (points > 0) {
                graphics.setColor(16777215);
                graphics.setFont(AppScreen.tinyFont);
                graphics.drawString(new StringBuffer().append("").append(points).toString(), x + ConfigTable.ballSizes[0] / 2, y + ConfigTable.ballSizes[0] / 2 - offset, 17);
            }
        }
    }
	
    /**
     * Draws back to front: background and panels, then the tutorial or the grid and queue, then
     * the state overlays, progress bar and effects. State 0 returns before the grid; states 1, 5
     * and 6 return after their panel, so none of them draws the shot ball, aim dots, progress bar
     * or effects. An exception is stored in AppScreen.lastError and ends the frame.
     */
    public final void paint(Graphics graphics) {
        try {
            graphics.setClip(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
            graphics.setColor(0);
            graphics.fillRect(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
            graphics.drawImage(this.canvas.mainMenuScreen.backgroundImage, AppScreen.offsetX, AppScreen.offsetY, 20);
            // Anchor 36 is BOTTOM|LEFT, so the bottom panel's lower edge sits on the screen's
            // bottom edge and its shadow's lower edge on the panel's top.
            graphics.drawImage(this.canvas.mainMenuScreen.bottomPanelImage, AppScreen.offsetX, AppScreen.offsetY + this.height, 36);
            graphics.drawImage(this.canvas.mainMenuScreen.bottomShadowImage, AppScreen.offsetX, AppScreen.offsetY + this.height - this.canvas.mainMenuScreen.bottomPanelImage.getHeight(), 36);
            graphics.drawImage(this.panelTop, AppScreen.offsetX, AppScreen.offsetY, 20);
            int linePx = AppScreen.offsetX + this.centerX;
            int lineCy = AppScreen.offsetY + ConfigTable.criticalY;
            // Anchor 17 is TOP|HCENTER: the critical-line image is centred across the board at
            // ConfigTable.criticalY.
            graphics.drawImage(this.criticalLine, linePx, lineCy, 17);
            this.menuLabel.draw(this.menuX, this.menuY, graphics);

            // The tutorial shows the page label, hint text and one of two page images on the big
            // paper panel, without the grid.
            if (this.state == 0) {
				
                int centerBoardX = AppScreen.offsetX + this.centerX;
                int centerBoardY = AppScreen.offsetY + this.centerY;
                graphics.drawImage(this.paperBig, centerBoardX, centerBoardY, 3);
                int titleY = centerBoardY - (this.paperBig.getHeight() / 2 - 13);
                this.levelLabel.draw(centerBoardX, titleY, graphics);
                int hintY = (AppScreen.offsetY + this.centerY + this.paperBig.getHeight() / 2 - 40) - AppScreen.font.getHeight() - this.textLabel.getHeight();
                this.textLabel.draw(centerBoardX, hintY, graphics);
                this.hintLabel.draw(centerBoardX, hintY + this.textLabel.getHeight(), graphics);

                if (this.tutorialPage == 0) {
                    graphics.drawImage(this.tutorialTouch, AppScreen.offsetX + this.centerX - this.paperBig.getWidth() / 2 + this.tutorialX, AppScreen.offsetY + this.centerY - this.paperBig.getHeight() / 2 + this.tutorialY, 20);
                    return;
                }
                if (this.tutorialPage == 1) {
                    graphics.drawImage(this.tutorialGameplay, AppScreen.offsetX + this.centerX - this.paperBig.getWidth() / 2 + 186, AppScreen.offsetY + this.centerY - this.paperBig.getHeight() / 2 + 88, 20);
                    return;
                }
                return;
            }

            for (int row = 0; row < grid.length; row = row + 1) {
                // Odd rows stop before their seventh cell, and every cell is drawn shifted by
                // gridOffsetY.
                for (int col = 0; col < grid[row].length - (row % 2); col = col + 1) {
                    int t = grid[row][col].type;
                    if (t != -1) {
                        drawCell(graphics, grid[row][col].x + AppScreen.offsetX, grid[row][col].y + AppScreen.offsetY + this.gridOffsetY, grid[row][col].type, grid[row][col].popFrame, grid[row][col].points);
                    }
                }
            }

            // The two queue balls are drawn in every state past the tutorial; while moveFrames
            // runs, their positions are the interpolated ones set by update.
            int gdX = this.guideDot.x + AppScreen.offsetX;
            int gdY = this.guideDot.y + AppScreen.offsetY;
            drawCell(graphics, gdX, gdY, this.guideDot.type, this.guideDot.popFrame, 0);
            int gdeX = this.guideDotEnd.x + AppScreen.offsetX;
            int gdeY = this.guideDotEnd.y + AppScreen.offsetY;
            drawCell(graphics, gdeX, gdeY, this.guideDotEnd.type, this.guideDotEnd.popFrame, 0);
			
            // The panel states draw the top shadow and level labels themselves before their paper,
            // because they return before the shared drawing further down.
            if (this.state == 1 || this.state == 6 || this.state == 5) {
                int boardX = AppScreen.offsetX + this.centerX;
                int boardY = AppScreen.offsetY + 100;

                graphics.setClip(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
                graphics.drawImage(this.panelTopShadow, AppScreen.offsetX, AppScreen.offsetY + this.panelTop.getHeight(), 20);
                this.leftScoreLabel.draw(AppScreen.offsetX + ConfigTable.labelMargin - this.leftScoreLabel.getWidth() / 2, AppScreen.offsetY + 4, graphics);
                this.rightScoreLabel.draw(AppScreen.offsetX + this.width - ConfigTable.labelMargin + this.rightScoreLabel.getWidth() / 2, AppScreen.offsetY + 4, graphics);
                graphics.drawImage(this.paperSmall, boardX, boardY, 17);
				
                this.titleLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
                this.titleLabel.draw(boardX, boardY + 20, graphics);
                this.hintLabel.draw(boardX, (boardY + this.paperSmall.getHeight()) - this.hintLabel.getHeight() - 10, graphics);

                switch (this.state) {
                    // State 1 shows the target score under the bonus text.
                    case 1:
                        this.bonusLabel.draw(boardX, boardY + 20 + 80, graphics);
                        this.scoreLabel = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 2057472, true).layoutText(new StringBuffer().append("").append(this.targetScore).toString());
                        this.scoreLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
                        this.scoreLabel.draw(boardX, boardY + 20 + 130, graphics);
                        return;
                    // States 5 and 6 list the score reached above the target, both formatted by
                    // AppScreen.formatTime, with a sign image on the right.
                    case 5:
                        this.tipLabel.draw(boardX, boardY + 20 + this.titleLabel.getHeight(), graphics);
                        this.textLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 2057472, true).layoutText(AppScreen.formatTime(this.score));
                        this.textLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 4);
                        this.textLabel.draw(AppScreen.offsetX + this.centerX - this.paperSmall.getWidth() / 2 + 15, boardY + 20 + 110, graphics);
                        this.textLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0, true).layoutText(AppScreen.formatTime(this.targetScore));
                        this.textLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 4);
                        this.textLabel.draw(AppScreen.offsetX + this.centerX - this.paperSmall.getWidth() / 2 + 15, boardY + 20 + 110 + this.textLabel.getHeight(), graphics);
                        graphics.drawImage(this.signOk, (AppScreen.offsetX + this.centerX + this.paperSmall.getWidth() / 2) - this.signOk.getWidth() - 15, boardY + 20 + 120, 20);
                        return;
                    case 6:
                        this.tipLabel2.draw(boardX, boardY + 20 + this.titleLabel.getHeight(), graphics);
                        this.textLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 13107200, true).layoutText(AppScreen.formatTime(this.score));
                        this.textLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 4);
                        this.textLabel.draw(AppScreen.offsetX + this.centerX - this.paperSmall.getWidth() / 2 + 15, boardY + 20 + 110, graphics);
                        this.textLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0, true).layoutText(AppScreen.formatTime(this.targetScore));
                        this.textLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 4);
                        this.textLabel.draw(AppScreen.offsetX + this.centerX - this.paperSmall.getWidth() / 2 + 15, boardY + 20 + 110 + this.textLabel.getHeight(), graphics);
                        graphics.drawImage(this.signNo, (AppScreen.offsetX + this.centerX + this.paperSmall.getWidth() / 2) - this.signOk.getWidth() - 15, boardY + 20 + 120, 20);
                        return;
                    default:
                        return;
                }
            }

            // The shot ball is drawn only while it flies or slides off; in the other states the
            // queue balls stand for it.
            if (this.state == 3) {
                int sbX = this.shooterBall.x + AppScreen.offsetX;
                int sbY = this.shooterBall.y + AppScreen.offsetY;
                drawCell(graphics, sbX, sbY, this.shooterBall.type, this.shooterBall.popFrame, 0);
            }
			
            // The message starts 20 pixels below centre and rises one pixel per tick until
            // messageTimer reaches 0.
            if (this.messageTimer > 0) {
                graphics.setClip(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
                this.messageLabel.draw(AppScreen.offsetX + this.centerX, AppScreen.offsetY + this.centerY + this.messageTimer, graphics);
            }

            if (this.state == 2) {
                graphics.setClip(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
                // While aiming, the discard price is shown at the bottom right with a minus sign.
                this.textLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 3088917, true).layoutText(new StringBuffer().append("-").append(this.shotCost).toString());
                this.textLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 8);
                this.textLabel.draw(this.scoreX, this.scoreY, graphics);
                // Aiming guide: a row of dots along the shot direction
                int vecDx = (int) (ConfigTable.aimLength * Math.sin(Math.toRadians(this.aimAngle))) / ConfigTable.dotCount;
                int vecDy = (int) (ConfigTable.aimLength * Math.cos(Math.toRadians(this.aimAngle))) / ConfigTable.dotCount;
                int dx = (this.launchX + AppScreen.offsetX + ConfigTable.ballSizes[0] / 2) + vecDx;
                int dy = (this.launchY + AppScreen.offsetY + ConfigTable.ballSizes[0] / 2) - vecDy;
                for (int i = 0; i < ConfigTable.dotCount; i = i + 1) {
                    dx = dx + vecDx;
                    dy = dy - vecDy;
                    // The dot image holds four 4-pixel-wide frames and (i * 4) / dotCount picks
                    // one, from frame 0 for the nearest dots to frame 3 for the farthest. With 8
                    // dots, dots 0 and 1 use frame 0, 2 and 3 frame 1, 4 and 5 frame 2, 6 and 7
                    // frame 3.
                    graphics.setClip(dx, dy, 4, this.vectorPoint.getHeight());
                    graphics.drawImage(this.vectorPoint, dx - (4 * ((i << 2) / ConfigTable.dotCount)), dy, 20);
                }
            }

            // Drawn after the grid so the bar, top shadow and level labels cover balls scrolled
            // under the top panel.
            drawProgressBar(graphics, this.displayScore, this.savedScore, this.targetScore);
            graphics.setClip(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
            graphics.drawImage(this.panelTopShadow, AppScreen.offsetX, AppScreen.offsetY + this.panelTop.getHeight(), 20);
            this.leftScoreLabel.draw(AppScreen.offsetX + ConfigTable.labelMargin - this.leftScoreLabel.getWidth() / 2, AppScreen.offsetY + 4, graphics);
            this.rightScoreLabel.draw(AppScreen.offsetX + this.width - ConfigTable.labelMargin + this.rightScoreLabel.getWidth() / 2, AppScreen.offsetY + 4, graphics);

            // The explosion sheet holds 156-pixel frames in rows of four, and frame 15 - glowTimer
            // runs from 0 to 14. For glowTimer 9 the frame is 6, column 2 of row 1, so the sheet
            // is drawn 312 pixels left and 156 up; the clip keeps it inside the board and below
            // the top panel.
            if (this.glowTimer > 0) {
                int explX = AppScreen.offsetX + this.glowX - 78;
                int explY = AppScreen.offsetY + this.glowY - 78;
                int clipX = Math.max(explX, AppScreen.offsetX);
                int clipY = Math.max(explY, AppScreen.offsetY + this.panelTop.getHeight());
                int clipW = Math.min(explX + 156, AppScreen.offsetX + this.width) - clipX;
                int clipH = Math.min(explY + 156, AppScreen.offsetY + this.height) - clipY;
                int frame = 15 - this.glowTimer;
                graphics.setClip(clipX, clipY, clipW, clipH);
                graphics.drawImage(this.explosion, explX - (156 * (frame % 4)), explY - (156 * (frame / 4)), 20);
            }
            // The lightning is a zigzag through the centres of the flashCol cell in every row,
            // changing colour on each tick, plus one lightning frame at the top placed between the
            // first two rows' cells.
            if (this.flashTimer > 0) {
                graphics.setClip(AppScreen.offsetX, AppScreen.offsetY, this.width, this.height);
                graphics.setColor(this.flashTimer % 2 == 0 ? 13107200 : 16777215);
                for (int row = 1; row < grid.length; row = row + 1) {
                    int x1 = AppScreen.offsetX + grid[row - 1][this.flashCol].x + ConfigTable.ballSizes[0] / 2;
                    int y1 = AppScreen.offsetY + grid[row - 1][this.flashCol].y + this.gridOffsetY + ConfigTable.ballSizes[0] / 2;
                    int x2 = AppScreen.offsetX + grid[row][this.flashCol].x + ConfigTable.ballSizes[0] / 2;
                    int y2 = AppScreen.offsetY + grid[row][this.flashCol].y + this.gridOffsetY + ConfigTable.ballSizes[0] / 2;
                    graphics.drawLine(x1, y1, x2, y2);
                }
                int lIdx = (this.flashTimer - 1) % this.lightningFrames.length;
                int lx = (grid[0][this.flashCol].x + grid[1][this.flashCol].x) / 2;
                graphics.drawImage(this.lightningFrames[lIdx], AppScreen.offsetX + lx, AppScreen.offsetY + this.panelTop.getHeight(), 20);
            }
        } catch (Exception ex) {
            AppScreen.lastError = new StringBuffer().append("Game.render(): [").append(ex).append("]").toString();
            System.out.println(new StringBuffer().append("Game.render(): [").append(ex).append("]").toString());
        }
    }
	
    /**
     * Moving past the second page switches to the target panel and leaves tutorialPage at 1, so
     * the label then reads 2/2.
     */
    private void nextTutorialPage() {
        short next = (short) (this.tutorialPage + 1);
        if (next >= 2) {
            this.state = 1;
        } else {
            this.tutorialPage = next;
        }
        this.textLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0, true).layoutText(new StringBuffer().append("").append(this.tutorialPage + 1).append("/").append(2).toString());
        this.textLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
    }
	
    /**
     * Stays on the first page when already there; the label is rebuilt either way.
     */
    private void previousTutorialPage() {
        if (this.tutorialPage > 0) {
            this.tutorialPage = (short) (this.tutorialPage - 1);
        }
        this.textLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0, true).layoutText(new StringBuffer().append("").append(this.tutorialPage + 1).append("/").append(2).toString());
        this.textLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
    }
	
    // Row of the hexagonal neighbour in direction 0..5
    private static int offsetRow(int row, int dir) {
        // Directions 0 and 1 are the upper neighbours, 2 and 3 the same-row ones and 4 and 5 the
        // lower ones; offsetCol gives the matching column.
        switch (dir) {
            case 0:
            case 1:
                return row - 1;
            case 2:
            case 3:
                return row;
            default:
                return row + 1;
        }
    }
	
    // Column of the hexagonal neighbour in direction 0..5
    private static int offsetCol(int row, int col, int dir) {
        // Odd rows sit half a ball further right, so their diagonal neighbours lie one column
        // further right than an even row's. Row 1, column 2 has upper neighbours at row 0, columns
        // 2 and 3; row 2, column 2 has them at row 1, columns 1 and 2. Results can fall outside
        // the grid, so callers check bounds.
        switch (dir) {
            case 0:
            case 4:
                return col + (row % 2) - 1;
            case 1:
            case 5:
                return col + (row % 2);
            case 2:
                return col - 1;
            default:
                return col + 1;
        }
    }
	
    /**
     * Returns the first live, non-popping cell in row-major order whose top-left corner lies
     * within radius of (cx, cy), encoded as row * grid[0].length + col, or -1. Coordinates are
     * grid positions without gridOffsetY, which is why the flight step removes the scroll first.
     * Rows are rejected on their y distance before any column is checked.
     */
    private int findBallInRange(int cx, int cy, int radius, boolean closest) {
        try {
            int radiusSq = radius * radius;
            for (int row = 0; row < grid.length; row = row + 1) {
                int dy = Math.abs(cy - grid[row][0].y);
                if (dy <= radius) {
                    int dySq = dy * dy;
                    for (int col = 0; col < grid[row].length - (row % 2); col = col + 1) {
                        if (grid[row][col].type != -1 && grid[row][col].popFrame == 0) {
                            int dx = Math.abs(cx - grid[row][col].x);
                            if (dx <= radius) {
                                int distSq = (dx * dx) + dySq;
                                if (distSq <= radiusSq) {
                                    return (row * grid[0].length) + col;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppScreen.lastError = new StringBuffer().append("findBallInRange(").append(cx).append(", ").append(cy).append(", ").append(radius).append(", ").append(false).append("): [").append(ex).append("]").toString();
            System.out.println(new StringBuffer().append("findBallInRange(").append(cx).append(", ").append(cy).append(", ").append(radius).append(", ").append(false).append("): [").append(ex).append("]").toString());
        }
        return -1;
    }

    /**
     * Returns the empty or popping cell nearest to (cx, cy) within radius, by squared distance and
     * with the same row * grid[0].length + col encoding; on a tie the later cell in row-major
     * order wins because of >=. With 7 columns, row 3 column 4 comes back as 25, decoded as 25 / 7
     * = 3 and 25 % 7 = 4.
     */
    private int findClosestEmptyInRange(int cx, int cy, int radius, boolean skipCheck) {
        int resultRow = -1;
        int resultCol = -1;
        try {
            int radiusSq = radius * radius;
            int bestDist = -1;
            for (int row = 0; row < grid.length; row = row + 1) {
                int dy = Math.abs(cy - grid[row][0].y);
                if (dy <= radius) {
                    int dySq = dy * dy;
                    for (int col = 0; col < grid[row].length - (row % 2); col = col + 1) {
                        if (grid[row][col].type == -1 || grid[row][col].popFrame != 0) {
                            int dx = Math.abs(cx - grid[row][col].x);
                            if (dx <= radius) {
                                int distSq = (dx * dx) + dySq;
                                if (distSq <= radiusSq) {
                                    // The first cell in range seeds bestDist, so the comparison
                                    // below accepts it.
                                    if (bestDist == -1) {
                                        bestDist = distSq;
                                    }
                                    if (bestDist >= distSq) {
                                        bestDist = distSq;
                                        resultRow = row;
                                        resultCol = col;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppScreen.lastError = new StringBuffer().append("findClosestBallInRange(").append(cx).append(", ").append(cy).append(", ").append(radius).append(", ").append(true).append("): [").append(ex).append("]").toString();
            System.out.println(new StringBuffer().append("findClosestBallInRange(").append(cx).append(", ").append(cy).append(", ").append(radius).append(", ").append(true).append("): [").append(ex).append("]").toString());
        }
        // resultRow stays -1 when nothing was in range or an exception stopped the scan before any
        // cell was found.
        if (resultRow >= 0) {
            return (resultRow * grid[0].length) + resultCol;
        }
        return -1;
    }
	
    /**
     * Fires the ball resting at the launch point: the rotation copies its type into shooterBall
     * and puts shooterBall at the launch point, then ConfigTable.launchSpeed is split by the aim
     * angle, with y negated because screen y grows downward. If launchSpeed were 8192 and the
     * angle 30 degrees, velX would be 4096, four pixels right per tick. moveFrames starts the
     * queue slide while the ball flies.
     */
    private void fireShot() {
        rotateShooterQueue();
        // Position and velocity are kept in fixed point with 10 fractional bits
        this.ballFixX = this.shooterBall.x << 10;
        this.ballFixY = this.shooterBall.y << 10;
        this.velX = (int) (ConfigTable.launchSpeed * Math.sin(Math.toRadians(this.aimAngle)));
        this.velY = -((int) (ConfigTable.launchSpeed * Math.cos(Math.toRadians(this.aimAngle))));
        this.moveFrames = ConfigTable.moveFrameCount;
        SoundPlayer.playEffect(ConfigTable.soundIds[16]);
        this.state = 3;
    }
	
    /**
     * Returns the last row whose top is at or above cy, 0 when cy lies above row 0 and the last
     * row when it lies below all of them; row tops are read without gridOffsetY.
     */
    private static short rowAtY(int cy) {
        for (int row = 0; row < grid.length; row = row + 1) {
            if (grid[row][0].y > cy) {
                if (row > 0) {
                    return (short) (row - 1);
                }
                return (short) 0;
            }
        }
        return (short) (grid.length - 1);
    }
	
    /**
     * Same search across one row's usable cells, so an odd row returns at most column 5.
     */
    private static short colAtX(int cx, int row) {
        for (int col = 0; col < grid[row].length - (row % 2); col = col + 1) {
            if (grid[row][col].x > cx) {
                if (col > 0) {
                    return (short) (col - 1);
                }
                return (short) 0;
            }
        }
        return (short) (grid[row].length - (row % 2) - 1);
    }
	
    /**
     * Advances the game one step: timers and effects first, then scrolling and pop animation, the
     * queue slide, key and game-action input, and last the per-state logic. A state that acts on a
     * pointer release consumes it by setting AppScreen.releaseX and releaseY back to -1. Any
     * exception is caught into AppScreen.lastError, leaving the state where it stopped.
     */
    public final void update(int elapsed, int action, int keyCode, int held) {
        String context = "";
        try {
            if (AppScreen.hidden) {
                return;
            }

            // The grid scrolls only in states 2, 3, 4 and 7; the tutorial, the panels and the wait
            // in state 8 hold it still.
            int idleFlag = 0;
            if (this.state != 6 && this.state != 0 && this.state != 1 && this.state != 5 && this.state != 8) {
                idleFlag = 1;
            }

            // Every ConfigTable.animPeriod + 1 ticks queueIndex steps down, wrapping from 0 to 8,
            // which animates type-11 balls.
            this.animTick = this.animTick - 1;
            if (this.animTick < 0) {
                this.animTick = ConfigTable.animPeriod;
                this.queueIndex = this.queueIndex - 1;
                if (this.queueIndex < 0) {
                    this.queueIndex = 8;
                }
            }
            // The explosion centre drifts 2 pixels right and 1 down on each of its frames.
            if (this.glowTimer > 0) {
                this.glowTimer = this.glowTimer - 1;
                this.glowX = this.glowX + 2;
                this.glowY = this.glowY + 1;
            }
            if (this.flashTimer > 0) {
                this.flashTimer = this.flashTimer - 1;
            }
            if (this.messageTimer > 0) {
                this.messageTimer = this.messageTimer - 1;
            }

            // displayScore moves toward score by 7 per tick and snaps when it is closer than that:
            // from 100 to a score of 120 it shows 107, 114 and then 120.
            if (this.displayScore < this.score) {
                if (this.score - this.displayScore < 7) {
                    this.displayScore = this.score;
                } else {
                    this.displayScore += 7;
                }
            } else if (this.displayScore > this.score) {
                if (this.displayScore - this.score < 7) {
                    this.displayScore = this.score;
                } else {
                    this.displayScore -= 7;
                }
            }

            // The countdown runs in every state but only triggers a scroll in the play states.
            // Each trigger moves the grid one pixel down; after -scrollLimit pixels, two row
            // spacings, the offset jumps back and addRow moves the content down two rows, so the
            // picture continues without a jump. With a 34-pixel spacing that happens every 68
            // triggers.
            this.shotCountdown = this.shotCountdown - elapsed;
            if (idleFlag != 0 && this.shotCountdown < 0) {
                this.shotCountdown = this.dropInterval;
                this.gridOffsetY = this.gridOffsetY + 1;
                if (this.gridOffsetY >= 0) {
                    this.gridOffsetY = this.scrollLimit;
                    addRow();
                }
            }

            // Each ceiling tick advances every popping cell one frame, so a ball shows frames 1, 2
            // and 3 and is emptied on the next step. Settled type-11 balls turn into a random
            // normal type here.
            this.ceilingTimer = this.ceilingTimer - 1;
            if (this.ceilingTimer < 0) {
                this.ceilingTimer = ConfigTable.ceilingPeriod;
                boolean allDone = true;
                for (int row = 0; row < grid.length; row = row + 1) {
                    for (int col = 0; col < grid[row].length - (row % 2); col = col + 1) {
                        if (grid[row][col].popFrame > 0) {
                            allDone = false;
                            grid[row][col].popFrame = (short) (grid[row][col].popFrame + 1);
                            if (grid[row][col].popFrame > 3) {
                                grid[row][col].popFrame = 0;
                                grid[row][col].type = -1;
                            }
                        } else if (grid[row][col].type == 11) {
                            grid[row][col].type = randomBallType(false);
                        }
                    }
                }
                if (allDone && this.state == 8) {
                    this.state = 5;
                }
            }

            // While moveFrames counts down, the fraction moveFrames / moveFrameCount goes from 1
            // toward 0, sliding guideDot from the waiting spot to the launch point and guideDotEnd
            // from below the screen to the waiting spot. State 7 returns to aiming once the slide
            // is over.
            if (this.moveFrames > 0) {
                this.moveFrames = this.moveFrames - 1;
                this.guideDot.x = this.launchX + (((this.aimX - this.launchX) * this.moveFrames) / ConfigTable.moveFrameCount);
                this.guideDot.y = this.launchY + (((this.aimY - this.launchY) * this.moveFrames) / ConfigTable.moveFrameCount);
                this.guideDotEnd.x = this.aimX + (((this.targetX - this.aimX) * this.moveFrames) / ConfigTable.moveFrameCount);
                this.guideDotEnd.y = this.aimY + (((this.targetY - this.aimY) * this.moveFrames) / ConfigTable.moveFrameCount);
            } else if (this.state == 7) {
                this.shooting = false;
                this.aimAngle = 0;
                this.state = 2;
            }

            // A non-zero held clears aimSpeed; a left or right action in the same call sets it
            // again below, otherwise the aim keeps turning on later calls until then.
            if (held != 0) {
                this.aimSpeed = 0;
            }

            // -6 is the left soft key and requests command 11; 53 (the 5 key) and 103 (ASCII g)
            // act as fire; 57 (the 9 key) and 110 (ASCII n) buy a discard.
            switch (keyCode) {
                case -6:
                    System.out.println("=== LEFT SOFT KEY ===");
                    AppScreen.command = 11;
                    break;
                case 53:
                case 103:
                    action = 8;
                    break;
                case 57:
                case 110:
                    // A discard costs shotCost and needs at least that much score: the launch ball
                    // is rotated into shooterBall and slides off the bottom while the queue moves
                    // up.
                    if (this.state == 2 && this.score >= this.shotCost) {
                        this.score -= this.shotCost;
                        rotateShooterQueue();
                        this.shooting = true;
                        this.moveFrames = ConfigTable.moveFrameCount;
                        this.state = 3;
                    }
                    break;
            }

            // Actions take the Canvas game-action values: 1 UP, 2 LEFT, 5 RIGHT, 6 DOWN and 8
            // FIRE.
            switch (action) {
                case 1:
                    if (this.state == 0) {
                        previousTutorialPage();
                    }
                    break;
                case 2:
                    switch (this.state) {
                        case 0:
                            previousTutorialPage();
                            break;
                        case 2:
                            this.aimSpeed = (short) (-ConfigTable.aimStep);
                            break;
                    }
                    break;
                case 5:
                    switch (this.state) {
                        case 0:
                            nextTutorialPage();
                            break;
                        case 2:
                            this.aimSpeed = ConfigTable.aimStep;
                            break;
                        case 6:
                            // On the loss panel RIGHT also replays the level from the checkpoint.
                            resetBoard(false);
                            startLevelState();
                            break;
                    }
                    break;
                case 6:
                    if (this.state == 0) {
                        nextTutorialPage();
                    }
                    break;
                case 8:
                    switch (this.state) {
                        case 0:
                            nextTutorialPage();
                            break;
                        case 1:
                            this.shooting = false;
                            this.state = 2;
                            break;
                        case 2:
                            fireShot();
                            break;
                        // FIRE on the success panel makes the current score the checkpoint and
                        // moves to the next level; on the loss panel it restores the checkpoint
                        // score and replays the same level.
                        case 5:
                            this.savedScore = this.score;
                            this.displayScore = this.score;
                            resetBoard(true);
                            startLevelState();
                            break;
                        case 6:
                            this.score = this.savedScore;
                            this.displayScore = this.score;
                            resetBoard(false);
                            startLevelState();
                            break;
                    }
                    break;
            }

            switch (this.state) {
                case 0:
                    System.out.println("------------------------");
                    System.out.println("STATE_TUTORIAL");
                    // Any pointer release turns the tutorial page.
                    if (AppScreen.releaseX != -1) {
                        AppScreen.releaseY = -1;
                        AppScreen.releaseX = -1;
                        System.out.println("tutorialNextPage();");
                        nextTutorialPage();
                    } else {
                        System.out.println("AppScreen.pointerReleasedX == -1");
                    }
                    System.out.println("------------------------");
                    break;

                case 1:
                    if (AppScreen.releaseX != -1) {
                        AppScreen.releaseY = -1;
                        AppScreen.releaseX = -1;
                        this.shooting = false;
                        this.state = 2;
                    } else {
						return;
					}
                    break;

                case 2:
                    boolean prevOverMenu = this.overMenu;

                    // Hover is checked only while a pointer position is known, and the label is
                    // re-laid out only when the hover state changes.
                    if (AppScreen.pointerX != -1) {
                        this.overMenu = AppScreen.isInside(AppScreen.pointerX, AppScreen.pointerY, this.menuX, this.menuY, this.menuW, this.menuH);
                    }
                    if (prevOverMenu != this.overMenu) {
                        this.menuLabel = BitmapFont.getWithAlpha("/augusta_two_26.bmf", this.overMenu ? 13107200 : 3088917, true).layoutText(this.canvas.messages.getMessage(9));
                        this.menuLabel.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 4);
                    }
                    // A release on the menu label requests command 11; the same release is still
                    // handled as an aim further down.
                    if (AppScreen.releaseX != -1 && AppScreen.isInside(AppScreen.releaseX, AppScreen.releaseY, this.menuX, this.menuY, this.menuW, this.menuH)) {
                        AppScreen.command = 11;
                    }

                    // Right after the grid moved down, check whether the lowest ball crossed the critical line
                    if (this.shotCountdown == this.dropInterval) {
                        int rowY = -1;

                        // Rows are scanned from the bottom up, and the scan stops after the first
                        // row holding a live ball; rowY is that ball's lower edge in board
                        // coordinates, scroll included. Past criticalY the level is lost and the
                        // best score recorded; past warningY only a warning sound plays. Row 0 is
                        // not checked.
                        for (int row = grid.length - 1; this.state == 2 && rowY == -1 && row > 0; row -= 1) {
                            int y = grid[row][0].y + this.gridOffsetY + ConfigTable.ballSizes[0];
                            for (int col = 0; this.state == 2 && col < grid[row].length - (row % 2); col += 1) {
                                if (grid[row][col].type != -1 && grid[row][col].popFrame == 0) {
                                    rowY = y;
                                    if (rowY > ConfigTable.criticalY) {
                                        this.state = 6;
                                        Main.sendFlurryEvent(new StringBuffer().append("game_loss-level-").append(this.levelNumber).toString());
                                        if (this.bestScore < this.score) {
                                            this.bestScore = this.score;
                                        }
                                        Main.rs.addScore(this.bestScore);
                                        SoundPlayer.stop();
                                        SoundPlayer.playEffect(ConfigTable.soundIds[0]);
                                    } else if (rowY > ConfigTable.warningY) {
                                        SoundPlayer.playEffect(ConfigTable.soundIds[12]);
                                    }
                                }
                            }
                        }
                    }
					
                    if (this.state != 2) {
						return;
					}
                    // Keys turn the aim by aimSpeed degrees per tick, held between minAngle and
                    // maxAngle.
                    if (this.aimSpeed != 0) {
                        short newAngle = (short) (this.aimAngle + this.aimSpeed);
                        if (newAngle > ConfigTable.maxAngle) {
                            newAngle = ConfigTable.maxAngle;
                        } else if (newAngle < ConfigTable.minAngle) {
                            newAngle = ConfigTable.minAngle;
                        }
                        this.aimAngle = newAngle;
                    }
                    // relX is launch minus pointer and relY pointer minus launch, so a pointer up
                    // and to the right gives two negatives and a positive angle: 100 pixels right
                    // and 100 up gives arcTan(1), 45 degrees. Only points above the launch ball
                    // count, which also keeps relY from being zero.
                    if (AppScreen.pointerX != -1) {
                        int relPtrX0 = (AppScreen.offsetX + this.launchX) - AppScreen.pointerX;
                        int relPtrY0 = AppScreen.pointerY - AppScreen.offsetY - this.launchY;
                        if (relPtrY0 < 0) {
                            double radians = arcTan((double) relPtrX0 / relPtrY0);
                            short angleDeg = (short) Math.toDegrees(radians);
                            if (angleDeg > ConfigTable.maxAngle) {
                                angleDeg = ConfigTable.maxAngle;
                            } else if (angleDeg < ConfigTable.minAngle) {
                                angleDeg = ConfigTable.minAngle;
                            }
                            this.aimAngle = angleDeg;
                        }
                    }
                    // A release inside the waiting ball's box buys a discard like the 9 key; any
                    // other release above the launch point aims there and fires at once.
                    if (AppScreen.releaseX != -1) {
                        int relPtrX0 = AppScreen.releaseX - AppScreen.offsetX - this.aimX;
                        int relPtrY0 = AppScreen.releaseY - AppScreen.offsetY - this.aimY;
                        if (relPtrX0 > 0 && relPtrX0 < ConfigTable.ballSizes[0] && relPtrY0 > 0 && relPtrY0 < ConfigTable.ballSizes[0] && this.score >= this.shotCost) {
                            this.score -= this.shotCost;
                            rotateShooterQueue();
                            this.shooting = true;
                            this.moveFrames = ConfigTable.moveFrameCount;
                            this.state = 3;
                        } else {
                            relPtrX0 = (AppScreen.offsetX + this.launchX) - AppScreen.releaseX;
                            relPtrY0 = AppScreen.releaseY - AppScreen.offsetY - this.launchY;
                            if (relPtrY0 < 0) {
                                double radians = arcTan((double) relPtrX0 / relPtrY0);
                                short angleDeg = (short) Math.toDegrees(radians);
                                if (angleDeg > ConfigTable.maxAngle) {
                                    angleDeg = ConfigTable.maxAngle;
                                } else if (angleDeg < ConfigTable.minAngle) {
                                    angleDeg = ConfigTable.minAngle;
                                }
                                this.aimAngle = angleDeg;
                                fireShot();
                            }
                        }
                        AppScreen.releaseY = -1;
                        AppScreen.releaseX = -1;
                    } else {
						return;
					}
                    break;

                case 3:
                    // The discard slide: shooterBall moves from the launch point toward (startX,
                    // startY) as moveFrames falls, and aiming resumes when it reaches 0.
                    if (this.shooting) {
                        this.shooterBall.x = this.startX - (((this.startX - this.launchX) * this.moveFrames) / ConfigTable.moveFrameCount);
                        this.shooterBall.y = this.startY - (((this.startY - this.launchY) * this.moveFrames) / ConfigTable.moveFrameCount);
                        if (this.moveFrames <= 0) {
                            this.shooting = false;
                            this.aimAngle = 0;
                            this.state = 2;
                        } else {
							return;
						}
                        break;
                    }
                    // The new fixed-point position becomes whole pixels in grid coordinates by
                    // removing the scroll, and the walk starts from the last stored position in
                    // the same coordinates.
                    this.ballFixX += this.velX;
                    this.ballFixY += this.velY;
                    int tX0 = this.ballFixX / 1024;
                    int tY0 = (this.ballFixY / 1024) - this.gridOffsetY;
                    boolean stopped = false;
                    int lX0 = this.shooterBall.x;
                    int lY0 = this.shooterBall.y - this.gridOffsetY;
                    // Walk pixel by pixel from the old to the new position, bouncing off the side walls
                    this.curX = lX0;
                    this.curY = lY0;
                    this.tgtX = tX0;
                    this.tgtY = tY0;
                    this.deltaX = this.tgtX - this.curX;
                    this.deltaY = this.tgtY - this.curY;
                    if (this.deltaX < 0) {
                        this.stepX = -1;
                        this.deltaX = -this.deltaX;
                    } else if (this.deltaX > 0) {
                        this.stepX = 1;
                    } else {
                        this.stepX = 0;
                    }
                    if (this.deltaY < 0) {
                        this.stepY = -1;
                        this.deltaY = -this.deltaY;
                    } else if (this.deltaY > 0) {
                        this.stepY = 1;
                    } else {
                        this.stepY = 0;
                    }
                    // With the x distance larger, x steps on every pixel and y steps whenever the
                    // error term drops below zero; otherwise the roles swap. Checking every pixel
                    // means a fast ball cannot pass a cell between two ticks.
                    if (this.deltaX > this.deltaY) {
                        this.steep = true;
                        this.errorTerm = this.deltaX / 2;
                    } else {
                        this.steep = false;
                        this.errorTerm = this.deltaY / 2;
                    }
                    while (!stopped && (this.curX != this.tgtX || this.curY != this.tgtY)) {
                        if (this.steep) {
                            this.curX += this.stepX;
                            this.errorTerm -= this.deltaY;
                            if (this.errorTerm < 0) {
                                this.errorTerm += this.deltaX;
                                this.curY += this.stepY;
                            }
                        } else {
                            this.curY += this.stepY;
                            this.errorTerm -= this.deltaX;
                            if (this.errorTerm < 0) {
                                this.errorTerm += this.deltaY;
                                this.curX += this.stepX;
                            }
                        }
                        // The walls are the x of the first and last cell of row 0. Crossing one
                        // reflects the walk about the wall as 2w - x: with the left wall at 20, x
                        // 18 becomes 22 and a target of 15 becomes 25. The fixed-point position
                        // and velocity are mirrored too, so the next tick continues on the bounced
                        // path.
                        int leftWall = grid[0][0].x;
                        int rightWall = grid[0][grid[0].length - 1].x;
                        if (this.curX < leftWall) {
                            int mirror = leftWall << 1;
                            this.curX = mirror - this.curX;
                            this.stepX = -this.stepX;
                            tX0 = mirror - this.tgtX;
                            this.tgtX = tX0;
                            this.velX = -this.velX;
                            this.ballFixX = (mirror << 10) - this.ballFixX;
                        } else if (this.curX > rightWall) {
                            int mirror = rightWall << 1;
                            this.curX = mirror - this.curX;
                            this.stepX = -this.stepX;
                            tX0 = mirror - this.tgtX;
                            this.tgtX = tX0;
                            this.velX = -this.velX;
                            this.ballFixX = (mirror << 10) - this.ballFixX;
                        }
                        // At each pixel the nearest free cell is remembered as the landing spot,
                        // and then any live ball within one ball size counts as contact. If no
                        // free cell was in range, both indexes are -1, the grid write below
                        // throws, the exception is logged and nothing is placed.
                        int posInRange = findClosestEmptyInRange(this.curX, this.curY, ConfigTable.ballSizes[0], true);
                        hitRow = posInRange < 0 ? -1 : posInRange / grid[0].length;
                        hitCol = posInRange % grid[0].length;
                        int intersectIdx = findBallInRange(this.curX, this.curY, ConfigTable.ballSizes[0], false);
                        if (intersectIdx != -1) {
                            // A type-11 ball takes the type of the ball it touched; types 9 and 10
                            // only pick their sound here.
                            if (this.shooterBall.type == 11) {
                                this.shooterBall.type = grid[intersectIdx / grid[0].length][intersectIdx % grid[0].length].type;
                                SoundPlayer.playEffect(ConfigTable.soundIds[14]);
                            } else if (this.shooterBall.type == 9) {
                                SoundPlayer.playEffect(ConfigTable.soundIds[17]);
                            } else if (this.shooterBall.type == 10) {
                                SoundPlayer.playEffect(ConfigTable.soundIds[15]);
                            }
                            this.blowRow = rowAtY(this.curY);
                            System.out.println(new StringBuffer().append("1 blow row: ").append(this.blowRow).toString());
                            this.blowCol = colAtX(this.curX, this.blowRow);
                            System.out.println(new StringBuffer().append("1 blow col: ").append(this.blowCol).toString());
                            // The ball lands in the free cell remembered at the last step.
                            this.blowRow = (short) hitRow;
                            this.blowCol = (short) hitCol;
                            System.out.println(new StringBuffer().append("1 blow: ").append(this.blowRow).append(",").append(this.blowCol).toString());
                            try {
                                grid[this.blowRow][this.blowCol].type = this.shooterBall.type;
                                grid[this.blowRow][this.blowCol].popFrame = 0;
                            } catch (Exception ex) {
                                AppScreen.lastError = new StringBuffer().append("blowCol,blowRow: ").append(this.blowCol).append(",").append(this.blowRow).append(" ").append(ex).toString();
                                System.out.println(new StringBuffer().append("blowCol,blowRow: ").append(this.blowCol).append(",").append(this.blowRow).append(" ").append(ex).toString());
                            }
                            stopped = true;
                        }
                    }
                    // When nothing was hit and the ball, scroll included, is fully behind the top
                    // panel, it snaps into the nearest free cell, and a type-11 ball that touched
                    // nothing becomes a random normal type. With no free cell in range it just
                    // stops and nothing is placed.
                    if (!stopped && (this.curY + this.gridOffsetY) + 2 <= this.panelTop.getHeight() - ConfigTable.ballSizes[0]) {
                        int positionIdx = findClosestEmptyInRange(this.curX, this.curY, ConfigTable.ballSizes[0], true);
                        if (positionIdx == -1) {
                            tX0 = this.curX;
                            this.tgtX = tX0;
                            tY0 = this.curY;
                            this.tgtY = tY0;
                            stopped = true;
                        } else {
                            this.blowRow = (short) (positionIdx / grid[0].length);
                            this.blowCol = (short) (positionIdx % grid[0].length);
                            if (this.shooterBall.type == 11) {
                                this.shooterBall.type = randomBallType(false);
                            }
                            grid[this.blowRow][this.blowCol].type = this.shooterBall.type;
                            grid[this.blowRow][this.blowCol].popFrame = 0;
                            stopped = true;
                        }
                    }
                    // A stopped ball is resolved on the next update; otherwise its new pixel
                    // position is stored back with the scroll added.
                    if (stopped) {
                        this.state = 4;
                    } else {
                        this.shooterBall.x = tX0;
                        this.shooterBall.y = tY0 + this.gridOffsetY;
                    }
                    break;

                // Resolves the ball placed at (blowRow, blowCol). Mark 1 means popping with this
                // shot and mark 2 means anchored to the top row; both are cleared again at the end
                // of the step.
                case 4:
                    System.out.println("STATE_BLOW: start");
                    this.blownFlag = false;
                    for (int b = 0; b < 9; b = b + 1) {
                        this.colorBonus[b] = 0;
                    }
                    // colorCount starts at 1, so the first bonus type is worth 2 * points.
                    this.colorCount = 1;
                    System.out.println(new StringBuffer().append("3 blow: ").append(this.blowRow).append(",").append(this.blowCol).toString());
                    if (this.blowRow != -1) {
                        boolean changed = true;
                        int link = 1;
                        grid[this.blowRow][this.blowCol].mark = 1;
                        // A type-9 ball pops every live ball of its column from row 0 down to its
                        // landing row, each worth points; the landing cell is among them, so it
                        // scores once before the loop and again inside it.
                        if (this.shooterBall.type == 9) {
                            this.blownFlag = true;
                            System.out.println(new StringBuffer().append("blowRow: ").append(this.blowRow).append(", blowCol: ").append(this.blowCol).append(", level: ").append(this.levelNumber).toString());
                            grid[this.blowRow][this.blowCol].points = this.points;
                            System.out.println(new StringBuffer().append("1 score ").append(this.score).append(" += SKULL (").append(this.points).append(")").toString());
                            this.score += this.points;
                            this.flashTimer = 3;
                            this.flashCol = this.blowCol;
                            for (int row = 0; row <= this.blowRow; row = row + 1) {
                                if (grid[row][this.blowCol].type != -1) {
                                    grid[row][this.blowCol].mark = 1;
                                    grid[row][this.blowCol].points = this.points;
                                    System.out.println(new StringBuffer().append("2 score ").append(this.score).append(" += SKULL_LINE (").append(this.points).append(")").toString());
                                    this.score += this.points;
                                }
                            }
                        } else if (this.shooterBall.type == 10) {
                            this.blownFlag = true;
                            grid[this.blowRow][this.blowCol].points = this.points;
                            System.out.println(new StringBuffer().append("3 score ").append(this.score).append(" += BOMB (").append(this.points).append(")").toString());
                            this.score += this.points;
                            grid[this.blowRow][this.blowCol].points = 0;
                            this.glowTimer = 15;
                            this.glowX = grid[this.blowRow][this.blowCol].x + ConfigTable.ballSizes[0] / 2;
                            this.glowY = grid[this.blowRow][this.blowCol].y + this.gridOffsetY + ConfigTable.ballSizes[0] / 2;
                            int dr;
                            int dc;
                            for (int dir = 0; dir < 6; dir = dir + 1) {
                                dr = offsetRow(this.blowRow, dir);
                                dc = offsetCol(this.blowRow, this.blowCol, dir);
                                if (dr >= 0 && dr < grid.length && dc >= 0 && dc < grid[dr].length - (dr % 2) && grid[dr][dc].type != -1) {
                                    grid[dr][dc].mark = 1;
                                    grid[dr][dc].points = 0;
                                }
                            }
                        } else {
                            // Flood fill over neighbours of the same colour
                            while (changed) {
                                // Each pass marks the same-type, unmarked, non-popping neighbours
                                // of every marked cell, and passes repeat until one adds nothing;
                                // link counts the group including the placed ball. Special shots
                                // skip this branch, so their link stays 1.
                                changed = false;
                                for (int row = 0; row < grid.length; row = row + 1) {
                                    for (int col = 0; col < grid[row].length - (row % 2); col = col + 1) {
                                        if (grid[row][col].mark == 1) {
                                            for (int dir = 0; dir < 6; dir = dir + 1) {
                                                int nRow = offsetRow(row, dir);
                                                if (nRow >= 0 && nRow < grid.length) {
                                                    int nCol = offsetCol(row, col, dir);
                                                    if (nCol >= 0 && nCol < grid[nRow].length - (nRow % 2) && grid[nRow][nCol].type == grid[row][col].type && grid[nRow][nCol].mark == 0 && grid[nRow][nCol].popFrame == 0) {
                                                        link = link + 1;
                                                        grid[nRow][nCol].mark = 1;
                                                        if (this.shooterBall.type == 10) {
                                                            grid[nRow][nCol].points = 0;
                                                        } else {
                                                            grid[nRow][nCol].points = this.points;
                                                        }
                                                        changed = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Any count below three, which includes every type-9 and type-10 shot,
                        // clears the streak flag; three or more sets blownFlag.
                        if (link < 3) {
                            this.hintShown = false;
                        } else {
                            this.blownFlag = true;
                        }
                        // A normal ball that formed no group stays where it landed. If its top,
                        // scroll included, is at or past criticalY, the level is lost and the
                        // board is reset to the checkpoint at once, so the loss panel shows a
                        // fresh board behind it.
                        if (link <= 2 && this.shooterBall.type != 9 && this.shooterBall.type != 10) {
                            SoundPlayer.playEffect(ConfigTable.soundIds[11]);
                            this.hintShown = false;
                            if (grid[this.blowRow][this.blowCol].y + this.gridOffsetY >= ConfigTable.criticalY) {
                                this.state = 6;
                                Main.sendFlurryEvent(new StringBuffer().append("game_loss-level-").append(this.levelNumber).toString());
                                if (this.bestScore < this.score) {
                                    this.bestScore = this.score;
                                }
                                Main.rs.addScore(this.bestScore);
                                resetBoard(false);
                            }
                        } else {
                            // A normal group scores points for each of its balls: 4 balls at 10
                            // points add 40.
                            if (link > 2 && this.shooterBall.type != 9 && this.shooterBall.type != 10) {
                                grid[this.blowRow][this.blowCol].points = this.points;
                                this.score += this.points * link;
                                System.out.println(new StringBuffer().append("5 score ").append(this.score).append(" += ").append(link).append(" balls (").append(this.points).append("*").append(link).append("=").append(this.points * link).append(")").toString());
                                SoundPlayer.playEffect(ConfigTable.soundIds[10]);
                            }
                            // Mark every ball still connected to the top row; the rest falls
                            for (int col = 0; col < grid[0].length; col++) {
                                // Only live, non-popping top-row cells outside this shot's group
                                // seed the anchoring.
                                if (grid[0][col].popFrame == 0 && grid[0][col].type != -1 && grid[0][col].mark == 0) {
                                    grid[0][col].mark = 2;
                                }
                            }
                            changed = true;
                            // Anchoring spreads to all six neighbours. Top-down passes over the
                            // whole grid repeat until one of them anchors nothing new, so a ball
                            // anchored behind the scan passes it on too. Every live ball without
                            // mark 2 then falls.
                            for (int row = 0; row < grid.length; row = row + 1) {
                                for (int col = 0; col < grid[row].length - (row % 2); col = col + 1) {
                                    if (grid[row][col].mark == 2) {
                                        for (int dir = 0; dir < 6; dir++) {
                                            int nRow = offsetRow(row, dir);
                                            if (nRow >= 0 && nRow < grid.length) {
                                                int nCol = offsetCol(row, col, dir);
                                                if (nCol >= 0 && nCol < grid[nRow].length - (nRow % 2) && grid[nRow][nCol].type != -1 && grid[nRow][nCol].mark == 0) {
                                                    grid[nRow][nCol].mark = 2;
                                                    changed = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (changed && row == grid.length - 1) {
                                    changed = false;
                                    row = -1;
                                }
                            }
                            // Restarting the ceiling timer gives the new pops a full period before
                            // their first frame step.
                            this.ceilingTimer = ConfigTable.ceilingPeriod;
                            // Every live cell without the anchor mark starts popping: the group
                            // with mark 1 and all floating balls with mark 0. Floating balls score
                            // unless the shot was type 10: the shot's own type earns points, and
                            // every other type earns a bonus fixed when it is first met. With
                            // points 10, after a type-0 shot, floating type-2 balls met first get
                            // 20 each and type-5 balls met next 30 each.
                            for (int row = 0; row < grid.length; row = row + 1) {
                                int col = 0;
                                while (col < grid[row].length - (row % 2)) {
                                    if (grid[row][col].mark != 2 && grid[row][col].type != -1) {
                                        grid[row][col].popFrame = 1;
                                        if (grid[row][col].mark != 1) {
                                            if (this.shooterBall.type != 10) {
                                                if (grid[row][col].type == this.shooterBall.type) {
                                                    grid[row][col].points = this.points;
                                                    this.score += this.points;
                                                } else {
                                                    if (this.colorBonus[grid[row][col].type] == 0) {
                                                        this.colorBonus[grid[row][col].type] = (this.colorCount = this.colorCount + 1) * this.points;
                                                    }
                                                    grid[row][col].points = this.colorBonus[grid[row][col].type];
                                                    this.score += grid[row][col].points;
                                                }
                                                System.out.println(new StringBuffer().append("6 score ").append(this.score).append(" += other ball (").append(grid[row][col].points).append(")").toString());
                                            } else {
                                                grid[row][col].points = 0;
                                            }
                                        }
                                    }
                                    col++;
                                }
                            }
                        }
                        // Clears all marks and records the lowest row still holding a settled ball
                        // as topRow; an empty board leaves topRow unchanged.
                        for (int row = 0; row < grid.length; row = row + 1) {
                            for (int col = 0; col < grid[row].length - (row % 2); col = col + 1) {
                                grid[row][col].mark = 0;
                                if (grid[row][col].type != -1 && grid[row][col].popFrame == 0) {
                                    this.topRow = (short) row;
                                }
                            }
                        }
                    }
                    if (this.state != 6) {
                        // On reaching the target, the first ceiling tick that finds no popping ball
                        // moves state 8 to the win panel, which shows the level and target reached.
                        // The level reached is kept at once; the next board is set up when the
                        // player goes on.
                        if (this.score < this.targetScore) {
                            // Below the target, state 7 waits for the queue slide before aiming
                            // resumes.
                            this.state = 7;
                        } else {
                            this.state = 8;
                            Main.sendFlurryEvent(new StringBuffer().append("game_win-level-").append(this.levelNumber).toString());
                            if (this.bestScore < this.score) {
                                this.bestScore = this.score;
                            }
                            Main.rs.addScore(this.bestScore);
                            AppScreen.startLevel = this.levelNumber;
                        }
                    }
                    // Resetting the landing cell makes the next blow step skip the grid when a
                    // shot places nothing.
                    this.blowCol = -1;
                    this.blowRow = -1;
                    if (this.bestScore < this.score) {
                        this.bestScore = this.score;
                    }
                    // colorCount is recounted as the number of other types that fell for a bonus,
                    // which picks the message: one, two (one of two messages at random), three, or
                    // more.
                    this.colorCount = 0;
                    for (int b = 0; b < 9; b = b + 1) {
                        if (this.colorBonus[b] > 0) {
                            this.colorCount = this.colorCount + 1;
                        }
                    }
                    String msg = "";
                    if (this.blownFlag) {
                        switch (this.colorCount) {
                            case 0:
                                break;
                            case 1:
                                msg = this.canvas.messages.getMessage(42);
                                break;
                            case 2:
                                msg = this.canvas.messages.getMessage(this.random.nextInt(2) == 0 ? 43 : 44);
                                break;
                            case 3:
                                msg = this.canvas.messages.getMessage(45);
                                break;
                            default:
                                msg = this.canvas.messages.getMessage(46);
                                break;
                        }
                        // During a streak message 47 is appended, or used alone when no bonus
                        // message was chosen, and the label is laid out to the width measured for
                        // msg.
                        if (this.hintShown) {
                            int msgW;
                            if (msg.length() > 0) {
                                msgW = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 16777215, true).measureWidth(msg);
                                msg = new StringBuffer().append(msg).append(" ").append(this.canvas.messages.getMessage(47)).toString();
                            } else {
                                msg = this.canvas.messages.getMessage(47);
                                msgW = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 16777215, true).measureWidth(msg);
                            }
                            this.messageLabel = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 16777215, true).layoutText(msg);
                            this.messageLabel.layout(msgW, msgW, 0, 1);
                        } else if (msg.length() > 0) {
                            this.messageLabel = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 16777215, true).layoutText(msg);
                            int msgW = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 16777215, true).measureWidth(msg);
                            this.messageLabel.layout(msgW, msgW, 0, 1);
                        }
                        // Every blow leaves the streak flag set for the next shot; a non-empty
                        // message shows for 20 ticks.
                        this.hintShown = true;
                        if (msg.length() > 0) {
                            this.messageTimer = 20;
                        } else {
                            this.messageTimer = 0;
                        }
                    }
                    if (this.displayScore != this.score) {
                        System.out.println(new StringBuffer().append("").append(this.score - this.displayScore).toString());
                    }
                    System.out.println("STATE_BLOW: done");
                    break;

                case 5:
                    // Continuing keeps the score as the new checkpoint and sets up the board for
                    // the next level.
                    if (AppScreen.releaseX != -1) {
                        AppScreen.releaseY = -1;
                        AppScreen.releaseX = -1;
                        this.savedScore = this.score;
                        this.displayScore = this.score;
                        resetBoard(true);
                        startLevelState();
                    } else {
						return;
					}
                    break;

                // Any release on the loss panel restores the checkpoint score and replays the
                // level.
                case 6:
                    if (AppScreen.releaseX != -1) {
                        this.score = this.savedScore;
                        this.displayScore = this.score;
                        AppScreen.releaseY = -1;
                        AppScreen.releaseX = -1;
                        resetBoard(false);
                        startLevelState();
                    } else {
						return;
					}
                    break;

                // State 7 returns to aiming once the queue slide has ended; the slide step above
                // makes the same check.
                case 7:
                    if (this.moveFrames <= 0) {
                        this.aimAngle = 0;
                        this.shooting = false;
                        this.state = 2;
                    } else {
						return;
					}
                    break;
            }

        } catch (Exception ex) {
            AppScreen.lastError = new StringBuffer().append(context).append(" [").append(ex).append("]").toString();
        }
    }
	
    // Arctangent approximation: reduces the argument in 30-degree steps, then applies a rational polynomial
    private static double arcTan(double value) {
        // Uses atan(-x) = -atan(x) and atan(x) = pi/2 - atan(1/x) to bring the argument into 0 to
        // 1. Each loop step applies (x * sqrt(3) - 1) / (x + sqrt(3)), which is tan(atan(x) - 30
        // degrees), and halvings counts the steps so 30 degrees is added back for each. For x = 1,
        // two steps give about -0.268, and a negative reduced value is fine because the polynomial
        // is odd.
        boolean negated = false;
        boolean reciprocal = false;
        int halvings = 0;
        if (value < 0.0d) {
            value = -value;
            negated = true;
        }
        if (value > 1.0d) {
            value = 1.0d / value;
            reciprocal = true;
        }
        while (value > 0.2617993877991494d) {
            value = ((value * 1.7320508075688772d) - 1.0d) * (1.0d / (value + 1.7320508075688772d));
            halvings++;
        }
        // For -0.268 the polynomial gives about -0.2618, and adding 2 * 0.5236 below yields about
        // 0.785, which is 45 degrees.
        double result = (((0.55913709d / ((value * value) + 1.4087812d)) + 0.60310579d) - ((value * value) * 0.05160454d)) * value;
        while (halvings > 0) {
            result = result + 0.5235987755982988d;
            halvings--;
        }
        // For -1.732 the value is negated and inverted to 0.577, one step brings it to about 0,
        // and the result 0.5236 becomes 1.5708 - 0.5236 = 1.0472 and then -1.0472, which is -60
        // degrees.
        if (reciprocal) {
            result = 1.5707963267948966d - result;
        }
        if (negated) {
            return -result;
        }
        return result;
    }
}
