/*
 * Edits one photo on screen and saves or shares the composed result. onCreate scales the incoming
 * bitmap to the screen and starts the async task, which blurs, oils, saturates, brightens and
 * sharpens a copy, then blends it over the original. That beautified result is only displayed; the
 * photo field keeps the resized input, and every later edit starts from it. Three bitmap fields
 * carry the edit state: photo is the committed image, photorotate the pending one, and phototemp
 * the last filter output; ok buttons copy photorotate into photo and cancel buttons copy photo
 * back. Text and sticker overlays are PhotoShortView children of photoshorter, and save and share
 * capture the drawing cache of relativemain, so everything shown inside it is written out.
 */
package zenronia.selfiecam_beautyplus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.Ragnarok.OilFilter;
import cn.Ragnarok.SharpenFilter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements View.OnClickListener so that one switch in onClick serves the 46 filter tiles, the
 * four rotate and flip buttons, and the ok and cancel buttons of both panels.
 */
public class EditingActivity extends Activity implements View.OnClickListener {
	/**
	 * Read only by onResume, and only when checkmark is 1; it then replaces photo, photorotate and
	 * phototemp together.
	 */
	public static Bitmap photocrop = null;

	/**
	 * Size of the resized photo measured in onCreate; relativemain is given exactly this width and
	 * height so the captured drawing cache matches the image.
	 */
	int imgWidth;
	int imgHeight;
	ImageView mainImage;
	/**
	 * Last image shown by a LUT filter or by tile 0; Background.onPostExecute sets it together
	 * with photorotate.
	 */
	Bitmap phototemp;

	/**
	 * Parent of all text and sticker overlays; disableall walks its children, and new overlays are
	 * appended with addView.
	 */
	RelativeLayout photoshorter;
	/**
	 * Given a loading message in onCreate; the progress dialog that the async task shows is the
	 * separate field progress.
	 */
	ProgressDialog progressBar;
	/**
	 * Tells SlideToDown1 what to do once a panel has slid out: 1 shows the rotation panel, 2 hides
	 * it, 3 shows filterlayout, 4 hides it, and the handler resets the value to 0.
	 */
	int animationchek = 0;
	/**
	 * Pending image: rotations and flips build on it, seek bars and filters overwrite it, and it
	 * is copied into photo only by filterok or rotationok.
	 */
	public Bitmap photorotate;
	/**
	 * Next id handed to a new overlay; it starts at 0 and is post-incremented, so overlays get ids
	 * 0, 1, 2 in order of creation.
	 */
	int count;
	/**
	 * Index into mLut3D read by Background; tile n sets it to n - 1, so the 45 tiles from 1 to 45
	 * cover indexes 0 to 44.
	 */
	int mFilter = 0;
	/**
	 * Committed image, the base for contrast, brightness, every LUT filter and both cancel
	 * buttons.
	 */
	Bitmap photo;
	/**
	 * Working bitmap of the beautify pipeline; it starts as the same object as photo and is
	 * replaced at each stage of async.doInBackground.
	 */
	Bitmap fphoto;
	ProgressDialog progress;
	/**
	 * Screen size in pixels, read by resize; it must be filled before resize runs.
	 */
	int height;
	int width;
	/**
	 * One translucent dialog shared by the text and sticker pickers; each opener replaces its
	 * content view, and horizontalvisibility cancels it.
	 */
	Dialog dia;
	EditText editAddText;
	Uri fileUri;
	InterstitialAd interstitial = null;
	private FileOutputStream out;
	private File file;

	private String fotoname;
	private File newDir;
	/**
	 * Static, so its value outlives any one instance of the activity; onResume switches to
	 * photocrop only when it equals 1.
	 */
	static int checkmark = 0;
	BitmapFactory.Options options;
	RelativeLayout parentlayout;
	RelativeLayout mainlayout;
	/**
	 * Filter tiles: index 0 restores the unfiltered photo, and index n from 1 to 45 runs LUT
	 * mLut3D[n - 1].
	 */
	RelativeLayout[] layoutfilter = new RelativeLayout[46];

	LinearLayout stickericon;
	RelativeLayout filterlayout;
	RelativeLayout rotationlayout;
	SeekBar seekcontrast;
	SeekBar seekbright;

