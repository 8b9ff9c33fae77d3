// Stand-in for MPAndroidChart (not served here): the horizontal axis and where its labels go.
package com.github.mikephil.charting.components;

/** The horizontal axis. Its range always comes from the data; labels sit above or below. */
public class XAxis extends AxisBase {

    /** Where the X labels are drawn. */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        if (position != null) {
            this.position = position;
        }
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
