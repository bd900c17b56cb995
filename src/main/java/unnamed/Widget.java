/*
 * Base for screen elements with a position and size. paintTranslated moves the origin to posX/posY
 * so each subclass paints in its own local coordinates. The input and release hooks do nothing by
 * default.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int align;

	public Widget() {
	}

	public Widget(int posX, int posY, int width, int height) {
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
	}

	public final synchronized void paintTranslated(final Graphics g) {
		g.translate(posX, posY);
		this.paint(g);
		g.translate(-posX, -posY);
	}

	public void handleKey(final int code) {
	}

	public void handlePointer(final int type, final int x, final int y, final int hold, final int dir) {
	}

	public synchronized void release() {
	}

	public abstract void paint(final Graphics p0);
}
