/*
 * Holds the fixed shop catalog of decorations, each with a price, an id and a palette tint index,
 * and turns each one into a drawable widget. Ids encode their catalog row in the hundreds digit,
 * which findById relies on. An item's image is loaded and tinted only on its first paint after
 * construction or release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Klasa reprezentuje przedmioty, które użytkownik może kupić i umieścić
 * w swojej akwarystyce
 */
public final class Collectible extends Widget {

	/**
	 * Index i names row i of catalog, so both arrays must keep the same order and length.
	 */
	public static final String[] categoryNames = new String[] { "Skały", "Rośliny", "Muszelki", "Budynki", "Statki", "Zwariowane" };

	public static final Collectible[][] catalog = new Collectible[][] {
		// skały
		new Collectible[] {
			new Collectible("Bursztyn", 24, 101, 34),
			new Collectible("Kamień", 15, 102, 48),
			new Collectible("Perła", 49, 103, 14),
			new Collectible("Kryształ", 76, 104, 14),
			new Collectible("Kamienisko", 22, 105, 48)
		},
		// rosliny
		new Collectible[] {
			new Collectible("Aponogeton", 39, 201, 7),
			new Collectible("Paprotnica", 60, 202, 3),
			new Collectible("Anubias", 69, 203, 7),
			new Collectible("Rotala", 99, 204, 9),
			new Collectible("Ludwigia", 129, 205, 3)
		},
		// muszelki
		new Collectible[] {
			new Collectible("Rozgwiazda", 35, 301, 3),
			new Collectible("Muszelka", 39, 302, 2),
			new Collectible("Muszla", 55, 303, 6),
			new Collectible("Kolczasta", 69, 304, 9),
			new Collectible("Zakręcona", 76, 305, 14)
		},
		// budynki
		new Collectible[] {
			new Collectible("Wieża Eiffla", 150, 401, 16),
			new Collectible("Pałac Kultury", 210, 402, 16),
			new Collectible("Statua Wolności", 209, 403, 48),
			new Collectible("Zamek z piasku", 300, 404, 4)
		},
		// statki
		new Collectible[] {
			new Collectible("Kuter", 135, 501, 4),
			new Collectible("Burta wraku", 80, 502, 4),
			new Collectible("Wrak", 89, 503, 23),
			new Collectible("Titanic", 225, 504, 4)
		},
		// zwariowane dekoracje
		new Collectible[] {
			new Collectible("Opona", 70, 601, 21),
			new Collectible("Puszka", 49, 602, 2),
			new Collectible("But", 78, 603, 2),
			new Collectible("Czaszka", 167, 604, 16),
			new Collectible("Auto", 280, 605, 4),
			new Collectible("Kotwica", 199, 606, 43),
			new Collectible("Skarb", 460, 607, 4)
		}
	};

	public static Collectible findById(int id) {
		// The hundreds digit picks the row: id 302 gives 302/100 - 1 = 2, the shells row, which is
		// then scanned for an exact id match.
		int category = id / 100 - 1;
		// Ids under 100, or three-digit ids with a hundreds digit above 6, fall back to the first
		// item instead of failing.
		if (category < 0 || category > catalog.length - 1) {
			return catalog[0][0];
		}
		Collectible[] cat = catalog[category];
		for (int i = 0; i < cat.length; i++) {
			if (cat[i].id == id) {
				return cat[i];
			}
		}
		// An id in a valid row that is not listed there, such as 150, also returns the first item.
		return catalog[0][0];
	}
	
	protected String name;

	public int price;

	public Image image = null;

	public int tint = 0;

	public int id;

	private Collectible(String name, int price, int id, int tintIndex) {
		this.price = price;
		this.name = name;
		this.id = id;
		this.tint = tintIndex;
		// This gives a random start position; copy overwrites it with the source's position.
		this.posX = 35 + GameData.randomIndex(103);
		this.posY = 36 + GameData.randomIndex(181);
	}

	public final void loadImage() {
		image = GameData.loadImage("i" + this.id);
		// The tint is an index into ColorTint.palette and must be below that array's length.
		image = ColorTint.tintImage(image, this.tint);
		width = image.getWidth();
		height = image.getHeight();
	}

	public final void paint(Graphics g) {
		if (image == null) {
			loadImage();
			int px = posX, py = posY;
			// Clamping happens only on the paint that loads the image, because width and height
			// are unknown until then; 208 and 287 bound the right and bottom edges.
			if (posX + width > 208) {
				posX = 208 - width;
			}
			if (posY + height > 287) {
				posY = 287 - height;
			}
			// Shifts the origin by the amount clamped, so this frame already draws at the
			// corrected spot.
			g.translate(-(px - posX), -(py - posY));
		}
		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public final void release() {
		image = null;
	}

	public final Collectible copy() {
		Collectible c = new Collectible(this.name, this.price, this.id, this.tint);
		c.posX = this.posX;
		c.posY = this.posY;
		return c;
	}

}
