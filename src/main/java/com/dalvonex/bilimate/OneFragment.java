/*
 * Collects a newborn's gestational age, age in hours, bilirubin level and sample time, checks
 * them, and opens InterpretationActivity with the age at the moment the sample was drawn. Clicks
 * on the selector rows open list, date and time dialogs, and each dialog writes both a visible
 * label and the matching field. A text watcher keeps postnatalAge in step with the typed age, and
 * getHoursSinceEvent turns a picked birth or sample moment into hours before now. Preferences read
 * in loadDefaults set the units and the premium flag. For non-premium users an interstitial ad,
 * when one is loaded, is shown before navigating.
 */
package com.dalvonex.bilimate;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.dalvonex.bilimate.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OneFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from preferences in loadDefaults and written back unchanged by
     * goToInterpretationActivity before each navigation.
     */
    private int interpretationsNumber;

    /**
     * Always writes a point, because the age it formats is parsed back with Double.parseDouble.
     */
    private DecimalFormat dosdecimales = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    private DecimalFormat enteros = new DecimalFormat("#");

    private String formattedBirthDate;
    /**
     * Starts at 38 so that it matches the ">= 38" entry, the first item of the gestational age
     * dialog.
     */
    private int gestationalAge = 38;
    /**
     * Hours between the chosen sample time and now, set by the sample-time dialog. It is only read
     * when the sample label is not "now", so a leftover value after a reset to "now" has no
     * effect.
     */
    private double hoursFromSampleDraw = 0;
    /**
     * Baby's age in hours now, updated by the text watcher and the birth-date picker. It only
     * changes when the field holds a positive number.
     */
    private double postnatalAge = 0;
    /**
     * Age in hours when the sample was drawn, computed on the go button and passed to
     * InterpretationActivity as "postnatalAge".
     */
    private double postnatalAgeAtDraw = 0;
    /**
     * Either "umol" or "mg". It decides the unit label, the plotting limit on the go button, and
     * the extra sent to the next screen.
     */
    private String defaultMeasureUnits = "umol";

    private TextView tv_gestational_age;
    private TextView tv_sample_time;
    private TextView tv_units;
    private EditText et_postnatal_age;
    private EditText et_bilirubin_level;
    private ExtendedFloatingActionButton efab_go;

    private LinearLayout ll_gestational_age;
    private LinearLayout ll_dob_selector;
    private LinearLayout ll_sample_time_selector;
    private LinearLayout ll_units_selector;

    /**
     * Uses the device's default locale. It formats the birth moment and the chosen sample time for
     * display.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm");
    private SharedPreferences sharedPreferences;

    /**
     * Set by loadDefaults. When false, the interstitial is created and shown before navigating.
     */
    private boolean isPremium;

    //ads
    private InterstitialAd mInterstitialAd;

    public OneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up before loadDefaults runs, because loadDefaults writes into
        // tv_units.
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        setHasOptionsMenu(true);

        tv_gestational_age = view.findViewById(R.id.tv_gestational_age);
        tv_units = view.findViewById(R.id.tv_units);
        tv_sample_time = view.findViewById(R.id.tv_sample_time);
        et_postnatal_age = view.findViewById(R.id.et_postnatal_age);
        et_bilirubin_level = view.findViewById(R.id.et_bilirubin_level);
        efab_go = view.findViewById(R.id.efab_go);

        ll_gestational_age = view.findViewById(R.id.ll_gestational_age);
        ll_dob_selector = view.findViewById(R.id.ll_dob_selector);
        ll_units_selector = view.findViewById(R.id.ll_units_selector);
        ll_sample_time_selector = view.findViewById(R.id.ll_sample_time_selector);

        ll_gestational_age.setOnClickListener(this);
        ll_dob_selector.setOnClickListener(this);
        ll_units_selector.setOnClickListener(this);
        ll_sample_time_selector.setOnClickListener(this);
        efab_go.setOnClickListener(this);

        // Must run before the isPremium check below, since isPremium is only read from preferences
        // here.
        loadDefaults();
        et_postnatal_age.requestFocus();
        et_postnatal_age.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Skips empty text, a lone ".", "0" and non-positive values, so postnatalAge keeps
                // its last positive value when the field is cleared. Text set by the birth-date
                // picker also passes through this watcher.
                if (!et_postnatal_age.getText().toString().isEmpty() && !et_postnatal_age.getText().toString().equals(".")
                        && !et_postnatal_age.getText().toString().equals("0") && Double.parseDouble(et_postnatal_age.getText().toString()) > 0) {
                    postnatalAge = Double.parseDouble(et_postnatal_age.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        if (!isPremium) {
            // Creates mInterstitialAd, so it must run before setAdListener on the next line.
            initAds();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Log.d("bilimate", "Banner adapter class name: " + mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                }

                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    goToInterpretationActivity();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdOpened() {
                }

            });
        }
        return view;
    }

    /**
     * Called from onCreateView and again from onResume, so units or premium status saved elsewhere
     * are picked up when the fragment returns.
     */
    public void loadDefaults() {
        SharedPreferences sharedPreferences =
                this.getActivity().getSharedPreferences("bilimate_shared_preferences", Context.MODE_PRIVATE);
        defaultMeasureUnits = sharedPreferences.getString("defaultMeasureUnits", "umol");
        isPremium = sharedPreferences.getBoolean("isPremium", false);
        interpretationsNumber = sharedPreferences.getInt("interpretationsNumber", 0);

        // Any stored value other than "umol" is shown as mg/dL.
        if (defaultMeasureUnits.equals("umol")) {
            tv_units.setText(getString(R.string.umol_per_litre));
        } else {
            tv_units.setText(getString(R.string.mg_per_decilitre));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clears both inputs and puts the sample time back to "now", so the next go press treats
        // the current age as the age at the draw. Gestational age and units keep their values.
        if (item.getItemId() == R.id.clear) {
            et_postnatal_age.setText("");
            et_bilirubin_level.setText("");
            tv_sample_time.setText("now");
            et_postnatal_age.requestFocus();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void birthDateDialog() {
        // Starts at the current moment, so both pickers open on today and the current time. It
        // keeps its current seconds and milliseconds, which the pickers never change.
        Calendar birthMoment = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener onBirthDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                birthMoment.set(Calendar.YEAR, year);
                birthMoment.set(Calendar.MONTH, monthOfYear);
                birthMoment.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The time picker opens only after a date is chosen, so the birth moment is built
                // in two steps: date first, then time.
                TimePickerDialog.OnTimeSetListener onBirthTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                        birthMoment.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        birthMoment.set(Calendar.MINUTE, minutes);

                        formattedBirthDate = simpleDateFormat.format(birthMoment.getTime());

                        // A birth moment in the past gives a positive hour count. That count is
                        // formatted with at most two decimals and parsed back into postnatalAge. A
                        // time in the future, or within the current minute, is rejected instead.
                        if (getHoursSinceEvent(birthMoment) > 0) {
                            et_postnatal_age.setText(dosdecimales.format(getHoursSinceEvent(birthMoment)));
                            postnatalAge = Double.parseDouble(et_postnatal_age.getText().toString());
                        } else {
                            Toast.makeText(getActivity(), "Unborn babies are out of scope of BiliMate.", Toast.LENGTH_LONG).show();
                            et_postnatal_age.setText("");
                            et_postnatal_age.requestFocus();
                        }
                    }
                };
                new TimePickerDialog(getContext(), onBirthTimeSetListener, birthMoment.get(Calendar.HOUR_OF_DAY), birthMoment.get(Calendar.MINUTE), false).show();
            }
        };

        DatePickerDialog dpd1 = new DatePickerDialog(getContext(), onBirthDateSetListener, birthMoment.get(Calendar.YEAR), birthMoment.get(Calendar.MONTH), birthMoment.get(Calendar.DAY_OF_MONTH));
        dpd1.show();
    }

    /**
     * Returns the hours from eventDay to now, with the leftover minutes turned into a fraction
     * rounded to two decimals. Seconds are dropped. For example, 2 days 3 hours 45 minutes gives
     * 48 + 3 + 0.75 = 51.75, and 20 leftover minutes add 0.33. A moment in the future gives a
     * negative result, because Java's integer division and remainder keep the sign: minus 1 hour
     * 30 minutes gives -1 + -0.5 = -1.5.
     */
    public double getHoursSinceEvent(Calendar eventDay) {
        Date now = Calendar.getInstance().getTime();
        Date then = eventDay.getTime();
        Long olderTime = then.getTime();
        Long nowTime = now.getTime();

        long different = nowTime - olderTime;

        long secondsInMilliseconds = 1000;
        long minutesInMilliseconds = secondsInMilliseconds * 60;
        long hoursInMilliseconds = minutesInMilliseconds * 60;
        long daysInMilliseconds = hoursInMilliseconds * 24;

        // Splitting into days, then hours, then minutes with division and remainder is what lets
        // the minutes alone be rounded before they are added back.
        Long elapsedDays = different / daysInMilliseconds;
        different = different % daysInMilliseconds;

        Long elapsedHours = different / hoursInMilliseconds;
        Double elapsedHoursInDouble = Double.valueOf(elapsedHours);

        different = different % hoursInMilliseconds;

        Long elapsedMinutesInLong = different / minutesInMilliseconds;
        Double elapsedMinutesInDouble = Double.parseDouble(String.valueOf(elapsedMinutesInLong));

        double elapsedMinutesToHours = Math.round(elapsedMinutesInDouble / 60 * 100.0) / 100.0;

        if (elapsedDays != 0) {
            elapsedHoursInDouble = Double.valueOf(elapsedDays * 24 + elapsedHoursInDouble);
        }

        elapsedHoursInDouble = elapsedHoursInDouble + elapsedMinutesToHours;

        return elapsedHoursInDouble;
    }

    private void showDateTimeDialogForCurrentSample() {
        // Like the birth picker, it starts at now and keeps the current seconds. So picking the
        // current minute gives less than a minute of difference, which getHoursSinceEvent reports
        // as 0.
        final Calendar currentDateTime = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener onCurrentSampleDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                currentDateTime.set(Calendar.YEAR, year);
                currentDateTime.set(Calendar.MONTH, monthOfYear);
                currentDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                TimePickerDialog.OnTimeSetListener onCurrentSampleTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {

                        currentDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        currentDateTime.set(Calendar.MINUTE, minutes);
                        // The sample time is accepted only if it lies in the past and after birth,
                        // meaning fewer hours ago than the typed postnatal age. That is why the
                        // row refuses to open until an age is entered. If the age is 50 hours, a
                        // sample 6 hours ago is accepted, but one 60 hours ago falls to the error
                        // branch.
                        if ((getHoursSinceEvent(currentDateTime) > 0) && (getHoursSinceEvent(currentDateTime) < Double.parseDouble(et_postnatal_age.getText().toString()))) {
                            tv_sample_time.setText(simpleDateFormat.format(currentDateTime.getTime()));
                            hoursFromSampleDraw = getHoursSinceEvent(currentDateTime);
                        } else if ((getHoursSinceEvent(currentDateTime) == 0)) {
                            tv_sample_time.setText("now");
                            hoursFromSampleDraw = 0;
                        } else {
                            Toast.makeText(getActivity(), "Input the correct date.", Toast.LENGTH_LONG).show();
                            // "-" marks a rejected time. The go button refuses to continue until a
                            // valid time is picked.
                            tv_sample_time.setText("-");
                        }
                    }
                };
                new TimePickerDialog(getContext(), onCurrentSampleTimeSetListener, currentDateTime.get(Calendar.HOUR_OF_DAY), currentDateTime.get(Calendar.MINUTE), false).show();
            }
        };
        DatePickerDialog currentSampleDateTimePickerDialog = new DatePickerDialog(getContext(), onCurrentSampleDateSetListener, currentDateTime.get(Calendar.YEAR), currentDateTime.get(Calendar.MONTH), currentDateTime.get(Calendar.DAY_OF_MONTH));
        currentSampleDateTimePickerDialog.show();
    }

    private void gestationalAgeDialog() {
        AlertDialog.Builder gestationalAgeDialog = new AlertDialog.Builder(getContext());
        String[] gestationalAges = {">= 38 weeks", "37 weeks", "36 weeks", "35 weeks", "34 weeks", "33 weeks", "32 weeks", "31 weeks", "30 weeks", "29 weeks", "28 weeks", "27 weeks", "26 weeks", "25 weeks", "24 weeks", "23 weeks"};
        gestationalAgeDialog.setTitle("Gestational age").setItems(gestationalAges, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Each list position maps to a label and a week count. Position 0 stores 38 for
                // every age of 38 weeks or more, and positions 1 to 15 count down from 37 to 23.
                switch (which) {
                    case 0:
                        tv_gestational_age.setText(">= 38");
                        gestationalAge = 38;
                        break;

                    case 1:
                        tv_gestational_age.setText("37");
                        gestationalAge = 37;
                        break;

                    case 2:
                        tv_gestational_age.setText("36");
                        gestationalAge = 36;
                        break;

                    case 3:
                        tv_gestational_age.setText("35");
                        gestationalAge = 35;
                        break;

                    case 4:
                        tv_gestational_age.setText("34");
                        gestationalAge = 34;
                        break;
                    case 5:
                        tv_gestational_age.setText("33");
                        gestationalAge = 33;
                        break;

                    case 6:
                        tv_gestational_age.setText("32");
                        gestationalAge = 32;
                        break;

                    case 7:
                        tv_gestational_age.setText("31");
                        gestationalAge = 31;
                        break;

                    case 8:
                        tv_gestational_age.setText("30");
                        gestationalAge = 30;
                        break;

                    case 9:
                        tv_gestational_age.setText("29");
                        gestationalAge = 29;
                        break;

                    case 10:
                        tv_gestational_age.setText("28");
                        gestationalAge = 28;
                        break;
                    case 11:
                        tv_gestational_age.setText("27");
                        gestationalAge = 27;
                        break;

                    case 12:
                        tv_gestational_age.setText("26");
                        gestationalAge = 26;
                        break;

                    case 13:
                        tv_gestational_age.setText("25");
                        gestationalAge = 25;
                        break;

                    case 14:
                        tv_gestational_age.setText("24");
                        gestationalAge = 24;
                        break;

                    case 15:
                        tv_gestational_age.setText("23");
                        gestationalAge = 23;
                        break;
                }
            }
        });
        gestationalAgeDialog.create().show();
    }

    private void defaultMeasureUnitsDialog() {
        final AlertDialog.Builder defaultMU = new AlertDialog.Builder(getContext());
        final String[] units = {getString(R.string.umol_per_litre), getString(R.string.mg_per_decilitre)};
        defaultMU.setTitle(getString(R.string.default_units)).setItems(units, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Changing units clears the bilirubin field, so a value typed in the old unit is
                // not read in the new one. The choice is also saved as the default through Utils.
                switch (which) {
                    case 0:
                        tv_units.setText(getString(R.string.umol_per_litre));
                        defaultMeasureUnits = "umol";
                        et_bilirubin_level.setText("");
                        et_bilirubin_level.requestFocus();
                        Utils.saveDefaultMeasureUnits(getActivity(), defaultMeasureUnits);
                        break;

                    case 1:
                        tv_units.setText(getString(R.string.mg_per_decilitre));
                        defaultMeasureUnits = "mg";
                        et_bilirubin_level.setText("");
                        et_bilirubin_level.requestFocus();
                        Utils.saveDefaultMeasureUnits(getActivity(), defaultMeasureUnits);
                        break;
                }
            }
        });
        defaultMU.create().show();
    }

    @Override
    public void onClick(View view) {
        if (view == ll_gestational_age) {
            gestationalAgeDialog();
        } else if (view == ll_dob_selector) {
            birthDateDialog();
        } else if (view == ll_units_selector) {
            defaultMeasureUnitsDialog();
        } else if (view == ll_sample_time_selector) {
            // The sample-time check compares the picked time against this field, so a usable
            // nonzero age is required first.
            if (!et_postnatal_age.getText().toString().isEmpty() && !et_postnatal_age.getText().toString().equals(".")
                    && !(Double.parseDouble(et_postnatal_age.getText().toString()) == 0)) {
                showDateTimeDialogForCurrentSample();
            } else {
                Toast.makeText(getActivity(), "Input postnatal age first.", Toast.LENGTH_LONG).show();
            }
        } else if (view == efab_go) {
            // Example: with an age of 50 hours and a sample drawn 6 hours ago, the age at the draw
            // is 44 hours. When the label is "now", the current age is used as it is.
            if (tv_sample_time.getText().toString().equals("now")) {
                postnatalAgeAtDraw = postnatalAge;
            } else {
                postnatalAgeAtDraw = postnatalAge - hoursFromSampleDraw;
            }
            // Both fields must be non-empty, not ".", and not zero, and a rejected sample time ("-")
            // must be picked again, before anything is interpreted.
            if (!et_postnatal_age.getText().toString().isEmpty() && !et_postnatal_age.getText().toString().equals(".") && !et_postnatal_age.getText().toString().equals("0")
                    && !(Double.parseDouble(et_postnatal_age.getText().toString()) == 0)
                    && !et_bilirubin_level.getText().toString().isEmpty() && !et_bilirubin_level.getText().toString().equals(".") && !et_bilirubin_level.getText().toString().equals("0")
                    && !(Double.parseDouble(et_bilirubin_level.getText().toString()) == 0)
                    && !tv_sample_time.getText().toString().equals("-")) {
                // Ages above 336 hours (14 days) get the prolonged jaundice dialog instead of an
                // interpretation.
                if (Double.parseDouble(et_postnatal_age.getText().toString()) > 336) {
                    showDialogBabyWithProlongedJaundice();
                } else if (defaultMeasureUnits.equals("umol") && Double.parseDouble(et_bilirubin_level.getText().toString()) > 550) {
                    Toast.makeText(getActivity(), "This baby's bilirubin level cannot be plotted.", Toast.LENGTH_LONG).show();
                    et_bilirubin_level.setText("");
                    et_bilirubin_level.requestFocus();
                } else if (defaultMeasureUnits.equals("mg") && Double.parseDouble(et_bilirubin_level.getText().toString()) > 32.16) {
                    Toast.makeText(getActivity(), "This baby's bilirubin level cannot be plotted.", Toast.LENGTH_LONG).show();
                    et_bilirubin_level.setText("");
                    et_bilirubin_level.requestFocus();
                } else {
                    if (!isPremium) {
                        // If no ad is ready yet, navigation goes ahead at once rather than
                        // waiting. Otherwise onAdClosed navigates after the ad is dismissed.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("bilimate", "The interstitial wasn't loaded yet.");
                            goToInterpretationActivity();
                        }
                    } else {
                        goToInterpretationActivity();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Check baby's info.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * It is reached both from the go button and from onAdClosed. Either way it reads the bilirubin
     * field at that moment, and it depends on postnatalAgeAtDraw having been set by the go button.
     */
    private void goToInterpretationActivity() {
        Utils.saveInterpretationsNumber(getActivity(), interpretationsNumber);

        Intent intent = new Intent(getActivity(), InterpretationActivity.class);
        intent.putExtra("gestationalAge", gestationalAge);
        intent.putExtra("postnatalAge", postnatalAgeAtDraw);
        intent.putExtra("bilirubinLevel", Double.parseDouble(et_bilirubin_level.getText().toString()));
        intent.putExtra("defaultMeasureUnits", defaultMeasureUnits);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDefaults();
    }

    public void showDialogBabyWithProlongedJaundice() {
        String message;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.bwpj_title));
        // Builds one message from eight string resources. A blank line follows the first part and
        // comes before the last, and single line breaks sit between the others.
        message = getString(R.string.bwpj_body_1) + System.lineSeparator() +
                System.lineSeparator() +
                getString(R.string.bwpj_body_2) +
                System.lineSeparator() +
                getString(R.string.bwpj_body_3) +
                System.lineSeparator() +
                getString(R.string.bwpj_body_4) +
                System.lineSeparator() +
                getString(R.string.bwpj_body_5) +
                System.lineSeparator() +
                getString(R.string.bwpj_body_6) +
                System.lineSeparator() +
                getString(R.string.bwpj_body_7) +
                System.lineSeparator() +
                System.lineSeparator() +
                getString(R.string.bwpj_body_8);
        alertDialogBuilder.setMessage(message);

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The listener is empty, so pressing OK only dismisses the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    private void initAds() {
        // Loading starts here, so an ad may already be ready by the first press of the go button.
        mInterstitialAd = new InterstitialAd(requireActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.admob_intersticial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows a loaded interstitial for non-premium users. If none is loaded, it only logs, with no
     * navigation fallback.
     */
    private void loadInterstitial() {
        if (!isPremium) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("bilimate", "The interstitial wasn't loaded yet.");
            }
        }
    }
}
