/*
 * Tests InterpretationActivity under Robolectric, which turns gestational age, postnatal age, a
 * bilirubin level and its units into treatment thresholds. It also shows a description, a
 * recommendation, a coloured box, risk-factor boxes and a chart. open builds the screen from those
 * extras. check compares one reading with its expected strings, box drawable and risk-factor box,
 * and labels every assertion with the reading so that a failure names its case. The last test
 * drives the review prompt on back press from saved usage counters.
 */
package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterpretationActivityTest {

    /** Opens the screen with the extras the input tab sends. */
    static InterpretationActivity open(int gestationalAge, double postnatalAge, double level, String units) {
        // Gestational age goes in as an int, the ages and level as doubles, and the units as a
        // string, umol or mg in these tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterpretationActivity.class)
                .putExtra("gestationalAge", gestationalAge).putExtra("postnatalAge", postnatalAge)
                .putExtra("bilirubinLevel", level).putExtra("defaultMeasureUnits", units);
        return Robolectric.buildActivity(InterpretationActivity.class, intent).setup().get();
    }

    private static String text(InterpretationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(InterpretationActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String box(InterpretationActivity activity) {
        // The background's source resource id is turned into its entry name, such as box_yellow,
        // so colours are compared by resource name.
        int id = shadowOf(activity.findViewById(R.id.ll_recommendation_box).getBackground()).getCreatedFromResId();
        return activity.getResources().getResourceEntryName(id);
    }

    /**
     * Checks one reading: its description (with its one argument, if any), the lead line of the
     * recommendation, the box colour and which risk-factor box shows.
     */
    private static InterpretationActivity check(int ga, double age, double level, int description, String argument,
                                                int lead, String box, boolean kernicterus) {
        InterpretationActivity activity = open(ga, age, level, "umol");
        // When the description has a placeholder, it is filled with the argument: the distance in
        // µmol/L from a threshold, as traced in the tests below.
        String expected = argument == null ? activity.getString(description) : activity.getString(description, argument);
        String reading = ga + " weeks, " + age + " h, " + level + ": ";
        assertEquals(reading, expected, text(activity, R.id.tv_description2));
        assertEquals(reading, activity.getString(lead), text(activity, R.id.tv_recommendation_bold));
        assertEquals(reading, box, box(activity));
        // Exactly one risk-factor box shows: the kernicterus box when kernicterus is true, the
        // hyperbilirubinaemia box otherwise.
        assertEquals(reading, kernicterus, shown(activity, R.id.ll_factors_kernicterus));
        assertEquals(reading, !kernicterus, shown(activity, R.id.ll_factors_hyperbilirubinaemia));
        return activity;
    }

    @Test
    public void showsThresholdsDescriptionRecommendationRiskFactorsAndChart() {
        // At 38 weeks and 36 h the thresholds are 225 and 400, so 200 lies 25 below phototherapy
        // and falls in the within-50 case with a yellow box.
        InterpretationActivity activity = open(38, 36, 200, "umol");
        assertEquals("Gestational age: 38 weeks or more", text(activity, R.id.tv_gestational_age));
        assertEquals("Bilirubin: 200 µmol/L at 36 hours", text(activity, R.id.tv_bilirubin_level));
        assertEquals("225 µmol/L", text(activity, R.id.tv_phototherapy_threshold));
        assertEquals("400 µmol/L", text(activity, R.id.tv_exchange_threshold));
        assertEquals(activity.getString(R.string.over24_title), text(activity, R.id.tv_description1));
        assertEquals(activity.getString(R.string.within_50_below_photo), text(activity, R.id.tv_description2));
        assertEquals(activity.getString(R.string.r1_4_1a), text(activity, R.id.tv_recommendation_bold));
        assertEquals("box_yellow", box(activity));
        assertTrue(shown(activity, R.id.ll_factors_hyperbilirubinaemia));
        assertFalse(shown(activity, R.id.ll_factors_kernicterus));
        assertFalse(shown(activity, R.id.ll_treatment_thresholds_mg));

        // The chart holds three data sets; the third holds the reading as its only point, with
        // hours on x and level on y.
        List<ILineDataSet> lines = ((LineChart) activity.findViewById(R.id.line_chart)).getData().getDataSets();
        assertEquals(3, lines.size());
        Entry reading = lines.get(2).getEntries().get(0);
        assertEquals(36f, reading.getX(), 0);
        assertEquals(200f, reading.getY(), 0);
    }

    @Test
    public void thresholdsFollowTheFormulasAndPlateaus() {
        // The rows cover both sides of 24 h and late ages where the values stop rising: at 38
        // weeks exchange is already 450 at 42 h and is still 450 at 96 h.
        double[][] rows = {
                // gestational age, postnatal age, phototherapy, exchange
                {38, 12, 150, 200}, {38, 24, 200, 300}, {38, 42, 237.5, 450}, {38, 96, 350, 450},
                {30, 36, 120, 190}, {30, 72, 200, 300}, {28, 48, 133.33, 213.33}, {23, 0, 40, 80}, {37, 100, 270, 370}};
        // #.## rounds to two places and drops trailing zeros, so 150 is expected as 150 and 133.33
        // as 133.33.
        DecimalFormat shown = new DecimalFormat("#.##");
        for (double[] row : rows) {
            InterpretationActivity activity = open((int) row[0], row[1], 10, "umol");
            String reading = row[0] + " weeks, " + row[1] + " h";
            assertEquals(reading, shown.format(row[2]) + " µmol/L", text(activity, R.id.tv_phototherapy_threshold));
            assertEquals(reading, shown.format(row[3]) + " µmol/L", text(activity, R.id.tv_exchange_threshold));
        }
    }

    /**
     * At 12 h, 100 is 50 below phototherapy (argument 50), 175 is 25 above it (argument 25) and
     * 250 is 50 above exchange; levels equal to a threshold get their own on-threshold strings.
     */
    @Test
    public void underTwentyFourHoursEachLevelCaseHasItsBox() {
        // 38 weeks at 12 h: phototherapy 150, exchange 200.
        InterpretationActivity below = check(38, 12, 100, R.string.u24_below_photo_rf_1, "50", R.string.r_1_2_11_d, "box_yellow", false);
        // The first-24-hours factor is ticked, and at 38 weeks the under-38 factor is not; the
        // preterm case below ticks it.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.u24_title), text(below, R.id.tv_description1));
        assertTrue(((CheckBox) below.findViewById(R.id.cb_fh_jaundice_first24)).isChecked());
        assertFalse(((CheckBox) below.findViewById(R.id.cb_fh_ga_under38)).isChecked());
        check(38, 12, 150, R.string.u24_on_photo_rf_1, null, R.string.r_1_2_11_d, "box_yellow", false);
        check(38, 12, 175, R.string.u24_between, "25", R.string.r_1_2_13_a, "box_blue", true);
        check(38, 12, 200, R.string.u24_on_exchange, null, R.string.r_1_2_13_a, "box_blue", true);
        check(38, 12, 250, R.string.u24_above_exchange, "50", R.string.r_1_9_2_a, "box_red", true);
        // Under 38 weeks a second risk factor counts: 30 weeks at 12 h, phototherapy 66.67.
        InterpretationActivity preterm = check(30, 12, 50, R.string.u24_below_photo_rf_2, "16.67", R.string.r_1_2_11_d, "box_yellow", false);
        assertTrue(((CheckBox) preterm.findViewById(R.id.cb_fh_ga_under38)).isChecked());
    }

    /**
     * At 100 h, 250 is 100 below phototherapy (green) and 320 is 30 below (yellow). 380 is 30
     * above phototherapy and 70 below exchange, 420 and 450 are within 50 of exchange, and 460 is
     * 10 above it (red). At 48 h, 420 gets argument 170, its distance above phototherapy 250.
     */
    @Test
    public void afterTwentyFourHoursAtTermEachLevelCaseHasItsBox() {
        // 38 weeks at 100 h: phototherapy 350, exchange 450.
        check(38, 100, 250, R.string.more_than_50_below_photo, null, R.string.r1_4_2, "box_green", false);
        check(38, 100, 320, R.string.within_50_below_photo, null, R.string.r1_4_1a, "box_yellow", false);
        check(38, 100, 350, R.string.over24_on_photo, null, R.string.r1_4_1a, "box_yellow", false);
        InterpretationActivity between = check(38, 100, 380, R.string.analysis_over24_between_rf, "30", R.string.r_1_2_13_a, "box_blue", true);
        // This factor is ticked at 380, while the preterm test expects it unticked at 240.
        assertTrue(((CheckBox) between.findViewById(R.id.cb_fk_above340)).isChecked());
        check(38, 100, 420, R.string.analysis_over24_between_within50exchange_rf, null, R.string.r1_4_9_e, "box_blue", true);
        // A level equal to exchange still gets the within-50-of-exchange description, not an
        // above-exchange one.
        check(38, 100, 450, R.string.analysis_over24_between_within50exchange_rf, null, R.string.r1_4_9_e, "box_blue", true);
        check(38, 100, 460, R.string.u24_above_exchange_rf, "10", R.string.r_1_9_2_a, "box_red", true);
        // Intensive phototherapy is considered only from 72 h: at 48 h exchange is 450, phototherapy 250.
        check(38, 48, 420, R.string.analysis_over24_between_rf, "170", R.string.r_1_2_13_a, "box_blue", true);
        // Exactly 24 h has its own title.
        InterpretationActivity at24 = check(38, 24, 100, R.string.more_than_50_below_photo, null, R.string.r1_4_2, "box_green", false);
        // At 24 h phototherapy is 200, so 100 is 100 below and green; only the title sets this age
        // apart.
        assertEquals(at24.getString(R.string.on24_title), text(at24, R.id.tv_description1));
    }

    /**
     * At 30 weeks and 80 h, the levels 170, 120 and 90 lie 30, 80 and 110 below phototherapy, and
     * each distance picks its own recommendation and box. 240 is 40 above phototherapy and uses
     * the variant without _rf.
     */
    @Test
    public void afterTwentyFourHoursPretermBelowPhototherapyByDistance() {
        // 30 weeks at 80 h: phototherapy 200, exchange 300.
        check(30, 80, 170, R.string.over24_below_photo_rf, "30", R.string.consider_photo_repeat_6_12h, "box_yellow", false);
        check(30, 80, 120, R.string.over24_below_photo_rf, "80", R.string.repeat_6_12h, "box_yellow", false);
        check(30, 80, 90, R.string.over24_below_photo_rf, "110", R.string.no_actions_required, "box_green", false);
        check(30, 80, 200, R.string.over24_on_photo_rf, null, R.string.consider_photo_repeat_6_12h, "box_yellow", false);
        InterpretationActivity between = check(30, 80, 240, R.string.analysis_over24_between, "40", R.string.r_1_2_13_a, "box_blue", true);
        assertFalse(((CheckBox) between.findViewById(R.id.cb_fk_above340)).isChecked());
    }

    @Test
    public void levelInMilligramsIsConvertedAndBothUnitsShown() {
        // 15 mg/dL times 17.1 is 256.5 µmol/L. The thresholds at 36 h convert back as 225 / 17.1 ≈
        // 13.16 and 400 / 17.1 ≈ 23.39 mg/dL, and 256.5 − 225 = 31.5 is the description's
        // argument.
        InterpretationActivity activity = open(38, 36, 15, "mg");
        assertEquals("Bilirubin: 256.5 µmol/L (15 mg/dL) at 36 hours", text(activity, R.id.tv_bilirubin_level));
        assertTrue(shown(activity, R.id.ll_treatment_thresholds_mg));
        assertEquals("13.16 mg/dL", text(activity, R.id.tv_phototherapy_threshold_mg));
        assertEquals("23.39 mg/dL", text(activity, R.id.tv_exchange_threshold_mg));
        assertEquals(activity.getString(R.string.analysis_over24_between, "31.5"), text(activity, R.id.tv_description2));

        // Without extras, both the age and the level show as 0.
        InterpretationActivity noExtras = Robolectric.buildActivity(InterpretationActivity.class).setup().get();
        assertEquals("Bilirubin: 0 µmol/L at 0 hours", text(noExtras, R.id.tv_bilirubin_level));
    }

    @Test
    public void backAsksForAReviewOnceAfterFiveDaysAndFiveInterpretations() {
        // Four days of use is too few even with nine interpretations saved.
        prefs().edit().putLong("firstUsageTime", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).putInt("interpretationsNumber", 9).apply();
        open(38, 36, 200, "umol").onBackPressed();
        assertFalse(prefs().getBoolean("inAppReviewLaunched", false));

        // Six days with four interpretations saved is still too few.
        prefs().edit().putLong("firstUsageTime", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L).putInt("interpretationsNumber", 4).apply();
        open(38, 36, 200, "umol").onBackPressed();
        assertFalse(prefs().getBoolean("inAppReviewLaunched", false));

        // Five interpretations after six days saves inAppReviewLaunched, and the screen still
        // finishes on back.
        prefs().edit().putInt("interpretationsNumber", 5).apply();
        InterpretationActivity activity = open(38, 36, 200, "umol");
        activity.onBackPressed();
        assertTrue(prefs().getBoolean("inAppReviewLaunched", false));
        assertTrue(activity.isFinishing());
    }
}
