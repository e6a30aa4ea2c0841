/*
 * Prints and saves without asserting anything, so start() passes whenever the launch does not
 * throw. texts() and screenshot() work on whatever is on top: a dialog that is still showing, or
 * else the activity's window.
 */
package epic.gif.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import host.CameraShadow;
import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: storage mounted, the host's stand-ins registered, the
 * manifest's launcher activity launched and the main looper run for six seconds. It prints the
 * screen that shows and writes it to target/screen.png. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadow.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class named in the manifest is not
        // an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // 60 steps of 100 ms give the six seconds, which runs past the splash delays that
        // LaunchTest checks.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a latest dialog that was dismissed is
        // ignored.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        System.out.println("Showing: " + activity.getClass().getSimpleName()
                + (top != null ? " with a dialog" : "") + (activity.isFinishing() ? ", finishing" : ""));
        System.out.println("Text: " + texts(top != null ? top : activity.getWindow().getDecorView()));
        // getNextStartedActivity also removes the intent from Robolectric's queue, unlike
        // peekNextStartedActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            System.out.println("Started: " + next.getComponent().getShortClassName());
        }
        screenshot(activity, top, "target/screen.png");
    }

    /**
     * A depth-first walk that brackets each shown TextView's text; a TextView's own children are
     * not visited, and other non-group views add nothing. For example, a group with shown buttons
     * "Yes" and "No" gives "[Yes] [No] ".
     */
    static String texts(View view) {
        if (view instanceof TextView && view.isShown()) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static void screenshot(Activity activity, View dialog, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's laid-out size; a width or height of zero makes createBitmap throw
        // IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        decor.draw(canvas);
        if (dialog != null) {
            // Dims the activity with translucent black before the dialog is drawn over it.
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 1080-wide decor and an 800-wide dialog shift it right by (1080
            // - 800) / 2 = 140.
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
