import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Контроллер главного меню игры.
 */
public final class MainMenuScreen extends MenuScreen {
	/** Задний фон. */
	public Image backgroundImage = null;
	/** Лого игры. */
	private Image logoImage = null;
	/** Нижняя панель. */
	public Image bottomPanelImage = null;
	/** Тень нижней панели. */
	public Image bottomShadowImage = null;

	/** Массив кнопочек главного меню. */
	private Image[] buttonImages = null;
	/** Изображение кнопок Sound и Music. */
	private Image buttonSpriteImage = null;
	
	/** массив ID пунктов главного меню (последние два - кнопки Sound и Music) */
	private static final short[] menuItemIds = {
	2, 23, 5, 15, 8, 9, 10
	};
		
	/** массив ID текстов кнопочек главного меню */
	private static final short[] menuItemTextIds = {
	1, 2, 3, 5, 6, 14, 15
	};
	
	/** Массив готовых к выводу на экран текстов (надписи на шести кнопках). */
	private BitmapText[] menuViewers;
	
	/** Вертикальная координата самого верхнего пункта в меню. */
	private int menuTop = 0;
	
	/** Индекс кнопки MUSIC. */
	private static int musicIndex = menuItemIds.length - 2;
	/** Индекс кнопки SOUND. */
	private static int soundIndex = menuItemIds.length - 1;
	/** Имя шрифта для текстов на кнопках. */
	private String fontPath = "/augusta_two_36.bmf";
	
	/** Conventional constructor. */
	public MainMenuScreen(AppScreen appScreen, int width, int height) {
		super(appScreen, width, height);

		itemIds = menuItemIds;
		itemTextIds = menuItemTextIds;
		// The last two items are the Music and Sound toggles. These static indices are reset from
		// this instance's item list.
		musicIndex = itemIds.length - 2;
		soundIndex = itemIds.length - 1;
		// размер массива пунктов
		itemCount = itemIds.length;

		// Создать массив пунктов
		menuRects = new int[itemCount][6];
	}

