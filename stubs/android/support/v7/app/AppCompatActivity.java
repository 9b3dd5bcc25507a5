/*
 * Stand-in for the support library's android.support.v7.app.AppCompatActivity. It is the framework
 * android.app.Activity (framework themes, no AppCompat) plus the support fragment manager: f() (the ProGuard
 * name) and getSupportFragmentManager() return one n that wraps this activity's framework FragmentManager.
 * No framework method is overridden.
 */
package android.support.v7.app;

import android.support.v4.a.n;

public class AppCompatActivity extends android.app.Activity {

    private n supportFragmentManager;

    public AppCompatActivity() {
    }

    /** getSupportFragmentManager(). */
    public n f() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new n(getFragmentManager());
        }
        return supportFragmentManager;
    }

    public n getSupportFragmentManager() {
        return f();
    }
}
