/*
 * Application class that runs once at startup and is shared by the activities through a static
 * instance. onCreate initializes Hawk storage, creates an interstitial ad whose listener reloads
 * it, and publishes the instance. It then clears the native-supplied key list when the package
 * name differs from the three assembled name parts, and finally initializes mobile ads and
 * preloads a native ad. getDecodedKey Base64-decodes the first key for callers such as
 * PrivacyPolicyActivity.
 */
package lorronia.wastickerapps.stickers;

import android.support.multidex.MultiDexApplication;
import android.util.Base64;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.orhanobut.hawk.Hawk;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class AppController extends MultiDexApplication {
    public static final String TAG = "AppController";
    /**
     * Set only in onCreate, so getInstance returns null until the application has been created.
     */
    private static AppController instance;

    /**
     * Runs at construction, after the static block has loaded native-lib, so the native method is
     * available; the array is wrapped in a LinkedList because the fixed-size list from
     * Arrays.asList would throw on clear().
     */
    public List<String> encodedKeys = new LinkedList<>(Arrays.asList(stringFromJNI()));

    private InterstitialAd interstitialAd;

    public NativeAdHelper nativeAdHelper;

    public static synchronized AppController getInstance() {
        return instance;
    }

    private void initAds() {
        try {
            MobileAds.initialize(this, getString(R.string.admob_app_id));
            nativeAdHelper = new NativeAdHelper(this);
            // With null views and type 0 nothing is populated; this only builds the loader and
            // schedules the first request.
            nativeAdHelper.loadNativeAd(null, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadInterstitialAd() {
        // Requires onCreate to have created interstitialAd first, otherwise this throws a
        // NullPointerException.
        interstitialAd.loadAd(new AdRequest.Builder().b("9FF7DDF3D05F2598649F2515666DAE9A").build());
    }

    public void showInterstitialAd() {
        // Shows nothing unless the ad exists and a() reports true, so a caller may invoke this at
        // any time.
        if (interstitialAd != null && interstitialAd.a())
            interstitialAd.show();
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String[] stringFromJNI();

    // Used to load the 'native-lib' library on application startup.
    static {
        System.loadLibrary("native-lib");
    }

    public String getDecodedKey() {
        // Throws IndexOutOfBoundsException when the list is empty, for example after onCreate has
        // cleared it.
        return new String(Base64.decode(encodedKeys.get(0), Base64.DEFAULT));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any Hawk.put or Hawk.get, such as those in SearchResultsActivity.
        Hawk.init(this).build();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAdId));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void c() {
                // Requests a new ad from callback c(), so the next showInterstitialAd call can
                // find one ready.
                loadInterstitialAd();
                super.c();
            }
        });
        loadInterstitialAd();
        // Published before the package check and initAds, so getInstance works even if ad setup
        // fails.
        instance = this;

        // Drop the keys when the app runs under another package name
        if (!LayoutUtils.removeSpaces(PackageNamePrefix.PREFIX + PackageNameMiddle.MIDDLE + PackageNameSuffix.SUFFIX).equals(this.getPackageName())) {
            // After this, getDecodedKey throws for every caller, so the privacy policy page cannot
            // build its URL.
            encodedKeys.clear();
        }

        // Runs last; any exception is printed and startup continues.
        initAds();
    }
}
