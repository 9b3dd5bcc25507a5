package com.sn.babyreport.tools;

import android.content.Context;

/**
 * Called each time the home screen is created. Nothing needs setting up here: the database, the
 * tracker and the time zone data all load on first use.
 */
public class AppInitializer {

    public static void init(Context context) {
    }
}
