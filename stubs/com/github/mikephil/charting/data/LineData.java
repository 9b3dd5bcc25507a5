// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (real name).
// The app also uses its ProGuard name c.k; this class extends c.k, which holds everything.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.c.k;

public class LineData extends k {

    public LineData(LineDataSet dataSet) {
        super(dataSet);
    }
}