	/** Специальный инициализатор. */
	public final short init() throws IOException {
		// Images are loaded only while still null, so calling init again reuses them. createImage
		// throws IOException for a missing resource, and that ends init.
		System.out.println("Menu.init(): START");

		// Загрузить все вспомогательные изображения
		if (backgroundImage == null) {
			System.out.println("load /menu-background.png");
			backgroundImage = Image.createImage("/menu-background.png");
		}

		if (logoImage == null) {
			System.out.println("load /menu-logo.png");
			logoImage = Image.createImage("/menu-logo.png");
		}

		if (bottomPanelImage == null) {
			System.out.println("load /panel-bottom.png");
			bottomPanelImage = Image.createImage("/panel-bottom.png");
		}

		if (bottomShadowImage == null) {
			System.out.println("load /panel-bottom-shadow.png");
			bottomShadowImage = Image.createImage("/panel-bottom-shadow.png");
		}

		// Кнопки SFX/MUSIC
		if (buttonSpriteImage == null) {
			System.out.println("load /menu-music-sfx-buttons.png");
			buttonSpriteImage = Image.createImage("/menu-music-sfx-buttons.png");
		}
		
		// Кнопки главного меню
		if (buttonImages == null) {
			buttonImages = new Image[5];
			for (int i = 0; i < buttonImages.length; i++) buttonImages[i] = null;
		}
		// Checking each slot separately lets a later init load only the button images that an
		// earlier, interrupted init did not reach.
		for (int i = 0; i < buttonImages.length; i++) {
			if (buttonImages[i] == null) {
				System.out.println("load /menu-button" + (i + 1) + ".png");
				buttonImages[i] = Image.createImage("/menu-button" + (i + 1) + ".png");
			}
		}

		// Текстовый массив кнопок - рисуем текст, для последующего вывода
		menuViewers = new BitmapText[6];
		// loadMenuViewers reads itemTextIds[0..5], so the text list needs at least six entries.
		loadMenuViewers();

		// меню размещается ниже логотипа игры
		menuTop = AppScreen.offsetY + logoImage.getHeight() - 2;
		System.out.println("--------------------------------------");
		System.out.println("appScreen.scrX: " + AppScreen.offsetX + ", appScreen.scrY: " + AppScreen.offsetY);
		System.out.println("MENU_TOP: " + menuTop);
		System.out.println("--------------------------------------");

		// Расположить пункты
		menuRects = new int[itemCount][];
		for (int i = 0; i < menuRects.length; i++) {
			menuRects[i] = new int[6];
		}

		// Верхняя координата текущей кнопки
		int offsetY = menuTop;

		// Разместить пункты (сверху-вниз)
		int i;
		// Only the ordinary buttons are placed here, indices 0 to itemCount - 3. Items 0 to 2 form
		// the left column and 3 onward the right one. Item 3 restarts at menuTop and uses image 0.
		for (i = 0; i < itemCount - 2; i++) {
			System.out.println("Create menuRects[" + i + "]...");
			int imageId;
			// Выбрать изображение кнопки; со второй колонки отсчет снова сверху
			if (i == 3) {
				imageId = 0;
				offsetY = menuTop;
			} else if (i < buttonImages.length) {
				imageId = i;
			} else {
				imageId = 2;
			}
			// Разместить кнопки в две колонки
			menuRects[i][0] = AppScreen.offsetX + 24 +
					((i < 3) ? 0 : buttonImages[0].getWidth() + 24);
			menuRects[i][1] = offsetY;
			// Elements 2 to 5 form the text area inside the image: 1 pixel in and 44 down,
			// narrowed by 6 and shortened by 47. For a 200x120 image that area is 194x73. Items 0
			// and 5 shift it by one pixel.
			menuRects[i][2] = menuRects[i][0] + 1;
			menuRects[i][3] = menuRects[i][1] + 44 + ((i == 0) ? 1 : ((i == 5) ? -1 : 0));
			menuRects[i][4] = buttonImages[imageId].getWidth() - 3 - 3;
			menuRects[i][5] = buttonImages[imageId].getHeight() - 44 - 3;
			// следующая кнопка ниже на высоту изображения без 30 пикселов
			offsetY += buttonImages[imageId].getHeight() - 30;
			System.out.println("Ok.");
		}
		
		// Добавить кнопку Sound и Music
		{
			System.out.println("Create menuRects[" + i + "]...");
			// Both toggles are 64x64 squares 460 pixels above the bottom; with height 640 they sit
			// at offsetY + 180.
			menuRects[i][0] = AppScreen.offsetX + 20;
			menuRects[i][1] = AppScreen.offsetY + height - 396 - 64;
			menuRects[i][2] = menuRects[i][0];
			menuRects[i][3] = menuRects[i][1];
			menuRects[i][4] = 64;
			menuRects[i][5] = 64;
			System.out.println("Ok.");

			// After the loop i is itemCount - 2, so this fills the last slot.
			i++;
			System.out.println("Create menuRects[" + i + "]...");
			System.out.println("0: menuRects.length = " + menuRects.length);
			// Sound sits 556 pixels right of offsetX, leaving 472 pixels after the Music square.
			menuRects[i][0] = AppScreen.offsetX + 20 + 64 + 472;
			menuRects[i][1] = AppScreen.offsetY + height - 396 - 64;
			menuRects[i][2] = menuRects[i][0];
			menuRects[i][3] = menuRects[i][1];
			menuRects[i][4] = 64;
			menuRects[i][5] = 64;
			System.out.println("Ok.");
		}

		for (int z = 0; z < itemCount; z++)
			System.out.println("menu #" + z + ": (" + menuRects[z][2] + "," + menuRects[z][3] + ") "+ menuRects[z][4] + "x" + menuRects[z][5]);
		System.out.println("Menu.init(): FINISH");
		// меню готово
		return 1;
	}

	/** Подготовить надписи на кнопках. */
	public final void loadMenuViewers() {
		// menuViewers must already be allocated; init does this.
		for (int i = 0; i < menuViewers.length; i++) { 
			System.out.println("Create menuViewer[" + i + "]...");
			System.out.println("appScreen.msg.msg(" + (i + 1) + "): [" + observer.messages.getMessage(i + 1) + "]");
			menuViewers[i] = BitmapFont.getWithAlpha(fontPath, 0x62553D, true).layoutText(
				observer.messages.getMessage(itemTextIds[i]));
			menuViewers[i].layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
			System.out.println("Ok.");
		}
	}
	
	/** Нарисовать нужный кадр кнопки Sound/Music по координате. */
	private void drawToggle(Graphics g, int x, int y, short frame) {
		// The sprite holds 64-pixel frames side by side, so frame << 6 equals frame * 64; frame 3
		// shifts the image left by 192. The clip shows one frame and stays set afterwards. The
		// toggles are the last items paint draws, and paint resets the clip first.
		g.setClip(x, y, 64, 64);
		g.drawImage(buttonSpriteImage, x - (frame << 6), y, Graphics.TOP | Graphics.LEFT);
	}
	
