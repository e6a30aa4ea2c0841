/*
 * Each test starts with mountStorage, which wipes and remounts the shared storage folder and
 * installs MediaStoreProvider. open drives an activity through its start, gives it focus and lets
 * the looper run. follow takes the intent the app started last and opens it the same way. The
 * remaining helpers create JPEG pictures and ffmpeg clips under storage, and read colours or GIF
 * structure back for assertions.
 */
package epic.gif.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import host.CameraShadow;
import host.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.w3c.dom.NodeList;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests: one storage root that stays put as on a device (MyConstant reads
 * it once), mounted, with the media store and camera stand-ins; a main looper that runs with real
 * time for background work; screens opened as the system would open the intents the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraShadow.class)
public abstract class AppHost {

    /**
     * Static and created once, so every test uses the same folder; mountStorage empties it rather
     * than making a new one.
     */
    static final File STORAGE = createStorage();

    private final List<MakeGifActivity> editors = new ArrayList<>();

    private static File createStorage() {
        try {
            return Files.createTempDirectory("storage").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void mountStorage() {
        // Deleted and recreated so that files left by the previous test, such as saved GIFs or
        // slot pictures, don't carry over.
        delete(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under the authority "media", so the app's media store queries are answered by
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** The editor's preview thread ends on save or when the editor is destroyed, which the tests don't do. */
    @After
    public void stopEditors() {
        for (MakeGifActivity editor : editors) {
            // Only sets the flag that each editor's preview thread checks; JUnit builds a fresh
            // instance per test, so the list holds only this test's editors.
            editor.stop = true;
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children go first because a folder must be empty before File.delete can remove it.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    static void idle(long ms) throws InterruptedException {
        // Advances the main looper in 50 ms steps, sleeping 2 ms between them so background
        // threads get real time to post results; idle(120) runs three steps, 150 ms of looper
        // time.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls with 100 ms idles until the condition holds or 60 seconds of wall time pass; the
        // final assert then reports a timeout.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Intent next() {
        // Each call removes the intent from the started-activity queue, so two follows consume two
        // starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setup drives the activity through creation to resumed and visible; window focus is then
        // given as a device would after showing it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controller.windowFocusChanged(true);
        // Editors are tracked so that stopEditors can end their preview threads after the test.
        if (controller.get() instanceof MakeGifActivity) {
            editors.add((MakeGifActivity) controller.get());
        }
        idle(200);
        return controller.get();
    }

    /** Opens the screen that the app started last; fails unless it is the expected one. */
    <T extends Activity> T follow(Class<T> screen) throws InterruptedException {
        Intent intent = next();
        assertNotNull("nothing started", intent);
        // The assert message is the started class name, so a wrong screen is named in the failure.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        return open(screen, intent);
    }

    New_Activity home() throws InterruptedException {
        return open(New_Activity.class, null);
    }

    /**
     * Writes a 400x300 JPEG of one colour at the given path under storage.
     */
    static File picture(String path, int colour) throws IOException {
        File file = new File(STORAGE, path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static File video(String path, String colour, int seconds) throws Exception {
        File file = new File(STORAGE, path);
        file.getParentFile().mkdirs();
        // Needs an ffmpeg binary on the test machine's PATH; the lavfi color source gives a
        // 160x120 clip of one colour lasting the given seconds.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=c=" + colour + ":s=160x120:d=" + seconds, "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        // A non-zero exit code from ffmpeg fails the test.
        assertTrue(ffmpeg.waitFor() == 0);
        return file;
    }

    static int centre(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // The centre pixel, e.g. (200, 150) for a 400x300 picture.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void assertColour(int expected, int actual) {
        // JPEG compression and GIF colour reduction shift values, so each channel may differ by up
        // to 39.
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /** A GIF as read back by the JDK's decoder. */
    static class Gif {
        /**
         * loop stays -1 when no application extension is found, so a missing loop block is told
         * apart from loop 0.
         */
        int width, height, loop = -1;
        List<Integer> delays = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
    }

    static Gif readGif(File file) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(file));
        Gif gif = new Gif();
        IIOMetadataNode screen = (IIOMetadataNode) ((IIOMetadataNode) reader.getStreamMetadata()
                .getAsTree("javax_imageio_gif_stream_1.0")).getElementsByTagName("LogicalScreenDescriptor").item(0);
        gif.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
        gif.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
        for (int i = 0; i < reader.getNumImages(true); i++) {
            BufferedImage frame = reader.read(i);
            gif.colours.add(frame.getRGB(frame.getWidth() / 2, frame.getHeight() / 2));
            IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            // delayTime is in hundredths of a second, so a 120 ms frame reads back as 12.
            gif.delays.add(Integer.parseInt(((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0))
                    .getAttribute("delayTime")));
            NodeList apps = tree.getElementsByTagName("ApplicationExtension");
            for (int a = 0; a < apps.getLength(); a++) {
                byte[] data = (byte[]) ((IIOMetadataNode) apps.item(a)).getUserObject();
                // NETSCAPE2.0 data: byte 0 is the sub-block id and bytes 1 and 2 hold the loop
                // count low byte first, so bytes 3 and 0 give 3.
                gif.loop = (data[1] & 0xFF) | (data[2] & 0xFF) << 8;
            }
        }
        return gif;
    }
}
