// Stand-in for MPAndroidChart (not served here): the small text drawn in the chart's corner.
package com.github.mikephil.charting.components;

/** Small grey text drawn at the bottom right of the chart; empty by default. */
public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
