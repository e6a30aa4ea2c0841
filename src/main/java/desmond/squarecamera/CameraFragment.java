/*
 * Drives a square selfie capture for its host screen. The camera is opened on resume and released
 * on pause, and the preview starts only once both the camera and the preview surface exist. A tap
 * picks the target slot, takes the picture, centre-crops and saves it, then tells
 * SelfieMakerActivity. A reset slot arrives by local broadcast and is kept in a field until a
 * capture into it has been saved.
 */
package desmond.squarecamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import epic.gif.maker.R;
import epic.gif.maker.SelfieMakerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera of SelfieMakerActivity: a preview and one capture button. A capture is cropped square
 * and saved as QWERTTEMP/n.jpg in the first empty slot n of 1 to 8, or in the slot that a
 * "resetcamera" broadcast named (its "message", 0 to 7; -1 goes back to the first empty slot).
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

    public static final String TAG = "CameraFragment";

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Slot index from the last reset broadcast, 0 to 7, or -1 when the next capture should fill
     * the first empty slot.
     */
    private int resetIndex = -1;

    private final BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records the index; nothing is taken until the button is pressed, and a
            // broadcast without the extra gives -1.
            resetIndex = intent.getIntExtra("message", -1);
        }
    };

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than from resume to pause, so a reset
        // received while the camera is paused still reaches resetIndex.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resetReceiver, new IntentFilter("resetcamera"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resetReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(this);
        root.addView(preview);
        Button capture = new Button(getActivity());
        capture.setText(R.string.capture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        root.addView(capture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopened on every resume because onPause releases it; the preview starts here only if
        // the surface already exists, otherwise surfaceCreated starts it.
        camera = Camera.open(frontCameraId());
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the field makes startPreview skip the camera until onResume opens it again.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps startPreview from attaching to a surface that no longer
        // exists.
        this.holder = null;
    }

    /**
     * Index of the first front-facing camera, or 0 when none faces front.
     */
    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    private void startPreview() {
        // Both onResume and surfaceCreated call this, in either order; only the later of the two
        // finds both the camera and the surface and starts the preview.
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
            }
        }
    }

    private File slotFile(int slot) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/QWERTTEMP");
        folder.mkdirs();
        return new File(folder, slot + ".jpg");
    }

    private void takePicture() {
        // Read once, so the callback uses the slot chosen at tap time even if a broadcast changes
        // resetIndex before the picture arrives.
        final int index = resetIndex;
        // With a reset index the slot is that index plus one (2 gives 3.jpg) and the loop is
        // skipped; with -1 the slot starts at 0 and the loop takes the first n from 1 to 8 whose
        // file is missing, e.g. 3 when 1.jpg and 2.jpg exist.
        int slot = index + 1;
        for (int n = 1; index < 0 && n <= 8 && slot == 0; n++) {
            if (!slotFile(n).exists()) {
                slot = n;
            }
        }
        // Still 0 only when no reset is pending and all eight files exist.
        if (slot == 0) {
            Toast.makeText(getActivity(), R.string.slots_full, Toast.LENGTH_SHORT).show();
            return;
        }
        final int captured = slot;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Taking a picture stops the camera preview, so it is restarted before the decode
                // and save.
                camera.startPreview();
                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Centre crop to the shorter side: a 640x480 picture gives side 480, a left offset
                // of (640-480)/2 = 80 and a top offset of 0.
                int side = Math.min(picture.getWidth(), picture.getHeight());
                Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                        (picture.getHeight() - side) / 2, side, side);
                try {
                    FileOutputStream out = new FileOutputStream(slotFile(captured));
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (IOException e) {
                    // On a write failure the activity is not told, and a pending reset index stays
                    // set for the next capture.
                    return;
                }
                SelfieMakerActivity activity = (SelfieMakerActivity) getActivity();
                // A reset capture replaces one slot, so the pending index is cleared and the
                // activity gets the 0-based index; a fresh capture rebuilds the pager and passes
                // the 1-based slot number instead.
                if (index >= 0) {
                    resetIndex = -1;
                    activity.addResultCapture(index);
                } else {
                    activity.setViewPager();
                    activity.setImageViewtoHorizontalView(captured);
                }
            }
        });
    }
}
