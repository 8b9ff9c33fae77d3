/*
 * Shows a thank-you screen after the premium purchase and then sends the user on to the next
 * screen. onCreate runs getExtras and loadSharedPreferences first, so both flags are set before
 * onClick or onBackPressed reads them. Those two handlers make the same choice. If the launch flag
 * is set, the bottom-navigation screen opens. If not, that screen opens only when the instructions
 * were already shown, and the onboarding screen opens otherwise. Every path finishes this
 * activity.
 */
package com.dalvonex.bilimate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ThanksActivity extends AppCompatActivity {

    /**
     * Stays false when the launching intent has no extras or lacks this key.
     */
    private boolean calledFromBottomNavigationActivity;
    /**
     * False when the preferences file has never stored the key.
     */
    private boolean instructionsShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thanks);

        getExtras();
        loadSharedPreferences();

    }

    /**
     * The view argument is not read, so any view wired to this handler takes the same route.
     */
    public void onClick(View view) {


        if (calledFromBottomNavigationActivity) {
            Log.d("bilimate", "Launching Bottom Navigation activity.");
            Intent intent = new Intent(ThanksActivity.this, BottomNavActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (instructionsShown) {
                Intent intent = new Intent(ThanksActivity.this, BottomNavActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(ThanksActivity.this, Onboarding1Activity.class);
                startActivity(intent);
                finish();
            }

        }

    }


    private void getExtras() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            //True if the user came here after making a purchase from the three fragment of the main screen.
            calledFromBottomNavigationActivity = bundle.getBoolean("calledFromBottomNavigationActivity", false);

        }
    }


    /**
     * Does not call super, so a back press never simply closes this screen. It forwards the user
     * exactly as onClick does.
     */
    @Override
    public void onBackPressed() {


        if (calledFromBottomNavigationActivity) {
            Log.d("bilimate", "Launching Bottom Navigation activity.");
            Intent intent = new Intent(ThanksActivity.this, BottomNavActivity.class);
            startActivity(intent);
            finish();
        } else {

            if (instructionsShown) {
                Intent intent = new Intent(ThanksActivity.this, BottomNavActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(ThanksActivity.this, Onboarding1Activity.class);
                startActivity(intent);
                finish();
            }

        }
    }

    private void loadSharedPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "bilimate_shared_preferences", MODE_PRIVATE);

        instructionsShown = sharedPreferences.getBoolean("instructionsShown", false);
    }
}
