/*
 * Lists the names of the device's image albums from MediaStore in a grid, with the album holding
 * the newest photo first. Tapping an album opens GridList with that album's position and name. It
 * also sets up the shared Universal Image Loader instance, with a weak memory cache, disc caching,
 * RGB_565 bitmaps and a 400 ms fade-in, before the grid adapter is attached. The back button
 * clears New_Activity.pathArray before finishing.
 */
package epic.gif.maker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import elluminati.gallery.adapter.AlbumAdapter;

import java.util.ArrayList;

/**
 * The Class Main Activity fetch all the image folders from gallery & lists them
 * so the images of one folder can be opened
 */
public class MultiPhotoSelectActivity extends Activity {

   
    /** The Gridview object to show all items. */
    private GridView gridView;
   
    TextView toolTitle;
    
    /**
     * Static handle to the library's singleton, reachable without an instance of this activity.
     */
    public static ImageLoader imgLoader;

    /** The bucket list. */
    public ArrayList<String> bucketList;
   
    /*
     *
     * Click listener for Each folder to preview all images of one folder
     */
    class AlbumClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent(MultiPhotoSelectActivity.this,
					GridList.class);

			// position is the grid index, and bucketName is the album name at that index in
			// bucketList.
			intent.putExtra("position", position);
			intent.putExtra("bucketName",
					bucketList.get(position));
			
			startActivity(intent);

		} 

	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
 
    }
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        
       bucketList = new ArrayList<String>();
        // initImageLoader runs here and again below, and both calls configure the same singleton.
        initImageLoader();
        
       
		Button toolLeftBtn=findViewById(R.id.toolLeftBtn);
     
        toolLeftBtn.setVisibility(View.VISIBLE);
        toolLeftBtn.setBackgroundResource(R.drawable.back_selector);
        toolLeftBtn.setOnClickListener(new BackClickListener());
        toolTitle=findViewById(R.id.toolTitle);
        toolTitle.setText("Select Albums");
        toolTitle.setTextColor(Color.WHITE);
		initImageLoader();
        getAlbumList();
        gridView = findViewById(R.id.gvVideoList);
       gridView.setAdapter(new AlbumAdapter(MultiPhotoSelectActivity.this, 0, bucketList));
        gridView
                .setOnItemClickListener(new AlbumClickListener());
        
        
    }
	
	 class BackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Discards any paths picked so far.
			New_Activity.pathArray.clear();
			MultiPhotoSelectActivity.this.finish();
		}
		    	
		    }
    
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)

                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
					.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)

                .displayer(new FadeInBitmapDisplayer(400)).build()).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    
    
    
    /**
     * Get the Name of all image folders present in sdcard & save it in an ArrayList
     */
    private void getAlbumList() {
        String[] projection = new String[] {
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA

        };
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorts the albums by the date of their newest photo, newest first.
        String BUCKET_ORDER_BY = "MAX(datetaken) DESC";
        Cursor cur=null;
         // The selection closes the bracket of the WHERE clause, so the query reads WHERE (1)
         // GROUP BY 1,(2). Rows are grouped by bucket id and name, giving one row per album, and
         // the MAX in the sort order works per group.
         cur = getContentResolver().query(uri, projection,
                "1) GROUP BY 1,(2", null, BUCKET_ORDER_BY);
           
        // With no images, bucketList stays empty and the grid is blank.
        if (cur.moveToFirst()) {
          
            int bucketColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdcolumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);

           do {
               cur.getInt(bucketIdcolumn);
               String bucketName = cur.getString(bucketColumn);
               bucketList.add(bucketName);
           } while(cur.moveToNext());
        }
        cur.close();
    }
}
