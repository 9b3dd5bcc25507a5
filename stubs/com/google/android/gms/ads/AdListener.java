/*
 * Stand-in for AdMob's AdListener (com.google.android.gms.ads.AdListener), with the two ProGuard-named callbacks
 * HomeActivity overrides: a() (onAdLoaded) and b() (another no-argument callback whose overriding body only calls
 * super). Both are concrete and empty, as in the real class. The AdView stand-in never calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    /** onAdLoaded. */
    public void a() {
    }

    /** A second no-argument ad callback (which one is not known from the code). */
    public void b() {
    }
}
