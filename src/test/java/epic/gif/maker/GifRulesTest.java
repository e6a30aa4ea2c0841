/*
 * Checks the GIF pieces without opening screens. Frames are encoded into memory, written under
 * storage and read back through readGif. The sample-size helper is called with bounds set by hand.
 * Saving is checked once with a writable folder and once with a plain file standing where the
 * folder should be.
 */
package epic.gif.maker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GifRulesTest extends AppHost {

    private static Bitmap frame(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static Gif encode(int delay, int repeat, Bitmap... frames) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(bytes);
        // Set after start but before the first addFrame, which is where the encoder reads it.
        encoder.repeat = repeat;
        encoder.setDelay(delay);
        for (Bitmap frame : frames) {
            encoder.addFrame(frame);
        }
        encoder.finish();
        // Written out because readGif reads from a file.
        File file = new File(STORAGE, "test.gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return readGif(file);
    }

    @Test
    public void encoderWritesEveryFrameWithItsDelayTheLoopAndTheColours() throws IOException {
        Gif gif = encode(120, 0, frame(50, 40, Color.RED), frame(50, 40, Color.GREEN), frame(50, 40, Color.BLUE));
        assertEquals(50, gif.width);
        assertEquals(40, gif.height);
        // 120 ms stored in hundredths gives 12 for each frame.
        assertEquals(Arrays.asList(12, 12, 12), gif.delays);
        assertEquals(0, gif.loop);
        assertColour(Color.RED, gif.colours.get(0));
        assertColour(Color.GREEN, gif.colours.get(1));
        assertColour(Color.BLUE, gif.colours.get(2));
    }

    @Test
    public void encoderScalesLaterFramesToTheFirstAndReducesManyColours() throws IOException {
        Bitmap gradient = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                gradient.setPixel(x, y, Color.rgb(x * 4, y * 4, 128));
            }
        }
        Gif gif = encode(40, 3, gradient, frame(20, 10, Color.YELLOW));
        assertEquals(64, gif.width);
        assertEquals(64, gif.height);
        assertEquals(3, gif.loop);
        // The gradient's centre pixel at (32, 32) is rgb(128, 128, 128) and must survive the
        // reduction to 256 colours within tolerance.
        assertColour(Color.rgb(128, 128, 128), gif.colours.get(0));
        // The 20x10 yellow frame is scaled up to the first frame's 64x64.
        assertColour(Color.YELLOW, gif.colours.get(1));
    }

    @Test
    public void sampleSizeIsThePowerOfTwoThatKeepsTheRequestedSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // For 4000x3000 at 300x300, 3000/16 = 187 is below 300, so the loop stops at 8. A width of
        // 1000 stops at 4 because 4000/8 = 500. A 200x200 source is already smaller than the
        // request, so it gets 1.
        assertEquals(8, BitmapUtils.calculateInSampleSize(options, 300, 300));
        assertEquals(4, BitmapUtils.calculateInSampleSize(options, 1000, 300));
        options.outWidth = 200;
        options.outHeight = 200;
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 300, 300));
    }

    @Test
    public void saveWritesIntoVideoGifAndFailsWhenItCannot() throws IOException {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        gif.write(new byte[]{'G', 'I', 'F'});
        // SaveGif never reads the context, so null is enough.
        assertTrue(new SaveGif(null, gif).saveIt());
        File saved = new File(New_Activity.lastPath);
        assertEquals(MyConstant.APP_PATH, saved.getParent());
        assertTrue(saved.getName().matches("Video_GIF_\\d{8}_\\d{6}_\\d{3}\\.gif"));
        assertEquals(3, saved.length());

        delete(new File(MyConstant.APP_PATH));
        // A plain file where the folder should be makes the FileOutputStream fail, so saveIt
        // returns false and lastPath keeps the earlier file.
        assertTrue(new File(MyConstant.APP_PATH).createNewFile());
        assertFalse(new SaveGif(null, gif).saveIt());
        assertEquals(saved.getPath(), New_Activity.lastPath);
    }
}
