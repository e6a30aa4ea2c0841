/*
 * Mutable public holder for one video's id, name, two paths, bitmap and Uri.
 */
package epic.gif.maker;

import android.graphics.Bitmap;
import android.net.Uri;

public class VideoData {

    public long videoId;
    public String videoName;

    public String videoPath;
    public String thvideoPath;
    public Bitmap bmp;
    public Uri videouri;
}
