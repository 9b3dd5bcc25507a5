// Stand-in for com.github.mikephil.charting.g.b_2, the ProGuard name of MPAndroidChart's ChartTouchListener,
// and its nested enum a_2 (ChartGesture). The app names them only as parameter types of g.c's methods and uses
// no constants; the stand-in chart has no touch handling and never reports a gesture, so the enum is empty.
// listener.ChartTouchListener extends this class.
package com.github.mikephil.charting.g;

public abstract class b_2 {

    /** ChartGesture. */
    public enum a_2 {
    }
}
