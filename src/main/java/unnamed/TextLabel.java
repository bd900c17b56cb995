/*
 * A single-line bitmap-font widget whose height is fixed at the font's glyph height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Jednowierszowa etykieta tekstowa rysowana czcionką bitmapową
 */
public final class TextLabel extends Widget
{
	private String text;
	private BitmapFont font;

	public TextLabel(String text, BitmapFont font, int align) {
		this.font = font;
		this.height = font.getGlyphHeight();
		this.align = align;
		setText(text);
	}

	public final synchronized void setText(String text) {
		this.text = text;
		// The width is remeasured on every text change, so layout and painting follow the new
		// string.
		width = font.getStringWidth(text);
	}

	public final synchronized void paint(Graphics g) {
		font.drawString(g, text, 0, 0);
	}

}
