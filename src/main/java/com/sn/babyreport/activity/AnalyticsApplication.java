/*
 * Holds the app-wide analytics tracker, built on first request from R.xml.global_tracker, and
 * passes the application to g.a at startup.
 */
package com.sn.babyreport.activity;

import android.app.Application;

import com.facebook.a.g;
import com.google.android.gms.a.e;
import com.google.android.gms.a.i;
import com.sn.babyreport.R;

public class AnalyticsApplication extends Application
{
    private i tracker;

    /**
     * Synchronized so that concurrent first calls build only one tracker; later calls return the
     * cached instance.
     */
    public synchronized i getTracker()
    {
        if (tracker == null)
        {
            tracker = e.a(this).a(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        g.a(this);
    }
}
