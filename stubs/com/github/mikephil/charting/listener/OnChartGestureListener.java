// Stand-in for MPAndroidChart's com.github.mikephil.charting.listener.OnChartGestureListener, with the mix of
// real and ProGuard method names that the diaper fragments implement. See g.c, its ProGuard-named twin; the
// stand-in chart keeps it but has no touch handling, so it never calls it.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public interface OnChartGestureListener {

    /** onChartGestureStart. */
    void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** onChartGestureEnd. */
    void b(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** onChartLongPressed. */
    void a(MotionEvent me);

    /** onChartDoubleTapped. */
    void b(MotionEvent me);

    /** onChartSingleTapped. */
    void c(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** onChartScale. */
    void a(MotionEvent me, float scaleX, float scaleY);

    /** onChartTranslate. */
    void b(MotionEvent me, float dX, float dY);
}
