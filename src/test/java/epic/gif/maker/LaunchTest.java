/*
 * Drives the launch path under Robolectric: the splash screen, its first-launch consent dialog,
 * the hand-off to TapToStart, the home tiles and the privacy policy screen. Each test builds
 * activities through launch() or the AppHost helpers. It advances main-looper time with idle() and
 * checks the next started screen with next() or follow(). The consent answer is read back through
 * adsConst(). Network state is set on Robolectric's shadow ConnectivityManager before launch() is
 * called.
 */
package epic.gif.maker;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppHost {

    /**
     * Gives -1 when no answer was stored; the tests expect 0 after Yes and 1 after No.
     */
    private int adsConst() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref_ads", Context.MODE_PRIVATE).getInt("ads_const", -1);
    }

    private SplashActivity launch() throws InterruptedException {
        // setup() runs create, start, resume and visible; the 100 ms of idle time then lets the
        // main looper run work posted during start-up before the caller looks for a dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        return splash;
    }

    @Test
    public void firstLaunchAsksConsentAndYesGoesToTapToStart() throws Exception {
        SplashActivity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Back leaves the dialog showing, so the consent dialog can't be dismissed without an
        // answer.
        consent.onBackPressed();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.lin_yes).performClick();
        assertEquals(0, adsConst());
        assertFalse(consent.isShowing());
        // The next screen must not have started after 4900 ms but must be there after 5100 ms,
        // which pins the splash delay near five seconds after the answer.
        idle(4900);
        assertNull(next());
        idle(200);
        follow(TapToStart.class);
        assertTrue(splash.isFinishing());
        // The splash finishes itself and PrefManager no longer reports a first launch, which is
        // what lets a later launch skip the dialog.
        assertFalse(new PrefManager(splash).isFirstTimeLaunch());
    }

    @Test
    public void noStoresOneAndLaterLaunchesSkipTheDialog() throws Exception {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_no).performClick();
        assertEquals(1, adsConst());
        idle(5100);
        follow(TapToStart.class);

        // Clearing the latest dialog makes the null check below see only dialogs from the second
        // launch.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        idle(5100);
        follow(TapToStart.class);
        assertEquals(1, adsConst());
    }

    private static ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Test
    public void offlineTheSplashWaitsThreeSeconds() throws Exception {
        // With no active network no consent dialog shows. Counting the 100 ms inside launch(), the
        // next screen is still absent at 2.9 s and present at 3.1 s.
        connectivity().setActiveNetworkInfo(null);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        idle(2800);
        assertNull(next());
        idle(200);
        follow(TapToStart.class);
    }

    /** A network still connecting counts as online for the splash, but the consent request fails on it. */
    @Test
    public void aFailedConsentRequestStillAsksAndGoesOn() throws Exception {
        connectivity().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent != null && consent.isShowing());
        consent.findViewById(R.id.lin_no).performClick();
        assertEquals(1, adsConst());
        idle(5100);
        follow(TapToStart.class);
    }

    @Test
    public void tapToStartOpensHomeWhoseTilesOpenTheirScreens() throws Exception {
        TapToStart start = open(TapToStart.class, null);
        start.findViewById(R.id.tap_to_start).performClick();
        New_Activity home = follow(New_Activity.class);
        // tiles and screens are parallel arrays: the tile at index i must start the screen at the
        // same index, so both arrays must change together.
        int[] tiles = {R.id.ll_image, R.id.ll_camera, R.id.ll_video, R.id.ll_shooting, R.id.ll_mygif};
        Class<?>[] screens = {GridList.class, SelfieMakerActivity.class, Select_Video_Activity.class,
                Select_Shooting_Activity.class, Video_GIF_Creation.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void privacyPolicyLoadsAndItsDialogsOpenAndClose() throws Exception {
        launch();
        // The privacy link sits in the consent dialog, so the policy screen is reached from a
        // first launch.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_privacy).performClick();
        Privacy_Policy_activity policy = follow(Privacy_Policy_activity.class);
        assertEquals("http://policy.example/", shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl());

        policy.findViewById(R.id.img_permission).performClick();
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        permission.findViewById(R.id.img_close).performClick();
        assertFalse(permission.isShowing());

        policy.findViewById(R.id.img_privacy).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.img_cancel).performClick();
        assertFalse(privacy.isShowing());
    }
}
