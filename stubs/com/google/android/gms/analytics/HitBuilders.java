/*
 * Stand-in for Google Analytics v4's HitBuilders (com.google.android.gms.analytics.HitBuilders), reduced to the
 * ScreenViewBuilder the app uses. The app builds the same hit under the ProGuard name com.google.android.gms.a.f.c,
 * so ScreenViewBuilder is that class under its real name; a() (build) returns the screen-view hit map.
 */
package com.google.android.gms.analytics;

public class HitBuilders {

    private HitBuilders() {
    }

    /** ScreenViewBuilder: the same builder as com.google.android.gms.a.f.c. */
    public static class ScreenViewBuilder extends com.google.android.gms.a.f.c {
        public ScreenViewBuilder() {
        }
    }
}
