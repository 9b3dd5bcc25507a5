/*
 * Stand-in for Facebook's AppEventsLogger under its ProGuard name (com.facebook.a.g), reduced to activateApp(Application),
 * which AnalyticsApplication.onCreate calls. There is no Facebook SDK and no network: the call does nothing and never
 * throws.
 */
package com.facebook.a;

import android.app.Application;

public class g {

    private g() {
    }

    /** activateApp(application): nothing is logged. */
    public static void a(Application application) {
    }
}
