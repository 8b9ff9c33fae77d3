/*
 * Tests the trial screen, AdsActivity, under Robolectric. Each test seeds the trial timestamps in
 * the shared preferences, builds the activity and taps its buttons. It then checks the saved
 * flags, the screen started next, toasts and log lines. In trial the ads button continues, and
 * once the trial is over it exits; the upgrade button is tried before and after idling, and
 * buyPremium covers the paid path.
 */
package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.buyPremium;
import static com.dalvonex.bilimate.Screens.idle;
import static com.dalvonex.bilimate.Screens.next;
import static com.dalvonex.bilimate.Screens.nextScreen;
import static com.dalvonex.bilimate.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

    /**
     * Both keys are written before the activity is built, because the texts checked right after
     * setup already depend on them; the expiration is always firstUsageTime plus Utils.THREE_DAYS.
     */
    private static AdsActivity open(long firstUsageTime) {
        prefs().edit().putLong("firstUsageTime", firstUsageTime).putLong("trialExpirationDate", firstUsageTime + com.dalvonex.bilimate.utils.Utils.THREE_DAYS).apply();
        return Robolectric.buildActivity(AdsActivity.class).setup().get();
    }

    @Test
    public void inTrialContinueWithAdsOpensOnboardingThenMainScreen() {
        AdsActivity ads = open(System.currentTimeMillis());
        assertEquals(ads.getString(R.string.continue_with_ads), ((Button) ads.findViewById(R.id.button_ads)).getText().toString());
        ads.findViewById(R.id.button_ads).performClick();
        assertTrue(prefs().getBoolean("adsAccepted", false));
        assertEquals("Onboarding1Activity", nextScreen(ads));

        // Once instructionsShown is set, the same button on a fresh screen skips onboarding and
        // goes straight to the main screen.
        prefs().edit().putBoolean("instructionsShown", true).apply();
        ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        ads.findViewById(R.id.button_ads).performClick();
        assertEquals("BottomNavActivity", nextScreen(ads));
    }

    @Test
    public void trialOverOffersOnlyPurchaseOrExit() {
        // Four days back is 4 * 24 * 3600 * 1000L = 345,600,000 ms, so the three-day expiration
        // lies one day in the past.
        AdsActivity ads = open(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        assertEquals("Your 3 days free trial is over.", ((TextView) ads.findViewById(R.id.tv_3)).getText().toString());
        assertEquals("exit", ((Button) ads.findViewById(R.id.button_ads)).getText().toString());
        // Here the button reads exit: tapping it finishes the activity, starts no other screen and
        // leaves adsAccepted unset.
        ads.findViewById(R.id.button_ads).performClick();
        assertTrue(ads.isFinishing());
        assertNull(next(ads));
        assertFalse(prefs().getBoolean("adsAccepted", false));
    }

    @Test
    public void upgradeBeforeProductDetailsArriveIsANetworkError() {
        AdsActivity ads = open(System.currentTimeMillis());
        // Tapped straight after setup, with no idling first.
        ads.findViewById(R.id.button_upgrade).performClick();
        assertEquals("Network error.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidFlowChangesNothing() {
        AdsActivity ads = open(System.currentTimeMillis());
        // Unlike the test above, idle(1) runs before and after the tap, and the unpaid flow then
        // shows no toast, starts nothing and leaves isPremium false.
        idle(1);
        ads.findViewById(R.id.button_upgrade).performClick();
        idle(1);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(next(ads));
        assertFalse(ads.isFinishing());
        assertFalse(prefs().getBoolean("isPremium", false));
    }

    @Test
    public void paidFlowSavesPremiumAcknowledgesAndThanks() {
        open(System.currentTimeMillis()).finish();
        AdsActivity ads = buyPremium();
        assertTrue(prefs().getBoolean("isPremium", false));
        assertEquals("ThanksActivity", nextScreen(ads));
        assertTrue(ShadowLog.getLogsForTag("bilimate").stream().anyMatch(log -> log.msg.equals("Purchase successfully acknowledged.")));
    }
}
