/*
 * Stand-in for Google Analytics v4's Tracker under its ProGuard name (com.google.android.gms.a.i). The app holds the
 * same tracker under both names, so this one is the real-named stand-in com.google.android.gms.analytics.Tracker
 * (whose calls are all dropped: no network). Made only by com.google.android.gms.a.e.a(int).
 */
package com.google.android.gms.a;

import com.google.android.gms.analytics.Tracker;

public class i extends Tracker {

    i() {
    }
}
