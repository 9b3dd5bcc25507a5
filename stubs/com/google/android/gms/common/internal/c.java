/*
 * Stand-in for Play Services' Preconditions under its ProGuard name (com.google.android.gms.common.internal.c),
 * reduced to checkNotNull, the one call com.google.firebase.a.a_2 makes. It is complete for that call.
 */
package com.google.android.gms.common.internal;

public final class c {

    private c() {
    }

    /** checkNotNull: throws NullPointerException on null, otherwise returns the argument. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
