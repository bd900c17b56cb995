package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Sprite animacji pływającej rybki
 */
public final class Swimmer {

	// obrazki animowanej ryby (po kawałku dla wszystkich klatek)
	private int[][] frames;

	// kolejność klatek animacji
	private static int[] frameOrder = new int[] { 0, 1, 2, 3, 2, 1 };

	// szerokość klatki i wysokość sprite'a
	private int width, height;

	// aktualna klatka animacji
	private int frameIndex;

	// kąt obrotu obrazka
	private int angle;

	// położenie sprite'a
	private double x, y;

	// szybkość pływania
	private double speed;

	// licznik czasu do zmiany klatki
	private double frameTimer;
	
	public Swimmer() {
		// The image holds four frames side by side, so the width is quartered after the pixels are
		// read; e.g. a 160 px sheet gives 40 px frames.
		Image img = GameData.loadImage("b1");
		width = img.getWidth();
		height = img.getHeight();
		int[] data = new int[width * height];
		System.out.println("width: " + width + " height: " + height);
		img.getRGB(data, 0, width, 0, 0, width, height);
		width >>= 2;

		frames = new int[4][];
		for (int i = 0; i < 4; i++) {
			frames[i] = new int[width * height];
			GameData.drawPixels(data, i * width, width << 2, height, frames[i], 0, 0, width, width, false);
		}
		System.gc();

		// ustaw sprite na środku, tuż nad dolną krawędzią
		x = ((173 - width) >> 1);
		y = 251 - height - 5;
	}

	/**
	 * Ustawia szybkość i kierunek ruchu na podstawie wciśniętego klawisza
	 * 
	 * @param code
	 *            kod wciśniętego klawisza
	 */
	public final void handleKey(int code) {
		// Codes 49, 51, 55 and 57 are '1', '3', '7' and '9', each combining a speed step of 0.5
		// with a 7-degree turn. The angle is kept within 0..359.
		switch (code) {
		case -1:
			speed += 0.5;
			break;
		case -2:
			speed -= 0.5;
			break;
		case -3:
			angle += 7;
			if (angle > 359) {
				angle -= 360;
			}
			break;
		case -4:
			angle -= 7;
			if (angle < 0) {
				angle = 360 + angle;
			}
			break;
		case 55:
			handleKey(-2);
			handleKey(-3);
			break;
		case 49:
			handleKey(-1);
			handleKey(-3);
			break;
		case 57:
			handleKey(-2);
			handleKey(-4);
			break;
		case 51:
			handleKey(-1);
			handleKey(-4);
			break;
		}
	}

	/**
	 * Uaktualnia właściwości sprite'u i rysuje go w klatce. Po dotarciu do
	 * krawędzi stawu zatrzymuje się przy niej.
	 * 
	 * @param dest
	 *            obrazek docelowy, na którym rysowany jest sprite
	 */
	public final void render(int[] dest) {
		// Frames advance faster at higher speed and never advance at negative speed. E.g. speed
		// 1.0 adds 0.5 per call, so the frame changes every second call.
		frameTimer += speed / 2.0;
		if (frameTimer >= 0.6) {
			frameIndex++;
			if (frameIndex > frameOrder.length - 1) {
				frameIndex = 0;
			}
			frameTimer = 0.0;
		}

		// hamuj
		if (speed > 0.005) {
			speed -= 0.005;
		} else if (speed < -0.005) {
			speed += 0.005;
		} else {
			speed = 0.0;
		}

		// zmień położenie sprite'a
		x += Math.cos(Math.toRadians(-angle + 270)) * speed;
		y += Math.sin(Math.toRadians(-angle + 270)) * speed;

		// Touching the 2 px margin stops the sprite.
		if (x < 2) {
			speed = 0;
			x = 2;
		} else if (x > 173 - width - 2) {
			speed = 0;
			x = 173 - width - 2;
		}
		if (y < 2) {
			speed = 0;
			y = 2;
		} else if (y > 251 - height - 2) {
			speed = 0;
			y = 251 - height - 2;
		}
		
		// przerysuj sprite w obecnej klatce w nowym miejscu
		GameData.drawRotatedPixels(frames[frameOrder[frameIndex]], width, height, dest, (int) x, (int) y, angle);

		FishRaceCanvas.instance.addRipple((int)x + (width >> 1), (int)y + (height >> 1));
	}

	public final void releaseFrames() {
		frames = null;
	}

}
