// Stand-in for com.github.mikephil.charting.e.c, the ProGuard name of MPAndroidChart's Highlight.
// The app uses it only as a listener parameter type; highlight.Highlight extends it. The stand-in chart has no
// touch handling, so it never makes one.
package com.github.mikephil.charting.e;

public class c {
}
