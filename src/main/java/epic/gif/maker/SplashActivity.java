/*
 * Shows a splash screen with a white-tinted spinner, optionally asks for ad consent, asks the App
 * object for an interstitial, and after a delay opens TapToStart. On the first online launch the
 * consent SDK decides whether a custom dialog must ask; the answer is saved as ads_const in the
 * "pref_ads" preferences. Later launches read ads_const to choose requestNewInterstitial (0) or
 * requestNewInterstitialES (1). TapToStart opens either straight from a delayed task or, when an
 * interstitial is shown, from its onAdClosed or onAdFailedToLoad callback. Online routes wait
 * SPLASH_DISPLAY_LENGTH ms and offline routes wait 3000 ms.
 */
package epic.gif.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;

/**
 * The activity keeps nothing across launches except what it writes through PrefManager and the
 * "pref_ads" preferences.
 */
public class SplashActivity extends Activity {

    ProgressBar progressBar;
    /**
     * Milliseconds the online routes wait before checking for a loaded interstitial; offline
     * routes use a literal 3000 instead. With 5000, an online splash stays at least five seconds
     * before the ad or TapToStart appears.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;
    /**
     * Holds the first-launch flag: onCreate reads it to decide whether to run the consent check,
     * and each navigation step sets it to false.
     */
    private PrefManager prefManager;

    /**
     * Set to this activity in onCreate so the nested anonymous listeners can build Intents without
     * qualifying the outer class.
     */
    private Context mContext;


    /**
     * Editor over spref, created once in onCreate and reused by the consent branches and dialog
     * buttons to write ads_const.
     */
    SharedPreferences.Editor editor;
    SharedPreferences spref;

    /**
     * Stored consent choice read at startup: 0 when the user agreed or is outside the EEA, 1 after
     * the dialog's no option. A missing key reads as 0. Only the non-first-launch branch reads it.
     */
    int ads_const;

    /**
     * Application object cast to App; it holds the interstitial (mInterstitialAd) that the delayed
     * tasks show after this activity has called finish().
     */
    private App admobApp;

