/* Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls, named as it calls it. */
package com.google.android.gms.ads;

public class AdListener {
    /** The ad was closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
