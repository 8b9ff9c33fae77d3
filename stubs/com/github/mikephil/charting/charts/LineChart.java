// Stand-in for MPAndroidChart (not served here): a small line chart that draws what it is given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;
import java.util.Locale;

/**
 * A plain line chart: grid lines, axis labels, one polyline per data set with optional circles,
 * a description and a legend. There is no touch handling, zooming, highlighting or animation.
 * Only the left Y axis is drawn; the right one's settings are stored.
 */
public class LineChart extends View {

    private static final float EDGE_DP = 8f;
    private static final float GAP_DP = 4f;
    private static final float AXIS_TEXT_DP = 10f;
    private static final float LEGEND_TEXT_DP = 11f;
    private static final float LEGEND_FORM_DP = 8f;
    private static final float DESCRIPTION_TEXT_DP = 9f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private LineData data;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float dp = 1f;

    // Plot area and value ranges of the current onDraw pass.
    private float plotLeft, plotTop, plotRight, plotBottom;
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Has no effect: this stand-in has no touch zooming. */
    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!computeRanges()) {
            return;
        }
        dp = getResources().getDisplayMetrics().density;
        float gap = GAP_DP * dp;
        float left = getPaddingLeft() + EDGE_DP * dp;
        float top = getPaddingTop() + EDGE_DP * dp;
        float right = getWidth() - getPaddingRight() - EDGE_DP * dp;
        float bottom = getHeight() - getPaddingBottom() - EDGE_DP * dp;

        // The legend takes its lines off the bottom first.
        float legendTop = bottom;
        if (legend.isEnabled()) {
            textPaint.setTextSize(LEGEND_TEXT_DP * dp);
            legendTop = bottom - layoutLegend(null, left, right, 0f) * legendLineHeight();
            bottom = legendTop - gap;
        }

        float[] xTicks = ticks(xAxis, xMin, xMax);
        float[] yTicks = ticks(axisLeft, yMin, yMax);
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean yLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();

        // Leave room for the axis labels around the plot area.
        textPaint.setTextSize(AXIS_TEXT_DP * dp);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float labelHeight = fm.descent - fm.ascent;
        plotLeft = left + (yLabels ? widest(yTicks) + gap : 0f);
        plotRight = right;
        plotTop = top;
        plotBottom = bottom;
        if (xLabels) {
            plotBottom -= labelHeight + gap;
            plotLeft = Math.max(plotLeft, left + textPaint.measureText(format(xTicks[0])) / 2f);
            plotRight = Math.min(plotRight,
                    right - textPaint.measureText(format(xTicks[xTicks.length - 1])) / 2f);
        }
        if (yLabels) {
            plotTop = Math.max(plotTop, top + labelHeight / 2f);
            plotBottom = Math.min(plotBottom, bottom - labelHeight / 2f);
        }
        if (plotRight - plotLeft < 1f || plotBottom - plotTop < 1f) {
            return;
        }

        drawGrid(canvas, xTicks, yTicks);
        textPaint.setColor(Color.DKGRAY);
        if (xLabels) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = plotBottom + gap - fm.ascent;
            for (float t : xTicks) {
                canvas.drawText(format(t), toPixelX(t), baseline, textPaint);
            }
        }
        if (yLabels) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (float t : yTicks) {
                canvas.drawText(format(t), plotLeft - gap, toPixelY(t) - (fm.ascent + fm.descent) / 2f, textPaint);
            }
        }

        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }

        String text = description.getText();
        if (description.isEnabled() && !text.isEmpty()) {
            textPaint.setTextSize(DESCRIPTION_TEXT_DP * dp);
            textPaint.setColor(Color.GRAY);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            float descent = textPaint.getFontMetrics().descent;
            canvas.drawText(text, plotRight - gap, plotBottom - gap - descent, textPaint);
        }

        if (legend.isEnabled()) {
            textPaint.setTextSize(LEGEND_TEXT_DP * dp);
            layoutLegend(canvas, left, right, legendTop);
        }
    }

    /** Sets xMin/xMax/yMin/yMax from the data and the left axis; false if there are no points. */
    private boolean computeRanges() {
        // With no data, this chart draws nothing, whereas MPAndroidChart paints its no-data text
        // in that case.
        if (data == null) {
            return false;
        }
        float minX = Float.POSITIVE_INFINITY, maxX = Float.NEGATIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return false;
        }
        if (maxX <= minX) {
            minX -= 1f;
            maxX += 1f;
        }
        xMin = minX;
        xMax = maxX;
        // When no axis minimum or maximum is set, the range here fits the data exactly.
        // MPAndroidChart's YAxis instead pads the range by its space-top and space-bottom
        // percentages, 10% each by default. For data from 0 to 100, this chart spans 0 to 100,
        // where the library would span −10 to 110.
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? minY : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? maxY : axisLeft.getAxisMaximum();
        if (yMax <= yMin) {
            yMin -= 1f;
            yMax = yMin + 2f;
        }
        return true;
    }

    /** The axis's label count (at least 2) of evenly spaced grid line values from min to max. */
    private static float[] ticks(AxisBase axis, float min, float max) {
        // Ticks are spaced evenly from min to max, which MPAndroidChart does only when the label
        // count is forced; otherwise the library rounds the tick interval to a nicer value.
        int count = Math.max(2, axis.getLabelCount());
        float[] result = new float[count];
        for (int i = 0; i < count; i++) {
            result[i] = min + (max - min) * i / (count - 1);
        }
        return result;
    }

    /** Formats a label without needless decimals: 50, 12.5, 0.25. */
    private static String format(float value) {
        long rounded = Math.round((double) value);
        if (Math.abs(value - rounded) < 1e-4f * Math.max(1f, Math.abs(value))) {
            return Long.toString(rounded);
        }
        String s = String.format(Locale.US, "%.2f", value);
        while (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    private float widest(float[] values) {
        float w = 0f;
        for (float v : values) {
            w = Math.max(w, textPaint.measureText(format(v)));
        }
        return w;
    }

    private float toPixelX(float x) {
        return plotLeft + (x - xMin) / (xMax - xMin) * (plotRight - plotLeft);
    }

    private float toPixelY(float y) {
        return plotBottom - (y - yMin) / (yMax - yMin) * (plotBottom - plotTop);
    }

    private void drawGrid(Canvas canvas, float[] xTicks, float[] yTicks) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0.75f * dp);
        if (xAxis.isEnabled()) {
            strokePaint.setColor(xAxis.getGridColor());
            for (float t : xTicks) {
                float x = toPixelX(t);
                canvas.drawLine(x, plotTop, x, plotBottom, strokePaint);
            }
        }
        if (axisLeft.isEnabled()) {
            strokePaint.setColor(axisLeft.getGridColor());
            for (float t : yTicks) {
                canvas.drawLine(plotLeft, toPixelY(t), plotRight, toPixelY(t), strokePaint);
            }
        }
    }

    /** Draws one set's polyline (clipped to the plot area), then its circles at in-range points. */
    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.size() >= 2) {
            path.reset();
            path.moveTo(toPixelX(entries.get(0).getX()), toPixelY(entries.get(0).getY()));
            for (Entry e : entries.subList(1, entries.size())) {
                path.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
            }
            float width = set.getLineWidth() * dp;
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(width);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setColor(set.getColor());
            canvas.save();
            canvas.clipRect(plotLeft - width, plotTop - width, plotRight + width,
                    plotBottom + width);
            canvas.drawPath(path, strokePaint);
            canvas.restore();
        }
        if (!set.isDrawCirclesEnabled()) {
            return;
        }
        float radius = set.getCircleRadius() * dp;
        float hole = set.getCircleHoleRadius() * dp;
        fillPaint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            if (e.getY() < yMin || e.getY() > yMax) {
                continue;
            }
            float x = toPixelX(e.getX());
            float y = toPixelY(e.getY());
            fillPaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, fillPaint);
            if (set.isDrawCircleHoleEnabled() && hole > 0f) {
                fillPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, Math.min(hole, radius), fillPaint);
            }
        }
    }

    private float legendLineHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, LEGEND_FORM_DP * dp) + GAP_DP * dp / 2f;
    }

    /**
     * Lays out the legend items (a square in the set's colour, then its label) from left to
     * right, wrapping when an item does not fit. Draws them if the canvas is not null.
     *
     * @return the number of lines used
     */
    private int layoutLegend(Canvas canvas, float left, float right, float top) {
        float form = LEGEND_FORM_DP * dp;
        float gap = GAP_DP * dp;
        float lineHeight = legendLineHeight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.DKGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        float x = left;
        int lines = 0;
        for (ILineDataSet set : data.getDataSets()) {
            String label = set.getLabel();
            float width = form + gap + textPaint.measureText(label);
            if (lines == 0) {
                lines = 1;
            } else if (x + width > right && x > left) {
                lines++;
                x = left;
            }
            if (canvas != null) {
                float centerY = top + (lines - 1) * lineHeight + lineHeight / 2f;
                fillPaint.setColor(set.getColor());
                canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, fillPaint);
                canvas.drawText(label, x + form + gap, centerY - (fm.ascent + fm.descent) / 2f,
                        textPaint);
            }
            x += width + 3f * gap;
        }
        return lines;
    }
}
