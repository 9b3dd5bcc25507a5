package com.sn.babyreport;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.tools.BabyReportDao;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;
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

    /** The fixed bar shown: each screen puts a fresh one in place of the old one after a change. */
    static String bar(Activity activity, int id) {
        ViewGroup space = activity.findViewById(R.id.fixedbarspace);
        View last = space.getChildAt(space.getChildCount() - 1);
        return ((TextView) last.findViewById(id)).getText().toString();
    }

    /** The tag of the screen now in mainLayout. */
    static String screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.mainLayout).getTag();
    }

    static void back(Activity activity) {
        activity.onBackPressed();
        idleMainLooper();
    }

    /** Opens the activity started last, as the system would, following those that hand on at once; returns the last. */
    static Activity next() throws Exception {
        return StartApp.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Local time h:m, some days after today (lenient: h may pass 24). */
    static long at(int days, int h, int m) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Sets the newest time picker dialog shown and presses its OK button. */
    static void pick(int h, int m) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(h, m);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    /**
     * Moves the default time zone (not SQLite's) so that now reads 12:00 of the same local date: picked times
     * before and after now then stay in today whatever the hour. Reset it after the test: TimeZone.setDefault(null).
     */
    static void noonToday() {
        Calendar c = Calendar.getInstance();
        long sinceMidnight = ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60
                + c.get(Calendar.SECOND)) * 1000 + c.get(Calendar.MILLISECOND);
        int offset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset + 12 * 3600000L - sinceMidnight), "noon"));
    }

    /** Clicks that view (e.g. one found in a list row) and lets the app run what the click posted. */
    static void click(View view) {
        view.performClick();
        idleMainLooper();
    }

    /** Types text into the first input with that id. */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Each row of the shown list (rvtabledata): the texts of the given ids found in it, joined by spaces. */
    static List<String> rows(Activity activity, int... ids) {
        ViewGroup list = activity.findViewById(R.id.rvtabledata);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                TextView view = list.getChildAt(i).findViewById(id);
                if (view != null) row.append(row.length() == 0 ? "" : " ").append(view.getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** The view with that id in row i of the shown list. */
    static View inRow(Activity activity, int i, int id) {
        return ((ViewGroup) activity.findViewById(R.id.rvtabledata)).getChildAt(i).findViewById(id);
    }

    /** That day after today as the lists print it, dd/MM/yyyy. */
    static String date(int days) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(at(days, 9, 0));
    }

    static ShadowAlarmManager alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    /** The intent the app broadcast last. */
    static Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** Sets the newest date picker dialog shown to the day of that time and presses its OK button. */
    static void pickDate(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }
}
