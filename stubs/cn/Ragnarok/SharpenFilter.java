package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Replacement for the sharpen filter of the cn.Ragnarok image library, which no registry serves:
 * a 3x3 sharpening kernel (5 in the middle, -1 on each side) with edges repeated, channels
 * clamped to 0..255 and alpha kept.
 */
public class SharpenFilter {
	public static Bitmap changeToSharpen(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		bitmap.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = in[y * w + x];
				int[] sides = { in[y * w + Math.max(0, x - 1)], in[y * w + Math.min(w - 1, x + 1)],
						in[Math.max(0, y - 1) * w + x], in[Math.min(h - 1, y + 1) * w + x] };
				int[] rgb = new int[3];
				for (int k = 0; k < 3; k++) {
					int shift = 16 - 8 * k;
					int v = 5 * (c >> shift & 255);
					for (int s : sides) {
						v -= s >> shift & 255;
					}
					rgb[k] = Math.max(0, Math.min(255, v));
				}
				out[y * w + x] = Color.argb(Color.alpha(c), rgb[0], rgb[1], rgb[2]);
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}
}
