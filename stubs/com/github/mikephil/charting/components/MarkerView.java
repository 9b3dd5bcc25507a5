// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.MarkerView, the base of the app's
// tools.ChartMarkerView and tools.CustomMarkerView: a RelativeLayout holding the inflated marker layout, and the
// chart it belongs to. The stand-in chart has no touch handling, so it never selects a value and never shows
// the marker.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;

public class MarkerView extends RelativeLayout {

    private LineChart chartView;

    /** Inflates layoutResource into this view. */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Kept: the chart this marker belongs to. */
    public void setChartView(LineChart chart) {
        chartView = chart;
    }
}
