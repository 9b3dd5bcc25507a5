// Stand-in for com.github.mikephil.charting.b.i, the ProGuard name of MPAndroidChart's XAxis.
// Everything the app calls on the x axis is AxisBase's (b.a_2); components.XAxis extends this class.
package com.github.mikephil.charting.b;

import com.github.mikephil.charting.components.AxisBase;

public class i extends AxisBase {
}