    /**
     * Sets up the window and views, then takes one of four routes: offline, first launch with
     * consent check, later launch with ads_const 0, or later launch with any other value. Each
     * route schedules a delayed step that leads to TapToStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout draw behind the status bar on LOLLIPOP and newer; older versions keep
        // the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.splashactivity);

        // Private preference file holding ads_const; the value written here is read back on the
        // next launch.
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        editor = spref.edit();

        mContext = this;

        prefManager = new PrefManager(this);

        admobApp = (App) getApplication();

        // Runs before any branch, so it happens on every launch, online or offline.
        admobApp.createWallAd();

        ads_const = spref.getInt("ads_const", 0);

        progressBar = findViewById(R.id.progressBar);
        // MULTIPLY sets each channel to the drawable's colour times the filter colour, so full
        // white (1.0 per channel) leaves the spinner's colours as drawn.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);


        // Offline launches skip the consent check and the ad request and go to the 3000 ms branch
        // at the end.
        if (isOnline()) {
            // The consent check runs only while PrefManager still reports a first launch; the flag
            // is cleared when a delayed step opens TapToStart.
            if (prefManager.isFirstTimeLaunch()) {

                // The SDK answers asynchronously in one of the two listener methods below. Nothing
                // else is scheduled until then, so the splash only shows the spinner meanwhile.
                ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
                String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.


                        if (ConsentInformation.getInstance(getBaseContext())
                                .isRequestLocationInEeaOrUnknown()) {
                            // For the EEA or an unknown location the custom dialog decides
                            // ads_const, and its buttons schedule the navigation.
                            showConsentDialog();
                        } else {

                            // Outside the EEA the choice is saved as 0 without asking, so later
                            // launches take the requestNewInterstitial branch. apply() writes in
                            // the background, while the dialog buttons use commit(), which writes
                            // before returning.
                            editor.putInt("ads_const", 0);
                            editor.apply();


                            admobApp.requestNewInterstitial();
                            progressBar.setVisibility(View.VISIBLE);
                            // Connectivity is checked again because the asynchronous consent
                            // request may finish after the network state has changed.
                            if (isOnline()) {
                                // After SPLASH_DISPLAY_LENGTH ms the task finishes this activity.
                                // It then shows the interstitial and navigates from the ad's
                                // callbacks, or navigates at once.
                                new Handler().postDelayed(new Runnable() {


                                    @Override
                                    public void run() {

                                        // finish() runs before the ad decision, so the splash is
                                        // already closing when the interstitial or TapToStart
                                        // appears; the later finish() calls repeat it.
                                        finish();

                                        // Both must hold: App reports a loaded interstitial, and
                                        // the Epic_const.isActive_adMob switch is on. Otherwise
                                        // the else branch navigates immediately.
                                        if (admobApp.isAdLoaded() && Epic_const.isActive_adMob) {
                                            admobApp.displayLoadedAd();
                                            // setAdListener replaces the interstitial's previous
                                            // listener, so closing the ad or a reported failure
                                            // now drives navigation from this activity's context.
                                            admobApp.mInterstitialAd.setAdListener(new AdListener() {
                                                @Override
                                                public void onAdClosed() {
                                                    // Both arms start TapToStart, set the first-launch
                                                    // flag to false and finish, so the result is the
                                                    // same whatever the flag held.
                                                    if (!prefManager.isFirstTimeLaunch()) {
                                                        Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                        startActivity(mainIntent);

                                                        prefManager.setFirstTimeLaunch(false);

                                                        finish();

                                                    } else {
                                                        Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                        startActivity(mainIntent);

                                                        prefManager.setFirstTimeLaunch(false);
                                                        finish();

                                                    }
                                                }

                                                @Override
                                                public void onAdFailedToLoad(int i) {
                                                    super.onAdFailedToLoad(i);


                                                    if (!prefManager.isFirstTimeLaunch()) {
                                                        Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                        startActivity(mainIntent);

                                                        prefManager.setFirstTimeLaunch(false);

                                                        finish();

                                                    } else {
                                                        Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                        startActivity(mainIntent);

                                                        prefManager.setFirstTimeLaunch(false);
                                                        finish();

                                                    }
                                                }
                                            });
                                        } else {

                                            // With no loaded ad, or with ads switched off,
                                            // navigation happens right inside the delayed task.
                                            if (!prefManager.isFirstTimeLaunch()) {
                                                Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                startActivity(mainIntent);

                                                prefManager.setFirstTimeLaunch(false);

                                                finish();

                                            } else {
                                                Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                startActivity(mainIntent);

                                                prefManager.setFirstTimeLaunch(false);
                                                finish();

                                            }
                                        }
                                    }
                                }, SPLASH_DISPLAY_LENGTH);


                            } else {

                                // Offline once the consent answer arrives: no ad is shown, and
                                // TapToStart opens after a fixed 3000 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent i;
                                        if (!prefManager.isFirstTimeLaunch()) {
                                            i = new Intent(SplashActivity.this, TapToStart.class);
                                            startActivity(i);
                                            prefManager.setFirstTimeLaunch(false);
                                            finish();

                                        } else {

                                            i = new Intent(SplashActivity.this, TapToStart.class);
                                            startActivity(i);
                                            prefManager.setFirstTimeLaunch(false);
                                            finish();

                                        }
                                    }
                                }, 3000);

                            }
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update, so the location is unknown:
                        // ask, as for the EEA.
                        showConsentDialog();
                    }
                });


            } else {

                // The stored choice picks the ad request. A missing key gives 0 and
                // requestNewInterstitial; a 1 saved by the dialog's no option gives
                // requestNewInterstitialES.
                if (ads_const == 0) {
                    admobApp.requestNewInterstitial();
                    progressBar.setVisibility(View.VISIBLE);
                    // Online devices take the SPLASH_DISPLAY_LENGTH path with a possible ad;
                    // offline ones take the 3000 ms path without one.
                    if (isOnline()) {
                        new Handler().postDelayed(new Runnable() {


                            @Override
                            public void run() {

                                finish();

                                // Same gate as the consent branch: a loaded interstitial in App
                                // and the isActive_adMob switch.
                                if (admobApp.isAdLoaded() && Epic_const.isActive_adMob) {
                                    admobApp.displayLoadedAd();
                                    // Navigation waits for the user to close the ad or for a
                                    // failure callback, using the same listener shape as the other
                                    // routes.
                                    admobApp.mInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            if (!prefManager.isFirstTimeLaunch()) {
                                                Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                startActivity(mainIntent);

                                                prefManager.setFirstTimeLaunch(false);

                                                finish();

                                            } else {
                                                Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                startActivity(mainIntent);

                                                prefManager.setFirstTimeLaunch(false);
                                                finish();

                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);


                                            if (!prefManager.isFirstTimeLaunch()) {
                                                Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                startActivity(mainIntent);

                                                prefManager.setFirstTimeLaunch(false);

                                                finish();

                                            } else {
                                                Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                startActivity(mainIntent);

                                                prefManager.setFirstTimeLaunch(false);
                                                finish();

                                            }
                                        }
                                    });
                                } else {

                                    // No ad to show, so TapToStart opens straight away after the
                                    // 5000 ms wait.
                                    if (!prefManager.isFirstTimeLaunch()) {
                                        Intent mainIntent = new Intent(mContext, TapToStart.class);
                                        startActivity(mainIntent);

                                        prefManager.setFirstTimeLaunch(false);

                                        finish();

                                    } else {
                                        Intent mainIntent = new Intent(mContext, TapToStart.class);
                                        startActivity(mainIntent);

                                        prefManager.setFirstTimeLaunch(false);
                                        finish();

                                    }
                                }
                            }
                        }, SPLASH_DISPLAY_LENGTH);


                    } else {
                        // Offline branch of the ads_const 0 route: TapToStart opens after 3000 ms,
                        // and the request made above is left to App.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent i;
                                if (!prefManager.isFirstTimeLaunch()) {
                                    i = new Intent(SplashActivity.this, TapToStart.class);
                                    startActivity(i);
                                    prefManager.setFirstTimeLaunch(false);
                                    finish();

                                } else {

                                    i = new Intent(SplashActivity.this, TapToStart.class);
                                    startActivity(i);
                                    prefManager.setFirstTimeLaunch(false);
                                    finish();

                                }
                            }
                        }, 3000);

                    }
                } else {
                    // Any non-zero ads_const (1 after the no option) uses the ES request variant,
                    // then the same timing and navigation as the 0 route.
                    admobApp.requestNewInterstitialES();
                    progressBar.setVisibility(View.VISIBLE);
                    if (isOnline()) {
                        // 5000 ms pass between the ES request and the isAdLoaded check; an ad that
                        // loads within that time can be shown.
                        new Handler().postDelayed(new Runnable() {


                            @Override
                            public void run() {

                                finish();

                                // The ad shown here is whatever App loaded from
                                // requestNewInterstitialES; the gate itself matches the other
                                // routes.
                                if (admobApp.isAdLoaded() && Epic_const.isActive_adMob) {
                                    admobApp.displayLoadedAd();
                                    admobApp.mInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            if (!prefManager.isFirstTimeLaunch()) {
                                                Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                startActivity(mainIntent);

                                                prefManager.setFirstTimeLaunch(false);

                                                finish();

                                            } else {
                                                Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                startActivity(mainIntent);

                                                prefManager.setFirstTimeLaunch(false);
                                                finish();

                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);


                                            if (!prefManager.isFirstTimeLaunch()) {
                                                Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                startActivity(mainIntent);

                                                prefManager.setFirstTimeLaunch(false);

                                                finish();

                                            } else {
                                                Intent mainIntent = new Intent(mContext, TapToStart.class);
                                                startActivity(mainIntent);

                                                prefManager.setFirstTimeLaunch(false);
                                                finish();

                                            }
                                        }
                                    });
                                } else {

                                    // No loaded ad or ads disabled: open TapToStart directly from
                                    // the delayed task.
                                    if (!prefManager.isFirstTimeLaunch()) {
                                        Intent mainIntent = new Intent(mContext, TapToStart.class);
                                        startActivity(mainIntent);

                                        prefManager.setFirstTimeLaunch(false);

                                        finish();

                                    } else {
                                        Intent mainIntent = new Intent(mContext, TapToStart.class);
                                        startActivity(mainIntent);

                                        prefManager.setFirstTimeLaunch(false);
                                        finish();

                                    }
                                }
                            }
                        }, SPLASH_DISPLAY_LENGTH);


                    } else {
                        // Offline fallback for the ads_const 1 route: 3000 ms, then TapToStart
                        // with no ad.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent i;
                                if (!prefManager.isFirstTimeLaunch()) {
                                    i = new Intent(SplashActivity.this, TapToStart.class);
                                    startActivity(i);
                                    prefManager.setFirstTimeLaunch(false);
                                    finish();

                                } else {

                                    i = new Intent(SplashActivity.this, TapToStart.class);
                                    startActivity(i);
                                    prefManager.setFirstTimeLaunch(false);
                                    finish();

                                }
                            }
                        }, 3000);

                    }


                }


            }

        } else {

            // Offline at startup: no consent check and no ad request here (createWallAd has
            // already run), and TapToStart opens after 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent i;
                    if (!prefManager.isFirstTimeLaunch()) {
                        i = new Intent(SplashActivity.this, TapToStart.class);
                        startActivity(i);
                        prefManager.setFirstTimeLaunch(false);
                        finish();

                    } else {

                        i = new Intent(SplashActivity.this, TapToStart.class);
                        startActivity(i);
                        prefManager.setFirstTimeLaunch(false);
                        finish();

                    }
                }
            }, 3000);


        }


    }


    /**
     * True only when an active network exists and is connected or connecting. getActiveNetworkInfo
     * returns null when no network is active, which gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnectedOrConnecting());
    }

    /**
     * Builds the consent dialog. Each button saves ads_const, requests the matching interstitial
     * and schedules the same delayed navigation as onCreate, so the splash stays until a button is
     * tapped.
     */
    private void showConsentDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.consent_form_epic);
        // A transparent window background lets the consent_form_epic layout's own background set
        // the dialog's look instead of the default window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Neither the back key nor touches outside close the dialog, so nothing can skip the choice.
        dialog.setCancelable(false);


        final LinearLayout yesLayout = dialog.findViewById(R.id.lin_yes);
        final LinearLayout nolayout = dialog.findViewById(R.id.lin_no);

        final TextView tv_privacy = dialog.findViewById(R.id.txt_privacy);
        // Html.fromHtml turns the anchor into styled link text. The click listener below opens the
        // in-app Privacy_Policy_activity instead of following the href.
        tv_privacy.setText(Html.fromHtml("<a href='http://privacy.example'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));


        tv_privacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(SplashActivity.this, Privacy_Policy_activity.class);
                // With CLEAR_TOP, an existing Privacy_Policy_activity in the task is brought
                // forward with the activities above it cleared, instead of a second copy being
                // stacked. The dialog is not dismissed, so it is still there on return.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });


        // Agree choice: request the standard interstitial, save 0, then continue as the non-EEA
        // path does.
        yesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                admobApp.requestNewInterstitial();


                // commit() writes before returning, so the choice is saved before the dialog
                // closes and before any delayed task runs.
                editor.putInt("ads_const", 0);
                editor.commit();
                // Dismissed before scheduling, so the spinner shown next is visible during the
                // wait.
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                // Connectivity may have changed while the dialog was open, so a fresh check picks
                // the 5000 ms ad path or the 3000 ms path without an ad.
                if (isOnline()) {
                    new Handler().postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            // This method will be executed once the timer is over
                            // Start your app main activity


                            finish();


                            // Same gate as in onCreate: a loaded interstitial in App and
                            // Epic_const.isActive_adMob set.
                            if (admobApp.isAdLoaded() && Epic_const.isActive_adMob) {
                                admobApp.displayLoadedAd();
                                // Navigation again waits for the ad's close or failure callback,
                                // and both lead to TapToStart.
                                admobApp.mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        if (!prefManager.isFirstTimeLaunch()) {
                                            Intent mainIntent = new Intent(mContext, TapToStart.class);
                                            startActivity(mainIntent);

                                            prefManager.setFirstTimeLaunch(false);

                                            finish();

                                        } else {
                                            Intent mainIntent = new Intent(mContext, TapToStart.class);
                                            startActivity(mainIntent);

                                            prefManager.setFirstTimeLaunch(false);
                                            finish();

                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);


                                        if (!prefManager.isFirstTimeLaunch()) {
                                            Intent mainIntent = new Intent(mContext, TapToStart.class);
                                            startActivity(mainIntent);

                                            prefManager.setFirstTimeLaunch(false);

                                            finish();

                                        } else {
                                            Intent mainIntent = new Intent(mContext, TapToStart.class);
                                            startActivity(mainIntent);

                                            prefManager.setFirstTimeLaunch(false);
                                            finish();

                                        }
                                    }
                                });
                            } else {

                                // No ad available: go to TapToStart at once.
                                if (!prefManager.isFirstTimeLaunch()) {
                                    Intent mainIntent = new Intent(mContext, TapToStart.class);
                                    startActivity(mainIntent);

                                    prefManager.setFirstTimeLaunch(false);

                                    finish();

                                } else {
                                    Intent mainIntent = new Intent(mContext, TapToStart.class);
                                    startActivity(mainIntent);

                                    prefManager.setFirstTimeLaunch(false);
                                    finish();

                                }
                            }
                        }
                    }, SPLASH_DISPLAY_LENGTH);

                } else {


                    // Offline after agreeing: skip the ad and open TapToStart after 3000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent i;
                            if (!prefManager.isFirstTimeLaunch()) {
                                i = new Intent(SplashActivity.this, TapToStart.class);
                                startActivity(i);
                                prefManager.setFirstTimeLaunch(false);
                                finish();

                            } else {

                                i = new Intent(SplashActivity.this, TapToStart.class);
                                startActivity(i);
                                prefManager.setFirstTimeLaunch(false);
                                finish();

                            }
                        }
                    }, 3000);
                }

            }
        });


        // Decline choice: request through requestNewInterstitialES and save 1, so later launches
        // in onCreate take the else branch of the ads_const test.
        nolayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                admobApp.requestNewInterstitialES();

                // onCreate treats any non-zero value like this 1.
                editor.putInt("ads_const", 1);
                editor.commit();


                dialog.dismiss();

                progressBar.setVisibility(View.VISIBLE);
                if (isOnline()) {
                    // Same 5000 ms wait as the agree button; only the ad request differs.
                    new Handler().postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            // This method will be executed once the timer is over
                            // Start your app main activity


                            finish();


                            // The ad shown here comes from the ES request made above, if it has
                            // loaded by the end of the wait.
                            if (admobApp.isAdLoaded() && Epic_const.isActive_adMob) {
                                admobApp.displayLoadedAd();
                                // Closing the ad or a failure callback opens TapToStart, as in
                                // every other route.
                                admobApp.mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        if (!prefManager.isFirstTimeLaunch()) {
                                            Intent mainIntent = new Intent(mContext, TapToStart.class);
                                            startActivity(mainIntent);

                                            prefManager.setFirstTimeLaunch(false);

                                            finish();

                                        } else {
                                            Intent mainIntent = new Intent(mContext, TapToStart.class);
                                            startActivity(mainIntent);

                                            prefManager.setFirstTimeLaunch(false);
                                            finish();

                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);


                                        if (!prefManager.isFirstTimeLaunch()) {
                                            Intent mainIntent = new Intent(mContext, TapToStart.class);
                                            startActivity(mainIntent);

                                            prefManager.setFirstTimeLaunch(false);

                                            finish();

                                        } else {
                                            Intent mainIntent = new Intent(mContext, TapToStart.class);
                                            startActivity(mainIntent);

                                            prefManager.setFirstTimeLaunch(false);
                                            finish();

                                        }
                                    }
                                });
                            } else {

                                // No loaded ad or ads disabled: navigate directly.
                                if (!prefManager.isFirstTimeLaunch()) {
                                    Intent mainIntent = new Intent(mContext, TapToStart.class);
                                    startActivity(mainIntent);

                                    prefManager.setFirstTimeLaunch(false);

                                    finish();

                                } else {
                                    Intent mainIntent = new Intent(mContext, TapToStart.class);
                                    startActivity(mainIntent);

                                    prefManager.setFirstTimeLaunch(false);
                                    finish();

                                }
                            }
                        }
                    }, SPLASH_DISPLAY_LENGTH);

                } else {

                    // Offline after declining: 3000 ms, then TapToStart with no ad.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent i;
                            if (!prefManager.isFirstTimeLaunch()) {
                                i = new Intent(SplashActivity.this, TapToStart.class);
                                startActivity(i);
                                prefManager.setFirstTimeLaunch(false);
                                finish();

                            } else {

                                i = new Intent(SplashActivity.this, TapToStart.class);
                                startActivity(i);
                                prefManager.setFirstTimeLaunch(false);
                                finish();

                            }
                        }
                    }, 3000);
                }

            }
        });

        // Shown after every listener is set. Until a button is tapped no navigation is scheduled,
        // so the splash stays behind the dialog.
        dialog.show();

    }

}
