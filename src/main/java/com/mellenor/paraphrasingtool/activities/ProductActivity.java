/*
 * Shows the one monthly subscription product, lets the user buy it through the Play Billing
 * Library, and reports each completed purchase to the app's backend. onCreate calls init, which
 * builds and connects the billing client. Once connected, owned subscriptions are queried, and
 * only when there are none is the product's price loaded and the continue button wired to launch
 * the purchase flow. Purchase results come back through onPurchasesUpdated, which acknowledges
 * them if needed and sends their details to the server through callUpgradeUser. A successful
 * server reply opens RefreshActivity and closes this screen, while back navigation returns to
 * whichever screen the "intent coming from" extra names.
 */
package com.mellenor.paraphrasingtool.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClient;
import com.mellenor.paraphrasingtool.models.retrofit.UpgradeModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * Serves as its own purchase listener and click listener, so billing results and the back and
 * manage-subscription taps all arrive in this instance.
 */
public class ProductActivity extends AppCompatActivity implements PurchasesUpdatedListener, View.OnClickListener {

    private static final String TAG = "ProductActivity";
    /**
     * Shared helper used here for short toasts and for the stored user API key sent with the
     * upgrade request.
     */
    UtilsModel utilsModel;
    /**
     * Spinner shown while product details load or the server upgrade runs, and hidden on the error
     * and success paths of those steps.
     */
    ProgressBar mPlan_pb;
    /**
     * Serves as both status label and purchase button: it is disabled with the subscribed text
     * when a subscription is found, and otherwise gets the price text and a click listener that
     * launches the billing flow.
     */
    private TextView continue_tv;

    private RewardedAd mRewardedAd;
    /**
     * Built once in setupBillingMethod; loadAllSku, the buy click handler and handlePurchases all
     * use it, so they depend on the connection started there.
     */
    private BillingClient mBillingClient;
    private Purchase purchase;
    private List<String> skuList;
    private ProductDetails productDetails;
    /**
     * Gate passed to buyPurchases; the buy label and click action are only set up while it is
     * false.
     */
    boolean isOwned = false;

