/*
 * Gathers the details of the user's subscription purchase from the Play Billing client and sends
 * them, with a Play Store email and a description, as a ticket to the app's feedback API. onCreate
 * calls init, which binds the views and then setupBillingMethod. That method connects a
 * BillingClient on a worker thread, and on success loadAllSku queries subscriptions. A matching
 * purchase fills the form fields and, through setOrderValue, the comma-terminated builders. Submit
 * runs showUserPremiumDialog, which validates the form and then calls sendFeedbackToServer; the
 * ticket text comes from the builders, not from the edited fields.
 */
package com.mellenor.paraphrasingtool.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.retrofit.FeedbackModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClient;
import com.skyhope.showmoretextview.ShowMoreTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentIssueActivity extends AppCompatActivity implements PurchasesUpdatedListener,
        View.OnClickListener {

    private static final String TAG = "PaymentIssueActivity";
    ProgressBar mLoading_pb;
    boolean isOwned = false;
    private EditText mOrderId_et, mPurchaseState_et, mPurchaseTime_et, mPackageName_et, mSkuId_et, mEmail_et, mDesc_et;
    private BillingClient mBillingClient;
    private int status = 0;
    private SkuDetails details;
    /**
     * Each builder holds one purchase attribute followed by a comma, filled only by setOrderValue.
     * Because the ticket reads these, text a user types into the order, state, time, package or
     * SKU fields is checked by validateUserInput but does not reach the ticket.
     */
    private StringBuilder mOrderId_builder, mPurchaseState_builder, mPurchaseTime_builder,
            mPackageName_builder, mSkuId_builder;
    private List<String> skuList;
    private UtilsModel utilsModel;


    /**
     * The toolbar home button goes through onBackPressed, so it reopens the calling screen like
     * the back key.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_issue);
        init();
        showLessText();
    }


    private void init() {

        mOrderId_et = findViewById(R.id.pia_oderId_et);
        mPurchaseState_et = findViewById(R.id.pia_purchaseState_et);
        mPurchaseTime_et = findViewById(R.id.pia_purchaseTime_et);
        mPackageName_et = findViewById(R.id.pia_packageName_et);
        mSkuId_et = findViewById(R.id.pia_skuId_et);
        mEmail_et = findViewById(R.id.pia_email_et);
        mLoading_pb = findViewById(R.id.pia_pb);
        mDesc_et = findViewById(R.id.pia_desc_et);


        TextView mRefresh_tv = findViewById(R.id.pia_refresh_tv);
        ImageView mBackImg_iv = findViewById(R.id.pia_back_iv);
        TextView mSubmit_tv = findViewById(R.id.pia_submit_tv);


        mRefresh_tv.setOnClickListener(this);
        mBackImg_iv.setOnClickListener(this);
        mSubmit_tv.setOnClickListener(this);

        mOrderId_builder = new StringBuilder();
        mPurchaseState_builder = new StringBuilder();
        mPurchaseTime_builder = new StringBuilder();
        mPackageName_builder = new StringBuilder();
        mSkuId_builder = new StringBuilder();

        utilsModel = UtilsModel.getInstance(PaymentIssueActivity.this);

        // Holds the single subscription product id; loadAllSku compares purchases against the same
        // literal rather than reading this list.
        skuList = new ArrayList<>();
        skuList.add("com.mellenor.paraphrasing.monthly.basic.ai");

        setupBillingMethod();

    }


    /**
     * The builders are replaced on every call, so pressing refresh after a match does not append a
     * second copy of the purchase to the ticket. A new BillingClient is built on a new thread each
     * time; its setup callback either runs loadAllSku or hides the progress bar.
     */
    private void setupBillingMethod() {

        mOrderId_builder = new StringBuilder();
        mPurchaseState_builder = new StringBuilder();
        mPurchaseTime_builder = new StringBuilder();
        mPackageName_builder = new StringBuilder();
        mSkuId_builder = new StringBuilder();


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
                        runOnUiThread(() -> mLoading_pb.setVisibility(View.INVISIBLE));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected: step 6 : Disconnect from the client");
                    mLoading_pb.setVisibility(View.INVISIBLE);
                }
            });
        }).start();
    }

    /**
     * Runs from the billing setup callback, off the main thread, so every toast and view change is
     * posted with runOnUiThread. A client that is not ready gives only a toast. Otherwise
     * subscription purchases are queried asynchronously and handled in the listener.
     */
    final void loadAllSku() {
        try {
            if (!mBillingClient.isReady()) {
                runOnUiThread(() -> utilsModel.callShortToast(getString(R.string.billing_clinet_not_ready)));
            } else {

                runOnUiThread(() -> mLoading_pb.setVisibility(View.VISIBLE));

                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                                 @NonNull List<Purchase> list) {

                                // Only the first product of each purchase is compared. The first
                                // match is recorded and shown, and the return skips any later
                                // purchases.
                                if (!list.isEmpty()) {
                                    for (Purchase purchase : list) {
                                        if (purchase.getProducts().get(0).equals("com.mellenor.paraphrasing.monthly.basic.ai")) {
                                            isOwned = true;
                                            status = 1;
                                            // One match appends once; for example, an order id X
                                            // leaves the order builder holding "X,".
                                            setOrderValue(purchase.getOrderId(), String.valueOf(purchase.getPurchaseState()),
                                                    String.valueOf(purchase.getPurchaseTime()), purchase.getPackageName(),
                                                    purchase.getProducts().get(0));
                                            runOnUiThread(() -> mLoading_pb.setVisibility(View.INVISIBLE));
                                            runOnUiThread(() -> {
                                                mOrderId_et.setText(purchase.getOrderId());
                                                mPurchaseState_et.setText(String.valueOf(purchase.getPurchaseState()));
                                                mPurchaseTime_et.setText(String.valueOf(purchase.getPurchaseTime()));
                                                mPackageName_et.setText(purchase.getPackageName());
                                                mSkuId_et.setText(purchase.getProducts().get(0));
                                            });
                                            return;
                                        }
                                    }
                                }else {
                                    // With no subscriptions, every purchase field shows NULL. If
                                    // the email passes, a submit then stops at the order id check,
                                    // since NULL has 4 characters, fewer than 6.
                                    runOnUiThread(()->{
                                        mOrderId_et.setText("NULL");
                                        mPurchaseState_et.setText("NULL");
                                        mPurchaseTime_et.setText("NULL");
                                        mPackageName_et.setText("NULL");
                                        mSkuId_et.setText("NULL");
                                        mLoading_pb.setVisibility(View.INVISIBLE);
                                    });

                                }

                            }
                        }
                );
            }
        } catch (Exception e) {
            // Any exception is only logged, so the user sees no toast and the progress bar keeps
            // its state.
            Log.d(TAG, "loadAllSku: " + e.getMessage());
        }
    }

    /**
     * Required by PurchasesUpdatedListener; this screen starts no purchase flow and ignores these
     * updates.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

    }

    /**
     * Appends each value and a comma to its builder, keeping the five builders in step, one entry
     * per recorded purchase.
     */
    private void setOrderValue(String orderId, String purchaseState, String purchaseTime,
                               String packageName, String skuId) {
        mOrderId_builder.append(orderId).append(",");
        mPurchaseState_builder.append(purchaseState).append(",");
        mPurchaseTime_builder.append(purchaseTime).append(",");
        mPackageName_builder.append(packageName).append(",");
        mSkuId_builder.append(skuId).append(",");
    }

    /**
     * Users flagged premium by UtilsModel first confirm in a dialog. Yes validates and sends, and
     * the dialog closes either way; no only dismisses it. Other users submit at once. If their
     * validation fails, they see validateUserInput's own toast and then a general invalid-data
     * toast.
     */
    private void showUserPremiumDialog() {
        if (utilsModel.getIsUserPremium()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentIssueActivity.this);
            builder.setTitle(getResources().getString(R.string.alert))
                    .setMessage(getResources().getString(R.string.premium_detail))
                    .setNegativeButton(getResources().getString(R.string.no_thanks), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    })
                    .setPositiveButton(getResources().getString(R.string.yes_submittedd), (dialogInterface, i) -> {
                        if (validateUserInput()) {
                            sendFeedbackToServer();
                        }
                        dialogInterface.dismiss();
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } else {
            if (validateUserInput()) {
                sendFeedbackToServer();
            } else {
                utilsModel.callShortToast(getResources().getString(R.string.invalid_user_data));
            }

        }
    }


    /**
     * Builds a labelled, newline-separated ticket. With one recorded purchase it reads "Order
     * Id:X,", then "Purchase State:S,", and so on, followed by the typed email and description.
     * The progress bar shows until either callback hides it.
     */
    private void sendFeedbackToServer() {
        StringBuilder feedback_builder = new StringBuilder();

        // concat adds the next label to the state text, giving the same result as one more append.
        feedback_builder.append("Order Id:").append(mOrderId_builder.toString())
                .append("\nPurchase State:").append(mPurchaseState_builder.toString().concat("\nPurchase Time:"))
                .append(mPurchaseTime_builder.toString()).append("\nPackage Name:")
                .append(mPackageName_builder.toString()).append("\nSku Id:")
                .append(mSkuId_builder.toString()).append("\nPlayStore Email:")
                .append(mEmail_et.getText().toString()).append("\nDescription:")
                .append(mDesc_et.getText().toString());

        mLoading_pb.setVisibility(View.VISIBLE);


        // The subject, the two "1" arguments and the saved user email are fixed for every ticket;
        // only the body varies.
        StandardApiClient.getInstance().getApi().
                sendUserFeedback("Paraphrasing app Order Ticket", "1", feedback_builder.toString(),
                        "1", utilsModel.getUserEmail()).
                enqueue(new Callback<FeedbackModel>() {
                    @Override
                    public void onResponse(@NonNull Call<FeedbackModel> call, @NonNull Response<FeedbackModel> response) {

                        // Both outcomes toast and hide the progress bar, so the screen never keeps
                        // spinning after a reply.
                        if (response.isSuccessful()) {
                            utilsModel.callLongToast("Submitted to Northwind Team we will contact you soon");
                            mLoading_pb.setVisibility(View.GONE);
                        }
                        if (!response.isSuccessful()) {
                            utilsModel.callShortToast(getString(R.string.something_wrong));
                            mLoading_pb.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<FeedbackModel> call, @NonNull Throwable t) {
                        utilsModel.callShortToast(getString(R.string.something_wrong));
                        mLoading_pb.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Values are trimmed first, so whitespace-only input fails. The checks run in a fixed order
     * and stop at the first failure, showing one toast. The email needs at least 6 characters
     * including '@' and '.'. Order id, package name and SKU need at least 6 characters each;
     * purchase state must not be empty (it is a single digit); purchase time needs at least 5.
     */
    private boolean validateUserInput() {
        String order_id = mOrderId_et.getText().toString().trim();
        String purchase_state = mPurchaseState_et.getText().toString().trim();
        String purchase_time = mPurchaseTime_et.getText().toString().trim();
        String package_name = mPackageName_et.getText().toString().trim();
        String sku_id = mSkuId_et.getText().toString().trim();
        String play_store_email = mEmail_et.getText().toString().trim();

        if (play_store_email.isEmpty() || play_store_email.length() < 6
                || !play_store_email.contains("@") || !play_store_email.contains(".")) {
            utilsModel.callShortToast(getResources().getString(R.string.email_format_not_valid));
            return false;
        } else if (order_id.isEmpty() || order_id.length() < 6) {
            utilsModel.callShortToast(getResources().getString(R.string.id_empty));
            return false;
        } else if (purchase_state.isEmpty()) {
            utilsModel.callShortToast(getResources().getString(R.string.p_state_empty));
            return false;
        } else if (purchase_time.isEmpty() || purchase_time.length() < 5) {
            utilsModel.callShortToast(getResources().getString(R.string.p_time_empty));
            return false;
        } else if (package_name.isEmpty() || package_name.length() < 6) {
            utilsModel.callShortToast(getResources().getString(R.string.pkg_empty));
            return false;
        } else if (sku_id.isEmpty() || sku_id.length() < 6) {
            utilsModel.callShortToast("Invalid or empty sku id");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Refresh reconnects billing and queries the purchase again; submit starts validation through
     * the premium check.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.pia_back_iv) {
            onBackPressed();
        } else if (id == R.id.pia_refresh_tv) {
            setupBillingMethod();
        } else if (id == R.id.pia_submit_tv) {
            showUserPremiumDialog();
        }
    }

    /**
     * Collapses the explanatory text to 3 lines, with black "more" and "less" toggles.
     */
    private void showLessText() {
        ShowMoreTextView show_less = findViewById(R.id.text_view_show_more);
        show_less.setShowingLine(3);
        show_less.addShowMoreText(getResources().getString(R.string.more));
        show_less.addShowLessText(getResources().getString(R.string.less));
        show_less.setShowMoreColor(Color.BLACK);
        show_less.setShowLessTextColor(Color.BLACK);
    }

    /**
     * The caller must put the "intent coming from" extra. getStringExtra returns null when it is
     * missing, and calling equals on null throws. A value of intro or profile activity starts that
     * screen again before this one finishes; any other value just closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (getIntent().getStringExtra("intent coming from").equals("intro activity")) {
            startActivity(new Intent(PaymentIssueActivity.this, IntroActivity.class));
        }
        if (getIntent().getStringExtra("intent coming from").equals("profile activity")) {
            startActivity(new Intent(PaymentIssueActivity.this, ProfileActivity.class));
        }

        finish();
    }
}
