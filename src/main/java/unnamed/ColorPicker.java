/*
 * Shows a title, a header icon, a preview image tinted with the chosen colour, and a PaletteGrid
 * below them. Keys go to the grid, and taps are mapped onto a grid cell. After either, the preview
 * is reloaded and retinted from the grid's row*8+column index, which getSelectedColor also
 * returns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ColorPicker extends Widget {
	PaletteGrid palette;
	private Image headerIcon;
	private Image swatchImage;
	private Image titleImage;
	private String imageName;
	private boolean hasWideSwatch;
	private int swatchX;
	private int swatchY;

	public ColorPicker(int height, String imageName, int initialColor, boolean hasWideSwatch) {
		super(0, 35, GameScreen.screenWidth, height);
		this.imageName = imageName;
		this.hasWideSwatch = hasWideSwatch;
		loadSwatch(initialColor);
		headerIcon = GameData.loadImage("cir");
		titleImage = GameData.createButton(2, "Wybierz kolor", BitmapFont.normalFont, 10, true);
		// With a wide swatch only the leftmost quarter of the image is drawn, so the centring uses
		// that quarter's width.
		swatchX = (width - (hasWideSwatch ? (swatchImage.getWidth() / 4) : swatchImage.getWidth())) >> 1;
		swatchY = 35 + 5 + ((headerIcon.getHeight() - swatchImage.getHeight()) >> 1);
		palette = new PaletteGrid(35 + 10 + headerIcon.getHeight(), width - 5 - 5, height - (35 + 10 + headerIcon.getHeight()));
		// Splits the flat index into grid coordinates, so 19 becomes row 2, column 3.
		palette.cursorRow = initialColor / 8;
		palette.cursorCol = initialColor % 8;
	}

	@Override
	public final void paint(Graphics g) {
		g.drawImage(titleImage, width >> 1, 5, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(headerIcon, width >> 1, 10 + titleImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
		if (hasWideSwatch) {
			g.drawRegion(swatchImage, 0, 0, swatchImage.getWidth() / 4, swatchImage.getHeight(), 0, swatchX, swatchY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawImage(swatchImage, swatchX, swatchY, Graphics.TOP | Graphics.LEFT);
		}
		palette.paintTranslated(g);
	}

	@Override
	public final void handlePointer(int type, int x, int y, int w, int h) {
		x -= posX;
		y -= posY;
		switch (type) {
			case 0: {
				int dx = x - palette.posX;
				int dy = y - palette.posY;
				boolean ok = false;
				// The tap is made relative to the grid. An offset equal to the grid width divides
				// to column 8, which the range checks then reject.
				if (dx >= 0 && dx <= palette.width && dy >= 0 && dy <= palette.height) {
					int left = dx / palette.cellWidth;
					int top = dy / palette.cellHeight;
					if (left < 8 && left >= 0) {
						palette.cursorCol = left;
						if (top >= 0 && top < 8) {
							palette.cursorRow = top;
							ok = true;
						}
					}
				}
				if (ok) {
					loadSwatch(palette.getColorIndex());
				}
				break;
			}
		}
	}

	@Override
	public final void handleKey(int code) {
		palette.handleKey(code);
		// Retints even when the key did not move the cursor.
		loadSwatch(palette.getColorIndex());
	}

	private void loadSwatch(int index) {
		// Loads a fresh copy of the base image on each change and tints it; gc then reclaims the
		// previous preview.
		swatchImage = ColorTint.tintImage(GameData.loadImage(imageName), index);
		System.gc();
	}

	public final int getSelectedColor() {
		return palette.getColorIndex();
	}

	@Override
	public final void release() {
		swatchImage = null;
		titleImage = null;
		headerIcon = null;
		palette = null;
		System.gc();
	}
}
