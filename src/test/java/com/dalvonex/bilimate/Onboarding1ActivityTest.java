/*
 * Tests Onboarding1Activity under Robolectric: a three-page pager with one indicator image per
 * page, the current one drawn from onboarding_indicator_active. Its continue button stays
 * invisible until the last page. Tapping the button saves instructionsShown and starts
 * BottomNavActivity.
 */
package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.idle;
import static com.dalvonex.bilimate.Screens.nextScreen;
import static com.dalvonex.bilimate.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Onboarding1ActivityTest {

    /** Which indicator shows the active drawable. */
    private static int activeIndicator(LinearLayout indicators) {
        // Every indicator is checked, the last active one wins, and -1 means none is active; the
        // cast expects bitmap drawables, whose source resource id Robolectric records.
        int active = -1;
        for (int i = 0; i < indicators.getChildCount(); i++) {
            BitmapDrawable drawable = (BitmapDrawable) ((ImageView) indicators.getChildAt(i)).getDrawable();
            if (shadowOf(drawable).getCreatedFromResId() == R.drawable.onboarding_indicator_active) {
                active = i;
            }
        }
        return active;
    }

    @Test
    public void swipeToLastPageThenContinueToMainScreen() {
        Onboarding1Activity onboarding = Robolectric.buildActivity(Onboarding1Activity.class).setup().get();
        ViewPager2 pager = onboarding.findViewById(R.id.vp_onboarding);
        LinearLayout indicators = onboarding.findViewById(R.id.ll_onboarding_indicators);
        View button = onboarding.findViewById(R.id.button_continue);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(3, indicators.getChildCount());
        // The first page starts active and the button starts invisible.
        assertEquals(0, activeIndicator(indicators));
        assertEquals(View.INVISIBLE, button.getVisibility());

        // Each page change moves the active indicator, checked after idle(1).
        pager.setCurrentItem(1);
        idle(1);
        assertEquals(1, activeIndicator(indicators));
        assertEquals(View.INVISIBLE, button.getVisibility());

        pager.setCurrentItem(2);
        idle(1);
        assertEquals(2, activeIndicator(indicators));
        // Only on the last page, index 2, does the button become visible.
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertTrue(prefs().getBoolean("instructionsShown", false));
        assertEquals("BottomNavActivity", nextScreen(onboarding));
    }
}
