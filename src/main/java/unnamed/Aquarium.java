/*
 * Draws a pond: the bottom image picked by index, then the decorations in Vector order. It also
 * runs the bottom editor as a state machine keyed on the static kind. handleKey and handlePointer
 * dispatch on kind and change screens only through setKind, which rebuilds that screen's widget
 * and soft-key labels. The screens share anchor and anchorIndex: screen 2 picks an item, 3 acts on
 * it, 4 recolours it, and 5 moves it or places a fresh purchase. The first paint starts the
 * editor, and purchases change nothing unless FishPondMidlet.trySpend succeeds.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.calmetix.rybka.FishPondMidlet;

/**
 * Wyglad stawu (dno i obiekty) oraz edytor "Układanie dna"
 */
public final class Aquarium extends Widget {
	// obiekty na dnie stawu gracza (Collectible), w kolejnosci rysowania
	public static Vector items = new Vector();
	// rodzaj podloza: obrazek "bck" + backgroundIndex
	public static int backgroundIndex = 4;
	// obiekty kupione na poziomie 6, zolte na poziomie 9, zielone na poziomie 12
	public static int purchasedDecor;
	public static int purchasedYellowDecor;
	public static int purchasedGreenDecor;

	// staw rywala (pojedynki)
	public static boolean rivalPondLoaded;
	public static boolean rivalMaxAir;
	public static boolean rivalAirFilter;
	public static int rivalPondStyle;
	public static int rivalBackgroundIndex;
	public static Vector rivalDecorations;

	// ekran edytora: 0 menu, 1 sklep, 2 wybor obiektu, 3 menu obiektu, 4 kolor, 5 przesuwanie, 6 podloze
	public static int kind;
	// zaznaczona pozycja menu obiektu
	public static int selectedIndex;
	// 0 przesuwanie obiektu z dna, 1 ustawianie nowo kupionego obiektu
	public int mode;
	/**
	 * The decoration being edited: an element of items in screens 2 to 5, or, in screen 5 with
	 * mode 1, a bought copy that is not yet in items.
	 */
	Widget anchor;
	int itemHeight;

	private Image background;
	private Image headerImage;
	private ScrollMenu menu;
	private AquariumScreen shop;
	private SelectionMenu objectMenu;
	private ColorPicker picker;
	private int anchorIndex;

