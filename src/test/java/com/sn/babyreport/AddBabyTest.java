/*
 * Drives AddBabyActivity under Robolectric through the shared Screens helpers. It covers the
 * first-run form, the edit form opened from Home, validation dialogs, picking and cropping a
 * picture, the storage permission request, delete with confirmation, cancel and back. Each test
 * checks results both on the views and in the stored babies read through dao(). Picture tests
 * answer the app's for-result requests by hand: choose feeds back the chooser's result, and crop
 * runs the cropper and returns what it produced.
 */
package com.sn.babyreport;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sn.babyreport.activity.AddBabyActivity;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.model.BabyEntry;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;

import static com.sn.babyreport.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FdImageDecoderShadow.class)
public class AddBabyTest {

    /**
     * Built in the default time zone, so a birth date stored as BIRTH formats back in the edit
     * form with hour 08 and minute 30.
     */
    private static final long BIRTH = new GregorianCalendar(2025, Calendar.JUNE, 10, 8, 30).getTimeInMillis();

    /** First run: the launcher hands on to the empty form. */
    private static AddBabyActivity addForm() throws Exception {
        // The cast fails the test unless the first launch ends on the add form. Clearing the
        // started activities keeps that launch from being returned when a test later checks what
        // the form starts.
        AddBabyActivity form = (AddBabyActivity) StartApp.start();
        shadowOf(form).clearNextStartedActivities();
        return form;
    }

    /** Lina stored and selected, the form opened from Home's edit icon. */
    private static AddBabyActivity editForm() throws Exception {
        addBaby("Lina", "F", BIRTH);
        click(home(), R.id.editBaby);
        // The cast also makes the test fail unless the edit icon opens the form.
        return (AddBabyActivity) next();
    }

    private static String dialogMessage() {
        // Reads the most recent alert dialog, so it must follow the click that shows one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the work the button posts before the caller asserts.
        idleMainLooper();
    }

