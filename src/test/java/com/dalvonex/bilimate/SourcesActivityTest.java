package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourcesActivityTest {

    @Test
    public void rowsOpenTheirGuidelinesAndUpReturnsToMainScreen() {
        SourcesActivity sources = Robolectric.buildActivity(SourcesActivity.class).setup().get();
        int[] rows = {R.id.ll_source1, R.id.ll_source2, R.id.ll_source3};
        String[] addresses = {"https://www.nice.org.uk/guidance/cg98", "https://www.nice.org.uk/guidance/cg37",
                "https://www.nice.org.uk/guidance/cg98/resources/treatment-threshold-graphs-excel-544300525"};
        for (int i = 0; i < rows.length; i++) {
            sources.findViewById(rows[i]).performClick();
            Intent link = next(sources);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(addresses[i], link.getDataString());
        }

        // Up is handled by navigating to the parent the manifest names (Robolectric has no task
        // stack to move back through, so the parent is checked rather than a started screen).
        assertTrue(shadowOf(sources).clickMenuItem(android.R.id.home));
        assertEquals(BottomNavActivity.class.getName(), sources.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
