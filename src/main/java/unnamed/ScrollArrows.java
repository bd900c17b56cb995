/*
 * Draws a pair of scroll arrows from one image, mirrored for a left/right pair or rotated for an
 * up/down pair. It turns taps on either arrow into key presses on GameScreen. The arrow positions
 * come from setBounds, and hit tests use the same first, second, width and height values as paint.
 * Callers must set them before drawing or tapping.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// para strzalek: lewo/prawo albo gora/dol
public final class ScrollArrows extends Widget {
	// odstep pod para pionowa
	public static int arrowGap = 2;
	// odleglosc pary poziomej od krawedzi ekranu
	public static int arrowMargin = 4;

	private final boolean horizontal;
	private Image arrowImage;
	private int first;
	private int second;

	/**
	 * For the vertical pair the image is drawn rotated by 90 degrees, so its width and height swap
	 * places in the widget size.
	 */
	public ScrollArrows(boolean horizontal) {
		this.horizontal = horizontal;
		this.arrowImage = GameData.loadImage("arr");
		if (horizontal) {
			width = arrowImage.getWidth();
			height = arrowImage.getHeight();
		} else {
			width = arrowImage.getHeight();
			height = arrowImage.getWidth();
		}
	}

	// poziomo: prawa krawedz lewej strzalki, lewa krawedz prawej strzalki
	// pionowo: y gornej strzalki, y dolnej strzalki
	public final void setBounds(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public final void paint(Graphics g) {
		if (arrowImage == null) {
			return;
		}
		int w = arrowImage.getWidth();
		int h = arrowImage.getHeight();
		if (horizontal) {
			// The left arrow ends at first and the mirrored right arrow starts at second, so the
			// gap between them is second minus first.
			g.drawRegion(arrowImage, 0, 0, w, h, Sprite.TRANS_NONE, first - width, 0, Graphics.LEFT | Graphics.TOP);
			g.drawRegion(arrowImage, 0, 0, w, h, Sprite.TRANS_MIRROR, second, 0, Graphics.LEFT | Graphics.TOP);
		} else {
			// The up and down arrows use opposite rotations of the same image, placed at y = first
			// and y = second.
			g.drawRegion(arrowImage, 0, 0, w, h, Sprite.TRANS_ROT90, 0, first, Graphics.LEFT | Graphics.TOP);
			g.drawRegion(arrowImage, 0, 0, w, h, Sprite.TRANS_ROT270, 0, second, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Only pointer type 0 is handled. Coordinates are made relative to posX and posY, then tested
	 * against each arrow's box. With first = 20 and width = 10, a horizontal tap at x 10 to 19
	 * sends key -3.
	 */
	public final void handlePointer(int type, int x, int y, int dx, int dy) {
		if (type != 0) {
			return;
		}
		x -= posX;
		y -= posY;
		if (horizontal) {
			if (y >= 0 && y < height) {
				if (x >= first - width && x < first) {
					// Reuses the normal key path, so a tap behaves exactly like pressing that key.
					GameScreen.instance.keyPressed(-3);
				} else if (x >= second && x < second + width) {
					GameScreen.instance.keyPressed(-4);
				}
			}
		} else if (x >= 0 && x < width) {
			if (y >= first && y < first + height) {
				GameScreen.instance.keyPressed(-1);
			} else if (y >= second && y < second + height) {
				GameScreen.instance.keyPressed(-2);
			}
		}
	}

	/**
	 * After release, paint draws nothing, but taps are still handled because hit tests use only
	 * the stored bounds.
	 */
	public final void release() {
		arrowImage = null;
	}
}
