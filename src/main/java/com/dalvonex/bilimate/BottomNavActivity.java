/*
 * Main screen: a toolbar plus a bottom navigation bar that swaps OneFragment and ThreeFragment in
 * fragment_container. Flags read from shared preferences in onCreate decide two things. The first
 * is whether the one-time opening notice dialog is shown. The second is whether the ad row is
 * hidden for premium users or the Mobile Ads SDK is initialized and an adaptive banner sized to
 * the screen width is loaded. showOpeningNotice saves its flag, so later launches skip the dialog.
 */
package com.dalvonex.bilimate;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dalvonex.bilimate.utils.Utils;

public class BottomNavActivity extends AppCompatActivity {

    //ads
    private AdView adView;
    /**
     * adContainerView receives the AdView built in code, and ll_ad is the row around the ad area
     * that premium users never see.
     */
    private FrameLayout adContainerView;
    private LinearLayout ll_ad;

    /**
     * Loaded once per onCreate from shared preferences; false for a user who has never dismissed
     * the opening notice.
     */
    private boolean gettingStartedDialogShown;
    private boolean isPremium;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_nav);

        adContainerView = findViewById(R.id.ad_view_container);
        ll_ad = findViewById(R.id.ll_ad);

        loadSharedPreferences();

        initToolbar();
        initBottomNav();

        //Set the default fragment to display
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                new OneFragment())
                .commit();

        // Because showOpeningNotice saves the flag as soon as the dialog is shown, the next launch
        // reads it as true and skips the dialog.
        if(!gettingStartedDialogShown) {
            showOpeningNotice();
        }

        // For premium users ads are never initialized and adView stays null.
        if (isPremium) {
            ll_ad.setVisibility(View.GONE);
        } else {
            initAds();
        }

    }


    private void initAds() {

        // The completion listener is empty, and the banner load below starts right away without
        // waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        MobileAds.setAppMuted(true);

        // The AdView is created in code so its unit id and size can be set before loadAd, which
        // loadBanner does in that order.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        adContainerView.addView(adView);
        loadBanner();

        // Only onAdLoaded does anything, logging the mediation adapter class name taken from the
        // ad's response info.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.d("bilimate", "Banner adapter class name: " + adView.getResponseInfo().getMediationAdapterClassName());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });


    }

    private void initBottomNav() {
        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.interpret_menu, menu);
        return true;
    }

    /**
     * Initialized as a field, so it exists before onCreate calls initBottomNav. Each selection
     * creates a new fragment instance instead of reusing the old one, and returning true marks the
     * item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = menuItem -> {

        Fragment selectedFragment = null;

        switch (menuItem.getItemId()) {

            case R.id.nav_uno:
                selectedFragment = new OneFragment();
                break;
            case R.id.nav_tres:
                selectedFragment = new ThreeFragment();
                break;

        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, selectedFragment).commit();

        return true;
    };


    public void onClick(View view) {
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }


    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * Converts the display width from pixels to dp by dividing by density, truncating the result.
     * For example, 1080 px at density 2.75 gives 392.7, stored as 392 dp, which is then used to
     * request an anchored adaptive banner for the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Keeps the SharedPreferences handle in a field; a missing key reads as false, so a new
     * install shows the notice and loads ads.
     */
    private void loadSharedPreferences() {
        sharedPreferences = getSharedPreferences("bilimate_shared_preferences", MODE_PRIVATE);
        gettingStartedDialogShown = sharedPreferences.getBoolean("gettingStartedDialogShown", false);
        isPremium = sharedPreferences.getBoolean("isPremium", false);
    }

    //Getting started dialog
    public void showOpeningNotice() {
        // The message joins seven string resources with a blank line between each pair.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.opening_notice_title))
                .setMessage(
                        getString(R.string.opening_notice_body_0) + System.lineSeparator()
                                + System.lineSeparator()
                                + getString(R.string.opening_notice_body_1) + System.lineSeparator()
                                + System.lineSeparator()
                                + getString(R.string.opening_notice_body_2) + System.lineSeparator()
                                + System.lineSeparator()
                                + getString(R.string.opening_notice_body_3) + System.lineSeparator()
                                + System.lineSeparator()
                                + getString(R.string.opening_notice_body_4) + System.lineSeparator()
                                + System.lineSeparator()
                                + getString(R.string.opening_notice_body_5) + System.lineSeparator()
                                + System.lineSeparator()
                                + getString(R.string.opening_notice_body_6)

                );


        AlertDialog dialog = builder.create();

        // A single neutral OK button, whose handler does nothing beyond the default closing of the
        // dialog.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                (dialog1, which) -> {
                    // Do nothing; the dialog just closes.
                });

        dialog.show();
        // Saved right after show(), not when the dialog is dismissed, so the notice counts as seen
        // even if the user leaves without tapping OK.
        Utils.saveToSharedPreferences(getApplicationContext(), "gettingStartedDialogShown");

    }

}
