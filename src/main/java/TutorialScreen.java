import javax.microedition.lcdui.Graphics;

/**
 * Three navigation items: 0 is drawn right-aligned, 1 centered, 2 left-aligned. Pages cycle in
 * both directions.
 */
public final class TutorialScreen extends MenuScreen
{
	/** Идентификаторы пунктов меню туториала. */
	private static final short[] pageIds = {
		16,
		15,
		17,
	};

	/** Тексты пунктов навигации. */
	private static final short[] titleIds = {
		32,
		5,
		23,
	};
	
	/** Тексты страниц туториала. */
	private static int[] pageTextIds = {
		25,
		26,
		27,
	};
	
	/** Текущее значение страницы руководства. */
	private int pageIndex;
	
	/** Текст пункта навигации. */
	private BitmapText titleText;
	
	/** Текст текущей страницы. */
	private BitmapText pageText;
	
	/** Номер текущей страницы. */
	private BitmapText pageCounter;
	
	/** Текст туториала, отображаемый всегда. */
	private BitmapText headerText;
	
	/** Ширина области текста. */
	private int textWidth = 320;
	/** Путь к шрифту текста страниц. */
	private String fontPath = "/augusta_two_36.bmf";

	/** Условный конструктор. */
	public TutorialScreen(AppScreen appScreen, int width, int height) {
		super(appScreen, width, height);

		// Установить кнопки по умолчанию
		itemIds = pageIds;
		itemCount = itemIds.length;
		setSoftKeys((short) 15, (short) 16);
	}

	/** Специальный инициализатор. */
	public final short init() {
		// Ширина текста по ширине листа
		textWidth = AppScreen.gameScreen.paperBig.getWidth() - 40;

		// Создать массив пунктов
		menuRects = new int[itemCount][];
		for (int i = 0; i < menuRects.length; i++) menuRects[i] = new int[6];
		
		// Опорный заголовок
		titleText = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 0x2F2215, true).layoutText(
			observer.messages.getMessage(titleIds[0])
		);

