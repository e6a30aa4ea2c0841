package epic.gif.maker;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes an encoded GIF into the Video_GIF folder under a time-based name.
 */
public class SaveGif {

    private final ByteArrayOutputStream gif;

    public SaveGif(Context context, ByteArrayOutputStream gif) {
        this.gif = gif;
    }

    /**
     * On success New_Activity.lastPath names the new file; false when the folder or file can't be
     * written.
     */
    public boolean saveIt() {
        File folder = new File(MyConstant.APP_PATH);
        folder.mkdirs();
        File file = new File(folder, FileControl.createFileNameByTime("Video_GIF", ".gif"));
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                gif.writeTo(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        New_Activity.lastPath = file.getAbsolutePath();
        return true;
    }
}
