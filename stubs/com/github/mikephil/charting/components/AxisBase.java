// Stand-in for MPAndroidChart (not served here): the settings an axis keeps for the chart to read.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Settings shared by the X and Y axes. The chart reads them when it draws; the axis itself draws
 * nothing.
 */
public abstract class AxisBase extends ComponentBase {

    private int labelCount = 6;
    private int gridColor = Color.LTGRAY;
    private boolean drawLabels = true;
    private float axisMinimum = Float.NaN;
    private float axisMaximum = Float.NaN;

    /**
     * Sets how many evenly spaced grid lines (and labels) run from the axis minimum to its
     * maximum. {@code force} has no effect: the count is always kept exactly.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** Has no effect: grid lines are always spread evenly over the label count. */
    public void setGranularityEnabled(boolean enabled) {
    }

    /** Has no effect, like {@link #setGranularityEnabled}. */
    public void setGranularity(float granularity) {
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** Fixes the bottom of the range; the getter returns NaN while the data decides it. */
    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** Fixes the top of the range; the getter returns NaN while the data decides it. */
    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
