// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IAxisValueFormatter (real name).
// Its ProGuard name d.d extends it, so an axis keeps either kind in one field.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    /** The label for an axis value. */
    String getFormattedValue(float value, AxisBase axis);
}
