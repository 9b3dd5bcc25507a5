package com.sn.babyreport.tools;

import android.content.Context;

/**
 * The food screen's resume hook for the interstitial-ad service, as in ReportUtils. That service
 * is not part of this build, so it does nothing.
 */
public class ScreenTools {

    public static void onScreenResumed(Context context) {
    }
}