	ImageView save;
	ImageView settings;
	ImageView share;
	ImageView back;
	ImageView textimage;
	ImageView horizontalflip;
	ImageView verticalflip;
	ImageView rightrotation;
	ImageView leftrotation;
	ImageView filterok;
	ImageView filtercancel;
	ImageView rotate;
	ImageView rotationcancel;
	ImageView rotationok;
	LinearLayout transparent;
	RelativeLayout relativemain;
	HorizontalScrollView filterhorizontal;
	LinearLayout filternew;
	private static final int CROP_FROM_CAMERA = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_activity);
		progressBar = new ProgressDialog(this);
		dia = new Dialog(EditingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		// Loads the banner ad that sits in the layout.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("motorola-motog3-ZY22255P4T").build();
		mAdView.loadAd(adRequest);
		progressBar.setMessage(getResources().getString(R.string.loading));
		// RenderScript needs API 11 or newer; Background uses mRs, so on older devices mRs stays
		// null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mRs = RenderScript.create(this);
		}

		// randInt(1, 2) returns 1 or 2 with equal chance, so the interstitial is set up on about
		// half of the launches.
		if (randInt(1, 2) == 1) {

			interstitial = new InterstitialAd(EditingActivity.this);
			interstitial.setAdUnitId(Glob.inter);
			AdRequest adRequest1 = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest1);
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
			// onAdLoaded shows the interstitial once loading finishes, since isLoaded is usually
			// still false right after loadAd.
			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					if (interstitial.isLoaded()) {
						interstitial.show();
					}
				}

				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);

				}

			});
		}

		photoshorter = (RelativeLayout) findViewById(R.id.photosortr123);
		parentlayout = (RelativeLayout) findViewById(R.id.parentlayout);
		// The screen size has to be read here, before the resize calls below, because resize
		// bounds the photo by the width and height fields.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		save = (ImageView) findViewById(R.id.save);
		settings = (ImageView) findViewById(R.id.settings);
		share = (ImageView) findViewById(R.id.share);
		back = (ImageView) findViewById(R.id.back);
		textimage = (ImageView) findViewById(R.id.addtextview);
		stickericon = (LinearLayout) findViewById(R.id.stickers);
		mainlayout = (RelativeLayout) findViewById(R.id.mainlayout);
		// mainlayout and relativemain are bound to the same view id; relativemain is the one
		// sized, captured and shown.
		relativemain = (RelativeLayout) findViewById(R.id.mainlayout);
		mainImage = (ImageView) findViewById(R.id.image1);
		filternew = (LinearLayout) findViewById(R.id.filternew);
		filterhorizontal = (HorizontalScrollView) findViewById(R.id.filterhorizontal);

		// Binds the 46 tiles in order, so that array index n is the view with id layoutfilter n.
		layoutfilter[0] = (RelativeLayout) findViewById(R.id.layoutfilter0);
		layoutfilter[1] = (RelativeLayout) findViewById(R.id.layoutfilter1);
		layoutfilter[2] = (RelativeLayout) findViewById(R.id.layoutfilter2);
		layoutfilter[3] = (RelativeLayout) findViewById(R.id.layoutfilter3);
		layoutfilter[4] = (RelativeLayout) findViewById(R.id.layoutfilter4);
		layoutfilter[5] = (RelativeLayout) findViewById(R.id.layoutfilter5);
		layoutfilter[6] = (RelativeLayout) findViewById(R.id.layoutfilter6);
		layoutfilter[7] = (RelativeLayout) findViewById(R.id.layoutfilter7);
		layoutfilter[8] = (RelativeLayout) findViewById(R.id.layoutfilter8);
		layoutfilter[9] = (RelativeLayout) findViewById(R.id.layoutfilter9);
		layoutfilter[10] = (RelativeLayout) findViewById(R.id.layoutfilter10);
		layoutfilter[11] = (RelativeLayout) findViewById(R.id.layoutfilter11);
		layoutfilter[12] = (RelativeLayout) findViewById(R.id.layoutfilter12);
		layoutfilter[13] = (RelativeLayout) findViewById(R.id.layoutfilter13);
		layoutfilter[14] = (RelativeLayout) findViewById(R.id.layoutfilter14);
		layoutfilter[15] = (RelativeLayout) findViewById(R.id.layoutfilter15);
		layoutfilter[16] = (RelativeLayout) findViewById(R.id.layoutfilter16);
		layoutfilter[17] = (RelativeLayout) findViewById(R.id.layoutfilter17);
		layoutfilter[18] = (RelativeLayout) findViewById(R.id.layoutfilter18);
		layoutfilter[19] = (RelativeLayout) findViewById(R.id.layoutfilter19);
		layoutfilter[20] = (RelativeLayout) findViewById(R.id.layoutfilter20);
		layoutfilter[21] = (RelativeLayout) findViewById(R.id.layoutfilter21);
		layoutfilter[22] = (RelativeLayout) findViewById(R.id.layoutfilter22);
		layoutfilter[23] = (RelativeLayout) findViewById(R.id.layoutfilter23);
		layoutfilter[24] = (RelativeLayout) findViewById(R.id.layoutfilter24);
		layoutfilter[25] = (RelativeLayout) findViewById(R.id.layoutfilter25);
		layoutfilter[26] = (RelativeLayout) findViewById(R.id.layoutfilter26);
		layoutfilter[27] = (RelativeLayout) findViewById(R.id.layoutfilter27);
		layoutfilter[28] = (RelativeLayout) findViewById(R.id.layoutfilter28);
		layoutfilter[29] = (RelativeLayout) findViewById(R.id.layoutfilter29);
		layoutfilter[30] = (RelativeLayout) findViewById(R.id.layoutfilter30);
		layoutfilter[31] = (RelativeLayout) findViewById(R.id.layoutfilter31);
		layoutfilter[32] = (RelativeLayout) findViewById(R.id.layoutfilter32);
		layoutfilter[33] = (RelativeLayout) findViewById(R.id.layoutfilter33);
		layoutfilter[34] = (RelativeLayout) findViewById(R.id.layoutfilter34);
		layoutfilter[35] = (RelativeLayout) findViewById(R.id.layoutfilter35);
		layoutfilter[36] = (RelativeLayout) findViewById(R.id.layoutfilter36);
		layoutfilter[37] = (RelativeLayout) findViewById(R.id.layoutfilter37);
		layoutfilter[38] = (RelativeLayout) findViewById(R.id.layoutfilter38);
		layoutfilter[39] = (RelativeLayout) findViewById(R.id.layoutfilter39);
		layoutfilter[40] = (RelativeLayout) findViewById(R.id.layoutfilter40);
		layoutfilter[41] = (RelativeLayout) findViewById(R.id.layoutfilter41);
		layoutfilter[42] = (RelativeLayout) findViewById(R.id.layoutfilter42);
		layoutfilter[43] = (RelativeLayout) findViewById(R.id.layoutfilter43);
		layoutfilter[44] = (RelativeLayout) findViewById(R.id.layoutfilter44);
		layoutfilter[45] = (RelativeLayout) findViewById(R.id.layoutfilter45);
		layoutfilter[0].setOnClickListener(this);
		layoutfilter[1].setOnClickListener(this);
		layoutfilter[2].setOnClickListener(this);
		layoutfilter[3].setOnClickListener(this);
		layoutfilter[4].setOnClickListener(this);
		layoutfilter[5].setOnClickListener(this);
		layoutfilter[6].setOnClickListener(this);
		layoutfilter[7].setOnClickListener(this);
		layoutfilter[8].setOnClickListener(this);
		layoutfilter[9].setOnClickListener(this);
		layoutfilter[10].setOnClickListener(this);
		layoutfilter[11].setOnClickListener(this);
		layoutfilter[12].setOnClickListener(this);
		layoutfilter[13].setOnClickListener(this);
		layoutfilter[14].setOnClickListener(this);
		layoutfilter[15].setOnClickListener(this);
		layoutfilter[16].setOnClickListener(this);
		layoutfilter[17].setOnClickListener(this);
		layoutfilter[18].setOnClickListener(this);
		layoutfilter[19].setOnClickListener(this);
		layoutfilter[20].setOnClickListener(this);
		layoutfilter[21].setOnClickListener(this);
		layoutfilter[22].setOnClickListener(this);
		layoutfilter[23].setOnClickListener(this);
		layoutfilter[24].setOnClickListener(this);
		layoutfilter[25].setOnClickListener(this);
		layoutfilter[26].setOnClickListener(this);
		layoutfilter[27].setOnClickListener(this);
		layoutfilter[28].setOnClickListener(this);
		layoutfilter[29].setOnClickListener(this);
		layoutfilter[30].setOnClickListener(this);
		layoutfilter[31].setOnClickListener(this);
		layoutfilter[32].setOnClickListener(this);
		layoutfilter[33].setOnClickListener(this);
		layoutfilter[34].setOnClickListener(this);
		layoutfilter[35].setOnClickListener(this);
		layoutfilter[36].setOnClickListener(this);
		layoutfilter[37].setOnClickListener(this);
		layoutfilter[38].setOnClickListener(this);
		layoutfilter[39].setOnClickListener(this);
		layoutfilter[40].setOnClickListener(this);
		layoutfilter[41].setOnClickListener(this);
		layoutfilter[42].setOnClickListener(this);
		layoutfilter[43].setOnClickListener(this);
		layoutfilter[44].setOnClickListener(this);
		layoutfilter[45].setOnClickListener(this);
		// Tile 0, the unfiltered photo, starts highlighted, matching the photo shown at start.
		layoutfilter[0].setBackgroundColor(getResources().getColor(
				R.color.lemon));

		options = new BitmapFactory.Options();

		// A sample size of 1 decodes at full resolution; these options are not passed to any
		// decode in this class.
		options.inSampleSize = 1;
		// Picks the source image: when Glob.maincountTemp is 1 it takes BeautyActivity.photo,
		// otherwise SelfieCam.imageBitmap. In the first branch the view shows BeautyActivity.photo
		// itself, while photo holds its resized copy.
		if (Glob.maincountTemp == 1) {

			photo = resize(BeautyActivity.photo);
			mainImage.setImageBitmap(BeautyActivity.photo);
			imgWidth = photo.getWidth();
			imgHeight = photo.getHeight();
		} else {
			photo = resize(SelfieCam.imageBitmap);
			mainImage.setImageBitmap(photo);
			imgWidth = photo.getWidth();
			imgHeight =photo.getHeight();

		}
		// Sizes the editing area to the resized image, so that the snapshot taken by storeImage
		// and shareImage has the photo's size and not the screen's.
		relativemain.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth,
				imgHeight));
		relativemain.setGravity(RelativeLayout.CENTER_IN_PARENT);

		// fphoto starts as the same bitmap as photo; the async task replaces fphoto stage by stage
		// and leaves photo untouched.
		fphoto = photo;
		seekcontrast = (SeekBar) findViewById(R.id.contrastseek);
		seekbright = (SeekBar) findViewById(R.id.brightseek);
		filterlayout = (RelativeLayout) findViewById(R.id.filterlayout);
		filterok = (ImageView) findViewById(R.id.filterok);
		filterok.setOnClickListener(this);
		filtercancel = (ImageView) findViewById(R.id.filtercancel);
		filtercancel.setOnClickListener(this);
		rotationlayout = (RelativeLayout) findViewById(R.id.rotationlayout);
		leftrotation = (ImageView) findViewById(R.id.leftrotation);
		leftrotation.setOnClickListener(this);
		rightrotation = (ImageView) findViewById(R.id.rightrotation);
		rightrotation.setOnClickListener(this);
		horizontalflip = (ImageView) findViewById(R.id.horizontalrotation);
		horizontalflip.setOnClickListener(this);
		verticalflip = (ImageView) findViewById(R.id.verticalrotation);
		verticalflip.setOnClickListener(this);
		rotationcancel = (ImageView) findViewById(R.id.rotationcancel);
		rotationcancel.setOnClickListener(this);
		rotationok = (ImageView) findViewById(R.id.rotationok);
		rotationok.setOnClickListener(this);
		// All three edit fields start on the same bitmap, so cancelling straight away shows the
		// resized photo unchanged.
		photorotate = photo;
		phototemp = photorotate;
		// Both bars run from 0 to 127 and start at 40. For contrast 40 gives a scale of (40 + 64)
		// / 128 = 0.8125, and for brightness it adds 40 to each channel.
		seekcontrast.setMax(127);
		seekbright.setMax(127);
		seekcontrast.setProgress(40);
		seekbright.setProgress(40);

		seekcontrast
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
												  boolean fromUser) {
						// Each move recomputes from photo, so contrast and brightness never stack:
						// the last bar moved decides photorotate, and any pending rotation or
						// filter in photorotate is replaced.
						photorotate = contrast(photo, progress);
						mainImage.setImageBitmap(photorotate);
					}
				});

		seekbright
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
												  boolean fromUser) {
						// Same rule as the contrast bar: recomputed from photo, so only this bar's
						// value shows until filterok commits it.
						photorotate = brightness(photo, progress);
						mainImage.setImageBitmap(photorotate);
					}
				});

		// Starts the beautify pipeline once the views and fphoto are ready; the string argument is
		// not read by doInBackground.
		new async().execute("abc");
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the composed view to a JPEG in the app folder and registers it with
				// MediaStore.
				storeImage();
			}
		});
		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// horizontalvisibility first closes the dialog and hides all three panels, so only
				// one panel is open at a time.
				horizontalvisibility();
				SlideToAbove1(filterlayout);
				filterlayout.setVisibility(View.VISIBLE);
				// The value 3 is overwritten with 4 by filterok or filtercancel before their
				// slide-down ends, so this branch only fires if a slide-down ends while it still
				// stands.
				animationchek = 3;
			}
		});
		transparent = (LinearLayout) findViewById(R.id.transparent);
		transparent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				horizontalvisibility();
				SlideToAbove1(rotationlayout);
				rotationlayout.setVisibility(View.VISIBLE);
				// Same pattern as the settings button: the value 1 only reaches SlideToDown1 if no
				// ok or cancel press has replaced it first.
				animationchek = 1;
			}
		});
		filternew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				horizontalvisibility();
				// The strip is made visible before the slide so the animation has something to
				// draw.
				filterhorizontal.setVisibility(View.VISIBLE);
				SlideToAbove(filterhorizontal);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareImage();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves at once, without the save prompt that onBackPressed shows.
				finish();

			}
		});
		textimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				horizontalvisibility();
				// Opens the text dialog; a chosen font adds a rendered text overlay.
				addtext();
			}
		});
		stickericon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// disableall runs here and again inside horizontalvisibility; both act on the same
				// children, so the second call repeats the first.
				disableall();
				horizontalvisibility();
				emogies();
			}
		});

		// Touches on the background deselect every overlay; returning false lets the touch go on
		// to other handlers.
		parentlayout.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				disableall();

				return false;
			}
		});

	}

	// **Select Color..
	ImageView bcolor;
	int textColor = Color.WHITE;

	/**
	 * textColor keeps the last picked colour across dialogs and starts as white. It is used both
	 * for the edit field and for the rendered text.
	 */
	public void colorpicker() {
		// Any exception thrown while building or showing the picker is swallowed, so a failure
		// leaves the colour unchanged.
		try {
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, textColor,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {

						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							// Only onOk updates the preview text and the remembered colour;
							// cancelling keeps the previous textColor.
							editAddText.setTextColor(color);
							textColor = color;

						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {

						}
					});

			dialog.show();
		} catch (Exception e) {

		}

	}

	// **Add Text..
	String[] font = { "fonts/ALGER.TTF", "fonts/ANGEL.ttf", "fonts/ARIAL.TTF",
			"fonts/COMIC.TTF", "fonts/CALIBRI.TTF", "fonts/CFMidnight.ttf",
			"fonts/BRUSHSCI.TTF", "fonts/BAUHS93.TTF", "fonts/BERNHC.TTF",
			"fonts/BRITANIC.TTF" };

	/**
	 * Renders text in font[fontIndex] at text size 100 in the current colour textColor, into a
	 * bitmap cut to the text, and adds it as a new PhotoShortView overlay.
	 */
	private void AddText(String text, int fontIndex) {
		// fontIndex is the grid position in addtext, and that grid's adapter is built from this
		// same font array, so positions match the entries of font.
		Typeface typ = Typeface.createFromAsset(getAssets(), font[fontIndex]);

		Paint paint = new Paint();
		paint.setTextSize(100);
		paint.setTypeface(typ);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(textColor);

		// ascent is negative, so its negation rounded is the distance from the top of the bitmap
		// to the baseline; an ascent of -92.6 gives a baseline of 93.
		float baseline = (int) (-paint.ascent() + 0.5f);

		// Width is the measured text width rounded to the nearest pixel; height is baseline plus
		// descent plus 50 spare pixels, so a baseline of 93 and a descent of 24 give 167. addtext
		// only calls this with non-empty text, which keeps the width above 0.
		Bitmap image = Bitmap.createBitmap(
				(int) (paint.measureText(text) + 0.5f),
				(int) (paint.descent() + baseline + 50.0f),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(image);

		// Drawing at x 0 and y baseline places the top of the tallest glyph at the top edge of the
		// bitmap.
		canvas.drawText(text, 0, baseline, paint);
		Drawable d = new BitmapDrawable(getResources(), image);
		PhotoShortView ca = new PhotoShortView(EditingActivity.this);
		ca.image.setImageDrawable(d);

		photoshorter.addView(ca);
		// The overlay is added before its id is set; ids come from count, in the order the
		// overlays were created.
		ca.setId(count++);
		ca.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disableall();

			}
		});
	}

	private void addtext() {
		try {
			// Each call rebuilds the shared dialog's content, so the listeners below belong to
			// this opening only.
			dia.setCancelable(true);
			dia.setContentView(R.layout.text_dialog);
			ImageView closeview = (ImageView) dia.findViewById(R.id.imgclose);

			editAddText = (EditText) dia.findViewById(R.id.edtText);
			bcolor = (ImageView) dia.findViewById(R.id.bcolor);

			// The edit field starts in the last picked colour, so the preview matches what AddText
			// will render.
			editAddText.setTextColor(textColor);

			closeview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dia.cancel();

				}
			});
			bcolor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					colorpicker();
				}
			});
			GridView list = (GridView) dia.findViewById(R.id.list);
			list.setAdapter(new ListAdapter(EditingActivity.this, font));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Empty text only brings up a toast and adds no overlay; in both cases the
					// dialog is closed at the end of the handler.
					if (editAddText.getText().toString().equals("")) {
						Toast.makeText(EditingActivity.this,
								"Please Enter Text..!", Toast.LENGTH_SHORT)
								.show();
					} else {
						AddText(editAddText.getText().toString(), position);
					}
					// The overlay container may have been hidden, and a new overlay is invisible
					// until it is shown again.
					if (photoshorter.getVisibility() == View.GONE) {
						photoshorter.setVisibility(View.VISIBLE);
					}
					dia.cancel();
				}
			});

			dia.show();
		} catch (Exception e) {

		}

	}

	private void emogies() {

		// Unlike addtext this is not wrapped in a try, so an exception while building the dialog
		// reaches the caller.
		dia.setCancelable(true);
		dia.setContentView(R.layout.sticker_dialog);
		GridView list = (GridView) dia.findViewById(R.id.gvlist);
		ImageView closeview = (ImageView) dia.findViewById(R.id.imgclose);
		closeview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dia.cancel();

			}
		});
		// The adapter and the click handler index the same Glob.mThumbIds_emogies array, so
		// position picks the drawable that was tapped.
		list.setAdapter(new StickerAdapter(EditingActivity.this,
				Glob.mThumbIds_emogies));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (photoshorter.getVisibility() == View.GONE) {
					photoshorter.setVisibility(View.VISIBLE);
				}

				// Each tap adds a new overlay, so picking the same sticker twice gives two
				// independent copies.
				PhotoShortView ca = new PhotoShortView(EditingActivity.this);
				ca.image.setImageResource(Glob.mThumbIds_emogies[position]);
				photoshorter.addView(ca);
				ca.setId(count++);
				ca.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						disableall();

					}
				});
				dia.cancel();
			}
		});
		dia.show();

	}

	public void disableall() {
		// Only PhotoShortView children are passed to disableAll; any other child type is skipped.
		for (int i = 0; i < photoshorter.getChildCount(); i++) {
			if (photoshorter.getChildAt(i) instanceof PhotoShortView) {
				((PhotoShortView) photoshorter.getChildAt(i)).disableAll();

			}
		}

	}

	public Bitmap resize(Bitmap b) {
		// Fits the bitmap to the screen width or to the screen height minus 120 pixels, keeping
		// the aspect ratio. The local width and height below hide the fields of the same name;
		// only maxWidth and maxHeight read the fields.
		int x = b.getWidth();
		int y = b.getHeight();

		float maxWidth = width;
		float maxHeight = height - 120;
		float width = x;
		float height = y;

		float ratio1 = width / height;
		float ratio2 = height / width;
		// Three cases, traced on a 1080 x 1920 screen (maxHeight 1800): 3000 x 4000 is wider, so
		// 1080 x 1440; 600 x 2400 fits in width but is taller, so 450 x 1800; 500 x 500 fits, so
		// it is scaled up to 1080 x 1080. Only the middle branch fixes the height.
		if (width > maxWidth) {
			width = maxWidth;
			height = width * ratio2;
		} else if (height > maxHeight) {
			height = maxHeight;
			width = height * ratio1;
		} else {
			width = maxWidth;
			height = width * ratio2;
		}

		// The float sizes are truncated to whole pixels, and filter false picks nearest-neighbour
		// sampling for the scale.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) width,
				(int) height, false);

		return scaledBitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When checkmark is 1 the static photocrop becomes the committed, pending and shown image
		// at once, so earlier edits are dropped.
		if (checkmark == 1) {
			photo = photocrop;
			photorotate = photocrop;
			phototemp = photocrop;
			mainImage.setImageBitmap(photo);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// fileUri is stored under the key "file_uri" and read back under the same key in
		// onRestoreInstanceState.
		outState.putParcelable("file_uri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	/**
	 * Returns the smallest rectangle that holds every pixel with alpha above 0, or null when the
	 * whole bitmap is transparent.
	 */
	public Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
		// Min starts at the size and max at -1, so the first visible pixel sets all four bounds;
		// if none is found, max stays below min.
		int minX = sourceBitmap.getWidth();
		int minY = sourceBitmap.getHeight();
		int maxX = -1;
		int maxY = -1;
		for (int y = 0; y < sourceBitmap.getHeight(); y++) {
			for (int x = 0; x < sourceBitmap.getWidth(); x++) {
				// Reads each pixel one by one with getPixel, so the cost grows with width times
				// height; the alpha is the top byte of the ARGB int.
				int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
				if (alpha > 0) // pixel is not 100% transparent
				{
					if (x < minX)
						minX = x;
					if (x > maxX)
						maxX = x;
					if (y < minY)
						minY = y;
					if (y > maxY)
						maxY = y;
				}
			}
		}
		// Example: in a 100 x 100 bitmap whose only visible pixels are (10, 20) and (30, 40), the
		// bounds give a 21 x 21 crop starting at (10, 20).
		if ((maxX < minX) || (maxY < minY))
			return null; // Bitmap is entirely transparent

		// crop bitmap to non-transparent area and return:
		return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX)
				+ 1, (maxY - minY) + 1);
	}

	private void storeImage() {
		// Closes the dialog and the panels and calls disableall before the capture, so the
		// snapshot shows only the image and its overlays.
		horizontalvisibility();

		// The drawing cache exists only while it is enabled, so the copy is made between these two
		// calls.
		relativemain.setDrawingCacheEnabled(true);
		Bitmap bitmap = CropBitmapTransparency(Bitmap.createBitmap(relativemain
				.getDrawingCache()));
		relativemain.setDrawingCacheEnabled(false);

		newDir = new File(Environment.getExternalStorageDirectory()
				.toString() + "/" + Glob.app_name);

		if (!newDir.exists()) {
			newDir.mkdirs();
		}

		// The time stamp in the name gives each save a new file instead of overwriting the last
		// one.
		fotoname = "Image" + System.currentTimeMillis() + ".jpg";
		file = new File(newDir, fotoname);

		try {
			out = new FileOutputStream(file);
			// JPEG at quality 100. If the crop returned null, compress throws inside the try, the
			// method returns, and neither the toast nor the MediaStore entry happens.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
			out.flush();
			out.close();
		} catch (Exception e) {
			// Any write failure ends the method here, so the MediaStore insert below only runs for
			// a file that was written.
			return;
		}
		ContentValues values = new ContentValues();

		// Registers the file path and its last-modified time, in milliseconds, as the date taken,
		// then signals a change on the file URI.
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
		getApplication().getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		getApplication()
				.getContentResolver()
				.notifyChange(
						Uri.parse("file://" + file.getPath()),
						null);
	}

	public void shareImage() {
		// Same capture as storeImage: panels closed and overlays deselected before the drawing
		// cache is read.
		horizontalvisibility();
		relativemain.setDrawingCacheEnabled(true);
		Bitmap bitmap = CropBitmapTransparency(Bitmap.createBitmap(relativemain
				.getDrawingCache()));
		relativemain.setDrawingCacheEnabled(false);

		// The crop is scaled back up to the full size of relativemain, so trimmed transparent
		// margins are filled by stretching the image.
		int height = relativemain.getHeight();
		int width = relativemain.getWidth();
		bitmap= Bitmap.createScaledBitmap(bitmap, width, height, true);

		// Shares always go to the InstaBeauty folder under the fixed name temp.jpg, so each share
		// overwrites the last one.
		newDir = new File(Environment.getExternalStorageDirectory().toString()
				+ "/InstaBeauty");

		if (!newDir.exists()) {
			newDir.mkdirs();
		}

		fotoname = "temp.jpg";
		file = new File(newDir, fotoname);
		Uri photoURI = Uri.fromFile(file);

		try {
			out = new FileOutputStream(file);

			// Quality 90 keeps the shared file smaller than saves, which use 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("image/*");
			// The file URI is passed as EXTRA_STREAM and the chooser lets the user pick the
			// receiving app; any exception on this path is swallowed.
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);

			startActivity(Intent.createChooser(shareIntent, "Share"));
		} catch (Exception e) {

		}

	}

	public void horizontalvisibility() {
		// Shared reset run before opening any tool or capturing: dialog cancelled, overlays
		// deselected, all three panels gone.
		dia.cancel();
		disableall();
		filterlayout.setVisibility(View.GONE);
		filterhorizontal.setVisibility(View.GONE);
		rotationlayout.setVisibility(View.GONE);
	}

	/**
	 * Created once in onCreate and shared by every Background run; blur makes and destroys its own
	 * context instead.
	 */
	RenderScript mRs;
	Allocation mAllocIn;
	Allocation mAllocOut;
	ScriptIntrinsic3DLUT mScriptlut;
	Bitmap mBitmap;
	Bitmap mOutputBitmap;
	Allocation mAllocCube;
	Bitmap mLutBitmap;
	/**
	 * The LUT strips, one for each tile from 1 to 45; the 45 entries match mFilter values 0 to 44.
	 */
	int[] mLut3D = {R.drawable.pink, R.drawable.sexylib, R.drawable.dacho, R.drawable.ceremony, R.drawable.lut_vintage,
	R.drawable.lut_bleach, R.drawable.lut_blue_crush, R.drawable.lut_bw_contrast, R.drawable.lut_instant,
	R.drawable.lut_punch, R.drawable.lut_washout, R.drawable.lut_washout_color, R.drawable.lut_x_process,
	R.drawable.peach, R.drawable.elephant, R.drawable.fairy_tale, R.drawable.impressive, R.drawable.lookup_baby_2,
	R.drawable.lookup_babyface, R.drawable.lookup_blooming, R.drawable.lookup_bluemoon, R.drawable.lookup_bri_2,
	R.drawable.lookup_caramel, R.drawable.lookup_cartoon_chari, R.drawable.lookup_cartoon_sweetcandy,
	R.drawable.lookup_cartoon_vintage, R.drawable.lookup_champagne, R.drawable.lookup_darknight,
	R.drawable.lookup_dokdo, R.drawable.lookup_dramatic, R.drawable.lookup_green_red, R.drawable.lookup_happy,
	R.drawable.lookup_iceblue, R.drawable.lookup_kakao, R.drawable.lookup_lovemode, R.drawable.lookup_medical,
	R.drawable.lookup_midnight, R.drawable.lookup_monogram, R.drawable.lookup_moonrise, R.drawable.lookup_paparazzi,
	R.drawable.lookup_red_harsh, R.drawable.lookup_smorkey, R.drawable.lookup_spotlight,
	R.drawable.lookup_surgargold, R.drawable.lookup_vampire,
	};
	/**
	 * Applies the 3D LUT mLut3D[mFilter] to photo off the UI thread and shows the result with a
	 * fade.
	 */
	class Background extends AsyncTask<Void, Void, Void> {
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected Void doInBackground(Void... params) {
			// The intrinsic is created on the first run and kept for later runs; only its LUT
			// allocation changes.
			if (mScriptlut == null) {
				mScriptlut = ScriptIntrinsic3DLUT.create(mRs, Element.U8_4(mRs));
			}
			// The input is always the committed photo, so a new filter replaces the previous one
			// instead of stacking, and pending rotations in photorotate are not included.
			mBitmap = photo;
			mOutputBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());

			mAllocIn = Allocation.createFromBitmap(mRs, mBitmap);
			mAllocOut = Allocation.createFromBitmap(mRs, mOutputBitmap);

			mLutBitmap = BitmapFactory.decodeResource(getResources(), mLut3D[mFilter]);
			final int w = mLutBitmap.getWidth();
			final int h = mLutBitmap.getHeight();
			// The strip is expected to be dim tiles of dim by dim pixels laid side by side, so
			// width / height is dim; a 256 x 16 strip gives dim 16 and w * h = 4096 = 16 cubed
			// entries.
			final int dim = w / h;
			final int[] pix = new int[w * h];
			final int[] lut = new int[w * h];

			mLutBitmap.getPixels(pix, 0, w, 0, 0, w, h);

			// Rearrange the LUT image strip into the cube layout expected by ScriptIntrinsic3DLUT
			int i = 0;
			for (int r=0; r < dim; r++) {
				int rp = r;
				for (int g=0; g < dim; g++) {
					// For entry (r, g, b) the pixel is read at column r + b * h and row g: blue
					// picks the tile, red the column inside it, green the row. With h 16, entry
					// (3, 5, 2) comes from column 35, row 5.
					int idx = rp + (g * w);
					for (int b=0; b < dim; b++) {
						lut[i++] = pix[idx + (b * h)];
					}
				}
			}
			Type.Builder builder = new Type.Builder(mRs, Element.U8_4(mRs));
			builder.setX(dim).setY(dim).setZ(dim);
			Type t = builder.create();

			mAllocCube = Allocation.createTyped(mRs, t);

			// The packed ARGB ints are copied as raw U8_4 cells without type checks, so the cube
			// must hold exactly dim cubed entries.
			mAllocCube.copyFromUnchecked(lut);
			mScriptlut.setLUT(mAllocCube);

			mScriptlut.forEach(mAllocIn, mAllocOut);

			// Runs the lookup for every pixel and copies the result back into the bitmap that
			// onPostExecute shows.
			mAllocOut.copyTo(mOutputBitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// photo is left as it was, so the filter becomes committed only when an ok button
			// copies photorotate into photo; a seek-bar move or a cancel discards it.
			photorotate = phototemp = mOutputBitmap;
			ImageViewAnimatedChange(getApplicationContext(), mainImage, phototemp);
		}
	}
	@SuppressLint("NewApi")
	private Bitmap blur(Bitmap original, float radius) {
		// The output is always ARGB_8888 and the same size as the original.
		Bitmap bitmap = Bitmap.createBitmap(original
						.getWidth(), original.getHeight(),
				Bitmap.Config.ARGB_8888);

		// Uses a context of its own and destroys it before returning, so nothing is kept between
		// calls.
		RenderScript rs = RenderScript.create(this);

		Allocation input = Allocation.createFromBitmap(rs, original);
		Allocation output = Allocation.createFromBitmap(rs, bitmap);

		ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
				Element.U8_4(rs));

		script.setInput(input);

		// The async pipeline passes 10; the blur intrinsic accepts radii above 0 and up to 25.
		script.setRadius(radius);

		script.forEach(output);

		output.copyTo(bitmap);
		rs.destroy();
		return bitmap;
	}

	public Bitmap contrast(Bitmap srcBitmap, int value) {

		Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(),
				srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		// Multiplies each colour channel by (value + 64) / 128 with no offset, so 0 gives 0.5, 64
		// leaves colours as they are and 127 gives about 1.49. At the default of 40, a channel of
		// 200 becomes 162.5.
		float scale = (float) ((value + 64) / 128.0);
		ColorMatrix cMatrix = new ColorMatrix();

		// Only the R, G and B diagonal entries are scaled; the alpha row stays 1, so transparency
		// is unchanged.
		cMatrix.set(new float[] { scale, 0, 0, 0, 0, 0, scale, 0, 0,
				0, 0, 0, scale, 0, 0, 0, 0, 0, 1, 0 });

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(srcBitmap, 0, 0, paint);
		return bmp;
	}

	private Bitmap updateSat(Bitmap src, float settingSat) {
		// create a bitmap object
		Bitmap bitmapResult = Bitmap.createBitmap(src.getWidth(),
				src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasResult = new Canvas(bitmapResult);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		// 0 makes the image grey, 1 leaves it as it is; the pipeline's 1.8 pushes colours well
		// past the original.
		colorMatrix.setSaturation(settingSat);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
		canvasResult.drawBitmap(src, 0, 0, paint);
		return bitmapResult;
	}

	private Bitmap merge(Bitmap bitmap1, Bitmap bitmap2) {
		// The result has bitmap1's size; both layers are drawn to those bounds, so bitmap2 is
		// stretched to fit if its size differs.
		Bitmap bit = Bitmap.createBitmap(bitmap1.getWidth(),
				bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
		Drawable[] layers = new Drawable[2];
		layers[0] = new BitmapDrawable(bitmap1);
		layers[1] = new BitmapDrawable(bitmap2);
		// An alpha of 80 out of 255 lays the second bitmap over the first at about 31 percent
		// opacity.
		layers[1].setAlpha(80);
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		Canvas c = new Canvas(bit);
		layerDrawable.setBounds(0, 0, c.getWidth(), c.getHeight());
		layerDrawable.draw(c);
		return bit;
	}

	/**
	 * Adds value to each of R, G and B on the 0..255 scale, with results clamped and alpha
	 * unchanged; value 40 lifts a channel of 100 to 140. The output has the same size as
	 * srcBitmap, so a turned photo keeps its turned size.
	 */
	public Bitmap brightness(Bitmap srcBitmap, int value) {
		// Always ARGB_8888 at the source size; with a value of 80 as in the pipeline, a channel of
		// 100 becomes 180.
		Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		ColorMatrix cMatrix = new ColorMatrix();

		cMatrix.set(new float[] { 1, 0, 0, 0, value, 0, 1, 0, 0,
				value, 0, 0, 1, 0, value, 0, 0, 0, 1, 0 });

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(srcBitmap, 0, 0, paint);
		return bmp;
	}

	/**
	 * Beautify pipeline run once from onCreate; it reads and writes fphoto and blends the result
	 * over photo.
	 */
	public class async extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The dialog is shown before any work starts and cannot be dismissed by a touch
			// outside, so the image stays covered until onPostExecute.
			progress = new ProgressDialog(EditingActivity.this,
					ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progress.setMessage("Beautifying....");
			progress.show();
			progress.setCanceledOnTouchOutside(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			progress.setCancelable(false);
			progress.setCanceledOnTouchOutside(false);

			// Stage order matters: blur smooths, the oil effect flattens tones, saturation and
			// brightness lift colour, and sharpen restores edges before the blend.
			fphoto = blur(fphoto, 10);
			fphoto = OilFilter.changeToOil(fphoto, 1);
			fphoto = updateSat(fphoto, 1.8f);
			fphoto = brightness(fphoto, 80);
			fphoto = SharpenFilter.changeToSharpen(fphoto);

			// Blending at alpha 80 over photo keeps about 69 percent of the original in the final
			// look.
			fphoto = merge(photo, fphoto);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// Filtering is turned on so the drawable is smoothed when the view scales it. photo is
			// not replaced, so the next filter, seek-bar change or cancel shows the unbeautified
			// image.
			Drawable d = new BitmapDrawable(getResources(), fphoto);
			d.setFilterBitmap(true);
			mainImage.setImageDrawable(d);
			progress.dismiss();
		}

	}

	public void SlideToAbove1(final RelativeLayout rel) {
		// Starts one full view height below and ends in place, over 400 ms; fill-after keeps the
		// end position until the listener clears the animation.
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slide.setDuration(400);
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		rel.startAnimation(slide);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation on end leaves the view at its layout position, with no
				// transform still applied.
				rel.clearAnimation();
			}
		});

	}

	public void SlideToDown1(final RelativeLayout rel) {
		// Moves the panel down by its own height. The panel's visibility only changes in the end
		// handler below, according to animationchek.
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		slide.setDuration(400);
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		rel.startAnimation(slide);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rel.clearAnimation();
				// Chains the next step after the slide-out: 1 slides the rotation panel in, 3
				// slides filterlayout in, 2 and 4 hide the panel that just left. Every branch
				// resets animationchek to 0 so the next slide-down does nothing extra.
				if (animationchek == 1) {
					rotationlayout.setVisibility(View.VISIBLE);
					SlideToAbove1(rotationlayout);
					animationchek = 0;
				} else if (animationchek == 2) {
					animationchek = 0;
					rotationlayout.setVisibility(View.GONE);
				} else if (animationchek == 3) {
					animationchek = 0;
					filterlayout.setVisibility(View.VISIBLE);
					SlideToAbove1(filterlayout);
				} else if (animationchek == 4) {
					animationchek = 0;
					filterlayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.filtercancel:
				// Cancel drops the pending edit by pointing photorotate back at photo and showing
				// it; the 4 hides filterlayout once it has slid out.
				SlideToDown1(filterlayout);
				animationchek = 4;
				photorotate = photo;
				mainImage.setImageBitmap(photo);
				break;

			case R.id.filterok:
				SlideToDown1(filterlayout);
				animationchek = 4;
				// Ok commits whatever photorotate holds, which may be a seek-bar result, a filter
				// output or a rotation.
				photo = photorotate;
				mainImage.setImageBitmap(photo);
				break;

			case R.id.rotationcancel:
				SlideToDown1(rotationlayout);
				// 2 makes the slide-down end hide rotationlayout.
				animationchek = 2;
				photorotate = photo;
				mainImage.setImageBitmap(photo);
				break;

			case R.id.rotationok:
				SlideToDown1(rotationlayout);
				animationchek = 2;
				photo = photorotate;
				mainImage.setImageBitmap(photo);
				break;

			// Rotations and flips build on photorotate, so taps add up: two right turns give 180
			// degrees. A 90 or 270 degree turn swaps the sides, so 800 x 600 becomes 600 x 800.
			case R.id.leftrotation:
				Matrix matrix = new Matrix();
				// 270 degrees clockwise is the same as a quarter turn counter-clockwise.
				matrix.postRotate(270);
				photorotate = Bitmap.createBitmap(photorotate, 0, 0,
						photorotate.getWidth(), photorotate.getHeight(), matrix,
						true);
				mainImage.setImageBitmap(photorotate);
				break;
			case R.id.rightrotation:
				Matrix matrix1 = new Matrix();
				matrix1.postRotate(90);
				photorotate = Bitmap.createBitmap(photorotate, 0, 0,
						photorotate.getWidth(), photorotate.getHeight(),
						matrix1, true);
				mainImage.setImageBitmap(photorotate);
				break;
			case R.id.horizontalrotation:
				Matrix matrix3 = new Matrix();
				// A scale of -1 on x mirrors left to right; createBitmap moves the mirrored result
				// back to the origin, so the size stays the same.
				matrix3.preScale(-1, 1);
				photorotate = Bitmap.createBitmap(photorotate, 0, 0,
						photorotate.getWidth(), photorotate.getHeight(),
						matrix3, true);
				mainImage.setImageBitmap(photorotate);
				break;
			case R.id.verticalrotation:
				Matrix matrix2 = new Matrix();
				// A scale of -1 on y mirrors top to bottom, keeping the size.
				matrix2.preScale(1, -1);
				photorotate = Bitmap.createBitmap(photorotate, 0, 0,
						photorotate.getWidth(), photorotate.getHeight(),
						matrix2, true);
				mainImage.setImageBitmap(photorotate);
				break;
			// Tile 0 restores the committed photo as both pending and shown image, with the same
			// fade used by the filters.
			case R.id.layoutfilter0:
				removecolor();
				layoutfilter[0].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				photorotate = photo;
				phototemp = photo;
				ImageViewAnimatedChange(getApplicationContext(), mainImage, phototemp);
				break;
			// Every filter tile follows this pattern: clear all highlights, highlight the tapped
			// tile, set mFilter to the tile number minus 1, then start a new Background run.
			case R.id.layoutfilter1:
				removecolor();
				layoutfilter[1].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 0;
				// Each tap starts a new task; all of them write the same RenderScript fields.
				new Background().execute();
				break;
			case R.id.layoutfilter2:
				removecolor();
				layoutfilter[2].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 1;
				new Background().execute();
				break;
			case R.id.layoutfilter3:
				removecolor();
				layoutfilter[3].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 2;
				new Background().execute();
				break;
			case R.id.layoutfilter4:
				removecolor();
				layoutfilter[4].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 3;
				new Background().execute();
				break;
			case R.id.layoutfilter5:
				removecolor();
				layoutfilter[5].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 4;
				new Background().execute();
				break;
			case R.id.layoutfilter6:
				removecolor();
				layoutfilter[6].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 5;
				new Background().execute();
				break;
			case R.id.layoutfilter7:
				removecolor();
				layoutfilter[7].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 6;
				new Background().execute();
				break;
			case R.id.layoutfilter8:
				removecolor();
				layoutfilter[8].setBackgroundColor(getResources().getColor(
						R.color.lemon));

				mFilter = 7;
				new Background().execute();
				break;
			case R.id.layoutfilter9:
				removecolor();
				layoutfilter[9].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 8;
				new Background().execute();
				break;
			case R.id.layoutfilter10:
				removecolor();
				layoutfilter[10].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 9;
				new Background().execute();
				break;
			case R.id.layoutfilter11:
				removecolor();
				layoutfilter[11].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter =10;
				new Background().execute();
				break;
			case R.id.layoutfilter12:
				removecolor();
				layoutfilter[12].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 11;
				new Background().execute();
				break;
			case R.id.layoutfilter13:
				removecolor();
				layoutfilter[13].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 12;
				new Background().execute();
				break;
			case R.id.layoutfilter14:
				removecolor();

				layoutfilter[14].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 13;
				new Background().execute();
				break;
			case R.id.layoutfilter15:
				removecolor();
				layoutfilter[15].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 14;
				new Background().execute();
				break;
			case R.id.layoutfilter16:
				removecolor();
				layoutfilter[16].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 15;
				new Background().execute();
				break;
			case R.id.layoutfilter17:
				removecolor();
				layoutfilter[17].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 16;
				new Background().execute();
				break;
			case R.id.layoutfilter18:
				removecolor();
				layoutfilter[18].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 17;
				new Background().execute();
				break;
			case R.id.layoutfilter19:
				removecolor();
				layoutfilter[19].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 18;
				new Background().execute();
				break;
			case R.id.layoutfilter20:
				removecolor();
				layoutfilter[20].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 19;
				new Background().execute();
				break;
			case R.id.layoutfilter21:
				removecolor();
				layoutfilter[21].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 20;
				new Background().execute();
				break;
			case R.id.layoutfilter22:
				removecolor();
				layoutfilter[22].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 21;
				new Background().execute();
				break;
			case R.id.layoutfilter23:
				removecolor();
				layoutfilter[23].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 22;
				new Background().execute();
				break;
			case R.id.layoutfilter24:
				removecolor();
				layoutfilter[24].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 23;
				new Background().execute();
				break;
			case R.id.layoutfilter25:
				removecolor();
				layoutfilter[25].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 24;
				new Background().execute();
				break;
			case R.id.layoutfilter26:
				removecolor();
				layoutfilter[26].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 25;
				new Background().execute();
				break;
			case R.id.layoutfilter27:
				removecolor();
				layoutfilter[27].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 26;
				new Background().execute();
				break;
			case R.id.layoutfilter28:
				removecolor();
				layoutfilter[28].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 27;
				new Background().execute();
				break;
			case R.id.layoutfilter29:
				removecolor();
				layoutfilter[29].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 28;
				new Background().execute();
				break;
			case R.id.layoutfilter30:
				removecolor();
				layoutfilter[30].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 29;
				new Background().execute();
				break;
			case R.id.layoutfilter31:
				removecolor();
				layoutfilter[31].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 30;
				new Background().execute();
				break;

			case R.id.layoutfilter32:
				removecolor();
				layoutfilter[32].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 31;
				new Background().execute();
				break;
			case R.id.layoutfilter33:
				removecolor();
				layoutfilter[33].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 32;
				new Background().execute();
				break;
			case R.id.layoutfilter34:
				removecolor();
				layoutfilter[34].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 33;
				new Background().execute();
				break;
			case R.id.layoutfilter35:
				removecolor();
				layoutfilter[35].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 34;
				new Background().execute();
				break;
			case R.id.layoutfilter36:
				removecolor();
				layoutfilter[36].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 35;
				new Background().execute();
				break;
			case R.id.layoutfilter37:
				removecolor();
				layoutfilter[37].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 36;
				new Background().execute();
				break;
			case R.id.layoutfilter38:
				removecolor();
				layoutfilter[38].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 37;
				new Background().execute();
				break;

			case R.id.layoutfilter39:
				removecolor();
				layoutfilter[39].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 38;
				new Background().execute();
				break;

			case R.id.layoutfilter40:
				removecolor();
				layoutfilter[40].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 39;
				new Background().execute();
				break;

			case R.id.layoutfilter41:
				removecolor();
				layoutfilter[41].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 40;
				new Background().execute();
				break;

			case R.id.layoutfilter42:
				removecolor();
				layoutfilter[42].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 41;
				new Background().execute();
				break;

			case R.id.layoutfilter43:
				removecolor();
				layoutfilter[43].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 42;
				new Background().execute();
				break;
			case R.id.layoutfilter44:
				removecolor();
				layoutfilter[44].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				mFilter = 43;
				new Background().execute();
				break;

			case R.id.layoutfilter45:
				removecolor();
				layoutfilter[45].setBackgroundColor(getResources().getColor(
						R.color.lemon));
				// The last tile, 45, maps to index 44, the final entry of mLut3D.
				mFilter = 44;
				new Background().execute();
				break;

			// Ids not listed fall through here and do nothing.
			default:
				break;

		}
	}

	/**
	 * Resets all 46 tiles to the transparent colour so that only the tile highlighted next shows
	 * lemon.
	 */
	public void removecolor() {
		layoutfilter[0].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[1].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[2].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[3].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[4].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[5].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[6].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[7].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[8].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[9].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[10].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[11].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[12].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[13].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[14].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[15].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[16].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[17].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[18].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[19].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[20].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[21].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[22].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[23].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[24].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[25].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[26].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[27].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[28].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[29].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[30].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[31].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[32].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[33].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[34].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[35].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[36].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[37].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[38].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[39].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[40].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[41].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[42].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[43].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[44].setBackgroundColor(getResources().getColor(
				R.color.transparent));
		layoutfilter[45].setBackgroundColor(getResources().getColor(
				R.color.transparent));
	}

	public int randInt(int min, int max) {

		// A new Random is built on every call, seeded by the runtime.
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		// The range is inclusive at both ends: randInt(1, 2) calls nextInt(2), which gives 0 or 1,
		// and adding 1 yields 1 or 2.
		return randomNum;
	}

	@Override
	public void onBackPressed() {
		try {
			// Asks whether to save before leaving; both answers finish this activity and start
			// BeautyActivity with CLEAR_TOP, so any instance of it already on the back stack is
			// reused and the activities above it are closed.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Confirmation...");
			alertDialog
					.setMessage("are you want Save this Picture before Exit...?");
			alertDialog.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Saving runs before finish, while the views it captures are still in
							// place.
							storeImage();
							Intent backintent = new Intent(EditingActivity.this,
									BeautyActivity.class);
							backintent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							finish();
							startActivity(backintent);
						}
					});
			alertDialog.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Intent backintent = new Intent(EditingActivity.this,
									BeautyActivity.class);
							backintent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							finish();
							startActivity(backintent);

						}
					});
			// The create call's return value is not used; show builds its own dialog from the
			// builder.
			alertDialog.create();
			alertDialog.show();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fades the view out, swaps in new_image when the fade-out ends, then fades back in; the
	 * bitmap changes only after the first animation finishes.
	 */
	public static void ImageViewAnimatedChange(Context c, final ImageView v,
											   final Bitmap new_image) {
		final Animation anim_out = AnimationUtils.loadAnimation(c,
				R.anim.fade_out);
		final Animation anim_in = AnimationUtils.loadAnimation(c,
				R.anim.fade_in);
		anim_out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The swap happens inside the end handler, so the old image stays on screen for
				// the whole fade-out.
				v.setImageBitmap(new_image);
				anim_in.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
				v.startAnimation(anim_in);
			}
		});
		v.startAnimation(anim_out);
	}

	/**
	 * Same 400 ms slide-up as SlideToAbove1, for the horizontal filter strip instead of a
	 * RelativeLayout.
	 */
	public void SlideToAbove(final HorizontalScrollView rel) {
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		slide.setDuration(400);
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		rel.startAnimation(slide);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clears the finished animation so the strip rests at its layout position with no
				// transform applied.
				rel.clearAnimation();
			}
		});

	}
}