    /** Answers the picker (request 200) with a file's Uri, as the system's chooser would. */
    private static void choose(AddBabyActivity form, File file) {
        click(form, R.id.apn);
        // The chooser must be the next for-result start. Its result carries the file's Uri, and
        // that file need not exist.
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(d.PICK_IMAGE_CHOOSER_REQUEST_CODE, chooser.requestCode);
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Runs the crop activity the app started (request 203) and hands its result back to the form. */
    private static void crop(AddBabyActivity form) {
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(d.CROP_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode);
        // Only create() runs. The cropper's result code and intent are then read and handed back
        // under the request's own intent, as the system would deliver them.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).create().get();
        shadowOf(form).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** A real PNG file, as a gallery would hold. */
    private static File png(File folder, int width, int height) throws Exception {
        File file = new File(folder, "picked.png");
        // A TYPE_INT_RGB image of the given size is written as a real PNG, so decoding and
        // cropping work on actual image bytes.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void emptyFormListsEveryMissingFieldAndSavesNothing() throws Exception {
        AddBabyActivity form = addForm();
        click(form, R.id.addBaby);
        // All three missing-field messages appear under the error title, one per line, in the
        // order name, date, time.
        assertEquals(form.getString(R.string.namerequired) + "\n" + form.getString(R.string.daterequired) + "\n"
                + form.getString(R.string.timerequired), dialogMessage());
        assertEquals(form.getString(R.string.errortitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Nothing is stored, and the form stays open for correction.
        assertEquals(0, dao().getBabyCount());
        assertFalse(form.isFinishing());
    }

    @Test
    public void missingTimeAloneIsTheOnlyError() throws Exception {
        AddBabyActivity form = addForm();
        type(form, R.id.nameBaby, "Lina");
        type(form, R.id.dateNaiss, "01-02-2026");
        click(form, R.id.addBaby);
        // With name and date typed, only the time message is left; trim allows whitespace around
        // it.
        assertEquals(form.getString(R.string.timerequired), dialogMessage().trim());
        assertEquals(0, dao().getBabyCount());
    }

    @Test
    public void pickedAndCroppedPictureIsSavedWithTheBaby() throws Exception {
        AddBabyActivity form = addForm();
        choose(form, png(form.getFilesDir(), 40, 20));
        crop(form);
        type(form, R.id.nameBaby, "Omar");
        ((RadioGroup) form.findViewById(R.id.genderGroup)).check(R.id.boy);
        click(form, R.id.dateNaiss);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so the Calendar constant is passed. Confirming
        // writes the date into the field.
        date.updateDate(2026, Calendar.JANUARY, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(form, R.id.timeNaiss);
        // The time dialog is answered with 7 and 5, the hour and minute expected in birthDate
        // below.
        Screens.pick(7, 5);
        click(form, R.id.addBaby);
        BabyEntry baby = dao().getSelectedBaby();
        // Checking the boy radio button stores gender "M".
        assertEquals("M", baby.gender);
        assertEquals(new GregorianCalendar(2026, Calendar.JANUARY, 15, 7, 5).getTimeInMillis(), (long) baby.birthDate);
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(baby.picture).getPath());
        // The 40 by 20 PNG comes back as 20 by 20. Its file lies under the app's cropped folder,
        // and the path is stored as a file Uri string.
        assertEquals(20, saved.getWidth());
        assertEquals(20, saved.getHeight());
        assertTrue(baby.picture.startsWith(Uri.fromFile(new File(form.getFilesDir(), "cropped")).toString()));
    }

    @Test
    public void failedCropIsReportedAndNoPictureKept() throws Exception {
        AddBabyActivity form = addForm();
        // This file is never written, so the crop fails and a toast starting with "Cropping
        // failed: " is shown.
        choose(form, new File(form.getFilesDir(), "deleted.png"));
        crop(form);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: "));
        type(form, R.id.nameBaby, "Omar");
        type(form, R.id.dateNaiss, "01-02-2026");
        type(form, R.id.timeNaiss, "08:30");
        click(form, R.id.addBaby);
        // The baby is still saved, and picture holds the text "null" rather than a null reference.
        assertEquals("null", dao().getSelectedBaby().picture);
    }

    @Test
    public void pictureNeedingStoragePermissionIsDroppedWhenDenied() throws Exception {
        AddBabyActivity form = addForm();
        // A path outside the app's own files makes the form request READ_EXTERNAL_STORAGE. The
        // next for-result entry carries request code 0.
        choose(form, new File("/sdcard/DCIM/photo.png"));
        assertEquals(0, shadowOf(form).getNextStartedActivityForResult().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(form).getLastRequestedPermission().requestedPermissions);
        form.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial the form shows the cancelling toast and starts no crop.
        assertEquals("Cancelling, required permissions are not granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivityForResult());
    }

    @Test
    public void editFormIsFilledAndSavesChangesToTheSameBaby() throws Exception {
        AddBabyActivity form = editForm();
        assertEquals("Lina", text(form, R.id.nameBaby));
        assertEquals("10-06-2025", text(form, R.id.dateNaiss));
        assertEquals("08:30", text(form, R.id.timeNaiss));
        assertEquals(R.id.girl, ((RadioGroup) form.findViewById(R.id.genderGroup)).getCheckedRadioButtonId());
        assertEquals(View.GONE, form.findViewById(R.id.addBaby).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.delete).getVisibility());
        type(form, R.id.nameBaby, "Lina Maria");
        ((RadioGroup) form.findViewById(R.id.genderGroup)).check(R.id.boy);
        // In edit mode the add button is hidden and delete is shown. Saving updates the same baby:
        // the count stays 1, name and gender change, the birth date stays BIRTH, and Home shows
        // the new name.
        click(form, R.id.edit);
        HomeActivity home = (HomeActivity) next();
        assertEquals("Lina Maria", text(home, R.id.selectedBabyName));
        assertEquals(1, dao().getBabyCount());
        assertEquals("M", dao().getSelectedBaby().gender);
        assertEquals(BIRTH, (long) dao().getSelectedBaby().birthDate);
    }

    @Test
    public void editWithEmptyNameShowsErrorAndKeepsTheBaby() throws Exception {
        AddBabyActivity form = editForm();
        type(form, R.id.nameBaby, "");
        click(form, R.id.edit);
        // An empty name gives only the name error, and the stored name stays as it was.
        assertEquals(form.getString(R.string.namerequired), dialogMessage());
        assertEquals("Lina", dao().getSelectedBaby().name);
    }

    @Test
    public void tappingNameShowsKeyboardAndTouchingElsewhereHidesIt() throws Exception {
        AddBabyActivity form = editForm();
        EditText name = form.findViewById(R.id.nameBaby);
        // The name field starts as TYPE_NULL, so the keyboard stays hidden until the field is
        // tapped. The tap switches it to TYPE_CLASS_TEXT and shows the keyboard.
        assertEquals(InputType.TYPE_NULL, name.getInputType());
        name.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType());
        InputMethodManager keyboard = form.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Touching another view hides the keyboard when the form has a focused view.
        shadowOf(form).setCurrentFocus(form.getWindow().getDecorView().findFocus());
        long now = SystemClock.uptimeMillis();
        form.findViewById(R.id.boy).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        name.performClick();
        // The second touch repeats the check with no focused view, and the keyboard must still end
        // up hidden.
        shadowOf(form).setCurrentFocus(null);
        form.findViewById(R.id.girl).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void cancelLeavesTheBabyUnchanged() throws Exception {
        AddBabyActivity form = editForm();
        type(form, R.id.nameBaby, "Other");
        click(form, R.id.cancel);
        // Cancel finishes the form without saving the typed name, and Home shows the stored one.
        assertTrue(form.isFinishing());
        assertEquals("Lina", text(next(), R.id.selectedBabyName));
        assertEquals("Lina", dao().getSelectedBaby().name);
    }

    @Test
    public void deleteAfterConfirmSelectsTheLatestRemainingBaby() throws Exception {
        int omar = addBaby("Omar", "M", BIRTH);
        addBaby("Sami", "M", BIRTH);
        addBaby("Lina", "F", BIRTH);
        dao().selectBaby(omar);
        click(home(), R.id.editBaby);
        AddBabyActivity form = (AddBabyActivity) next();
        click(form, R.id.delete);
        // The negative button keeps all three babies; only the positive one deletes.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, dao().getBabyCount());
        click(form, R.id.delete);
        assertEquals(form.getString(R.string.deletemsg), dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, dao().getBabyCount());
        // With Omar deleted, the selection moves to Lina, the baby added last, not to Sami.
        assertEquals("Lina", text(next(), R.id.selectedBabyName));
    }

    @Test
    public void deletingAnotherBabyKeepsTheSelectedOne() throws Exception {
        int omar = addBaby("Omar", "M", BIRTH);
        int sami = addBaby("Sami", "M", BIRTH);
        addBaby("Lina", "F", BIRTH);
        dao().selectBaby(omar);
        // Deleting an unselected baby through the dao leaves the selection alone. Home's rvBaby
        // then holds one child view.
        dao().deleteBaby(sami);
        HomeActivity home = home();
        assertEquals("Omar", text(home, R.id.selectedBabyName));
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.rvBaby)).getChildCount());
    }

    @Test
    public void deletingTheOnlyBabyReturnsToTheAddForm() throws Exception {
        AddBabyActivity form = editForm();
        click(form, R.id.delete);
        press(DialogInterface.BUTTON_POSITIVE);
        // With no baby left, the next screen is the add form again.
        assertTrue(next() instanceof AddBabyActivity);
        assertEquals(0, dao().getBabyCount());
    }

    @Test
    public void backOnFirstRunClosesTheForm() throws Exception {
        AddBabyActivity form = addForm();
        back(form);
        // With no baby stored, back finishes the form and starts nothing.
        assertTrue(form.isFinishing());
        assertNull(next());
    }

    @Test
    public void backWithABabyStoredReturnsHome() throws Exception {
        addBaby("Lina", "F", BIRTH);
        click(home(), R.id.addnewbaby);
        AddBabyActivity form = (AddBabyActivity) next();
        back(form);
        assertTrue(form.isFinishing());
        // With a baby stored, back returns to Home showing that baby.
        assertEquals("Lina", text(next(), R.id.selectedBabyName));
    }
}
