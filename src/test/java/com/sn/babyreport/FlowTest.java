/*
 * Runs three end-to-end paths under Robolectric: adding the first baby from the form, logging a
 * feeding, and an alarm firing. Robolectric does not start the next activity by itself, so the
 * tests take the started Intent from the shadow and build that activity with it. idleMainLooper
 * lets queued work and broadcasts finish before the views are read.
 */
package com.sn.babyreport;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sn.babyreport.activity.AddBabyActivity;
import com.sn.babyreport.activity.AlarmShow;
import com.sn.babyreport.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static com.sn.babyreport.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {

    @Test
    public void babyAddedOnTheFormShowsOnHome() throws Exception {
        Activity form = StartApp.start();
        // With no baby stored, the app opens on the add-baby form.
        assertTrue(form instanceof AddBabyActivity);
        ((EditText) form.findViewById(R.id.nameBaby)).setText("Lina");
        ((TextView) form.findViewById(R.id.dateNaiss)).setText("01-02-2026");
        ((TextView) form.findViewById(R.id.timeNaiss)).setText("08:30");
        click(form, R.id.addBaby);
        // The home activity is built from the Intent the form started, so it gets whatever extras
        // the form passed.
        Intent next = shadowOf(form).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idleMainLooper();
        assertEquals("Lina", text(home, R.id.selectedBabyName));
    }

    @Test
    public void feedingShowsInListAndBar() throws Exception {
        addBaby("Lina", "F", System.currentTimeMillis() - 86400000L * 40);
        HomeActivity home = home();
        click(home, R.id.menu1);
        click(home, R.id.addbtn);
        // One tap on add gives exactly one row in the feeding table.
        assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.rvtabledata)).getChildCount());
        assertEquals(home.getString(R.string.rightnow), bar(home, R.id.fb_feeding));
    }

    @Test
    public void alarmFiresAndOpensAlarmShow() throws Exception {
        int id = addBaby("Lina", "F", System.currentTimeMillis() - 86400000L * 40);
        HomeActivity home = home();
        click(home, R.id.menu1);
        click(home, R.id.foodalarm);
        ((Switch) home.findViewById(R.id.alarm_stat)).setChecked(true);
        click(home, R.id.set_alarm);
        AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // Fires the scheduled PendingIntent by hand; idling the looper delivers it, and the
        // resulting activity start is then read from the application.
        alarm.operation.send();
        idleMainLooper();
        Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlarmShow screen = Robolectric.buildActivity(AlarmShow.class, show).setup().get();
        assertEquals("Lina", text(screen, R.id.alarmBabyName));
        // The alarm screen gets the baby id in its Intent and shows that baby's name.
        assertEquals(id, show.getIntExtra("babyID", 0));
    }
}
