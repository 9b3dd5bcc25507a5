// Stand-in for com.github.mikephil.charting.d.d, the ProGuard name of MPAndroidChart's IAxisValueFormatter.
// The app implements a(float, b.a_2); getFormattedValue answers with it, so this is also a
// formatter.IAxisValueFormatter (every AxisBase is a b.a_2).
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public interface d extends IAxisValueFormatter {

    /** getFormattedValue under its ProGuard name. */
    String a(float value, com.github.mikephil.charting.b.a_2 axis);

    @Override
    default String getFormattedValue(float value, AxisBase axis) {
        return a(value, axis);
    }
}
