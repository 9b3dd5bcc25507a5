// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (real name).
// The app also uses its ProGuard name c.l, and calls c.l's method names on this type; this class extends c.l,
// which holds everything.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.c.l;

import java.util.List;

public class LineDataSet extends l {

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
