/*
 * Shows a neonatal jaundice treatment-threshold chart. onCreate reads gestational age, postnatal
 * age, bilirubin level and units from the launching intent, then builds three MPAndroidChart line
 * data sets. Two helper methods return fixed threshold polylines chosen by gestational age: one
 * switch case per week from 23 to 37, and a shared default for every other age. A third helper
 * wraps the user's rounded measurement as a single point. The sets are styled, combined into one
 * LineData in draw order, and the axes are fixed before invalidate redraws the chart.
 */
package com.dalvonex.bilimate;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NICEGraphActivity extends AppCompatActivity {

    // Calculation values
    private int gestationalAge;
    private double postnatalAge;
    private double bilirubinLevel;
    /**
     * Rounded copies used only for the plotted point; the legend text is built from the unrounded
     * doubles.
     */
    private int postnatalAgeGR;
    private int bilirubinLevelGR;
    /**
     * Used when extras are absent or lack the units key; any value other than exactly "umol"
     * selects the mg legend below.
     */
    private String units = "umol";

    private TextView tv_graph_title;

    private LineChart lineChart;

    // Decimal formats
    private DecimalFormat dosdecimales = new DecimalFormat("#.##");
    private DecimalFormat enteros = new DecimalFormat("#");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView because requestWindowFeature has to be
        // called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_nice_graph);

        lineChart = findViewById(R.id.line_chart);
        tv_graph_title = findViewById(R.id.tv_graph_title);

        // Retrieve values from the intent bundle
        Bundle extras = getIntent().getExtras();
        // Without extras, the numeric fields stay 0, gestational age 0 takes the default threshold
        // curves and the units stay "umol".
        if (extras != null) {
            gestationalAge = extras.getInt("gestationalAge");
            postnatalAge = extras.getDouble("postnatalAge");
            bilirubinLevel = extras.getDouble("bilirubinLevel");
            units = extras.getString("defaultMeasureUnits", units);
        }

        // Round postnatal age and bilirubin level to whole numbers for the graph point
        postnatalAgeGR = (int) Math.round(postnatalAge);
        // Math.round rounds halves up, so 71.5 becomes 72 and 2.4 becomes 2, and the long result
        // is narrowed to int.
        bilirubinLevelGR = (int) Math.round(bilirubinLevel);

        // Set title
        if (gestationalAge > 37) {
            tv_graph_title.setText("Treatment threshold graph for babies with neonatal jaundice | >= 38 weeks gestation");
        }
        else {
            tv_graph_title.setText("Treatment threshold graph for babies with neonatal jaundice | " + String.valueOf(gestationalAge) + " weeks gestation");
        }

        // Graph line variables
        LineDataSet lineDataSetPhototherapy, lineDataSetExchange, lineDataSetBiliLevels;

        // Generate data for the graph
        lineDataSetPhototherapy = new LineDataSet(dataValuesPhototherapy(gestationalAge), "Phototherapy threshold");
        // Each LineDataSet wraps the Entry list for one curve, and its label string becomes that
        // curve's legend text.
        lineDataSetExchange = new LineDataSet(dataValuesExchange(gestationalAge), "Exchange transfusion threshold");

        // Legend text for the user's bilirubin level
        String bili_levels_line;

        if (units.equals("umol")) {
            // Pattern "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 prints
            // as "12.5" and 10.0 as "10".
            bili_levels_line = getString(R.string.graph_bilirubin_level_legend_umol, dosdecimales.format(bilirubinLevel), dosdecimales.format(postnatalAge));
        }
        else {
            // The middle value divides the level by 17.10 and rounds to two places by multiplying
            // by 100, rounding and dividing by 100. For example, 171 gives 10.0, printed "10", and
            // 200 gives 11.6959…, then 1170 / 100 = 11.7.
            bili_levels_line = getString(R.string.graph_bilirubin_level_legend_mg, dosdecimales.format(bilirubinLevel), dosdecimales.format(Math.round((bilirubinLevel / 17.10) * 100.0) / 100.0), dosdecimales.format(postnatalAge));
        }

        // Uses the rounded values, so the point sits on whole-number coordinates while the legend
        // keeps two decimals.
        lineDataSetBiliLevels = new LineDataSet(dataValuesLevels(postnatalAgeGR, bilirubinLevelGR), bili_levels_line);


        // Phototherapy line
        lineDataSetPhototherapy.setLineWidth(3);
        lineDataSetPhototherapy.setColor(getResources().getColor(R.color.phototherapy_line, null));

        lineDataSetPhototherapy.setDrawCircles(true);
        lineDataSetPhototherapy.setCircleRadius(3);
        lineDataSetPhototherapy.setDrawCircleHole(false);
        lineDataSetPhototherapy.setCircleColor(getResources().getColor(R.color.phototherapy_line, null));

        lineDataSetPhototherapy.setDrawValues(false);

        // Exchange line
        lineDataSetExchange.setLineWidth(3);
        lineDataSetExchange.setColor(getResources().getColor(R.color.exchange_line, null));

        lineDataSetExchange.setDrawCircles(true);
        lineDataSetExchange.setCircleRadius(3);
        lineDataSetExchange.setDrawCircleHole(false);
        lineDataSetExchange.setCircleColor(getResources().getColor(R.color.exchange_line, null));

        lineDataSetExchange.setDrawValues(false);

        // User levels
        lineDataSetBiliLevels.setLineWidth(3);
        lineDataSetBiliLevels.setColor(getResources().getColor(R.color.bilirubin_value, null));

        lineDataSetBiliLevels.setDrawCircles(true);
        lineDataSetBiliLevels.setCircleRadius(4);
        lineDataSetBiliLevels.setCircleHoleRadius(2);
        lineDataSetBiliLevels.setDrawCircleHole(true);
        lineDataSetBiliLevels.setCircleColor(getResources().getColor(R.color.bilirubin_value, null));

        lineDataSetBiliLevels.setDrawValues(false);

        // List order is draw order, so the user's point, added last, is drawn over the threshold
        // lines.
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        iLineDataSets.add(lineDataSetPhototherapy);
        iLineDataSets.add(lineDataSetExchange);
        iLineDataSets.add(lineDataSetBiliLevels);

        LineData lineData = new LineData(iLineDataSets);
        // setData must come before the later getData call, which would otherwise have no data
        // object to act on.
        lineChart.setData(lineData);

        // With data spanning 0 to 336 and a forced count of 15, labels land every 336 / 14 = 24
        // units. A user point beyond 336 widens the range and changes that spacing.
        lineChart.getXAxis().setLabelCount(15, true);
        lineChart.getXAxis().setGranularityEnabled(true);
        lineChart.getXAxis().setGranularity(1);

        // Set x axis position to the bottom
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // Disable description
        lineChart.getDescription().setEnabled(false);

        // Disable scale
        lineChart.setScaleEnabled(false);

        // Disable value selector
        lineChart.getData().setHighlightEnabled(false);

        // Y-axis
        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        // The fixed 0–550 range does not follow the data, so the y scale is the same for every
        // gestational age. Twelve forced labels split it into 550 / 11 = 50 steps.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(550f);
        leftAxis.setLabelCount(12, true);
        leftAxis.setGridColor(Color.LTGRAY);
        lineChart.getXAxis().setGridColor(Color.LTGRAY);

        // Redraws the chart with the data and axis settings applied above.
        lineChart.invalidate();

    }

    // GRAPH METHODS
    private ArrayList<Entry> dataValuesPhototherapy(int gestationalAge) {
        // Returns the phototherapy curve as entries in ascending x, the order LineChart expects.
        // Ages 23–37 give three points: 40 at x 0, then 130 + 10 × (age − 23) at x 72, held flat
        // to x 336. For example, age 30 gives 200. Every other age, including 0 when no extras
        // arrive, falls to the default.
        ArrayList<Entry> dataVals = new ArrayList<>();
        switch (gestationalAge) {
            case 23:
                // 40, 72, 130
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 130));
                dataVals.add(new Entry(336, 130));
                break;
            case 24:
                // 40, 72, 140
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 140));
                dataVals.add(new Entry(336, 140));
                break;
            case 25:
                // 40, 72, 150
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 150));
                dataVals.add(new Entry(336, 150));
                break;
            case 26:
                // 40, 72, 160
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 160));
                dataVals.add(new Entry(336, 160));
                break;
            case 27:
                // 40, 72, 170
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 170));
                dataVals.add(new Entry(336, 170));
                break;
            case 28:
                // 40, 72, 180
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 180));
                dataVals.add(new Entry(336, 180));
                break;
            case 29:
                // 40, 72, 190
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 190));
                dataVals.add(new Entry(336, 190));
                break;
            case 30:
                // 40, 72, 200
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 200));
                dataVals.add(new Entry(336, 200));
                break;
            case 31:
                // 40, 72, 210
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 210));
                dataVals.add(new Entry(336, 210));
                break;
            case 32:
                // 40, 72, 220
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 220));
                dataVals.add(new Entry(336, 220));
                break;
            case 33:
                // 40, 72, 230
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 230));
                dataVals.add(new Entry(336, 230));
                break;
            case 34:
                // 40, 72, 240
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 240));
                dataVals.add(new Entry(336, 240));
                break;
            case 35:
                // 40, 72, 250
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 250));
                dataVals.add(new Entry(336, 250));
                break;
            case 36:
                // 40, 72, 260
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 260));
                dataVals.add(new Entry(336, 260));
                break;
            case 37:
                // 40, 72, 270
                dataVals.add(new Entry(0, 40));
                dataVals.add(new Entry(72, 270));
                dataVals.add(new Entry(336, 270));
                break;

            // Four points because this curve bends twice: 100 at x 0, 200 at 24 and 350 at 96,
            // then flat to 336.
            default:
                // 100, 200, 350
                dataVals.add(new Entry(0, 100));
                dataVals.add(new Entry(24, 200));
                dataVals.add(new Entry(96, 350));
                dataVals.add(new Entry(336, 350));
        }

        return dataVals;
    }

    /**
     * Same layout for the exchange curve: 80 at x 0, then 230 + 10 × (age − 23) from x 72 to 336.
     * So age 30 gives 300, which is 100 above that age's phototherapy plateau.
     */
    private ArrayList<Entry> dataValuesExchange(int gestationalAge) {
        ArrayList<Entry> dataVals = new ArrayList<>();
        switch (gestationalAge) {
            case 23:
                //  80, 230
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 230));
                dataVals.add(new Entry(336, 230));
                break;
            case 24:
                // 80, 240
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 240));
                dataVals.add(new Entry(336, 240));
                break;
            case 25:
                // 80, 250
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 250));
                dataVals.add(new Entry(336, 250));
                break;
            case 26:
                // 80, 260
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 260));
                dataVals.add(new Entry(336, 260));
                break;
            case 27:
                // 80, 270
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 270));
                dataVals.add(new Entry(336, 270));
                break;
            case 28:
                // 80, 280
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 280));
                dataVals.add(new Entry(336, 280));
                break;
            case 29:
                // 80, 290
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 290));
                dataVals.add(new Entry(336, 290));
                break;
            case 30:
                // 80, 300
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 300));
                dataVals.add(new Entry(336, 300));
                break;
            case 31:
                // 80, 310
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 310));
                dataVals.add(new Entry(336, 310));
                break;
            case 32:
                // 80, 320
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 320));
                dataVals.add(new Entry(336, 320));
                break;
            case 33:
                // 80, 330
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 330));
                dataVals.add(new Entry(336, 330));
                break;
            case 34:
                // 80, 340
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 340));
                dataVals.add(new Entry(336, 340));
                break;
            case 35:
                // 80, 350
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 350));
                dataVals.add(new Entry(336, 350));
                break;
            case 36:
                // 80, 360
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 360));
                dataVals.add(new Entry(336, 360));
                break;
            case 37:
                // 80, 370
                dataVals.add(new Entry(0, 80));
                dataVals.add(new Entry(72, 370));
                dataVals.add(new Entry(336, 370));
                break;

            // The default reaches its plateau of 450 at x 42, earlier than the x 72 used by the
            // per-week curves.
            default:
                // 100, 450
                dataVals.add(new Entry(0, 100));
                dataVals.add(new Entry(42, 450));
                dataVals.add(new Entry(336, 450));
        }

        return dataVals;
    }

    /**
     * Builds a one-entry list so the measurement plots as a single marker rather than a line.
     */
    private ArrayList<Entry> dataValuesLevels(int postnatalAgeGR, int bilirubinLevelGR) {
        ArrayList<Entry> dataVals = new ArrayList<>();
        dataVals.add(new Entry(postnatalAgeGR, bilirubinLevelGR));
        return dataVals;
    }
}
