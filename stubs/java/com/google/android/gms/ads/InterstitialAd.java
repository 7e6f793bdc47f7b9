/* Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls, named as it calls it. */
package com.google.android.gms.ads;

import android.content.Context;

/** Reports loaded after loadAd; show() counts the showing and closes the ad at once. */
public class InterstitialAd {
    /** How many interstitials were shown in this process. */
    public static int shownCount;

    private String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        shownCount++;
        listener.c();
    }
}
