/*
 * Provides a form to add a new medicine record, or edit an existing one, for the selected baby,
 * with fields for name, dose, note and a date and time. When the view is ready, a(View, Bundle)
 * loads the baby and, when an idMed value above 0 is passed in, the stored medicine, fills the
 * header and the form, and prepares a date dialog that opens a time dialog next; both write the
 * shared timestamp field. Saving checks the required fields, then inserts or updates through
 * BabyReportDao according to medicineId, and on success asks HomeActivity to show
 * MedicineFragment. Touching any view other than an EditText hides the soft keyboard.
 */
package com.sn.babyreport.medicine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.s;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.a.f;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.model.MedicineEntry;
import com.sn.babyreport.tools.BabyReportDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.a.a.b_2;
import org.a.a.g;
import org.a.a.q;

public class AddMedicineFragment extends i implements View.OnClickListener {

    private TextView titleText, timeText;
    TextView noteTextWrap;
    private RoundedImageView babyPicture;
    private EditText doseEdit, medicineEdit, noteEdit;
    Context context;
    FixedBarFragment barFragment;
    private TextView nameText, ageText;
    ImageButton saveButton;
    /**
     * Loaded only in edit mode; in add mode it stays null and is not read.
     */
    MedicineEntry medicine;
    private BabyEntry baby;
    private BabyReportDao dataStore;
    DatePickerDialog dateDialog;
    TimePickerDialog timeDialog;
    SimpleDateFormat dateFormat;
    /**
     * Time of the record in epoch milliseconds. It is set during setup, changed by the date and
     * then the time dialog, and saved by onClick.
     */
    Long timestamp;
    com.google.android.gms.a.i analytics;

    /**
     * Set once during setup and read again in onClick to choose between insert and update.
     */
    int medicineId;

    public AddMedicineFragment() {
    }

    /**
     * Returns early when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    public static void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = context.getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * The three listeners set here match the three ids that onClick switches on.
     */
    private void bindViews(View rootView) {
        babyPicture = (RoundedImageView) rootView.findViewById(R.id.babypicture);
        nameText = (TextView) rootView.findViewById(R.id.selectedBabyName);
        ageText = (TextView) rootView.findViewById(R.id.selectedBabyAge);
        titleText = (TextView) rootView.findViewById(R.id.activityTitle);
        timeText = (TextView) rootView.findViewById(R.id.timeText);
        medicineEdit = (EditText) rootView.findViewById(R.id.medicineText);
        doseEdit = (EditText) rootView.findViewById(R.id.doseText);
        noteEdit = (EditText) rootView.findViewById(R.id.noteText);
        noteTextWrap = (TextView) rootView.findViewById(R.id.noteTextwarp);
        saveButton = (ImageButton) rootView.findViewById(R.id.saveMedicine);

        noteTextWrap.setOnClickListener(this);
        timeText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_add_medicine, container, false);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        dataStore = new BabyReportDao(context);
        baby = dataStore.getSelectedBaby();
        analytics = ((AnalyticsApplication) ((HomeActivity) context).getApplication()).getTracker();

        bindViews(view);
        // Touch handlers are attached from the form's root so taps anywhere outside an EditText
        // close the keyboard.
        attachTouchHandlers(view.findViewById(R.id.add_medicine_frg));

        // Pan mode moves the window to keep the focused field visible instead of resizing the
        // layout.
        l().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // An id of 0 means "add" and a positive id loads that record. The rest of the method
        // branches on medicineId == 0.
        medicineId = i().getInt("idMed", 0);
        if (medicineId > 0) {
            medicine = dataStore.getMedicine(medicineId);
        }

        if (!baby.picture.equals("null")) {
            babyPicture.setImageURI(Uri.parse(baby.picture));
        } else {
            int rid = m().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
            babyPicture.setImageResource(rid);
        }

        nameText.setText(baby.name);

        b_2 bday = new b_2(baby.birthDate);
        b_2 today = new b_2(Calendar.getInstance().getTimeInMillis());

        int months = q.a(bday, today).c();
        int days = g.a(bday.a(months), today).c();

        String ageMessage;

        // Same age rules as elsewhere: 0 and 0 gives newBaby, a negative part gives nextBaby, and
        // otherwise the counts are joined with singular strings only for a count of exactly 1.
        if (months == 0 && days == 0) {
            ageMessage = m().getString(R.string.newBaby);
        } else if (months < 0 || days < 0) {
            ageMessage = m().getString(R.string.nextBaby);

        } else {
            String daysString, monthsString;

            if (days == 1) daysString = m().getString(R.string.day);
            else daysString = m().getString(R.string.days);

            if (months == 1) monthsString = m().getString(R.string.month);
            else monthsString = m().getString(R.string.months);

            if (months == 0 && days > 0)
                ageMessage = days + " " + daysString;
            else if (months > 0 && days == 0)
                ageMessage = months + " " + monthsString;
            else
                ageMessage = months + " " + monthsString + " " + days + " " + daysString;
        }

        ageText.setText(ageMessage);

        // Begin the transaction
        s ft = ((HomeActivity) context).f().a();
        barFragment = new FixedBarFragment();

        Bundle b = new Bundle();
        b.putInt("babyID", baby.babyId);
        // The bar fragment receives the baby id under the key babyID before the transaction gets
        // it.
        barFragment.g(b);

        ft.b(R.id.fixedbarspace, barFragment, null);
        // Complete the changes added above
        ft.b();

