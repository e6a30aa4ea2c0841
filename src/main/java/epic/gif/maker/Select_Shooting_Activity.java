/*
 * onCreate names a time-stamped mp4 in the app folder and hands it to the camera app as the
 * output. onActivityResult then passes that same file to the shared frame step, which closes this
 * screen when it finishes.
 */
package epic.gif.maker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks the camera app for a video and turns the recording into frames for the GIF editor; a
 * cancelled recording goes back.
 */
public class Select_Shooting_Activity extends Activity {

	private File videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
		folder.mkdirs();
		videoFile = new File(folder, FileControl.createFileNameByTime("VID", ".mp4"));
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The recording lands in this file, so the kept path is what gets converted and the
		// returned data intent is not read.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
		startActivityForResult(intent, New_Activity.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == New_Activity.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			Select_Video_Activity.videoToGif(this, videoFile.getAbsolutePath(), true);
		} else {
			finish();
		}
	}
}
