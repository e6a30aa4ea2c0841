/*
 * Backs the grid with a list of file paths shared with Video_GIF_Creation. Each cell is a WebView
 * showing the file through an HTML img tag at fixed dimensions. A touch release forwards the cell
 * position to the activity's callVideo. Removal drops the path and deletes the file on disk, and a
 * SparseBooleanArray keeps the set of selected positions.
 */
package epic.gif.maker;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class Video_GIF_Creation_Adapter extends ArrayAdapter<String> {

    Context myContext;
    List<String> DataList;
    LayoutInflater inflater;
    private SparseBooleanArray mSelectedItemsIds;
    private String[] filepath;
    int imageWidth, imageHeight;


    /**
     * The list is kept by reference, not copied; the cell sizes come from dimension resources in
     * pixels, truncated to int.
     */
    public Video_GIF_Creation_Adapter(Context c, int textViewResourceId, List<String> objects) {
        super(c, textViewResourceId, objects);

        mSelectedItemsIds = new SparseBooleanArray();
        myContext = c;
        this.DataList = objects;

        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from(myContext);

        imageWidth = (int) (this.myContext.getResources().getDimension(R.dimen.raw_webview_width));
        imageHeight = (int) (this.myContext.getResources().getDimension(R.dimen.raw_webview_height));

    }

    /**
     * Deleting the file on disk is what makes this removal permanent; the delete result is
     * ignored.
     */
    @Override
    public void remove(String object) {
        DataList.remove(object);

        File file = new File(object);
        file.delete();

        notifyDataSetChanged();
    }

    public List<String> getMyList() {
        return DataList;
    }


    /**
     * The holder caches view lookups for recycled rows, but the HTML is reloaded on every bind so
     * a reused cell shows its new path.
     */
    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        ViewHolder holder;

        if (row == null) {

            holder = new ViewHolder();
            row = inflater.inflate(R.layout.video_gif_creation_gridadpater, null);

            holder.myImg = row.findViewById(R.id.imgGif);
            holder.rl = row.findViewById(R.id.rll);

            row.setTag(holder);


        } else {
            holder = (ViewHolder) row.getTag();
        }

        final Display display = ((Activity) myContext).getWindowManager().getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final int width = display.getWidth();

        holder.myImg.setVerticalScrollBarEnabled(false);
        holder.myImg.setHorizontalScrollBarEnabled(false);
        // A fresh listener per bind keeps the captured position matching the row now shown.
        holder.myImg.setOnTouchListener(new PositionTouchListener(position));
        holder.myImg.loadDataWithBaseURL(null, "<html><head></head><body align=center>" + "<img src=\"file://" + DataList.get(position) + "\""
                + "  height=" + imageHeight + " width=" + imageWidth
                + "></body></html>", "text/html", "utf-8", null);

        return row;
    }

    private class ViewHolder {
        WebView myImg;
        TextView tvTitle;
        RelativeLayout rl;
    }

    class PositionTouchListener implements View.OnTouchListener {

        private final int position;

        PositionTouchListener(int position) {
            this.position = position;
        }

        /**
         * Acts only on ACTION_UP and returns false so the WebView still receives the event;
         * myContext must be a Video_GIF_Creation or the cast throws.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ((Video_GIF_Creation) myContext).callVideo(position);
            }
            return false;
        }

    }

    /**
     * An absent key reads as false, so an unselected position becomes selected and a selected one
     * is cleared.
     */
    public void toggleSelection(int position) {

        selectView(position, !mSelectedItemsIds.get(position));
    }


    // Remove selected selection
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    // Put or delete selected position into SparseBooleanArray
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }


    // Get total selected count
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    // Return all selected ids
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


}
