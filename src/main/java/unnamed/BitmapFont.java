/*
 * Draws text from a one-row glyph strip image, taking each glyph's width from a per-font table,
 * and measures strings with the same widths so layout and drawing agree. toGlyphIndex maps each
 * character to a strip position. drawString adds up the widths of all earlier glyphs to find a
 * glyph's left edge, clips to that cell and blits the whole strip shifted left. Two shared fonts
 * are built when the class loads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
	private int spaceWidth;
	/**
	 * Holds the caller's clip while drawString narrows it for each glyph; it is per-instance
	 * state, which is why drawString is synchronized.
	 */
	private int savedClip[] = new int[4];
	public static BitmapFont normalFont;
	public static BitmapFont smallFont;
	private Image image;
	private int[] charWidths;

	static {
		normalFont = new BitmapFont(GameData.loadImage("fB"), new int[] { 4, 6, 9, 10, 10, 12, 3, 6, 6, 6, 10, 4, 8, 4, 8,
				11, 6, 9, 9, 10, 9, 9, 9, 9, 9, 5, 6, 9, 10, 9, 9, 16, 11, 10, 9, 10, 10, 9, 11, 10, 9, 10, 9, 9, 13,
				12, 12, 8, 13, 9, 10, 11, 10, 11, 15, 11, 9, 11, 6, 6, 5, 8, 10, 3, 8, 8, 8, 8, 9, 8, 8, 8, 4, 6, 9, 3,
				12, 8, 8, 8, 8, 7, 7, 7, 8, 8, 10, 9, 8, 8, 6, 3, 6, 10, 10, 7, 8, 6, 7, 8, 8, 8, 8, 11, 10, 10, 8, 12,
				13, 10, 10, 11 });
		smallFont = new BitmapFont(GameData.loadImage("fS"), new int[] { 2, 5, 8, 6, 10, 8, 2, 4, 4, 6, 6, 3, 5, 2, 4, 5,
				4, 5, 6, 7, 5, 5, 7, 5, 5, 3, 3, 5, 6, 5, 6, 12, 7, 6, 6, 7, 6, 6, 7, 7, 4, 7, 6, 5, 9, 8, 8, 5, 9, 6, 7,
				8, 6, 6, 11, 8, 7, 7, 3, 4, 3, 6, 7, 3, 6, 5, 5, 5, 5, 5, 5, 5, 3, 3, 5, 3, 8, 5, 5, 5, 5, 4, 5, 4, 5, 5,
				8, 6, 6, 5, 4, 2, 4, 7, 6, 5, 6, 4, 5, 5, 5, 5, 5, 7, 6, 6, 8, 8, 8, 7, 7, 7 });
	}

	private BitmapFont(Image font, int[] charWidths) {
		image = font;
		this.charWidths = charWidths;
		spaceWidth = 5;
	}

	public final int getGlyphHeight() {
		return image.getHeight();
	}

	/**
	 * A space gets the fixed space width. Unmapped characters (index below -1 or above 112) get 0,
	 * which matches drawString, since it skips them without advancing.
	 */
	public final int getCharWidth(final int c) {
		int w;
		if ((w = toGlyphIndex(c)) == -1) {
			return spaceWidth;
		}
		if (w >= 0 && w <= 112) {
			return charWidths[w];
		}
		return 0;
	}

	public final synchronized int getStringWidth(final String string) {
		int w = 0;
		for (int i = 0; i < string.length(); i++)
			w += getCharWidth(string.charAt(i));
		return w;
	}

	// Maps a character to its glyph index: -1 is a space, anything below -1 has no glyph.
	private static int toGlyphIndex(int c) {
		if (c > 126) {
			switch (c) {
				case 260:
					return 103;
				case 380:
					return 102;
				case 379:
					return 111;
				case 378:
					return 101;
				case 377:
					return 110;
				case 347:
					return 100;
				case 346:
					return 109;
				case 211:
					return 108;
				case 324:
					return 98;
				case 323:
					return 107;
				case 322:
					return 97;
				case 321:
					return 106;
				case 263:
					return 95;
				case 281:
					return 96;
				case 280:
					return 105;
				case 261:
					return 94;
				case 262:
					return 104;
				case 243:
					return 99;
				default:
					return Integer.MIN_VALUE;
			}
		} else {
			// ASCII maps by offset, so '!' (33) becomes 0 and '#' (35) becomes 2, while control
			// characters land below -1 and have no glyph.
			c -= 33;
			return c;
		}
	}

	public final synchronized void drawString(Graphics g, String st, int destX, int destY) {
		savedClip[0] = g.getClipX();
		savedClip[1] = g.getClipY();
		savedClip[2] = g.getClipWidth();
		savedClip[3] = g.getClipHeight();
		int dx = destX;
		int n = st.length();
		for (int i = 0; i < n; i++) {
			int w;
			if ((w = toGlyphIndex(st.charAt(i))) >= -1) {
				if (w == -1) {
					dx += spaceWidth;
				} else {
					// This is the glyph's left edge in the strip; for '#' in the normal font it is
					// 4 + 6 = 10, and the cell is 9 pixels wide.
					int x = 0;
					for (int c = 0; c < w; c++) {
						x += charWidths[c];
					}
					g.clipRect(dx, destY, charWidths[w], image.getHeight());
					g.drawImage(image, dx - x, destY, Graphics.LEFT | Graphics.TOP);
					dx += charWidths[w];
					// Restoring after each glyph stops the next clipRect from intersecting with
					// the previous glyph's cell.
					g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
				}
			}
		}
	}
}
