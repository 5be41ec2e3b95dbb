/*
 * Shows the signed-in user's account details from the backend, plus whether the monthly
 * subscription is verified on the web side and in the store. init looks up the views and fetches
 * account details with the stored API key. Once that call answers, the billing client is set up
 * and the subscription product is queried to update the store labels. The buy, contact, store and
 * back buttons lead to ProductActivity, PaymentIssueActivity, the store subscription page or
 * IntroActivity; the first two are sent "profile activity" as the caller tag so ProductActivity
 * can come back here.
 */
package com.mellenor.paraphrasingtool.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.retrofit.AccountDetailModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the billing client's purchase listener, although its onPurchasesUpdated does
 * nothing.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {

    private static final String TAG = "ProfileActivity";
    ProgressBar progressBar;
    /**
     * The web views reflect the backend account fields, and the store views reflect the billing
     * product query.
     */
    private TextView mName_tv, mPlayStoreContact_tv, mPlayStoreVerified_tv, mWebVerified_tv, mWebContact_tv, mPlayStoreVerifiedDesc_tv, mWebVerifiedDesc_tv;
    private TextView mBuyPremium_tv, mEmail_tv, mUserPremium_tv;
    private EditText apiKey_et;
    private UtilsModel utilsModel;
    //billing Client Stuff
    private BillingClient mBillingClient;
    private List<String> skuList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        init();
    }

    /**
     * The account request is sent before the click listeners are attached. Its response arrives
     * later and drives the billing setup.
     */
    private void init() {
        utilsModel = UtilsModel.getInstance(this);
        progressBar = findViewById(R.id.profile_pb);
        mUserPremium_tv = findViewById(R.id.profile_premium_tv);
        mName_tv = findViewById(R.id.profile_name_tv);
        mEmail_tv = findViewById(R.id.profile_email_tv);
        apiKey_et = findViewById(R.id.profile_api_et);
        mWebContact_tv = findViewById(R.id.profile_webVerifiedContact_tv);
        mPlayStoreContact_tv = findViewById(R.id.profile_playStoreCheck_tv);
        mBuyPremium_tv = findViewById(R.id.profile_buy_premium_tv);
        mWebVerified_tv = findViewById(R.id.profile_webVerified_tv);
        mPlayStoreVerified_tv = findViewById(R.id.profile_PlayStoreVerified_tv);

        mWebVerifiedDesc_tv = findViewById(R.id.profile_webVerifiedDesc_tv);
        mPlayStoreVerifiedDesc_tv = findViewById(R.id.profile_playStoreVerifiedDesc_tv);
        findViewById(R.id.profile_back_iv).setOnClickListener(this);
        //SKU
        skuList = new ArrayList<>();
        skuList.add("com.mellenor.paraphrasing.monthly.basic.ai");

        getAccountDetails(utilsModel.getUserAPIKey());


        mBuyPremium_tv.setOnClickListener(this);
        mWebContact_tv.setOnClickListener(this);
        mPlayStoreContact_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Buy and web contact both pass the caller tag and finish this screen. The store check
        // opens the link from a string resource and leaves this screen in place.
        if (id == R.id.profile_buy_premium_tv) {
            Intent intent = new Intent(ProfileActivity.this, ProductActivity.class);
            intent.putExtra("intent coming from", "profile activity");
            startActivity(intent);
            finish();
        } else if (id == R.id.profile_webVerifiedContact_tv) {
            Intent intent = new Intent(ProfileActivity.this, PaymentIssueActivity.class);
            intent.putExtra("intent coming from", "profile activity");
            startActivity(intent);
            finish();
        } else if (id == R.id.profile_playStoreCheck_tv) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.montly_subscription_url))));
        } else if (id == R.id.profile_back_iv) {
            onBackPressed();
        }
    }


    /**
     * Always goes to IntroActivity, however this screen was opened.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ProfileActivity.this, IntroActivity.class));
        finish();
    }


    /**
     * A response code of 0 shows the server error and still sets up billing. A code of 1 stores
     * the account through saveUserInformationToSp, fills the views, then sets up billing. An
     * unsuccessful HTTP reply shows its message and also sets up billing. A network failure only
     * hides the spinner, so the store labels keep their layout values.
     */
    private void getAccountDetails(String api_key) {

        progressBar.setVisibility(View.VISIBLE);
        StandardApiClient.getInstance().getApi().getAccountDetails(api_key).enqueue(new Callback<AccountDetailModel>() {
            @Override
            public void onResponse(@NonNull Call<AccountDetailModel> call, @NonNull Response<AccountDetailModel> response) {
                if (response.isSuccessful() && (response.body() != null)) {
                    AccountDetailModel userAccountModel = response.body();

                    if (userAccountModel != null) {

                        if (userAccountModel.getResponse() == 0) {
                            Toast.makeText(ProfileActivity.this, "" + userAccountModel.getError(), Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                            setupBillingMethod();
                        } else if (userAccountModel.getResponse() == 1) {
                            utilsModel.saveUserInformationToSp(userAccountModel);
                            initializationOfValues(userAccountModel);
                            setupBillingMethod();

                        }


                    }
                } else {

                    utilsModel.callShortToast(response.message());
                    setupBillingMethod();
                    progressBar.setVisibility(View.INVISIBLE);


                }

            }

            @Override
            public void onFailure(@NonNull Call<AccountDetailModel> call, @NonNull Throwable t) {
                utilsModel.callShortToast(getString(R.string.something_wrong));
                progressBar.setVisibility(View.INVISIBLE);
            }
        });


    }

    /**
     * An isAi of "0" shows free with a gray check and marks the web side not verified. An isAi of
     * "1" shows premium and hides the web contact link. Any other value leaves those views as laid
     * out.
     */
    private void initializationOfValues(AccountDetailModel userAccountModel) {

        mName_tv.setText(userAccountModel.getUserName());
        mEmail_tv.setText(userAccountModel.getUserEmail());
        apiKey_et.setText(userAccountModel.getApiKey());


        if (userAccountModel.getIsAi().equals("0")){
            mUserPremium_tv.setText(getResources().getString(R.string.free));
            Drawable img = getResources().getDrawable(R.drawable.ic_vec_check_gray);

            mUserPremium_tv.setCompoundDrawablesWithIntrinsicBounds(img,null,null,null);

            mWebVerified_tv.setText(getResources().getString(R.string.not_verrified));
            mWebVerifiedDesc_tv.setText(getResources().getString(R.string.sub_not_active_store));
        }

        else if(userAccountModel.getIsAi().equals("1")){
            mUserPremium_tv.setText(getResources().getString(R.string.premium));
            mWebContact_tv.setVisibility(View.INVISIBLE);

        }

        progressBar.setVisibility(View.INVISIBLE);



    }

    /**
     * Builds a new client on each call and replaces mBillingClient. The connection is started from
     * a background thread, so the callbacks post all view changes through runOnUiThread.
     */
    private void setupBillingMethod() {
        new Thread(() -> {
            mBillingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        loadAllSku();
                    } else {
                        runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected: step 6 : Disconnect from the client");
                }


            });

        }).start();

    }

    /**
     * Queries product details for the subscription id; no purchase query is made here. The store
     * label turns verified whenever the details query returns any product.
     */
    final void loadAllSku() {

        try {
            if (mBillingClient.isReady()) {
                runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
                if (mBillingClient.isReady()) {



                    ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("com.mellenor.paraphrasing.monthly.basic.ai")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                        // Field of this listener object, so its value persists across callbacks on
                        // the same listener.
                        boolean isOwned = false;
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                            // A non-OK result or an empty list changes nothing, so the spinner
                            // shown before the query stays visible.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (!list.isEmpty()) {
                                    isOwned = true;

                                    runOnUiThread(() -> {
                                        mPlayStoreVerified_tv.setText(getResources().getString(R.string.verified));
                                        progressBar.setVisibility(View.INVISIBLE);
                                        mPlayStoreContact_tv.setVisibility(View.INVISIBLE);
                                    });
                                    if (!isOwned) {
                                        runOnUiThread(() -> {
                                            mPlayStoreVerified_tv.setText(getResources().getString(R.string.not_verrified));
                                            mPlayStoreVerifiedDesc_tv.setText(getResources().getString(R.string.sub_not_active_store));

                                            progressBar.setVisibility(View.INVISIBLE);
                                        });

                                    }

                                }
                            }

                        }
                    });

                } else {
                    Log.d(TAG, "loadAllSku: client is not ready");
                }

            } else {
                runOnUiThread(() -> utilsModel.callShortToast(getString(R.string.billing_clinet_not_ready)));
            }

        } catch (Exception e) {
            Log.d(TAG, "loadAllSku: " + e.getMessage());
        }

    }


    /**
     * No purchase flow is launched from this screen, so incoming purchase results are ignored.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

    }
}
