/*
 * A Robolectric shadow of the 3D LUT intrinsic: setLUT keeps the cube allocation, and forEach must
 * come after it, blending the eight nearest cube cells for each pixel into the output bitmap.
 */
package renderscript;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Part of the RenderScript replacement: the 3D LUT intrinsic. Each input pixel looks the cube up
 * at x from r, y from g and z from b, interpolating between cells, and keeps its alpha.
 */
@Implements(ScriptIntrinsic3DLUT.class)
public class Lut3DShadow {
	private Allocation lut;

	@Implementation
	protected void setLUT(Allocation lut) {
		this.lut = lut;
	}

	@Implementation
	protected void forEach(Allocation ain, Allocation aout) {
		Type t = lut.getType();
		int[] dim = { t.getX(), t.getY(), t.getZ() };
		int[] cube = ((AllocationShadow) Shadow.extract(lut)).cells;
		Bitmap in = AllocationShadow.bitmapOf(ain);
		int[] px = AllocationShadow.pixels(in);
		for (int p = 0; p < px.length; p++) {
			int[] rgb = { Color.red(px[p]), Color.green(px[p]), Color.blue(px[p]) };
			int[] lo = new int[3];
			int[] hi = new int[3];
			float[] f = new float[3];
			for (int k = 0; k < 3; k++) {
				float pos = rgb[k] * (dim[k] - 1) / 255f;
				lo[k] = (int) pos;
				hi[k] = Math.min(lo[k] + 1, dim[k] - 1);
				f[k] = pos - lo[k];
			}
			float[] acc = new float[3];
			for (int corner = 0; corner < 8; corner++) {
				float weight = 1;
				int[] at = new int[3];
				for (int k = 0; k < 3; k++) {
					boolean up = (corner >> k & 1) == 1;
					at[k] = up ? hi[k] : lo[k];
					weight *= up ? f[k] : 1 - f[k];
				}
				int cell = cube[at[0] + dim[0] * (at[1] + dim[1] * at[2])];
				for (int k = 0; k < 3; k++) {
					acc[k] += weight * (cell >> 8 * k & 255);
				}
			}
			px[p] = Color.argb(Color.alpha(px[p]), Math.round(acc[0]), Math.round(acc[1]),
					Math.round(acc[2]));
		}
		AllocationShadow.bitmapOf(aout).setPixels(px, 0, in.getWidth(), 0, 0, in.getWidth(),
				in.getHeight());
	}
}
