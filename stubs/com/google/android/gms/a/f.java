/*
 * Stand-in for Google Analytics v4's HitBuilders under its ProGuard name (com.google.android.gms.a.f), reduced to
 * the nested ScreenViewBuilder (f.c) the app uses. c.a() (build) returns a fresh map holding the hit type
 * ("&t" = "screenview"), as the real builder does; the screen name itself is set on the tracker, not here.
 */
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class f {

    private f() {
    }

    /** ScreenViewBuilder. */
    public static class c {
        private final Map<String, String> hit = new HashMap<>();

        public c() {
            hit.put("&t", "screenview");
        }

        /** build(): a copy of the hit's parameters. */
        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }
}
