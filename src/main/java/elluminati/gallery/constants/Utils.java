/*
 * Reads the display width in pixels from the system-wide display metrics.
 */
package elluminati.gallery.constants;

import android.content.res.Resources;

public class Utils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
