package com.sn.babyreport;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Starts the app in its host, Robolectric: the launcher intent of the manifest opens its activity,
 * which is followed to the first screen the user sees.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Opens the launch intent's activity and every activity it hands on to; returns the last. */
    public static Activity start() throws Exception {
        return follow(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sn.babyreport"));
    }

    /** Opens the intent's activity as the system would, then each one a finishing activity started. */
    static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            idleMainLooper();
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        return activity;
    }

    @Test
    public void run() throws Exception {
        Activity activity = start();
        TextView name = activity.findViewById(R.id.selectedBabyName);
        System.out.println("First screen: " + activity.getClass().getSimpleName()
                + (name != null ? ", baby: " + name.getText() : ""));
    }
}
