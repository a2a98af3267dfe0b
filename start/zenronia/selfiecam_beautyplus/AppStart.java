/*
 * Keeps its own list of activity controllers as the back stack, because it creates and destroys
 * every activity itself. After each launch and each script step, settle idles the main looper and
 * repeats until nothing new happens: it prints log lines, toasts and dialogs once each, turns
 * started intents into launches, answers to system requests or printed lines, and tears down
 * finishing activities, resuming the one below. Steps act on the top window, which is a showing
 * dialog's if there is one and the top activity's otherwise. When the script ends or the stack
 * empties, files under external storage are copied into the output folder with their relative
 * paths.
 */
package zenronia.selfiecam_beautyplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test): runs the app in its host, Robolectric. It launches the manifest's
 * launcher (-Dactivity=SelfieCam for the camera entry), answers the first picker or camera request
 * with -Dphoto and later ones as cancelled, opens each activity that the app starts, plays the
 * steps of the file -Dsteps, prints what the app shows, and writes the shots and all that the app
 * wrote to external storage into -Dout. The README lists the steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The last element is the top activity, and the order is the order of launch.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final File out = new File(System.getProperty("out", "out"));
	/**
	 * Flips after the first picker or camera request, so every later request is answered as
	 * cancelled.
	 */
	private boolean answered;
	/**
	 * Counts of toasts and dialogs already printed, so that settle reports each one only once.
	 */
	private int toasts;
	private int dialogs;

	@Test
	public void run() throws Exception {
		out.mkdirs();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		String wanted = System.getProperty("activity", "");
		for (ResolveInfo launcher : app.getPackageManager().queryIntentActivities(main, 0)) {
			// An empty -Dactivity takes the first launcher found; otherwise the class name must
			// end in a dot plus the given name, e.g. .SelfieCam.
			if (launcher.activityInfo.name.endsWith("." + wanted) || wanted.isEmpty()) {
				launch(main.setClassName(app, launcher.activityInfo.name));
				break;
			}
		}
		settle();
		// Each line is one step: a verb followed by arguments separated by single spaces.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			// Once every activity has finished, the remaining lines are skipped.
			if (stack.isEmpty()) {
				break;
			}
			System.out.println("> " + line);
			// Splits the line into the verb and the unsplit rest, so type can keep spaces in its
			// text.
			String[] words = line.trim().split(" ", 2);
			step(words[0], words.length > 1 ? words[1] : "");
			settle();
		}
		Path storage = Environment.getExternalStorageDirectory().toPath();
		for (Path p : Files.walk(storage).filter(Files::isRegularFile).toArray(Path[]::new)) {
			// Keeps the path relative to the storage root, so a file in SelfieBeauty under storage
			// lands in SelfieBeauty under the output folder.
			Path to = out.toPath().resolve(storage.relativize(p));
			Files.createDirectories(to.getParent());
			Files.copy(p, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			System.out.println("app wrote " + storage.relativize(p) + " -> " + to);
		}
	}

	private void step(String verb, String args) throws Exception {
		String[] a = args.split(" ");
		// Resolved before the step runs, so the step acts on the dialog showing at that moment, or
		// else on the top activity.
		View window = topWindow();
		switch (verb) {
			case "tap":
				view(window, a[0]).performClick();
				break;
			case "seek":
				((SeekBar) view(window, a[0])).setProgress(Integer.parseInt(a[1]));
				break;
			// Everything after the id, trimmed, becomes the text.
			case "type":
				((EditText) view(window, a[0])).setText(args.substring(a[0].length()).trim());
				break;
			case "item":
				AdapterView<?> grid = (AdapterView<?>) view(window, a[0]);
				int position = Integer.parseInt(a[1]);
				// A fresh item view from the adapter is passed along for listeners that read it,
				// and the id also comes from the adapter.
				grid.performItemClick(grid.getAdapter().getView(position, null, grid), position,
						grid.getItemIdAtPosition(position));
				break;
			case "button":
				AlertDialog alert = (AlertDialog) topDialog();
				// ok and yes press the positive button; any other word presses the negative one.
				alert.getButton(a[0].equals("ok") || a[0].equals("yes") ? AlertDialog.BUTTON_POSITIVE
						: AlertDialog.BUTTON_NEGATIVE).performClick();
				break;
			case "back":
				// A showing dialog takes the back press before the activity does.
				if (topDialog() != null) {
					topDialog().onBackPressed();
				} else {
					top().onBackPressed();
				}
				break;
			case "drag":
				float[] p = new float[4];
				for (int i = 0; i < 4; i++) {
					p[i] = Float.parseFloat(a[i]);
				}
				long down = SystemClock.uptimeMillis();
				window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
				// Sends five evenly spaced moves and then releases at the end point; e.g. drag 0 0
				// 100 50 passes 20,10, then 40,20, and so on up to 100,50, in coordinates of the
				// top window.
				for (int i = 1; i <= 5; i++) {
					window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
							p[0] + (p[2] - p[0]) * i / 5, p[1] + (p[3] - p[1]) * i / 5, 0));
				}
				window.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, p[2], p[3], 0));
				break;
			case "shot":
				// Draws the top window at its current size, so a shot taken while a dialog is
				// showing captures only the dialog's window.
				Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
				window.draw(new Canvas(shot));
				File file = new File(out, a[0] + ".png");
				try (FileOutputStream o = new FileOutputStream(file)) {
					shot.compress(Bitmap.CompressFormat.PNG, 100, o);
				}
				System.out.println("shot " + file);
				break;
			default:
				// An unknown verb stops the run with an exception.
				throw new IllegalArgumentException("unknown step: " + verb);
		}
	}

	private View view(View window, String id) {
		// Ids are looked up by resource name in the app's package, so steps use the names from the
		// layouts.
		View v = window.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
		if (v == null) {
			throw new IllegalArgumentException("no view " + id + " in the top window");
		}
		return v;
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private Dialog topDialog() {
		// The shown list keeps dismissed dialogs, so it is searched from the end for the newest
		// one still showing.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private View topWindow() {
		return topDialog() != null ? topDialog().getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	private void launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		int below = stack.size();
		// With CLEAR_TOP, below becomes the index of the last instance of the target class;
		// without it, below stays at the stack size and nothing is removed.
		for (int i = 0; i < stack.size() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i++) {
			below = type.isInstance(stack.get(i).get()) ? i : below;
		}
		// The current top is paused and stopped before anything is cleared or added.
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		// The matching instance is removed too, so e.g. a CLEAR_TOP to BeautyActivity over
		// [BeautyActivity, EditingActivity] destroys both and builds a new BeautyActivity.
		while (stack.size() > below) {
			System.out.println("activity cleared: " + top().getClass().getSimpleName());
			stack.remove(stack.size() - 1).destroy();
		}
		System.out.println("activity started: " + type.getSimpleName());
		// setup runs the new activity from create through resume.
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	/** Runs the app's pending work and animations, then reports and answers what it asked for. */
	private void settle() throws Exception {
		for (boolean changed = true; changed; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			changed = false;
			for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
				if (log.tag.equals("Ads")) {
					System.out.println("ads: " + log.msg);
				}
			}
			// Cleared after printing, so the next pass reports only new log lines.
			ShadowLog.clear();
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (; dialogs < shown.size(); dialogs++) {
				Dialog d = shown.get(dialogs);
				System.out.println("dialog: " + d.getClass().getSimpleName() + (d instanceof AlertDialog
						? " \"" + shadowOf((AlertDialog) d).getTitle() + "\" \"" + shadowOf((AlertDialog) d).getMessage() + "\"" : ""));
			}
			// Each started intent counts as a change, so the outer loop idles again for whatever
			// the new activity or result posts.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
				// The activity on top at this moment is taken as the one waiting for the result.
				Activity from = top();
				if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
					Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
					System.out.println("chooser: " + send + " stream " + send.getParcelableExtra(Intent.EXTRA_STREAM));
				} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()) || Intent.ACTION_GET_CONTENT.equals(i.getAction())) {
					System.out.println("system asked: " + i + (answered ? ", cancelled" : ", answered with the photo"));
					Intent data = new Intent();
					File photo = new File(System.getProperty("photo"));
					if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) {
						// A camera answer carries the decoded bitmap as extra data, while a picker
						// answer carries the file's Uri.
						data.putExtra("data", BitmapFactory.decodeFile(photo.getPath()));
					} else {
						data.setData(Uri.fromFile(photo));
					}
					shadowOf(from).receiveResult(i, answered ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
					answered = true;
				} else if (i.getComponent() != null) {
					launch(i);
				} else {
					System.out.println("started: " + i);
				}
			}
			// Walks from the top down, so removing an entry keeps the lower indices valid.
			for (int k = stack.size() - 1; k >= 0; k--) {
				if (stack.get(k).get().isFinishing()) {
					System.out.println("activity finished: " + stack.get(k).get().getClass().getSimpleName());
					// Only the top activity is resumed, so only it is paused and stopped before
					// being destroyed.
					boolean wasTop = k == stack.size() - 1;
					(wasTop ? stack.remove(k).pause().stop() : stack.remove(k)).destroy();
					changed = true;
					if (wasTop && k > 0) {
						// The activity uncovered by a finishing top is brought back through
						// restart and resume.
						stack.get(k - 1).restart().resume();
					}
				}
			}
			// An empty stack ends settle, and run then stops reading steps.
			if (stack.isEmpty()) {
				System.out.println("the app has ended");
				return;
			}
		}
	}
}
