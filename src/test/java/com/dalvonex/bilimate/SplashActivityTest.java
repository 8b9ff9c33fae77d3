/*
 * Checks where SplashActivity sends the user, depending on what is saved in preferences. Each
 * routing case builds the splash screen, lets two seconds of looper time pass and reads the short
 * name of the activity started. Before that, the test seeds preferences such as termsAgreed,
 * adsAccepted, instructionsShown, firstUsageTime and isPremium. The tests also check that the
 * first-use time is written only once, that the trial end stays three days after it, and that
 * isPremium follows what the billing store owns.
 */
package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.buyPremium;
import static com.dalvonex.bilimate.Screens.idle;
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
public class SplashActivityTest {

    /**
     * DAY is a long, so multiples such as 3 * DAY and 4 * DAY are computed in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String routeAfterDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds are needed because, as the first test shows, nothing has started after one
        // second.
        idle(2);
        return nextScreen(splash);
    }

    @Test
    public void freshInstallOpensDisclaimerAfterDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1);
        assertEquals(null, nextScreen(splash));
        idle(1);
        assertEquals("DisclaimerActivity", nextScreen(splash));
    }

    @Test
    public void firstUseIsSavedOnceAndTrialEndsThreeDaysLater() {
        long before = System.currentTimeMillis();
        routeAfterDelay();
        long firstUse = prefs().getLong("firstUsageTime", 0);
        assertTrue(firstUse >= before);
        assertEquals(firstUse + 3 * DAY, prefs().getLong("trialExpirationDate", 0));

        // Moving the stored first use back one day shows two things: it is not overwritten, and
        // the trial end is recomputed from it, (firstUse − DAY) + 3 DAY = firstUse + 2 DAY.
        prefs().edit().putLong("firstUsageTime", firstUse - DAY).apply();
        routeAfterDelay();
        assertEquals(firstUse - DAY, prefs().getLong("firstUsageTime", 0));
        assertEquals(firstUse + 2 * DAY, prefs().getLong("trialExpirationDate", 0));
    }

    @Test
    public void newUserIsRoutedByAdsInstructionsAndTrial() {
        prefs().edit().putBoolean("termsAgreed", true).apply();
        assertEquals("AdsActivity", routeAfterDelay());

        prefs().edit().putBoolean("adsAccepted", true).apply();
        assertEquals("Onboarding1Activity", routeAfterDelay());

        prefs().edit().putBoolean("instructionsShown", true).apply();
        assertEquals("BottomNavActivity", routeAfterDelay());

        // A first use four days ago lies past the three-day trial, so the route goes back to
        // AdsActivity.
        prefs().edit().putLong("firstUsageTime", System.currentTimeMillis() - 4 * DAY).apply();
        assertEquals("AdsActivity", routeAfterDelay());
    }

    @Test
    public void olderUserAcceptsAdsAndGoesOn() {
        // An old stored first-use time with no adsAccepted leads straight to onboarding and saves
        // adsAccepted as true.
        prefs().edit().putBoolean("termsAgreed", true).putLong("firstUsageTime", 1600000000000L).apply();
        assertEquals("Onboarding1Activity", routeAfterDelay());
        assertTrue(prefs().getBoolean("adsAccepted", false));

        prefs().edit().putBoolean("instructionsShown", true).apply();
        assertEquals("BottomNavActivity", routeAfterDelay());
    }

    @Test
    public void premiumFollowsTheStoreOwnedPurchases() {
        prefs().edit().putBoolean("termsAgreed", true).putBoolean("isPremium", true).apply();
        // The stored flag routes this start; the store, which owns nothing, clears it for the next.
        assertEquals("BottomNavActivity", routeAfterDelay());
        // The start that was just routed has cleared the flag because the store owns no purchase.
        assertFalse(prefs().getBoolean("isPremium", true));

        // Once the purchase is paid, the store owns it, so one further start restores the
        // isPremium flag that is cleared on the next line.
        buyPremium();
        prefs().edit().putBoolean("isPremium", false).apply();
        routeAfterDelay();
        assertTrue(prefs().getBoolean("isPremium", false));
        assertEquals("BottomNavActivity", routeAfterDelay());
    }
}