		// Дополнительный текст туториала, отображаемый всегда
		headerText = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 0x62553D, true).layoutText(
			observer.messages.getMessage(21)
			);
		// Text wraps to the paper width less 40; a 400-wide paper gives 360.
		headerText.layout(textWidth, textWidth, 0, 1);

		// Нижняя строка пунктов навигации
		int drawY = AppScreen.offsetY + AppScreen.gameScreen.paperBig.getHeight() -
			titleText.getHeight() - 10;

		// Средний пункт
		menuRects[1][0] = AppScreen.offsetX + centerX;
		// The middle item sits one title height plus 10 above the paper height, measured from
		// offsetY; with paper 600 and title 40 that is offsetY + 550.
		menuRects[1][1] = drawY;
		// Its area is centerX wide, centered on offsetX + centerX; a centerX of 240 gives offsetX + 120
		// to offsetX + 360.
		menuRects[1][2] = menuRects[1][0] - centerX / 2;
		menuRects[1][3] = menuRects[1][1];
		menuRects[1][4] = centerX;
		menuRects[1][5] = titleText.getHeight();

		// правый пункт
		menuRects[0][0] = AppScreen.offsetX + centerX +
			AppScreen.gameScreen.paperBig.getWidth() / 2 - 10;
		menuRects[0][1] = drawY - titleText.getHeight();
		// Its area runs from the top of the screen down to the bottom row, in the half-centerX strip
		// right of the middle area.
		menuRects[0][2] = AppScreen.offsetX + centerX + centerX / 2;
		menuRects[0][3] = AppScreen.offsetY;
		menuRects[0][4] = centerX / 2;
		menuRects[0][5] = drawY - menuRects[0][3];

		// левый пункт
		menuRects[2][0] = AppScreen.offsetX + centerX -
			AppScreen.gameScreen.paperBig.getWidth() / 2 + 10;
		menuRects[2][1] = drawY - titleText.getHeight();
		// This mirrors the right item, in the strip from offsetX.
		menuRects[2][2] = AppScreen.offsetX;
		menuRects[2][3] = AppScreen.offsetY;
		menuRects[2][4] = centerX / 2;
		menuRects[2][5] = drawY - menuRects[2][3];

		// Текущая страница выводимого руководства
		pageIndex = 0;

		// Текст туториала
		pageText = BitmapFont.getWithAlpha(fontPath, 0x2F2215, true).layoutText(
			observer.messages.getMessage(pageTextIds[pageIndex])
			);
		// init starts at page 0 but keeps the page text choice made by the last reset.
		pageText.layout(textWidth, textWidth, 0, 1);

		// Нумерация туториала
		pageCounter = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText("" + (pageIndex + 1) + "/" + pageIds.length);
		pageCounter.layout(textWidth, textWidth, 0, 1);
		
		return 1;
	}

	/** Загрузить следующую страницу руководства. */
	public final void nextPage() {
		// Текущий = следующий
		if (++pageIndex >= pageIds.length) pageIndex = 0;

		// Текст туториала
		pageText = BitmapFont.getWithAlpha(fontPath, 0x2F2215, true).layoutText(
			observer.messages.getMessage(pageTextIds[pageIndex])
			);
		// Moving past the last page wraps to the first; the counter shows pageIndex + 1, e.g.
		// "1/3".
		pageText.layout(textWidth, textWidth, 0, 1);

		// Нумерация туториала
		pageCounter = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText("" + (pageIndex + 1) + "/" + pageIds.length);
		pageCounter.layout(textWidth, textWidth, 0, 1);
	}

	/** Загрузить предыдущую страницу руководства. */
	public final void previousPage() {
		// Текущий = предыдущий
		if (--pageIndex < 0) pageIndex = pageIds.length - 1;

		// Текст туториала
		pageText = BitmapFont.getWithAlpha(fontPath, 0x2F2215, true).layoutText(
			observer.messages.getMessage(pageTextIds[pageIndex])
			);
		// Moving back from the first page wraps to the last.
		pageText.layout(textWidth, textWidth, 0, 1);

		// Нумерация туториала
		pageCounter = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText("" + (pageIndex + 1) + "/" + pageIds.length);
		pageCounter.layout(textWidth, textWidth, 0, 1);
	}

	/** Вернуться на первую страницу и выбрать тексты по способу управления. */
	public final void reset() {
		// pageTextIds is static, so rewriting it affects every instance and later page loads.
		// Touch is checked before keyboard: pages 25/26, 28/29, otherwise 30/31. The third page is
		// always 27.
		pageIndex = 0;
		selectedIndex = 0;
		pageTextIds[0] = AppScreen.pointerActive ? 25 : AppScreen.gameActionUsed ? 28 : 30;
		pageTextIds[1] = AppScreen.pointerActive ? 26 : AppScreen.gameActionUsed ? 29 : 31;

		// Текст туториала
		pageText = BitmapFont.getWithAlpha(fontPath, 0x2F2215, true).layoutText(
			observer.messages.getMessage(pageTextIds[pageIndex])
			);
		pageText.layout(textWidth, textWidth, 0, 1);

		// Нумерация туториала
		pageCounter = BitmapFont.getWithAlpha("/augusta_two_26.bmf", 0x2F2215, true).layoutText("" + (pageIndex + 1) + "/" + pageIds.length);
		pageCounter.layout(textWidth, textWidth, 0, 1);

		// Текст, отображаемый всегда
		headerText = BitmapFont.getWithAlpha("/augusta_two_36.bmf", 0x62553D, true).layoutText(
			observer.messages.getMessage(21)
			);
		headerText.layout(textWidth, textWidth, 0, 1);
	}
	
	/** Отобразить данный пункт. */
	public final void drawItem(Graphics g, int pos) {
		boolean selected = (pos == selectedIndex);
		
		// Выравнивание пункта
		int anchor;
		
		switch (pos) {
			case 0 : anchor = Graphics.RIGHT; break;
			case 1 : anchor = Graphics.HCENTER; break;
			default : anchor = Graphics.LEFT; break;
		}
		
		// Текст пункта (выбранный пункт другим цветом)
		titleText = BitmapFont.getWithAlpha("/augusta_two_36.bmf", ((selected) ? 0xC80000 : 0x62553D), true).layoutText(observer.messages.getMessage(titleIds[pos]));
		titleText.layout(textWidth, textWidth, 0, anchor);
		// paint reads titleText's height before the items are redrawn, so it uses the text from
		// init or the previous paint.
		
		// Координаты пункта
		int drawX = menuRects[pos][0];
		int drawY = menuRects[pos][1];
			
		titleText.draw(drawX, drawY, g);
	}

	/** Отобразить страницу туториала. */
	public final void paint(Graphics g) {
		// Очиста
		g.setClip(AppScreen.offsetX, AppScreen.offsetY, width, height);
		g.setColor(0x000000);
		g.fillRect(AppScreen.offsetX, AppScreen.offsetY, width, height);

		// Изобразить лист с кнопками
		g.drawImage(AppScreen.gameScreen.paperBig, AppScreen.offsetX + centerX, AppScreen.offsetY + centerY, Graphics.HCENTER | Graphics.VCENTER);

		// Верхняя строка листа
		int drawY = AppScreen.offsetY + (height - AppScreen.gameScreen.paperBig.getHeight()) / 2 + 10;

		int drawX = AppScreen.offsetX + centerX;
		
		headerText.draw(drawX, drawY, g);

		// Текст страницы
		pageText.draw(drawX, AppScreen.offsetY + centerY - titleText.getHeight() - pageText.getHeight() / 2, g);

		// Разместить надпись нумерации
		pageCounter.draw(drawX, menuRects[2][1], g);

		// Изобразить все пункты кнопки
		for (int i = 0; i < itemIds.length; i++) {
			drawItem(g, i);
		}
	}
}
