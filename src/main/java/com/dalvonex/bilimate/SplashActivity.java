package com.dalvonex.bilimate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.dalvonex.bilimate.utils.Utils;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private BillingClient billingClient;
    private boolean isPremium;
    private boolean termsAgreed;
    private boolean adsAccepted;
    private boolean instructionsShown;
    private boolean newUser = false;
    private long firstUsageTime = 0;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        queryPurchases();

        loadSharedPreferences();

        //If first usage time was saved, it won't be overwritten
        //No need to check if firstUsageTime exists in SharedPreferences, the method does it
        Utils.saveFirstUsageTime(this, firstUsageTime);

        Utils.setTrialExpirationDate(this);

        firstUsageTime = Utils.getFromSP(this, "firstUsageTime");

        //If the firstUsageTime saved is not later than the trial version release time, it means it's an old user.
        //New user saves a real time value. (He is saved as ms time since 1 January 1970)
        if (firstUsageTime > 1621922400000L) {
            newUser = true;
        }

        Log.d("bilimate", "First usage time: " + firstUsageTime);
        Log.d("bilimate", "Trial expiration date: " + Utils.getFromSP(this, "trialExpirationDate"));
        Log.d("bilimate", "New user: " + newUser);

        ImageView iV = findViewById(R.id.iV);

        Glide.with(this).load(R.drawable.logo_splash).into(iV);

        //Wait 2 seconds to show the splash screen before launching the Main Activity.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //If terms were agreed upon, continue into the app.
                if (termsAgreed) {

                    //If user has premium, show Main Screen.
                    if (isPremium) {
                        Intent intent = new Intent(SplashActivity.this, BottomNavActivity.class);
                        startActivity(intent);
                        finish();
                    } else {

                        //Different use cases
                        if (newUser) {
                            if (adsAccepted) {
                                if (instructionsShown) {
                                    //If the user's trial period is over, show Ads screen.
                                    if (Utils.isFreeTrialOver(getApplicationContext())) {
                                        Intent intent = new Intent(SplashActivity.this,
                                                AdsActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(SplashActivity.this,
                                                BottomNavActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    //For new users that haven't yet seen the instructions
                                    Intent intent = new Intent(SplashActivity.this,
                                            Onboarding1Activity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else { //If Ads were not accepted while user is in trial period, deny access
                                Intent intent = new Intent(SplashActivity.this,
                                        AdsActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        } else {

                            //Those users who updated their app from older version
                            //Don't just deny premium privileges, instead ask them to accept Ad:s
                            //If accepted, the permission will be set to true and there will be no more check
                            if (adsAccepted) {
                                if (instructionsShown) {
                                    Intent intent = new Intent(SplashActivity.this,
                                            BottomNavActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(SplashActivity.this,
                                            Onboarding1Activity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                //Access will be given afterwards.
                                Utils.saveToSharedPreferences(getApplicationContext(), "adsAccepted");
                                Intent intent = new Intent(SplashActivity.this,
                                        Onboarding1Activity.class);
                                startActivity(intent);
                                finish();
                            }

                        }

                    }

                } else { //Show the disclaimer
                    Intent intent = new Intent(SplashActivity.this,
                            DisclaimerActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }



    private void loadSharedPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "bilimate_shared_preferences", MODE_PRIVATE);

        termsAgreed = sharedPreferences.getBoolean("termsAgreed", false);
        adsAccepted = sharedPreferences.getBoolean("adsAccepted", false);
        instructionsShown = sharedPreferences.getBoolean("instructionsShown", false);
        isPremium = sharedPreferences.getBoolean("isPremium", false);
        firstUsageTime = sharedPreferences.getLong("firstUsageTime", 0);
    }


    private void queryPurchases() {
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            }
        };

        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();

                    //If purchases are not null, iterate through the list and see whether
                    //there is bilimate_premium as an item that was purchased.
                    if (purchases != null) {

                        //If the count is larger than 0.
                        if (purchases.size() > 0) {
                            //Every purchase in the list updates the premium status.
                            for (Purchase purchase : purchases) {
                                if ("bilimate_premium".equals(purchase.getSku())
                                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    //If bilimate_premium is found, then set the permission for the whole app to true.
                                    Log.d("bilimate", "Premium status found.");
                                    Utils.setPremiumStatus(getApplicationContext(), true);
                                } else {
                                    Log.d("bilimate", "Premium status not found.");
                                    Utils.setPremiumStatus(getApplicationContext(), false);
                                }
                            }
                        } else {
                            //If there are no purchases, the premium status is removed.
                            Log.d("bilimate", "Premium status not found.");
                            Utils.setPremiumStatus(getApplicationContext(), false);
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the delay must not open the next screen.
        handler.removeCallbacksAndMessages(null);
        billingClient.endConnection();
    }
}
