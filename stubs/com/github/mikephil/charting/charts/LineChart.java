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

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A plain line chart: grid lines, axis labels, one polyline per data set with optional circles,
 * a description and a legend. There is no touch handling, zooming, highlighting or animation.
 * The right Y axis, when enabled, labels the same range as the left one.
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
    private boolean scaleEnabled = true;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float dp = 1f;

    // Plot area and value ranges of the current onDraw pass.
    private float plotLeft, plotTop, plotRight, plotBottom;
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) {
        super(context);
    }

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

    /** Stored only: this stand-in has no touch zooming. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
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
            int lines = layoutLegend(null, left, right, 0f);
            if (lines > 0) {
                legendTop = bottom - lines * legendLineHeight();
                bottom = legendTop - gap;
            }
        }

        float[] xTicks = ticks(xAxis, xMin, xMax);
        float[] leftTicks = ticks(axisLeft, yMin, yMax);
        float[] rightTicks = ticks(axisRight, yMin, yMax);
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean leftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean rightLabels = axisRight.isEnabled() && axisRight.isDrawLabelsEnabled();
        boolean xAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;

        // Leave room for the axis labels around the plot area.
        textPaint.setTextSize(AXIS_TEXT_DP * dp);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float labelHeight = fm.descent - fm.ascent;
        plotLeft = left + (leftLabels ? widest(leftTicks) + gap : 0f);
        plotRight = right - (rightLabels ? widest(rightTicks) + gap : 0f);
        plotTop = top;
        plotBottom = bottom;
        if (xLabels) {
            if (xAtBottom) {
                plotBottom -= labelHeight + gap;
            } else {
                plotTop += labelHeight + gap;
            }
            plotLeft = Math.max(plotLeft, left + textPaint.measureText(format(xTicks[0])) / 2f);
            plotRight = Math.min(plotRight,
                    right - textPaint.measureText(format(xTicks[xTicks.length - 1])) / 2f);
        }
        if (leftLabels || rightLabels) {
            plotTop = Math.max(plotTop, top + labelHeight / 2f);
            plotBottom = Math.min(plotBottom, bottom - labelHeight / 2f);
        }
        if (plotRight - plotLeft < 1f || plotBottom - plotTop < 1f) {
            return;
        }

        drawGrid(canvas, xTicks, leftTicks, rightTicks);
        textPaint.setColor(Color.DKGRAY);
        if (xLabels) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = xAtBottom ? plotBottom + gap - fm.ascent : plotTop - gap - fm.descent;
            for (float t : xTicks) {
                canvas.drawText(format(t), toPixelX(t), baseline, textPaint);
            }
        }
        if (leftLabels) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            drawYLabels(canvas, leftTicks, plotLeft - gap, fm);
        }
        if (rightLabels) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            drawYLabels(canvas, rightTicks, plotRight + gap, fm);
        }

        for (ILineDataSet set : data.getDataSets()) {
            if (set != null) {
                drawDataSet(canvas, set);
            }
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
        if (data == null) {
            return false;
        }
        float minX = Float.POSITIVE_INFINITY, maxX = Float.NEGATIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set == null ? Collections.<Entry>emptyList() : set.getEntries()) {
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
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? minY : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? maxY : axisLeft.getAxisMaximum();
        if (yMax <= yMin) {
            yMin -= 1f;
            yMax = yMin + 2f;
        }
        return true;
    }

    /**
     * Grid line values for an axis: with a forced count, that many evenly spaced values from min
     * to max; otherwise values at a round step giving about that many lines.
     */
    private static float[] ticks(AxisBase axis, float min, float max) {
        int count = Math.max(2, axis.getLabelCount());
        float range = max - min;
        if (axis.isForceLabelsEnabled()) {
            float[] result = new float[count];
            for (int i = 0; i < count; i++) {
                result[i] = min + range * i / (count - 1);
            }
            return result;
        }
        double step = niceStep(range / count);
        if (axis.isGranularityEnabled() && axis.getGranularity() > 0f) {
            step = Math.max(step, axis.getGranularity());
        }
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.min(100, Math.max(0, Math.floor((max - first) / step + 1e-6) + 1));
        if (n == 0) {
            return new float[] {min};
        }
        float[] result = new float[n];
        for (int i = 0; i < n; i++) {
            result[i] = (float) (first + i * step);
        }
        return result;
    }

    /** Rounds a step up to 1, 2 or 5 times a power of ten. */
    private static double niceStep(double raw) {
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double nice = r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10;
        return nice * magnitude;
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

    private void drawGrid(Canvas canvas, float[] xTicks, float[] leftTicks, float[] rightTicks) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0.75f * dp);
        if (xAxis.isEnabled()) {
            strokePaint.setColor(xAxis.getGridColor());
            for (float t : xTicks) {
                float x = toPixelX(t);
                canvas.drawLine(x, plotTop, x, plotBottom, strokePaint);
            }
        }
        drawHorizontalGrid(canvas, axisLeft, leftTicks);
        drawHorizontalGrid(canvas, axisRight, rightTicks);
    }

    private void drawHorizontalGrid(Canvas canvas, YAxis axis, float[] ticks) {
        if (axis.isEnabled()) {
            strokePaint.setColor(axis.getGridColor());
            for (float t : ticks) {
                canvas.drawLine(plotLeft, toPixelY(t), plotRight, toPixelY(t), strokePaint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, float[] ticks, float x, Paint.FontMetrics fm) {
        for (float t : ticks) {
            canvas.drawText(format(t), x, toPixelY(t) - (fm.ascent + fm.descent) / 2f, textPaint);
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
     * @return the number of lines used (0 if no data set has a label)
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
            if (set == null || set.getLabel() == null) {
                continue;
            }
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
