/*
 * Lets the user watch a rewarded video ad to earn reward points. onCreate wires the clicks, then
 * initializes the Mobile Ads SDK and, only when the stored points are below 10, loads one ad into
 * mRewardedAd. Tapping the view button shows that ad if it has loaded; earning the reward adds 5
 * points, shows a dialog, and after five seconds returns to IntroActivity. Once the ad is
 * dismissed it is cleared, so viewing another ad needs the screen opened again.
 */
package com.mellenor.paraphrasingtool.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.adIds.AdIds;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;

public class RewardAdActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ProductActivity";

    /**
     * Holds the loaded ad; it is null before loading finishes, after a load failure, after
     * dismissal, or when no load was started.
     */
    private RewardedAd mRewardedAd;
    private UtilsModel utilsModel;

    private TextView viewRewardAd_tv;
    private ProgressBar mLoading_pb;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar Up button is handled like back; other items go straight to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_ad);

        init();
        // The load waits for SDK initialization. Example: with 12 stored points no ad is
        // requested, mRewardedAd stays null, and tapping view shows the not-loaded toast.
        MobileAds.initialize(this, initializationStatus -> {

            if (utilsModel.getRewardPoints() < 10) {

                // initializing reward ad
                initRewardAd();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs before MobileAds.initialize, so utilsModel and mLoading_pb are set by the time its
     * callback reads the points and initRewardAd shows the bar.
     */
    private void init() {

        findViewById(R.id.reward_ad_view_tv).setOnClickListener(this);

        findViewById(R.id.reward_backArrow_iv).setOnClickListener(this);

        mLoading_pb = findViewById(R.id.reward_pb);

        utilsModel = UtilsModel.getInstance(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.reward_backArrow_iv) {
            onBackPressed();

        } else if (id == R.id.reward_ad_view_tv) {

            displayRewardAd();

        }
    }

    /**
     * Back always opens IntroActivity and finishes this screen, whichever way it is triggered: the
     * back key, the arrow image, or the toolbar Up item.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // passing intent
        startActivity(new Intent(RewardAdActivity.this, IntroActivity.class));
        finish();
    }

    private void initRewardAd() {

        // The bar is visible only while the load is in flight; both load callbacks hide it.
        mLoading_pb.setVisibility(View.VISIBLE);

        // loading rewarded ad
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, AdIds.rewardId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        mRewardedAd = null;

                        mLoading_pb.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // The full-screen callback is attached at load time, so it is in place
                        // before show is ever called.
                        mRewardedAd = rewardedAd;

                        mLoading_pb.setVisibility(View.INVISIBLE);
                        // Ad was loaded.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Ad showed fullscreen content.
                                Log.d(TAG, "Ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Ad failed to show.
                                Log.d(TAG, "Ad failed to show.");
                            }

                            // Dismissal clears mRewardedAd, so a second tap on view gives the
                            // not-loaded toast instead of replaying the used ad.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Ad dismissed fullscreen content.
                                Log.d(TAG, "Ad was dismissed.");

                                // setting null to reward ad object
                                mRewardedAd = null;

                            }
                        });
                    }
                });
    }

    private void displayRewardAd() {

        if (mRewardedAd != null) {

            // The lambda runs only when the user earns the reward, not merely when the ad is shown
            // or closed; each earned reward adds 5 points, e.g. 5 stored points become 10.
            mRewardedAd.show(this, rewardItem -> {

                // adding reward points
                utilsModel.addRewardPoints(5);

                // displaying unlock reward dialog
                showUnlockRewardDialog();

            });
        } else {

            utilsModel.callLongToast("Ad not loaded yet re-open this page again");
        }
    }

    private void showUnlockRewardDialog() {

        // making alert dialog
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        // setting cancelable
        alertBuilder.setCancelable(true);

        View alertWindow = LayoutInflater.from(RewardAdActivity.this).inflate(R.layout.diag_unlock_reward, null);

        // setting view to alert dialog
        alertBuilder.setView(alertWindow);

        // making alert dialog
        AlertDialog alertDialog = alertBuilder.create();

        // setting transparent background
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Displaying Dialog message
        alertDialog.show();

        // setting delay of 5 seconds
        new Handler().postDelayed(new Runnable() {
            // Runs 5000 ms after the dialog appears, dismissing it and opening IntroActivity. The
            // isFinishing guard skips this when back has already finished the activity, so
            // IntroActivity is not opened a second time.
            @Override
            public void run() {
                // Back may already have finished this screen and opened home.
                if (isFinishing())
                    return;

                // Dismissing Dialog
                alertDialog.dismiss();

                startActivity(new Intent(RewardAdActivity.this, IntroActivity.class));
                finish();

            }
        }, 5000);


    }


}
