/*
 * Shows the interpretation of one bilirubin reading. It takes gestational age in weeks, postnatal
 * age in hours, the level and its units from the launching intent, and works out phototherapy and
 * exchange thresholds in µmol/L. It then fills the description, recommendation and risk-factor
 * views by comparing the level, converted to µmol/L, with those thresholds. onCreate fixes the
 * call order: extras and stored preferences come first, then the thresholds, which the chart, the
 * text branches and the helper predicates all read from fields. Non-premium users get native and
 * interstitial ads, and pressing back may start an in-app review flow.
 */
package com.dalvonex.bilimate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.dalvonex.bilimate.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InterpretationActivity extends AppCompatActivity {

    /**
     * Whole weeks taken from the intent. treatmentThresholds has cases only for 23 to 38, and the
     * chart's data builders draw their default curves for 38 and for any other value.
     */
    private int gestationalAge;
    /**
     * Hours since birth; fractions are allowed. Exactly 24.0 is compared with == in onCreate, so
     * it takes its own branch between the under-24 and over-24 paths.
     */
    private double postnatalAge;
    /**
     * The raw value as entered, in the units named by units. Comparisons with the thresholds go
     * through bilirubinLevelInMicromoles rather than this field.
     */
    private double bilirubinLevel;
    /**
     * "umol" means µmol/L. Any other string is treated as mg/dL and converted with the factor
     * 17.1, both for display and for every threshold comparison.
     */
    private String units = "umol";
    /**
     * Set once by treatmentThresholds and rounded to two decimals. The == tests in onCreate
     * therefore match only a level that rounds to the same two-decimal value.
     */
    private double phototherapyThreshold; // In µmol/L
    private double exchangeThreshold; // In µmol/L
    /**
     * Prints at most two decimals and drops trailing zeros. For example, 29.5 prints as "29.5" and
     * 30.0 prints as "30".
     */
    private DecimalFormat dosdecimales = new DecimalFormat("#.##");
    private DecimalFormat enteros = new DecimalFormat("#");
    private int postnatalAgeGR, bilirubinLevelGR; // These variables are just for the graph (they are integers)
    private TextView tv_gestational_age, tv_bilirubin_level, tv_phototherapy_threshold, tv_exchange_threshold, tv_recommendation_bold, tv_recommendation_normal, tv_description1, tv_description2, tv_year, tv_phototherapy_threshold_mg, tv_exchange_threshold_mg;
    /**
     * Read from shared preferences before the ad check in onCreate. When it is true, initAds never
     * runs and mInterstitialAd stays null, so onClick tests this flag before touching the
     * interstitial.
     */
    private boolean isPremium;
    private InterstitialAd mInterstitialAd;
    private LineChart lineChart;
    private FrameLayout fm_ad;
    private LinearLayout ll_factors_kernicterus, ll_factors_hyperbilirubinaemia, ll_recommendation_box, ll_treatment_thresholds_mg;
    private CheckBox cb_fh_ga_under38, cb_fh_jaundice_first24, cb_fk_above340;
    /**
     * Passed with firstUsageTime to Utils.enoughUsageTime in onBackPressed, which decides whether
     * a review may be requested.
     */
    private int interpretationsNumber;
    private long firstUsageTime;
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;
    /**
     * Read from the same preferences key that onBackPressed writes after launching the flow. Once
     * set, later visits skip the review request.
     */
    private boolean inAppReviewLaunched;
    /**
     * Holds the native ad currently shown, so it can be destroyed when a newer ad replaces it or
     * when the activity is destroyed.
     */
    private UnifiedNativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interpretation);

        // Every lookup must come after setContentView. These views start out as the layout defines
        // them and are filled later by the branches and helper methods below.
        tv_gestational_age = findViewById(R.id.tv_gestational_age);
        tv_bilirubin_level = findViewById(R.id.tv_bilirubin_level);
        tv_phototherapy_threshold = findViewById(R.id.tv_phototherapy_threshold);
        tv_exchange_threshold = findViewById(R.id.tv_exchange_threshold);
        tv_phototherapy_threshold_mg = findViewById(R.id.tv_phototherapy_threshold_mg);
        tv_exchange_threshold_mg = findViewById(R.id.tv_exchange_threshold_mg);
        ll_treatment_thresholds_mg = findViewById(R.id.ll_treatment_thresholds_mg);
        ll_recommendation_box = findViewById(R.id.ll_recommendation_box);
        tv_recommendation_bold = findViewById(R.id.tv_recommendation_bold);
        tv_recommendation_normal = findViewById(R.id.tv_recommendation_normal);
        tv_description1 = findViewById(R.id.tv_description1);
        tv_description2 = findViewById(R.id.tv_description2);
        ll_factors_hyperbilirubinaemia = findViewById(R.id.ll_factors_hyperbilirubinaemia);
        cb_fh_ga_under38 = findViewById(R.id.cb_fh_ga_under38);
        cb_fh_jaundice_first24 = findViewById(R.id.cb_fh_jaundice_first24);
        cb_fk_above340 = findViewById(R.id.cb_fk_above340);
        ll_factors_kernicterus = findViewById(R.id.ll_factors_kernicterus);
        tv_year = findViewById(R.id.tv_year);
        lineChart = findViewById(R.id.line_chart);
        fm_ad = findViewById(R.id.fl_adplaceholder);

        // Must run before treatmentThresholds and the chart, both of which read the fields it
        // sets.
        getExtras(); // Get extras from the intent

        // Must come before the isPremium test below, because that flag is only loaded here.
        loadSharedPreferences(); // Load the usage time and premium status from Android's shared preferences

        initToolbar(); // Initialize the toolbar

        initReview(); // Get the reviewManager, get reviewInfo from the Play Core library

        // Thresholds must exist before the chart and the band comparisons below. For example, 30
        // weeks at 36 hours gives 120 for phototherapy and 190 for exchange.
        treatmentThresholds(gestationalAge, postnatalAge);

        treatmentThresholdGraph();

        // Premium hides the ad placeholder and skips creating any ad objects at all.
        if (isPremium) {
            fm_ad.setVisibility(View.GONE);
        } else initAds(); // Initialize the ads (if the app doesn't have premium)

        // The code splits age into three ranges: under 24 hours, exactly 24, and over 24 up to
        // 336. The last two run the same steps and differ only in the title string. Each range
        // then places the level in one of five bands: below phototherapy, equal to it, strictly
        // between the thresholds, equal to exchange, or above exchange.
        if (postnatalAge < 24) {

            // Under 24 hours, each band picks its wording and exactly one u24 builder. A level
            // lying exactly on the phototherapy line gets the same below-phototherapy advice.
            if (bilirubinLevelInMicromoles() < phototherapyThreshold) {

                tv_description1.setText(R.string.u24_title);
                // Age is already under 24 hours here, so u24RiskFactorsAmount returns 2 only for
                // gestations under 38 weeks. It selects between two versions of the wording.
                if (u24RiskFactorsAmount() == 2) {
                    // The format argument is the gap below the threshold. For example, a threshold
                    // of 150 and a level of 120 display "30".
                    tv_description2.setText(getString(R.string.u24_below_photo_rf_2, dosdecimales.format(phototherapyThreshold - bilirubinLevelInMicromoles())));
                } else tv_description2.setText(getString(R.string.u24_below_photo_rf_1, dosdecimales.format(phototherapyThreshold - bilirubinLevelInMicromoles())));

                u24BelowPhototherapyRecommendations();

            } else if (bilirubinLevelInMicromoles() == phototherapyThreshold) {
                tv_description1.setText(R.string.u24_title);

                if (u24RiskFactorsAmount() == 2) {
                    tv_description2.setText(getString(R.string.u24_on_photo_rf_2));
                } else tv_description2.setText(getString(R.string.u24_on_photo_rf_1));

                u24BelowPhototherapyRecommendations();

            } else if (bilirubinLevelInMicromoles() > phototherapyThreshold && bilirubinLevelInMicromoles() < exchangeThreshold) {
                tv_description1.setText(R.string.u24_title);

                if (hasRiskFactorsForKernicterus()) {
                    tv_description2.setText(getString(R.string.u24_between_rf, dosdecimales.format(bilirubinLevelInMicromoles() - phototherapyThreshold)));
                } else tv_description2.setText(getString(R.string.u24_between, dosdecimales.format(bilirubinLevelInMicromoles() - phototherapyThreshold)));

                u24PhototherapyRecommendations();

            } else if (bilirubinLevelInMicromoles() == exchangeThreshold) {
                // A level equal to the exchange threshold still uses the phototherapy builder, not
                // the exchange one.
                tv_description1.setText(R.string.u24_title);

                if (hasRiskFactorsForKernicterus()) {
                    tv_description2.setText(getString(R.string.u24_on_exchange_rf));
                } else tv_description2.setText(getString(R.string.u24_on_exchange));

                u24PhototherapyRecommendations();

            } else {
                tv_description1.setText(R.string.u24_title);

                // Above exchange, the text gives the excess over the exchange threshold. For
                // example, 205 against 190 shows "15".
                if (hasRiskFactorsForKernicterus()) {
                    tv_description2.setText(getString(R.string.u24_above_exchange_rf, dosdecimales.format(bilirubinLevelInMicromoles() - exchangeThreshold)));
                } else tv_description2.setText(getString(R.string.u24_above_exchange, dosdecimales.format(bilirubinLevelInMicromoles() - exchangeThreshold)));

                u24ExchangeRecommendations();

            }


        } else if (postnatalAge == 24) {
            tv_description1.setText(R.string.on24_title);
            // The two riskFactors helpers tick this box only for ages under 24 hours. From 24
            // hours on, the box is made clickable so the user can set it.
            cb_fh_jaundice_first24.setClickable(true);

            if (bilirubinLevelInMicromoles() < phototherapyThreshold) {

                // Under 38 weeks, the wording gives the distance below phototherapy. From 38 weeks
                // up, it says whether the level is within 50 µmol/L of the line or further below
                // it.
                if (gestationalAge < 38) {

                    tv_description2.setText(getString(R.string.over24_below_photo_rf, dosdecimales.format(phototherapyThreshold - bilirubinLevelInMicromoles())));

                    over24HoursAndUnder38WeeksBelowPhotoRecommendations();
                } else {
                    if (isWithin50BelowPhototherapyThreshold()) {
                        tv_description2.setText(getString(R.string.within_50_below_photo));
                    } else {
                        tv_description2.setText(getString(R.string.more_than_50_below_photo));
                    }

                    Over24HoursAnd38WeeksBelowPhotoRecommendations();
                }
            } else if (bilirubinLevelInMicromoles() == phototherapyThreshold) {

                if (gestationalAge < 38) {

                    tv_description2.setText(getString(R.string.over24_on_photo_rf));

                    over24HoursAndUnder38WeeksBelowPhotoRecommendations();
                } else {
                    tv_description2.setText(getString(R.string.over24_on_photo));

                    Over24HoursAnd38WeeksBelowPhotoRecommendations();
                }
            } else if (bilirubinLevelInMicromoles() > phototherapyThreshold && bilirubinLevelInMicromoles() < exchangeThreshold) {

                // considerCIP is true only when the level is at most 50 below exchange and the
                // baby is at least 72 hours old. In that case the intensive-phototherapy set of
                // advice is chosen.
                if (considerCIP()) {
                    if (hasRiskFactorsForKernicterus()) {
                        tv_description2.setText(getString(R.string.analysis_over24_between_within50exchange_rf));
                        riskFactorsForKernicterus();
                    } else {
                        tv_description2.setText(getString(R.string.analysis_over24_between_within50exchange));
                    }
                    over24HoursPhotoRecommendations(true);
                } else {
                    if (hasRiskFactorsForKernicterus()) {
                        tv_description2.setText(getString(R.string.analysis_over24_between_rf, dosdecimales.format(bilirubinLevelInMicromoles() - phototherapyThreshold)));
                        riskFactorsForKernicterus();
                    } else {
                        tv_description2.setText(getString(R.string.analysis_over24_between, dosdecimales.format(bilirubinLevelInMicromoles() - phototherapyThreshold)));
                    }
                    over24HoursPhotoRecommendations(false);
                }

            } else if (bilirubinLevelInMicromoles() == exchangeThreshold) {

                if (considerCIP()) {
                    if (hasRiskFactorsForKernicterus()) {
                        tv_description2.setText(getString(R.string.analysis_over24_between_within50exchange_rf));
                        riskFactorsForKernicterus();
                    } else {
                        tv_description2.setText(getString(R.string.analysis_over24_between_within50exchange));
                    }
                    over24HoursPhotoRecommendations(true);
                } else {
                    if (hasRiskFactorsForKernicterus()) {
                        tv_description2.setText(getString(R.string.u24_on_exchange_rf));
                        riskFactorsForKernicterus();
                    } else {
                        tv_description2.setText(getString(R.string.u24_on_exchange));
                    }
                    over24HoursPhotoRecommendations(false);
                }

            } else {

                // Above exchange, both age ranges reuse the under-24 description strings, then
                // switch to the over-24 exchange builder.
                if (hasRiskFactorsForKernicterus()) {
                    tv_description2.setText(getString(R.string.u24_above_exchange_rf, dosdecimales.format(bilirubinLevelInMicromoles() - exchangeThreshold)));
                } else tv_description2.setText(getString(R.string.u24_above_exchange, dosdecimales.format(bilirubinLevelInMicromoles() - exchangeThreshold)));

                over24HoursExchangeRecommendations();
            }

        } else if (postnatalAge > 24 && postnatalAge <= 336) { // From 24 hours to 336 hours (14 days)
            // Runs the same band logic as the exactly-24-hours branch, but uses the over-24 title.
            tv_description1.setText(R.string.over24_title);
            cb_fh_jaundice_first24.setClickable(true);

            if (bilirubinLevelInMicromoles() < phototherapyThreshold) {

                if (gestationalAge < 38) {

                    tv_description2.setText(getString(R.string.over24_below_photo_rf, dosdecimales.format(phototherapyThreshold - bilirubinLevelInMicromoles())));

                    over24HoursAndUnder38WeeksBelowPhotoRecommendations();
                } else {
                    if (isWithin50BelowPhototherapyThreshold()) {
                        tv_description2.setText(getString(R.string.within_50_below_photo));
                    } else {
                        tv_description2.setText(getString(R.string.more_than_50_below_photo));
                    }

                    Over24HoursAnd38WeeksBelowPhotoRecommendations();
                }
            } else if (bilirubinLevelInMicromoles() == phototherapyThreshold) {

                if (gestationalAge < 38) {

                    tv_description2.setText(getString(R.string.over24_on_photo_rf));

                    over24HoursAndUnder38WeeksBelowPhotoRecommendations();
                } else {
                    tv_description2.setText(getString(R.string.over24_on_photo));

                    Over24HoursAnd38WeeksBelowPhotoRecommendations();
                }
            } else if (bilirubinLevelInMicromoles() > phototherapyThreshold && bilirubinLevelInMicromoles() < exchangeThreshold) {

                if (considerCIP()) {
                    if (hasRiskFactorsForKernicterus()) {
                        tv_description2.setText(getString(R.string.analysis_over24_between_within50exchange_rf));
                        riskFactorsForKernicterus();
                    } else {
                        tv_description2.setText(getString(R.string.analysis_over24_between_within50exchange));
                    }
                    over24HoursPhotoRecommendations(true);
                } else {
                    if (hasRiskFactorsForKernicterus()) {
                        tv_description2.setText(getString(R.string.analysis_over24_between_rf, dosdecimales.format(bilirubinLevelInMicromoles() - phototherapyThreshold)));
                        riskFactorsForKernicterus();
                    } else {
                        tv_description2.setText(getString(R.string.analysis_over24_between, dosdecimales.format(bilirubinLevelInMicromoles() - phototherapyThreshold)));
                    }
                    over24HoursPhotoRecommendations(false);
                }

            } else if (bilirubinLevelInMicromoles() == exchangeThreshold) {

                if (considerCIP()) {
                    if (hasRiskFactorsForKernicterus()) {
                        tv_description2.setText(getString(R.string.analysis_over24_between_within50exchange_rf));
                        riskFactorsForKernicterus();
                    } else {
                        tv_description2.setText(getString(R.string.analysis_over24_between_within50exchange));
                    }
                    over24HoursPhotoRecommendations(true);
                } else {
                    if (hasRiskFactorsForKernicterus()) {
                        tv_description2.setText(getString(R.string.u24_on_exchange_rf));
                        riskFactorsForKernicterus();
                    } else {
                        tv_description2.setText(getString(R.string.u24_on_exchange));
                    }
                    over24HoursPhotoRecommendations(false);
                }

            } else {

                if (hasRiskFactorsForKernicterus()) {
                    tv_description2.setText(getString(R.string.u24_above_exchange_rf, dosdecimales.format(bilirubinLevelInMicromoles() - exchangeThreshold)));
                } else tv_description2.setText(getString(R.string.u24_above_exchange, dosdecimales.format(bilirubinLevelInMicromoles() - exchangeThreshold)));

                over24HoursExchangeRecommendations();
            }
        }


        // Chooses between two strings, one for exactly 38 weeks and one for any other gestation.
        // Both take the week count as text.
        if (gestationalAge == 38) {
            tv_gestational_age.setText(getString(R.string.interpretation_gestational_age_38, String.valueOf(gestationalAge)));
        }
        else {
            tv_gestational_age.setText(getString(R.string.interpretation_gestational_age_not_38, String.valueOf(gestationalAge)));
        }

        // µmol/L readings hide the mg/dL threshold box. mg/dL readings show the converted value
        // first and then the entered one; for example, 12.3 mg/dL also shows 210.33.
        if (units.equals("umol")) {
            tv_bilirubin_level.setText(getString(R.string.interpretation_bilirubin_level_umol, dosdecimales.format(bilirubinLevel), dosdecimales.format(postnatalAge)));
            ll_treatment_thresholds_mg.setVisibility(View.GONE);
        }
        else
            tv_bilirubin_level.setText(getString(R.string.interpretation_bilirubin_level_mg, dosdecimales.format(bilirubinLevelInMicromoles()), dosdecimales.format(bilirubinLevel), dosdecimales.format(postnatalAge)));

        // These views always show µmol/L. The mg/dL pair below is filled even when its box is
        // hidden.
        tv_phototherapy_threshold.setText(getString(R.string.interpretation_treatment_threshold_umol, dosdecimales.format(phototherapyThreshold)));
        tv_exchange_threshold.setText(getString(R.string.interpretation_treatment_threshold_umol, dosdecimales.format(exchangeThreshold)));

        // Converts to mg/dL by dividing by 17.1 and rounding to two places. For example, 200
        // µmol/L becomes 11.7 mg/dL.
        tv_phototherapy_threshold_mg.setText(getString(R.string.interpretation_treatment_threshold_mg, dosdecimales.format(Math.round(phototherapyThreshold / 17.1 * 100.0) / 100.0)));
        tv_exchange_threshold_mg.setText(getString(R.string.interpretation_treatment_threshold_mg, dosdecimales.format(Math.round(exchangeThreshold / 17.1 * 100.0) / 100.0)));       

    }

    /**
     * Requests ReviewInfo asynchronously at startup so it is ready by the time back is pressed. On
     * failure, reviewInfo stays null and onBackPressed skips the flow.
     */
    private void initReview() {
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("bilimate", "ReviewInfo object acquired."); // We got the ReviewInfo object
                reviewInfo = task.getResult();
            }
        });
    }

    /**
     * Offers the review flow only when Utils.enoughUsageTime approves, no review was launched
     * before, and reviewInfo has arrived. Every path ends in super.onBackPressed, so leaving the
     * screen is never held up.
     */
    @Override
    public void onBackPressed() {

        if (Utils.enoughUsageTime(firstUsageTime, interpretationsNumber)) {
            if (!inAppReviewLaunched) {
                if (reviewInfo != null) { // Only launch the review flow if the reviewInfo was acquired
                    Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
                    flow.addOnCompleteListener(task -> {
                        // The flow has finished; the app continues regardless of the result.
                    });
                    // Stores the key that loadSharedPreferences reads back. super.onBackPressed
                    // runs right after this call without waiting for the flow's listener.
                    Utils.saveToSharedPreferences(this, "inAppReviewLaunched");
                    super.onBackPressed();
                } else super.onBackPressed();
            } else super.onBackPressed();
        } else super.onBackPressed();
    }

    private void loadSharedPreferences() { // Get the stored values from sharedPreferences
        // A missing file or key yields the defaults below: not premium, time 0, count 0, and no
        // review launched.
        SharedPreferences sharedPreferences = getSharedPreferences("bilimate_shared_preferences", MODE_PRIVATE);
        isPremium = sharedPreferences.getBoolean("isPremium", false);
        firstUsageTime = sharedPreferences.getLong("firstUsageTime", 0);
        interpretationsNumber = sharedPreferences.getInt("interpretationsNumber", 0);
        inAppReviewLaunched = sharedPreferences.getBoolean("inAppReviewLaunched", false);
    }

    /**
     * Builds three data sets: the phototherapy curve, the exchange curve and a single point for
     * the reading. All are in µmol/L against hours, on a fixed 0 to 550 vertical axis.
     */
    private void treatmentThresholdGraph() {

        // The reading's point is rounded to whole hours and whole µmol/L. For example, 36.4 hours
        // and 210.33 become 36 and 210.
        postnatalAgeGR = (int) Math.round(postnatalAge);
        bilirubinLevelGR = (int) Math.round(bilirubinLevelInMicromoles());

        // The data sets have null labels; the legend is disabled below, so no labels are shown.
        LineDataSet phototherapyLine = new LineDataSet(dataValuesPhototherapy(gestationalAge), null);
        LineDataSet exchangeLine = new LineDataSet(dataValuesExchange(gestationalAge), null);
        LineDataSet levelsLine = new LineDataSet(dataValuesLevels(postnatalAgeGR, bilirubinLevelGR), null);

        // The threshold lines share width and small solid circles. The reading uses a larger
        // circle with a hole so it stands apart from the corner points.
        phototherapyLine.setLineWidth(2);
        phototherapyLine.setColor(getResources().getColor(R.color.phototherapy_line, null));
        phototherapyLine.setDrawCircles(true);
        phototherapyLine.setCircleRadius(2);
        phototherapyLine.setDrawCircleHole(false);
        phototherapyLine.setCircleColor(getResources().getColor(R.color.phototherapy_line, null));
        phototherapyLine.setDrawValues(false);

        exchangeLine.setLineWidth(2);
        exchangeLine.setColor(getResources().getColor(R.color.exchange_line, null));
        exchangeLine.setDrawCircles(true);
        exchangeLine.setCircleRadius(2);
        exchangeLine.setDrawCircleHole(false);
        exchangeLine.setCircleColor(getResources().getColor(R.color.exchange_line, null));
        exchangeLine.setDrawValues(false);

        levelsLine.setLineWidth(2);
        levelsLine.setColor(getResources().getColor(R.color.bilirubin_value, null));
        levelsLine.setDrawCircles(true);
        levelsLine.setCircleRadius(3);
        levelsLine.setCircleHoleRadius(1);
        levelsLine.setDrawCircleHole(true);
        levelsLine.setCircleColor(getResources().getColor(R.color.bilirubin_value, null));
        levelsLine.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(phototherapyLine);
        dataSets.add(exchangeLine);
        dataSets.add(levelsLine);

        LineData data = new LineData(dataSets);

        lineChart.setData(data);

        // Fifteen forced x labels at a granularity of one hour. The labels themselves are hidden
        // below, so these settings mainly place the vertical grid lines.
        lineChart.getXAxis().setLabelCount(15, true);
        lineChart.getXAxis().setGranularityEnabled(true);
        lineChart.getXAxis().setGranularity(1f);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getData().setHighlightEnabled(false);
        lineChart.getDescription().setEnabled(true);
        lineChart.getDescription().setText("Tap to enlarge");
        lineChart.setScaleEnabled(false);
        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        // A fixed range of 0 to 550 with 12 forced labels gives 11 steps of 50 µmol/L.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(550f);
        leftAxis.setLabelCount(12, true);
        leftAxis.setGridColor(Color.LTGRAY);
        lineChart.getXAxis().setGridColor(Color.LTGRAY);
        lineChart.getAxisLeft().setDrawLabels(false);
        lineChart.getXAxis().setDrawLabels(false);
        lineChart.getLegend().setEnabled(false);

        // Redraws the chart with the data and settings above.
        lineChart.invalidate();
    }

    /**
     * Red box for exchange-level readings over 24 hours. The text is built by appending bold
     * headings, each followed by its items, with blank lines between groups. It appends rather
     * than replaces, so onCreate calls only one builder per run.
     */
    private void over24HoursExchangeRecommendations() {

        ll_recommendation_box.setBackgroundResource(R.drawable.box_red);

        tv_recommendation_bold.setText(getString(R.string.r_1_9_2_a));
        // Each heading comes from setBoldSpan; the plain items use getText so any styling stored
        // in the resource is kept.
        tv_recommendation_normal.append(setBoldSpan(R.string.r_1_8_1_a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_8_1_b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r_1_9_3_a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_3_b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_3_c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_3_d)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_3_e)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r_1_9_4_a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_4_b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_4_c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r1_6_1a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1d)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1e)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r1_6_2a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_2b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_2c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_2d));

        // The exchange and phototherapy builders all set the newer reference string.
        setYear(R.string.year_new_2016);

        // Exchange-level advice always shows the kernicterus factor section.
        riskFactorsForKernicterus();
    }

    /**
     * Blue box for readings over 24 hours between the lines or on exchange. When considerCip is
     * true, the intensive-phototherapy heading leads and the r_1_8_1 and r_1_4_10 sections are
     * added. When it is false, the r_1_4_9 section is used instead. Both forms end with the
     * r_1_5_1 and r1_6 sections.
     */
    private void over24HoursPhotoRecommendations(boolean considerCip) {

        ll_recommendation_box.setBackgroundResource(R.drawable.box_blue);

        if (considerCip) {

            tv_recommendation_bold.setText(getString(R.string.r1_4_9_e));
            tv_recommendation_normal.append(setBoldSpan(R.string.r_1_8_1_a)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r_1_8_1_b)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append("\n");

            tv_recommendation_normal.append(setBoldSpan(R.string.r_1_4_4_a)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r_1_4_4_b)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r_1_4_4_c)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append("\n");

            tv_recommendation_normal.append(getText(R.string.r_1_4_10)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append("\n");

            tv_recommendation_normal.append(setBoldSpan(R.string.r_1_5_1_a)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append("\n");

            tv_recommendation_normal.append(setBoldSpan(R.string.r1_6_1a)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_1b)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_1c)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_1d)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_1e)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append("\n");

            tv_recommendation_normal.append(setBoldSpan(R.string.r1_6_2a)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_2b)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_2c)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_2d));


        } else {
            tv_recommendation_bold.setText(getString(R.string.r_1_2_13_a));
            tv_recommendation_normal.append(setBoldSpan(R.string.r_1_4_4_a)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r_1_4_4_b)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r_1_4_4_c)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append("\n");

            tv_recommendation_normal.append(setBoldSpan(R.string.r_1_4_9_a)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r_1_4_9_b)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r_1_4_9_d)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append("\n");

            tv_recommendation_normal.append(setBoldSpan(R.string.r_1_5_1_a)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append("\n");

            tv_recommendation_normal.append(setBoldSpan(R.string.r1_6_1a)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_1b)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_1c)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_1d)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_1e)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append("\n");

            tv_recommendation_normal.append(setBoldSpan(R.string.r1_6_2a)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_2b)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_2c)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_6_2d));
        }

        setYear(R.string.year_new_2016);

        // The kernicterus section is shown even when onCreate already called the same helper on
        // this path.
        riskFactorsForKernicterus();
    }

    /**
     * For 38 weeks and above, below or on phototherapy. A gap of 0 to 50 gives a yellow box with a
     * heading and two lines; a larger gap gives a green box with the heading alone.
     */
    private void Over24HoursAnd38WeeksBelowPhotoRecommendations() {

        if (isWithin50BelowPhototherapyThreshold()){
            ll_recommendation_box.setBackgroundResource(R.drawable.box_yellow);

            tv_recommendation_bold.setText(R.string.r1_4_1a);
            tv_recommendation_normal.append(getText(R.string.r1_4_1b)); tv_recommendation_normal.append("\n");
            tv_recommendation_normal.append(getText(R.string.r1_4_1c));

        } else {
            ll_recommendation_box.setBackgroundResource(R.drawable.box_green);

            tv_recommendation_bold.setText(R.string.r1_4_2);
            // GONE collapses the detail text, since the bold line holds the whole advice.
            tv_recommendation_normal.setVisibility(View.GONE);

        }

        setYear(R.string.year_new_2016);

        riskFactorsForHyperbilirubinaemia();
    }

    /**
     * Uses the four labels from belowPhototherapyRange. With a threshold of 200: a level of 170 is
     * within50, 120 is within100, 90 is far below (the only green case), and 200 or more is
     * onPhototherapy.
     */
    private void over24HoursAndUnder38WeeksBelowPhotoRecommendations() {
        if (belowPhototherapyRange().equals("within50BelowPhototherapy")) {
            ll_recommendation_box.setBackgroundResource(R.drawable.box_yellow);

            tv_recommendation_bold.setText(R.string.consider_photo_repeat_6_12h);

            tv_recommendation_normal.setVisibility(View.GONE);

        } else if (belowPhototherapyRange().equals("within100BelowPhototherapy")) {
            ll_recommendation_box.setBackgroundResource(R.drawable.box_yellow);

            tv_recommendation_bold.setText(R.string.repeat_6_12h);

            tv_recommendation_normal.setVisibility(View.GONE);

        } else if (belowPhototherapyRange().equals("onPhototherapy")) {
            ll_recommendation_box.setBackgroundResource(R.drawable.box_yellow);

            tv_recommendation_bold.setText(R.string.consider_photo_repeat_6_12h);

            tv_recommendation_normal.setVisibility(View.GONE);

        } else {
            ll_recommendation_box.setBackgroundResource(R.drawable.box_green);

            tv_recommendation_bold.setText(R.string.no_actions_required);

            tv_recommendation_normal.setVisibility(View.GONE);
        }

        // This builder and u24BelowPhototherapyRecommendations show the older reference string.
        setYear(R.string.year_2010);

        riskFactorsForHyperbilirubinaemia();
    }


    /**
     * Takes a string resource id, not a number, and puts that text in the reference view.
     */
    private void setYear(int year) { // Change the reference
        tv_year.setText(getString(year));
    }

    /**
     * Yellow box for under-24-hour readings below or on phototherapy. It uses setText, so it
     * replaces the detail text instead of appending to it.
     */
    private void u24BelowPhototherapyRecommendations() {
        ll_recommendation_box.setBackgroundResource(R.drawable.box_yellow);

        tv_recommendation_bold.setText(getString(R.string.r_1_2_11_d));

        if (hasRiskFactorsForSignificantHyperbilirubinaemia()) {
            // When hasRiskFactorsForSignificantHyperbilirubinaemia is false, r_1_2_1_a is added
            // after a blank line. Two line separators make that blank line.
            tv_recommendation_normal.setText(getString(R.string.r_1_2_12));
        } else tv_recommendation_normal.setText(getString(R.string.r_1_2_12) + System.lineSeparator() + System.lineSeparator() + getString(R.string.r_1_2_1_a));


        setYear(R.string.year_2010);

        riskFactorsForHyperbilirubinaemia();
    }

    private void u24PhototherapyRecommendations() { // Also used when the level matches the exchange transfusion threshold

        // Blue box with the same sections as the non-intensive over-24 advice, plus r_1_2_12
        // before the r1_6 groups.
        ll_recommendation_box.setBackgroundResource(R.drawable.box_blue);

        tv_recommendation_bold.setText(getString(R.string.r_1_2_13_a));
        tv_recommendation_normal.append(setBoldSpan(R.string.r_1_4_4_a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_4_4_b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_4_4_c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r_1_4_9_a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_4_9_b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_4_9_d)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r_1_5_1_a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(getText(R.string.r_1_2_12)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r1_6_1a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1d)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1e)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r1_6_2a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_2b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_2c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_2d));
       
        setYear(R.string.year_new_2016);

        riskFactorsForKernicterus();
    }

    /**
     * Red box with the same sections as the over-24 exchange advice, plus r_1_2_12 before the r1_6
     * groups.
     */
    private void u24ExchangeRecommendations() {
        ll_recommendation_box.setBackgroundResource(R.drawable.box_red);

        tv_recommendation_bold.setText(getString(R.string.r_1_9_2_a));
        tv_recommendation_normal.append(setBoldSpan(R.string.r_1_8_1_a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_8_1_b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r_1_9_3_a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_3_b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_3_c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_3_d)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_3_e)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");


        tv_recommendation_normal.append(setBoldSpan(R.string.r_1_9_4_a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_4_b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r_1_9_4_c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(getText(R.string.r_1_2_12)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r1_6_1a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1d)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_1e)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append("\n");

        tv_recommendation_normal.append(setBoldSpan(R.string.r1_6_2a)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_2b)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_2c)); tv_recommendation_normal.append("\n");
        tv_recommendation_normal.append(getText(R.string.r1_6_2d));


        setYear(R.string.year_new_2016);

        riskFactorsForKernicterus();
    }



    /**
     * Wraps the resource text and makes the whole string bold from index 0 to its length, with
     * flags 0. The returned span is appended by the builders.
     */
    private SpannableString setBoldSpan(int element) {
        SpannableString s = new SpannableString(getText(element));
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        return s;
    }


    /**
     * Shows the hyperbilirubinaemia factor section and ticks boxes that the data proves. It only
     * ever sets checks to true and never clears one.
     */
    private void riskFactorsForHyperbilirubinaemia() {

        ll_factors_hyperbilirubinaemia.setVisibility(View.VISIBLE);

        if (gestationalAge < 38) {
            cb_fh_ga_under38.setChecked(true);
        }

        if (postnatalAge < 24) {
            cb_fh_jaundice_first24.setChecked(true);
        }
    }

    private void riskFactorsForKernicterus() {

        ll_factors_kernicterus.setVisibility(View.VISIBLE);

        // Uses the same rule as hasRiskFactorsForKernicterus. For example, 37 weeks at 345 µmol/L
        // ticks the box, while 36 weeks at 400 does not.
        if (gestationalAge >= 37 && bilirubinLevelInMicromoles() > 340) {
            cb_fk_above340.setChecked(true);
        }

        // Ticks the first-24-hours box, which belongs to the hyperbilirubinaemia section, even
        // though only the kernicterus section is made visible here.
        if (postnatalAge < 24) {
            cb_fh_jaundice_first24.setChecked(true);
        }
    }

    private int u24RiskFactorsAmount() { //U24 = under 24 hours
        // For example, 35 weeks at 10 hours gives 2, and 38 weeks at 10 hours gives 1.
        if (gestationalAge < 38 && postnatalAge <= 24) return 2;
        else return 1;
    }

    /**
     * Reads the extras OneFragment sends. Without a bundle or a units entry, units stays "umol".
     * A missing gestationalAge key reads as 0.
     */
    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gestationalAge = extras.getInt("gestationalAge");
            // Missing double keys read as 0.0. getString with a default keeps the current units
            // when the key is absent.
            postnatalAge = extras.getDouble("postnatalAge");
            bilirubinLevel = extras.getDouble("bilirubinLevel");
            units = extras.getString("defaultMeasureUnits", units);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must run first so that getSupportActionBar returns this toolbar's
        // bar for the up arrow settings.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_ios_black_24dp);
    }

    /**
     * For non-premium users with a loaded interstitial, the ad is shown and navigation waits for
     * onAdClosed. In every other case, the graph opens at once.
     */
    public void onClick(View view) {
        if (!isPremium) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("bilimate", "The interstitial wasn't loaded yet.");
                goToGraph();
            }
        } else { // If the app has premium, just move to the graph activity
            goToGraph();
        }
    }

    private void goToGraph() {
        // Always sends the level in µmol/L, converting mg/dL readings first, while the units
        // string is passed unchanged.
        Intent i = new Intent(this, NICEGraphActivity.class);
        i.putExtra("gestationalAge", gestationalAge);
        i.putExtra("postnatalAge", postnatalAge);
        i.putExtra("bilirubinLevel", units.equals ("umol") ? bilirubinLevel : bilirubinLevelInMicromoles());
        i.putExtra("defaultMeasureUnits", units);
        startActivity(i);
    }

    /**
     * For example, 39 weeks at 30 hours gives true, and 38 weeks at 30 hours gives false.
     */
    private boolean hasRiskFactorsForSignificantHyperbilirubinaemia() {
        // If the gestational age is not 38 weeks OR the postnatal age is lower than 24 hours, then the baby is at risk for significant hyperbilirubinaemia
        if (gestationalAge != 38 || postnatalAge < 24) {
           return true;
        } else return false;
    }

    /**
     * The strict inequality means exactly 340 does not count. For example, 38 weeks at 340 gives
     * false, and at 340.5 gives true.
     */
    private boolean hasRiskFactorsForKernicterus() {
        // A gestational age of 37 weeks or more AND a bilirubin level above 340 µmol/L
        if (gestationalAge >= 37 && bilirubinLevelInMicromoles() > 340) {
            return true;
        } else return false;
    }

    /**
     * The parameters carry the same values as the fields. Weeks 23 to 37 use linear formulas with
     * a cap at 72 hours, and 38 weeks uses its own piecewise curves. Any other week matches no
     * case and leaves the thresholds untouched.
     */
    private void treatmentThresholds(int gestationalAge, double postnatalAge) { // In µmol/L
        switch (gestationalAge) {
            case 23:
                // Each case passes hourly slopes and caps chosen so the line meets its cap at 72
                // hours. For example, 1.25×72+40 = 130, and 2.0833×72+80 = 229.9976, which rounds
                // to 230.
                treatmentThresholdsUnder38Weeks(1.2500, 2.0833, 130, 230);
                break;
            case 24:
                treatmentThresholdsUnder38Weeks(1.3889, 2.2222, 140, 240);
                break;
            case 25:
                treatmentThresholdsUnder38Weeks(1.5278, 2.3611, 150, 250);
                break;
            case 26:
                treatmentThresholdsUnder38Weeks(1.6667, 2.5, 160, 260);
                break;
            case 27:
                treatmentThresholdsUnder38Weeks(1.8056, 2.6389, 170, 270);
                break;
            case 28:
                treatmentThresholdsUnder38Weeks(1.9444, 2.7778, 180, 280);
                break;
            case 29:
                treatmentThresholdsUnder38Weeks(2.0833, 2.9167, 190, 290);
                break;
            case 30:
                treatmentThresholdsUnder38Weeks(2.2222, 3.0556, 200, 300);
                break;
            case 31:
                treatmentThresholdsUnder38Weeks(2.3611, 3.1944, 210, 310);
                break;
            case 32:
                treatmentThresholdsUnder38Weeks(2.5000, 3.3333, 220, 320);
                break;
            case 33:
                treatmentThresholdsUnder38Weeks(2.6389, 3.4722, 230, 330);
                break;
            case 34:
                treatmentThresholdsUnder38Weeks(2.7778, 3.6111, 240, 340);
                break;
            case 35:
                treatmentThresholdsUnder38Weeks(2.9167, 3.7500, 250, 350);
                break;
            case 36:
                treatmentThresholdsUnder38Weeks(3.0556, 3.8889, 260, 360);
                break;
            case 37:
                treatmentThresholdsUnder38Weeks(3.1944, 4.0278, 270, 370);
                break;
            case 38:
                if (postnatalAge < 24) {
                    // Phototherapy rises from 100 at birth to 200 at 24 hours, then to 350 at 96
                    // hours. For example, 12 hours gives 150.0, and 2.0833×72+200 = 349.9976
                    // rounds to 350.
                    phototherapyThreshold = Math.round((4.1667 * postnatalAge + 100) * 100.0) / 100.0;
                } else if (postnatalAge == 24) {
                    phototherapyThreshold = 200;
                } else if (postnatalAge > 24 && postnatalAge < 96) {
                    phototherapyThreshold = Math.round((2.0833 * (postnatalAge - 24) + 200) * 100.0) / 100.0;
                } else { // Equals or greater than 96 hours (4 days)
                    phototherapyThreshold = 350;
                }
                // Exchange rises from 100 at birth to 450 at 42 hours. For example, 12 hours gives
                // 200.0, and 8.3333×42+100 = 449.9986 rounds to 450.
                if (postnatalAge < 42) {
                    exchangeThreshold = Math.round((8.3333 * postnatalAge + 100) * 100.0) / 100.0;
                } else { // Equals or greater than 42 hours (1,75 days)
                    exchangeThreshold = 450;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both thresholds rise linearly from intercepts of 40 and 80 until 72 hours, then hold at the
     * caps. For example, at 30 weeks and 36 hours, 2.2222×36+40 = 119.9992 rounds to 120.0, and
     * 3.0556×36+80 = 190.0016 rounds to 190.0.
     */
    private void treatmentThresholdsUnder38Weeks(double phototherapyM, double exchangeM, int photoMax, int exchangeMax) {
        if (postnatalAge < 72) {
            phototherapyThreshold = Math.round((phototherapyM * postnatalAge + 40) * 100.0) / 100.0;
            exchangeThreshold = Math.round((exchangeM * postnatalAge + 80) * 100.0) / 100.0;
        } else {
            phototherapyThreshold = photoMax;
            exchangeThreshold = exchangeMax;
        }
    }

    private boolean isWithin50BelowPhototherapyThreshold() {
        // True for a gap of 0 to 50 inclusive, so a level exactly on the threshold counts. For
        // example, 160 against 200 is true, 140 is false, and any level above the threshold gives
        // a negative gap and false.
        return phototherapyThreshold - bilirubinLevelInMicromoles() >= 0 && phototherapyThreshold - bilirubinLevelInMicromoles() <= 50; // Checks if the bilirubin level is at most 50 µmol/L lower than the phototherapy threshold
    }

    private String belowPhototherapyRange() {
        // The labels are compared with equals in
        // over24HoursAndUnder38WeeksBelowPhotoRecommendations. Unlike
        // isWithin50BelowPhototherapyThreshold, a gap of exactly 0 is excluded here and falls to
        // "onPhototherapy", as does a level above the threshold.
        if (phototherapyThreshold - bilirubinLevelInMicromoles() > 0 && phototherapyThreshold - bilirubinLevelInMicromoles() <= 50) {
            return "within50BelowPhototherapy";
        } else if (phototherapyThreshold - bilirubinLevelInMicromoles() > 50 && phototherapyThreshold - bilirubinLevelInMicromoles() <= 100) {
            return "within100BelowPhototherapy";
        } else if (phototherapyThreshold - bilirubinLevelInMicromoles() > 100) {
            return "farBelowPhototherapy";
        } else {
            return "onPhototherapy";
        }
    }

    private boolean considerCIP() { //CIP means consider intensive phototherapy
        // For example, with exchange at 450: a level of 420 at 80 hours gives true, 420 at 60
        // hours gives false, and 460 gives a negative gap and false.
        return exchangeThreshold - bilirubinLevelInMicromoles() >= 0 && exchangeThreshold - bilirubinLevelInMicromoles() <= 50 && postnatalAge >= 72; // Checks if the bilirubin level is at most 50 µmol/L lower than the exchange transfusion threshold and the baby is at least 72 hours old
    }

    private double bilirubinLevelInMicromoles() { // Converts mg/dl to µmol/L if needed
        // Recomputed on every call. mg/dL is multiplied by 17.1 and rounded to two places: 12.3
        // gives 210.33, and 10 gives 171.0.
        if (units.equals("umol")) {
            return bilirubinLevel;
        } else return Math.round(bilirubinLevel * 17.1 * 100.0) / 100.0;
    }

    /**
     * Gives the corner points of the phototherapy curve in hours and µmol/L. For 23 to 37 weeks,
     * it rises from (0, 40) to (72, cap) and stays flat to 336, matching
     * treatmentThresholdsUnder38Weeks. The default curve matches the 38-week formula corners at 0,
     * 24 and 96 hours.
     */
    private ArrayList<Entry> dataValuesPhototherapy(int gestationalAge) {
        ArrayList<Entry> dataVals = new ArrayList<>();

        switch (gestationalAge) {
            case 23:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 130));
                dataVals.add(new Entry(336, 130));
                break;
            case 24:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 140));
                dataVals.add(new Entry(336, 140));
                break;
            case 25:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 150));
                dataVals.add(new Entry(336, 150));
                break;
            case 26:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 160));
                dataVals.add(new Entry(336, 160));
                break;
            case 27:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 170));
                dataVals.add(new Entry(336, 170));
                break;
            case 28:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 180));
                dataVals.add(new Entry(336, 180));
                break;
            case 29:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 190));
                dataVals.add(new Entry(336, 190));
                break;
            case 30:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 200));
                dataVals.add(new Entry(336, 200));
                break;
            case 31:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 210));
                dataVals.add(new Entry(336, 210));
                break;
            case 32:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 220));
                dataVals.add(new Entry(336, 220));
                break;
            case 33:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 230));
                dataVals.add(new Entry(336, 230));
                break;
            case 34:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 240));
                dataVals.add(new Entry(336, 240));
                break;
            case 35:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 250));
                dataVals.add(new Entry(336, 250));
                break;
            case 36:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 260));
                dataVals.add(new Entry(336, 260));
                break;
            case 37:
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 270));
                dataVals.add(new Entry(336, 270));
                break;
            default:
                dataVals.add(new Entry(0, 100));
                dataVals.add(new Entry(24, 200));
                dataVals.add(new Entry(96, 350));
                dataVals.add(new Entry(336, 350));
        }
        return dataVals;
    }

    /**
     * Gives the exchange curve's corners. For 23 to 37 weeks, it starts at 80 and caps at 72
     * hours. The default starts at 100 and reaches 450 at 42 hours, matching the 38-week formula.
     */
    private ArrayList<Entry> dataValuesExchange(int gestationalAge) {
        ArrayList<Entry> dataVals = new ArrayList<>();

        switch (gestationalAge) {
            case 23:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 230));
                dataVals.add(new Entry(336, 230));
                break;
            case 24:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 240));
                dataVals.add(new Entry(336, 240));
                break;
            case 25:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 250));
                dataVals.add(new Entry(336, 250));
                break;
            case 26:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 260));
                dataVals.add(new Entry(336, 260));
                break;
            case 27:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 270));
                dataVals.add(new Entry(336, 270));
                break;
            case 28:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 280));
                dataVals.add(new Entry(336, 280));
                break;
            case 29:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 290));
                dataVals.add(new Entry(336, 290));
                break;
            case 30:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 300));
                dataVals.add(new Entry(336, 300));
                break;
            case 31:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 310));
                dataVals.add(new Entry(336, 310));
                break;
            case 32:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 320));
                dataVals.add(new Entry(336, 320));
                break;
            case 33:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 330));
                dataVals.add(new Entry(336, 330));
                break;
            case 34:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 340));
                dataVals.add(new Entry(336, 340));
                break;
            case 35:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 350));
                dataVals.add(new Entry(336, 350));
                break;
            case 36:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 360));
                dataVals.add(new Entry(336, 360));
                break;
            case 37:
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 370));
                dataVals.add(new Entry(336, 370));
                break;
            default:
                dataVals.add(new Entry(0, 100));
                dataVals.add(new Entry(42, 450));
                dataVals.add(new Entry(336, 450));
                break;
        }
        return dataVals;
    }

    private ArrayList<Entry> dataValuesLevels(int postnatalAgeGR, int bilirubinLevelGR) { // These variables are just for the graph (they are integers)
        // A one-point data set gives the chart a marker for the reading with no segment attached
        // to it.
        ArrayList<Entry> dataVals = new ArrayList<>();
        dataVals.add(new Entry(postnatalAgeGR, bilirubinLevelGR));
        return dataVals;
    }

    /**
     * Runs only for non-premium users. It starts native ad loading into the placeholder and
     * creates and loads the interstitial that onClick may show.
     */
    private void initAds() {
        // Native ad
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_nativo));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // An ad that arrives after onDestroy is released at once and not shown.
                if (isDestroyed()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // Destroys the previous ad before replacing it, so each ad that arrives is
                // released once superseded and only the latest stays on screen.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // Looks up the same placeholder that fm_ad holds, by its id.
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing first keeps exactly one ad view inside the placeholder.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        // Native video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // The failure callback is empty, so the placeholder simply keeps its layout content.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        // Requests up to three native ads; each one that loads passes through the listener above.
        adLoader.loadAds(new AdRequest.Builder().build(), 3);

        // Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);

        // The ad unit id comes from a string resource.
        mInterstitialAd.setAdUnitId(getString(R.string.admob_intersticial));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Logs which mediation adapter served the loaded interstitial.
                Log.d("bilimate", "Banner adapter class name: " + mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // Loads the next interstitial at once so a later tap can show one. goToGraph then
                // completes the navigation that onClick deferred.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // Move to the graph once the interstitial is closed
                goToGraph();
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Releases the last native ad before the activity goes. Ads arriving later are destroyed
        // by the isDestroyed check in the loader callback.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Each asset view is found by id in the inflated ad layout and registered with the ad
        // view, then filled from the ad below.
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The headline is set without a null check; only body, call to action and advertiser are
        // treated as optional.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Image children added to the media view get adjustViewBounds, so their bounds follow the
        // image's aspect ratio.
        adView.getMediaView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

            @Override
            public void onChildViewAdded(View parent, View child) {

                if (child instanceof ImageView) {

                    ImageView imageView = (ImageView) child;

                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // Check the optional assets before trying to display them.
        if (nativeAd.getBody() == null) {
            // Body and button use INVISIBLE and keep their space, while the advertiser view below
            // uses GONE and collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the native ad with the populated view.
        adView.setNativeAd(nativeAd);

        // Video callbacks are attached only when the ad carries video. onVideoEnd only defers to
        // the default.
        VideoController vc = nativeAd.getVideoController();

        if (vc.hasVideoContent()) {

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
}
