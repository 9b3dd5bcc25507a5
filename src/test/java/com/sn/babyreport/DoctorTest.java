/*
 * Drives the doctor-visit screen of HomeActivity under Robolectric. Visits are stored straight
 * through dao(), and the tests then check what the list, the form, the alarm manager and the
 * database show. Each test starts from one baby born 40 days ago, stored in babyStored, whose id
 * the inserts and list queries use. open() must run before any view lookup because it sets the
 * home field, and form() adds the tap on the add button. Going by the expected values, each list
 * row reads as one string: a section header alone, or a doctor name and its date joined by a
 * space.
 */
package com.sn.babyreport;

import android.view.View;
import android.widget.Switch;

import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.model.DoctorVisitEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.sn.babyreport.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The doctor visit list, its add/edit form with weight, height and a reminder, and deleting a visit. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest {

    private int baby;
    private HomeActivity home;

    @Before
    public void babyStored() {
        // 86400000 ms is one day, so the birth lies 40 days back.
        baby = addBaby("Lina", "F", System.currentTimeMillis() - 86400000L * 40);
    }

    @Test
    public void seeVisitsUpcomingFirstEachRowItsOwn() throws Exception {
        store("Dr Ali", -5);
        store("Dr Nour", -40);
        store("Dr Sami", 7);
        open();
        // Expected order: the upcoming header and the future visit first, then the past header
        // with past visits newest first, so -5 days comes before -40 days.
        assertEquals(asList(upcoming(), "Dr Sami " + date(7), past(), "Dr Ali " + date(-5), "Dr Nour " + date(-40)),
                list());
    }

    @Test
    public void onlyUpcomingVisitsMakeOneSection() throws Exception {
        store("Dr Ali", 3);
        store("Dr Nour", 30);
        open();
        // With no past visit the past header is absent, and of the two future visits the later one
        // (30 days) is listed above the nearer one (3 days).
        assertEquals(asList(upcoming(), "Dr Nour " + date(30), "Dr Ali " + date(3)), list());
    }

    @Test
    public void addVisitWeightWithCommaReadsAsDot() throws Exception {
        form();
        assertEquals(home.getString(R.string.addnewvisit), text(home, R.id.activityTitle));
        type(home, R.id.docText, "Dr Ali");
        type(home, R.id.poidsText, "3,5");
        type(home, R.id.tailleText, "52");
        choose(-2);
        click(home, R.id.saveDoc);
        // The chosen date is two days back, so only the past section appears.
        assertEquals(asList(past(), "Dr Ali " + date(-2)), list());
        DoctorVisitEntry saved = dao().getDoctorVisits(baby).get(0);
        assertEquals(3.5f, saved.weight, 0f);
        assertEquals(52f, saved.height, 0f);
    }

    @Test
    public void editVisitKeepsWeight() throws Exception {
        // The weight goes in as the string "3,5"; the edit form must show it back as "3.5" and
        // keep 3.5 after saving.
        int id = (int) dao().insertDoctorVisit("Dr Ali", "3,5", "52", "", at(-2, 9, 0), baby);
        open();
        // Row 0 is the past header, so row 1 is the only visit.
        click(inRow(home, 1, R.id.llActItem));
        assertEquals(home.getString(R.string.editvisit), text(home, R.id.activityTitle));
        assertEquals("3.5", text(home, R.id.poidsText));
        type(home, R.id.docText, "Dr Sami");
        click(home, R.id.saveDoc);
        DoctorVisitEntry saved = dao().getDoctorVisit(id);
        assertEquals("Dr Sami", saved.name);
        assertEquals(3.5f, saved.weight, 0f);
    }

    @Test
    public void doctorRequiredNothingSaved() throws Exception {
        form();
        type(home, R.id.poidsText, "3,5");
        click(home, R.id.saveDoc);
        assertEquals(home.getString(R.string.docrequired),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The missing-doctor dialog must block the save even though a weight was typed.
        assertTrue(dao().getDoctorVisits(baby).isEmpty());
    }

    @Test
    public void alarmZoneOnlyForFutureDate() throws Exception {
        form();
        choose(1);
        // The reminder zone is offered only when the chosen date is in the future; switching to a
        // past date hides it again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.alarmZone).getVisibility());
        choose(-4);
        assertEquals(View.GONE, home.findViewById(R.id.alarmZone).getVisibility());
    }

    @Test
    public void cancellingTheTimeTurnsReminderOff() throws Exception {
        form();
        choose(2);
        alarmSwitch().setChecked(true);
        // Turning the switch on opens a time dialog; cancelling it must undo the switch.
        // idleMainLooper lets the cancel handling run before the checks.
        ShadowDialog.getLatestDialog().cancel();
        idleMainLooper();
        assertFalse(alarmSwitch().isChecked());
        assertEquals("Alarm", text(home, R.id.alarmLabel));
    }

    @Test
    public void reminderSetsAlarmAtDateAndTime() throws Exception {
        form();
        type(home, R.id.docText, "Dr Ali");
        choose(2);
        remind(18, 45);
        assertEquals("Alarm at 18:45", text(home, R.id.alarmLabel));
        click(home, R.id.saveDoc);
        // The alarm type is the digit 6 placed before the visit id, so visit id 3 gives type 63.
        int type = Integer.parseInt("6" + dao().getDoctorVisits(baby).get(0).id);
        assertEquals("18:45", dao().getAlarmTime(baby, type));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // Dividing both times by 1000 compares them to the second and ignores milliseconds.
        assertEquals(at(2, 18, 45) / 1000, alarm.triggerAtTime / 1000);
        // The scheduled PendingIntent carries the same type number as the stored alarm time.
        assertEquals(type, shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0));
    }

    @Test
    public void reminderOffWhileEditingCancelsAlarm() throws Exception {
        // The reminder type is built from the stored visit's id the same way as in
        // reminderSetsAlarmAtDateAndTime.
        int type = Integer.parseInt("6" + store("Dr Ali", 5));
        open();
        click(inRow(home, 1, R.id.llActItem));
        remind(10, 5);
        click(home, R.id.saveDoc);
        // Saving with the reminder on schedules exactly one alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());
        click(inRow(home, 1, R.id.llActItem));
        // Reopening the visit restores the saved time in the label.
        assertEquals("Alarm at 10:05", text(home, R.id.alarmLabel));
        alarmSwitch().setChecked(false);
        click(home, R.id.saveDoc);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Once the reminder is off, the stored time becomes "--:--", no alarm remains, and an
        // "alarm_off" broadcast goes out.
        assertEquals("--:--", dao().getAlarmTime(baby, type));
        assertEquals("alarm_off", lastBroadcast().getStringExtra("extra"));
    }

    @Test
    public void deleteVisitByLongPress() throws Exception {
        store("Dr Ali", -5);
        store("Dr Sami", 7);
        open();
        // Rows are: 0 the upcoming header, 1 Dr Sami, 2 the past header, 3 Dr Ali. This picks Dr
        // Ali's delete button.
        View delete = inRow(home, 3, R.id.deleteAct);
        // A plain tap only shows the long-press hint and deletes nothing.
        delete.performClick();
        assertEquals(home.getString(R.string.longclick_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dao().getDoctorVisits(baby).size());
        delete.performLongClick();
        assertEquals(1, dao().getDoctorVisits(baby).size());
        assertEquals("Dr Sami", dao().getDoctorVisits(baby).get(0).name);
        // With the only past visit gone, the past header disappears as well.
        assertEquals(asList(upcoming(), "Dr Sami " + date(7)), list());
    }

    private int store(String doctor, int days) {
        // Stores a visit with empty weight, height and note at 9:00 on the day the given number of
        // days from today, and returns its row id.
        return (int) dao().insertDoctorVisit(doctor, "", "", "", at(days, 9, 0), baby);
    }

    private void open() throws Exception {
        home = home();
        click(home, R.id.menu3);
    }

    /**
     * Opens the add form from the doctor list.
     */
    private void form() throws Exception {
        open();
        click(home, R.id.adddoc);
    }

    private void choose(int days) {
        click(home, R.id.timeText);
        // The date dialog opens from the time field; the 9:00 part matches the visits stored by
        // store().
        pickDate(at(days, 9, 0));
    }

    private Switch alarmSwitch() {
        return home.findViewById(R.id.alarmSwitch);
    }

    private void remind(int hour, int minute) {
        // Switching on first opens the time dialog that pick then answers.
        alarmSwitch().setChecked(true);
        pick(hour, minute);
    }

    private List<String> list() {
        // Reads header text, doctor name and date from each row.
        return rows(home, R.id.headerText, R.id.nomDoc, R.id.dateDoc);
    }

    private String upcoming() {
        return home.getString(R.string.upcamingdoctor);
    }

    private String past() {
        return home.getString(R.string.doctorlist);
    }
}
