/*
 * Stand-in for AdMob's MobileAds (com.google.android.gms.ads.MobileAds), reduced to initialize(Context, appId), which
 * HomeActivity calls once. There is no ad SDK to start, so it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
