/*
 * Tests BottomNavActivity under Robolectric. The checks cover which fragment fills the container
 * for the selected bottom tab and whether the toolbar's clear action shows with it. They also
 * cover the opening notice, shown on first start only, and the banner ad slot that premium users
 * do not get.
 */
package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.idle;
import static com.dalvonex.bilimate.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BottomNavActivityTest {

    /**
     * The clear action is a toolbar menu item whose visibility follows the tab: shown on the input
     * tab and hidden on the more tab.
     */
    private static boolean clearShown(BottomNavActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.clear).isVisible();
    }

    /**
     * The fragment in the container stands for the tab being shown.
     */
    private static Object shownTab(BottomNavActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void opensOnInputTabAndSwitchesToMoreAndBack() {
        BottomNavActivity activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        assertTrue(shownTab(activity) instanceof OneFragment);
        assertTrue(clearShown(activity));

        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // Selecting a menu item by id swaps the fragment, and the checks come after idle(1).
        nav.setSelectedItemId(R.id.nav_tres);
        idle(1);
        assertTrue(shownTab(activity) instanceof ThreeFragment);
        assertFalse(clearShown(activity));

        nav.setSelectedItemId(R.id.nav_uno);
        idle(1);
        assertTrue(shownTab(activity) instanceof OneFragment);
        assertTrue(clearShown(activity));
    }

    @Test
    public void openingNoticeShowsOnFirstStartOnly() {
        Robolectric.buildActivity(BottomNavActivity.class).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(notice.getContext().getString(R.string.opening_notice_title), ((TextView) notice.findViewById(R.id.alertTitle)).getText().toString());
        assertTrue(prefs().getBoolean("gettingStartedDialogShown", false));

        // After the record is reset, a null latest dialog shows that the second start opened no
        // notice, given the flag saved above.
        ShadowDialog.reset();
        Robolectric.buildActivity(BottomNavActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerSlotHoldsAnAdUnlessPremium() {
        BottomNavActivity activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        ViewGroup slot = activity.findViewById(R.id.ad_view_container);
        // Without premium, the slot's first child is an AdView and its wrapper is visible.
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ad).getVisibility());

        // With isPremium saved before the build, the wrapper is gone and the slot has no children.
        prefs().edit().putBoolean("isPremium", true).apply();
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ad).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_view_container)).getChildCount());
    }
}
