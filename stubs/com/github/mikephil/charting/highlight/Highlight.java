// Stand-in for MPAndroidChart's com.github.mikephil.charting.highlight.Highlight (real name); a parameter type
// only. It extends e.c (the ProGuard name), so it is both.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.e.c;

public class Highlight extends c {
}
