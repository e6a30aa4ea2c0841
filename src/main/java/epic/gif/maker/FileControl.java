package epic.gif.maker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileControl {

    /**
     * The prefix, the current date and time down to the millisecond, and the extension, e.g.
     * "Video_GIF_20260801_120000_123.gif".
     */
    public static String createFileNameByTime(String prefix, String extension) {
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + extension;
    }
}
