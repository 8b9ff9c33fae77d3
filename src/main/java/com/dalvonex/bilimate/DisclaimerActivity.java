/*
 * Shows the terms screen and, when the user agrees, records termsAgreed and routes the user
 * onward. Premium users go to the main screen. Non-premium users whose stored first-usage time is
 * past a fixed cutoff go to AdsActivity; other non-premium users have adsAccepted recorded for
 * them and go to onboarding.
 */
package com.dalvonex.bilimate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvonex.bilimate.utils.Utils;

public class DisclaimerActivity extends AppCompatActivity {

    /**
     * Set only in onCreate from the stored first-usage time; it stays false when that value is
     * missing.
     */
    private boolean newUser = false;
    private boolean isPremium;

    //Data
    private long firstUsageTime = 0L;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        loadSharedPreferences();

        // A missing firstUsageTime reads as 0, which never exceeds the cutoff, so such users take
        // the older-user path.
        if(firstUsageTime > 1621922400000L) {
            newUser = true;
        }

    }

    public void onClick(View view) {

        Utils.saveToSharedPreferences(this, "termsAgreed");

        // if the user accepts terms of use when the app is not yet purchased
        if(!isPremium) {

            if(newUser) {
                // new users, first time opening the app after May 25
                Intent intent = new Intent(DisclaimerActivity.this, AdsActivity.class);
                startActivity(intent);
                finish();
            } else {

                // Older non-premium users skip the ads choice screen entirely; adsAccepted is
                // recorded here on their behalf.
                Utils.saveToSharedPreferences(getApplicationContext(), "adsAccepted");
                Intent intent = new Intent(DisclaimerActivity.this, Onboarding1Activity.class);
                startActivity(intent);
                finish();
            }

        } else {

            Intent intent = new Intent(DisclaimerActivity.this, BottomNavActivity.class);
            startActivity(intent);
            finish();
        }

    }


    private void loadSharedPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("bilimate_shared_preferences", MODE_PRIVATE);
        isPremium = sharedPreferences.getBoolean("isPremium", false);
        firstUsageTime = sharedPreferences.getLong("firstUsageTime", 0L);
    }



}
