// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: it never shows an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
