/*
 * Queries the media store once in onCreate, newest first, into videoList, which backs the grid
 * adapter; a tap passes that row's file path to videoToGif. videoToGif is shared with the shooting
 * screen. It clears the frame folder and runs FFmpeg asynchronously behind a progress dialog. On
 * success it fills New_Activity.pathArray in file-name order before starting MakeGifActivity.
 */
package epic.gif.maker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the device's videos; a tap turns the video into frames and opens the GIF editor on them.
 */
public class Select_Video_Activity extends Activity {

	ArrayList<VideoData> videoList = new ArrayList<VideoData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// The adapter's thumbnails use this loader, so it is initialised before the grid is
		// filled.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		Button toolLeftBtn = findViewById(R.id.toolLeftBtn);
		toolLeftBtn.setBackgroundResource(R.drawable.back_selector);
		toolLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.toolTitle)).setText(R.string.select_video);

		// The column order fixes the indexes read below: 0 is the id, 1 the file path and 2 the
		// display name.
		String[] proj = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				MediaStore.Video.Media.DATE_ADDED + " DESC");
		while (cursor.moveToNext()) {
			VideoData video = new VideoData();
			video.videoId = cursor.getLong(0);
			video.videoPath = cursor.getString(1);
			video.videoName = cursor.getString(2);
			// The content uri is built from the id, but only videoPath is passed on when a video
			// is picked.
			video.videouri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.videoId);
			videoList.add(video);
		}
		cursor.close();

		GridView gridView = findViewById(R.id.gvVideoList);
		gridView.setAdapter(new VideoAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				videoToGif(Select_Video_Activity.this, videoList.get(position).videoPath, false);
			}
		});
	}

	class VideoAdapter extends ArrayAdapter<VideoData> {

		VideoAdapter() {
			// The adapter shares videoList, so rows keep the query's newest-first order.
			super(Select_Video_Activity.this, R.layout.row_video, videoList);
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// Rows are recycled, so the title and thumbnail are set on every call for the row's
			// current video.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.row_video, parent, false);
			}
			((TextView) row.findViewById(R.id.toolTitle)).setText(getItem(position).videoName);
			ImageLoader.getInstance().displayImage("file://" + getItem(position).videoPath,
					(ImageView) row.findViewById(R.id.img_thumbnail));
			return row;
		}
	}

	/**
	 * The frame step of both video screens: FFmpeg writes at most the first 3 seconds of the video,
	 * 5 frames a second and 320 px wide, as numbered JPEG files into a temporary folder that is
	 * emptied first; their paths replace New_Activity.pathArray and the editor opens. When FFmpeg
	 * fails a message says so and nothing opens. finishAfter closes the calling screen either way.
	 */
	public static void videoToGif(final Activity activity, String videoPath, final boolean finishAfter) {
		final File folder = new File(Environment.getExternalStorageDirectory() + "/"
				+ activity.getString(R.string.app_name) + "/VideoFrames");
		folder.mkdirs();
		// Frames from an earlier video are removed so that only this run's files are listed on
		// success.
		for (File frame : folder.listFiles()) {
			frame.delete();
		}
		final ProgressDialog pd = ProgressDialog.show(activity, null, "Please wait...");
		// -y overwrites existing files. At 5 frames a second over 3 seconds this gives about 15
		// frames. scale=320:-2 keeps the aspect ratio with an even height. %03d names them
		// frame_001.jpg, frame_002.jpg and so on.
		String[] cmd = { "-y", "-i", videoPath, "-t", "3", "-vf", "fps=5,scale=320:-2", folder + "/frame_%03d.jpg" };
		FFmpeg.getInstance(activity).execute(cmd, new ExecuteBinaryResponseHandler() {
			@Override
			public void onSuccess(String message) {
				File[] frames = folder.listFiles();
				// listFiles has no fixed order; the zero-padded numbers make this name sort match
				// frame order, e.g. frame_010 after frame_009.
				Arrays.sort(frames);
				New_Activity.pathArray.clear();
				for (File frame : frames) {
					New_Activity.pathArray.add(frame.getAbsolutePath());
				}
				activity.startActivity(new Intent(activity, MakeGifActivity.class));
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(activity, R.string.video_failed, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the dialog closes in both cases before the
				// caller is finished.
				pd.dismiss();
				if (finishAfter) {
					activity.finish();
				}
			}
		});
	}
}
