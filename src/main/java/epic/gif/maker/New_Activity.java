/*
 * Main menu screen: each of five tiles leads to a separate screen, and an interstitial ad may be
 * shown first. A tile click stores its target in ad_code, then shows a ready interstitial or
 * starts the target directly. When the ad closes or fails to load, the shared AdListener reads
 * ad_code and starts the matching screen. When Epic_const.isActive_adMob is set, onCreate also
 * fills the adView container with a banner and preloads the first interstitial. The stored
 * ads_const value decides whether each ad request carries the non-personalized extras.
 */
package epic.gif.maker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class New_Activity extends Activity {
	public static final int MEDIA_TYPE_VIDEO = 2;
	private FFmpeg ffmpeg;
	static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	private Uri fileUri;
	LinearLayout ll_image, ll_video, ll_camera, ll_mygif, ll_shooting;
	private String outputConvert;
	public static String lastPath;
	public static List<String> pathArray;
	SharedPreferences spref;
	/**
	 * Read from the "pref_ads" preferences: 0 sends plain ad requests, and any other value
	 * attaches the "npa" extras bundle.
	 */
	int ads_const;
	RelativeLayout layout;
	/**
	 * Written by a tile click just before show() and read later by the listener callbacks; it
	 * stays 0 until the first click.
	 */
	int ad_code;
	InterstitialAd mInterstitialAd1;

	/**
	 * AdMobAdapter reads "npa" = "1" in network extras as a request for non-personalized ads; a
	 * new Bundle is built on each call.
	 */
	public Bundle getNonPersonalizedAdsBundle() {
		Bundle extras = new Bundle();
		extras.putString("npa", "1");
		return extras;

	}

	/**
	 * Builds a request for the next interstitial, adding the non-personalized extras when
	 * ads_const is nonzero, and starts loading it; the result arrives later through the
	 * AdListener.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest;
		if (ads_const == 0) {
			adRequest = new AdRequest.Builder().addTestDevice(
					"SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
		} else {
			adRequest = new AdRequest.Builder()
					.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
					.addNetworkExtrasBundle(AdMobAdapter.class,
							getNonPersonalizedAdsBundle()).build();

		}
		// Loading is asynchronous, so isLoaded() stays false until it finishes and clicks before
		// then go straight to their screen.
		mInterstitialAd1.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor exists from API 21, and it only takes effect when the window draws the
		// system bar backgrounds and the status bar is not translucent.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.color2));
		}
		setContentView(R.layout.new_activity);

		spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
		// With no stored value the default 0 applies, so requests carry no "npa" extras.
		ads_const = spref.getInt("ads_const", 0);

		// Created even when ads are off; with no ad unit and no load it never reports isLoaded(),
		// so every click takes the direct branch.
		mInterstitialAd1 = new InterstitialAd(this);
		layout = findViewById(R.id.adView);

		if (Epic_const.isActive_adMob) {
			try {
				AdRequest adRequest;
				if (ads_const == 0) {
					final AdView adView = new AdView(this);
					AdSize adSize = AdSize.SMART_BANNER;
					adView.setAdSize(adSize);
					adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
					// The banner is added to the container before loading, so it appears in place
					// once the ad arrives.
					layout.addView(adView);
					adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);

				} else {
					final AdView adView = new AdView(this);
					AdSize adSize = AdSize.SMART_BANNER;
					adView.setAdSize(adSize);
					adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
					layout.addView(adView);
					adRequest = new AdRequest.Builder()
							.addNetworkExtrasBundle(AdMobAdapter.class,
									getNonPersonalizedAdsBundle()).build();
					adView.loadAd(adRequest);
				}
				// The ad unit must be set before the first loadAd call at the end of this block.
				mInterstitialAd1.setAdUnitId(Epic_const.INTERSTITIAL_AD_PUB_ID);
				// ad_code picks the screen to open once the ad is gone: 1 GridList, 2
				// SelfieMakerActivity, 3 Select_Video_Activity, 4 Select_Shooting_Activity, 5
				// Video_GIF_Creation. Any other value opens nothing.
				mInterstitialAd1.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						// A shown interstitial cannot be shown again, so a fresh one is requested
						// as soon as this one closes.
						requestNewInterstitial();
						if (ad_code == 1) {
							Intent i = new Intent(New_Activity.this,
									GridList.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
						if (ad_code == 2) {
							Intent i = new Intent(New_Activity.this,
									SelfieMakerActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
						if (ad_code == 3) {
							Intent i = new Intent(New_Activity.this,
									Select_Video_Activity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
						if (ad_code == 4) {
							Intent i = new Intent(New_Activity.this,
									Select_Shooting_Activity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
						if (ad_code == 5) {
							Intent i = new Intent(New_Activity.this,
									Video_GIF_Creation.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					}

					@Override
					public void onAdFailedToLoad(int errorcode) {
						// This fires for any failed request, including the preload in onCreate;
						// ad_code is still 0 then, so no screen opens.
						super.onAdFailedToLoad(errorcode);

						if (ad_code == 1) {
							Intent i = new Intent(New_Activity.this,
									GridList.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
						if (ad_code == 2) {
							Intent i = new Intent(New_Activity.this,
									SelfieMakerActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
						if (ad_code == 3) {
							Intent i = new Intent(New_Activity.this,
									Select_Video_Activity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
						if (ad_code == 4) {
							Intent i = new Intent(New_Activity.this,
									Select_Shooting_Activity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
						if (ad_code == 5) {
							Intent i = new Intent(New_Activity.this,
									Video_GIF_Creation.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					}

				});
				// Preloads an ad so one may be ready by the time a tile is tapped.
				requestNewInterstitial();

			} catch (Exception e) {
			}

		}
		// A new empty list replaces the static one each time this screen is created; anything
		// still holding the old list keeps its contents.
		pathArray = new ArrayList<String>();
		ll_image = findViewById(R.id.ll_image);
		ll_video = findViewById(R.id.ll_video);
		ll_camera = findViewById(R.id.ll_camera);
		ll_shooting = findViewById(R.id.ll_shooting);
		ll_mygif = findViewById(R.id.ll_mygif);

		ll_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Set before showing the ad because the target screen is started later from
				// onAdClosed, not from here.
				ad_code = 1;
				if (mInterstitialAd1 == null) {
					Intent i = new Intent(New_Activity.this, GridList.class);
					// CLEAR_TOP removes any activities above an existing instance of the target in
					// the task rather than stacking a second one.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else if (mInterstitialAd1.isLoaded()) {
					mInterstitialAd1.show();
				} else {
					Intent i = new Intent(New_Activity.this, GridList.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		});

		ll_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ad_code = 2;
				if (mInterstitialAd1 == null) {
					Intent i = new Intent(New_Activity.this,
							SelfieMakerActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else if (mInterstitialAd1.isLoaded()) {
					mInterstitialAd1.show();
				} else {
					Intent i = new Intent(New_Activity.this,
							SelfieMakerActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		});

		ll_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad_code = 3;
				if (mInterstitialAd1 == null) {
					Intent i = new Intent(New_Activity.this,
							Select_Video_Activity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else if (mInterstitialAd1.isLoaded()) {
					mInterstitialAd1.show();
				} else {
					Intent i = new Intent(New_Activity.this,
							Select_Video_Activity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		});
		ll_mygif.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ad_code = 5;
				if (mInterstitialAd1 == null) {
					Intent i = new Intent(New_Activity.this,
							Video_GIF_Creation.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else if (mInterstitialAd1.isLoaded()) {
					mInterstitialAd1.show();
				} else {
					Intent i = new Intent(New_Activity.this,
							Video_GIF_Creation.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}

			}
		});
		ll_shooting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ad_code = 4;
				if (mInterstitialAd1 == null) {
					Intent i = new Intent(New_Activity.this,
							Select_Shooting_Activity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else if (mInterstitialAd1.isLoaded()) {
					mInterstitialAd1.show();
				} else {
					Intent i = new Intent(New_Activity.this,
							Select_Shooting_Activity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		});

	}

}
