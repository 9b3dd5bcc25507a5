// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry (real name).
// The app also uses its ProGuard name c.j; this class extends c.j, which holds everything.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.c.j;

public class Entry extends j {

    public Entry(float x, float y) {
        super(x, y);
    }
}
