/*
 * Stand-in for the Google EU consent SDK's ConsentInfoUpdateListener (com.google.ads.consent.ConsentInfoUpdateListener)
 * with its two ProGuard-named callbacks: a(ConsentStatus) (onConsentInfoUpdated) and a(String)
 * (onFailedToUpdateConsentInfo). HomeFragment implements it anonymously and calls the fragment's own k() and l()
 * inside, so this type declares no other members.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    /** onConsentInfoUpdated(status). */
    void a(ConsentStatus consentStatus);

    /** onFailedToUpdateConsentInfo(reason). */
    void a(String reason);
}
