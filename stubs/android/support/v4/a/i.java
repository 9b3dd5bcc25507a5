/*
 * Stand-in for android.support.v4.a.i, the ProGuard name of the support Fragment. Here it is the same thing
 * under a second name: a plain subclass of the android.support.v4.app.Fragment stand-in, adding nothing.
 */
package android.support.v4.a;

import android.support.v4.app.Fragment;

public class i extends Fragment {

    public i() {
    }
}
