/*
 * Stand-in for Google Analytics v4's Tracker (com.google.android.gms.analytics.Tracker), reduced to the members the
 * app calls: a(String) (setScreenName), a(Map) and send(Map) (send a hit). There is no network and no dispatcher
 * here: every call is accepted and dropped. It never throws.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    protected Tracker() {
    }

    /** setScreenName: the app sets the screen before each screen-view hit; nothing is kept. */
    public void a(String screenName) {
    }

    /** send(hit): dropped (no network). */
    public void a(Map<String, String> hit) {
    }

    /** The real-named send(hit): dropped (no network). */
    public void send(Map<String, String> hit) {
    }
}
