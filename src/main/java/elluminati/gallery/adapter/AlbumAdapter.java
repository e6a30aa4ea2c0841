package elluminati.gallery.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each album name in a one-line row. textViewResourceId 0 means the whole row is the
 * TextView.
 */
public class AlbumAdapter extends ArrayAdapter<String> {

    public AlbumAdapter(Context context, int textViewResourceId, List<String> albums) {
        super(context, android.R.layout.simple_list_item_1, textViewResourceId, albums);
    }
}
