/*
 * Backs a grid in which every cell is a reused or new TextView showing the same white, centred
 * sample text, with its typeface loaded from the app's assets for that position.
 */
package zenronia.selfiecam_beautyplus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid of the text dialog: item k shows a sample in the font at assets path fonts[k].
 */
public class ListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Assets-relative font paths; their order decides which font a clicked position stands for.
	 */
	private final String[] fonts;

	public ListAdapter(Context context, String[] fonts) {
		this.context = context;
		this.fonts = fonts;
	}

	@Override
	public int getCount() {
		return fonts.length;
	}

	@Override
	public Object getItem(int position) {
		return fonts[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a click's id argument equals the index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view can be cast without checking because this adapter never makes any other
		// kind of view.
		TextView sample = convertView == null ? new TextView(context) : (TextView) convertView;
		sample.setText("Abc 123");
		sample.setTextSize(24);
		sample.setTextColor(Color.WHITE);
		sample.setGravity(Gravity.CENTER);
		sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
		return sample;
	}
}
