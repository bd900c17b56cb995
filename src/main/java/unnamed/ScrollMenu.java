/*
 * Shows a vertical list of text rows in a rounded panel, with an optional title image, an optional
 * caption drawn under the selected row, and a scroll bar when the rows exceed the visible height.
 * setItems and setItem build the rows and keep contentHeight in step. paint lays the rows out each
 * frame from scrollOffset and advances the key-triggered scroll animation, so handleKey and
 * handlePointer rely on positions written by the previous paint. Selection and animation state are
 * static, and GameScreen.inputLocked is held while a step animates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.FishPondMidlet;

public final class ScrollMenu extends Widget {
	private int listTop;
	private int listLeft;
	private int listWidth;
	private int visibleHeight;
	private int contentHeight;
	private TextLabel[] items;
	/**
	 * Static, so it is shared by every menu and read through getSelectedIndex; each constructor
	 * resets it to 0.
	 */
	public static int selectedIndex;
	private int[] itemColors;
	private int scrollOffset;
	private Image titleImage;
	private TextBlock caption;
	/**
	 * Height of the last row added, used as the distance of one animated scroll step.
	 */
	private int stepSize;
	private int stepRemaining;
	/**
	 * 0 is idle, 1 moves the content down towards offset 0, and 2 moves it up towards the bottom
	 * limit; static like selectedIndex.
	 */
	private static int scrollState;
	private int bounceOffset;
	private boolean bounceDown;
	private boolean[] itemOverflow;

	public ScrollMenu(int width, int height, String title, String[] options) {
		this(width, height, title, options, null);
	}

	public ScrollMenu(int width, int height, String title, String[] options, int[] colors) {
		super(0, 0, width, height);
		caption = null;
		titleImage = null;
		selectedIndex = 0;
		posX = (GameScreen.screenWidth - width) >> 1;
		if (title != null) {
			int dx = (width - BitmapFont.normalFont.getStringWidth(title)) >> 1;
			titleImage = GameData.createButton(2, title, BitmapFont.normalFont, dx - 17, true);
		}
		// The list starts 4 pixels below the title, and 4 pixels are reserved on each side and at
		// the bottom.
		listTop = 4 + ((title == null) ? 0 : (2 + titleImage.getHeight()));
		listLeft = 4;
		listWidth = width - 8;
		visibleHeight = height - 8 - ((title == null) ? 0 : (2 + titleImage.getHeight()));
		itemColors = colors;
		setItems(options);
	}

	public final void setHeight(final int height) {
		this.height = height;
		visibleHeight = this.height - 8 - ((titleImage == null) ? 0 : (2 + titleImage.getHeight()));
	}

	public static int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Recomputes row positions relative to the list top, without scroll. If the chosen row ends
	 * below the visible area, scrollOffset is set so its bottom plus any caption meets the bottom
	 * edge; visibleHeight 100 and a row at 90 with height 20 give -10.
	 */
	public final synchronized void selectItem(int index) {
		selectedIndex = index;
		int dy = 0;
		for (int i = 0; i < items.length; i++) {
			items[i].posY = dy;
			dy += items[i].height;
		}
		if (items[index].posY + items[index].height > visibleHeight) {
			scrollOffset = visibleHeight - (items[index].posY + items[index].height + ((caption == null) ? 0 : caption.height));
		}
	}

	public final synchronized void clearItems() {
		for (int i = 0; i < items.length; i++) {
			items[i].release();
		}
		items = new TextLabel[0];
		itemOverflow = new boolean[0];
		contentHeight = 0;
	}

	public final synchronized void setItemColors(int[] colors) {
		itemColors = colors;
	}

	public final int getItemCount() {
		return items.length;
	}

	/**
	 * contentHeight tracks the caption by its change in height, so a caption growing from 20 to 30
	 * adds 10.
	 */
	public final synchronized void setCaption(String string) {
		int oldHeight;
		if (caption == null) {
			caption = new TextBlock(string, listWidth, BitmapFont.smallFont);
			caption.posX = listLeft;
			contentHeight += caption.height;
		} else {
			oldHeight = caption.height;
			caption.setText(string);
			contentHeight += caption.height - oldHeight;
		}
	}

	public final synchronized void setItem(int index, String string) {
		TextLabel item;
		// Labels wider than the list are left-aligned and flagged so paint can swing them;
		// narrower ones are centred across the whole widget width.
		if ((item = new TextLabel(string, BitmapFont.normalFont, 1)).width > listWidth) {
			itemOverflow[index] = true;
			item.posX = listLeft;
		} else {
			item.posX = (width - item.width) >> 1;
		}
		// The 6 extra pixels pad each row, and paint places the text 3 pixels below the row top.
		item.height += 6;
		contentHeight += (stepSize = item.height);
		items[index] = item;
	}

	public final synchronized void setItems(String[] strings) {
		items = new TextLabel[strings.length];
		itemOverflow = new boolean[strings.length];
		if (itemColors == null) {
			// In itemColors, -1 means the row gets no background fill.
			itemColors = new int[items.length];
			for (int i = 0; i < itemColors.length; i++) {
				itemColors[i] = -1;
			}
		}
		contentHeight = 0;
		for (int i = 0; i < strings.length; i++) {
			setItem(i, strings[i]);
		}
	}

	public final void markSecondItem() {
		itemColors[1] = 11992832;
	}

	public final synchronized void paint(Graphics g) {
		switch (scrollState) {
			case 1: {
				// Each frame moves 4 pixels, and an overshoot is taken back. A 26-pixel step runs
				// 7 frames to 28 and then corrects by 2. Input stays locked until the step ends or
				// the top limit is reached.
				scrollOffset+=4;
				stepRemaining-=4;
				if (stepRemaining <= 0) {
					scrollState = 0;
					GameScreen.inputLocked = false;
					if (stepRemaining < 0) {
						scrollOffset += stepRemaining;
					}
				}
				if (scrollOffset >= 0) {
					scrollOffset = 0;
					scrollState = 0;
					GameScreen.inputLocked = false;
				}
				break;
			}
			case 2: {
				scrollOffset-=4;
				stepRemaining-=4;
				if (stepRemaining <= 0) {
					scrollState = 0;
					GameScreen.inputLocked = false;
					if (stepRemaining < 0) {
						scrollOffset -= stepRemaining;
					}
				}
				// The offset never goes past the point where the last row's bottom meets the
				// bottom of the list.
				if (scrollOffset <= -contentHeight + visibleHeight) {
					scrollOffset = -contentHeight + visibleHeight;
					scrollState = 0;
					GameScreen.inputLocked = false;
				}
				break;
			}
		}
		final int titleHeight = (titleImage == null) ? 0 : titleImage.getHeight();
		g.setColor(2099);
		g.fillRoundRect(3, titleHeight + 5, width, height - titleHeight - 2, 12, 12);
		g.setColor(16777215);
		g.fillRoundRect(0, titleHeight + 2, width, height - titleHeight - 2, 12, 12);
		g.setColor(26282);
		g.fillRoundRect(1, titleHeight + 3, width - 2, height - 4 - titleHeight, 12, 12);
		g.setColor(16777215);
		if (titleImage != null) {
			g.drawImage(titleImage, width >> 1, 0, Graphics.HCENTER | Graphics.TOP);
		}
		g.setClip(listLeft, listTop, listWidth, visibleHeight);
		int dy = scrollOffset + listTop;
		for (int i = 0; i < items.length; i++) {
			if (selectedIndex == i) {
				g.setColor(6737151);
				if (caption != null) {
					g.fillRoundRect(listLeft, dy, listWidth, items[i].height + caption.height, 6, 6);
					// With a caption, the selected row's inner colour depends on whether the
					// matching entry in the first ranking row has tier 0.
					if (FishPondMidlet.pondScreen.rankings[0][i].tier == 0) {
						g.setColor(38143);
					} else {
						g.setColor(12632256);
					}
					g.fillRoundRect(listLeft + 1, dy + 1, listWidth - 2, items[i].height - 2, 6, 6);
					caption.posY = dy + items[i].height;
					caption.paintTranslated(g);
				} else {
					g.fillRoundRect(listLeft, dy, listWidth, items[i].height, 6, 6);
				}
				if (itemOverflow[i]) {
					// items wider than the list swing left and right
					if (bounceDown) {
						if (++bounceOffset >= 5) {
							bounceDown = false;
						}
					} else if (--bounceOffset <= listWidth - items[i].width - 5) {
						bounceDown = true;
					}
					items[i].posX = listLeft + bounceOffset;
				}
			}
			// Only rows overlapping the visible area are painted, but every row's posY is updated
			// so key and pointer handling see current on-screen positions.
			if (dy - listTop + items[i].height > 0 && dy - listTop < visibleHeight) {
				if (itemColors[i] != -1) {
					g.setColor(itemColors[i]);
					g.fillRoundRect(listLeft + 1, dy + 1, listWidth - 2, items[i].height - 2, 6, 6);
				}
				items[i].posY = dy + 3;
				items[i].paintTranslated(g);
			} else {
				items[i].posY = dy;
			}
			dy += items[i].height + ((selectedIndex == i && caption != null) ? caption.height : 0);
		}
		// Resets the clip to the whole screen, which assumes the graphics was translated by posX
		// and posY as paintTranslated does.
		g.setClip(-posX, -posY, GameScreen.screenWidth, GameScreen.screenHeight);
		if (contentHeight > visibleHeight) {
			GameData.drawScrollBar(g, contentHeight, visibleHeight, scrollOffset, width - 6 + 2, listTop + 1);
		}
	}

	@Override
	public final void handleKey(int code) {
		switch (code) {
			case -1: {
				// Puts the previously selected label back at its resting position before the
				// selection moves.
				centerSelected();
				if (--selectedIndex < 0) {
					// Wrapping from the first row to the last jumps the scroll straight to the
					// bottom; wrapping the other way resets it to the top.
					selectedIndex = items.length - 1;
					if (contentHeight > visibleHeight) {
						scrollOffset = -contentHeight + visibleHeight;
					}
				} else if (items[selectedIndex].posY < listTop) {
					if (contentHeight > visibleHeight && scrollOffset < 0) {
						scrollState = 1;
						stepRemaining = stepSize;
						GameScreen.inputLocked = true;
					}
				}
				break;
			}
			case -2: {
				centerSelected();
				if (++selectedIndex > items.length - 1) {
					selectedIndex = 0;
					scrollOffset = 0;
				} else if (items[selectedIndex].posY + items[selectedIndex].height > visibleHeight + listTop) {
					if (contentHeight > visibleHeight && scrollOffset > -contentHeight + visibleHeight) {
						scrollState = 2;
						stepRemaining = stepSize;
						GameScreen.inputLocked = true;
					}
				}
				break;
			}
		}
	}

	private final void centerSelected() {
		if (itemOverflow[selectedIndex]) {
			items[selectedIndex].posX = listLeft;
			bounceOffset = 0;
			bounceDown = false;
		} else {
			items[selectedIndex].posX = (width - items[selectedIndex].width) >> 1;
		}
	}

	@Override
	public final void release() {
		if (caption != null) {
			caption.lines = null;
			caption = null;
		}
		itemOverflow = null;
		titleImage = null;
		items = null;
		System.gc();
	}

	@Override
	public final void handlePointer(int type, int x, int y, int w, int h) {
		x -= posX;
		y -= posY;
		switch (type) {
			case 0: {
				if (x < listLeft || x > listLeft + listWidth) {
					break;
				}
				for (int i = 0; i < items.length; i++) {
					// A tap hits the row whose painted span contains y and which overlaps the
					// visible area. Tapping the row that is already selected is forwarded as key
					// code -5.
					if (items[i].posY <= listTop + visibleHeight && items[i].posY + items[i].height > listTop && y >= items[i].posY && y <= items[i].posY + items[i].height) {
						if (selectedIndex == i) {
							GameScreen.instance.keyPressed(-5);
						} else {
							selectItem(i);
						}
						break;
					}
				}
				break;
			}
			default: {
				// Other pointer types scroll by the h argument, clamped so the content stays
				// between the top and bottom limits.
				if (contentHeight > visibleHeight) {
					scrollOffset += h;
					if (scrollOffset >= 0) {
						scrollOffset = 0;
					}
					if (scrollOffset <= -contentHeight + visibleHeight) {
						scrollOffset = -contentHeight + visibleHeight;
					}
				}
				break;
			}
		}
	}
}
