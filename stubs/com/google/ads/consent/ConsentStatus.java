/*
 * Stand-in for the Google EU consent SDK's ConsentStatus (com.google.ads.consent.ConsentStatus): the three constants
 * with their real names, since the app stores the status as its name (HomeActivity compares it with
 * "NON_PERSONALIZED").
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
