package com.dalmedor.boomplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {

	/**
	 * Returns a blurred copy of source; the source is not changed. Each pixel becomes the mean of
	 * the (2 * radius + 1) square around it, applied twice (rows then columns each time), which
	 * comes close to a Gaussian blur. A radius below 1 gives an unblurred copy.
	 */
	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, temp, w, h, radius, 1, w);
			boxBlur(temp, pixels, h, w, radius, w, 1);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Blurs along one direction. lineLength pixels form a line, lines lines in all; step is the
	 * index distance between neighbours in a line and lineStep between the starts of lines. Edge
	 * pixels are repeated past the ends. Reads in, writes out.
	 */
	private static void boxBlur(int[] in, int[] out, int lineLength, int lines, int radius, int step, int lineStep) {
		int size = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int k = -radius; k <= radius; k++) {
				int p = in[base + clamp(k, lineLength) * step];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < lineLength; i++) {
				out[base + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
				int leaving = in[base + clamp(i - radius, lineLength) * step];
				int entering = in[base + clamp(i + radius + 1, lineLength) * step];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
