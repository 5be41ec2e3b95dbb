package com.mellenor.paraphrasingtool.models.extras;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mellenor.paraphrasingtool.adIds.AdIds;

public class BannerAd {

    /**
     * Replaces the container's content with a new banner. The context must be an Activity, because
     * getAdSize casts it.
     */
    public static void loadBannerAd(Context mContext, FrameLayout adContainerLayout) {

        OnInitializationCompleteListener initializationCompleteListener =
                initializationStatus -> {
                    // AdMob has been initialized
                };
        // Initialization runs on every call, and the ad request below is sent without waiting for
        // this listener.
        MobileAds.initialize(mContext, initializationCompleteListener);

        AdView mAdView = new AdView(mContext);
        mAdView.setAdUnitId(AdIds.bannerId);
        adContainerLayout.removeAllViews();
        adContainerLayout.addView(mAdView);
        // The size must be set before loadAd is called.
        mAdView.setAdSize(getAdSize(mContext));

        // Create an ad request. Check your logcat output for the hashed device ID to
        // get test ads on a physical device, e.g.,
        // "Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("ABCDEF012345"))
        // to get test ads on this device."
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    public static AdSize getAdSize(Context context) {
        // Determine the screen width (less decorations) to use for the ad width.

        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp: a width of 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

}
