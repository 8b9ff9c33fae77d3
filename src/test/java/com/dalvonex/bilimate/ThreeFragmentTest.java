/*
 * Tests the More tab of BottomNavActivity. openMoreTab builds a fresh activity and selects the
 * nav_tres item, and tap clicks a view, lets one second pass and returns the intent started, or
 * null. The tests check that the version line and the upgrade row follow isPremium, that a
 * purchase succeeds only when the BillingClient is told to pay the next flow, and which intents
 * the rate, apps, feedback, share and sources rows send.
 */
package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.idle;
import static com.dalvonex.bilimate.Screens.next;
import static com.dalvonex.bilimate.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreeFragmentTest {

    private BottomNavActivity activity;

    /**
     * Builds a new activity each time it is called, so preferences changed between calls, such as
     * isPremium, are read by the new tab.
     */
    private void openMoreTab() {
        prefs().edit().putBoolean("gettingStartedDialogShown", true).apply();
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_tres);
        // Gives the tab switch one second of looper time before its views are looked up.
        idle(1);
    }

    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        idle(1);
        return next(activity);
    }

    @Test
    public void versionLineAndUpgradeFollowPremium() {
        openMoreTab();
        assertEquals("BiliMate v1.1.2", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_upgrade).getVisibility());

        prefs().edit().putBoolean("isPremium", true).apply();
        openMoreTab();
        assertEquals("BiliMate Premium v1.1.2", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_upgrade).getVisibility());
    }

    @Test
    public void upgradeStaysUnpaidUnlessTheStorePays() {
        openMoreTab();
        // Without payNextFlow, the purchase flow answers USER_CANCELED, so no screen starts and
        // isPremium stays false.
        assertNull(tap(R.id.tv_upgrade));
        assertFalse(prefs().getBoolean("isPremium", false));

        // Only the next flow pays. It then opens ThanksActivity with the main-screen extra, saves
        // isPremium and finishes this activity.
        BillingClient.payNextFlow();
        Intent thanks = tap(R.id.tv_upgrade);
        assertEquals(ThanksActivity.class.getName(), thanks.getComponent().getClassName());
        assertTrue(thanks.getBooleanExtra("calledFromBottomNavigationActivity", false));
        assertTrue(prefs().getBoolean("isPremium", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenStoreMailShareAndSources() {
        openMoreTab();
        Intent rate = tap(R.id.tv_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalvonex.bilimate", rate.getDataString());
        assertEquals(Intent.ACTION_VIEW, tap(R.id.tv_apps).getAction());

        Intent feedback = tap(R.id.tv_feedback);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        // The chooser wraps the real intent, which is read back from EXTRA_INTENT.
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mailto scheme sits on the selector, while the SEND intent itself carries the
        // subject.
        assertEquals("mailto", mail.getSelector().getData().getScheme());
        // The subject contains the same version number that the version line shows.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("1.1.2"));

        Intent share = tap(R.id.tv_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.dalvonex.bilimate"));

        assertEquals(SourcesActivity.class.getName(), tap(R.id.tv_sources).getComponent().getClassName());
    }
}
