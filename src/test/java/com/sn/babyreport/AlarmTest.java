/*
 * Exercises the four alarm screens reached from Home's tiles, Alarm_Receiver, and AlarmShow under
 * Robolectric. Before each test, one girl is added as the alarms' baby. Scheduled alarms are found
 * in the shadow AlarmManager by request code. Their pending broadcast intents are checked for the
 * receiver, the action extra, the type and the baby. Stored and shown times are compared as H:mm
 * text from hm, with "--:--" meaning none. The types used are 1 feeding, 2 diaper, 3 sleep and 4
 * bath, as the screens and labels pair them. The default time zone is reset after each test.
 */
package com.sn.babyreport;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.view.View;
import android.widget.Switch;
import android.widget.TimePicker;

import com.sn.babyreport.activity.AlarmShow;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.tools.Alarm_Receiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;

import static com.sn.babyreport.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The four alarm screens, the receiver and AlarmShow (dismiss, snooze, back). */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Milliseconds in a minute, held as a long so every product with it is computed in long.
     */
    private static final long MIN = 60000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private int baby;

    @Before
    public void setUp() {
        // The birth date is 40 days back: 40 × 1440 = 57 600 minutes, and times MIN that is 3 456
        // 000 000 ms. That exceeds the int range, and the long MIN keeps it exact.
        baby = addBaby("Lina", "F", System.currentTimeMillis() - 40 * 1440 * MIN);
    }

    /**
     * Opens a tracker tile from Home, then that tracker's alarm button; the same HomeActivity then
     * holds the alarm screen.
     */
    private HomeActivity alarmScreen(int tile, int alarmButton) throws Exception {
        HomeActivity home = home();
        click(home, tile);
        click(home, alarmButton);
        return home;
    }

    /**
     * Turns the switch on before touching the picker, because the switch is what reveals the
     * picker and the set button.
     */
    private void setAlarm(HomeActivity home, int hour, int minute) {
        ((Switch) home.findViewById(R.id.alarm_stat)).setChecked(true);
        TimePicker picker = home.findViewById(R.id.foodAlaramPicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        click(home, R.id.set_alarm);
    }

    private AlarmShow ring(int type) {
        // Starts AlarmShow directly with the extras the receiver would pass, with no broadcast and
        // no ringtone.
        Intent intent = new Intent(app, AlarmShow.class).putExtra("type", type).putExtra("babyID", baby);
        return Robolectric.buildActivity(AlarmShow.class, intent).setup().get();
    }

    private void assertAlarmIntent(Intent intent, String extra, int type) {
        assertEquals(Alarm_Receiver.class.getName(), intent.getComponent().getClassName());
        // A null extra skips the action check, so intents without "extra" can be checked too.
        if (extra != null) {
            assertEquals(extra, intent.getStringExtra("extra"));
        }
        assertEquals(type, intent.getIntExtra("type", 0));
        assertEquals(baby, intent.getIntExtra("babyID", 0));
    }

    /** One RTC_WAKEUP broadcast to the receiver for this baby and type, due in [from, to]. */
    private ScheduledAlarm assertScheduled(int type, long from, long to, String extra) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            ShadowPendingIntent pending = shadowOf(alarm.operation);
            // A request code joins the baby id and the type as decimal digits: baby 3 with type 4
            // gives "34", which parses to 34.
            if (pending.getRequestCode() == Integer.parseInt(baby + "" + type)) {
                assertNull("one alarm per request code", found);
                found = alarm;
            }
        }
        assertNotNull(found);
        assertEquals(AlarmManager.RTC_WAKEUP, found.type);
        assertTrue(found.triggerAtTime >= from && found.triggerAtTime <= to);
        assertTrue(shadowOf(found.operation).isBroadcastIntent());
        assertAlarmIntent(shadowOf(found.operation).getSavedIntent(), extra, type);
        return found;
    }

    private static String hm(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // The hour is unpadded and the minute has two digits, so 7 and 5 give "7:05", the form the
        // app stores and shows.
        return String.format("%d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void alarmScreenShowsTheStoredAlarm() throws Exception {
        dao().setAlarm(true, baby, 2, at(1, 7, 5));
        HomeActivity home = alarmScreen(R.id.menu2, R.id.diaperalarm);
        TimePicker picker = home.findViewById(R.id.foodAlaramPicker);
        // A stored alarm opens with the switch on and the picker visible, set to its hour and
        // minute.
        assertTrue(((Switch) home.findViewById(R.id.alarm_stat)).isChecked());
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(7, (int) picker.getCurrentHour());
        assertEquals(5, (int) picker.getCurrentMinute());
        assertEquals(View.VISIBLE, home.findViewById(R.id.set_alarm).getVisibility());
    }

    @Test
    public void switchOnOnlyRevealsPickerAndButton() throws Exception {
        HomeActivity home = alarmScreen(R.id.menu6, R.id.bathalarm);
        Switch on = home.findViewById(R.id.alarm_stat);
        assertFalse(on.isChecked());
        assertEquals(View.GONE, home.findViewById(R.id.foodAlaramPicker).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.set_alarm).getVisibility());
        on.setChecked(true);
        assertEquals(View.VISIBLE, home.findViewById(R.id.foodAlaramPicker).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.set_alarm).getVisibility());
        // Turning the switch on by itself schedules nothing and stores no bath time.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("--:--", dao().getAlarmTime(baby, 4));
    }

    @After
    public void restoreZone() {
        // Passing null makes the next getDefault fall back to the system zone, so a zone set in
        // one test does not carry into the next.
        TimeZone.setDefault(null);
    }

    @Test
    public void setAlarmOnEachScreenSchedulesItsTypeAtTheChosenTimeTomorrowWhenPast() throws Exception {
        noonToday();
        // Each row is a tile, its alarm button and its type. The minute set equals the type, so
        // the four alarms differ. Each is expected within a second after at(1, 6, type).
        int[][] screens = {{R.id.menu1, R.id.foodalarm, 1}, {R.id.menu2, R.id.diaperalarm, 2},
                {R.id.menu6, R.id.bathalarm, 4}, {R.id.menu7, R.id.sleepalarm, 3}};
        for (int[] screen : screens) {
            HomeActivity home = alarmScreen(screen[0], screen[1]);
            setAlarm(home, 6, screen[2]);
            assertScheduled(screen[2], at(1, 6, screen[2]), at(1, 6, screen[2]) + 999, "alarm_on");
            assertNotNull("back on the tracker", home.findViewById(screen[1]));
        }
        // Different types give different request codes, so all four alarms stay scheduled.
        assertEquals(4, alarms().getScheduledAlarms().size());
    }

    @Test
    public void setAlarmStoresItAndSettingAgainReplacesIt() throws Exception {
        noonToday();
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        int hour = soon.get(Calendar.HOUR_OF_DAY), minute = soon.get(Calendar.MINUTE);
        // The time two minutes ahead is taken from the clock, and the first alarm is expected at
        // it with at(0, ...).
        long at = at(0, hour, minute);
        HomeActivity home = alarmScreen(R.id.menu1, R.id.foodalarm);
        setAlarm(home, hour, minute);
        assertEquals(hm(at), text(home, R.id.alarm_text));
        assertScheduled(1, at, at + 999, "alarm_on");
        click(home, R.id.foodalarm);
        setAlarm(home, 5, 45);
        // Setting again under the same request code replaces the first alarm. One alarm remains,
        // expected at at(1, 5, 45).
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertScheduled(1, at(1, 5, 45), at(1, 5, 45) + 999, "alarm_on");
    }

    @Test
    public void switchOffCancelsDeletesAndSendsAlarmOff() throws Exception {
        // Snoozing a diaper alarm first leaves one alarm scheduled and stored, so the screen opens
        // with the switch on.
        click(ring(2), R.id.alarm_snooze);
        HomeActivity home = alarmScreen(R.id.menu2, R.id.diaperalarm);
        Switch on = home.findViewById(R.id.alarm_stat);
        assertTrue(on.isChecked());
        // Cleared so that lastBroadcast returns the broadcast sent by switching off.
        shadowOf(app).clearBroadcastIntents();
        on.setChecked(false);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("--:--", dao().getAlarmTime(baby, 2));
        assertAlarmIntent(lastBroadcast(), "alarm_off", 2);
        assertEquals(View.GONE, home.findViewById(R.id.foodAlaramPicker).getVisibility());
        home.onBackPressed();
        idleMainLooper();
        // After back, Home's alarm text shows no time.
        assertEquals("--:--", text(home, R.id.alarm_text));
    }

    @Test
    public void alarmOnOpensAlarmShowInANewTask() {
        app.sendBroadcast(new Intent(app, Alarm_Receiver.class)
                .putExtra("extra", "alarm_on").putExtra("type", 4).putExtra("babyID", baby));
        idleMainLooper();
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmShow.class.getName(), show.getComponent().getClassName());
        // The receiver starts AlarmShow from a context that is not an activity, which needs
        // FLAG_ACTIVITY_NEW_TASK. Type and babyID pass through unchanged.
        assertTrue((show.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(4, show.getIntExtra("type", 0));
        assertEquals(baby, show.getIntExtra("babyID", 0));
    }

    @Test
    public void alarmOffStopsTheRinging() {
        // Gives the ring stream a nonzero volume and the media a 60 000 ms length before the
        // ringtone plays under Robolectric.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The static ringtone outlives a broadcast and a test, so it is cleared both before and
        // after this test.
        ReflectionHelpers.setStaticField(Alarm_Receiver.class, "ringtone", null);
        Intent alarm = new Intent(app, Alarm_Receiver.class).putExtra("type", 1).putExtra("babyID", baby);
        app.sendBroadcast(new Intent(alarm).putExtra("extra", "alarm_on"));
        idleMainLooper();
        Ringtone ringtone = ReflectionHelpers.getStaticField(Alarm_Receiver.class, "ringtone");
        assertTrue(ringtone.isPlaying());
        app.sendBroadcast(new Intent(alarm).putExtra("extra", "alarm_off"));
        idleMainLooper();
        // The same Ringtone object that alarm_on started is the one alarm_off stops.
        assertFalse(ringtone.isPlaying());
        ReflectionHelpers.setStaticField(Alarm_Receiver.class, "ringtone", null);
    }

    @Test
    public void alarmShowNamesTheBabyAndTheKindOfAlarm() {
        // Each pair is a type and the label it should show. 0 means no label, and type 9 gets an
        // empty one.
        Object[][] labels = {{1, R.string.feeding_time}, {2, R.string.diaper_time}, {3, R.string.sleep_time},
                {4, R.string.bath_time}, {57, R.string.vaccine_time}, {63, R.string.doctor_time}, {9, 0}};
        for (Object[] label : labels) {
            AlarmShow show = ring((Integer) label[0]);
            assertEquals("Lina", text(show, R.id.alarmBabyName));
            int text = (Integer) label[1];
            assertEquals(text == 0 ? "" : show.getString(text), text(show, R.id.timeType));
        }
    }

    @Test
    public void dismissClearsThisAlarmAndTheBabysExpiredOnesThenOpensHome() {
        long past = System.currentTimeMillis() - MIN, later = System.currentTimeMillis() + 60 * MIN;
        int other = addBaby("Sam", "M", past);
        dao().setAlarm(true, baby, 1, past);
        dao().setAlarm(true, baby, 2, past);
        dao().setAlarm(true, baby, 4, later);
        dao().setAlarm(true, other, 1, past);
        AlarmShow show = ring(1);
        click(show, R.id.alarm_cancel);
        // Dismiss clears this alarm and the baby's other past one (type 2). It keeps the baby's
        // future bath alarm and the other baby's past alarm, then sends alarm_off, opens Home and
        // finishes.
        assertEquals("--:--", dao().getAlarmTime(baby, 1));
        assertEquals("--:--", dao().getAlarmTime(baby, 2));
        assertEquals(hm(later), dao().getAlarmTime(baby, 4));
        assertEquals(hm(past), dao().getAlarmTime(other, 1));
        assertEquals("alarm_off", lastBroadcast().getStringExtra("extra"));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(show.isFinishing());
    }

    @Test
    public void snoozeRingsAgainInFiveMinutes() throws Exception {
        setAlarm(alarmScreen(R.id.menu7, R.id.sleepalarm), 6, 3);
        shadowOf(app).clearNextStartedActivities();
        // Firing the scheduled sleep alarm makes the receiver start AlarmShow. That started intent
        // is then built into the activity.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idleMainLooper();
        AlarmShow show = Robolectric.buildActivity(AlarmShow.class, shadowOf(app).getNextStartedActivity()).setup().get();
        long before = System.currentTimeMillis();
        click(show, R.id.alarm_snooze);
        // Snooze schedules the same type five minutes ahead, bounded by the clock read before and
        // after the click. The stored time follows the new alarm, alarm_off is sent, and no screen
        // opens.
        ScheduledAlarm alarm = assertScheduled(3, before + 5 * MIN, System.currentTimeMillis() + 5 * MIN, "alarm_on");
        assertEquals(hm(alarm.triggerAtTime), dao().getAlarmTime(baby, 3));
        assertEquals("alarm_off", lastBroadcast().getStringExtra("extra"));
        assertTrue(show.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Firing the snoozed alarm opens AlarmShow again.
        alarms().fireAlarm(alarm);
        idleMainLooper();
        assertEquals(AlarmShow.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClearsOnlyThisAlarm() {
        long past = System.currentTimeMillis() - MIN;
        dao().setAlarm(true, baby, 2, past);
        dao().setAlarm(true, baby, 1, past);
        AlarmShow show = ring(2);
        show.onBackPressed();
        // Back clears only the shown type. The baby's other past alarm stays, alarm_off is sent,
        // and nothing opens.
        assertEquals("--:--", dao().getAlarmTime(baby, 2));
        assertEquals(hm(past), dao().getAlarmTime(baby, 1));
        assertEquals("alarm_off", lastBroadcast().getStringExtra("extra"));
        assertTrue(show.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
