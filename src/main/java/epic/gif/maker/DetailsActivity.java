package epic.gif.maker;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DetailsActivity extends AppCompatActivity {

    /**
     * Set once in getDataFromIntent; initView, the share methods and download all read its URL.
     */
    private Gifs item;

    private boolean isOnline = true;

    private View.OnClickListener buttonClick;

    LinearLayout ll_back;
    LinearLayout ll_facebook;
    LinearLayout ll_home;
    LinearLayout ll_messenger;
    LinearLayout ll_more;
    LinearLayout ll_whatsapp;
    /**
     * Created in onCreate before the ad try block, so it is non-null in the click handlers even
     * when ads are switched off; with no ad unit set it simply never reports isLoaded().
     */
    InterstitialAd mInterstitialAd1;

    RelativeLayout layout;

    /**
     * Pending action for when the interstitial closes: 1 finishes this activity, 2 opens
     * New_Activity; 0 before any button is pressed, so nothing happens then.
     */
    int ad_code;
    /**
     * Read from the "pref_ads" preferences, default 0; 0 sends plain ad requests, any other value
     * adds the non-personalized extras bundle.
     */
    int ads_const;
    SharedPreferences spref;

    /**
     * The AdMob "npa" extra set to "1" asks for non-personalized ads; used only when ads_const is
     * non-zero.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Called once in onCreate and again after every close, so a fresh ad can be loaded by the next
     * button press; the handlers show it only when isLoaded() is true.
     */
    private void requestNewInterstitial() {
        if (ads_const == 0) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
            this.mInterstitialAd1.loadAd(adRequest);
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        this.mInterstitialAd1.loadAd(adRequest);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initActionBar();
        mInterstitialAd1 = new InterstitialAd(this);

        layout = findViewById(R.id.adView);
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        ads_const = spref.getInt("ads_const", 0);

        // With this switch off, no banner is added and the interstitial never gets an ad unit or
        // request, so every navigation button acts directly.
        if (Epic_const.isActive_adMob){
            try {
                if (ads_const == 0) {
                    AdView mAdView = new AdView(this);
                    AdSize adSize = AdSize.SMART_BANNER;
                    mAdView.setAdSize(adSize);
                    mAdView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(mAdView);
                    mAdView.loadAd(new AdRequest.Builder().build());
                } else {
                    AdView mAdView = new AdView(this);
                    AdSize adSize = AdSize.SMART_BANNER;
                    mAdView.setAdSize(adSize);
                    mAdView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
                    layout.addView(mAdView);
                    mAdView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build());
                }
                mInterstitialAd1.setAdUnitId(Epic_const.INTERSTITIAL_AD_PUB_ID);
                // The listener runs after the click handler has set ad_code, which is how it knows
                // where to go once the ad is dismissed.
                mInterstitialAd1.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        if (ad_code == 1) {
                            finish();
                        }
                        if (ad_code == 2) {
                            Intent myIntent = new Intent(DetailsActivity.this, New_Activity.class);
                            // An existing New_Activity is brought forward and the activities
                            // above it are closed.
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(myIntent);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int code) {
                        // Only the home action is carried out on a failed load; for ad_code 1
                        // nothing happens here.
                        super.onAdFailedToLoad(code);
                        if (ad_code == 2) {
                            Intent myIntent = new Intent(DetailsActivity.this, New_Activity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(myIntent);
                        }
                    }
                });

                requestNewInterstitial();
            } catch (Exception e) {
            }
        }

        // Must precede initView, which loads item's URL into the WebView and whose share handlers
        // read isOnline.
        getDataFromIntent();
        initView();
    }

    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow enabled in initActionBar().
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * The launching intent must carry a serialized Gifs under MyConstant.BUNDLE_GIF_ITEM. Missing
     * extras or a missing item throw here, before any view is set up.
     */
    private void getDataFromIntent() {
        this.item = (Gifs) getIntent().getExtras().getSerializable(MyConstant.BUNDLE_GIF_ITEM);
        if (this.item.getUrl().contains("file://")) {
            this.isOnline = false;
        } else {
            this.isOnline = true;
        }
    }

    private void initView() {
        ((WebView) findViewById(R.id.wv_original_gif)).loadUrl(this.item.getUrl());
        this.ll_facebook = findViewById(R.id.ll_facebook);
        this.ll_messenger = findViewById(R.id.ll_messenger);
        this.ll_more = findViewById(R.id.ll_more);
        this.ll_home = findViewById(R.id.ll_home);
        this.ll_whatsapp = findViewById(R.id.ll_whatsapp);
        this.ll_back = findViewById(R.id.ll_back);
        // Back and home follow the same pattern: record ad_code, then either show a loaded
        // interstitial, whose close does the action, or do the action at once.
        this.ll_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ad_code = 1;
                if (DetailsActivity.this.mInterstitialAd1 == null) {
                    DetailsActivity.this.finish();
                } else if (DetailsActivity.this.mInterstitialAd1.isLoaded()) {
                    DetailsActivity.this.mInterstitialAd1.show();
                } else {
                    DetailsActivity.this.finish();
                }
            }
        });
        // Facebook, Messenger and WhatsApp buttons each pass that app's package name and its
        // "install" message, shown if the app is missing.
        this.ll_facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DetailsActivity.this.isOnline) {
                    shareLinkByApp("com.facebook.katana", getResources().getString(R.string.facebook_install));
                    return;
                }
                shareFileByApp("com.facebook.katana", getResources().getString(R.string.facebook_install));
            }
        });
        this.ll_messenger.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DetailsActivity.this.isOnline) {
                    shareLinkByApp("com.facebook.orca", getResources().getString(R.string.messenger_install));
                    return;
                }
                shareFileByApp("com.facebook.orca", getResources().getString(R.string.messenger_install));
            }
        });
        this.ll_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ad_code = 2;
                if (DetailsActivity.this.mInterstitialAd1 == null) {
                    Intent myIntent = new Intent(DetailsActivity.this, New_Activity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DetailsActivity.this.startActivity(myIntent);
                } else if (DetailsActivity.this.mInterstitialAd1.isLoaded()) {
                    DetailsActivity.this.mInterstitialAd1.show();
                } else {
                    Intent myIntent2 = new Intent(DetailsActivity.this, New_Activity.class);
                    myIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DetailsActivity.this.startActivity(myIntent2);
                }
            }
        });
        this.ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DetailsActivity.this.isOnline) {
                    shareLinkByApp("com.whatsapp", getResources().getString(R.string.whatsapp_install));
                    return;
                }
                shareFileByApp("com.whatsapp", getResources().getString(R.string.whatsapp_install));
            }
        });
        this.ll_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DetailsActivity.this.isOnline) {
                    DetailsActivity.this.shareLinkByIntent();
                } else {
                    DetailsActivity.this.shareFileByIntent();
                }
            }
        });
    }

    /**
     * setPackage limits the send to one app; if it is not installed, startActivity throws
     * ActivityNotFoundException and the install toast is shown instead.
     */
    private void shareLinkByApp(String packageID, String toast) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.item.getUrl());
        shareIntent.setType("text/plain");
        shareIntent.setPackage(packageID);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * No package is set, so the chooser lists every app accepting text/plain.
     */
    private void shareLinkByIntent() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, this.item.getUrl());
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via) + "..."));
    }

    private void shareFileByApp(String packageID, String toast) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/gif");
        shareIntent.setPackage(packageID);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.item.getUrl().replace("file://", ""))));
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
        }
    }

    private void shareFileByIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.item.getUrl().replace("file://", ""))));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via) + "..."));
    }

    /**
     * Shows the interstitial when loaded, with ad_code 1 so its close calls finish(); otherwise
     * finishes directly.
     */
    public void onBackPressed() {
        super.onBackPressed();
        ad_code = 1;
        if (this.mInterstitialAd1 == null) {
            finish();
        } else if (this.mInterstitialAd1.isLoaded()) {
            this.mInterstitialAd1.show();
        } else {
            finish();
        }
    }

    /**
     * Passes the item's URL as the task's single parameter, read as aurl[0] in doInBackground.
     */
    private void download() {
        new Download().execute(this.item.getUrl());
    }

    /**
     * doInBackground writes the file and returns "OK" or null; onPostExecute dismisses the dialog,
     * asks the media scanner to index the file and shows a toast matching the result.
     */
    private class Download extends AsyncTask<String, String, String> {
        /**
         * Built when the task is constructed, which happens on the UI thread in download(), and
         * shown from onPreExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(DetailsActivity.this);
        private String outputPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setCancelable(true);
            this.dialog.setMessage(DetailsActivity.this.getResources().getString(R.string.download));
            this.dialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            String mUrl = aurl[0];
            // A new time-based name under MyConstant.APP_PATH is chosen for each download;
            // onPostExecute reuses it for the scan and the toast.
            this.outputPath = MyConstant.APP_PATH + File.separator + FileControl.createFileNameByTime("Video_GIF", ".gif");
            try {
                URL url = new URL(mUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // This is the server's declared size in bytes, or -1 when unknown. It is used only as
                // the divisor for the progress figure, which is left out without a size.
                int lengthOfFile = connection.getContentLength();
                // The bytes come from a separate stream opened on the URL; the connection above is
                // only used for the size.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(this.outputPath);
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    // total is a long, so 100 * total is computed in long arithmetic; e.g. 1024 of
                    // 2048 bytes gives 100 * 1024 / 2048 = 50.
                    total += count;
                    if (lengthOfFile > 0)
                    publishProgress("" + (int) (100 * total / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return "OK";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Progress arrives as the string built in doInBackground, so parseInt turns it back
            // into the percentage shown.
            this.dialog.setMessage(DetailsActivity.this.getResources().getString(R.string.download) + " " + Integer.parseInt(progress[0]) + " %");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            // Registers the new path with the media store so other apps can see it; the callback
            // only logs.
            MediaScannerConnection.scanFile(DetailsActivity.this, new String[]{this.outputPath}, null, new ScanCompletedLogger());
            if (result != null) {
                Toast.makeText(DetailsActivity.this, DetailsActivity.this.getResources().getString(R.string.download_complete) + ": " + this.outputPath, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(DetailsActivity.this, DetailsActivity.this.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
            }
        }

        class ScanCompletedLogger implements MediaScannerConnection.OnScanCompletedListener {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("myLog", "Finished scanning " + path + " New row: " + uri);
            }
        }
    }
}
