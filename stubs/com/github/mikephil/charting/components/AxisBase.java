// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (real name).
// It extends b.a_2 (the ProGuard name), which holds the settings; see the type chain there.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends com.github.mikephil.charting.b.a_2 {

    /** Kept, as b.a_2's a(d.d); never called back, since the stand-in chart draws no labels. */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
