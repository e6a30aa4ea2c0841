package epic.gif.maker;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF89a: the logical screen takes the first frame's size, later frames of
 * another size are scaled to it, and each frame's colours are reduced to at most 256. Each call
 * returns false when the stream fails.
 */
public class AnimatedGifEncoder {

    /**
     * Loop count for the NETSCAPE2.0 block; 0 loops for ever.
     */
    public int repeat = 0;

    private int delay;
    private OutputStream out;
    private GifEncoder encoder;
    private int width, height;

    public boolean start(OutputStream os) {
        out = os;
        return true;
    }

    /**
     * Delay of each following frame in milliseconds; the file keeps it in hundredths.
     */
    public void setDelay(int ms) {
        delay = ms;
    }

    public boolean addFrame(Bitmap frame) {
        try {
            if (encoder == null) {
                width = frame.getWidth();
                height = frame.getHeight();
                encoder = new GifEncoder(out, width, height, repeat);
            }
            if (frame.getWidth() != width || frame.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            encoder.addImage(pixels, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        try {
            encoder.finishEncoding();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
