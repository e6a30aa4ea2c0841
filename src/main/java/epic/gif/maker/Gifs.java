package epic.gif.maker;

import java.io.Serializable;

/**
 * One GIF handed to DetailsActivity under MyConstant.BUNDLE_GIF_ITEM; a "file://" url is a saved file.
 */
public class Gifs implements Serializable {

    private final String url;

    public Gifs(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
