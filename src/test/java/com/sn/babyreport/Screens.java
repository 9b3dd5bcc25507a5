package com.sn.babyreport;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.tools.BabyReportDao;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** What the tests share: the app's database, the start from the launcher, and pressing views. */
final class Screens {

    static BabyReportDao dao() {
        return new BabyReportDao(RuntimeEnvironment.getApplication());
    }

    /** Stores a selected baby as the add form does; returns its id. */
    static int addBaby(String name, String sex, long birth) {
        return (int) dao().insertBaby(name, sex, birth, "null", 1);
    }

    /** Starts the app from its launcher intent and returns the home screen. */
    static HomeActivity home() throws Exception {
        return (HomeActivity) StartApp.start();
    }

    /** Clicks the first view with that id and lets the app run what the click posted. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The newest fixed bar: each screen adds a fresh one on top of the old ones after a change. */
    static String bar(Activity activity, int id) {
        ViewGroup space = activity.findViewById(R.id.fixedbarspace);
        View last = space.getChildAt(space.getChildCount() - 1);
        return ((TextView) last.findViewById(id)).getText().toString();
    }
}
