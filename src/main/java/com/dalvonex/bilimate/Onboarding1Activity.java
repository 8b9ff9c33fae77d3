/*
 * Runs a three-page swipe introduction. setupOnboardingItems builds the page items and adapter,
 * the ViewPager2 shows them, and a row of indicator images is created to match the adapter's item
 * count. A page-change callback marks the current page's indicator active and shows the continue
 * button only on the last page. onClick records that the introduction was seen, opens
 * BottomNavActivity and finishes this activity.
 */
package com.dalvonex.bilimate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvonex.bilimate.custom.OnboardingAdapter;
import com.dalvonex.bilimate.custom.OnboardingItem;
import com.dalvonex.bilimate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Onboarding1Activity extends AppCompatActivity {

    private OnboardingAdapter onboardingAdapter;
    private LinearLayout ll_onboarding_indicators;

    private Button button_continue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding1);

        // Must run before setAdapter and setupOnboardingIndicators, which both read
        // onboardingAdapter and would otherwise get null.
        setupOnboardingItems();

        ViewPager2 onboardingViewPager = findViewById(R.id.vp_onboarding);
        onboardingViewPager.setAdapter(onboardingAdapter);

        ll_onboarding_indicators = findViewById(R.id.ll_onboarding_indicators);
        button_continue = findViewById(R.id.button_continue);

        // Indicators are added before index 0 is marked active, because
        // setCurrentOnboardingIndicator only walks children already in the container.
        setupOnboardingIndicators();
        setCurrentOnboardingIndicator(0);

        onboardingViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setCurrentOnboardingIndicator(position);

                // Index 2 is the last of the three pages built in setupOnboardingItems, so adding
                // or removing pages means changing it. INVISIBLE keeps the button's space, so the
                // layout does not shift between pages.
                if (position == 2) {
                    button_continue.setVisibility(View.VISIBLE);
                }
                else {
                    button_continue.setVisibility(View.INVISIBLE);
                }
            }
        });

        Toast.makeText(getApplicationContext(), "Swipe", Toast.LENGTH_LONG).show();
    }

    // SETUP FUNCTIONS
    private void setupOnboardingItems() {
        List<OnboardingItem> onboardingItems = new ArrayList<>();

        OnboardingItem onboardingItem1 = new OnboardingItem();
        onboardingItem1.setImage(R.drawable.untitled1);

        OnboardingItem onboardingItem2 = new OnboardingItem();
        onboardingItem2.setImage(R.drawable.untitled2);

        OnboardingItem onboardingItem3 = new OnboardingItem();
        onboardingItem3.setImage(R.drawable.untitled3);

        onboardingItems.add(onboardingItem1);
        onboardingItems.add(onboardingItem2);
        onboardingItems.add(onboardingItem3);

        onboardingAdapter = new OnboardingAdapter(onboardingItems);

    }

    private void setupOnboardingIndicators() {
        int itemCount = onboardingAdapter.getItemCount();
        ImageView[] indicators = new ImageView[itemCount];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the spacing is 8 px per side on every screen density.
        layoutParams.setMargins(8, 0, 8, 0);

        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new ImageView(getApplicationContext());
            indicators[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboarding_indicator_inactive));
            indicators[i].setLayoutParams(layoutParams);
            ll_onboarding_indicators.addView(indicators[i]);
        }

    }

    private void setCurrentOnboardingIndicator(int index) {
        int childCount = ll_onboarding_indicators.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // The cast relies on every child of the container being an ImageView, as added by
            // setupOnboardingIndicators.
            ImageView imageView = (ImageView) ll_onboarding_indicators.getChildAt(i);

            if (i == index) {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboarding_indicator_active));
            }
            else {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboarding_indicator_inactive));
            }

        }

    }

    // BUTTON FUNCTIONS
    public void onClick(View view) {
        // Saves in shared preferences that instructions were displayed
        Utils.saveToSharedPreferences(this, "instructionsShown");
        startActivity(new Intent(this, BottomNavActivity.class));
        // finish removes this activity, so Back from the next screen does not return to the
        // introduction.
        finish();
    }
}
