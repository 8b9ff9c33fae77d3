/*
 * Reads and writes the app's settings, flags and usage counters in one private SharedPreferences
 * file, and derives the free-trial and usage checks from them. Every helper opens the same file by
 * name, so a value is shared only under the same key and type. The stored first usage time sets
 * the trial expiration, which the trial check compares with the clock. Writes use apply, so they
 * show in memory at once and reach disk later.
 */
package com.dalvonex.bilimate.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
    // Units of bilirubin measurement
    public static final String UMOL = "umol";
    public static final String MG = "mg";

    // Key for shared preferences
    public static final String BILIMATE_SHARED_PREFERENCES = "bilimate_shared_preferences";
    public static final String DEFAULT_MEASURE_UNITS = "defaultMeasureUnits";
    public static final String FIRST_USAGE_TIME = "firstUsageTime";
    public static final String INTERPRETATIONS_NUMBER = "interpretationsNumber";
    public static final String IS_PREMIUM = "isPremium";
    public static final String TRIAL_EXPIRATION_DATE = "trialExpirationDate";
    public static final String TERMS_AGREED = "termsAgreed";
    public static final String NEW_USER = "newUser";
    public static final String GETTING_STARTED_DIALOG_SHOWN = "gettingStartedDialogShown";
    public static final String IN_APP_REVIEW_LAUNCHED = "inAppReviewLaunched";
    public static final String CURRENT_BILIRUBIN_LEVEL = "currentBilirubinLevel";
    public static final String PREVIOUS_BILIRUBIN_LEVEL = "previousBilirubinLevel";
    public static final String BILIRUBIN_LEVEL = "bilirubinLevel";
    public static final String INSTRUCTIONS_SHOWN = "instructionsShown";
    public static final String GESTATIONAL_AGE = "gestationalAge";
    public static final String POSTNATAL_AGE = "postnatalAge";
    public static final String ADS_ACCEPTED = "adsAccepted";
    public static final String ON_PHOTOTHERAPY = "onPhototherapy";
    public static final String WITHIN_50_BELOW_PHOTOTHERAPY = "within50BelowPhototherapy";
    public static final String WITHIN_100_BELOW_PHOTOTHERAPY = "within100BelowPhototherapy";
    public static final String FAR_BELOW_PHOTOTHERAPY = "farBelowPhototherapy";
    public static final String CALLED_FROM_BOTTOM_NAVIGATION_ACTIVITY = "calledFromBottomNavigationActivity";

    // Key for the inApp product package
    public static final String INAPP_ID = "bilimate_premium";

    // Time elements
    public static final long THREE_DAYS = 1000 * 60 * 60 * 24 * 3;
    /**
     * Same scheme over five days gives 432,000,000 ms.
     */
    public static final long FIVE_DAYS = 1000 * 60 * 60 * 24 * 5;
    public static final long MONETIZATION_MODEL_CHANGE_DATE = 1621922400000L;

    // Logging tag for debugging purposes
    public static final String TAG = "bilimate";

    public Utils() {

    }

    // Save the default measure units to shared preferences
    public static void saveDefaultMeasureUnits(Context context, String units) {
        SharedPreferences sp = context.getSharedPreferences(BILIMATE_SHARED_PREFERENCES, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DEFAULT_MEASURE_UNITS, units);
        editor.apply();
    }

    /**
     * Only ever writes true under the given key, so a flag set here cannot be cleared through this
     * helper.
     */
    public static void saveToSharedPreferences(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(BILIMATE_SHARED_PREFERENCES, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, true);
        editor.apply();
    }

    // Save the first use time to shared preferences if none is stored yet
    public static void saveFirstUsageTime(Context context, long usageTime) {
        // Zero is what getFromSP returns for a missing key, so passing the stored first usage time
        // records the clock only once and leaves an existing value untouched.
        if (usageTime == 0) {
            SharedPreferences sp = context.getSharedPreferences(BILIMATE_SHARED_PREFERENCES, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(FIRST_USAGE_TIME, System.currentTimeMillis());
            editor.apply();
        }
    }

    public static long getFromSP(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(BILIMATE_SHARED_PREFERENCES, context.MODE_PRIVATE);
        // Returns 0 when the key is absent; a key stored with another type, such as a boolean from
        // saveToSharedPreferences, makes getLong throw ClassCastException.
        return  sp.getLong(key, 0);
    }

    // Set the trial expiration date three days from the first use time and save it to shared preferences
    public static void setTrialExpirationDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BILIMATE_SHARED_PREFERENCES, context.MODE_PRIVATE);
        long firstUseTime = sp.getLong(FIRST_USAGE_TIME, 0);
        // For example, a first use at 1,000,000,000,000 ms gives an expiration of
        // 1,000,259,200,000 ms; with no first usage stored the result is only THREE_DAYS after the
        // epoch, so the trial reads as over.
        long trialExpirationTime = firstUseTime + THREE_DAYS;
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(TRIAL_EXPIRATION_DATE, trialExpirationTime);
        editor.apply();
    }

    // Check if trial period is over.
    public static boolean isFreeTrialOver(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BILIMATE_SHARED_PREFERENCES, context.MODE_PRIVATE);
        // Strictly greater, so the trial still counts as running at the exact expiration instant;
        // with no expiration stored the default 0 makes this true.
        return System.currentTimeMillis() > sp.getLong(TRIAL_EXPIRATION_DATE, 0);
    }

    // Increment the interpretations number in shared preferences by 1
    public static void saveInterpretationsNumber(Context context, int interpretationsNumber) {
        SharedPreferences sp = context.getSharedPreferences(BILIMATE_SHARED_PREFERENCES, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores the argument plus one without reading the stored count, so the caller must pass
        // the current stored value; passing 3 stores 4.
        editor.putInt(INTERPRETATIONS_NUMBER, interpretationsNumber + 1);
        editor.apply();
    }

    // Check if the app has been used for at least five days and at least five interpretations
    public static boolean enoughUsageTime(long sharedPreferencesUsageTime, int interpretationsNumber) {
        // Reads no preferences; a supplied first usage time of 0 makes this difference far larger
        // than FIVE_DAYS, leaving the count to decide.
        long usageTime = System.currentTimeMillis() - sharedPreferencesUsageTime;
        boolean usedFiveDaysOrMore = usageTime >= FIVE_DAYS;

        // Both bounds are inclusive: exactly five days with five interpretations gives true, while
        // five days with four gives false.
        return usedFiveDaysOrMore && interpretationsNumber >= 5;
    }

    // Save the premium status to shared preferences
    public static void setPremiumStatus(Context context, boolean premiumStatus) {
        SharedPreferences sp = context.getSharedPreferences(BILIMATE_SHARED_PREFERENCES, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_PREMIUM, premiumStatus);
        editor.apply();
    }
}
