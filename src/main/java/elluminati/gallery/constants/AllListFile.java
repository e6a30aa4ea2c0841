package elluminati.gallery.constants;

/**
 * One image of the gallery grid: its name, content uri and file path, and whether it is picked.
 */
public class AllListFile {

    public boolean selector;

    private final String contentPath;
    private final String originalPath;

    public AllListFile(String name, String contentPath, String originalPath) {
        this.contentPath = contentPath;
        this.originalPath = originalPath;
    }

    public String getFile_Content_path() {
        return contentPath;
    }

    public String getFile_Original_path() {
        return originalPath;
    }
}
