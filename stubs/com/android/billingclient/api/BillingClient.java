// Stand-in for Google Play Billing (no store here): the store answers unpaid; see BillingClient.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A local store with no server: the connection always succeeds, every product asked for has
 * details, nothing is owned, and a launched purchase flow answers USER_CANCELED. Only a test's
 * own call to {@link #payNextFlow()} makes the next flow pay: the listener then gets OK with a
 * PURCHASED purchase, which is owned from then on (kept in this stand-in's own preferences file).
 * Callbacks arrive on the main thread a moment later, as they would from a real store.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final String STORE = "billing_stand_in_store";
    private static boolean nextFlowPays;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** For tests only: the next launched flow pays instead of being cancelled. */
    public static void payNextFlow() {
        nextFlowPays = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        later(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        for (String sku : store().getAll().keySet()) {
            owned.add(new Purchase(sku, store().getBoolean(sku, false)));
        }
        return new Purchase.PurchasesResult(owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        later(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean pays = nextFlowPays;
        nextFlowPays = false;
        if (pays) {
            String sku = params.getSkuDetails().getSku();
            store().edit().putBoolean(sku, false).apply();
            List<Purchase> bought = new ArrayList<>();
            bought.add(new Purchase(sku, false));
            later(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
        } else {
            later(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        for (String sku : store().getAll().keySet()) {
            if ((sku + ".token").equals(params.getPurchaseToken())) {
                store().edit().putBoolean(sku, true).apply();
            }
        }
        later(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }

    private void later(Runnable callback) {
        handler.postDelayed(callback, 200);
    }

    private SharedPreferences store() {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
