// Stand-in for com.github.mikephil.charting.g.c, the ProGuard name of MPAndroidChart's OnChartGestureListener.
// Implemented by the food, sleep and bath fragments (all bodies empty). The stand-in chart keeps it but has
// no touch handling, so it never calls it. listener.OnChartGestureListener is the real-named twin; the two
// differ in their gesture enum, so they are separate interfaces and LineChart takes either.
package com.github.mikephil.charting.g;

import android.view.MotionEvent;

public interface c {

    /** onChartGestureStart. */
    void a(MotionEvent me, b_2.a_2 lastPerformedGesture);

    /** onChartGestureEnd. */
    void b(MotionEvent me, b_2.a_2 lastPerformedGesture);

    /** onChartLongPressed. */
    void a(MotionEvent me);

    /** onChartDoubleTapped. */
    void b(MotionEvent me);

    /** onChartSingleTapped. */
    void c(MotionEvent me);

    /** onChartFling. */
    void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** onChartScale. */
    void a(MotionEvent me, float scaleX, float scaleY);

    /** onChartTranslate. */
    void b(MotionEvent me, float dX, float dY);
}
