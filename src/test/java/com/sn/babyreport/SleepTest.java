/*
 * Drives the sleep tile of the home screen started from the launcher. Each test stores sleeps
 * through the DAO with store or storeNow, opens the screen with open, and checks list rows,
 * timeline blocks found by their v_ tag, the start/stop icon, the chronometer and the fixed bar.
 * Editing goes through tapRow and two time pickers, start then end. noonToday makes now read
 * 12:00, so picked times fall before or after now on today's date. Expected block positions use
 * half a dp per minute of the day.
 */
package com.sn.babyreport;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.sleep.SleepFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import static com.sn.babyreport.Screens.*;
import static com.sn.babyreport.TrackerTest.dp;
import static com.sn.babyreport.TrackerTest.left;
import static com.sn.babyreport.TrackerTest.row;
import static com.sn.babyreport.TrackerTest.rows;
import static com.sn.babyreport.TrackerTest.tapRow;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The Sleep screen, its list of today's sleeps, timeline blocks, start/stop, edit, delete and alarm. */
@RunWith(RobolectricTestRunner.class)
public class SleepTest {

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
    public void todaysSleepsNewestFirstWithBlocks() throws Exception {
        // A sleep across last midnight counts for today, while the one ending at 06:00 yesterday
        // must not appear.
        int overnight = store(at(-1, 22, 0), at(0, 0, 44));
        int day = store(at(0, 10, 10), at(0, 13, 35));
        store(at(-2, 22, 0), at(-1, 6, 0));
        HomeActivity home = open();
        assertEquals(2, rows(home).getChildCount());
        assertEquals("10:10 >> 13:35 (03:25)", row(home, 0));
        // The overnight row starts before today, so its text is prefixed with the start's dd/MM.
        assertEquals(new SimpleDateFormat("dd/MM ").format(at(-1, 0, 0)) + "22:00 >> 00:44 (02:44)", row(home, 1));
        // 10:10 is 610 minutes, so left is 305. 3h25 is 205 minutes, giving width 102 after
        // integer halving. The overnight block is clipped at midnight: left 0, width 44 / 2 = 22.
        assertBlock(home, day, 305, 102);
        assertBlock(home, overnight, 0, 22);
    }

    @Test
    public void startAndStopSleep() throws Exception {
        HomeActivity home = open();
        click(home, R.id.addbtn);
        assertTrue(dao().isSleeping(baby));
        assertAwake(home, false);
        assertTrue(row(home, 0).endsWith(home.getString(R.string.sleeping_now)));
        // A running sleep has no end yet and is expected to be drawn 1 dp wide.
        assertEquals(dp(1), block(home, dao().getTodaySleeps(baby).get(0).id).getLayoutParams().width);
        // While asleep, the bar shows --:--.
        assertEquals("--:--", bar(home, R.id.fb_sleep));
        // addicon is the start/stop icon; clicking it ends the sleep.
        click(home, R.id.addicon);
        assertFalse(dao().isSleeping(baby));
        assertAwake(home, true);
        assertTrue(row(home, 0).endsWith("(00:00)"));
        int id = dao().getTodaySleeps(baby).get(0).id;
        // After the refresh, only one block with that tag may exist in the timeline.
        assertEquals(1, SleepFragment.findViewsByTag(home.findViewById(R.id.timelinesleep), "v_" + id).size());
        assertEquals(home.getString(R.string.rightnow), bar(home, R.id.fb_sleep));
    }

    @Test
    public void openingWhileAsleepCountsFromStart() throws Exception {
        // Computed before startSleep, which stamps the sleep with the current time.
        long start = System.currentTimeMillis() - 90 * 60000L;
        dao().startSleep(baby);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("babyreport.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Rewrites the start in SQLite to 90 minutes ago. The update touches every Sleep row, and
        // only this one exists.
        db.execSQL("update Sleep set dateDeb=" + start);
        db.close();
        HomeActivity home = open();
        assertAwake(home, false);
        long base = ((Chronometer) home.findViewById(R.id.addtext)).getBase();
        // The chronometer base is elapsedRealtime minus the time since start, so it shows about 90
        // minutes; 5 seconds of slack cover the time spent opening the screen.
        assertEquals(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - start), base, 5000);
    }

    @Test
    public void editSavesEarlierStartAndEnd() throws Exception {
        int id = storeNow();
        HomeActivity home = open();
        // From here on, now reads 12:00, so 9:00 and 10:30 are earlier times of today.
        noonToday();
        tapRow(home);
        // tapRow opens the start picker, and the end picker follows the first OK.
        pick(9, 0);
        pick(10, 30);
        assertEquals(at(0, 9, 0), dao().getSleepStart(id));
        assertEquals(at(0, 10, 30), dao().getSleepEnd(id));
        assertEquals("09:00 >> 10:30 (01:30)", row(home, 0));
        // 9:00 is 540 minutes, so left is 270; 90 minutes give width 45.
        assertBlock(home, id, 270, 45);
    }

