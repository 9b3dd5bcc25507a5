/*
 * Drives the medicine screen of HomeActivity: the list grouped by day, the add and edit form with
 * date and time pickers, the required-field dialogs, and deletion. Medicines are stored through
 * dao() for one baby born 40 days ago. The home field is set by open(), which every test calls
 * before any view lookup. Going by the expected values, each list row reads as a day header or
 * "name (dose) HH:mm", with days newest first and, within a day, later times first.
 */
package com.sn.babyreport;

import android.view.View;

import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.model.MedicineEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static com.sn.babyreport.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The medicine list by day, its add/edit form, and deleting a medicine. */
@RunWith(RobolectricTestRunner.class)
public class MedicineTest {

    private int baby;
    private HomeActivity home;

    @Before
    public void babyStored() {
        baby = addBaby("Lina", "F", System.currentTimeMillis() - 86400000L * 40);
    }

    @Test
    public void seeMedicinesOneSectionPerDay() throws Exception {
        storeThree();
        open();
        // Today's section lists 10:00 before 08:00, and yesterday's medicine follows under its own
        // date header.
        assertEquals(asList(date(0), "Para (5 ml) 10:00", "Vit D (1 drop) 08:00", date(-1), "Amox (2 ml) 20:00"),
                list());
    }

    @Test
    public void addMedicineWithDateAndTime() throws Exception {
        open();
        click(home, R.id.addmedicine);
        assertEquals(home.getString(R.string.addmedicine), text(home, R.id.activityTitle));
        type(home, R.id.medicineText, "Ibu");
        type(home, R.id.doseText, "2 ml");
        type(home, R.id.noteText, "fever");
        click(home, R.id.timeText);
        pickDate(at(-1, 0, 0));
        // The date dialog comes first, then the time dialog; the field must show both in the dd
        // MMM yyyy, HH:mm form.
        pick(6, 45);
        assertEquals(new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(at(-1, 6, 45)),
                text(home, R.id.timeText));
        click(home, R.id.saveMedicine);
        assertEquals(asList(date(-1), "Ibu (2 ml) 06:45"), list());
        MedicineEntry saved = dao().getMedicines(baby).get(0);
        assertEquals("fever", saved.note);
        // Dividing by 60000 compares the times to the minute, since only hour and minute were
        // picked.
        assertEquals(at(-1, 6, 45) / 60000, saved.timestamp / 60000);
    }

    @Test
    public void editOpensTheTappedMedicine() throws Exception {
        int id = storeThree();
        open();
        // Rows are: 0 today's header, 1 Para, 2 Vit D, 3 yesterday's header, 4 Amox.
        click(inRow(home, 4, R.id.llMedItem));
        assertEquals(home.getString(R.string.editmedicine), text(home, R.id.activityTitle));
        assertEquals("Amox", text(home, R.id.medicineText));
        assertEquals("2 ml", text(home, R.id.doseText));
        type(home, R.id.doseText, "3 ml");
        click(home, R.id.saveMedicine);
        assertEquals("3 ml", dao().getMedicine(id).dose);
        // The edited row keeps its place at index 4 with the new dose.
        assertEquals("Amox (3 ml) 20:00", list().get(4));
    }

    @Test
    public void nameThenDoseRequiredNothingSaved() throws Exception {
        open();
        click(home, R.id.addmedicine);
        click(home, R.id.saveMedicine);
        // An empty name is reported first; only once a name is typed does the dose dialog appear.
        assertEquals(home.getString(R.string.medicinerequired), errorShown());
        type(home, R.id.medicineText, "Ibu");
        click(home, R.id.saveMedicine);
        // The dose message is compared after trimming surrounding whitespace.
        assertEquals(home.getString(R.string.doserequired), errorShown().trim());
        assertTrue(dao().getMedicines(baby).isEmpty());
    }

    @Test
    public void deleteMedicineByLongPress() throws Exception {
        storeThree();
        open();
        View delete = inRow(home, 4, R.id.deleteAct);
        // A plain tap only shows the long-press hint; the count stays at 3.
        delete.performClick();
        assertEquals(home.getString(R.string.longclick_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(3, dao().getMedicines(baby).size());
        delete.performLongClick();
        assertEquals(2, dao().getMedicines(baby).size());
        // Deleting yesterday's only medicine removes its day header too.
        assertEquals(asList(date(0), "Para (5 ml) 10:00", "Vit D (1 drop) 08:00"), list());
    }

    /** Two medicines today and one yesterday; returns yesterday's id. */
    private int storeThree() {
        dao().insertMedicine("Para", "5 ml", "", at(0, 10, 0), baby);
        dao().insertMedicine("Vit D", "1 drop", "", at(0, 8, 0), baby);
        // Only this last insert's id is returned; it is the row shown at index 4.
        return (int) dao().insertMedicine("Amox", "2 ml", "", at(-1, 20, 0), baby);
    }

    private void open() throws Exception {
        home = home();
        click(home, R.id.menu4);
    }

    private List<String> list() {
        // Reads the name and time views of each row; judging by the expected headers, day headers
        // come from the date view.
        return rows(home, R.id.nomMed, R.id.dateMed);
    }

    private static String errorShown() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