	public Aquarium() {
		super(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		itemHeight = BitmapFont.smallFont.getGlyphHeight();
		background = GameData.loadImage("bck" + backgroundIndex);
	}

	/**
	 * Returns a new full-screen image of the pond only, with no editor overlay or cash header; a
	 * loaded rival pond replaces both the player's bottom and items.
	 */
	public final Image render() {
		Image img = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
		Graphics g = img.getGraphics();
		g.drawImage(GameData.loadImage("bck" + (rivalPondLoaded ? rivalBackgroundIndex : backgroundIndex)), 0, 0, Graphics.TOP | Graphics.LEFT);
		paintItems(g, rivalPondLoaded ? rivalDecorations : items);
		return img;
	}

	private static void paintItems(Graphics g, Vector list) {
		for (int i = 0; list != null && i < list.size(); i++) {
			((Collectible) list.elementAt(i)).paintTranslated(g);
		}
	}

	public final void update() {
		headerImage = GameData.createButton(1, "" + FishPondMidlet.cash + " zł", BitmapFont.normalFont, 20, true);
	}

	private void setKind(int newKind) {
		kind = newKind;
		// Cleared first so only screens 0 and 6 keep a ScrollMenu; the other screens are painted
		// and driven through shop, objectMenu or picker instead.
		menu = null;
		switch (newKind) {
			case 0:
				menu = new ScrollMenu(GameScreen.screenWidth * 80 / 100, GameScreen.screenHeight - 60 - 6, "Układanie dna", GameData.objectMenu);
				GameScreen.instance.setLabels("Wstecz", "Wybierz");
				break;
			case 1:
				shop = new AquariumScreen(3, 0);
				shop.posX = width >> 1;
				shop.posY = 30;
				GameScreen.instance.setLabels("Wstecz", "Kup");
				break;
			case 2:
				// Screen 2 needs a non-empty items list, since elementAt throws on an empty
				// Vector; both callers that can empty or skip it check size first.
				if (anchorIndex >= items.size()) {
					anchorIndex = 0;
				}
				anchor = (Widget) items.elementAt(anchorIndex);
				GameScreen.instance.setLabels("Wstecz", "Wybierz");
				break;
			case 3:
				selectedIndex = 0;
				objectMenu = new SelectionMenu(this);
				GameScreen.instance.setLabels("Wstecz", "Wybierz");
				break;
			case 4:
				picker = new ColorPicker(GameScreen.screenHeight - 60 - 10, "i" + ((Collectible) anchor).id, ((Collectible) anchor).tint, false);
				GameScreen.instance.setLabels("Wstecz", "Wybierz");
				break;
			case 5:
				GameScreen.instance.setLabels(null, "Gotowe");
				break;
			case 6:
				String[] names = new String[GameData.bottomTypes.length];
				for (int i = 0; i < names.length; i++) {
					names[i] = GameData.bottomTypes[i] + " - " + GameData.bottomPrices[i] + " zł";
				}
				menu = new ScrollMenu(GameScreen.screenWidth * 80 / 100, GameScreen.screenHeight - 60 - 6, "Podłoże", names);
				menu.selectItem(backgroundIndex);
				GameScreen.instance.setLabels("Wstecz", "Kup");
				break;
		}
		if (menu != null) {
			menu.posY = 32;
		}
	}

	/**
	 * With mode 1 the bought copy is appended, so it draws above every older item, and is counted;
	 * the editor then returns to its menu. With mode 0 the moved item is already in items, and the
	 * editor returns to item selection.
	 */
	public final void applyMode(int mode) {
		if (mode == 1) {
			items.addElement(anchor);
			countPurchase((Collectible) anchor);
		}
		this.mode = 0;
		setKind(mode == 1 ? 0 : 2);
	}

	private static void countPurchase(Collectible item) {
		// The counter only grows while currentLevel is 5, because && skips the increment
		// otherwise; the fifth such purchase unlocks the achievement.
		if (FishPondMidlet.currentLevel == 5 && ++purchasedDecor >= 5) {
			AchievementGrid.cells[5][3].unlocked = true;
		}
		int[] hsv = ColorTint.rgbToHsv(ColorTint.palette[item.tint]);
		// Tints with brightness above 20 count as yellow for hue 40 to 69 and green for hue 70 to
		// 169; hue 100 with brightness 30 is green, while brightness 20 counts as neither.
		if (hsv[2] > 20 && hsv[0] >= 40 && hsv[0] < 70) {
			purchasedYellowDecor++;
		} else if (hsv[2] > 20 && hsv[0] >= 70 && hsv[0] < 170) {
			purchasedGreenDecor++;
		}
	}

	public final void handleKey(int code) {
		if (code >= 1000) {
			GameScreen.instance.closeDialog();
			return;
		}
		switch (kind) {
			case 0:
				if (code == -5 || code == -203) {
					switch (ScrollMenu.selectedIndex) {
						case 0:
							setKind(1);
							return;
						case 1:
							if (items.size() == 0) {
								GameScreen.instance.showMessage(GameData.emptyBottomMessage, new String[] { "Ok" }, false);
								return;
							}
							setKind(2);
							return;
						case 2:
							setKind(6);
							return;
					}
				}
				// Reached by the confirm keys only when the selected entry is not 0, 1 or 2, and
				// by the back key, so both leave the editor.
				if (code == -5 || code == -203 || code == -202) {
					FishPondMidlet.instance.startLoading(4);
					return;
				}
				menu.handleKey(code);
				return;
			case 1:
				if (code == -202) {
					shop.release();
					shop = null;
					setKind(0);
				} else if (code == -5 || code == -203) {
					Collectible item = AquariumScreen.currentItem();
					if (FishPondMidlet.trySpend(item.price)) {
						update();
						// Centred in the box x 35 to 208, y 36 to 287: an item 40 wide gets posX
						// 35 + (133 >> 1) = 101.
						Collectible bought = item.copy();
						bought.release();
						bought.posX = 35 + ((173 - item.width) >> 1);
						bought.posY = 36 + ((251 - item.height) >> 1);
						shop.release();
						shop = null;
						anchor = bought;
						mode = 1;
						setKind(5);
					}
				} else {
					shop.handleKey(code);
				}
				return;
			case 2:
				if (code == -202) {
					setKind(0);
				} else if (code == -5 || code == -203) {
					setKind(3);
				} else if (code == -3 || code == -1) {
					// Adding size before subtracting keeps the index non-negative: index 0 of 3
					// items wraps to (0 + 3 - 1) % 3 = 2; setKind(2) then reloads anchor.
					anchorIndex = (anchorIndex + items.size() - 1) % items.size();
					setKind(2);
				} else if (code == -4 || code == -2) {
					anchorIndex = (anchorIndex + 1) % items.size();
					setKind(2);
				}
				return;
			case 3:
				if (code == -202) {
					setKind(2);
				} else if (code == -5 || code == -203) {
					objectMenu.release();
					objectMenu = null;
					switch (selectedIndex) {
						case 0:
							mode = 0;
							setKind(5);
							return;
						case 1:
							// A later place in items means painting later, above its neighbours;
							// index 1 of 3 is reinserted at 2, and the last item stays put.
							if (anchorIndex < items.size() - 1) {
								items.removeElementAt(anchorIndex);
								items.insertElementAt(anchor, ++anchorIndex);
							}
							break;
						case 2:
							if (anchorIndex > 0) {
								items.removeElementAt(anchorIndex);
								items.insertElementAt(anchor, --anchorIndex);
							}
							break;
						case 3:
							setKind(4);
							return;
						case 4:
							items.removeElementAt(anchorIndex);
							((Collectible) anchor).release();
							// After removal the index restarts at 0, and an emptied list sends the
							// editor back to its menu because screen 2 needs an item.
							anchorIndex = 0;
							setKind(items.size() == 0 ? 0 : 2);
							return;
					}
					setKind(2);
				} else {
					objectMenu.handleKey(code);
				}
				return;
			case 4:
				if (code == -5 || code == -203) {
					((Collectible) anchor).tint = picker.getSelectedColor();
					((Collectible) anchor).release();
				}
				if (code == -5 || code == -203 || code == -202) {
					picker.release();
					picker = null;
					setKind(2);
				} else {
					picker.handleKey(code);
				}
				return;
			case 5:
				switch (code) {
					case -1:
						// Each key moves the item 4 pixels, clamped so it stays inside the box;
						// with height 50 at posY 235, down gives min(237, 239) = 237.
						anchor.posY = Math.max(36, anchor.posY - 4);
						return;
					case -2:
						anchor.posY = Math.min(287 - anchor.height, anchor.posY + 4);
						return;
					case -3:
						anchor.posX = Math.max(35, anchor.posX - 4);
						return;
					case -4:
						anchor.posX = Math.min(208 - anchor.width, anchor.posX + 4);
						return;
					case -5:
					case -203:
						applyMode(mode);
						return;
				}
				return;
			case 6:
				if (code == -202) {
					setKind(0);
				} else if (code == -5 || code == -203) {
					int bottom = ScrollMenu.selectedIndex;
					if (FishPondMidlet.trySpend(GameData.bottomPrices[bottom])) {
						update();
						backgroundIndex = bottom;
						background = GameData.loadImage("bck" + bottom);
						if (FishPondMidlet.currentLevel == 2) {
							AchievementGrid.cells[2][0].unlocked = true;
						}
						setKind(0);
					}
				} else {
					menu.handleKey(code);
				}
				return;
		}
	}

	public final void handlePointer(int type, int x, int y, int dx, int dy) {
		if (kind == 5 && type == 0) {
			// A touch centres the item on the point, clamped like the keys: width 40 at x = 20
			// gives max(35, min(168, 0)) = 35.
			anchor.posX = Math.max(35, Math.min(208 - anchor.width, x - (anchor.width >> 1)));
			anchor.posY = Math.max(36, Math.min(287 - anchor.height, y - (anchor.height >> 1)));
		} else if (kind == 3) {
			objectMenu.handlePointer(type, x, y, dx, dy);
		} else if (kind == 4) {
			picker.handlePointer(type, x, y, dx, dy);
		} else if (kind == 1) {
			shop.handlePointer(type, x, y, dx, dy);
		} else if (menu != null) {
			menu.handlePointer(type, x, y, dx, dy);
		}
	}

	public final void paint(Graphics g) {
		// A null header marks an editor not yet started; release clears it, so the next paint
		// starts again at the menu.
		if (headerImage == null) {
			// edytor startuje dopiero gdy jest wyswietlany
			update();
			setKind(0);
		}
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		paintItems(g, items);
		switch (kind) {
			case 1:
				shop.paintTranslated(g);
				break;
			case 2:
			case 3:
			case 5:
				// The anchor is painted again so that a bought copy, not yet in items, is visible
				// while it is placed; the red frame sits one pixel outside its bounds.
				if (kind == 5) {
					anchor.paintTranslated(g);
				}
				g.setColor(16711680);
				g.drawRect(anchor.posX - 1, anchor.posY - 1, anchor.width + 1, anchor.height + 1);
				if (kind == 3) {
					objectMenu.paintTranslated(g);
				}
				break;
			case 4:
				picker.paintTranslated(g);
				break;
			default:
				menu.paintTranslated(g);
				break;
		}
		g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public final void release() {
		for (int i = 0; i < items.size(); i++) {
			((Collectible) items.elementAt(i)).release();
		}
		background = null;
		headerImage = null;
		menu = null;
		if (shop != null) {
			shop.release();
			shop = null;
		}
		if (picker != null) {
			picker.release();
			picker = null;
		}
	}
}
