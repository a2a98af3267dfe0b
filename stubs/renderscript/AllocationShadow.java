package renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Part of the RenderScript replacement (Robolectric makes RenderScript's calls run but computes
 * nothing). A bitmap-backed allocation keeps its cells in its bitmap; a typed one keeps the ints
 * copied into it, whose bytes as they lie in memory (little-endian) are the U8_4 cells r, g, b, a.
 */
@Implements(Allocation.class)
public class AllocationShadow {
	@RealObject
	private Allocation real;
	int[] cells;

	@Implementation
	protected void copyFromUnchecked(int[] d) {
		cells = d.clone();
	}

	@Implementation
	protected void copyTo(Bitmap b) {
		// Android's copyTo checks the bitmap's size and config and throws on a mismatch, and
		// copies the allocation's cells; this stub does neither and copies only its own bitmap.
		Bitmap own = bitmapOf(real);
		if (own != b) {
			int[] px = pixels(own);
			b.setPixels(px, 0, own.getWidth(), 0, 0, own.getWidth(), own.getHeight());
		}
	}

	static Bitmap bitmapOf(Allocation a) {
		return ReflectionHelpers.getField(a, "mBitmap");
	}

	static int[] pixels(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return px;
	}
}
