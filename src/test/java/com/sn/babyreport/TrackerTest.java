/*
 * Checks the food, diaper and bath tiles of the home screen against entries stored straight
 * through the DAO: today's list rows, timeline markers found by their img_ tag, the alarm text and
 * the fixed bar. Entries are stored with store, which overwrites the insert time, and screens are
 * opened with open. Time edits go through tapRow and one time picker; noonToday shifts the default
 * zone so now reads 12:00, and restoreZone undoes that after each test. The row, tap, margin and
 * dp helpers are package-visible, and SleepTest reuses them.
 */
package com.sn.babyreport;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.babyreport.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import static com.sn.babyreport.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The Food, Diaper and Bath screens, their list of today's entries, timeline, alarm text and links. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    private int baby;

    @Before
    public void storeBaby() {
        // The birth date is 40 days back.
        baby = addBaby("Lina", "F", System.currentTimeMillis() - 86400000L * 40);
    }

    @After
    public void restoreZone() {
        // noonToday replaces the default zone; setting null restores the system zone for the next
        // test.
        TimeZone.setDefault(null);
    }

    @Test
    public void todaysListHoldsOnlyTodayNewestFirst() throws Exception {
        // Two diapers today, one yesterday and one food entry today; only today's diapers may
        // show.
        int early = store(2, at(0, 10, 0));
        int late = store(2, at(0, 20, 30));
        store(2, at(-1, 23, 0));
        store(1, at(0, 15, 0));
        HomeActivity home = open(R.id.menu2);
        assertEquals(2, rows(home).getChildCount());
        assertEquals("20:30", row(home, 0));
        assertEquals("10:00", row(home, 1));
        // Marker left edges are expected at minutes / 2 − 15 dp: 10:00 gives 600 / 2 − 15 = 285,
        // and 20:30 gives 1230 / 2 − 15 = 600.
        assertEquals(dp(285), left(marker(home, R.id.timelinediaper, early)));
        assertEquals(dp(600), left(marker(home, R.id.timelinediaper, late)));
    }

    @Test
    public void tappingMarkerOnlyHidesItAndTheEntryCanStillBeEditedAndDeleted() throws Exception {
        // Each triple holds a tile, its entry type and its timeline id, for food and for diaper.
        int[][] trackers = {{R.id.menu1, 1, R.id.timelinefood}, {R.id.menu2, 2, R.id.timelinediaper}};
        for (int[] t : trackers) {
            int id = store(t[1], at(0, 9, 0));
            HomeActivity home = open(t[0]);
            // Clicking the marker removes it from the timeline but must leave the row and the
            // stored time.
            marker(home, t[2], id).performClick();
            assertNull(marker(home, t[2], id));
            assertEquals(1, rows(home).getChildCount());
            assertEquals(at(0, 9, 0), dao().getActivityDate(id));
            noonToday();
            tapRow(home);
            // 8:00 is before the shifted noon, so the edit is saved.
            pick(8, 0);
            assertEquals(at(0, 8, 0), dao().getActivityDate(id));
            rows(home).getChildAt(0).findViewById(R.id.deleteAct).performLongClick();
            idleMainLooper();
            assertEquals(0, rows(home).getChildCount());
            // Resets the zone before the next pass, so at(0, 9, 0) is computed in the real zone
            // again.
            TimeZone.setDefault(null);
        }
    }

    @Test
    public void alarmTextShowsStoredAlarm() throws Exception {
        // Type 2 alarm at 07:05 tomorrow; its text drops the hour's leading zero.
        dao().setAlarm(true, baby, 2, at(1, 7, 5));
        assertEquals("7:05", text(open(R.id.menu2), R.id.alarm_text));
    }

    @Test
    public void expiredAlarmDroppedOnResume() throws Exception {
        // A bath alarm one minute in the past must be cleared when the screen resumes, both on
        // screen and in the store.
        dao().setAlarm(true, baby, 4, System.currentTimeMillis() - 60000);
        assertEquals("--:--", text(open(R.id.menu6), R.id.alarm_text));
        assertEquals("--:--", dao().getAlarmTime(baby, 4));
    }

    @Test
    public void diaperRecordedNowGetsRowMarkerAndBar() throws Exception {
        HomeActivity home = open(R.id.menu2);
        click(home, R.id.addbtn);
        com.sn.babyreport.model.ActivityEntry entry = dao().getTodayActivities(baby, 2).get(0);
        assertEquals(1, rows(home).getChildCount());
        // Recorded at the real time, so the marker is expected at minutes / 2 − 15 dp; a delta of
        // 1 allows for pixel rounding.
        assertEquals(minutes(entry.timestamp) / 2 - 15, left(marker(home, R.id.timelinediaper, entry.id)) / dp(1), 1);
        assertEquals(home.getString(R.string.rightnow), bar(home, R.id.fb_diaper));
    }

    @Test
    public void bathRecordedNowGetsRowAndBar() throws Exception {
        HomeActivity home = open(R.id.menu6);
        click(home, R.id.addbtn);
        assertEquals(1, dao().getTodayActivities(baby, 4).size());
        ImageView icon = rows(home).getChildAt(0).findViewById(R.id.itemIcon);
        // The row's icon must be created from the douche drawable.
        assertEquals(R.drawable.douche, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(home.getString(R.string.rightnow), bar(home, R.id.fb_douche));
    }

    @Test
    public void earlierTimeIsSaved() throws Exception {
        int id = store(2, System.currentTimeMillis());
        HomeActivity home = open(R.id.menu2);
        // Now reads 12:00 from here on, so 10:00 is two hours earlier on today's date.
        noonToday();
        tapRow(home);
        pick(10, 0);
        assertEquals(at(0, 10, 0), dao().getActivityDate(id));
        assertEquals("10:00", row(home, 0));
        assertEquals(dp(285), left(marker(home, R.id.timelinediaper, id)));
        // The bar counts from the shifted now: 12:00 − 10:00 = 2 hours.
        assertEquals("2 hours ago", bar(home, R.id.fb_diaper));
    }

    @Test
    public void laterThanNowIsRefused() throws Exception {
        long stored = System.currentTimeMillis();
        int id = store(4, stored);
        HomeActivity home = open(R.id.menu6);
        noonToday();
        tapRow(home);
        // 13:00 is after now at noon and is refused, leaving the stored time untouched.
        pick(13, 0);
        assertEquals(home.getString(R.string.upcomingtime), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, dao().getActivityDate(id));
    }

    @Test
    public void deleteNeedsLongPress() throws Exception {
        int id = store(1, System.currentTimeMillis());
        HomeActivity home = open(R.id.menu1);
        View delete = rows(home).getChildAt(0).findViewById(R.id.deleteAct);
        // A plain click only shows the hint toast and keeps the entry.
        delete.performClick();
        assertEquals(home.getString(R.string.longclick_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao().getTodayActivities(baby, 1).size());
        delete.performLongClick();
        // Lets the work set off by the long press run before the checks.
        idleMainLooper();
        assertEquals(0, dao().getTodayActivities(baby, 1).size());
        assertEquals(0, rows(home).getChildCount());
        assertNull(marker(home, R.id.timelinefood, id));
        assertEquals("--:--", bar(home, R.id.fb_feeding));
    }

    @Test
    public void alarmAndReportOpenFromEachTracker() throws Exception {
        // Tile 0 leaves the home screen on its main fragment.
        HomeActivity home = open(0);
        Object[][] trackers = {{R.id.menu1, R.id.foodalarm, "FoodAlarm", "FoodReportFragment"},
                {R.id.menu2, R.id.diaperalarm, "DiaperAlarm", "DiaperReportFragment"},
                {R.id.menu6, R.id.bathalarm, "BathAlarm", "BathReportFragment"}};
        for (Object[] t : trackers) {
            click(home, (Integer) t[0]);
            click(home, (Integer) t[1]);
            assertEquals(t[2], screen(home));
            // Each back pops one screen: alarm to tracker here, then report to tracker and tracker
            // to MainFragment below.
            back(home);
            click(home, R.id.btn_more);
            assertEquals(t[3], screen(home));
            back(home);
            back(home);
            assertEquals("MainFragment", screen(home));
        }
    }

    private HomeActivity open(int tile) throws Exception {
        HomeActivity home = home();
        if (tile != 0) click(home, tile);
        return home;
    }

    private int store(int type, long time) {
        // The insert stamps the current time, and updateActivityDate overrides it with the given
        // time.
        int id = (int) dao().insertActivity(baby, type);
        dao().updateActivityDate(id, time);
        return id;
    }

    private static int minutes(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Local minutes since midnight, the unit the marker formula uses.
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    static ViewGroup rows(Activity a) {
        return a.findViewById(R.id.rvtabledata);
    }

    static String row(Activity a, int i) {
        return ((TextView) rows(a).getChildAt(i).findViewById(R.id.timeAct)).getText().toString();
    }

    static void tapRow(Activity a) {
        // llActItem in the first row is what opens the time picker.
        rows(a).getChildAt(0).findViewById(R.id.llActItem).performClick();
    }

    private static View marker(Activity a, int timeline, int id) {
        // Markers are tagged img_ followed by the entry id; the lookup returns null once the
        // marker is removed.
        return a.findViewById(timeline).findViewWithTag("img_" + id);
    }

    static int left(View v) {
        // Casts to MarginLayoutParams and reads the left margin, which is where the expected
        // positions are checked.
        return ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin;
    }

    static int dp(int v) {
        // Converts dp to pixels with the app's display metrics and truncates the result to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }
}
