/*
 * Stores its constructor argument in a final field after passing it to a static helper; its three
 * nested classes are empty.
 */
package com.google.firebase.a;

import com.google.android.gms.c.dd;

public final class a_2 {
    private final dd a;

    public a_2(dd a) {
        com.google.android.gms.common.internal.c.a(a);
        this.a = a;
    }

    public static class c {
    }

    public static class b_2 {
    }

    public static class a_3 {
    }

}
