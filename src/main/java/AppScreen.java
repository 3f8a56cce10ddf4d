/*
 * Runs the application as a full-screen canvas driven by a state machine. Each call to update()
 * takes one tick: it runs a staged resource load, then two timed logo screens, then passes the
 * time step and key action to the screen object for the current state. After that it acts on the
 * static command that screen may have raised. paint() draws the same state's screen, with the
 * confirmation dialog drawn over the main menu. Key and pointer callbacks only record input;
 * update() consumes the pressed key once per call and clears the released key at its end. Screen
 * size, offsets, fonts, language and sound flags are public statics shared with the other screens.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AppScreen extends Canvas {

	public static Main midlet;
	public ConfigTable config;
	public MessageBundle messages;

	protected MainMenuScreen mainMenuScreen;
	public static BallGame gameScreen;
	private MainMenu optionsScreen;
	private CreditsScreen creditsScreen;
	private TutorialScreen helpScreen;
	private HighScores scoresScreen;
	private OptionsScreen languageScreen;
	private ConfirmDialog overlayScreen;

	private Image logoDasuppa = null;
	private Image logoAttacca = null;

	public static String lastError;

	/**
	 * Current screen, one of the STATE_ constants below. update and paint switch on the literal
	 * numbers, so a new state needs a case in both.
	 */
	private short state = STATE_LOADING;
	private static final short
		STATE_LOADING      = 0,
		STATE_MAIN_MENU    = 2,
		STATE_SCORES       = 4,
		STATE_CREDITS      = 5,
		STATE_GAME         = 6,
		STATE_OPTIONS      = 8,
		STATE_HELP         = 9,
		STATE_LANGUAGE     = 10,
		STATE_LOGO_DASUPPA = 20,
		STATE_LOGO_ATTACCA = 21,
		STATE_CONFIRM      = 22,
		STATE_ERROR_INIT   = 100;

	/**
	 * Public so screens can raise a command. update clears it before the state handler runs and
	 * reads it right after, so only a command raised during the same update is acted on.
	 */
	public static short command = 0;
	private static final short
		COMMAND_ZERO        = 0,
		COMMAND_EXIT_GAME   = 11,
		COMMAND_NEW_GAME    = 4,
		COMMAND_RESUME_GAME = 2,
		COMMAND_HIGHSCORES  = 5,
		COMMAND_CREDITS     = 6,
		COMMAND_OPTIONS        = 15,
		COMMAND_EXIT_MAIN_MENU = 8,
		COMMAND_MUSIC_CHANGE   = 9,
		COMMAND_SFX_CHANGE     = 10,
		COMMAND_RUSSIAN        = 19,
		COMMAND_ENGLISH        = 18,
		COMMAND_HELP_SCREEN    = 13,
		COMMAND_HELP_PAGE_PREV = 17,
		COMMAND_HELP_PAGE_NEXT = 16,
		COMMAND_CHANGE_LANG = 14,
		COMMAND_ASK_NEW_GAME = 23;

	/**
	 * Index of the next initialize step, from 0 up to initStepMax. It also sets the width of the
	 * loading bar in paint.
	 */
	private short initStep = 0;
	/**
	 * Counts consecutive failures of the current step and is reset to zero whenever a step
	 * succeeds.
	 */
	private short initRetries = 0;
	private static final short initStepMax = 12;
	private static final short initRetriesMax = 5;

	private long currentTime = 0, previousTime = 0;
	/**
	 * Time in milliseconds at which the current logo screen ends; it stays -1 until loading
	 * finishes.
	 */
	private long stateDeadline = -1;

	/**
	 * Last key pressed since the previous update. update reads and clears it, so a second press
	 * before the next update replaces the first.
	 */
	private int lastKeyCode;
	/**
	 * Code of the latest key release, passed only to the game screen and cleared at the end of
	 * each update.
	 */
	private int releasedKey;
	/**
	 * Pointer position while pressed or dragged, -1 when there is none. The release pair below
	 * works the other way round: each pointer event sets one pair and resets the other to -1.
	 */
	public static int pointerX = -1;
	public static int pointerY = -1;
	public static int releaseX = -1;
	public static int releaseY = -1;

	public static boolean pointerActive = false;
	public static boolean gameActionUsed = false;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	public static Font tinyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * -1 means no language has been chosen yet. Loading then uses index 0, and the language screen
	 * is shown after the logos.
	 */
	public static short languageIndex = -1;
	public static int startLevel = 0;
	public static boolean sfxEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean hidden = false;

	/**
	 * Top-left corner of the configured app area inside the canvas, which centres the area; for
	 * example, canvas width 240 and app width 176 give offsetX 32.
	 */
	public static int offsetX;
	public static int offsetY;
	public static int appWidth;
	public static int appHeight;
	private static int halfWidth;
	private static int halfHeight;

	/**
	 * Loads the configuration first because the app size comes from it. Then it builds every
	 * screen except the main menu, which initialize step 1 creates.
	 */
	public AppScreen(Main midlet) {
		this.setFullScreenMode(true);
		AppScreen.midlet = midlet;

		config = new ConfigTable();
		config.load();

		appWidth = ConfigTable.screenWidth;
		appHeight = ConfigTable.screenHeight;
		halfWidth = appWidth / 2;
		halfHeight = appHeight / 2;

		lastError = "";

		System.out.println("--------------------------------------");
		System.out.println("getWidth(): " + this.getWidth());
		System.out.println("getHeight(): " + this.getHeight());
		System.out.println("scrWidth: " + appWidth);
		System.out.println("scrHeight: " + appHeight);
		System.out.println("--------------------------------------");

		offsetX = (this.getWidth() - appWidth) / 2;
		offsetY = (this.getHeight() - appHeight) / 2;
		pointerY = -1;
		pointerX = -1;

		gameScreen = new BallGame(this, appWidth, appHeight);
		optionsScreen = new MainMenu(this, appWidth, appHeight);
		creditsScreen = new CreditsScreen(this, appWidth, appHeight);
		helpScreen = new TutorialScreen(this, appWidth, appHeight);
		scoresScreen = new HighScores(this, appWidth, appHeight);
		overlayScreen = new ConfirmDialog(this, appWidth, appHeight);
		languageScreen = new OptionsScreen(this, appWidth, appHeight);

		System.out.println("device: " + this.getWidth() + "x" + this.getHeight() + ", app: " + appWidth + "x" + appHeight);
	}

	/**
	 * Runs one loading step and returns 1 on success or -1 on failure. Steps 1, 2, 5 to 8, 10 and
	 * 11 return whatever the screen's own init returns. update handles only -1 and 1, so any other
	 * value leaves the step and retry count unchanged and the same step runs again on the next
	 * update.
	 */
	private short initialize(int stepNumber) {
		System.out.println("AppScreen.initialize(" + stepNumber + ") START");
		short result = -1;
		// Before a language is chosen, the bundle at index 0 is used so the loading text can be
		// shown.
		short language = (AppScreen.languageIndex == -1) ? 0 : AppScreen.languageIndex;

		switch (stepNumber) {
			case 0:
				try {
					// This step runs first because paint shows messages.getMessage(0) only once a
					// bundle exists.
					messages = new MessageBundle("/" + ConfigTable.languageCodes[language] + ".msg");
					System.out.println("" + messages.count() + " messages loaded from /" + ConfigTable.languageCodes[language] + ".msg");
					result = 1;
				}
				catch (Exception exception) {
					AppScreen.lastError = "" + stepNumber + "[" + exception + "]";
					System.out.println(AppScreen.lastError);
					result = -1;
				}
				break;
			case 1:
				try {
					mainMenuScreen = new MainMenuScreen(this, appWidth, appHeight);
					result = mainMenuScreen.init();
				}
				catch (Exception exception) {
					AppScreen.lastError = "" + stepNumber + "[" + exception + "]";
					System.out.println(AppScreen.lastError);
				}
				break;
			case 2:
				try {
					result = gameScreen.initialize();
				}
				catch (Exception exception) {
					AppScreen.lastError = "" + stepNumber + "[" + exception + "]";
					System.out.println(AppScreen.lastError);
				}
				break;
			case 3:
				// Both logo images are set back to null in update when their screens end.
				if (this.logoDasuppa == null) {
					System.out.println("load /logo-dasuppa.png");
					try {
						this.logoDasuppa = Image.createImage("/logo-dasuppa.png");
						result = 1;
					}
					catch (Exception exception) {
						System.out.println("Exception: " + exception);
					}
				}
				break;
			case 4:
				if (this.logoAttacca == null) {
					System.out.println("load /logo-attacca.png");
					try {
						this.logoAttacca = Image.createImage("/logo-attacca.png");
						result = 1;
					}
					catch (Exception exception) {
						System.out.println("Exception: " + exception);
					}
				}
				break;
			case 5:
				try {
					result = optionsScreen.initialize();
				}
				catch (Exception exception) {
					AppScreen.lastError = "" + stepNumber + "[" + exception + "]";
					System.out.println(AppScreen.lastError);
				}
				break;
			case 6:
				try {
					result = creditsScreen.initialize();
				}
				catch (Exception exception) {
					AppScreen.lastError = "" + stepNumber + "[" + exception + "]";
					System.out.println(AppScreen.lastError);
				}
				break;
			case 7:
				try {
					result = helpScreen.init();
				}
				catch (Exception exception) {
					AppScreen.lastError = "" + stepNumber + "[" + exception + "]";
					System.out.println(AppScreen.lastError);
				}
				break;
			case 8:
				try {
					result = languageScreen.init();
				}
				catch (Exception exception) {
					AppScreen.lastError = "" + stepNumber + "[" + exception + "]";
					System.out.println(AppScreen.lastError);
				}
				break;
			case 9:
				result = 1;
				break;
			case 10:
				try {
					result = scoresScreen.initialize();
				}
				catch (Exception exception) {
					AppScreen.lastError = "" + stepNumber + "[" + exception + "]";
					System.out.println(AppScreen.lastError);
				}
				break;
			case 11:
				try {
					result = overlayScreen.initialize();
				}
				catch (Exception exception) {
					AppScreen.lastError = "" + stepNumber + "[" + exception + "]";
					System.out.println(AppScreen.lastError);
				}
				break;
		}
		System.out.println("AppScreen.initialize(" + stepNumber + ") FINISH: " + result);
		return result;
	}

	/**
	 * Performs one tick. It returns false when the exit command is chosen or loading has failed
	 * for good, and true otherwise. An exception is stored in lastError, leaves the result
	 * unchanged and skips the repaint request.
	 */
	public final boolean update() {
		int action;
		boolean canUpdate = true;
		try {
			this.previousTime = this.currentTime;
			this.currentTime = System.currentTimeMillis();
			// Clamps the step to 100 ms, so the first call (where previousTime is 0) and any long
			// pause both yield at most 100.
			int timeSinceLastUpdate = (int)Math.min(this.currentTime - this.previousTime, 100L);

			action = 0;
			int pressedKey = this.lastKeyCode;
			// Cleared here so each press is handled in exactly one update.
			this.lastKeyCode = 0;
			if (pressedKey != 0) {
				action = this.mapKeyToAction(pressedKey);
			}
			command = COMMAND_ZERO;
			switch (this.state) {
				case 0:
					switch (this.initialize(this.initStep)) {
						case -1:
							// The count is incremented before the test, so the first five failures
							// each sleep 100 ms and retry, and the sixth moves to
							// STATE_ERROR_INIT.
							if (++this.initRetries > initRetriesMax) {
								this.state = STATE_ERROR_INIT;
								break;
							}
							try {
								Thread.sleep(100L);
							}
							catch (Exception exception) {
								// empty catch block
							}
							break;
						case 1:
							++this.initStep;
							this.initRetries = 0;
							// Once initStep reaches 12, the first logo is shown for
							// ConfigTable.introDelay ms.
							if (this.initStep < initStepMax) break;
							this.stateDeadline = this.currentTime + ConfigTable.introDelay;
							this.state = STATE_LOGO_DASUPPA;
							break;
					}
					break;
				case 20:
					if (this.currentTime <= this.stateDeadline) break;
					// The second logo's deadline uses fadeDelay, and the first image is released
					// here to free memory.
					this.stateDeadline = this.currentTime + ConfigTable.fadeDelay;
					this.logoDasuppa = null;
					System.gc();
					this.state = STATE_LOGO_ATTACCA;
					break;
				case 21:
					if (this.currentTime <= this.stateDeadline) break;
					// Without a chosen language the language screen comes next and no music
					// starts; otherwise the menu music starts if it is enabled.
					this.state = AppScreen.languageIndex == -1 ? STATE_LANGUAGE : STATE_MAIN_MENU;
					this.logoAttacca = null;
					System.gc();
					SoundPlayer.setSfxEnabled(sfxEnabled);
					SoundPlayer.setMusicEnabled(musicEnabled);
					if (this.state == STATE_MAIN_MENU && musicEnabled) {
						SoundPlayer.play(ConfigTable.soundIds[4], -1);
					}

					break;
				case 2:
					mainMenuScreen.handleInput(timeSinceLastUpdate, action, pressedKey);
					break;
				case 4:
					this.scoresScreen.handleInput(timeSinceLastUpdate, action, pressedKey);
					break;
				case 5:
					this.creditsScreen.handleInput(timeSinceLastUpdate, action, pressedKey);
					break;
				case 8:
					this.optionsScreen.handleInput(timeSinceLastUpdate, action, pressedKey);
					break;
				case 10:
					this.languageScreen.handleInput(timeSinceLastUpdate, action, pressedKey);
					break;
				case 9:
					this.helpScreen.handleInput(timeSinceLastUpdate, action, pressedKey);
					break;
				case 6:
					gameScreen.update(timeSinceLastUpdate, action, pressedKey, this.releasedKey);
					break;
				case 22:
					this.overlayScreen.handleInput(timeSinceLastUpdate, action, pressedKey);
					break;
				case 100:
					System.out.println("STATE_ERROR_INIT");
					return false;

			}
			switch (command) {
				case 11:
					Main.sendFlurryEvent("from_game_to_menu_main");
					this.state = STATE_MAIN_MENU;
					SoundPlayer.play(ConfigTable.soundIds[4], -1);
					break;
				case 23:
					// New game asks for confirmation when a start level is set or a level is in
					// progress. Otherwise it falls through and starts a new game directly.
					if (startLevel != 0 || gameScreen.levelActive) {
						this.state = STATE_CONFIRM;
						break;
					}
					// otherwise falls through to a new game
				case 4:
					// Starts at ConfigTable.defaultLevel and calls Main.rs.save() before switching
					// to the game.
					Main.sendFlurryEvent("menu_main_new_game");
					gameScreen.loadImages();
					gameScreen.startLevel((short) ConfigTable.defaultLevel);
					Main.rs.save();
					this.state = STATE_GAME;
					SoundPlayer.play(ConfigTable.soundIds[4], -1);
					break;
				// Resume keeps a level that is still in progress; otherwise it starts a fresh
				// level at startLevel.
				case 2:
					Main.sendFlurryEvent("menu_main_resume_game_continue_session");
					gameScreen.loadImages();
					if (gameScreen.levelActive) {
						this.state = STATE_GAME;
						SoundPlayer.play(ConfigTable.soundIds[4], -1);
						break;
					}
					Main.sendFlurryEvent("menu_main_resume_game_new_session");
					gameScreen.startLevel((short) startLevel);
					this.state = STATE_GAME;
					SoundPlayer.play(ConfigTable.soundIds[4], -1);
					break;
				case 5:
					Main.sendFlurryEvent("menu_main_scores");
					// Scores are refreshed each time this screen is entered.
					scoresScreen.refresh();
					this.state = STATE_SCORES;
					break;
				case 6:
					Main.sendFlurryEvent("menu_options_credits");
					this.state = STATE_CREDITS;
					break;
				case 15:
					Main.sendFlurryEvent("menu_main_options");
					this.state = STATE_OPTIONS;
					break;
				case 8:
					Main.sendFlurryEvent("menu_main_exit");
					// Makes update return false.
					canUpdate = false;
					break;
				case 9:
					Main.sendFlurryEvent("menu_main_music_switch");
					AppScreen.musicEnabled = !AppScreen.musicEnabled;
					SoundPlayer.setMusicEnabled(AppScreen.musicEnabled);
					SoundPlayer.play(ConfigTable.soundIds[4], -1);
					break;
				case 10:
					Main.sendFlurryEvent("menu_main_sfx_switch");
					AppScreen.sfxEnabled = !AppScreen.sfxEnabled;
					SoundPlayer.setSfxEnabled(AppScreen.sfxEnabled);
					break;
				case 13:
					Main.sendFlurryEvent("menu_options_help");
					helpScreen.reset();
					this.state = STATE_HELP;
					break;
				case 14:
					// Cycles through ConfigTable.languageCodes: with two codes, 0 becomes 1 and 1
					// becomes 0, and -1 becomes 0. The game, menu and score labels are rebuilt
					// from the new bundle, while the state stays the same.
					AppScreen.languageIndex = AppScreen.languageIndex < ConfigTable.languageCodes.length - 1 ? ++AppScreen.languageIndex : 0;
					messages = new MessageBundle("/" + ConfigTable.languageCodes[AppScreen.languageIndex] + ".msg");
					gameScreen.createLabels();
					mainMenuScreen.loadMenuViewers();
					scoresScreen.loadLabels();
					break;
				case 16:
					// Page commands act only while the help screen is shown.
					switch (this.state) {
						case 9:
							this.helpScreen.nextPage();
							break;
					}
					break;
				case 17:
					switch (this.state) {
						case 9:
							this.helpScreen.previousPage();
							break;
					}
					break;
				case 18:
					Main.sendFlurryEvent("init_english");
					AppScreen.languageIndex = 0;
					messages = new MessageBundle("/" + ConfigTable.languageCodes[AppScreen.languageIndex] + ".msg");
					gameScreen.createLabels();
					mainMenuScreen.loadMenuViewers();
					scoresScreen.loadLabels();
					this.state = STATE_MAIN_MENU;
					// The language screen is only reached before a language is chosen, so it is
					// released here. No state may lead back to STATE_LANGUAGE after this.
					languageScreen = null;
					System.gc();
					SoundPlayer.play(ConfigTable.soundIds[4], -1);
					break;
				case 19:
					Main.sendFlurryEvent("init_russian");
					// Same as the English case but with index 1, including releasing the language
					// screen.
					AppScreen.languageIndex = 1;
					messages = new MessageBundle("/" + ConfigTable.languageCodes[AppScreen.languageIndex] + ".msg");
					gameScreen.createLabels();
					mainMenuScreen.loadMenuViewers();
					scoresScreen.loadLabels();
					this.state = STATE_MAIN_MENU;
					languageScreen = null;
					System.gc();
					SoundPlayer.play(ConfigTable.soundIds[4], -1);
					break;
			}
			// Cleared after the handlers run, so the game sees a release only in the update that
			// follows it.
			this.releasedKey = 0;
			midlet.isRepaintRequired = true;
		}
		catch (Exception exception) {
			AppScreen.lastError = exception.toString();
			System.out.println("Exception: [" + exception + "]");
		}
		return canUpdate;
	}

	/**
	 * Clears the whole canvas to black, then draws the current state's screen. An exception is
	 * stored in lastError, and the frame stays as far as it was drawn.
	 */
	public final void paint(Graphics graphics) {
		try {
			graphics.setClip(0, 0, this.getWidth(), this.getHeight());
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
			switch (this.state) {
				case 0:
					graphics.setColor(0xFFFF00);
					if (messages != null && MessageBundle.loaded) {
						graphics.setFont(AppScreen.font);
						graphics.drawString(messages.getMessage(0), offsetX + halfWidth, offsetY + halfHeight, Graphics.HCENTER | Graphics.BASELINE);
					}
					// The yellow bar shows finished steps out of 12. With app width 240 at step 6
					// it is 120 pixels wide, and the blue remainder starts one pixel later with
					// width 119.
					int progressWidth = appWidth * this.initStep / this.initStepMax;
					graphics.fillRect(offsetX, offsetY + appHeight - 10, progressWidth, 10);
					graphics.setColor(0x0000FF);
					graphics.fillRect(offsetX + progressWidth + 1, offsetY + appHeight - 10, appWidth - progressWidth - 1, 10);
					break;
				case 20:
					graphics.drawImage(logoDasuppa, offsetX + halfWidth, offsetY + halfHeight, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 21:
					graphics.drawImage(logoAttacca, offsetX + halfWidth, offsetY + halfHeight, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 2:
					mainMenuScreen.paint(graphics);
					break;
				case 4:
					this.scoresScreen.paint(graphics);
					break;
				case 5:
					this.creditsScreen.paint(graphics);
					break;
				case 8:
					this.optionsScreen.paint(graphics);
					break;
				case 10:
					this.languageScreen.paint(graphics);
					break;
				case 9:
					this.helpScreen.paint(graphics);
					break;
				case 6:
					gameScreen.paint(graphics);
					break;
				case 22:
					// The confirmation dialog is drawn on top of the main menu.
					mainMenuScreen.paint(graphics);
					overlayScreen.paint(graphics);
					break;
			}
		}
		catch (Exception exception) {
			AppScreen.lastError = exception.toString();
			return;
		}
	}

	/**
	 * Only records the key; mapping it to an action happens in update.
	 */
	public final void keyPressed(int keyCode) {
		if (this.lastKeyCode != keyCode) {
			System.out.println("keyCode: " + keyCode);
		}
		this.lastKeyCode = keyCode;

	}

	public final void keyReleased(int keyCode) {
		this.releasedKey = keyCode;
	}

	/**
	 * Pressing or dragging stores the position and clears any earlier release.
	 */
	protected final void pointerPressed(int x, int y) {
		AppScreen.pointerActive = true;
		releaseY = -1;
		releaseX = -1;
		pointerX = x;
		pointerY = y;
	}

	protected final void pointerDragged(int x, int y) {
		AppScreen.pointerActive = true;
		releaseY = -1;
		releaseX = -1;
		pointerX = x;
		pointerY = y;
	}

	/**
	 * Releasing clears the position and stores where the pointer was lifted.
	 */
	protected final void pointerReleased(int x, int y) {
		AppScreen.pointerActive = true;
		pointerY = -1;
		pointerX = -1;
		releaseX = x;
		releaseY = y;
	}

	/**
	 * Codes -6 and -7 pass through unchanged. Number-key codes 50, 56, 52 and 54 (Canvas.KEY_NUM2,
	 * 8, 4, 6) give UP, DOWN, LEFT and RIGHT, and 53 and 103 give FIRE. The codes in the empty
	 * case give 0, and any other code goes to getGameAction.
	 */
	private int mapKeyToAction(int keyCode) {
		int action = 0;
		switch (keyCode) {
			case -7: 
			case -6: {
				action = keyCode;
				break;
			}
			case 49: 
			case -8: 
			case 35: 
			case 42: 
			case 51: 
			case 55: 
			case 57: 
			case 48: {
				break;
			}
			case 103: 
			case 53: {
				action = Canvas.FIRE;
				break;
			}
			case 50: {
				action = Canvas.UP;
				break;
			}
			case 56: {
				action = Canvas.DOWN;
				break;
			}
			case 52: {
				action = Canvas.LEFT;
				break;
			}
			case 54: {
				action = Canvas.RIGHT;
				break;
			}
			default: {
				try {
					// If getGameAction throws, action stays 0. A directional or fire result also
					// sets gameActionUsed.
					action = this.getGameAction(keyCode);
					switch (action) {
						case UP: {
							gameActionUsed = true;
							break;
						}
						case LEFT: {
							gameActionUsed = true;
							break;
						}
						case RIGHT: {
							gameActionUsed = true;
							break;
						}
						case DOWN: {
							gameActionUsed = true;
							break;
						}
						case FIRE: {
							gameActionUsed = true;
							break;
						}
					}
				}
				catch (Exception exception) {
					// empty catch block
				}
			}
		}
		return action;
	}

	/**
	 * Splits milliseconds into whole seconds and a three-digit remainder joined by a comma: 12345
	 * gives "12,345" and 5007 gives "5,007". Below 1000, including negative values, the raw number
	 * is returned, so 999 gives "999".
	 */
	public static String formatTime(long time) {
		long seconds = 0;
		if ((seconds = time / 1000L) > 0L) {
			long centisec = time % 1000L;
			return "" + seconds + "," + (centisec < 10L ? "00" : (centisec < 100L ? "0" : "")) + centisec;
		}
		return "" + time;
	}

	/**
	 * Half-open test: a box at 10 with width 20 contains x from 10 to 29 but not 30.
	 */
	public static boolean isInside(int x, int y, int boxX, int boxY, int boxWidth, int boxHeight) {
		if (x >= boxX && x < boxX + boxWidth && y >= boxY && y < boxY + boxHeight) {
			return true;
		}
		return false;
	}

	protected final void hideNotify() {
		SoundPlayer.stop();
		AppScreen.hidden = true;
	}

	protected final void showNotify() {
		AppScreen.hidden = false;
		// Music resumes only outside loading, the logo screens and the language screen, and only
		// if it is enabled.
		if (this.state != 0 && this.state != 1 && this.state != 20 && this.state != 21 && this.state != 10 && AppScreen.musicEnabled) {
			System.out.println("showNotify(): currentState = " + this.state);
			SoundPlayer.play(ConfigTable.soundIds[4], -1);
		}
	}
}
