/*
 * Shows an image, either whole or as the tile-sized region that starts at the grid's regionX, and
 * sizes itself to match. With no image it paints the optional text overlay instead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageView extends Widget {
	private Image image;
	private AchievementGrid sourceRegion;
	TextBlock overlay;

	public ImageView(Image image) {
		if (image != null) {
			setImage(image);
		}
	}

	public ImageView(Image image, AchievementGrid srcRect) {
		if (image != null) {
			setImage(image);
		}
		sourceRegion = srcRect;
		if (srcRect != null) {
			// A tile width of -1 means the whole image serves as the region.
			if (sourceRegion.tileWidth == -1) {
				width = image.getWidth();
				height = image.getHeight();
			} else {
				width = sourceRegion.tileWidth;
				height = sourceRegion.tileHeight;
			}
		}
	}

	public final void setImage(Image image) {
		this.image = image;
		if (image != null) {
			width = image.getWidth();
			height = image.getHeight();
		}
	}

	public final void paint(Graphics g) {
		if (image != null) {
			if (sourceRegion != null) {
				g.drawRegion(image, sourceRegion.regionX, 0, width, height, 0, 0, 0,
						Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
			}
		} else if (overlay != null) {
			overlay.paint(g);
		}
	}

	public final void release() {
		image = null;
		sourceRegion = null;
		if (overlay != null) {
			// Drops the overlay's wrapped lines before dropping the overlay itself.
			overlay.lines = null;
		}
		overlay = null;
		System.gc();
	}
}
