// Stand-in for MPAndroidChart (not served here): a vertical axis (left or right of the chart).
package com.github.mikephil.charting.components;

/** A vertical axis; the chart has one on the left and one on the right. */
public class YAxis extends AxisBase {
}
