/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction. It wraps a framework
 * android.app.FragmentTransaction (from the activity's framework manager) and offers the members the app
 * calls: add, replace, addToBackStack and commit (asynchronous, as the framework's).
 */
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction framework;

    public FragmentTransaction(android.app.FragmentTransaction framework) {
        this.framework = framework;
    }

    /** add(containerViewId, fragment). */
    public FragmentTransaction a(int containerViewId, Fragment fragment) {
        framework.add(containerViewId, fragment);
        return this;
    }

    /** replace(containerViewId, fragment, tag). */
    public FragmentTransaction b(int containerViewId, Fragment fragment, String tag) {
        framework.replace(containerViewId, fragment, tag);
        return this;
    }

    /** addToBackStack(name). */
    public FragmentTransaction a(String name) {
        framework.addToBackStack(name);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        return a(name);
    }

    /** commit(): scheduled, not immediate. */
    public int b() {
        return framework.commit();
    }
}
