// Stand-in for com.github.mikephil.charting.c.l, the ProGuard name of MPAndroidChart's LineDataSet.
// data.LineDataSet (the real name) extends it. It keeps the entries (the list itself, as the library does), the
// label and the style values it is given; LineChart's drawing reads the entries, the line colour and the line
// width. The other values are kept but not drawn (the stand-in chart draws a plain polyline).
// Setter meanings are MPAndroidChart 3.0.x's.
package com.github.mikephil.charting.c;

import android.graphics.Color;

import java.util.List;

public class l {

    private final List<? extends j> entries;
    private final String label;
    // MPAndroidChart's defaults.
    private float lineWidth = 2.5f;
    private float circleRadius = 8f;
    private boolean drawCircleHole = true;
    private float valueTextSize = 17f;
    private boolean drawFilled = false;
    private boolean drawValues = true;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private int fillColor = Color.rgb(140, 234, 255);

    /** LineDataSet(entries, label). */
    public l(List<? extends j> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** setLineWidth, in dp. */
    public void d(float width) {
        lineWidth = width;
    }

    /** setCircleRadius. */
    public void c(float radius) {
        circleRadius = radius;
    }

    /** setDrawCircleHole. */
    public void b(boolean enabled) {
        drawCircleHole = enabled;
    }

    /** setValueTextSize. */
    public void a(float size) {
        valueTextSize = size;
    }

    /** setDrawFilled. */
    public void c(boolean filled) {
        drawFilled = filled;
    }

    /** setDrawValues. */
    public void a(boolean enabled) {
        drawValues = enabled;
    }

    /** setColor: the line colour. */
    public void b(int color) {
        this.color = color;
    }

    /** setCircleColor. */
    public void f(int color) {
        circleColor = color;
    }

    /** setFillColor. */
    public void g(int color) {
        fillColor = color;
    }

    /** Read by LineChart's drawing. */
    public int getEntryCount() {
        return entries == null ? 0 : entries.size();
    }

    /** Read by LineChart's drawing. */
    public j getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** Read by LineChart's drawing. */
    public int getColor() {
        return color;
    }

    /** Read by LineChart's drawing (dp). */
    public float getLineWidth() {
        return lineWidth;
    }
}
