/*
 * Tests the selfie screen with android.hardware.Camera shadowed by CameraShadow, whose shots are
 * plain frames, one colour of CameraShadow.COLOURS per shot. openCamera() resets the shot counter,
 * opens the screen from home and finds the capture button and the pager. capture() clicks and
 * idles once per shot. The assertions show each shot filling the first free numbered slot under
 * GIF Maker/QWERTTEMP, identified by the centre colour of its JPEG.
 */
package epic.gif.maker;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import host.CameraShadow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SelfieTest extends AppHost {

    private SelfieMakerActivity selfie;
    private View capture;
    private ViewPager pager;

    @Before
    public void openCamera() throws Exception {
        // shots is static and would otherwise carry over from earlier tests, shifting every
        // expected colour.
        CameraShadow.shots = 0;
        home().findViewById(R.id.ll_camera).performClick();
        selfie = follow(SelfieMakerActivity.class);
        // The capture button is the second child of flview's first child; a layout change there
        // breaks every test in this class.
        capture = ((ViewGroup) ((ViewGroup) selfie.findViewById(R.id.flview)).getChildAt(0)).getChildAt(1);
        pager = selfie.findViewById(R.id.view_pager);
    }

    private File slot(int n) {
        return new File(STORAGE, "GIF Maker/QWERTTEMP/" + n + ".jpg");
    }

    private void capture(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            capture.performClick();
            // CameraShadow posts the picture callback to the main looper, so 700 ms of idle time
            // lets it and the save run before the next click.
            idle(700);
        }
    }

    @Test
    public void capturesFillTheSlotsAndNextOpensTheEditorOnThemInOrder() throws Exception {
        capture(3);
        for (int n = 1; n <= 3; n++) {
            assertColour(CameraShadow.COLOURS[n - 1], centre(slot(n).getPath()));
        }
        assertEquals(3, ((LinearLayout) selfie.findViewById(R.id.ll_hs_view)).getChildCount());
        assertEquals(3, pager.getAdapter().getCount());
        // Tapping the third thumbnail moves the pager to index 2.
        selfie.newimg[2].performClick();
        assertEquals(2, pager.getCurrentItem());

        selfie.findViewById(R.id.toolRightBtn).performClick();
        assertEquals(MakeGifActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(Arrays.asList(slot(1).getPath(), slot(2).getPath(), slot(3).getPath()), New_Activity.pathArray);

        selfie.findViewById(R.id.toolLeftBtn).performClick();
        // The left button deletes the slot files before the screen finishes.
        assertFalse(slot(1).exists() || slot(2).exists() || slot(3).exists());
        assertTrue(selfie.isFinishing());
    }

    @Test
    public void deleteAsksFirstAndATapOnTheClearedSlotRecapturesIt() throws Exception {
        capture(3);
        selfie.btnDelete[1].performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.DbtnNo).performClick();
        assertTrue(slot(2).exists());

        selfie.btnDelete[1].performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.DbtnYes).performClick();
        assertFalse(slot(2).exists());
        // The thumbnail tag is "0" for a filled slot and "1" once cleared, and it returns to "0"
        // after the recapture.
        assertEquals("1", selfie.newimg[1].getTag());
        assertEquals(2, pager.getAdapter().getCount());

        selfie.newimg[1].performClick();
        idle(100);
        // Tapping a cleared thumbnail hides the pager for a recapture. The next shot is the fourth
        // (COLOURS[3]) and must land in slot 2, not slot 4.
        assertEquals(View.INVISIBLE, pager.getVisibility());
        capture(1);
        assertColour(CameraShadow.COLOURS[3], centre(slot(2).getPath()));
        assertEquals("0", selfie.newimg[1].getTag());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getVisibility());

        capture(1);
        // Once the gap is filled, the next capture goes on to slot 4.
        assertTrue(slot(4).exists());
    }

    @Test
    public void backDuringARecaptureFillsTheFirstEmptySlotAgain() throws Exception {
        capture(2);
        selfie.btnDelete[0].performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.DbtnYes).performClick();
        selfie.newimg[0].performClick();
        idle(100);
        // Back during a recapture cancels it instead of leaving the screen. The gap remains, so
        // the following shot still fills slot 1, and the strip shows three thumbnails after three
        // shots.
        selfie.onBackPressed();
        idle(100);
        assertFalse(selfie.isFinishing());
        assertEquals(View.VISIBLE, pager.getVisibility());
        capture(1);
        assertTrue(slot(1).exists());
        assertEquals(3, ((LinearLayout) selfie.findViewById(R.id.ll_hs_view)).getChildCount());
    }

    @Test
    public void nextWithoutPicturesAndANinthCaptureAreRefused() throws Exception {
        selfie.findViewById(R.id.toolRightBtn).performClick();
        assertEquals("Select at least one image.", ShadowToast.getTextOfLatestToast());
        capture(9);
        // Nine captures leave eight files: the ninth is refused with a toast.
        assertEquals(8, slot(1).getParentFile().list().length);
        assertEquals("All 8 pictures are taken", ShadowToast.getTextOfLatestToast());
    }
}
