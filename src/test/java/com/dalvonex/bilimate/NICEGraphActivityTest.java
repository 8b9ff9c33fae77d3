/*
 * Tests NICEGraphActivity under Robolectric, reached by tapping the small chart on
 * InterpretationActivity. The full graph shows a title by gestational age and two threshold lines.
 * It also plots a one-point reading whose legend is in the user's units, and without extras the
 * reading defaults to zero.
 */
package com.dalvonex.bilimate;

import static com.dalvonex.bilimate.Screens.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NICEGraphActivityTest {

    /**
     * The graph is built from the very intent the interpretation screen started, so it gets
     * whatever extras that screen put on it.
     */
    private static NICEGraphActivity openFromSmallChart(int ga, double age, double level, String units) {
        InterpretationActivity interpretation = InterpretationActivityTest.open(ga, age, level, units);
        interpretation.findViewById(R.id.line_chart).performClick();
        Intent intent = next(interpretation);
        assertEquals(NICEGraphActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NICEGraphActivity.class, intent).setup().get();
    }

    @Test
    public void tappingTheSmallChartShowsTheFullGraphInTheUsersUnits() {
        // 15 mg/dL is 256.5 µmol/L, and the legend shows both units along with the 36 h.
        NICEGraphActivity graph = openFromSmallChart(38, 36, 15, "mg");
        assertEquals("Treatment threshold graph for babies with neonatal jaundice | >= 38 weeks gestation",
                ((TextView) graph.findViewById(R.id.tv_graph_title)).getText().toString());
        LineChart chart = graph.findViewById(R.id.line_chart);
        List<ILineDataSet> lines = chart.getData().getDataSets();
        assertEquals("Phototherapy threshold", lines.get(0).getLabel());
        assertEquals("Exchange transfusion threshold", lines.get(1).getLabel());
        assertEquals(graph.getString(R.string.graph_bilirubin_level_legend_mg, "256.5", "15", "36"), lines.get(2).getLabel());
        assertEquals(1, lines.get(2).getEntries().size());
        // The plotted point is 257, so the level is rounded to a whole µmol/L for the chart while
        // the legend keeps 256.5.
        assertEquals(257f, lines.get(2).getEntries().get(0).getY(), 0);
    }

    @Test
    public void pretermTitleAndMicromoleLegend() {
        NICEGraphActivity graph = openFromSmallChart(30, 36, 150, "umol");
        assertEquals("Treatment threshold graph for babies with neonatal jaundice | 30 weeks gestation",
                ((TextView) graph.findViewById(R.id.tv_graph_title)).getText().toString());
        List<ILineDataSet> lines = ((LineChart) graph.findViewById(R.id.line_chart)).getData().getDataSets();
        // Point 1 of each threshold line at 30 weeks gives 200 and 300, the same values the
        // threshold rows give at 72 h.
        assertEquals(200f, lines.get(0).getEntries().get(1).getY(), 0);
        assertEquals(300f, lines.get(1).getEntries().get(1).getY(), 0);
        assertEquals(graph.getString(R.string.graph_bilirubin_level_legend_umol, "150", "36"), lines.get(2).getLabel());

        // Without extras, the legend shows 0 for both the level and the hours.
        NICEGraphActivity noExtras = Robolectric.buildActivity(NICEGraphActivity.class).setup().get();
        assertEquals(graph.getString(R.string.graph_bilirubin_level_legend_umol, "0", "0"),
                ((LineChart) noExtras.findViewById(R.id.line_chart)).getData().getDataSets().get(2).getLabel());
    }
}
