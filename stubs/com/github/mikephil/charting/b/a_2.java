// Stand-in for com.github.mikephil.charting.b.a_2, the ProGuard name of MPAndroidChart's AxisBase.
// Type chain: b.a_2 <- components.AxisBase <- b.i <- components.XAxis, and
// components.AxisBase <- b.j <- components.YAxis, so an axis is one object under both names.
// It keeps the settings and the value formatter it is given. The stand-in chart draws no axes or labels, so
// none of them is read back. Meanings are MPAndroidChart 3.0.x's.
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class a_2 extends ComponentBase {

    /** Kept formatter; AxisBase.setValueFormatter sets it too. */
    protected IAxisValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean drawGridLines = true;
    private float gridLineLength;
    private float gridSpaceLength;
    private float gridPhase;
    private float axisMinimum;

    /** setGranularity. */
    public void a(float granularity) {
        this.granularity = granularity;
    }

    /** enableGridDashedLine(lineLength, spaceLength, phase). */
    public void a(float lineLength, float spaceLength, float phase) {
        gridLineLength = lineLength;
        gridSpaceLength = spaceLength;
        gridPhase = phase;
    }

    /** setDrawGridLines. */
    public void b(boolean enabled) {
        drawGridLines = enabled;
    }

    /** setAxisMinimum. */
    public void b(float min) {
        axisMinimum = min;
    }

    /** setValueFormatter. */
    public void a(com.github.mikephil.charting.d.d formatter) {
        valueFormatter = formatter;
    }
}
