/*
 * Stand-in for android.support.v4.a.s, the ProGuard name of the support FragmentTransaction (what n.a()
 * returns). It is the android.support.v4.app.FragmentTransaction stand-in with its chaining methods
 * returning s.
 */
package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class s extends FragmentTransaction {

    public s(android.app.FragmentTransaction framework) {
        super(framework);
    }

    /** add(containerViewId, fragment). */
    @Override
    public s a(int containerViewId, Fragment fragment) {
        super.a(containerViewId, fragment);
        return this;
    }

    /** replace(containerViewId, fragment, tag). */
    @Override
    public s b(int containerViewId, Fragment fragment, String tag) {
        super.b(containerViewId, fragment, tag);
        return this;
    }

    /** addToBackStack(name). */
    @Override
    public s a(String name) {
        super.a(name);
        return this;
    }

    @Override
    public s addToBackStack(String name) {
        return a(name);
    }
}
