// Stand-in for com.github.mikephil.charting.c.j, the ProGuard name of MPAndroidChart's Entry: one (x, y) point.
// data.Entry (the real name) extends it, so both names are one type. Only what the app and the drawing use.
package com.github.mikephil.charting.c;

public class j {

    private final float x;
    private final float y;

    /** Entry(x, y). */
    public j(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Read by LineChart's drawing. */
    public float getX() {
        return x;
    }

    /** Read by LineChart's drawing. */
    public float getY() {
        return y;
    }

    /** As MPAndroidChart's Entry (the app logs an entry). */
    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