        Calendar curCal = Calendar.getInstance();

        dateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault());

        int theme = R.style.datepickerBoy;

        // The dialog theme depends on the gender field: "M" keeps datepickerBoy, and any
        // other value uses datepicker.
        if (baby.gender.equals("M")) {
        } else {
            theme = R.style.datepicker;
        }

        // Both dialogs start at the current date and time; edit mode moves them to the stored time
        // further down.
        dateDialog = new DatePickerDialog(context, theme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar keeps the current hour, minute and seconds, and only the date
                // is replaced; the time dialog then overwrites hour and minute, but the seconds
                // and milliseconds stay as they were when the date was picked.
                Calendar theCal = Calendar.getInstance();
                theCal.set(year, monthOfYear, dayOfMonth);
                timestamp = theCal.getTimeInMillis();
                // The date choice always leads into the time dialog, so the time dialog is only
                // reached after a date has been set.
                timeDialog.show();
            }
        }, curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH), curCal.get(Calendar.DAY_OF_MONTH));

        // The final true shows the picker in 24-hour form, matching the HH:mm pattern of
        // dateFormat.
        timeDialog = new TimePickerDialog(context, theme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar theCal = Calendar.getInstance();
                theCal.setTimeInMillis(timestamp);
                theCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                theCal.set(Calendar.MINUTE, minute);
                timestamp = theCal.getTimeInMillis();
                // The label shows a two-digit day, a short month name, a four-digit year and the
                // 24-hour time.
                timeText.setText(dateFormat.format(theCal.getTime()));
            }
        }, curCal.get(Calendar.HOUR_OF_DAY), curCal.get(Calendar.MINUTE), true);

        if (medicineId == 0) {
            titleText.setText(m().getString(R.string.addmedicine));
            timestamp = System.currentTimeMillis();
        } else {
            titleText.setText(m().getString(R.string.editmedicine));
            // Edit mode copies the stored values into the fields and moves both dialogs to the
            // stored time, so reopening them starts there.
            timestamp = medicine.timestamp;
            medicineEdit.setText(medicine.name);
            noteEdit.setText(medicine.note);
            doseEdit.setText(medicine.dose);
            Calendar theCal = Calendar.getInstance();
            theCal.setTimeInMillis(timestamp);
            dateDialog.updateDate(theCal.get(Calendar.YEAR), theCal.get(Calendar.MONTH),
                    theCal.get(Calendar.DAY_OF_MONTH));
            timeDialog.updateTime(theCal.get(Calendar.HOUR_OF_DAY), theCal.get(Calendar.MINUTE));
        }

        // Format accepts the Long directly as milliseconds.
        timeText.setText(dateFormat.format(timestamp));
    }

    /**
     * Walks the view tree depth first. Each view other than an EditText, containers included, gets
     * a touch listener that hides the keyboard; it returns false so the view still handles the
     * touch as usual. Any touch listener already set on those views is replaced.
     */
    public void attachTouchHandlers(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard((HomeActivity) context);
                    return false;
                }
            });
        }

        // If a layout container, iterate over children
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                attachTouchHandlers(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void v() {
        super.v();
        // Passes the label "Add/Edit medicine" and then a newly built object to the tracker each
        // time this runs.
        analytics.a("Add/Edit medicine");
        analytics.a(new f.c().a());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveMedicine:
                // Only one error is reported at a time: a missing name wins over a missing dose,
                // and the dose message starts with a newline even when shown alone. The note is
                // optional.
                String alertMessage = "";
                if (medicineEdit.getText().length() == 0) {
                    alertMessage = m().getString(R.string.medicinerequired);
                }else if (doseEdit.getText().length() == 0) {
                    alertMessage = "\n" + m().getString(R.string.doserequired);
                }

                if (!alertMessage.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(alertMessage)
                            .setTitle(m().getString(R.string.errortitle));
                    builder.setPositiveButton(m().getString(R.string.okbutton),
                            new DialogInterface.OnClickListener() {
                                // The dialog only closes; the form and its contents stay as they
                                // were.
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                }
                            });
                    // Create the AlertDialog object and return it
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    if (medicineId == 0) {
                        long newMedicineId = dataStore.insertMedicine(medicineEdit.getText().toString(),
                                doseEdit.getText().toString(),
                                noteEdit.getText().toString(),
                                timestamp, baby.babyId);
                        // An id of 0 from the insert is treated as failure, and the form stays
                        // open without a message.
                        if (newMedicineId != 0)
                            ((HomeActivity) context).showFragment("MedicineFragment", 16);
                    } else {
                        long updateCount = dataStore.updateMedicine(medicineId,
                                medicineEdit.getText().toString(),
                                doseEdit.getText().toString(),
                                noteEdit.getText().toString(),
                                timestamp);
                        // An update count of 0 is treated as failure, and the form stays open as
                        // above.
                        if (updateCount != 0)
                            ((HomeActivity) context).showFragment("MedicineFragment", 16);
                    }
                }
                break;
            case R.id.noteTextwarp:
                // Focuses the note field and forces the keyboard open, so tapping the wrapper text
                // acts like tapping the field.
                noteEdit.requestFocus();
                InputMethodManager keyboard = (InputMethodManager) ((HomeActivity) context)
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
            case R.id.timeText:
                // Starts the date-then-time sequence; the time dialog is shown from onDateSet.
                dateDialog.show();
                break;
            default:
                break;
        }
    }
}
