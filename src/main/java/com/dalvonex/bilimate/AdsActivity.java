/*
 * Lets the user choose between buying the in-app product and continuing with ads; when Utils
 * reports the free trial over, the ads choice instead closes the screen. onCreate reads saved
 * flags, adjusts the text, then builds a BillingClient and connects it asynchronously; after a
 * successful setup, queryInAppProducts caches the product details in skuDetailsListCopy. The
 * upgrade button needs that cache, so it only works after the query returns. The
 * PurchasesUpdatedListener receives the purchase result, saves the premium key, opens
 * ThanksActivity and acknowledges each completed purchase. onDestroy closes the billing
 * connection.
 */
package com.dalvonex.bilimate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.dalvonex.bilimate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdsActivity extends AppCompatActivity {

    private Button button_upgrade, button_ads;
    private ImageView iv_time_trial;
    private TextView tv_1, tv_3, tv_4;

    /**
     * Boxed flags filled by loadSharedPreferences; instructionsShown is unboxed in onClick and is
     * set in onCreate before any click can arrive.
     */
    private Boolean isPremium, instructionsShown;

    private BillingClient billingClient;
    /**
     * Stays null until a product query succeeds, and onClick treats null as "no product info yet".
     */
    private List<SkuDetails> skuDetailsListCopy;
    /**
     * Shared by every acknowledgePurchase call; assigned at the end of onCreate and logs once per
     * acknowledgement response.
     */
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        // Runs before the views are wired so instructionsShown holds a value by the time onClick
        // reads it.
        loadSharedPreferences();

        button_upgrade = findViewById(R.id.button_upgrade);
        button_ads = findViewById(R.id.button_ads);
        iv_time_trial = findViewById(R.id.iv);
        tv_1 = findViewById(R.id.tv_1);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);

        // onClick repeats this same check, so the "exit" label and the finish-only behaviour of
        // button_ads always match.
        if (Utils.isFreeTrialOver(this)) {
            tv_1.setText("Thank you for trying");
            tv_3.setText("Your 3 days free trial is over.");
            tv_4.setText("Do you want to purchase the app? It's a single small payment. " +
                    "BiliMate will be yours forever, with no ads.");
            button_ads.setText("exit");
        }
        Glide.with(this).load(R.drawable.time_trial).into(iv_time_trial);


        // Acts only on an OK response with a non-null list, and only on purchases in the PURCHASED
        // state; pending purchases are skipped until a later update reports them completed.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        String sku = purchase.getSku();
                        if ("bilimate_premium".equals(sku)) {
                            //enable premium
                            Utils.saveToSharedPreferences(getApplicationContext(), "isPremium");
                            Log.d("bilimate", "Premium status enabled.");
                            Intent intent = new Intent(AdsActivity.this, ThanksActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Runs for every completed purchase, not just the premium SKU, and still
                        // runs after finish() has been requested above.
                        acknowledgePurchase(purchase);
                    }
                }
            }
        };

        // enablePendingPurchases lets purchases that are still pending be delivered; the listener
        // above ignores them until their state changes.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // The connection completes asynchronously. A disconnect is ignored and nothing retries, so
        // skuDetailsListCopy stays null and the upgrade button shows the network toast.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    //the billing client is ready, so we can query products here.
                    queryInAppProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        acknowledgePurchaseResponseListener = billingResult -> Log.d("bilimate", "Purchase successfully acknowledged.");
    }


    /**
     * Asks for details of one INAPP SKU; the result arrives on a callback and replaces the cache
     * only when the response is OK and the list is non-null, otherwise the previous value is kept.
     */
    private void queryInAppProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add("bilimate_premium");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        //process the result
                        skuDetailsListCopy = skuDetailsList;
                    }

                });


    }

    /**
     * Any view other than button_ads is treated as the upgrade button.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.button_ads) {

            // With the trial over, this button only closes the screen; otherwise adsAccepted is
            // recorded and the user goes to onboarding or straight to the main screen, depending
            // on instructionsShown.
            if(Utils.isFreeTrialOver(this)) {
                finish();
            } else {

                // Record that the user has accepted using ads.
                Utils.saveToSharedPreferences(this, "adsAccepted");

                if(instructionsShown) {
                    Intent intent = new Intent(AdsActivity.this, BottomNavActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(AdsActivity.this, Onboarding1Activity.class);
                    startActivity(intent);
                    finish();
                }
            }

        } else {
            Log.d("bilimate", "Billing flow launched.");
            // The loop keeps the last entry whose SKU matches the one requested in
            // queryInAppProducts.
            SkuDetails skuDetails = null;

            if(skuDetailsListCopy!= null) {

                for (SkuDetails skuDetails1 : skuDetailsListCopy) {
                    if (skuDetails1.getSku().equals("bilimate_premium")) {
                        skuDetails = skuDetails1;
                    }
                }

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                billingClient.launchBillingFlow(this, billingFlowParams);

            } else {
                // A null cache means the product query has not succeeded: setup failed, the
                // service disconnected, or the async result has not arrived yet.
                Toast.makeText(getApplicationContext(), "Network error.", Toast.LENGTH_LONG).show();

            }


        }

    }

    /**
     * Reads the shared preferences file used by the other activities; a missing key reads as
     * false.
     */
    private void loadSharedPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("bilimate_shared_preferences", MODE_PRIVATE);
        isPremium = sharedPreferences.getBoolean("isPremium", false);
        instructionsShown = sharedPreferences.getBoolean("instructionsShown", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // billingClient is always assigned in onCreate, so it is non-null here.
        billingClient.endConnection();
    }

    /**
     * Only unacknowledged purchases are sent to the billing service; purchases that are already
     * acknowledged are just logged.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        } else {
            Log.d("bilimate", "The purchase is acknowledged already.");
        }
    }

}
