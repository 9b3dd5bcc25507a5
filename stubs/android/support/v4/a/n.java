/*
 * Stand-in for android.support.v4.a.n, the ProGuard name of the support FragmentManager (what
 * AppCompatActivity.f() returns). It is the android.support.v4.app.FragmentManager stand-in whose
 * beginTransaction returns the s (FragmentTransaction) subtype.
 */
package android.support.v4.a;

import android.support.v4.app.FragmentManager;

public class n extends FragmentManager {

    public n(android.app.FragmentManager framework) {
        super(framework);
    }

    /** beginTransaction(). */
    @Override
    public s a() {
        return new s(frameworkManager().beginTransaction());
    }

    @Override
    public s beginTransaction() {
        return a();
    }
}
