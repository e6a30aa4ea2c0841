package epic.gif.maker;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * Shows each GIF file path in a WebView cell and tracks checked positions separately in a
 * SparseBooleanArray.
 */
public class Image_GIF_Creation_Adapter extends ArrayAdapter<String> {
	List<String> DataList;
	Context myContext;
	LayoutInflater inflater;
	int imageWidth, imageHeight;
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
	private String[] filepath;

	public Image_GIF_Creation_Adapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
		myContext = context;
		DataList = objects;
		inflater = LayoutInflater.from(myContext);
		/* To get width & height of image */
		imageWidth = (int) myContext.getResources().getDimension(R.dimen.raw_webview_width);
		imageHeight = (int) myContext.getResources().getDimension(R.dimen.raw_webview_height);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.image_gif_creation_gridadpater, null);

			holder.myImg = convertView.findViewById(R.id.imgGif);
			holder.rl = convertView.findViewById(R.id.rll);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		@SuppressWarnings("deprecation")
		Display display = ((Activity) myContext).getWindowManager().getDefaultDisplay();

		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		/* Disable Scroll bar */
		holder.myImg.setVerticalScrollBarEnabled(false);
		holder.myImg.setHorizontalScrollBarEnabled(false);

		/* Open the item when the touch is released */
		holder.myImg.setOnTouchListener(new VideoTouchListener(position));

		/* Set Gif in webview */
		String GIFfilename = DataList.get(position);
		holder.myImg.loadDataWithBaseURL(null,
				"<html><head></head><body align=center><img src=\"file://" + GIFfilename + "\"  height=" + imageHeight + " width=" + imageWidth
						+ "></body></html>", "text/html", "utf-8", null);
		return convertView;
	}

	class VideoTouchListener implements View.OnTouchListener {
		private final int position;

		VideoTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_UP) {
				((Video_GIF_Creation) myContext).callVideo(position);
			}
			// Returning false leaves the event unconsumed, so the WebView still handles it.
			// myContext must be a Video_GIF_Creation, or the cast throws.
			return false;
		}
	}

	private class ViewHolder {
		TextView tvTitle;
		WebView myImg;
		RelativeLayout rl;
	}

	/* Remove the item from the list and delete its file */
	@Override
	public void remove(String url) {
		// DataList is the same list given to super, so the adapter sees the removal. The file is
		// also deleted from disk.
		DataList.remove(url);
		File file = new File(url);
		file.delete();
		notifyDataSetChanged();
	}

	/* Return the backing String list */
	public List<String> getMyList() {
		return this.DataList;
	}

	public void toggleSelection(int position) {
		// get returns false for a position that is absent, so the first toggle selects it.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	// Remove selection after unchecked
	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	// Item checked on selection
	public void selectView(int position, boolean value) {
		// Only true entries are stored, so size() equals the number of selected positions.
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	// Get number of selected item
	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	// Return all selected ids
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

}
