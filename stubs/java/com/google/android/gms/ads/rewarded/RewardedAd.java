/* Stand-in for AdMob: a rewarded ad that always loads and grants its reward when shown. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback loadCallback) {
        // Always loads, never calling onAdFailedToLoad as AdMob can.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb != null) {
                cb.onAdShowedFullScreenContent();
            }
            // The reward is granted on every show, whereas AdMob grants it only when the user
            // watches enough.
            listener.onUserEarnedReward(new RewardItem() { });
            if (cb != null) {
                cb.onAdDismissedFullScreenContent();
            }
        });
    }
}
