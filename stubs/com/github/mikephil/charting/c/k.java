// Stand-in for com.github.mikephil.charting.c.k, the ProGuard name of MPAndroidChart's LineData.
// data.LineData (the real name) extends it. It holds the one data set the app gives it; LineChart draws it.
package com.github.mikephil.charting.c;

public class k {

    private final l dataSet;

    /** LineData(dataSet). */
    public k(l dataSet) {
        this.dataSet = dataSet;
    }

    /** Read by LineChart's drawing; null for any index but 0, as the library answers out of range. */
    public l getDataSetByIndex(int index) {
        return index == 0 ? dataSet : null;
    }
}
