/*
 * Drives the input tab of BottomNavActivity under Robolectric and checks what each user step leads
 * to. Each test types into the fields, answers the list, date and time dialogs and presses the go
 * button, then checks the intent started, the latest toast, the field texts and the saved
 * preferences. Every tap is followed by one second of main-looper time. Dialogs are always read as
 * the latest one shown, so the steps must run in the order a user would take them. The setup
 * stores gettingStartedDialogShown as true before the activity is built, so the value is already
 * saved when the activity is set up.
 */
package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.idle;
import static com.dalvonex.bilimate.Screens.next;
import static com.dalvonex.bilimate.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OneFragmentTest {

    private BottomNavActivity activity;

    @Before
    public void openInputTab() {
        prefs().edit().putBoolean("gettingStartedDialogShown", true).apply();
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Advances the main looper by one second so that work posted by the click, such as dialogs
        // and toasts, has run before the test reads the screen.
        idle(1);
    }

    /**
     * Taps one row of the latest AlertDialog's list, so the list dialog must be the one most
     * recently shown.
     */
    private static void pickFromList(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Builds the row view from the adapter and passes index as both position and id, so the
        // dialog's item listener gets the same arguments a real tap on that row would give it.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle(1);
    }

    /** Answers the date picker, then the time picker it opens, with the given moment. */
    private static void pickMoment(Calendar moment) {
        // The date dialog must be the latest one shown; pressing its positive button opens the
        // time dialog, which the following lines then answer.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog.updateDate expects, so the
        // month is passed without adjustment.
        date.updateDate(moment.get(Calendar.YEAR), moment.get(Calendar.MONTH), moment.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(moment.get(Calendar.HOUR_OF_DAY), moment.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    private static Calendar minutesFromNow(int minutes) {
        Calendar moment = Calendar.getInstance();
        moment.add(Calendar.MINUTE, minutes);
        return moment;
    }

    /**
     * Returns null when the tap started no activity, which is why the refusal checks use
     * assertNull(go()).
     */
    private Intent go() {
        tap(R.id.efab_go);
        return next(activity);
    }

    @Test
    public void goodInputOpensInterpretationAndCountsIt() {
        // Row 8 of the gestational-age list shows 30, as the next assertion checks, and that value
        // arrives in the intent as the int extra gestationalAge.
        tap(R.id.ll_gestational_age);
        pickFromList(8);
        assertEquals("30", text(R.id.tv_gestational_age));
        type(R.id.et_postnatal_age, "36");
        type(R.id.et_bilirubin_level, "150");

        Intent intent = go();
        assertEquals(InterpretationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(30, intent.getIntExtra("gestationalAge", 0));
        assertEquals(36.0, intent.getDoubleExtra("postnatalAge", 0), 0);
        assertEquals(150.0, intent.getDoubleExtra("bilirubinLevel", 0), 0);
        assertEquals("umol", intent.getStringExtra("defaultMeasureUnits"));
        // A single successful go moves interpretationsNumber from its default of 0 to 1.
        assertEquals(1, prefs().getInt("interpretationsNumber", 0));
    }

    @Test
    public void goRefusesMissingZeroOldAndUnplottableInput() {
        // With every field empty, nothing is started and the toast asks the user to check the
        // input.
        assertNull(go());
        assertEquals("Check baby's info.", ShadowToast.getTextOfLatestToast());

        type(R.id.et_postnatal_age, "0");
        type(R.id.et_bilirubin_level, "100");
        // The toast is cleared first because this step expects the same text as the previous one;
        // without the reset, the old toast alone would satisfy the assertion.
        ShadowToast.reset();
        assertNull(go());
        assertEquals("Check baby's info.", ShadowToast.getTextOfLatestToast());

        // An age of 400 is refused with an alert titled bwpj_title rather than a toast, so the
        // test reads the alert's title view.
        type(R.id.et_postnatal_age, "400");
        assertNull(go());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.bwpj_title), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());

        type(R.id.et_postnatal_age, "36");
        // A level of 551 in the default umol units is refused as unplottable, and the level field
        // is emptied.
        type(R.id.et_bilirubin_level, "551");
        assertNull(go());
        assertEquals("This baby's bilirubin level cannot be plotted.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.et_bilirubin_level));

        tap(R.id.ll_units_selector);
        // Row 1 switches the units to mg/dL. Switching units also empties the level, so the level
        // is typed only after the pick.
        pickFromList(1);
        type(R.id.et_bilirubin_level, "32.2");
        // This is reset for the same reason as before: the expected text matches the toast left by
        // the 551 step.
        ShadowToast.reset();
        assertNull(go());
        assertEquals("This baby's bilirubin level cannot be plotted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unitsListSavesTheChoiceAndEmptiesTheLevel() {
        type(R.id.et_bilirubin_level, "200");
        tap(R.id.ll_units_selector);
        pickFromList(1);
        // Row 1 is shown as mg/dL but saved as "mg", and go then passes that saved value on, as
        // the last line of this test checks.
        assertEquals("mg/dL", text(R.id.tv_units));
        assertEquals("mg", prefs().getString("defaultMeasureUnits", null));
        assertEquals("", text(R.id.et_bilirubin_level));

        type(R.id.et_postnatal_age, "36");
        type(R.id.et_bilirubin_level, "15");
        assertEquals("mg", go().getStringExtra("defaultMeasureUnits"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void birthPickersFillThePostnatalAge() {
        tap(R.id.ll_dob_selector);
        // A birth 27 h 45 min before now gives 27 + 45/60 = 27.75 hours.
        pickMoment(minutesFromNow(-(27 * 60 + 45)));
        assertEquals("27.75", text(R.id.et_postnatal_age));

        tap(R.id.ll_dob_selector);
        // A birth two hours in the future is refused with a toast, and the age field is emptied.
        pickMoment(minutesFromNow(120));
        assertEquals("Unborn babies are out of scope of BiliMate.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.et_postnatal_age));
    }

    @Test
    public void sampleTimeNeedsAnAgeAndMustLieBetweenBirthAndNow() {
        // Before any postnatal age is entered, the selector only shows a toast and leaves the
        // label at "now".
        tap(R.id.ll_sample_time_selector);
        assertEquals("Input postnatal age first.", ShadowToast.getTextOfLatestToast());
        assertEquals("now", text(R.id.tv_sample_time));

        type(R.id.et_postnatal_age, "48");
        type(R.id.et_bilirubin_level, "100");
        // The pickers open on the current date and time: accepting both reads "now", drawn 0 h ago.
        tap(R.id.ll_sample_time_selector);
        // The first pass accepts the date dialog and the second accepts the time dialog it opens.
        // The cast is to android.app.AlertDialog, which both picker dialogs extend.
        for (int picker = 0; picker < 2; picker++) {
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(1);
        }
        assertEquals("now", text(R.id.tv_sample_time));
        tap(R.id.ll_sample_time_selector);
        // A sample drawn 50 hours ago for a baby aged 48 hours would predate the birth, so it is
        // rejected and the label shows "-".
        pickMoment(minutesFromNow(-50 * 60));
        assertEquals("Input the correct date.", ShadowToast.getTextOfLatestToast());
        assertEquals("-", text(R.id.tv_sample_time));
        // While the sample time is invalid, go still refuses even though both fields are filled.
        assertNull(go());
        assertEquals("Check baby's info.", ShadowToast.getTextOfLatestToast());

        // With an age of 48 h and a sample drawn 6 h ago, the age at sampling is 48 − 6 = 42 h, as
        // the intent extra checked at the end shows.
        Calendar drawn = minutesFromNow(-6 * 60);
        tap(R.id.ll_sample_time_selector);
        pickMoment(drawn);
        // SimpleDateFormat with only a pattern uses the default locale, so the expected label text
        // is built the same way as the label shown on screen.
        assertEquals(new SimpleDateFormat("MM/dd/yy HH:mm").format(drawn.getTime()), text(R.id.tv_sample_time));
        assertEquals(42.0, go().getDoubleExtra("postnatalAge", 0), 0);
    }

    @Test
    public void clearEmptiesBothFieldsAndResetsTheSampleTime() {
        type(R.id.et_postnatal_age, "48");
        type(R.id.et_bilirubin_level, "100");
        tap(R.id.ll_sample_time_selector);
        pickMoment(minutesFromNow(-6 * 60));

        // The clear action is reached through the options menu item rather than through a view
        // click.
        shadowOf(activity).clickMenuItem(R.id.clear);
        assertEquals("", text(R.id.et_postnatal_age));
        assertEquals("", text(R.id.et_bilirubin_level));
        assertEquals("now", text(R.id.tv_sample_time));
    }
}
