/*
 * Runs the app's home screen: taps on cards, a navigation drawer and a horizontal shortcut list
 * lead to other screens and dialogs, and non-premium users get a banner ad once consent is
 * settled. onCreate runs consent, view setup, billing, the Play in-app update check, clickable
 * note text, a server version check and ads, in that order. The consent callbacks and the static
 * UtilsModel.isConsented flag decide when loadAds actually places a banner. Premium status and
 * reward points come from the shared UtilsModel instance and decide which cards and buttons are
 * visible. Billing work runs on background threads. Once the store connection is ready, it looks
 * up the monthly AI subscription, checks active purchases, and asks the server to cancel a premium
 * flag that no store purchase backs.
 */
package com.mellenor.paraphrasingtool.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.adapter.QuickAccessAdapter;
import com.mellenor.paraphrasingtool.models.NetworkModel;
import com.mellenor.paraphrasingtool.models.extras.BannerAd;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.intro.QuickAccessModel;
import com.mellenor.paraphrasingtool.models.retrofit.CancelSubModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClient;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClientNew;
import com.mellenor.paraphrasingtool.models.retrofit.VersionModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the cards and icons wired in init, and as the billing
 * client's purchase listener, whose callback here does nothing.
 */
public class IntroActivity extends AppCompatActivity  implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * The drawer opens from the END edge; the menu icon in init and both calls in onBackPressed
     * use that same edge, so all of them must change together.
     */
    private DrawerLayout mDrawer;
    private NavigationView nvDrawer;
    /**
     * Only one of these cards is visible at a time, chosen by checkIsUserPremium: ai_cv opens the
     * AI screen and ai_plan_cv offers the plan dialog.
     */
    private CardView ai_plan_cv,ai_cv;
    private ImageView makePremium_iv,viewAd_iv;
    /**
     * Set in init from UtilsModel.getInstance; loadAds, onResume and the billing callbacks read
     * premium status, reward points and the API key from it, so init must run before any of them.
     */
    private UtilsModel utilsModel;

    private RecyclerView quickAccess_rv;
    private static final String TAG = "IntroActivity";

    private FrameLayout adContainerView;
    /**
     * Kept in a field so the loadform callbacks can read the current consent status.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;


    /**
     * Shows the reward-point count, refreshed in onResume for non-premium users only.
     */
    TextView attempts_tv;

    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to pick out the update
     * flow's result.
     */
    private final int UPDATE_REQUEST_CODE = 1612;

    /** Set once the update flow has been offered, so that this screen offers it only once. */
    private boolean updateFlowStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);


        // Consent is requested first, but its callbacks arrive later and call loadAds themselves.
        // The direct loadAds call at the end shows a banner only if isConsented was already set
        // earlier in this process.
        getConsentStatus();

        // init sets utilsModel and the views that billing, ads and onResume depend on, so it comes
        // before those calls.
        init();

        setupBillingMethod();

        callInAppUpdate();

        setEmailAndUpdateSpan();

        checkAppVersion();

        loadAds();

    }

    /**
     * Asks the UMP SDK for a fresh consent status. If a form is available, loadform loads it and
     * handles it. Otherwise consent counts as settled and the banner is loaded.
     */
    public void getConsentStatus(){
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            loadform();
                        }
                        else {
                            UtilsModel.isConsented = true;
                            loadAds();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener(){
                    // A failed update does nothing, so a banner appears only if isConsented was
                    // set before.
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                }
        );

    }

    /**
     * Each call loads a new form and acts on the status at that moment. It calls itself again
     * after a dismissal in REQUIRED or UNKNOWN and after a load failure, so it keeps running while
     * the status stays in those states.
     */
    public void loadform(){
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // Stored in the field; the show calls below use the callback parameter
                        // directly.
                        IntroActivity.this.consentForm = consentForm;
                        // The form is shown while REQUIRED, UNKNOWN or NOT_REQUIRED. Dismissing it
                        // while REQUIRED or UNKNOWN reloads it and checks the status again. Once
                        // OBTAINED it is not shown again; that, or a dismissal in NOT_REQUIRED,
                        // sets isConsented and loads the banner.
                        if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED){
                            consentForm.show(
                                    IntroActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            loadform();
                                        }
                                    });
                        }

                        else if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN){
                            consentForm.show(
                                    IntroActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            loadform();
                                        }
                                    });
                        }

                        else if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED){
                            UtilsModel.isConsented = true;
                            loadAds();
                        }
                        else if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED){
                            consentForm.show(
                                    IntroActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            UtilsModel.isConsented = true;
                                            loadAds();
                                        }
                                    });
                        }

                    }

                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // A load failure requests the form again straight away.
                        loadform();
                    }
                }
        );

    }

    /**
     * Every drawer item goes to selectDrawerItem; returning true marks the tapped item as
     * selected.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {
                    selectDrawerItem(menuItem);
                    return true;
                });
    }

    /**
     * The drawer choices match the shortcut list in setQuickAccess. Profile and order issue finish
     * this screen, while history, privacy and feedback leave it on the back stack.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.intro_nav_profile) {
            startActivity(new Intent(IntroActivity.this, ProfileActivity.class));
            finish();
        } else if (itemId == R.id.intro_nav_order_issue) {
            Intent intent=new Intent(IntroActivity.this, PaymentIssueActivity.class);
            // The same extra key and value are sent from the shortcut list, and to ProductActivity
            // from onClick and the plan dialog.
            intent.putExtra("intent coming from", "intro activity");
            startActivity(intent);
            finish();
        } else if (itemId == R.id.intro_nav_history) {
            startActivity(new Intent(IntroActivity.this, HistoryActivity.class));
        } else if (itemId == R.id.intro_nav_privacy) {
            Uri webpage = Uri.parse("https://www.appmakers.example/privacy-policy");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        } else if (itemId == R.id.intro_nav_feedback) {
            feedbackDialog();
        } else if (itemId == R.id.intro_nav_logout) {
            logoutUser();
        }
        // The drawer is open when an item is picked, so the onBackPressed call below takes its
        // close branch and does not open the exit dialog.
        menuItem.setChecked(true);
        // Close the navigation drawer
        onBackPressed();
    }

    /**
     * Wires every card and icon. For a premium user the buy and reward-ad icons are hidden but
     * still get listeners.
     */
    private void init() {
        utilsModel = UtilsModel.getInstance(this);

        findViewById(R.id.intro_standard_cv).setOnClickListener(this);
        makePremium_iv = findViewById(R.id.intro_premium_iv);
        viewAd_iv = findViewById(R.id.intro_reward_ad_iv);

        if(utilsModel.getIsUserPremium()){
            makePremium_iv.setVisibility(View.GONE);
            viewAd_iv.setVisibility(View.GONE);
        }
        makePremium_iv.setOnClickListener(this);
        viewAd_iv.setOnClickListener(this);

        ai_cv=findViewById(R.id.intro_ai_cv);
        ai_plan_cv=findViewById(R.id.intro_ai_plan_cv);
        ai_cv.setOnClickListener(this);
        ai_plan_cv.setOnClickListener(this);

        attempts_tv=findViewById(R.id.intro_attempts_tv);

        mDrawer = findViewById(R.id.intro_drawer_layout);
        nvDrawer = findViewById(R.id.intro_nav_view);
        setupDrawerContent(nvDrawer);

        // The menu icon opens the drawer from the END edge, matching onBackPressed.
        findViewById(R.id.intro_drawer_menu).setOnClickListener(v -> mDrawer.openDrawer(GravityCompat.END));

        // Called only here, so the card choice reflects the premium flag and points as they were
        // when the screen was created.
        checkIsUserPremium();

        setQuickAccess();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume as well as in onCreate, so coming back to the screen re-queries
        // the store. The flow itself is offered once per screen.
        callInAppUpdate();

        // Premium users keep whatever the layout shows in attempts_tv. For others the count is
        // read again on each resume, e.g. 3 points gives "3 Attempts".
        if(!utilsModel.getIsUserPremium()){
            attempts_tv.setText(utilsModel.getRewardPoints()+" Attempts");
        }

    }

    /**
     * Routes clicks by view id. Every branch that starts another screen also finishes this one,
     * and ai_plan_cv does nothing for a premium user.
     */
    @Override
    public void onClick(View view) {
        final int itemId = view.getId();
        if (itemId == R.id.intro_standard_cv) {
            startActivity(new Intent(IntroActivity.this, StandardParaActivity.class));
            finish();
        } else if (itemId == R.id.intro_ai_cv) {
            startActivity(new Intent(IntroActivity.this, AiParaActivity.class));
            finish();
        } else if (itemId == R.id.intro_ai_plan_cv) {
            if (!utilsModel.getIsUserPremium()) {
                callUserNotPremiumDialog();
            }
        } else if (itemId == R.id.intro_premium_iv) {

            Intent intent=new Intent(this,ProductActivity.class);
            intent.putExtra("intent coming from","intro activity");
            startActivity(intent);
            finish();
        } else if (itemId == R.id.intro_reward_ad_iv) {

            startActivity(new Intent(IntroActivity.this, RewardAdActivity.class));
            finish();
        }
    }

    /**
     * Hides the whole ad row for premium users. For others, a banner goes into the container only
     * once the static isConsented flag is true, which is why the consent callbacks call this
     * again.
     */
    private void loadAds() {
        adContainerView = findViewById(R.id.intro_ad_view_container);
        if (utilsModel.getIsUserPremium()) {
            findViewById(R.id.intro_ad_ll).setVisibility(View.GONE);
        } else {
                if (UtilsModel.isConsented)
                    BannerAd.loadBannerAd(this, adContainerView);

        }
    }

    private void checkAppVersion() {
        // When offline, the request is skipped and a toast is shown.
        boolean isNetworkConnected = NetworkModel.getConnectivityStatusString(this);
        if(isNetworkConnected) {
            // Sends the app name, platform and a fixed version string to the version endpoint;
            // enqueue hands the reply to the Retrofit callback below.
            Thread versionThread = new Thread(() -> StandardApiClientNew.getInstance().getApiVersion().checkCurrentVersion("YOUR_APP_API_KEY","Paraphrasing Tool","android","1.6.47").enqueue(new Callback<VersionModel>() {
                @Override
                public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
                    VersionModel versionModel = response.body();
                    // A null body, as from an error reply, is ignored.
                    if(versionModel != null) {
                        if (versionModel.getResVer() == 0) {
                            // new Handler() binds to the looper of the callback's thread, which
                            // for Retrofit on Android is the main thread. The dialog is shown 1500
                            // ms after the reply, unless the screen has been left by then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing())
                                        showUpdateDialog(IntroActivity.this);
                                }
                            }, 1500);
                        }
                    }
                }
                @Override
                public void onFailure(Call<VersionModel> call, Throwable t) {
                    Log.d(TAG, "onFailure: failed to connect");
                }
            }));
            versionThread.start();

        } else {
            utilsModel.callShortToast(getString(R.string.no_internet_connection));
        }
    }

    /**
     * Shows a non-cancelable dialog whose button opens this package's store page. It tries the
     * market scheme first and falls back to the web listing when no app handles that scheme. The
     * button does not dismiss the dialog.
     */
    final void showUpdateDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.update_popup);
        Button dialogButton = dialog.findViewById(R.id.update_btn);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the update flow's request code is handled here; other results go no further than
        // super.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.d(TAG, "onActivityResult: Update flow failed" + resultCode);
            } else {
                // The toast is shown only when the user accepted the update.
                utilsModel.callShortToast(getResources().getString(R.string.downloaading_started));
            }
        }
    }

    /**
     * Fetches update info from Play on each call. It starts the FLEXIBLE flow with
     * UPDATE_REQUEST_CODE only when an update is available, none has been offered yet on this
     * screen, and flexible updates are allowed. Immediate updates are never requested.
     */
    private void callInAppUpdate() {

        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(IntroActivity.this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();


        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && !updateFlowStarted) {

                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        // Set before starting, so a resume during the flow does not start it
                        // again. It stays true even if the start throws.
                        updateFlowStarted = true;
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, IntroActivity.this, UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        Log.d(TAG, "callInAppUpdate: " + e.getMessage());
                    }

                }

            }
        });
    }

    /**
     * Turns two note TextViews into text with a white clickable part: one opens the store listing
     * and the other composes an email. LinkMovementMethod is what lets the spans receive taps.
     */
    private void setEmailAndUpdateSpan() {

        SpannableString span = new SpannableString(getResources().getString(R.string.update_string));
        ClickableSpan updateSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mellenor.paraphrasingtool")));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
            }
        };
        // Offsets 14 to 20 index into the update_string resource, so that text must be at least 20
        // characters long or setSpan throws.
        span.setSpan(updateSpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView updateNoteTv = findViewById(R.id.intro_note_tv2);
        updateNoteTv.setText(span);
        updateNoteTv.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString span1 = new SpannableString("Contact us at help@appmakers.example");
        ClickableSpan emailSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; the
                // recipient and subject come from the extras.
                Intent intent=new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@appmakers.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Paraphrasing App:");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
            }
        };
        // "Contact us at " is 14 characters, so offsets 14 to 36 cover exactly the 22-character
        // address. Changing either part of the text means changing these offsets.
        span1.setSpan(emailSpan,14,36,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView emailNoteTv=findViewById(R.id.intro_note_tv3);
        emailNoteTv.setText(span1);
        emailNoteTv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Shows a thumbs dialog. Like starts callInAppReview, dislike opens FeedbackActivity, and both
     * dismiss the dialog.
     */
    private void feedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View customLayout = LayoutInflater.from(this).inflate(R.layout.diag_feedback_thumb, null);
        builder.setView(customLayout);

        ImageView likeIv, dislikeIv;
        likeIv = customLayout.findViewById(R.id.dig_feedback_like_iv);
        dislikeIv = customLayout.findViewById(R.id.dig_feedback_dislike_iv);

        final AlertDialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        likeIv.setOnClickListener(v -> {
            callInAppReview();
            dialog.dismiss();
        });

        dislikeIv.setOnClickListener(v -> {
            startActivity(new Intent(IntroActivity.this, FeedbackActivity.class));
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Requests ReviewInfo and, on success, hands it to launchReviewFlow; that flow's completion
     * listener does nothing. A failed request shows a toast.
     */
    private void callInAppReview() {
        ReviewManager manager = ReviewManagerFactory.create(IntroActivity.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(IntroActivity.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                });
            } else {
                utilsModel.callShortToast(getString(R.string.something_wrong));
            }
        });
    }

    /**
     * Back first closes an open drawer. With the drawer shut, it shows the exit dialog instead of
     * finishing.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.END)) {
            mDrawer.closeDrawer(GravityCompat.END);
        } else {
            exitDialog(IntroActivity.this);
        }
    }

    /**
     * Builds a confirm-exit dialog 70% of the screen width wide, e.g. 756 px on a 1080 px screen.
     * The exit_btn view only dismisses it, and yes_btn calls finishAffinity.
     */
    private void exitDialog(Activity context) {
        final Dialog dialog = new Dialog(IntroActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ext_dlg_dzn);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.70f);

        LinearLayout ll = dialog.findViewById(R.id.bed);
        // The cast requires the bed view's parent in ext_dlg_dzn to be a FrameLayout; any other
        // parent type throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll.getLayoutParams();
        params.width = width;
        params.gravity = Gravity.CENTER;

        ll.setLayoutParams(params);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView dialogButton = dialog.findViewById(R.id.exit_btn);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView dialogButton1 = dialog.findViewById(R.id.yes_btn);
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity.
                finishAffinity();
            }
        });
        dialog.show();
    }

    /**
     * Non-premium users with 0 or fewer points see the plan card in place of the AI card. A
     * premium user, or one with e.g. 2 points, sees the AI card.
     */
    private void checkIsUserPremium() {

        if(!utilsModel.getIsUserPremium() && utilsModel.getRewardPoints()<=0){
            ai_plan_cv.setVisibility(View.VISIBLE);
            ai_cv.setVisibility(View.GONE);
        }else{
            ai_cv.setVisibility(View.VISIBLE);
            ai_plan_cv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the plan dialog. Its see-details text dismisses it, opens ProductActivity and finishes
     * this screen.
     */
    private void callUserNotPremiumDialog() {

        AlertDialog.Builder builder=new AlertDialog.Builder(IntroActivity.this);

        final View customLayout = LayoutInflater.from(this).inflate(R.layout.diag_premium_plan, null);
        builder.setView(customLayout);

        TextView see_details_tv=customLayout.findViewById(R.id.diag_see_details_tv);

        AlertDialog alertDialog=builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        see_details_tv.setOnClickListener(v -> {
            alertDialog.dismiss();
            Intent intent=new Intent(IntroActivity.this,ProductActivity.class);
            intent.putExtra("intent coming from","intro activity");
            startActivity(intent);
            finish();

        });

        alertDialog.show();

    }

    /**
     * Asks before logging out. Confirming clears stored user information through
     * clearUserInformationFromSp, opens LoginActivity and finishes this screen; cancel only
     * dismisses.
     */
    private void logoutUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View customLayout = LayoutInflater.from(this).inflate(R.layout.diag_logout, null);
        builder.setView(customLayout);

        TextView logout_tv = customLayout.findViewById(R.id.diag_logout_logout_tv);
        TextView cancel_tv = customLayout.findViewById(R.id.diag_logout_cancel_tv);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        logout_tv.setOnClickListener(v -> {
            alertDialog.dismiss();
            utilsModel.clearUserInformationFromSp();

            startActivity(new Intent(IntroActivity.this, LoginActivity.class));
            finish();
        });

        cancel_tv.setOnClickListener(v -> {

            alertDialog.dismiss();

        });

        alertDialog.show();
    }

    /**
     * Builds the five-item horizontal shortcut list. The third constructor argument is an id that
     * the click handler matches on, so list order (history before feedback and privacy) differs
     * from id order without affecting routing.
     */
    private void setQuickAccess() {
        List<QuickAccessModel> quickAccessModelList = new ArrayList<>();

        quickAccessModelList.add(new QuickAccessModel(R.drawable.ic_vec_profile, getResources().getString(R.string.profle),0));
        quickAccessModelList.add(new QuickAccessModel(R.drawable.ic_vec_order_issue, getResources().getString(R.string.order_issue),1));
        quickAccessModelList.add(new QuickAccessModel(R.drawable.ic_vec_history, getResources().getString(R.string.history),4));
        quickAccessModelList.add(new QuickAccessModel(R.drawable.ic_vec_feedback, getResources().getString(R.string.feedback),2));
        quickAccessModelList.add(new QuickAccessModel(R.drawable.ic_vec_privacy, getResources().getString(R.string.privacy_policy),3));

        quickAccess_rv = findViewById(R.id.quickAccess_rv);

        quickAccess_rv.setHasFixedSize(true);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        quickAccess_rv.setLayoutManager(recyclerViewLayoutManager);
        QuickAccessAdapter quickAccessAdapter = new QuickAccessAdapter();
        quickAccessAdapter.addModel(quickAccessModelList);
        quickAccess_rv.setAdapter(quickAccessAdapter);

        // Same targets and finish behaviour as selectDrawerItem, keyed by model id instead of menu
        // id.
        quickAccessAdapter.setOnItemClickListener(quickAccessModel -> {
            if (quickAccessModel.getId() == 0) {
                startActivity(new Intent(IntroActivity.this, ProfileActivity.class));
                finish();
            } else if (quickAccessModel.getId() == 1) {
                Intent intent=new Intent(IntroActivity.this, PaymentIssueActivity.class);
                intent.putExtra("intent coming from", "intro activity");
                startActivity(intent);
                finish();
            } else if (quickAccessModel.getId() == 4) {
                startActivity(new Intent(IntroActivity.this, HistoryActivity.class));
            } else if (quickAccessModel.getId() == 2) {
                feedbackDialog();
            } else if (quickAccessModel.getId() == 3) {
                Uri webpage = Uri.parse("https://www.appmakers.example/privacy-policy");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });
    }

    /*-------------------------------------*/
    /*-------get AI Plan Id----------------*/
    /*-------------------------------------*/

    private BillingClient mBillingClient;
    /**
     * Holds the single subscription id added in setupBillingMethod.
     */
    private List<String> skuList;

    /**
     * Builds the billing client on a new thread with this activity as purchase listener, then
     * starts the connection. Only an OK setup goes on to loadAllSku; a disconnect is only logged,
     * with no reconnect.
     */
    private void setupBillingMethod() {

        skuList = new ArrayList<>();

        skuList.add( "com.mellenor.paraphrasing.monthly.basic.ai");

        Thread billingThread=new Thread(() -> {

            mBillingClient = BillingClient.newBuilder(IntroActivity.this)
                    .enablePendingPurchases()
                    .setListener(IntroActivity.this)
                    .build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            loadAllSku();
                        } catch (Exception e) {
                            Log.d(TAG, "onBillingSetupFinished: " + e.getMessage());
                        }

                    } else {
                        Log.d(TAG, "onBillingSetupFinished: something wrong");

                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected: step 6 : Disconnect from the client");
                }
            });

        });

        billingThread.start();

    }

    /**
     * On another thread, if the client is ready, asks for details of the monthly AI subscription
     * and passes each returned product to checkMonthlyPlanSub. A client that is not ready, or any
     * exception, is only logged.
     */
    final void loadAllSku() {

        Thread skuThread=new Thread(() -> {
            try {
                if (mBillingClient.isReady()) {

                    ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(

                            QueryProductDetailsParams.Product.newBuilder().setProductId("com.mellenor.paraphrasing.monthly.basic.ai").setProductType(BillingClient.SkuType.SUBS).build()

                    );

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    mBillingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // An OK reply with no products, e.g. when the store does
                                        // not know the id, does nothing.
                                        if(!productDetailsList.isEmpty()){
                                            for(ProductDetails productDetails:productDetailsList){
                                                checkMonthlyPlanSub(productDetails);
                                            }
                                        }
                                    }
                                }
                            }
                    );

                } else {
                    Log.d(TAG, "loadAllSku: client is not ready");

                }

            } catch (Exception e) {
                Log.d(TAG, "loadAllSku: " + e.getMessage());

            }
        });

        skuThread.start();

    }

    /**
     * Ignores any other product id. For the monthly AI id, it lists the user's subscription
     * purchases and scans them for that id.
     */
    final void checkMonthlyPlanSub(ProductDetails productDetails) {

        if(productDetails.getProductId().equals("com.mellenor.paraphrasing.monthly.basic.ai")){

            mBillingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.SkuType.SUBS)
                            .build(),
                    new PurchasesResponseListener() {
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // A null list skips the check entirely, leaving the premium flag as it
                            // is.
                            if (list != null) {
                                boolean isUserSubscribed = false;
                                for(Purchase purchaseItem:list){
                                    if(purchaseItem.getProducts().contains("com.mellenor.paraphrasing.monthly.basic.ai")){
                                        isUserSubscribed=true;
                                        break;
                                    }
                                }

                                // Premium flag without an active store subscription gets cancelled on the server
                                if(!isUserSubscribed){
                                    if(utilsModel.getIsUserPremium()){
                                        callCancelSubscription("com.mellenor.paraphrasing.monthly.basic.ai");
                                    }
                                }
                            }
                        }
                    }
            );

        }

    }

    /**
     * Posts the user's API key and the product id to the cancellation endpoint. The outcome is
     * only logged; nothing here changes the local premium flag.
     */
    private void callCancelSubscription(String paymentId) {
        Thread thread=new Thread(() -> {
            StandardApiClient.getInstance().getApi().cancelUserSubscription(utilsModel.getUserAPIKey(), paymentId).enqueue(new Callback<CancelSubModel>() {
                @Override
                public void onResponse(Call<CancelSubModel> call, Response<CancelSubModel> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            Log.d(TAG, "onResponse: "+response.body().getSuccessMsg());
                        }
                    } else {
                        Log.d(TAG, "onResponse: response is not successful");
                    }
                }

                @Override
                public void onFailure(Call<CancelSubModel> call, Throwable t) {
                    Log.d(TAG, "onFailure: something is missing: "+t.getMessage());
                }
            });
        });

        thread.start();

    }

    /**
     * Required by PurchasesUpdatedListener; purchase updates are not acted on here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

    }

}
