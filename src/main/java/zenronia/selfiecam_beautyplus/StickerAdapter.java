/*
 * Backs a grid of ImageViews, one per drawable id, each as wide as its column and as tall as a
 * quarter of the grid's width.
 */
package zenronia.selfiecam_beautyplus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The sticker grid: item k shows the drawable stickers[k].
 */
public class StickerAdapter extends BaseAdapter {
	private final Context context;
	private final int[] stickers;

	public StickerAdapter(Context context, int[] stickers) {
		this.context = context;
		this.stickers = stickers;
	}

	@Override
	public int getCount() {
		return stickers.length;
	}

	@Override
	public Object getItem(int position) {
		return stickers[position];
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView sticker = convertView == null ? new ImageView(context) : (ImageView) convertView;
		// The height is read from the parent at every bind; e.g. a 400 px wide grid gives 100 px
		// tall cells.
		sticker.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, parent.getWidth() / 4));
		sticker.setImageResource(stickers[position]);
		return sticker;
	}
}
