/*
 * Tests DisclaimerActivity's agree button under Robolectric. The button saves termsAgreed,
 * finishes the screen and starts a next screen chosen from firstUsageTime and isPremium.
 */
package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.nextScreen;
import static com.dalvonex.bilimate.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    /**
     * Returns the simple name of the started screen after checking that agreeing saved the flag
     * and finished the disclaimer.
     */
    private static String agree() {
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        disclaimer.findViewById(R.id.button_agree).performClick();
        assertTrue(prefs().getBoolean("termsAgreed", false));
        assertTrue(disclaimer.isFinishing());
        return nextScreen(disclaimer);
    }

    @Test
    public void newUserAgreesAndSeesTheTrialOffer() {
        prefs().edit().putLong("firstUsageTime", System.currentTimeMillis()).apply();
        assertEquals("AdsActivity", agree());
        assertFalse(prefs().getBoolean("adsAccepted", false));
    }

    @Test
    public void olderUserAgreesAcceptsAdsAndSeesOnboarding() {
        // With a fixed timestamp far before now, agreeing also saves adsAccepted and skips the
        // trial offer.
        prefs().edit().putLong("firstUsageTime", 1600000000000L).apply();
        assertEquals("Onboarding1Activity", agree());
        assertTrue(prefs().getBoolean("adsAccepted", false));
    }

    @Test
    public void premiumUserAgreesAndGoesToMainScreen() {
        // isPremium wins over a fresh firstUsageTime, which would otherwise lead to AdsActivity.
        prefs().edit().putLong("firstUsageTime", System.currentTimeMillis()).putBoolean("isPremium", true).apply();
        assertEquals("BottomNavActivity", agree());
    }
}
