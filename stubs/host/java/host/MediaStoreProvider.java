// Stand-in for the host's media store, which Robolectric lacks: a provider for authority "media"
// that lists the image and video files under external storage in SQLite tables, answers the
// collection and single-item uris through SQLiteQueryBuilder, opens an item's file and scans a
// file into its content uri.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "webm", "mkv");
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT,"
            + " _size INTEGER, date_added INTEGER, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT)";

    /** One store for the process, as on a device; scan() keeps it in step with the files. */
    private static SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images " + COLUMNS);
            db.execSQL("CREATE TABLE video " + COLUMNS);
        }
        return true;
    }

    /**
     * Drops the rows of files that are gone, updates the others and adds the new files, so an item
     * keeps its id.
     */
    private void scan() {
        for (String table : new String[]{"images", "video"}) {
            Cursor rows = db.query(table, new String[]{"_data"}, null, null, null, null, null);
            while (rows.moveToNext()) {
                if (!new File(rows.getString(0)).exists()) {
                    db.delete(table, "_data = ?", new String[]{rows.getString(0)});
                }
            }
            rows.close();
        }
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (file.isDirectory()) {
                scan(file);
            } else if (IMAGES.contains(extension) || VIDEOS.contains(extension)) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("_display_name", name);
                values.put("_size", file.length());
                values.put("date_added", file.lastModified() / 1000);
                values.put("datetaken", file.lastModified());
                values.put("bucket_id", dir.getAbsolutePath().toLowerCase().hashCode());
                values.put("bucket_display_name", dir.getName());
                String table = IMAGES.contains(extension) ? "images" : "video";
                if (db.update(table, values, "_data = ?", new String[]{file.getAbsolutePath()}) == 0) {
                    db.insert(table, null, values);
                }
            }
        }
    }

    /**
     * content://media/external/images/media[/id] or content://media/external/video/media[/id].
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This stub rescans the whole external storage tree on every query, whereas a device's
        // media store is filled by its own scanner, so files a test writes show up at once.
        scan();
        List<String> segments = uri.getPathSegments();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(segments.get(1));
        if (segments.size() > 3) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{segments.get(3)});
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        } finally {
            cursor.close();
        }
    }

    /**
     * MediaStore.scanFile, through which Intent hands a file:// EXTRA_OUTPUT on as a content uri.
     */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        String table = VIDEOS.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase()) ? "video" : "images";
        scan();
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/" + table + "/media/"
                + DatabaseUtils.longForQuery(db, "SELECT _id FROM " + table + " WHERE _data = ?", new String[]{path})));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, whereas the device's media provider reports a MIME type for
        // its uris.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting, deleting and updating through the resolver throw in this stub, whereas the
        // device's media store supports them.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
