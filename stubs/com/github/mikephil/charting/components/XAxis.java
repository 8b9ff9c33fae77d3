// Stand-in for MPAndroidChart (not served here): the horizontal axis, labelled below the chart.
package com.github.mikephil.charting.components;

/** The horizontal axis. Its range always comes from the data; its labels sit below the chart. */
public class XAxis extends AxisBase {

    /** Where the X labels are drawn: below the chart, the only place the app asks for. */
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
