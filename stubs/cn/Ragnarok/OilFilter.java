package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Replacement for the oil-paint filter of the cn.Ragnarok image library, which no registry
 * serves: each pixel takes the mean colour of the most frequent intensity level among its
 * neighbours within the radius.
 */
public class OilFilter {
	private static final int LEVELS = 20;

	public static Bitmap changeToOil(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		bitmap.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int[] count = new int[LEVELS];
				int[][] sum = new int[LEVELS][3];
				int best = 0;
				for (int ny = Math.max(0, y - radius); ny <= Math.min(h - 1, y + radius); ny++) {
					for (int nx = Math.max(0, x - radius); nx <= Math.min(w - 1, x + radius); nx++) {
						int c = in[ny * w + nx];
						int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
						int level = (r + g + b) * (LEVELS - 1) / (3 * 255);
						count[level]++;
						sum[level][0] += r;
						sum[level][1] += g;
						sum[level][2] += b;
						if (count[level] > count[best]) {
							best = level;
						}
					}
				}
				out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]), sum[best][0] / count[best],
						sum[best][1] / count[best], sum[best][2] / count[best]);
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}
}
