/*
 * Tests turning a video into frames for the editor, both from a video picked in
 * Select_Video_Activity and from one recorded through Select_Shooting_Activity. After a pick or a
 * recording result, the test waits for the next activity start. It then uses assertFrames() to
 * check New_Activity.pathArray against frame files under GIF Maker/VideoFrames and their centre
 * colour. shoot() consumes the recording request queued when the shooting screen opens, so a later
 * next() sees only what follows.
 */
package epic.gif.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppHost {

    private static final File FRAMES = new File(STORAGE, "GIF Maker/VideoFrames");

    private Select_Video_Activity videos() throws Exception {
        home().findViewById(R.id.ll_video).performClick();
        return follow(Select_Video_Activity.class);
    }

    /**
     * Matches by videoName rather than by position, so the list's order does not matter.
     */
    private static void tap(GridView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((VideoData) list.getItemAtPosition(i)).videoName.equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    private static void waitForStart() throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /**
     * Expects exactly count paths, numbered from 1 in three digits and in order; for example,
     * count 2 gives frame_001.jpg, then frame_002.jpg.
     */
    private static void assertFrames(int count, int colour) {
        assertEquals(count, New_Activity.pathArray.size());
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            expected.add(new File(FRAMES, String.format("frame_%03d.jpg", i)).getPath());
        }
        assertEquals(expected, New_Activity.pathArray);
        for (String frame : New_Activity.pathArray) {
            assertColour(colour, centre(frame));
        }
    }

    @Test
    public void theListedVideoTurnsIntoFramesForTheEditor() throws Exception {
        video("Movies/red.mp4", "red", 2);
        video("DCIM/blue.mp4", "blue", 2);
        Select_Video_Activity screen = videos();
        GridView list = screen.findViewById(R.id.gvVideoList);
        assertEquals(2, list.getCount());
        tap(list, "blue.mp4");
        waitForStart();
        assertEquals(MakeGifActivity.class.getName(), next().getComponent().getClassName());
        assertFrames(10, Color.BLUE);
        // Picking from the list leaves the list screen open, unlike the recording path, which
        // finishes its screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void frameStepTakesThreeSecondsIntoAnEmptiedFolder() throws Exception {
        video("Movies/green.mp4", "lime", 5);
        // A stale frame is planted first and must be gone after extraction, so old frames can't
        // reach pathArray.
        FRAMES.mkdirs();
        File stale = new File(FRAMES, "frame_999.jpg");
        assertTrue(stale.createNewFile());
        tap((GridView) videos().findViewById(R.id.gvVideoList), "green.mp4");
        waitForStart();
        assertFalse(stale.exists());
        assertFrames(15, Color.GREEN);
    }

    @Test
    public void anUnreadableVideoSaysSoAndOpensNothing() throws Exception {
        File broken = new File(STORAGE, "Movies/broken.mp4");
        broken.getParentFile().mkdirs();
        // These bytes are not a video, so the screen must toast and start nothing.
        Files.write(broken.toPath(), "not a video".getBytes());
        tap((GridView) videos().findViewById(R.id.gvVideoList), "broken.mp4");
        // The toast is polled for because it can appear after the tap returns.
        waitFor(() -> "Could not read this video".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next());
    }

    private Select_Shooting_Activity shoot() throws Exception {
        home().findViewById(R.id.ll_shooting).performClick();
        Select_Shooting_Activity screen = follow(Select_Shooting_Activity.class);
        next();
        return screen;
    }

    @Test
    public void aRecordedVideoTurnsIntoFramesForTheEditor() throws Exception {
        Select_Shooting_Activity screen = shoot();
        Intent record = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        File recording = video("recording.mp4", "yellow", 1);
        // The recording is written through the content resolver to the EXTRA_OUTPUT uri, as a
        // camera app would, before the OK result is delivered.
        try (OutputStream out = screen.getContentResolver().openOutputStream((Uri) record.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(recording.toPath()));
        }
        shadowOf(screen).receiveResult(record, Activity.RESULT_OK, null);
        waitForStart();
        assertEquals(MakeGifActivity.class.getName(), next().getComponent().getClassName());
        assertFrames(5, Color.YELLOW);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCancelledRecordingGoesBack() throws Exception {
        Select_Shooting_Activity screen = shoot();
        // A cancelled result must finish the screen and start nothing.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertNull(next());
    }
}
