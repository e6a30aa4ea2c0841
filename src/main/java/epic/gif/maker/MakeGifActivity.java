/*
 * Turns the images whose paths are in New_Activity.pathArray into an animated GIF. loadImages
 * decodes one bitmap per path into bitmapArray, indexed like the paths, and into bitmapArrayfinal,
 * the selected frames, and then starts a looping preview. addBgThumbsToHs builds one tappable
 * thumbnail per path, tagged with that index, and tapping its corner badge takes the frame out of
 * or back into bitmapArrayfinal, with flgs recording which indexes are out. The seek bar sets
 * frameDelay, which paces both the preview and the encoder. The save button stops the preview,
 * encodes bitmapArrayfinal through MakeGif and opens DetailsActivity.
 */
package epic.gif.maker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class MakeGifActivity extends Activity {

	/**
	 * Static, so it outlives this activity and a new editor resumes the preview at the old index;
	 * frameStep wraps it to 0 if it is past the end of the new list.
	 */
	private static int frameIndex;
	/**
	 * One entry per path, indexed like the thumbnail tags, where true means the frame is
	 * deselected; all start false, matching every decoded frame being in bitmapArrayfinal after
	 * loading.
	 */
	boolean[] flgs;
	/**
	 * Every decoded bitmap in path order, including null for files that fail to decode, so index i
	 * always matches path i and thumbnail tag i.
	 */
	ArrayList<Bitmap> bitmapArray = new ArrayList<>();
	/**
	 * Frames that go into the preview and the GIF, in their current order; reselected frames are
	 * appended at the end.
	 */
	ArrayList<Bitmap> bitmapArrayfinal = new ArrayList<>();
	/**
	 * Read from pref_ads: 0 requests a generic banner, any other value a non-personalized one.
	 */
	int ads_const;
	SharedPreferences spref;
	TextView toolTitle,toolRightBtn;
	ImageView toolLeftBtn,gifView;
	Button back;
	Button save;
	/**
	 * Steers only the preview direction and which badge a reselected thumbnail gets; generateGIF
	 * always encodes in list order.
	 */
	boolean isReverse = false;
	
	CheckBox btnReverse;
	/**
	 * Extras that mark an ad request as non-personalized through the npa key.
	 */
	public Bundle getNonPersonalizedAdsBundle() {
	    Bundle extras = new Bundle();
	    extras.putString("npa", "1");
	    return extras;
	}
    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        // Colouring the status bar needs API 21; older devices keep the theme default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color3));
        }
    	setContentView(R.layout.edit_view_layout);
		layout = findViewById(R.id.adView);
		
		spref = getSharedPreferences("pref_ads", MODE_PRIVATE);

			ads_const=spref.getInt("ads_const", 0);
			// Banners load only when the global switch is on, and any exception while creating
			// them is caught so the editor still opens.
			if(Epic_const.isActive_adMob){
			try {
				if(ads_const==0){
			// Create an ad.
			AdView adView = new AdView(this);
			AdSize adSize = AdSize.SMART_BANNER;
			adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
			
			adView.setAdSize(adSize);
			layout.addView(adView);
			
			// Build a generic request and load it into the view.
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			
				}
				else{
					// Create an ad.
					AdView adView = new AdView(this);
					AdSize adSize = AdSize.SMART_BANNER;
					adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
					
					adView.setAdSize(adSize);
					layout.addView(adView);
					// Build a non-personalized request and load it into the view.
					AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class,getNonPersonalizedAdsBundle())
					.build();
					adView.loadAd(adRequest);
				}
			} catch (Exception e) {
				
			}
				}
        btnReverse=findViewById(R.id.edit_view_set_reverse_checkbox);
		
    	ll=findViewById(R.id.add_layout);
    	gifView=findViewById(R.id.imageView1);
        toolRightBtn=findViewById(R.id.toolRightBtn);
        toolLeftBtn=findViewById(R.id.toolLeftBtn);

        seekBar = findViewById(R.id.edit_view_set_frame_seek_bar);
		textView = findViewById(R.id.edit_view_set_frame_seek_bar_textview_02);
		seekBar.setMax(30);
		// Sized before either task runs, so thumbnail clicks can index it by tag.
		flgs=new boolean[New_Activity.pathArray.size()];
		(new loadImages()).execute();
		// Both tasks use execute(), which on the default serial executor runs loadImages to
		// completion before the thumbnails are built, so bitmapArray is full by the time a
		// thumbnail can be tapped.
		addBgTask = new addBgThumbsToHs();
		addBgTask.execute();
		
			// The first setProgress call in onWindowFocusChanged goes through this listener and
			// replaces the initial frameDelay.
			seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // screenWidth is the side of the square that generateGIF stretches small frames to.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        toolRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// generateGIF divides by the list size, so saving is refused when every frame is
				// deselected or none decoded.
				if(bitmapArrayfinal.size()>0){
					// Ends the preview thread's loop before encoding starts.
					stop=true;
					(new MakeGif()).execute();
				}
				else{
					Toast.makeText(getApplicationContext(), "Select at least one image", Toast.LENGTH_LONG).show();
				}
				

			}
		});

        toolLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MakeGifActivity.this.finish();
			}
		});
        
        btnReverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Flips the flag on every change instead of reading isChecked.
				if(isReverse)
					isReverse=false;
				else{
					isReverse=true;
				}
				
			}
		});
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Ends the preview thread's loop when the editor is left without saving.
    	stop=true;
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, so regaining focus resets the speed to 8 fps (frameDelay =
        // 1000/8 = 125 ms).
        seekBar.setProgress(8);
    }

    RelativeLayout layout;
    protected LinearLayout ll;
    private ProgressDialog pd;

    //===============================================================
    class loadImages extends AsyncTask<Void, Void, Void> {
    	int pos=0;
    	int iWidth=100;
        public loadImages(){}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                      
            // Non-cancelable, so the user waits until decoding finishes; onPostExecute dismisses
            // it.
            pd = new ProgressDialog( MakeGifActivity.this,R.style.myProgressDialog);
    		pd.setCancelable(false);
    		// KitKat and older get a plain message on a transparent window, while newer versions
    		// show the message in colour through Html.fromHtml.
    		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT){
    			pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    			pd.setMessage("Please wait...");
    		}
    		else{

    			
    			pd.setMessage(Html.fromHtml("<font color='#f45677'> Please wait... </font>"));
    		}
    		pd.show();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Pixel size used as both the width and the height target for subsampling.
            int targetSize = (int) getResources().getDimension(R.dimen.gif_view_size);
            
           
            		for(int i=0;i<New_Activity.pathArray.size();i++){
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the image bounds so inSampleSize can be chosen
                    // before any pixels are decoded; the second pass decodes the reduced bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(New_Activity.pathArray.get(i), options);
                    options.inSampleSize = BitmapUtils.calculateInSampleSize(options, targetSize, targetSize);
                    options.inJustDecodeBounds = false;
                    Bitmap bm = BitmapFactory.decodeFile(New_Activity.pathArray.get(i), options);
                    // Added even when null, so bitmapArray indexes stay aligned with pathArray.
                    bitmapArray.add(bm);
                    // The same Bitmap object goes into both lists, so the click listener's
                    // remove() finds it by reference. A file that can't be decoded stays out of the frames.
                    if (bm != null) bitmapArrayfinal.add(bm);}
        
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            
            pd.dismiss();
            
            // The preview starts only after every path has been decoded.
            MakeGifActivity.this.animateImages();
        }

    }
    /**
     * Builds one thumbnail row per path on a background thread and hands each row to the UI thread
     * to be attached to ll.
     */
    class addBgThumbsToHs extends AsyncTask<Void, Void, Void>{
   	 int pos=0;
   	 /**
   	  * Side of each thumbnail in pixels, a quarter of the display width.
   	  */
   	 int iWidth=0;
		@Override
		protected Void doInBackground(Void... params) {
			
			// An unreadable file gets an empty thumbnail; the loop goes on.
				Bitmap bmpSelector;
				Bitmap bmpDeSelector;
				// The badge bitmaps are decoded once and shared by every row.
				bmpSelector = BitmapFactory.decodeResource(getResources(),R.drawable.pic_select_02);
				 Bitmap bmpReSelectorreverse = BitmapFactory.decodeResource(getResources(),R.drawable.pic_select_01_re);
				 bmpDeSelector = BitmapFactory.decodeResource(getResources(),R.drawable.deselect_image);
				 Display display = MakeGifActivity.this.getWindowManager().getDefaultDisplay();
				 DisplayMetrics metrics = new DisplayMetrics();
					display.getMetrics(metrics);
					int width = display.getWidth();
					// For example, a 1080-pixel-wide display gives 270-pixel thumbnails and, in
					// run, a 67-pixel badge.
					iWidth=  width/ 4;
					
					for (String path : New_Activity.pathArray) {
						
						// Checked for each path, so a cancelled task stops adding rows.
						if(!(addBgTask.isCancelled())){
							final RelativeLayout row= new RelativeLayout(getApplicationContext());		
							row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
							row.setGravity(Gravity.CENTER);
							
							final ImageView thumb = new ImageView(getApplicationContext());
							final ImageView img=new ImageView(getApplicationContext());
							// Decodes the full file, then crops it around its centre and scales it
							// to an iWidth square.
							final Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), iWidth, iWidth);
							 // Views are attached on the UI thread, and posts run in order, so
							 // rows and their pos tags follow pathArray order.
							 runOnUiThread(new ThumbnailRowRunnable(thumb, img, bitmap, bmpSelector, row,bmpReSelectorreverse,bmpDeSelector));
						}		
					}
			return null;
		}
		
		/**
		 * Attaches one row: the thumbnail plus a small badge in its top-right corner that toggles
		 * the frame.
		 */
		class ThumbnailRowRunnable implements Runnable {
		
			private final RelativeLayout row;
			private final ImageView thumb,borderView;
			private final Bitmap thumbBitmap,borderBitmap,borderReverse,deselectBitmap;

			ThumbnailRowRunnable(final ImageView thumb,final ImageView borderView, final Bitmap thumbBitmap,final Bitmap borderBitmap, final RelativeLayout row,final Bitmap reverse,final Bitmap deselect) {
				this.thumb = thumb;
				this.borderView=borderView;
				this.thumbBitmap = thumbBitmap;
				this.borderBitmap=borderBitmap;
				this.row=row;
				this.borderReverse=reverse;
				this.deselectBitmap=deselect;
			}

			public void run() {
				thumb.setLayoutParams(new RelativeLayout.LayoutParams(iWidth, iWidth));
				borderView.setLayoutParams(new RelativeLayout.LayoutParams(iWidth, iWidth));
				// This replaces the full-size params just set on borderView with a badge a quarter
				// of iWidth square, pinned to the top-right corner.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(iWidth/4, iWidth/4);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				borderView .setLayoutParams(params);
				
				thumb.setScaleType(ImageView.ScaleType.FIT_XY);
				borderView.setScaleType(ImageView.ScaleType.FIT_XY);
				
				thumb.setImageBitmap(thumbBitmap);
				borderView.setImageBitmap(borderBitmap);
				// The right and top padding keep the picture clear of the badge corner.
				thumb.setPadding(0, 12, 12, 0);
				row.addView(thumb);
				row.addView(borderView);
				// pos is the outer task's counter and is advanced only here, on the UI thread, so
				// the tag equals this path's index in pathArray, bitmapArray and flgs.
				thumb.setTag(pos);
				borderView.setTag(pos);
				// Keeps the badge above the thumbnail so the badge receives the taps.
				borderView.bringToFront();
				borderView.setOnClickListener(new ThumbnailClickListener(borderReverse,borderView,borderBitmap,deselectBitmap));
				pos++;
				ll.addView(row);
				
			}
			
			/**
			 * Toggles one frame in or out of bitmapArrayfinal, keyed by the badge's tag.
			 */
			class ThumbnailClickListener implements View.OnClickListener{
				private final Bitmap borderReverse,borderBitmap,deselectBitmap;
				private final ImageView borderView;
				ThumbnailClickListener(final Bitmap reverse,final ImageView border,final Bitmap background,final Bitmap deselect) {
					this.borderReverse=reverse;
				this.borderView=border;
				this.borderBitmap=background;
				this.deselectBitmap=deselect;
				}
				@Override
				public void onClick(View view) {
					// flgs true means the frame is currently out, so this branch puts it back.
					if(flgs[Integer.parseInt(view.getTag().toString())])
					{
						flgs[Integer.parseInt(view.getTag().toString())]=false;
						// A frame that never decoded stays out even when reselected. A re-added
						// frame goes to the end: with A, B, C, dropping B and then adding it back
						// gives A, C, B.
						if(bitmapArray.get(Integer.parseInt(view.getTag().toString()))!=null)
						bitmapArrayfinal.add(bitmapArray.get(Integer.parseInt(view.getTag().toString())));
						// The badge drawn depends on the preview direction at the moment of the
						// tap.
						if(isReverse){
							if(borderReverse!=null)
							borderView.setImageBitmap(borderReverse);
						}
						else{
							if(borderBitmap!=null)
							borderView.setImageBitmap( borderBitmap);
						}
					}
					else{
					// Removes by reference; for a frame that never decoded this finds nothing,
					// since bitmapArrayfinal holds no nulls.
					bitmapArrayfinal.remove(bitmapArray.get(Integer.parseInt(view.getTag().toString())));
					flgs[Integer.parseInt(view.getTag().toString())]=true;
					borderView.setImageBitmap(deselectBitmap);
					}
				}
				
			}
			
		}
    }

    
    

    

    //===============================================================
    private Bitmap bmp;
    /**
     * Screen width in pixels, set in onCreate.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Milliseconds per frame, shared by the preview loop and the encoder; the seek bar listener
     * replaces it once progress is set.
     */
    int frameDelay=12;
  
    /**
     * Set to end the preview loop; the background thread reads it on each pass.
     */
    boolean stop=false;    
    int progressStep;
    int frameCounter;
    private SeekBar seekBar;
    private TextView textView;
    /**
     * Encodes the given frames, in list order, into an in-memory GIF and returns the stream; the
     * list must not be empty.
     */
    public ByteArrayOutputStream generateGIF(final ArrayList<Bitmap> arrayList){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(bos);
        encoder.repeat = 500;
        // frameDelay holds the milliseconds per frame set by the seek bar.
        encoder.setDelay(frameDelay);
        // Integer division, so 3 frames give 33 and more than 100 frames give 0; an empty list
        // would throw here.
        progressStep = 100 / arrayList.size();
        frameCounter = 0;
        for (; frameCounter < arrayList.size(); frameCounter++) {
            bmp = arrayList.get(frameCounter);
            
            // Frames no taller than the screen width are stretched to a screenWidth square without
            // filtering, so the aspect ratio is not kept: on a 1080-pixel screen a 500x400 frame
            // becomes 1080x1080. Taller frames are added at their own size.
            if(bmp.getHeight()<=screenWidth)
            	bmp=Bitmap.createScaledBitmap(bmp,screenWidth,screenWidth,false);
            encoder.addFrame(bmp);
        }
        encoder.finish();
		return bos;
		
	}
    
 // ANIMATING IMAGES==============================================
    void animateImages() {
        (new Thread(new AnimationRunnable())).start();
    }
    
    private Runnable frameAdvanceTask;

    /**
     * Background loop posting one frame step to the UI thread every frameDelay ms until stop is set.
     */
    class AnimationRunnable implements Runnable {

        @Override
        public void run() {
            // Runs on the UI thread, the same thread as the thumbnail clicks, so it never sees
            // bitmapArrayfinal in the middle of an edit.
            final Runnable frameStep = new Runnable() {
                @Override
                public void run() {
                    // Skips drawing while the list is empty or while the index is out of range
                    // after frames were removed.
                    if (frameIndex < bitmapArrayfinal.size() && bitmapArrayfinal.size() > 0) {
                        gifView.setImageBitmap(bitmapArrayfinal.get(frameIndex));
                       
                    }
                    System.gc();
                  if(isReverse)
                	  frameIndex--;
                  else {
                	  frameIndex++;
    				}
                    gifView.postDelayed(frameAdvanceTask, 25);
                    // Wraps in both directions: going forward past the last frame returns to 0,
                    // and going back below 0 jumps to the last frame, or to 0 when the list is
                    // empty. For example, with 3 frames in reverse, index 0 steps to -1 and
                    // becomes 2.
                    if (frameIndex >= bitmapArrayfinal.size()) {
                        frameIndex = 0;
                    }
                    else if(frameIndex<0)
                    	frameIndex=Math.max(bitmapArrayfinal.size()-1, 0);
                   
                }
               
                
            };

            while (!stop) {

                runOnUiThread(frameStep);
               
                   try {
					    // frameDelay is read again on each pass, so a seek bar change takes effect
					    // from the next frame.
					    Thread.sleep(frameDelay);
		        		
	        		} catch (InterruptedException e) {
		        		e.printStackTrace();
		    }
            }

        }
    }
    // GENERATING GIF =================================================

   
    public AsyncTask<Void, Void, Void> addBgTask;
    /**
     * Shows a progress dialog, encodes the selected frames off the UI thread, then saves the
     * result and opens it.
     */
    class MakeGif extends AsyncTask<Void, Void, Void> {

    	private SaveGif saveG;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog( MakeGifActivity.this,R.style.myProgressDialog);
    		pd.setCancelable(false);
    		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT){
    			pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    			pd.setMessage("Saving GIF...");
    		}
    		else{

    			
    			pd.setMessage(Html.fromHtml("<font color='#f45677'> Saving GIF... </font>"));
    		}
    		pd.show();
        
        }

        @Override
        protected Void doInBackground(final Void... params) {
        	// Encoding runs here, off the UI thread; saveIt is called later, in onPostExecute.
        	saveG = new SaveGif(MakeGifActivity.this, generateGIF(bitmapArrayfinal));
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            
            pd.dismiss();

            
            
            final Intent i = new Intent(MakeGifActivity.this,DetailsActivity.class);
            // saveIt's result only chooses the toast, and DetailsActivity opens either way.
            if(saveG.saveIt()){
                Toast.makeText(MakeGifActivity.this, "Gif saved", Toast.LENGTH_LONG).show();

            }else{
            	Toast.makeText(MakeGifActivity.this, "Error in saving", Toast.LENGTH_LONG).show();
            }
            // Clears the shared path list, so a later editor starts with no images.
            New_Activity.pathArray.clear();
        	
        	System.gc();
            // The result item is built from New_Activity.lastPath with a file scheme prefix.
            i.putExtra(MyConstant.BUNDLE_GIF_ITEM, new Gifs("file://" + New_Activity.lastPath));
            i.putExtra("isfrommain", true);
            // Clears activities above DetailsActivity if it is already in the task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }
   /**
    * Maps progress to a frame delay: frameDelay = 1000/progress, e.g. 30 gives 33 ms. 0 is raised
    * to 1 to avoid dividing by zero.
    */
   class SeekBarListener implements SeekBar.OnSeekBarChangeListener
	{
		/**
		 * Last clamped progress value, starting at 1 before any change.
		 */
		int progress=1;
	@Override
	public void onProgressChanged(final SeekBar seekbar, final int progress, final boolean fromUser)
		{
			this.progress=progress;
			if(this.progress==0)
			{
				this.progress=1;
			}
			frameDelay=1000/this.progress;
			// The label shows frames per second, not the delay.
			textView.setText(String.valueOf(this.progress));
			
	

	}
	@Override
	public void onStartTrackingTouch(final SeekBar seekBar){}
	@Override
	public void onStopTrackingTouch(final SeekBar seekBar)
	{
		
		
	}

	}
    		

	
    }
