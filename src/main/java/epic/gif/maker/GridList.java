/*
 * Shows images from external media storage in a three-column grid and lets the user toggle a
 * selection on each, keeping the chosen original file paths in New_Activity.pathArray. onCreate
 * sets up the static image loader, reads every image row from MediaStore, resolves each to a file
 * path with getRealPathFromURI and keeps only files that still exist, then binds ListViewAdapter
 * to the grid. The adapter draws from imageList, and each item's selector flag decides whether the
 * overlay shows. A tap flips that flag and adds or removes the path in the shared list. The back
 * button empties the shared list, while the right button opens MakeGifActivity without clearing
 * it.
 */
package epic.gif.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import elluminati.gallery.constants.AllListFile;

import java.io.File;
import java.util.ArrayList;

public class GridList extends Activity {
	String bucketName;
	ListViewAdapter adapter;
	ImageView toolLeftBtn, toolRightBtn;
	/**
	 * Filled once in onCreate before the adapter exists. Each item's selector flag lives here
	 * rather than in the views, so selections survive grid view recycling.
	 */
	public ArrayList<AllListFile> imageList = new ArrayList<AllListFile>();
	Cursor mediaCursor;

	/**
	 * Static and assigned by initImageLoader, which onCreate runs before the adapter is bound, so
	 * getView can use it directly.
	 */
	public static ImageLoader imgLoader = null;

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Reads the _ID column of whatever row the cursor is on, so the cursor must already be
	 * positioned on a valid row.
	 */
	private String getImageId(Cursor cursor) {
		long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
		return String.valueOf(imageId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_list);
		initImageLoader();
		bucketName = getIntent().getStringExtra("bucketName");
		String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED };
		String[] selectionArgs = new String[1];
		selectionArgs[0] = "%" + bucketName + "%";
		// A null selection returns every external image row. managedQuery ties this cursor's
		// lifecycle to the activity.
		mediaCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
		mediaCursor.moveToFirst();
		/* Finding Image's path */
		if (mediaCursor.moveToFirst()) {
			do {
				String imageId = getImageId(mediaCursor);
				// Appends the numeric id to the collection URI. For example, id 42 gives the
				// content URI of that single image, ending in /images/media/42.
				Uri imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
				AllListFile imageItem = new AllListFile(mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME)),
						imgUri.toString(), getRealPathFromURI(getApplicationContext(), imgUri));
				/* Check if file or directory removed then update values */
				File file_exist = new File(getRealPathFromURI(getApplicationContext(), imgUri));
				// Rows whose file has been deleted or moved are skipped, so the grid never shows a
				// thumbnail for a missing file.
				if (file_exist.exists())
					imageList.add(imageItem);
			} while (mediaCursor.moveToNext());
		}

		toolLeftBtn = findViewById(R.id.toolLeftBtn);
		toolRightBtn = findViewById(R.id.toolRightBtn);

		toolLeftBtn.setOnClickListener(new BackClickListener());
		toolRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GridList.this, MakeGifActivity.class);
				// Unlike BackClickListener, this path leaves New_Activity.pathArray intact, so the
				// current selections are still there when MakeGifActivity opens.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		GridView gridView = findViewById(R.id.gridView1);
		// Putting album value to adapter class

		adapter = new ListViewAdapter(this);

		// Assign adapter to GridView
		gridView.setAdapter(adapter);
	}

	/**
	 * Queries only the DATA column for a single-image content URI and returns the filesystem path
	 * from its first row.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			// The finally block closes the cursor even when getColumnIndexOrThrow throws, so no
			// cursor is leaked.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void initImageLoader() {
		// Default options use RGB_565 and a 400 ms fade. getView passes its own options per call,
		// and those override these defaults for the grid thumbnails.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
								.displayer(new FadeInBitmapDisplayer(400)).build()).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	public class ListViewAdapter extends BaseAdapter {

		// Declare Variables
		Context mContext;

		public ListViewAdapter(Context context) {
			this.mContext = context;

		}

		@Override
		public int getCount() {

			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// The item layout is inflated only when the grid has no recycled view. Recycled views
			// get their ViewHolder back from the tag, which skips the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				// inflate the GridView item layout
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_video_convert, parent, false);

				// initialize the view holder
				holder.img_thumbnail = convertView.findViewById(R.id.img_thumbnail);
				holder.thumbSelector = convertView.findViewById(R.id.thumbSelector);
				holder.img_thumbnail.setImageResource(R.drawable.images_load_thumb);

				/* To Set height & width of icon */
				holder.ll = convertView.findViewById(R.id.rl);
				convertView.setTag(holder);
			} else {
				// recycle the already inflated view
				holder = (ViewHolder) convertView.getTag();
			}
			@SuppressWarnings("deprecation")
			Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(holder.ll.getLayoutParams());
			// Each cell takes a third of the screen width. On a 1080 px display, tmpWidth is 360,
			// so the cell is 357 wide and 360 tall, leaving a small gap between columns.
			int tmpWidth = width / 3;
			mLayoutParams.width = tmpWidth - 3;
			mLayoutParams.height = tmpWidth;

			/* Set Height & width */
			holder.ll.setLayoutParams(mLayoutParams);

			/* Set Image */
			imgLoader.displayImage(imageList.get(position).getFile_Content_path(), holder.img_thumbnail, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.color.trans).cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
					.delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build());

			// The overlay is set from the model every time, because a recycled view may still show
			// the previous item's selection state.
			if (imageList.get(position).selector) {
				holder.thumbSelector.setVisibility(View.VISIBLE);
			} else {
				holder.thumbSelector.setVisibility(View.GONE);
			}
			// A new listener is attached on every bind, because a recycled view now stands for a
			// different position.
			convertView.setOnClickListener(new SelectionClickListener(position, holder));
			return convertView;
		}

		public class ViewHolder {
			ImageView img_thumbnail;
			RelativeLayout ll;
			ImageView thumbSelector;
		}

		class SelectionClickListener implements View.OnClickListener {
			private final int position;
			private final ViewHolder holder;

			SelectionClickListener(int position, ViewHolder holder) {
				this.position = position;
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {
				// The original file path, not the content path used for the thumbnail, is what
				// goes into the shared selection list.
				String imgPath = imageList.get(position).getFile_Original_path();
				// Keeps the overlay, the item's selector flag and New_Activity.pathArray in step,
				// so all three always agree after each tap.
				if (imageList.get(position).selector) {
					holder.thumbSelector.setVisibility(View.GONE);
					imageList.get(position).selector = false;
					New_Activity.pathArray.remove(imgPath);
				} else {
					holder.thumbSelector.setVisibility(View.VISIBLE);
					imageList.get(position).selector = true;
					New_Activity.pathArray.add(imgPath);
				}
			}
		}
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clears the shared selection before leaving, so images chosen here do not carry over
			// to the previous screen.
			New_Activity.pathArray.clear();
			onBackPressed();
		}
	}

	class MakeGifClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GridList.this, MakeGifActivity.class);
			startActivity(intent);
		}
	}
}
