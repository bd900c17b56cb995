/*
 * Splits text into lines that fit a width in a given BitmapFont, then paints them top to bottom
 * one glyph height apart, skipping lines outside the clip.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TextBlock extends Widget {
	BitmapFont font;
	String[] lines;
	private int background;

	public TextBlock(String string, int width, BitmapFont font) {
		background = -1;
		this.width = width;
		this.font = font;
		setText(string);
	}

	public final void release() {
		lines = null;
	}

	// Wraps the text into lines that fit the width, breaking at the last space where possible.
	public final synchronized void setText(final String string) {
		int lineWidth = 0;
		final StringBuffer s = new StringBuffer("");
		final Vector v = new Vector();
		char char1 = '\0';
		int lastSpace = -1;
		int j = 0;
		while (j < string.length()) {
			int keepChar=1;
			if ((char1 = string.charAt(j)) == ' ') {
				lastSpace = j;
			}
			// A character that would reach the width ends the line. If a space was seen, the
			// partial word after it is cut off and the scan resumes just past the space, so "ab
			// cd" overflowing at 'd' emits "ab" and continues from 'c'. Without a space the word
			// breaks mid-word.
			if (lineWidth + font.getCharWidth(char1) >= width || char1 == '\n') {
				if (lastSpace != -1 && char1 != '\n') {
					s.delete(s.length() - (j - lastSpace), s.length());
					j = lastSpace;
					char1 = string.charAt(j);
				}
				v.addElement(s.toString());
				s.delete(0, s.length());
				lineWidth = 0;
				// The space or newline at a break is dropped; any other character starts the next
				// line.
				if (char1 == '\n' || char1 == ' ') keepChar=0;
				lastSpace = -1;
			}
			if (keepChar==1){
				lineWidth += font.getCharWidth(char1);
				s.append(char1);
			}
			
			j++;
		}
		if (s.length() > 0) v.addElement(s.toString());
		
		final String[] lines = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			lines[i] = (String) v.elementAt(i);
		}
		this.lines = lines;
		// Empty text gives no lines and a height of 0.
		this.height = this.font.getGlyphHeight() * this.lines.length;
	}

	@Override
	public synchronized void paint(Graphics g) {
		// Only positive colours fill, so both the default -1 and black leave the background
		// untouched.
		if (background > 0) {
			g.setColor(background);
			g.fillRect(0, 0, width, height);
		}
		int dy = 0;
		for (int i = 0; i < lines.length; i++) {
			if (dy <= g.getClipY() + g.getClipHeight() && dy + font.getGlyphHeight() >= g.getClipY()) {
				font.drawString(g, lines[i], 0, dy);
			}
			dy += font.getGlyphHeight();
		}
	}
}
