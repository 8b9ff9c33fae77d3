// Stand-in for MPAndroidChart (not served here): the data sets one line chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The data sets of one chart, drawn and listed in the legend in this order. */
public class LineData {

    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<ILineDataSet> getDataSets() {
        return Collections.unmodifiableList(dataSets);
    }

    /** Has no effect: this stand-in has no touch selection. */
    public void setHighlightEnabled(boolean enabled) {
    }
}
