// Stand-in for MPAndroidChart's com.github.mikephil.charting.listener.OnChartValueSelectedListener, with the
// names the diaper fragments implement (onNothingSelected under its ProGuard name j_). See g.d, its
// ProGuard-named twin. The stand-in chart keeps it but has no touch handling, so nothing is ever selected.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    /** onNothingSelected. */
    void j_();
}
