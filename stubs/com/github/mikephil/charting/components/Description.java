// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (the chart's description
// text). The app only switches it off (ComponentBase's c / setEnabled); the stand-in chart never draws it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
