package renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the RenderScript replacement: the blur intrinsic, a Gaussian blur of all four channels
 * whose radius (above 0, up to 25) is given in pixels, with edges repeated.
 */
@Implements(ScriptIntrinsicBlur.class)
public class BlurShadow {
	private Allocation input;
	private float radius;

	@Implementation
	protected void setInput(Allocation ain) {
		input = ain;
	}

	@Implementation
	protected void setRadius(float radius) {
		if (radius <= 0 || radius > 25) {
			throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
		}
		this.radius = radius;
	}

	@Implementation
	protected void forEach(Allocation aout) {
		// This stub reads and writes only bitmap-backed allocations; Android's blur also runs on
		// typed U8 or U8_4 allocations.
		Bitmap in = AllocationShadow.bitmapOf(input);
		int w = in.getWidth();
		int h = in.getHeight();
		int r = (int) Math.ceil(radius);
		float sigma = 0.4f * radius + 0.6f;
		float[] kernel = new float[2 * r + 1];
		float total = 0;
		for (int i = -r; i <= r; i++) {
			kernel[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
			total += kernel[i + r];
		}
		for (int i = 0; i < kernel.length; i++) {
			kernel[i] /= total;
		}
		// getPixels gives unpremultiplied colours, so translucent pixels are blurred
		// unpremultiplied, unlike Android, which blurs the bitmap's premultiplied bytes.
		int[] across = pass(AllocationShadow.pixels(in), w, h, kernel, 1, w);
		int[] px = pass(across, w, h, kernel, w, h);
		AllocationShadow.bitmapOf(aout).setPixels(px, 0, w, 0, 0, w, h);
	}

	/** One pass of the kernel along lines whose neighbouring pixels lie step apart, length long. */
	private static int[] pass(int[] src, int w, int h, float[] kernel, int step, int length) {
		int r = kernel.length / 2;
		int[] out = new int[src.length];
		for (int p = 0; p < src.length; p++) {
			int at = step == 1 ? p % w : p / w;
			float[] acc = new float[4];
			for (int i = -r; i <= r; i++) {
				int q = p + (Math.max(0, Math.min(length - 1, at + i)) - at) * step;
				for (int k = 0; k < 4; k++) {
					acc[k] += kernel[i + r] * (src[q] >>> 8 * k & 255);
				}
			}
			for (int k = 0; k < 4; k++) {
				out[p] |= Math.round(acc[k]) << 8 * k;
			}
		}
		return out;
	}
}
