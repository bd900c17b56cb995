/*
 * Shows a scrollable, paged list of timestamped messages, putting a date header above any message
 * that is first or comes more than groupGapMs after the one before it. Callers add messages with
 * addMessage and then call layout, which sums row heights into contentHeight and picks the
 * starting scrollY. paint moves any running scroll animation forward, lays the rows out again from
 * scrollY, draws the visible ones and then a scroll bar. Paging state is static and shared: at the
 * top, with more items left, an "older messages" button can be chosen to bump pageIndex and
 * request a new message thread.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.FishPondMidlet;

public final class MessageListPanel extends Widget {
	public static int pageIndex = 0;
	public static int pageSize = 10;
	public static int itemTotal;
	public static int pageTotal;
	public static String title;
	public static boolean keepPosition;
	/**
	 * Largest gap between neighbouring timestamps that keeps them under one header.
	 */
	private static int groupGapMs = 600000;
	private Vector messages = new Vector();
	/**
	 * Top edge of the content relative to the panel: 0 shows the top, height - contentHeight shows
	 * the bottom.
	 */
	private int scrollY = 0;
	private int animDirection = 0;
	private int animSteps;
	private int contentHeight;
	private boolean scrollable;
	private boolean hasOlder = false;
	private Image arrowImage;
	private Timer blinkTimer = null;
	private boolean indicatorShown;
	private int lastKey;

	public MessageListPanel() {
		super(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - 30);
		this.arrowImage = GameData.createButton(2, "Starsze wiadomości", BitmapFont.normalFont, 15, true);
	}

	static boolean isIndicatorShown(MessageListPanel p) {
		return p.indicatorShown;
	}

	static void setIndicatorShown(MessageListPanel p, boolean shown) {
		p.indicatorShown = shown;
	}

	/**
	 * Cancels the blink timer even when the list is already empty; scroll and size state is reset
	 * only when messages exist.
	 */
	public final synchronized void clear() {
		if (this.blinkTimer != null) {
			this.blinkTimer.cancel();
			this.blinkTimer = null;
		}
		if (this.messages.size() > 0) {
			this.scrollY = 0;
			this.messages.removeAllElements();
			this.contentHeight = 0;
			this.scrollable = false;
			this.hasOlder = false;
		}

		System.gc();
	}

	public final synchronized void addMessage(final String text, final long timestamp, final boolean force) {
		this.messages.addElement(new TimedLabel(text, timestamp, force));
	}

	/**
	 * Must run after messages are added and before paint, since scrolling and key handling depend
	 * on contentHeight and scrollable. If the small-font glyph height were 8, a 20 px header row
	 * would add 20+4+10+8=42 and a 20 px follow-up row would add 30.
	 */
	public final synchronized void layout() {
		this.contentHeight = 0;

		// a message gets a date header when it is the first one or follows the previous one after more than groupGapMs
		for (int i = 0; i < this.messages.size(); ++i) {
			if (i == 0 || (i > 0 ? ((TimedLabel) this.messages.elementAt(i)).time
				- ((TimedLabel) this.messages.elementAt(i - 1)).time > groupGapMs : false)) {
				this.contentHeight += ((TimedLabel) this.messages.elementAt(i)).height
					+ 4 + 10 + BitmapFont.smallFont.getGlyphHeight();
			} else {
				this.contentHeight += ((TimedLabel) this.messages.elementAt(i)).height + 4 + 6;
			}
		}

		// With pageIndex 0, pageSize 10 and itemTotal 25, 10 < 25 holds, so 32 px are reserved for
		// the older-messages button.
		if ((pageIndex + 1) * pageSize < itemTotal) {
			this.hasOlder = true;
			this.contentHeight += 32;
		}

		if (this.contentHeight > this.height) {
			this.scrollable = true;
		} else {
			this.scrollable = false;
		}

		// Short content gets a positive scrollY so it sits at the bottom: height 200 and content
		// 150 give 50.
		if (!this.scrollable) {
			this.scrollY = this.height - this.contentHeight;
		} else if (pageIndex != 0 && !keepPosition) {
			this.scrollY = 0;

			for (int i = 0; i < this.messages.size() - pageSize * pageIndex; ++i) {
				if (i == 0 || (i > 0 ? ((TimedLabel) this.messages.elementAt(i)).time
					- ((TimedLabel) this.messages.elementAt(i - 1)).time > groupGapMs : false)) {
					this.scrollY -= ((TimedLabel) this.messages.elementAt(i)).height
						+ 4 + 6 + BitmapFont.smallFont.getGlyphHeight();
				} else {
					this.scrollY -= ((TimedLabel) this.messages.elementAt(i)).height
						+ 4 + 2;
				}
			}

			this.scrollY += 32;
			if (this.scrollY < this.height - this.contentHeight) {
				this.scrollY = this.height - this.contentHeight;
			}
		} else {
			// On the first page, or when keepPosition was set, the flag is cleared and the view
			// jumps to the newest messages at the bottom.
			keepPosition = false;
			this.scrollY = -this.contentHeight + this.height;
		}
	}

	/**
	 * Action 0 near the top acts like the select key while the button is reachable; action 5
	 * starts a scroll whose direction comes from the previous action (4 or 3).
	 */
	public final void handlePointer(final int action, final int startX, final int startY, final int curX, final int curY) {
		if (action == 0 && this.hasOlder && this.scrollY >= 0) {
			if (startY <= this.arrowImage.getHeight() + 10) {
				this.handleKey(-5);
			}
		} else if (this.scrollable) {
			if (action == 5) {
				if (this.lastKey == 4) {
					this.animDirection = 2;
					this.animSteps = 5;
					GameScreen.inputLocked = true;
				} else if (this.lastKey == 3) {
					this.animDirection = 1;
					this.animSteps = 5;
					GameScreen.inputLocked = true;
				}
			} else {
				this.lastKey = action;
			}
		}
	}

	/**
	 * Codes -2/56 scroll down, -1/50 scroll up, and -5/53 load older messages; 56, 50 and 53 are
	 * the keypad 8, 2 and 5 codes.
	 */
	public final void handleKey(final int keyCode) {
		switch (keyCode) {
		case -2:
		case 56:
			if (this.scrollable && this.scrollY > -this.contentHeight + this.height) {
				this.animDirection = 2;
				this.animSteps = 5;
				GameScreen.inputLocked = true;
			}
			break;
		case -1:
		case 50:
			if (this.scrollable && this.scrollY < 0) {
				this.animDirection = 1;
				this.animSteps = 5;
				GameScreen.inputLocked = true;
			}
			break;
		case -5:
		case 53:
			if (this.hasOlder && this.scrollY >= 0) {
				++pageIndex;
				FishPondMidlet.pondScreen.requestMessageThread();
			}
		}

	}

	/**
	 * Each scroll step moves 12 px, so a five-frame animation covers up to 60 px; hitting an edge
	 * ends it early and unlocks input.
	 */
	public final synchronized void paint(final Graphics g) {
		switch (this.animDirection) {
		case 0:
		default:
			break;
		case 1:
			this.scrollY += 12;
			--this.animSteps;
			if (this.scrollY >= 0) {
				this.scrollY = 0;
				this.animSteps = 0;
			}

			if (this.animSteps == 0) {
				this.animDirection = 0;
				GameScreen.inputLocked = false;
			}
			break;
		case 2:
			this.scrollY -= 12;
			--this.animSteps;
			if (this.scrollY <= -this.contentHeight + this.height) {
				this.scrollY = -this.contentHeight + this.height;
				this.animSteps = 0;
			}

			if (this.animSteps == 0) {
				this.animDirection = 0;
				GameScreen.inputLocked = false;
			}
		}

		// contentHeight is rebuilt here as a running y offset, so it ends up holding the total
		// drawn height again.
		this.contentHeight = 0;
		g.setClip(0, 0, this.width, this.height);
		if (this.hasOlder) {
			// A partly visible button is drawn steadily; only at scrollY >= 0 does it depend on
			// the flag that the timer task gets each 600 ms.
			if (this.scrollY > -30 && this.scrollY < 0) {
				g.drawImage(this.arrowImage, GameScreen.screenWidth >> 1, this.scrollY + 1, 17);
				this.indicatorShown = true;
			} else if (this.scrollY >= 0) {
				if (this.blinkTimer == null) {
					this.blinkTimer = new Timer();
					this.blinkTimer.schedule(new ToggleTask(this), 0L, 600L);
				}

				if (this.indicatorShown) {
					g.drawImage(this.arrowImage, GameScreen.screenWidth >> 1, this.scrollY + 1, 17);
				}
			} else if (this.blinkTimer != null) {
				this.blinkTimer.cancel();
				this.blinkTimer = null;
			}

			this.contentHeight = 32;
		}

		for (int offset = 0; offset < this.messages.size(); ++offset) {
			TimedLabel entry = (TimedLabel) this.messages.elementAt(offset);
			if (offset == 0 || (offset > 0 ? entry.time - ((TimedLabel) this.messages.elementAt(offset - 1)).time > groupGapMs : false)) {
				int rowY = this.contentHeight + this.scrollY;
				if (rowY + BitmapFont.smallFont.getGlyphHeight() > 0 && rowY < this.height) {
					int dateWidth = BitmapFont.smallFont.getStringWidth(entry.timeText);
					// Because >> binds more loosely than -, this centres the date as (screenWidth
					// - dateWidth) / 2.
					int dateX = GameScreen.screenWidth - dateWidth >> 1;
					g.setColor(entry.highlighted ? 8632581 : 26775);
					g.fillRoundRect(dateX - 8, rowY + 2, dateWidth + 17,
						17 + BitmapFont.smallFont.getGlyphHeight(), 17, 17);
					BitmapFont.smallFont.drawString(g, entry.timeText, dateX,
						this.contentHeight + this.scrollY + 4);
				}

				entry.posY = this.contentHeight + 6 + BitmapFont.smallFont.getGlyphHeight() + this.scrollY;
				this.contentHeight += entry.height + 4 + 10 + BitmapFont.smallFont.getGlyphHeight();
			} else {
				entry.posY = this.contentHeight + 2 + this.scrollY;
				this.contentHeight += entry.height + 4 + 6;
			}

			// Rows fully outside the clip are skipped, but their posY is still updated.
			if (entry.posY + entry.height + 4 > 0 && entry.posY < this.height) {
				entry.paintTranslated(g);
			}
		}

		GameData.drawScrollBar(g, this.contentHeight, this.height, this.scrollY,
			GameScreen.screenWidth - 2, 0);
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	/**
	 * Also resets the shared pageIndex and title so the next panel starts on the first page.
	 */
	public final void release() {
		this.clear();
		pageIndex = 0;
		title = null;
		this.arrowImage = null;
	}

}
