// Stand-in for MPAndroidChart (not served here): the chart legend, which has only an on/off switch.
package com.github.mikephil.charting.components;

/** The legend under the chart: one coloured square and label per labelled data set. */
public class Legend extends ComponentBase {
}
