/*
 * Opens ThanksActivity with the calledFromBottomNavigationActivity extra either set or not set. It
 * then checks where the thanks button and the back key lead, depending on that extra and on
 * instructionsShown.
 */
package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.nextScreen;
import static com.dalvonex.bilimate.Screens.prefs;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThanksActivityTest {

    private static ThanksActivity open(boolean fromMainScreen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThanksActivity.class)
                .putExtra("calledFromBottomNavigationActivity", fromMainScreen);
        return Robolectric.buildActivity(ThanksActivity.class, intent).setup().get();
    }

    @Test
    public void buttonLeadsToOnboardingUntilInstructionsWereShown() {
        // Since instructionsShown is unset, the button leads to onboarding; once it is stored, the
        // same button opens the main screen.
        ThanksActivity thanks = open(false);
        thanks.findViewById(R.id.button_thanks).performClick();
        assertEquals("Onboarding1Activity", nextScreen(thanks));

        prefs().edit().putBoolean("instructionsShown", true).apply();
        thanks = open(false);
        thanks.findViewById(R.id.button_thanks).performClick();
        assertEquals("BottomNavActivity", nextScreen(thanks));
    }

    @Test
    public void backFromMainScreenPurchaseReturnsToMainScreen() {
        // When the screen is opened from the main screen, back returns there; otherwise, with
        // instructions not yet shown, back leads to onboarding.
        ThanksActivity thanks = open(true);
        thanks.onBackPressed();
        assertEquals("BottomNavActivity", nextScreen(thanks));

        thanks = open(false);
        thanks.onBackPressed();
        assertEquals("Onboarding1Activity", nextScreen(thanks));
    }
}
