// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (real name): the type
// LineChart.getAxisLeft() and getAxisRight() return. It extends b.j (the ProGuard name), so it is both.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.b.j;

public class YAxis extends j {
}
