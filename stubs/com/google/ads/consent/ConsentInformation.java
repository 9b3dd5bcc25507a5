/*
 * Stand-in for the Google EU consent SDK's ConsentInformation (com.google.ads.consent.ConsentInformation), reduced to
 * a(Context) (getInstance: one per process), a(String[], listener) (requestConsentInfoUpdate) and e()
 * (isRequestLocationInEeaOrUnknown). There is no consent server, so every update request is answered at once with
 * the listener's failure callback a(String); the status is never updated and the location stays unknown.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    /** getInstance(context). */
    public static synchronized ConsentInformation a(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** requestConsentInfoUpdate: answered with the failure callback, since there is no consent server. */
    public void a(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.a("No consent server available: consent information was not updated");
    }

    /** isRequestLocationInEeaOrUnknown: true, as no update ever tells the location. */
    public boolean e() {
        return true;
    }
}
