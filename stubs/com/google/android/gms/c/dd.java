/*
 * Stand-in for com.google.android.gms.c.dd, the internal measurement service behind Firebase Analytics. It is only
 * the type of com.google.firebase.a.a_2's constructor parameter and field (a class no project file uses), so it is an
 * empty class.
 */
package com.google.android.gms.c;

public class dd {
}
