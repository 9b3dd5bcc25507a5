package com.sn.babyreport.tools;

import android.content.Context;

/**
 * The hooks each main screen calls when it resumes, for the interstitial-ad service. That service
 * is not part of this build, so they do nothing.
 */
public class ReportUtils {

    public static void maybeShowInterstitial(Context context) {
    }

    public static void refresh(Context context) {
    }

    public static void addTentIcon(Context context) {
    }

    public static void onPageShown(Context context) {
    }

    public static void onScreenResumed(Context context) {
    }
}
