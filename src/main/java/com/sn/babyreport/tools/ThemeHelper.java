package com.sn.babyreport.tools;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.sn.babyreport.R;
import com.sn.babyreport.activity.HomeActivity;

/**
 * Keeps the theme of the selected baby: 1 is the boy theme, 0 every other.
 */
public class ThemeHelper {

    /** Sets the stored theme on the activity; called before setContentView. */
    public static void apply(Activity activity) {
        int theme = PreferenceManager.getDefaultSharedPreferences(activity).getInt("theme", 0);
        activity.setTheme(theme == 1 ? R.style.BoyTheme : R.style.AppThemenotitle);
    }

    /** Stores the theme and restarts HomeActivity, so the selected baby shows in its theme. */
    public static void applyTheme(Activity activity, int theme) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("theme", theme).commit();
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }
}