    @Test
    public void editOvernightSleepKeepsItsDays() throws Exception {
        // Ends one minute after midnight. No noonToday is needed, since midnight is before now at
        // any hour.
        int id = store(at(-1, 22, 0), at(0, 0, 1));
        HomeActivity home = open();
        tapRow(home);
        // Only hours and minutes are picked: the start keeps yesterday's date and the end keeps
        // today's.
        pick(22, 30);
        pick(0, 0);
        assertEquals(at(-1, 22, 30), dao().getSleepStart(id));
        assertEquals(at(0, 0, 0), dao().getSleepEnd(id));
        // With the end moved to midnight, no minutes fall today, yet the block is expected at left
        // 0 and 1 dp wide.
        assertBlock(home, id, 0, 1);
    }

    @Test
    public void laterThanNowIsRefused() throws Exception {
        int id = storeNow();
        long start = dao().getSleepStart(id), end = dao().getSleepEnd(id);
        HomeActivity home = open();
        noonToday();
        tapRow(home);
        // 13:00 is after now at noon, so a toast refuses it and the picker is no longer showing.
        pick(13, 0);
        assertEquals(home.getString(R.string.upcomingtime), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapRow(home);
        pick(9, 0);
        // Clears the first refusal's toast so the next assertion needs a new one.
        ShadowToast.reset();
        // Start 9:00 is accepted, then end 13:00 is refused.
        pick(13, 0);
        assertEquals(home.getString(R.string.upcomingtime), ShadowToast.getTextOfLatestToast());
        assertEquals(start, dao().getSleepStart(id));
        // The accepted start is not saved on its own: both times stay as stored.
        assertEquals(end, dao().getSleepEnd(id));
    }

    @Test
    public void runningSleepCannotBeEdited() throws Exception {
        dao().startSleep(baby);
        HomeActivity home = open();
        tapRow(home);
        assertEquals(home.getString(R.string.waitwakeup), ShadowToast.getTextOfLatestToast());
        // The edit stops at the toast, and no dialog is ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void runningSleepCannotBeDeleted() throws Exception {
        dao().startSleep(baby);
        HomeActivity home = open();
        deleteButton(home).performLongClick();
        assertEquals(home.getString(R.string.cantdelete), ShadowToast.getTextOfLatestToast());
        assertTrue(dao().isSleeping(baby));
        assertEquals(1, rows(home).getChildCount());
    }

    @Test
    public void deleteNeedsLongPress() throws Exception {
        int id = storeNow();
        HomeActivity home = open();
        // A plain click only shows the hint toast.
        deleteButton(home).performClick();
        assertEquals(home.getString(R.string.longclick_delete), ShadowToast.getTextOfLatestToast());
        assertNotNull(dao().getSleep(id));
        deleteButton(home).performLongClick();
        // Idles so what the long press set off can run before the checks.
        idleMainLooper();
        assertNull(dao().getSleep(id));
        assertEquals(0, rows(home).getChildCount());
        assertNull(block(home, id));
        // With no sleep left, the bar falls back to --:--.
        assertEquals("--:--", bar(home, R.id.fb_sleep));
    }

    @Test
    public void alarmTextAndLinks() throws Exception {
        // Type 3 alarm set for 07:05 tomorrow; its text drops the hour's leading zero.
        dao().setAlarm(true, baby, 3, at(1, 7, 5));
        HomeActivity home = open();
        assertEquals("7:05", text(home, R.id.alarm_text));
        click(home, R.id.sleepalarm);
        // screen reads the tag of the fragment now in mainLayout.
        assertEquals("SleepAlarm", screen(home));
        back(home);
        click(home, R.id.btn_more);
        assertEquals("SleepReportFragment", screen(home));
    }

    private HomeActivity open() throws Exception {
        HomeActivity home = home();
        click(home, R.id.menu7);
        return home;
    }

    private int store(long start, long end) {
        // startSleep followed by endSleep leaves a finished sleep, and updateSleep then puts the
        // wanted times on it.
        int id = (int) dao().startSleep(baby);
        dao().endSleep(baby);
        dao().updateSleep(id, start, end);
        return id;
    }

    private int storeNow() {
        // Start and end are both now, so the sleep lasts 0 minutes.
        int id = (int) dao().startSleep(baby);
        dao().endSleep(baby);
        return id;
    }

    private static View block(Activity a, int id) {
        return a.findViewById(R.id.timelinesleep).findViewWithTag("v_" + id);
    }

    private static void assertBlock(Activity a, int id, int leftDp, int widthDp) {
        View v = block(a, id);
        assertEquals(dp(leftDp), left(v));
        assertEquals(dp(widthDp), v.getLayoutParams().width);
    }

    private static void assertAwake(Activity a, boolean awake) {
        ImageView icon = a.findViewById(R.id.addicon);
        // Awake shows the play icon and hides the chronometer; asleep shows the stop icon and a
        // visible chronometer.
        assertEquals(awake ? R.drawable.sleep_play : R.drawable.sleep_stop, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(awake ? View.GONE : View.VISIBLE, a.findViewById(R.id.addtext).getVisibility());
    }

    private static View deleteButton(Activity a) {
        return rows(a).getChildAt(0).findViewById(R.id.deleteAct);
    }
}
