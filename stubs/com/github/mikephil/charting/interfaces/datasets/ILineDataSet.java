// Stand-in for MPAndroidChart (not served here): what the line chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** What the line chart reads from a data set to draw it. Widths and radii are in dp. */
public interface ILineDataSet {

    /** The points in drawing order (read-only). */
    List<Entry> getEntries();

    /** The legend label, or null to leave the set out of the legend. */
    String getLabel();

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    int getCircleColor();

    boolean isDrawCircleHoleEnabled();

    float getCircleHoleRadius();
}
