/*
 * Checks the arithmetic that the editor's tools depend on. It calls EditingActivity helpers on an
 * instance made with new, with no lifecycle at all, and runs the RenderScript intrinsics and
 * OilFilter and SharpenFilter on tiny bitmaps whose results can be worked out by hand.
 */
package zenronia.selfiecam_beautyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

import cn.Ragnarok.OilFilter;
import cn.Ragnarok.SharpenFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the image tools rest on: sizing, trimming, and the filters' arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private static Bitmap filled(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void resizeFitsWideToWidthAndTallToHeight() {
		// resize reads the width and height fields, which are set directly here.
		EditingActivity e = new EditingActivity();
		e.width = 320;
		e.height = 470;
		// 640 x 480 halves to match the width of 320 and keeps its 4:3 ratio as 320 x 240.
		Bitmap wide = e.resize(filled(640, 480, Color.RED));
		assertEquals(320, wide.getWidth());
		assertEquals(240, wide.getHeight());
		// 100 x 700 comes out as 50 x 350, the same 1:7 ratio.
		Bitmap tall = e.resize(filled(100, 700, Color.RED));
		assertEquals(50, tall.getWidth());
		assertEquals(350, tall.getHeight());
	}

	@Test
	public void cropBitmapTransparencyTrimsToOpaquePixelsOrGivesNull() {
		EditingActivity e = new EditingActivity();
		Bitmap b = filled(30, 10, Color.TRANSPARENT);
		// With no opaque pixel there is nothing to keep, so the result is null.
		assertNull(e.CropBitmapTransparency(b));
		for (int x = 10; x < 20; x++) {
			b.setPixel(x, 5, Color.RED);
			b.setPixel(x, 7, Color.RED);
		}
		// Rows 5 and 7 bound the box, so the transparent row 6 between them stays: 10 x 3 starting
		// at (10, 5).
		Bitmap trimmed = e.CropBitmapTransparency(b);
		assertEquals(10, trimmed.getWidth());
		assertEquals(3, trimmed.getHeight());
		assertEquals(Color.RED, trimmed.getPixel(0, 0));
	}

	@Test
	public void lutLooksCubeUpByRedGreenBlueAndInterpolates() {
		RenderScript rs = RenderScript.create(RuntimeEnvironment.getApplication());
		Type.Builder cubeType = new Type.Builder(rs, Element.U8_4(rs)).setX(2).setY(2).setZ(2);
		Allocation cube = Allocation.createTyped(rs, cubeType.create());
		int[] cells = new int[8];
		for (int i = 0; i < 8; i++) {
			// Cell (x, y, z) holds r = 255 z, g = 255 y, b = 255 x: red and blue swap places.
			cells[i] = 0xFF000000 | 255 * (i >> 2) | 255 * (i >> 1 & 1) << 8 | 255 * (i & 1) << 16;
		}
		// The 0xFF000000 term makes every cell opaque.
		cube.copyFromUnchecked(cells);
		ScriptIntrinsic3DLUT lut = ScriptIntrinsic3DLUT.create(rs, Element.U8_4(rs));
		lut.setLUT(cube);
		Bitmap out = filled(1, 1, Color.BLACK);
		lut.forEach(Allocation.createFromBitmap(rs, filled(1, 1, Color.rgb(200, 100, 50))),
				Allocation.createFromBitmap(rs, out));
		// The 2 x 2 x 2 cube holds only the levels 0 and 255 at its corners, so interpolating
		// between them gives back each input level, and (200, 100, 50) comes out as (50, 100, 200)
		// with red and blue exchanged.
		assertEquals(Color.rgb(50, 100, 200), out.getPixel(0, 0));
	}

	@Test
	public void blurSpreadsAPixelWithinTheRadiusAndKeepsItsSum() {
		RenderScript rs = RenderScript.create(RuntimeEnvironment.getApplication());
		Bitmap in = filled(11, 11, Color.BLACK);
		in.setPixel(5, 5, Color.WHITE);
		Bitmap out = filled(11, 11, Color.BLACK);
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		blur.setInput(Allocation.createFromBitmap(rs, in));
		blur.setRadius(2);
		Allocation output = Allocation.createFromBitmap(rs, out);
		blur.forEach(output);
		int sum = 0;
		for (int y = 0; y < 11; y++) {
			for (int x = 0; x < 11; x++) {
				sum += Color.red(out.getPixel(x, y));
			}
		}
		// A radius of 2 reaches no further than (7, 5) from the centre, so (8, 5) stays 0; because
		// the weights sum to about 1, the total red stays 255 up to rounding.
		assertTrue(Color.red(out.getPixel(5, 5)) < 255 && Color.red(out.getPixel(6, 5)) > 0);
		assertEquals(0, Color.red(out.getPixel(8, 5)));
		assertEquals(255, sum, 6);
	}

	@Test
	public void oilTakesTheCommonestLevelAndSharpenClamps() {
		Bitmap grey = filled(3, 3, Color.rgb(100, 100, 100));
		grey.setPixel(1, 1, Color.rgb(250, 0, 0));
		// Eight of the nine pixels in the 3 x 3 window share grey 100 and only one is red, so the
		// most common level wins at the centre.
		assertEquals(Color.rgb(100, 100, 100), OilFilter.changeToOil(grey, 1).getPixel(1, 1));
		Bitmap dot = filled(3, 3, Color.rgb(50, 50, 50));
		dot.setPixel(1, 1, Color.rgb(100, 100, 100));
		Bitmap sharp = SharpenFilter.changeToSharpen(dot);
		// Sharpening pushes the brighter centre past 255 and the darker neighbour below 0, and
		// both are clamped.
		assertEquals(Color.WHITE, sharp.getPixel(1, 1));
		assertEquals(Color.BLACK, sharp.getPixel(1, 0));
	}
}
