/*
 * Fires the camera capture intent on creation and, on success, takes the bitmap the camera returns
 * in the "data" extra, stores it in the static imageBitmap, sets Glob.maincountTemp to 2 and
 * starts the editor.
 */
package zenronia.selfiecam_beautyplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Asks the system camera for a selfie and opens its bitmap in EditingActivity. A cancelled shot
 * ends it.
 */
public class SelfieCam extends Activity {
	public static Bitmap imageBitmap;
	private static final int TAKE_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		// No output Uri is passed with the request, so the picture arrives only as this extra.
		imageBitmap = (Bitmap) data.getExtras().get("data");
		Glob.maincountTemp = 2;
		startActivity(new Intent(this, EditingActivity.class));
	}
}
