// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase, the common base of the
// axes and the description. The app switches components off under two names, c(boolean) (ProGuard) and
// setEnabled(boolean); the flag is kept, but the stand-in chart draws no components either way.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    /** setEnabled. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** ProGuard name of setEnabled. */
    public void c(boolean enabled) {
        setEnabled(enabled);
    }
}
