/*
 * Shows the GIF files found in a Video_GIF folder on external storage as a grid, with AdMob banner
 * and interstitial ads, and opens a details screen for the tapped file. onCreate scans the folder
 * into myList and hands that same list to the adapter, whose touch listener calls back into
 * callVideo with a row position. ads_const, read from preferences, picks personalized or
 * non-personalized ad requests. ad_code is set by onBackPressed, so closing the interstitial then
 * finishes the screen. onDestroy wipes the app cache directory.
 */
package epic.gif.maker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class Video_GIF_Creation extends Activity {

	GridView grid;

	ListView listView;

	Video_GIF_Creation_Adapter adapter;
	File file;

	private String[] FilePathStrings;
	private String[] FileNameStrings;
	private File[] listFile;

	List<String> myList;

	TextView appname;
	RelativeLayout relback, relnav;

	RelativeLayout layout;

	private InterstitialAd interstitial;

	InterstitialAd mInterstitialAd1;



	SharedPreferences ad_pref;

	String ad_type;
	SharedPreferences spref;

	String ad_1,ad_2,auto_mode;
	int ad_code,ads_const;



	/**
	 * Returns the "npa" = "1" network extra that makes AdMob serve non-personalized ads; it is
	 * attached only when ads_const is nonzero.
	 */
	public Bundle getNonPersonalizedAdsBundle() {

		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		return extras;
	}


	/**
	 * Uses a plain request when ads_const is 0 and otherwise adds the non-personalized extras. It
	 * runs at creation and again after every interstitial close, so one ad is usually preloaded.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest;
		if (ads_const == 0){
			adRequest = new AdRequest.Builder()
					.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
					.build();
		}
		else{
			adRequest = new AdRequest.Builder()
					.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
					.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
					.build();
		}
		mInterstitialAd1.loadAd(adRequest);

	}


	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor exists only from API 21, hence the Lollipop guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(this.getResources().getColor(R.color.color3));
		}

		setContentView(R.layout.video_gif_creation);

		layout = findViewById(R.id.adView);


		// Created even when AdMob is inactive; with no ad unit and no load it never reports
		// loaded, so back press then finishes at once.
		mInterstitialAd1 = new InterstitialAd(this);

		spref=getSharedPreferences("pref_ads",MODE_PRIVATE);

		// A missing key yields 0, which means personalized requests.
		ads_const=spref.getInt("ads_const",0);

		if(Epic_const.isActive_adMob){

			try{

				mInterstitialAd1.setAdUnitId(Epic_const.INTERSTITIAL_AD_PUB_ID);
				// Preloads the next ad, then finishes only if the close followed a back press
				// (ad_code 1), so leaving waits until the ad is dismissed.
				mInterstitialAd1.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						requestNewInterstitial();
						if (ad_code==1){
							finish();
						}
					}


				});

				requestNewInterstitial();


				AdView adView;
				if (ads_const == 0) {
					adView = new AdView(this);
					AdSize adSize = AdSize.SMART_BANNER;
					adView.setAdSize(adSize);
					adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
					layout.addView(adView);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);

				}
				else {
					adView = new AdView(this);
					AdSize adSize = AdSize.SMART_BANNER;
					adView.setAdSize(adSize);
					adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
					layout.addView(adView);
					AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
					adView.loadAd(adRequest);

				}
			}catch (Exception e){}
		}


		LinearLayout ll_back=findViewById(R.id.ll_back);
		// The same list instance goes to the adapter, so removals there change what callVideo
		// indexes.
		myList = new ArrayList<String>();
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// When storage is unmounted, file stays null and the scan below is skipped, leaving an
		// empty grid.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))

		{
			Toast.makeText(Video_GIF_Creation.this, "Error! No SDCARD Found!",
					Toast.LENGTH_LONG).show();
		} else {

			file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Video_GIF");
			// Creates the folder on first run; the result is ignored and the isDirectory check
			// below covers failure.
			file.mkdirs();
		}

		if (file != null && file.isDirectory()) {

			listFile = file.listFiles(new FilenameFilter()
			{
				public boolean accept(File file, String name)
				{
					// This is a substring match, so a name like "a.gif.bak" also passes.
					return name.contains(".gif");
				}
			});

			FilePathStrings = new String[listFile.length];
			for (int i=0; i<listFile.length; i++)
			{
				FilePathStrings[i] = listFile[i].getAbsolutePath();

				myList.add(listFile[i].getAbsolutePath());

			}

		}



		grid = findViewById(R.id.gridview);
		adapter = new Video_GIF_Creation_Adapter(this,R.layout.video_gif_creation_gridadpater,myList);
		adapter.notifyDataSetChanged();
		grid.setAdapter(adapter);

		grid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);




	}

	public void callVideo(int position){

		Intent i=new Intent(Video_GIF_Creation.this,DetailsActivity.class);
		i.putExtra(MyConstant.BUNDLE_GIF_ITEM,new Gifs("file://"+myList.get(position)));
		i.putExtra("position", position);
		i.putExtra("isfrommain", false);

		startActivity(i);


	}

	/**
	 * Same scan pattern as onCreate but over PhotoGrid_CD and ".png" names; it appends without
	 * clearing myList, so a second call adds each path twice.
	 */
	public void getfile(){

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))

		{
			Toast.makeText(Video_GIF_Creation.this, "Error! No SDCARD Found!",
					Toast.LENGTH_LONG).show();
		} else {

			file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "PhotoGrid_CD");
			file.mkdirs();
		}

		if (file != null && file.isDirectory()) {

			listFile = file.listFiles(new FilenameFilter()
			{
				public boolean accept(File file, String name)
				{
					return name.contains(".png");
				}
			});

			FilePathStrings = new String[listFile.length];
			for (int i=0; i<listFile.length; i++)
			{
				FilePathStrings[i] = listFile[i].getAbsolutePath();

				myList.add(listFile[i].getAbsolutePath());

			}

		}


	}

	/**
	 * Setting ad_code first means a shown interstitial finishes the activity in onAdClosed; if
	 * none is loaded it finishes now.
	 */
	@Override
	public void onBackPressed() {

		ad_code=1;

		if(mInterstitialAd1==null){

			finish();
		}
		else{

			if (mInterstitialAd1.isLoaded()) {
				mInterstitialAd1.show();

			} else {
				finish();

			}
		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try
		{
			trimCache(this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Queries the active network but always reports offline
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		cm.getActiveNetworkInfo();
		return false;
	}

	/**
	 * Deletes the whole cache directory, itself included, ignoring any exception.
	 */
	public static void trimCache(Context context)
	{
		try
		{
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory())
			{
				deleteDir(dir);
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Recurses depth first because File.delete fails on a non-empty directory: for cache/a/b.txt
	 * it deletes b.txt, then a, then cache. It stops at the first failed child and returns false;
	 * a plain file skips the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir)
	{
		if (dir != null && dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success)
				{
					return false;
				}
			}
		}
		return dir.delete();
	}


}
