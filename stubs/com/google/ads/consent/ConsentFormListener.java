/*
 * Stand-in for the Google EU consent SDK's ConsentFormListener (com.google.ads.consent.ConsentFormListener): an
 * abstract class with the four ProGuard-named callbacks, empty as in the real one: a() (onConsentFormLoaded),
 * a(String) (onConsentFormError), b() (onConsentFormOpened) and a(ConsentStatus, Boolean) (onConsentFormClosed).
 * HomeFragment overrides all four in an anonymous class that uses the fragment's own members, so this type declares
 * no other members.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public ConsentFormListener() {
    }

    /** onConsentFormLoaded. */
    public void a() {
    }

    /** onConsentFormError(reason). */
    public void a(String reason) {
    }

    /** onConsentFormOpened. */
    public void b() {
    }

    /** onConsentFormClosed(status, userPrefersAdFree). */
    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
