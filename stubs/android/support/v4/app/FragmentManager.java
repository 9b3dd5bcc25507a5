/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager. It wraps the hosting activity's
 * framework android.app.FragmentManager (so the framework's back stack, which Activity.onBackPressed pops, is
 * the one used) and offers the members the app calls, under their ProGuard and real names.
 */
package android.support.v4.app;

public class FragmentManager {

    /** Stand-in for FragmentManager.OnBackStackChangedListener. */
    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    private final android.app.FragmentManager framework;

    public FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }

    /** The wrapped framework manager. */
    protected final android.app.FragmentManager frameworkManager() {
        return framework;
    }

    /** beginTransaction(). */
    public FragmentTransaction a() {
        return new FragmentTransaction(framework.beginTransaction());
    }

    public FragmentTransaction beginTransaction() {
        return a();
    }

    /** findFragmentByTag(String); null when there is none (or it is not a support Fragment). */
    public Fragment a(String tag) {
        android.app.Fragment found = framework.findFragmentByTag(tag);
        return found instanceof Fragment ? (Fragment) found : null;
    }

    public Fragment findFragmentByTag(String tag) {
        return a(tag);
    }

    /** popBackStackImmediate(String, int). */
    public boolean a(String name, int flags) {
        return framework.popBackStackImmediate(name, flags);
    }

    public boolean popBackStackImmediate(String name, int flags) {
        return a(name, flags);
    }

    /** popBackStack(). */
    public void b() {
        framework.popBackStack();
    }

    /** getBackStackEntryCount(). */
    public int d() {
        return framework.getBackStackEntryCount();
    }

    /** addOnBackStackChangedListener(listener). */
    public void a(final OnBackStackChangedListener listener) {
        framework.addOnBackStackChangedListener(new android.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                listener.onBackStackChanged();
            }
        });
    }
}
