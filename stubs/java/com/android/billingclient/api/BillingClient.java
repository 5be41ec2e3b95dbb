/* Stand-in for Google Play Billing: a local store, no network; the user has not paid. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ProductType {
        String SUBS = "subs";
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final BillingResult OK_RESULT = new BillingResult(BillingResponseCode.OK);
    private static volatile Purchase testPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: only a test's own call may set a purchase (null clears it). */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    /**
     * Always succeeds on the next main-loop turn without contacting Google Play, unlike the
     * library.
     */
    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(OK_RESULT);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        // Returns details for any product ID asked for; the library returns only products set up
        // in the store.
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            list.add(new ProductDetails(product.productId));
        }
        post(() -> listener.onProductDetailsResponse(OK_RESULT, list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> list = testPurchases();
        post(() -> listener.onQueryPurchasesResponse(OK_RESULT, list));
    }

    /** With no test purchase set, the user cancels the flow. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Shows no purchase screen, unlike the library. The only result is through the listener:
        // OK with the test purchase, or USER_CANCELED with a null list.
        List<Purchase> list = testPurchases();
        post(() -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(list.isEmpty()
                        ? new BillingResult(BillingResponseCode.USER_CANCELED) : OK_RESULT,
                        list.isEmpty() ? null : list);
            }
        });
        return OK_RESULT;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : testPurchases()) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        post(() -> listener.onAcknowledgePurchaseResponse(OK_RESULT));
    }

    private static List<Purchase> testPurchases() {
        List<Purchase> list = new ArrayList<>();
        Purchase purchase = testPurchase;
        if (purchase != null) {
            list.add(purchase);
        }
        return list;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
