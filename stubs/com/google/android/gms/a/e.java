/*
 * Stand-in for Google Analytics v4's GoogleAnalytics under its ProGuard name (com.google.android.gms.a.e), reduced
 * to the two calls the app makes: a(Context) (getInstance: one instance per process) and a(int) (newTracker from a
 * tracker configuration XML resource). The configuration is not read, since the tracker sends nothing.
 */
package com.google.android.gms.a;

import android.content.Context;

public class e {

    private static e instance;

    private e() {
    }

    /** getInstance(context). */
    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** newTracker(configResId): a new tracker that drops what it gets. */
    public i a(int configResId) {
        return new i();
    }
}
