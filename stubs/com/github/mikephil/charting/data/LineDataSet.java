// Stand-in for MPAndroidChart (not served here): one line's points plus how to draw them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One line: its points, legend label and drawing style. Widths and radii are in dp. Values are
 * never drawn; the drawValues flag is only stored.
 */
public class LineDataSet implements ILineDataSet {

    private static final int DEFAULT_COLOR = 0xFF4A90D9; // a mid blue

    private final List<Entry> entries;
    private final String label;
    private int color = DEFAULT_COLOR;
    private float lineWidth = 1f;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private int circleColor = DEFAULT_COLOR;
    private boolean drawCircleHole = true;
    private float circleHoleRadius = 2f;
    private boolean drawValues = true;

    /** @param label legend text, or null to keep the set out of the legend */
    public LineDataSet(List<Entry> values, String label) {
        this.entries = new ArrayList<>(values);
        this.label = label;
    }

    @Override
    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    @Override
    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    /** Stored only: this stand-in never draws values next to the points. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
