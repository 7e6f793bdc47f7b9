/* Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls, named as it calls it. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

/** One plain ad: a headline, a body and a call to action; the other assets are absent. */
public class UnifiedNativeAd {
    private final VideoController videoController = new VideoController();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public interface Image {
        Drawable getDrawable();
    }

    /** Headline. */
    public String a() {
        return "Stand-in ad";
    }

    /** Body. */
    public String c() {
        return "An advertisement would be shown here.";
    }

    /** Call to action. */
    public String e() {
        return "Open";
    }

    /** Advertiser. */
    public String f() {
        return null;
    }

    /** Store. */
    public String h() {
        return null;
    }

    /** Price. */
    public String i() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
