/*
 * Drives the app under Robolectric through its real entry points: a PNG of a known pattern is
 * handed to BeautyActivity as a gallery result, or the bitmap to SelfieCam as a camera result, and
 * the intent they start opens EditingActivity. Assertions then read pixels from the editor's
 * fields and its shown drawable; because the pattern is scaled exactly by two, every expected
 * colour can be traced by hand. AsyncTasks run inline, and settle advances the main looper so that
 * dialogs, tasks and delayed posts finish before each check.
 */
package zenronia.selfiecam_beautyplus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** One test for each thing the editor does, each opening it the way the app does. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Distinct mid-tone colours, so any filter or blend that touches a pixel shows up in an exact
	 * comparison.
	 */
	static final int RED = Color.rgb(204, 34, 34);
	static final int BLUE = Color.rgb(34, 68, 204);
	static final int GREEN = Color.rgb(34, 170, 68);

	/**
	 * Kept so tests can drive lifecycle steps such as pause, resume and recreate on the editor
	 * they opened last.
	 */
	private ActivityController<EditingActivity> controller;

	@Before
	public void runTasksInLine() {
		// Running tasks on the calling thread lets background work such as beautifying finish
		// inside setup, so its result is on screen before the first assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** 160 x 120: the left half red, the right half blue, the top-left 8 x 8 corner green. */
	static Bitmap photo() {
		Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 160; x++) {
				// The green test comes first, so the corner overrides red; after the editor
				// doubles the image, the corner covers 16 x 16 and the red/blue border sits at x
				// 160.
				b.setPixel(x, y, x < 8 && y < 8 ? GREEN : x < 80 ? RED : BLUE);
			}
		}
		return b;
	}

	static void settle() {
		// Two seconds of paused-looper time lets posted and delayed callbacks run.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static Bitmap shown(EditingActivity e) {
		// Reads what the user sees, which can differ from e.photo while a tool is open.
		return ((BitmapDrawable) e.mainImage.getDrawable()).getBitmap();
	}

	private EditingActivity edit(Intent started) {
		// setup takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(EditingActivity.class, started).setup();
		settle();
		return controller.get();
	}

	private BeautyActivity pickFromGallery(int result) throws Exception {
		// A real file, so the content resolver has something to open through the file Uri.
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BeautyActivity gallery = Robolectric.buildActivity(BeautyActivity.class).setup().get();
		Intent pick = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Delivers the result as if the picker had returned; with RESULT_OK the activity decodes
		// the file and starts the editor.
		shadowOf(gallery).receiveResult(pick, result, new Intent().setData(Uri.fromFile(file)));
		return gallery;
	}

	private EditingActivity openFromGallery() throws Exception {
		return edit(shadowOf(pickFromGallery(Activity.RESULT_OK)).getNextStartedActivity());
	}

	@Test
	public void galleryPickOpensPhotoInEditor() throws Exception {
		Intent started = shadowOf(pickFromGallery(Activity.RESULT_OK)).getNextStartedActivity();
		assertEquals(EditingActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, Glob.maincountTemp);
		// Raw pixel (40, 60) lies in the red half; the editor doubles the photo to 320 x 240, so
		// (300, 200) maps back to (150, 100), which is in the blue half.
		assertEquals(RED, BeautyActivity.photo.getPixel(40, 60));
		EditingActivity e = edit(started);
		assertEquals(BLUE, e.photo.getPixel(300, 200));
	}

	@Test
	public void cancelledPickEndsQuietly() throws Exception {
		BeautyActivity gallery = pickFromGallery(Activity.RESULT_CANCELED);
		// A cancel must finish the activity without starting the editor.
		assertTrue(gallery.isFinishing());
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void selfieOpensCameraBitmapInEditor() {
		SelfieCam cam = Robolectric.buildActivity(SelfieCam.class).setup().get();
		Intent capture = shadowOf(cam).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap selfie = photo();
		shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", selfie));
		assertSame(selfie, SelfieCam.imageBitmap);
		// The camera path is told apart from the gallery path only by maincountTemp not being 1.
		assertNotEquals(1, Glob.maincountTemp);
		EditingActivity e = edit(shadowOf(cam).getNextStartedActivity());
		// Editor pixel (40, 200) maps back to (20, 100), which is red.
		assertEquals(RED, e.photo.getPixel(40, 200));
	}

	@Test
	public void editorFitsPhotoToScreenAndAsksForBanner() throws Exception {
		EditingActivity e = openFromGallery();
		// 160 x 120 doubles to fill the 320-wide screen, and the layout holding the photo takes
		// the same size.
		assertEquals(320, e.photo.getWidth());
		assertEquals(240, e.photo.getHeight());
		assertEquals(320, e.mainlayout.getWidth());
		assertEquals(240, e.mainlayout.getHeight());
		// The editor reports its banner request under the log tag "Ads"; the line only has to
		// start with banner.
		assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.startsWith("banner")));
	}

	@Test
	public void beautifyShowsFilteredPhotoBlendedOver() throws Exception {
		EditingActivity e = openFromGallery();
		// The progress dialog is the first one shown, and by the time setup and settle return it
		// has been dismissed.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertEquals("Beautifying....", shadowOf((AlertDialog) progress).getMessage().toString());
		assertFalse(progress.isShowing());
		Bitmap beautified = shown(e);
		assertEquals(320, beautified.getWidth());
		assertEquals(240, beautified.getHeight());
		// Beautifying changes RED at this point but keeps red above blue, so the result is blended
		// with the photo rather than replacing it.
		assertNotEquals(RED, beautified.getPixel(40, 200));
		assertTrue(Color.red(beautified.getPixel(40, 200)) > Color.blue(beautified.getPixel(40, 200)));
	}

	@Test
	public void barsRedrawPhotoOkKeepsCancelRestores() throws Exception {
		EditingActivity e = openFromGallery();
		e.settings.performClick();
		assertEquals(View.VISIBLE, e.filterlayout.getVisibility());
		e.seekcontrast.setProgress(0);
		// With contrast at 0, each channel of RED halves: 204, 34, 34 becomes 102, 17, 17.
		assertEquals(Color.rgb(102, 17, 17), shown(e).getPixel(40, 200));
		e.seekbright.setProgress(30);
		// At brightness 30 the shown pixel is RED plus 30 on each channel: 204 + 30 = 234 and 34 +
		// 30 = 64.
		assertEquals(Color.rgb(234, 64, 64), shown(e).getPixel(40, 200));
		e.filterok.performClick();
		settle();
		assertEquals(View.GONE, e.filterlayout.getVisibility());
		// OK commits the pixels on screen to e.photo.
		assertEquals(Color.rgb(234, 64, 64), e.photo.getPixel(40, 200));

		e.settings.performClick();
		e.seekcontrast.setProgress(127);
		e.filtercancel.performClick();
		settle();
		// Cancel drops the contrast change and shows the committed photo again.
		assertEquals(Color.rgb(234, 64, 64), shown(e).getPixel(40, 200));
		assertEquals(View.GONE, e.filterlayout.getVisibility());
	}

	@Test
	public void turnsAndFlipsAddUpOkKeepsCancelRestores() throws Exception {
		EditingActivity e = openFromGallery();
		e.transparent.performClick();
		assertEquals(View.VISIBLE, e.rotationlayout.getVisibility());
		e.rightrotation.performClick();
		e.verticalflip.performClick();
		e.rotationok.performClick();
		settle();
		assertEquals(View.GONE, e.rotationlayout.getVisibility());
		assertEquals(240, e.photo.getWidth());
		assertEquals(320, e.photo.getHeight());
		// Turning right moves the doubled green corner from x 0..15, y 0..15 to x 224..239, y
		// 0..15 of a 240 x 320 image; the vertical flip then moves it to y 304..319, so (237, 317)
		// is green.
		assertEquals(GREEN, e.photo.getPixel(237, 317));

		e.transparent.performClick();
		e.leftrotation.performClick();
		// The left turn is cancelled, so the width and the corner stay as committed.
		e.rotationcancel.performClick();
		settle();
		assertEquals(240, shown(e).getWidth());
		assertEquals(GREEN, shown(e).getPixel(237, 317));

		// A later brightness redraw starts from the turned photo, not from the original
		// orientation.
		e.seekbright.setProgress(30);
		assertEquals(240, shown(e).getWidth());
		assertEquals(320, shown(e).getHeight());
	}

	@Test
	public void filterTileAppliesItsLutAndTileZeroRestores() throws Exception {
		EditingActivity e = openFromGallery();
		e.filternew.performClick();
		assertEquals(View.VISIBLE, e.filterhorizontal.getVisibility());
		// Tile 5 is checked against the lut_vintage strip; tile 0 stands for no filter.
		e.layoutfilter[5].performClick();
		settle();
		// The strip is read with red and blue crossed twice (tile by red, column by blue, and the
		// ints' bytes as r, g, b), so RED's cell lies in tile 12, column 2, row 2, channels swapped.
		Bitmap strip = BitmapFactory.decodeResource(e.getResources(), R.drawable.lut_vintage);
		int cell = strip.getPixel(12 * 16 + 2, 2);
		assertEquals(Color.rgb(Color.blue(cell), Color.green(cell), Color.red(cell)), shown(e).getPixel(40, 200));
		// The chosen tile is marked in lemon, and every other tile is cleared to transparent.
		assertEquals(e.getColor(R.color.lemon), ((ColorDrawable) e.layoutfilter[5].getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) e.layoutfilter[0].getBackground()).getColor());

		e.layoutfilter[0].performClick();
		settle();
		// Tile 0 brings back the exact original pixel.
		assertEquals(RED, shown(e).getPixel(40, 200));
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) e.layoutfilter[5].getBackground()).getColor());
	}

	@Test
	public void textInPickedColourAndFontBecomesOverlay() throws Exception {
		EditingActivity e = openFromGallery();
		// The text is typed before the colour is picked, because the font click is what creates
		// the overlay.
		e.textimage.performClick();
		((EditText) e.dia.findViewById(R.id.edtText)).setText("Hi");
		e.dia.findViewById(R.id.bcolor).performClick();
		settle();
		AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
		View square = colours.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// A press at the top-right corner of the square means full saturation and brightness,
		// which the test expects to give pure red.
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
		colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Color.RED, e.textColor);

		GridView fonts = e.dia.findViewById(R.id.list);
		// Position 2 of the font grid is expected to be fonts/ARIAL.TTF, so the overlay is
		// measured against that face.
		fonts.performItemClick(null, 2, 2);
		assertFalse(e.dia.isShowing());
		Bitmap text = ((BitmapDrawable) ((PhotoShortView) e.photoshorter.getChildAt(0)).image.getDrawable()).getBitmap();
		Paint arial = new Paint();
		arial.setTextSize(100);
		arial.setTypeface(Typeface.createFromAsset(e.getAssets(), "fonts/ARIAL.TTF"));
		// The overlay bitmap is as wide as "Hi" measured at text size 100, rounded to the nearest
		// pixel.
		assertEquals((int) (arial.measureText("Hi") + 0.5f), text.getWidth());
		int red = 0;
		for (int x = 0; x < text.getWidth(); x++) {
			// A row one third of the way down crosses the letters' strokes, so some pixels in it
			// must be exactly the picked red.
			red += text.getPixel(x, text.getHeight() / 3) == Color.RED ? 1 : 0;
		}
		assertTrue(red > 0);
	}

	@Test
	public void emptyTextToastsAndAddsNothing() throws Exception {
		EditingActivity e = openFromGallery();
		// A font click made while the text box is still empty.
		e.textimage.performClick();
		((GridView) e.dia.findViewById(R.id.list)).performItemClick(null, 0, 0);
		assertEquals("Please Enter Text..!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, e.photoshorter.getChildCount());
		assertFalse(e.dia.isShowing());
	}

	private PhotoShortView addSticker(EditingActivity e, int position) {
		// As in StickerAdapter, the position doubles as the id.
		e.stickericon.performClick();
		((GridView) e.dia.findViewById(R.id.gvlist)).performItemClick(null, position, position);
		// The newest overlay is the last child.
		return (PhotoShortView) e.photoshorter.getChildAt(e.photoshorter.getChildCount() - 1);
	}

	@Test
	public void tappedStickerBecomesOverlay() throws Exception {
		EditingActivity e = openFromGallery();
		PhotoShortView sticker = addSticker(e, 1);
		assertFalse(e.dia.isShowing());
		Bitmap square = ((BitmapDrawable) sticker.image.getDrawable()).getBitmap();
		// Position 1 is sticker_square in Glob's list; its middle pixel has the expected fill and
		// its corner at (2, 2) is transparent.
		assertEquals(Color.rgb(229, 57, 53), square.getPixel(48, 48));
		assertEquals(Color.TRANSPARENT, square.getPixel(2, 2));
	}

	private static void touch(View window, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// A move is sent only when the points differ, so equal points make a pure tap, which
		// PhotoShortView turns into a click.
		if (x1 != x2 || y1 != y2) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void dragMovesOverlayAndTouchesDeactivateIt() throws Exception {
		EditingActivity e = openFromGallery();
		PhotoShortView sticker = addSticker(e, 0);
		settle();
		// Events go to the decor view so that they are routed like real touches, down through the
		// overlay's parents.
		View window = e.getWindow().getDecorView();
		int[] at = new int[2];
		sticker.getLocationInWindow(at);
		// Press at 40, 40 inside the sticker and move by (30, 20); the sticker starts at 0, 0, so
		// it ends at 30, 20 and shows the frame.
		touch(window, at[0] + 40, at[1] + 40, at[0] + 70, at[1] + 60);
		assertEquals(30f, sticker.getX(), 0.01f);
		assertEquals(20f, sticker.getY(), 0.01f);
		assertNotNull(sticker.getBackground());
		// A tap on the moved sticker clicks it, and the editor answers by removing the frame.
		touch(window, at[0] + 70, at[1] + 60, at[0] + 70, at[1] + 60);
		assertNull(sticker.getBackground());

		touch(window, at[0] + 70, at[1] + 60, at[0] + 80, at[1] + 60);
		assertNotNull(sticker.getBackground());
		// A tap at (300, 200), on the photo and away from the sticker, also removes the frame.
		touch(window, 300, 200, 300, 200);
		assertNull(sticker.getBackground());
	}

	@Test
	public void saveWritesWhatEditorShowsWithToastAndMediaRow() throws Exception {
		EditingActivity e = openFromGallery();
		e.save.performClick();
		// Saves go to the Glob.app_name folder under external storage, one file per save.
		File[] saved = new File(Environment.getExternalStorageDirectory(), Glob.app_name).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Image\\d+\\.jpg"));
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(320, jpeg.getWidth());
		assertEquals(240, jpeg.getHeight());
		// JPEG is lossy, so colours are checked against thresholds: the left half must still read
		// red and the right half blue.
		assertTrue(Color.red(jpeg.getPixel(40, 200)) > 150 && Color.blue(jpeg.getPixel(300, 200)) > 150);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// The saved path is also inserted as the DATA column of a media row.
		assertEquals(saved[0].getPath(), shadowOf(e.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.Images.Media.DATA));
	}

	@Test
	public void shareWritesTempJpegAndOffersChooser() throws Exception {
		EditingActivity e = openFromGallery();
		e.share.performClick();
		// Sharing writes temp.jpg into its own folder, apart from Glob.app_name.
		File temp = new File(Environment.getExternalStorageDirectory(), "InstaBeauty/temp.jpg");
		assertEquals(320, BitmapFactory.decodeFile(temp.getPath()).getWidth());
		Intent chooser = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(temp), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private void leaveWith(EditingActivity e, int button, int saves) {
		// The back key asks for confirmation instead of leaving at once.
		e.onBackPressed();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Confirmation...", shadowOf(confirm).getTitle().toString());
		confirm.getButton(button).performClick();
		settle();
		File[] saved = new File(Environment.getExternalStorageDirectory(), Glob.app_name).listFiles();
		// The folder does not exist until something is saved, so listFiles gives null when nothing
		// was saved.
		assertEquals(saves, saved == null ? 0 : saved.length);
		Intent back = shadowOf(e).getNextStartedActivity();
		assertEquals(BeautyActivity.class.getName(), back.getComponent().getClassName());
		// Leaving restarts BeautyActivity with CLEAR_TOP and finishes the editor.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(e.isFinishing());
	}

	@Test
	public void backIconFinishesBackKeyAsksAndYesSaves() throws Exception {
		EditingActivity e = openFromGallery();
		// The back icon leaves without asking.
		e.back.performClick();
		assertTrue(e.isFinishing());
		// Files build up within one test, so the yes branch expects exactly one file after the no
		// branch saved none.
		leaveWith(openFromGallery(), AlertDialog.BUTTON_NEGATIVE, 0);
		leaveWith(openFromGallery(), AlertDialog.BUTTON_POSITIVE, 1);
	}

	@Test
	public void cropSetByCallerShowsOnResume() throws Exception {
		EditingActivity e = openFromGallery();
		Bitmap crop = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
		// photocrop and checkmark are static and read on resume; with checkmark set to 1, resume
		// shows photocrop and makes it the photo being edited.
		EditingActivity.photocrop = crop;
		EditingActivity.checkmark = 1;
		try {
			controller.pause().resume();
			assertSame(crop, shown(e));
			assertSame(crop, e.photo);
		} finally {
			// Reset even when the test fails, because statics outlive this test's activity.
			EditingActivity.checkmark = 0;
		}
	}

	@Test
	public void recreationKeepsFileUri() throws Exception {
		// The Uri must survive the activity being destroyed and rebuilt.
		openFromGallery().fileUri = Uri.parse("file:///photo.jpg");
		controller.recreate();
		assertEquals(Uri.parse("file:///photo.jpg"), controller.get().fileUri);
	}
}
