/*
 * Robolectric tests for the vaccine screen of HomeActivity. Each test starts from one stored baby,
 * seeds vaccines straight into the DAO, and opens the screen through menu5. It then works the list
 * or the add/edit form and checks both the visible rows and what the DAO holds. The field home is
 * set only by open(), so every helper that reads views needs open() or form() to run first.
 */
package com.sn.babyreport;

import android.view.View;
import android.widget.Switch;

import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.model.VaccineEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static com.sn.babyreport.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The vaccine list, its add/edit form with a reminder, and deleting a vaccine. */
@RunWith(RobolectricTestRunner.class)
public class VaccineTest {

    /**
     * Id returned by addBaby; every DAO query and insert in these tests is scoped to it.
     */
    private int baby;
    private HomeActivity home;

    @Before
    public void babyStored() {
        // Birth time 40 days back: 86400000 ms per day times 40.
        baby = addBaby("Lina", "F", System.currentTimeMillis() - 86400000L * 40);
    }

    @Test
    public void seeVaccinesUpcomingFirstEachRowItsOwn() throws Exception {
        store("BCG", -10);
        store("Polio", 20);
        store("Rota", 10);
        open();
        // Future vaccines come under the upcoming header, later date first (Polio at +20 before
        // Rota at +10), then the past header and past entries.
        assertEquals(asList(upcoming(), "Polio " + date(20), "Rota " + date(10), past(), "BCG " + date(-10)), list());
    }

    @Test
    public void onlyPastVaccinesMakeOneSection() throws Exception {
        store("BCG", -3);
        store("Hep B", -30);
        open();
        // With no future vaccine there is no upcoming header; past entries run most recent first,
        // so -3 comes before -30.
        assertEquals(asList(past(), "BCG " + date(-3), "Hep B " + date(-30)), list());
    }

    @Test
    public void addVaccine() throws Exception {
        form();
        assertEquals(home.getString(R.string.addvaccine), text(home, R.id.activityTitle));
        type(home, R.id.vaccineText, "BCG");
        type(home, R.id.noteText, "left arm");
        choose(-3);
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(at(-3, 9, 0)),
                text(home, R.id.timeText));
        click(home, R.id.saveVaccine);
        assertEquals(asList(past(), "BCG " + date(-3)), list());
        VaccineEntry saved = dao().getVaccines(baby).get(0);
        assertEquals("left arm", saved.note);
        // Compared in whole seconds, so a difference only in milliseconds still passes.
        assertEquals(at(-3, 9, 0) / 1000, saved.timestamp / 1000);
    }

    @Test
    public void editVaccineFromItsRow() throws Exception {
        store("Rota", 10);
        int id = store("BCG", -3);
        open();
        // Row 3 is BCG: upcoming header at 0, Rota at 1, past header at 2.
        click(inRow(home, 3, R.id.llVacItem));
        assertEquals(home.getString(R.string.editvaccine), text(home, R.id.activityTitle));
        assertEquals("BCG", text(home, R.id.vaccineText));
        type(home, R.id.vaccineText, "BCG 2");
        click(home, R.id.saveVaccine);
        assertEquals("BCG 2", dao().getVaccine(id).name);
        assertEquals("BCG 2 " + date(-3), list().get(3));
    }

    @Test
    public void nameRequiredNothingSaved() throws Exception {
        form();
        type(home, R.id.noteText, "left arm");
        click(home, R.id.saveVaccine);
        assertEquals(home.getString(R.string.vaccinerequired),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The rejected save leaves the form open, as the unchanged title shows.
        assertTrue(dao().getVaccines(baby).isEmpty());
        assertEquals(home.getString(R.string.addvaccine), text(home, R.id.activityTitle));
    }

    @Test
    public void alarmZoneOnlyForFutureDate() throws Exception {
        form();
        choose(3);
        assertEquals(View.VISIBLE, home.findViewById(R.id.alarmZone).getVisibility());
        choose(-1);
        // A past date hides the reminder zone again.
        assertEquals(View.GONE, home.findViewById(R.id.alarmZone).getVisibility());
    }

    @Test
    public void reminderSetsAlarmAtDateAndTime() throws Exception {
        form();
        type(home, R.id.vaccineText, "Polio");
        choose(2);
        remind(7, 30);
        assertEquals("Alarm at 07:30", text(home, R.id.alarmLabel));
        click(home, R.id.saveVaccine);
        // The alarm type is the digit 5 followed by the vaccine id, so id 12 gives 512.
        int type = Integer.parseInt("5" + dao().getVaccines(baby).get(0).id);
        assertEquals("7:30", dao().getAlarmTime(baby, type));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // Triggers two days ahead at 07:30, checked to the second.
        assertEquals(at(2, 7, 30) / 1000, alarm.triggerAtTime / 1000);
        assertEquals(type, shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0));
    }

    @Test
    public void reminderOffWhileEditingCancelsAlarm() throws Exception {
        int type = Integer.parseInt("5" + store("Polio", 4));
        open();
        // Row 1 is Polio, the only entry under the upcoming header at row 0.
        click(inRow(home, 1, R.id.llVacItem));
        remind(8, 15);
        click(home, R.id.saveVaccine);
        assertEquals(1, alarms().getScheduledAlarms().size());
        click(inRow(home, 1, R.id.llVacItem));
        // After reopening, the label shows the stored time "8:15", without padding.
        assertEquals("Alarm at 8:15", text(home, R.id.alarmLabel));
        ((Switch) home.findViewById(R.id.alarmSwitch)).setChecked(false);
        click(home, R.id.saveVaccine);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // "--:--" is what the DAO stores once the reminder is off.
        assertEquals("--:--", dao().getAlarmTime(baby, type));
        assertEquals("alarm_off", lastBroadcast().getStringExtra("extra"));
    }

    @Test
    public void deleteVaccineByLongPress() throws Exception {
        store("BCG", -3);
        store("Polio", 5);
        open();
        // Row 1 is Polio: the upcoming header is at 0, and BCG sits under the past header further
        // down.
        View delete = inRow(home, 1, R.id.deleteAct);
        // A plain click only shows a toast; the count check shows nothing was deleted.
        delete.performClick();
        assertEquals(home.getString(R.string.longclick_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dao().getVaccines(baby).size());
        delete.performLongClick();
        assertEquals("BCG", dao().getVaccines(baby).get(0).name);
        assertEquals(1, dao().getVaccines(baby).size());
        assertEquals(asList(past(), "BCG " + date(-3)), list());
    }

    private int store(String name, int days) {
        // Seeds each vaccine at 9:00 with an empty note and returns the new row id as an int.
        return (int) dao().insertVaccine(name, "", at(days, 9, 0), baby);
    }

    private void open() throws Exception {
        home = home();
        click(home, R.id.menu5);
    }

    private void form() throws Exception {
        open();
        click(home, R.id.addvaccine);
    }

    private void choose(int days) {
        click(home, R.id.timeText);
        // Uses 9:00 so the picked date matches what store() writes for the same day.
        pickDate(at(days, 9, 0));
    }

    private void remind(int hour, int minute) {
        ((Switch) home.findViewById(R.id.alarmSwitch)).setChecked(true);
        pick(hour, minute);
    }

    private List<String> list() {
        // Header rows read as the header text, and item rows as the name and the date joined by a
        // space, as the assertions above show.
        return rows(home, R.id.headerText, R.id.nomVac, R.id.dateVac);
    }

    private String upcoming() {
        return home.getString(R.string.upcamingvaccine);
    }

    private String past() {
        return home.getString(R.string.vaccinelist);
    }
}
