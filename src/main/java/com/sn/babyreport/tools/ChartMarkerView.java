package com.sn.babyreport.tools;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * The marker of the per-day count charts (feedings, diaper changes, baths).
 */
public class ChartMarkerView extends MarkerView {

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
