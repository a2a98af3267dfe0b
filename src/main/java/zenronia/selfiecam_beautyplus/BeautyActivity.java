/*
 * Starts a picker for any image type as soon as it is created, and on a returned pick decodes the
 * chosen content into the static photo, sets Glob.maincountTemp to 1 and starts EditingActivity,
 * so the bitmap reaches the next activity through the class rather than the intent.
 */
package zenronia.selfiecam_beautyplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;

/**
 * The launcher: asks the system picker for a photo and opens it in EditingActivity. A cancelled
 * pick ends it.
 */
public class BeautyActivity extends Activity {
	/**
	 * Set only on the OK path; if opening or decoding throws, the exception is just printed and
	 * the editor is still started.
	 */
	public static Bitmap photo;
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			photo = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set after decoding and before the start, so the editor opened from here sees 1;
		// SelfieCam sets 2 instead.
		Glob.maincountTemp = 1;
		startActivity(new Intent(this, EditingActivity.class));
	}
}