    /**
     * The toolbar home arrow reuses onBackPressed, so it goes back to the calling screen; the item
     * is then still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Must run after setContentView because it looks views up by id. It ends by starting the
     * billing connection, so all billing work happens asynchronously after onCreate returns.
     */
    private void init() {
        continue_tv = findViewById(R.id.product_continue_tv);
        findViewById(R.id.product_backArrow_iv).setOnClickListener(this);
        findViewById(R.id.product_manage_subscription_tv).setOnClickListener(this);

        mPlan_pb = findViewById(R.id.product_pb);

        utilsModel = UtilsModel.getInstance(this);

        skuList = new ArrayList<>();
        skuList.add("com.mellenor.paraphrasing.monthly.basic.ai");

        setupBillingMethod();

    }




    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.product_backArrow_iv) {
            onBackPressed();
        } else if (id == R.id.product_manage_subscription_tv) {
            manageSubscription();
        }
    }

    /**
     * The client is built with this activity as its PurchasesUpdatedListener, so results of any
     * purchase flow launched here arrive in onPurchasesUpdated.
     */
    private void setupBillingMethod() {
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only subscription purchases are queried. A non-empty list counts as
                    // subscribed whatever product or purchase state it holds.
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            if (!list.isEmpty()) {
                                continue_tv.setEnabled(false);
                                // Posted to the UI thread because the billing callback is not
                                // guaranteed to run on it.
                                runOnUiThread(() -> continue_tv.setText(getResources().getString(R.string.subscribed)));

                            } else {
                                continue_tv.setEnabled(true);

                                try {
                                    // With no subscription owned, the price is loaded so the
                                    // button can offer a purchase. If that throws, the spinner is
                                    // hidden so the screen does not stay in a loading state.
                                    loadAllSku();

                                } catch (Exception e) {
                                    runOnUiThread(() -> mPlan_pb.setVisibility(View.INVISIBLE));
                                }
                            }
                        }
                    });
                } else {
                    // Any non-OK setup code only hides the spinner. No retry is made, and
                    // continue_tv keeps its layout state.
                    runOnUiThread(() -> mPlan_pb.setVisibility(View.INVISIBLE));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnection is only logged; no reconnection is attempted here.
                Log.d(TAG, "onBillingServiceDisconnected: step 6 : Disconnect from the client");
            }
        });

    }

    /**
     * Queries details for the single subscription id and hands the price, currency and offer token
     * to buyPurchases. If the client is not ready, only a toast appears. Exceptions thrown while
     * building or sending the query are logged and swallowed.
     */
    private void loadAllSku() {
        try {

            if (mBillingClient.isReady()) {
                runOnUiThread(() -> mPlan_pb.setVisibility(View.VISIBLE));
                ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("com.mellenor.paraphrasing.monthly.basic.ai")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        // only the first returned product is considered
                        if (!list.isEmpty()) {
                            ProductDetails productDetails = list.get(0);
                            // The id check makes sure the returned entry is the expected product;
                            // any other id leaves the button without a buy action.
                            if (productDetails.getProductId().equals("com.mellenor.paraphrasing.monthly.basic.ai")) {
                                ProductActivity.this.productDetails = list.get(0);

                                // Price, currency and offer token all come from offer 0 and its
                                // pricing phase 0, so the label and the launched flow refer to the
                                // same offer.
                                String formattedPrice = ProductActivity.this.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                String priceCurrencyCode = ProductActivity.this.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                                String offerToken = ProductActivity.this.productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                                buyPurchases(isOwned, productDetails, formattedPrice, priceCurrencyCode, offerToken);
                            }
                        }
                    }
                });


            } else {
                runOnUiThread(() -> utilsModel.callShortToast(getString(R.string.billing_clinet_not_ready)));
            }


        } catch (Exception e) {
            Log.d(TAG, "loadAllSku: " + e.getMessage());
        }
    }
    /**
     * Builds the label as buy text, price and currency joined by single spaces. For example, a buy
     * string of "Buy", a price of "$4.99" and code "USD" give "Buy $4.99 USD". The spinner is then
     * hidden because loading is done.
     */
    void buyPurchases(boolean isOwned, ProductDetails productDetails, String formattedPrice, String priceCurrencyCode, String offerToken) {
        if (!isOwned) {
            continue_tv.setText(getString(R.string.buy).concat(" ").concat(formattedPrice).concat(" ").concat(priceCurrencyCode));
            runOnUiThread(() -> mPlan_pb.setVisibility(View.INVISIBLE));
            // The listener captures this productDetails and offerToken, so each tap launches the
            // flow for that same offer. The outcome arrives in onPurchasesUpdated, not here.
            runOnUiThread(() -> continue_tv.setOnClickListener(v -> {
                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

                // Inside these lambdas, this is still the activity, which launchBillingFlow uses
                // as its host.
                mBillingClient.launchBillingFlow(this, billingFlowParams);
            }));
        }
    }

    /**
     * Acts only when the first product id matches and the state is PURCHASED, so pending purchases
     * are left untouched here. Unacknowledged purchases are acknowledged, and on an OK result the
     * acknowledgement callback also calls callUpgradeUser.
     */
    private void handlePurchases(Purchase purchase) {
        if (purchase.getProducts().get(0).equals("com.mellenor.paraphrasing.monthly.basic.ai")) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            utilsModel.callShortToast(getString(R.string.Monthly_purchase_acknowledge));
                            callUpgradeUser(purchase);

                        }
                    });
                }
                // Runs right away, without waiting for the acknowledgement result above.
                callUpgradeUser(purchase);
                continue_tv.setText(getResources().getString(R.string.subscribed));
                utilsModel.callShortToast(getString(R.string.purchase_done));
            }
        }
    }

    /**
     * Only an OK result with a non-null list is handled. Cancellations and errors are dropped
     * without feedback, and each purchase in the list is processed in order.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchases(purchase);
            }
        }
    }



    /**
     * Sends the stored API key with the purchase token, state, time, package, first product id and
     * order id. State and time are sent as strings; for example, the PURCHASED state 1 becomes
     * "1".
     */
    private void callUpgradeUser(Purchase purchase) {
        mPlan_pb.setVisibility(View.VISIBLE);
        new Thread(() -> {
            StandardApiClient.getInstance().getApi().upgradeUser(utilsModel.getUserAPIKey(),
                    purchase.getPurchaseToken(),
                    String.valueOf(purchase.getPurchaseState()),
                    String.valueOf(purchase.getPurchaseTime()),
                    purchase.getPackageName(),
                    purchase.getProducts().get(0),
                    purchase.getOrderId()).enqueue(new Callback<UpgradeModel>() {
                @Override
                public void onResponse(@NonNull Call<UpgradeModel> call, @NonNull Response<UpgradeModel> response) {
                    // On success it opens RefreshActivity with the two extras and finishes this
                    // activity, so the user leaves this screen only once the server accepts the
                    // upgrade.
                    if (response.isSuccessful() && (response.body() != null)) {
                        runOnUiThread(() -> {
                            utilsModel.callShortToast(getResources().getString(R.string.upgraded_successfully));
                            Intent intent = new Intent(ProductActivity.this, RefreshActivity.class);
                            intent.putExtra("subscribe_sub", "subscribe_sub");
                            intent.putExtra("request_coming_from", "home_activity");
                            startActivity(intent);
                            mPlan_pb.setVisibility(View.INVISIBLE);
                            finish();
                        });

                    }
                    if (!response.isSuccessful()) {
                        runOnUiThread(() -> {
                            utilsModel.callShortToast("Response is not successful");
                            mPlan_pb.setVisibility(View.INVISIBLE);
                        });

                    }


                }

                @Override
                public void onFailure(@NonNull Call<UpgradeModel> call, @NonNull Throwable t) {
                    // Network or conversion failures hide the spinner and show a generic message.
                    // The store purchase itself is not undone, and nothing is retried.
                    runOnUiThread(() -> {
                        mPlan_pb.setVisibility(View.INVISIBLE);
                        utilsModel.callShortToast(getResources().getString(R.string.something_went_wrong));
                    });


                }

            });
        }).start();


    }





    /**
     * super finishes the activity first. The extra then picks the screen to start: for example,
     * "profile activity" starts ProfileActivity. An unmatched value starts nothing. Switching on a
     * null string throws a NullPointerException, so every caller must supply this extra.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String previous_class = getIntent().getStringExtra("intent coming from");

        assert previous_class != null;
        switch (previous_class) {
            case "profile activity":
                startActivity(new Intent(this, ProfileActivity.class));

                break;
            case "standard activity":
                startActivity(new Intent(this, StandardParaActivity.class));

                break;
            case "intro activity":
                startActivity(new Intent(this, IntroActivity.class));

                break;
        }
        finish();
    }


    /**
     * Opens the store's subscription page for this product and app package with ACTION_VIEW. If
     * starting it throws, for example because no app handles the link, the exception message is
     * shown as a toast.
     */
    private void manageSubscription() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=com.mellenor.paraphrasing.monthly.basic.ai&package=" + getApplicationContext().getPackageName()));
            startActivity(intent);
        }
        catch(Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


}
