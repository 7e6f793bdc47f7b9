/* Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls, named as it calls it. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The banner: keeps its request and shows nothing. */
public class AdView extends FrameLayout {
    AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
