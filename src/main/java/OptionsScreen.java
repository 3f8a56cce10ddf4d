/*
 * Lays out and draws a two-row options menu on the shared paper sheet. init must run before paint,
 * because it fills menuRects and measures the row height from sample text. paint clears the
 * screen, draws the sheet and a title, then calls drawItem for each row. drawItem rebuilds that
 * row's label in the selection colour and draws it centred across the screen width. The inherited
 * selectedIndex picks the highlighted row.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen extends MenuScreen {

	/** Идентификаторы пунктов опций. */
	private static final short[] optionIds = {
		18,
		19,
	};
	
	/** Индексы "текста" опций. */
	private static final short[] optionTextIds = {
		19,
		20,
	};
	
	/** Показыватель "текста" опций на экране. */
	private BitmapText font;

	/** Вертикальная координата самого верхнего пункта в меню. */
	private int menuTop = 0;
	
	/**
	 * Only ids and count are set here; rectangles wait for init, which reads the paper image from
	 * the game screen.
	 */
	public OptionsScreen(AppScreen appScreen, int width, int height) {
		super(appScreen, width, height);
		itemIds = optionIds;
		itemCount = optionIds.length;
	}

	/**
	 * Rows start 60 pixels below the top of the centred paper: with height 800 and a 600-pixel
	 * sheet, menuTop is offsetY + 100 + 60.
	 */
	public final short init() {
		// Вычислить верхнюю координату самого верхнего пункта меню по вертикали
		menuTop = AppScreen.offsetY + (height - AppScreen.gameScreen.paperBig.getHeight()) / 2 + 60;
		
		// Создать массив пунктов
		menuRects = new int[itemCount][];
		for (int i = 0; i < menuRects.length; i++) {
			menuRects[i] = new int[6];
		}

		// Пример "текста" для вычисления высоты пункта
		int drawY = menuTop;
		// The first option's text is laid out only to measure a row height; drawItem replaces this
		// field on every call.
		font = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 0x2F2215, true).layoutText(
			observer.messages.getMessage(optionTextIds[0])
		);

		// Разместить пункты (сверху-вних)
		for (int i = 0; i < menuRects.length; i++) {
			System.out.println("Create menuRects[" + i + "]...");
			menuRects[i][0] = AppScreen.offsetX;
			menuRects[i][1] = drawY;
			menuRects[i][2] = menuRects[i][0];
			menuRects[i][3] = menuRects[i][1];
			menuRects[i][4] = width;
			// Every row spans the full width with the same height, and the next starts 10 pixels
			// lower, so a 40-pixel font puts row 1 at menuTop + 50.
			menuRects[i][5] = font.getHeight();
			// Следующая строка
			drawY += menuRects[i][5] + 10;
			System.out.println("Ok.");
		}

		return 1;
	}

	public final void drawItem(Graphics g, int pos) {
		boolean selected = (pos == selectedIndex);
		int y = (int)menuRects[pos][3];
		String text;
		
		// Создать текст опции с учетом переменных
		switch (optionTextIds[pos]) {
		// Cases 18, 14 and 15 append a value to the label: the language name chosen by
		// languageIndex, or message 16 or 17 by the music or sound flag.
		case 18:
			text = observer.messages.getMessage(optionTextIds[pos]) + ": " +
				observer.messages.getMessage(ConfigTable.languageIds[
					AppScreen.languageIndex
				]);
			break;
		case 14:
			text = observer.messages.getMessage(optionTextIds[pos]) + ": " +
				(AppScreen.musicEnabled ?
					observer.messages.getMessage(16)
					: observer.messages.getMessage(17));
			break;
		case 15:
			text = observer.messages.getMessage(optionTextIds[pos]) + ": " +
				(AppScreen.sfxEnabled ?
					observer.messages.getMessage(16)
					: observer.messages.getMessage(17));
			break;
		default :
			text = observer.messages.getMessage(optionTextIds[pos]);
			
		}

		// Отобразить текст пункта (выбранный пункт другим цветом)
		font = BitmapFont.getWithAlpha("/augusta_two_36.bmf",((selected) ? 0xC80000 : 0x62553D), true).layoutText(text);
		font.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
		// The label is centred at the row's middle, x = column start plus half the width, and
		// drawn from the row's top.
		font.draw(menuRects[pos][2] + menuRects[pos][4] / 2, y, g);
	}

	public final void paint(Graphics g) {

		// Очистка экрана(черное)
		g.setClip(AppScreen.offsetX, AppScreen.offsetY, width, height);
		g.setColor(0x000000);
		g.fillRect(AppScreen.offsetX, AppScreen.offsetY, width, height);

		// Изобразить лист с кнопками
		g.drawImage(AppScreen.gameScreen.paperBig, AppScreen.offsetX + centerX, AppScreen.offsetY + centerY, Graphics.HCENTER | Graphics.VCENTER);

		// Изобразить заглавие
		font = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 0x2F2215, true).layoutText(
			observer.messages.getMessage(33)
		);
		font.layout(AppScreen.appWidth, AppScreen.appWidth, 0, 1);
		// The title sits 10 pixels below the paper's top edge, the same reference init uses for
		// menuTop.
		font.draw(
			AppScreen.offsetX + centerX,
			AppScreen.offsetY + (height - AppScreen.gameScreen.paperBig.getHeight()) / 2 + 10,
			g
			);

		// Отобразить все пункты
		for (int i = 0; i < itemIds.length; i++) {
			drawItem(g, i);
		}
	}
}
