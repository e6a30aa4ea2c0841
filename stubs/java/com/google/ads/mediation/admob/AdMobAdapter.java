// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: it never shows an ad.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
