// Stand-in for MPAndroidChart's com.github.mikephil.charting.listener.ChartTouchListener (real name) and its
// nested enum ChartGesture. Parameter types only: no constants are used, and the stand-in chart has no touch
// handling, so ChartGesture is empty. It extends g.b_2 (the ProGuard name); the two enums stay two types.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.g.b_2;

public abstract class ChartTouchListener extends b_2 {

    public enum ChartGesture {
    }
}
