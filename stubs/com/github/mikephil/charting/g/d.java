// Stand-in for com.github.mikephil.charting.g.d, the ProGuard name of MPAndroidChart's
// OnChartValueSelectedListener. Most implementers override a(c.j, e.c); BathReportFragment overrides
// a(data.Entry, e.c) instead, so both are declared, as defaults. The stand-in chart keeps
// the listener but has no touch handling, so nothing is ever selected.
package com.github.mikephil.charting.g;

import com.github.mikephil.charting.data.Entry;

public interface d {

    /** onValueSelected. */
    default void a(com.github.mikephil.charting.c.j entry, com.github.mikephil.charting.e.c highlight) {
    }

    /** onValueSelected for a data.Entry (which is a c.j): the c.j form unless overridden. */
    default void a(Entry entry, com.github.mikephil.charting.e.c highlight) {
        a((com.github.mikephil.charting.c.j) entry, highlight);
    }

    /** onNothingSelected. */
    void j_();
}
