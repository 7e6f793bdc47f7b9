/*
 * Loads one unified native ad through AdLoader and shows it inside a RelativeLayout supplied by
 * the caller. loadNativeAd either reuses the cached ad and views, or builds a new loader and posts
 * its first request on a Handler five seconds later. The loaded callback stores the ad and calls
 * populateNativeAdView, which inflates the grid ad layout, binds each asset or hides its view when
 * it is null, attaches the ad and swaps the layout into the container while hiding the CardView.
 * The two methods share the nativeAd, nativeAdView, adContainerView and isLoaded fields.
 */
package lorronia.wastickerapps.stickers;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdHelper {
    AdLoader adLoader;
    UnifiedNativeAd nativeAd;
    private Context context;
    private UnifiedNativeAdView nativeAdView;
    private View adContainerView;
    /**
     * Becomes true after the first delivered ad and stays true, so later deliveries pass the guard
     * even when the loader is idle.
     */
    private boolean isLoaded = false;
    private AdRequest adRequest;

    public NativeAdHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new request and replaces the stored one.
     */
    public AdRequest buildAdRequest() {
        adRequest = new AdRequest.Builder()
                .b("8BE2F9156DB011AE7CC84A307196DFFA")
                .build();
        return adRequest;
    }

    public void loadNativeAd(final CardView cv, final RelativeLayout view, final int viewType) {

        try {
            // The cached path needs a target view plus all four cached fields;
            // populateNativeAdView then still returns early if the view already has children.
            if (view != null && adLoader != null && nativeAd != null && nativeAdView != null && adContainerView != null) {
                populateNativeAdView(cv, view, viewType);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The ad unit id comes from resources.
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.admob_home_grid_native_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                try {
                    // Deliveries are ignored unless the loader is still loading or an ad has
                    // already been delivered once.
                    if (adLoader.isLoading() || isLoaded) {
                        // The ad is stored only when a target view was given, so a preload with a
                        // null view leaves nativeAd unchanged and populateNativeAdView returns
                        // early.
                        if (view != null)
                            nativeAd = unifiedNativeAd;
                        isLoaded = true;
                        populateNativeAdView(cv, view, viewType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().a(true).build())
                .b(true)
                .build();

        builder.withNativeAdOptions(adOptions);

        // On failure only the superclass handler runs, so nothing retries.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

        }).build();

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; after 5 * 1000 = 5000 ms a request is sent unless one
        // is already in progress.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!adLoader.isLoading())
                        adLoader.loadAd(buildAdRequest());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 5 * 1000);
    }

    public void populateNativeAdView(final CardView cv, final RelativeLayout view, final int viewType) {
        try {
            // Returns when there is no ad or target, or when the target already holds children, so
            // each container receives at most one ad view.
            if (nativeAd == null || view == null || view.getChildCount() > 0)
                return;

            // Inflated with no parent and reassigned on every call, so the cached views always
            // belong to the most recent container.
            adContainerView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_admob_native_grid, null);
            nativeAdView = adContainerView.findViewById(R.id.unifiedNativeAdView);

            // Set the media view.
            MediaView mediaView = nativeAdView.findViewById(R.id.ad_media);
            nativeAdView.setMediaView(mediaView);

            // Set other ad assets.
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
            nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
            nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
            nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
            nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
            nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

            // The headline view keeps its visibility and only receives text when a() is non-null.
            if (nativeAd.a() != null) {
                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.a());
            }

            // Missing text assets become INVISIBLE so the layout keeps their space; only the icon
            // uses GONE and collapses.
            if (nativeAd.c() == null) {
                nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getBodyView()).setText(nativeAd.c());
            }

            if (nativeAd.e() == null) {
                nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.e());
            }

            if (nativeAd.getIcon() == null) {
                nativeAdView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                nativeAdView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.i() == null) {
                nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getPriceView()).setText(nativeAd.i());
            }

            if (nativeAd.h() == null) {
                nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                nativeAdView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getStoreView()).setText(nativeAd.h());
            }

            if (nativeAd.getStarRating() == null) {
                nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.f() == null) {
                nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.f());
                nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
            }


            // Called after every asset view has been registered and filled, so the ad is attached
            // to the completed view.
            nativeAdView.setNativeAd(nativeAd);

            VideoController vc = nativeAd.getVideoController();

            // Video callbacks are attached only when b() is true, and they only call the
            // superclass.
            if (vc.b()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void a() {
                        super.a();
                    }
                });
            }

            // The container is cleared before the ad layout is added; the CardView is hidden only
            // afterwards, and only when one was passed.
            view.removeAllViews();
            view.addView(adContainerView);
            if (cv != null)
                cv.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
