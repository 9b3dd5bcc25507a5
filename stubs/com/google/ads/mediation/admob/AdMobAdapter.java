/*
 * Stand-in for AdMob's mediation adapter class (com.google.ads.mediation.admob.AdMobAdapter). The app uses it only
 * as a class literal, the key of the network extras bundle in AdRequest.Builder.addNetworkExtrasBundle, so it is an
 * empty class.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
