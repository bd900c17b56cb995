/*
 * Full-screen canvas that draws a horizontal progress bar. setProgress forces an immediate
 * repaint, and once the value reaches 100 it switches to the start screen, but only while this
 * canvas is visible.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import pl.calmetix.rybka.FishPondMidlet;

// ekran startowy z paskiem postepu ladowania
public final class LoadingScreen extends Canvas {
	private int progress;

	public LoadingScreen() {
		setFullScreenMode(true);
	}

	public final void setProgress(int percent) {
		progress = percent;
		repaint();
		serviceRepaints();
		if (percent >= 100 && isShown()) {
			FishPondMidlet.showStartScreen();
		}
	}

	protected final void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(26775);
		g.fillRect(0, 0, w, h);
		int barWidth = w - 40;
		g.setColor(16777215);
		g.drawRect(19, (h >> 1) - 6, barWidth + 1, 12);
		// Fill width is scaled from the percentage; on a 240-pixel screen barWidth is 200, so 50
		// percent fills (198 * 50) / 100 = 99 pixels.
		g.fillRect(21, (h >> 1) - 4, (barWidth - 2) * progress / 100, 9);
	}
}
