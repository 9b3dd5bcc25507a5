package com.sn.babyreport.tools;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * The marker of the sleep hours chart.
 */
public class CustomMarkerView extends MarkerView {

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
