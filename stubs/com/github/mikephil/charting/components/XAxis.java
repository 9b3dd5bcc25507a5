// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (real name): the type
// LineChart.getXAxis() returns. It extends b.i (the ProGuard name), so it is both.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.b.i;

public class XAxis extends i {
}
