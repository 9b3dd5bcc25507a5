// Stand-in for com.github.mikephil.charting.b.j, the ProGuard name of MPAndroidChart's YAxis.
// components.YAxis extends this class. Kept, not drawn.
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.components.AxisBase;

public class j extends AxisBase {

    private boolean drawZeroLine = false;

    /** setDrawZeroLine. */
    public void a(boolean enabled) {
        drawZeroLine = enabled;
    }
}