	/** Отобразить данный пункт. */
	public final void drawItem(Graphics g, int pos) {
		// Frames: even numbers for the normal look, one higher for the selected look, plus 2 when
		// the setting is off.
		if(pos == musicIndex) { 
			drawToggle(g, menuRects[pos][0], menuRects[pos][1],
				(short)((pos == selectedIndex) ? ((
					AppScreen.musicEnabled) ? 1 : 3) : ((
						AppScreen.musicEnabled) ? 0 : 2)));
		} else if(pos == soundIndex) {
			drawToggle(g, menuRects[pos][0], menuRects[pos][1],
				(short)((pos == selectedIndex) ? ((
					AppScreen.sfxEnabled) ? 5 : 7) : ((
						AppScreen.sfxEnabled) ? 4 : 6)));
		} else if (buttonImages != null) {
			int imageId;
			// Выбрать изображение кнопки
			if (pos == 3) {
				imageId = 0;
			} else if (pos < buttonImages.length) {
				imageId = pos;
			} else {
				imageId = 2;
			}
			if (buttonImages[imageId] != null) {
				// Вывести кнопку
				g.drawImage(buttonImages[imageId], menuRects[pos][0],
					menuRects[pos][1], Graphics.TOP | Graphics.LEFT);
				// Вычислить местоположение надписи
				int drawX = menuRects[pos][2] + buttonImages[imageId].getWidth() / 2;
				int drawY = menuRects[pos][3] + 3;
				
				// Разукрасить текст под цвет
				boolean selected = (pos == selectedIndex);
				// The shared laid-out text is redrawn in the darker color by swapping its glyph
				// image. The old reference is dropped and a collection requested before the new
				// image is fetched, so both need not be held at once.
				if (selected) {
					menuViewers[pos].image = null;
					System.gc();
					Thread.yield();
					menuViewers[pos].image = BitmapFont.getWithAlpha(
						fontPath, 0x2F2215, true).image;
				}
				menuViewers[pos].draw(drawX, drawY, g);

				// Вернуть обычный цвет надписи
				if (selected) {
					// The normal color is restored, so only the selected button ever shows the
					// darker text.
					menuViewers[pos].image = null;
					System.gc();
					Thread.yield();
					menuViewers[pos].image = BitmapFont.getWithAlpha(
						fontPath, 0x62553D, true).image;
				}
			}
		}
	}	
	
	public final void paint(Graphics g) {
		// Очиста
		g.setClip(AppScreen.offsetX, AppScreen.offsetY, width, height);
		g.setColor(0x000000);
		g.fillRect(AppScreen.offsetX, AppScreen.offsetY, width, height);

		// Задний фон
		if (backgroundImage != null)
			g.drawImage(backgroundImage, AppScreen.offsetX, AppScreen.offsetY, Graphics.LEFT | Graphics.TOP);

		// Всегда появляется над задним фоном
		if (logoImage != null)
			g.drawImage(logoImage, AppScreen.offsetX, AppScreen.offsetY, Graphics.LEFT | Graphics.TOP);

		// Тень верхней панели под логотипом
		if (AppScreen.gameScreen.panelTopShadow != null)
			g.drawImage(AppScreen.gameScreen.panelTopShadow, AppScreen.offsetX,
				AppScreen.offsetY + logoImage.getHeight(), Graphics.LEFT | Graphics.TOP);

		// Нижняя панель
		if (bottomPanelImage != null) {
			// Anchored at its bottom edge, the panel hugs the screen bottom whatever its height.
			g.drawImage(bottomPanelImage, AppScreen.offsetX,
				AppScreen.offsetY + height, Graphics.LEFT | Graphics.BOTTOM);
		}

		// Тень нижней панели
		if (bottomShadowImage != null) {
			// The shadow ends where the panel begins, so it needs bottomPanelImage loaded too.
			g.drawImage(bottomShadowImage, AppScreen.offsetX,
				AppScreen.offsetY + height - bottomPanelImage.getHeight(),
				Graphics.LEFT | Graphics.BOTTOM);
		}

		for (int i = 0; i < itemCount; i++) {
			drawItem(g, i);
		}
	}
	
	/** Обработка ввода передается базовому классу. */
	public final void handleInput(int elapsed, int action, int keyCode)
	{
		super.handleInput(elapsed, action, keyCode);
	}
}
