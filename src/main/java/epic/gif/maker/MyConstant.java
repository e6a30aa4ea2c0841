/*
 * Shared constants: the external storage root, a Video_GIF folder under it, and the intent extra
 * key for a gif item.
 */
package epic.gif.maker;

import android.os.Environment;

import java.io.File;

public class MyConstant {

    public static final String ROOT_FILE_MANAGER = Environment.getExternalStorageDirectory().getPath();
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Video_GIF";
    public static final String BUNDLE_GIF_ITEM = "bundleGifItem";
    
}
