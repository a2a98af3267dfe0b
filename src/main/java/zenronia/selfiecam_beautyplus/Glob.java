/*
 * Holds process-wide statics that activities read and write instead of passing values in intents;
 * a value set by one entry point stays until another overwrites it.
 */
package zenronia.selfiecam_beautyplus;

public class Glob {
	/** The interstitial's ad unit id. */
	public static String inter = "ca-app-pub-3940256099942544/1033173712";
	/** The folder on external storage that saved pictures go to. */
	public static String app_name = "SelfieBeauty";
	/** 1 when the photo comes from BeautyActivity, anything else when it comes from SelfieCam. */
	public static int maincountTemp = 0;
	/**
	 * Drawable ids in sticker-grid order: StickerAdapter position k shows entry k.
	 */
	public static int[] mThumbIds_emogies = { R.drawable.sticker_circle,
			R.drawable.sticker_square, R.drawable.sticker_triangle,
			R.drawable.sticker_diamond };
}
