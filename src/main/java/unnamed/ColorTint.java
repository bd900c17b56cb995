/*
 * Recolors images toward a fixed palette of colors using integer HSV math. tintImage converts the
 * chosen palette entry with rgbToHsv. applyHsv then gives every pixel that hue, scales the pixel's
 * saturation and value by the entry's, and rebuilds it with hsvToRgb, keeping its alpha. The
 * result is a new alpha-processed image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ColorTint
{
	public static final int[] palette = new int[] {
		0x262626,
		0x404040,
		0xFF0000,
		0xFF6A00,
		0xFFD800,
		0xB6FF00,
		0x4CFF00,
		0x00FF21,
		0x00FF90,
		0x00FFFF,
		0x0094FF,
		0x0026FF,
		0x4800FF,
		0xB200FF,
		0xFF00DC,
		0xFF006E,
		0xFFFFFF,
		0x808080,
		0x7F0000,
		0x7F3300,
		0x7F6A00,
		0x5B7F00,
		0x267F00,
		0x007F0E,
		0x007F46,
		0x007F7F,
		0x004A7F,
		0x00137F,
		0x21007F,
		0x57007F,
		0x7F006E,
		0x7F0037,
		0xA0A0A0,
		0x303030,
		0xFF7F7F,
		0xFFB27F,
		0xFFE97F,
		0xDAFF7F,
		0xA5FF7F,
		0x7FFF8E,
		0x7FFFC5,
		0x7FFFFF,
		0x7FC9FF,
		0x7F92FF,
		0xA17FFF,
		0xD67FFF,
		0xFF7FED,
		0xFF7FB6,
		0xC0C0C0,
		0x606060,
		0x7F3F3F,
		0x7F593F,
		0x7F743F,
		0x6D7F3F,
		0x527F3F,
		0x3F7F47,
		0x3F7F62,
		0x3F7F7F,
		0x3F647F,
		0x3F497F,
		0x503F7F,
		0x6B3F7F,
		0x7F3F76,
		0x7F3F5B,
	};

	/**
	 * Converts integer HSV to ARGB, with h in degrees and s, v as percents. p, q and t carry two
	 * percent factors, hence the division by 10000. For h=90, s=100, v=100: i=1, f=50, q=5000,
	 * giving r=127, g=255, b=0.
	 */
	private static int hsvToRgb(int h, int s, int v, int a) {
		int r, g, b, i, f, p, q, t;
		if (s > 100) {
			s = 100;
		} else if (s < 0) {
			s = 0;
		}
		if (v > 100) {
			v = 100;
		} else if (v < 0) {
			v = 0;
		}
		if (v == 0) {
			return (a << 24);
		}
		if (s == 0) {
			int rgb = ((v * 255) / 100);
			return (a << 24) | (rgb << 16) | (rgb << 8) | (rgb);
		}
		i = h / 60;
		f = (h * 100 / 60) - (i * 100);
		p = v * (100 - s);
		q = v * (100 - ((s * f) / 100));
		t = v * (100 - ((s * (100 - f)) / 100));

		switch (i) {
			case 0:
				r = (v * 255) / 100;
				g = (t * 255) / 10000;
				b = (p * 255) / 10000;
			break;
			case 1:
				r = (q * 255) / 10000;
				g = (v * 255) / 100;
				b = (p * 255) / 10000;
			break;
			case 2:
				r = (p * 255) / 10000;
				g = (v * 255) / 100;
				b = (t * 255) / 10000;
			break;
			case 3:
				r = (p * 255) / 10000;
				g = (q * 255) / 10000;
				b = (v * 255) / 100;
			break;
			case 4:
				r = (t * 255) / 10000;
				g = (p * 255) / 10000;
				b = (v * 255) / 100;
			break;
			case 5:
				r = (v * 255) / 100;
				g = (p * 255) / 10000;
				b = (q * 255) / 10000;
			break;
			// A hue of 360 lands here and is treated like 0.
			case 6:
				r = (v * 255) / 100;
				g = (t * 255) / 10000;
				b = (p * 255) / 10000;
			break;
			default:
				r = (v * 255) / 100;
				g = (p * 255) / 10000;
				b = (q * 255) / 10000;
			break;
		}
		return (a << 24) | (r << 16) | (g << 8) | (b);
	}

	public static int[] rgbToHsv(int rgb) {
		int r = (rgb >>> 16) & 0xff;
		int g = (rgb >>> 8) & 0xff;
		int b = (rgb) & 0xff;
		int max = r > g ? r : g;
		if (b > max) {
			max = b;
		}
		int min = r < g ? r : g;
		if (b < min) {
			min = b;
		}
		// The array order is hue, value, saturation. Index 1 holds the value and index 2 the
		// saturation, both scaled by 255 until the final divisions bring them to 0 to 100.
		int[] hsv = new int[] { 0, max * 100, max != 0 ? (((max - min) * 255 * 100) / max) : 0, };
		int delta = max - min;
		if (hsv[2] != 0) {
			if (max == r) {
				// The hue stays in hundredths of a sector until the end. For 0xFF6A00 this gives
				// 10600/255 = 41, times 60 = 2460, then 24 degrees.
				hsv[0] = ((g - b) * 100 / delta);
			} else if (max == g) {
				hsv[0] = (2 * 100) + ((b - r) * 100 / delta);
			} else if (max == b) {
				hsv[0] = (4 * 100) + ((r - g) * 100 / delta);
			}
		} else {
			// Gray input gets -60 hundredths, which wraps to hue 359. Saturation is 0 in that
			// case, so the hue has no effect.
			hsv[0] = -1;
		}
		hsv[0] *= 60;
		if (hsv[0] < 0) {
			hsv[0] += 360 * 100;
		} else if (hsv[0] > 360 * 100) {
			hsv[0] -= 360 * 100;
		}
		hsv[0] /= 100;
		hsv[2] /= 255;
		hsv[1] /= 255;
		return hsv;
	}

	public static Image tintImage(Image image, int color) {
		int[] hsv = rgbToHsv(palette[color]);
		Image img = image;
		int w = img.getWidth();
		int h = img.getHeight();
		int[] rgbData = new int[w * h];
		img.getRGB(rgbData, 0, w, 0, 0, w, h);
		applyHsv(rgbData, w, h, hsv);
		return Image.createRGBImage(rgbData, w, h, true);
	}

	public static void applyHsv(int[] rgbData, int w, int h, int[] hsv) {
		int len = w * h;
		for (int i = 0; i < len; i++) {
			int rgb = rgbData[i];
			int a = (rgb >>> 24) & 0xff;
			int r = (rgb >>> 16) & 0xff;
			int g = (rgb >>> 8) & 0xff;
			int b = (rgb) & 0xff;
			int max = r > g ? r : g;
			if (b > max) {
				max = b;
			}
			int min = r < g ? r : g;
			if (b < min) {
				min = b;
			}
			int delta = max - min;
			int s = max != 0 ? ((delta * 255 * 100) / max) : 0;
			int v = 100 * max;
			s /= 255;
			v /= 255;
			// A target of saturation 0 and value 100, as for white, maps each pixel to gray at its
			// own brightness. Otherwise the pixel's saturation and value are scaled by the
			// target's percentages.
			if (hsv[2] == 0 && hsv[1] == 100) {
				rgbData[i] = hsvToRgb(hsv[0], 0, v, a);
			} else {
				s = s * hsv[2] / 100;
				v = v * hsv[1] / 100;
				rgbData[i] = hsvToRgb(hsv[0], s, v, a);
			}
		}
	}
}
