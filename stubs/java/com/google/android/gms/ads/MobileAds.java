/* Stand-in for the Google Mobile Ads SDK, which is not served here: only what this app calls, named as it calls it. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
