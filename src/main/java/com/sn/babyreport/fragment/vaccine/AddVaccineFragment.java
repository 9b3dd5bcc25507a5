/*
 * Lets the user add a vaccine record for the selected baby or edit an existing one, and set or
 * cancel a reminder alarm for it. The setup method that receives the view loads the baby from
 * BabyReportDao, and also the vaccine when the idVac argument is nonzero. It then fills the header
 * and builds the date and time pickers, whose callbacks write the shared fields timeMillis,
 * alarmHour and alarmMinute. The save click reads those fields, stores the vaccine and its alarm
 * row, and registers or cancels an AlarmManager broadcast to Alarm_Receiver before showing
 * VaccineFragment.
 */
package com.sn.babyreport.fragment.vaccine;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.model.VaccineEntry;
import com.sn.babyreport.tools.Alarm_Receiver;
import com.sn.babyreport.tools.BabyReportDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.a.a.g;
import org.a.a.q;

public class AddVaccineFragment extends i implements View.OnClickListener {

    Context context;
    private BabyReportDao dbHelper;
    private BabyEntry baby;
    private TextView babyNameText;
    private TextView babyAgeText;

    private RoundedImageView babyPicture;
    private TextView titleText;
    private TextView timeText;
    private EditText vaccineText;
    private EditText noteText;
    private Switch alarmSwitch;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    /**
     * 0 means add mode; a positive value is the id of the vaccine being edited, taken from the
     * idVac argument.
     */
    int vaccineId;
    /**
     * Alarm hour and minute, loaded from the stored alarm when editing or set by the time picker;
     * both start at 0 until one of those sets them.
     */
    int alarmHour, alarmMinute;
    TextView noteTextWarp, alarmLabel;
    VaccineEntry vaccine;
    LinearLayout alarmZone;
    FixedBarFragment babyInfoFragment;
    ImageButton saveButton;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    SimpleDateFormat dateFormat;
    /**
     * Chosen vaccine day in epoch millis. New entries and date-picker choices put it at 09:00:00;
     * in edit mode it starts as the stored timestamp. On save, the alarm hour and minute are laid
     * over its date.
     */
    Long timeMillis;
    com.google.android.gms.a.i analytics;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_vaccine, container, false);
    }

    /**
     * With no focused view there is no window token to pass, so nothing is hidden.
     */
    public static void hideKeyboard(Activity activity) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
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

    /**
     * Builds the whole screen, in an order that matters: bindViews must run before any widget is
     * used, and the date picker must exist before the edit branch calls updateDate on it.
     */
    @Override
    public void a(final View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        AnalyticsApplication application = (AnalyticsApplication) ((HomeActivity) context).getApplication();
        analytics = application.getTracker();

        dbHelper = new BabyReportDao(context);
        // The baby must be non-null, because its picture, name, birthDate, gender and babyId are
        // all read below.
        baby = dbHelper.getSelectedBaby();
        bindViews(view);
        setupTouchListeners(view.findViewById(R.id.add_vaccine_frg));
        // SOFT_INPUT_ADJUST_PAN makes the keyboard pan the window rather than resize the layout.
        l().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // A missing idVac defaults to 0, which is add mode; only a positive id loads a vaccine,
        // and the edit branch below depends on that.
        vaccineId = i().getInt("idVac", 0);
        if (vaccineId > 0)
            vaccine = dbHelper.getVaccine(vaccineId);

        // The literal string "null" in picture marks a baby without a picture, so the bundled
        // defaultpic drawable is used instead.
        if (!baby.picture.equals("null"))
            babyPicture.setImageURI(Uri.parse(baby.picture));
        else {
            int resID = m().getIdentifier("defaultpic", "drawable",
                    ((HomeActivity) context).getPackageName());
            babyPicture.setImageResource(resID);
        }

        babyNameText.setText(baby.name);

        Calendar calendar = Calendar.getInstance();

        int months = q.a(new org.a.a.b_2(baby.birthDate), new org.a.a.b_2(calendar.getTimeInMillis())).c();
        int days = g.a(new org.a.a.b_2(baby.birthDate).a(months), new org.a.a.b_2(calendar.getTimeInMillis())).c();
        String ageString;
        // Both parts zero gives the newBaby string, and a negative value in either part gives
        // nextBaby; otherwise the age is built from the singular or plural strings.
        if (months == 0 && days == 0)
            ageString = m().getString(R.string.newBaby);
        else if (months < 0 || days < 0)
            ageString = m().getString(R.string.nextBaby);
        else {
            String dayString;
            String monthString;

            if (days == 1)
                dayString = m().getString(R.string.day);
            else
                dayString = m().getString(R.string.days);

            if (months == 1)
                monthString = m().getString(R.string.month);
            else
                monthString = m().getString(R.string.months);

            // Zero parts are left out: 0 months and 5 days gives "5 " plus the days string, 3
            // months and 0 days gives "3 " plus the months string, and 1 month 1 day joins both
            // using the singular strings.
            if (months == 0 && days > 0)
                ageString = days + " " + dayString;
            else if (months > 0 && days == 0)
                ageString = months + " " + monthString;
            else
                ageString = months + " " + monthString + " " + days + " " + dayString;
        }

        babyAgeText.setText(ageString);


        // A FixedBarFragment carrying the babyID argument is handed to a transaction for the
        // fixedbarspace container.
        s fragmentTransaction = ((HomeActivity) context).f().a();
        babyInfoFragment = new FixedBarFragment();
        Bundle args = new Bundle();
        args.putInt("babyID", baby.babyId);
        babyInfoFragment.g(args);
        fragmentTransaction.b(R.id.fixedbarspace, babyInfoFragment, null);
        fragmentTransaction.b();

        Calendar now = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        int datePickerDialogTheme;
        // Gender "M" picks the datepickerBoy style and any other value picks datepicker; the time
        // picker reuses the same choice.
        if (baby.gender.equals("M"))
            datePickerDialogTheme = R.style.datepickerBoy;
        else
            datePickerDialogTheme = R.style.datepicker;

        // Picking a date fixes the time at 09:00:00 local. The alarm zone is shown only if that
        // moment is still in the future, so picking today after 9 a.m. hides it. The picker opens
        // on today, and the edit branch moves it to the stored day.
        datePickerDialog = new android.app.DatePickerDialog(context, datePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(year, monthOfYear, dayOfMonth, 9, 0, 0);
                timeText.setText(dateFormat.format(cal.getTime()));
                timeMillis = cal.getTimeInMillis();
                if (timeMillis > System.currentTimeMillis())
                    alarmZone.setVisibility(View.VISIBLE);
                else
                    alarmZone.setVisibility(View.GONE);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        // Add mode defaults to today at 09:00:00; unlike edit mode, the alarm zone visibility is
        // not changed here.
        if (vaccineId == 0) {
            titleText.setText(m().getString(R.string.addvaccine));

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.set(Calendar.HOUR_OF_DAY, 9);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            timeMillis = cal.getTimeInMillis();
        } else {
            titleText.setText(m().getString(R.string.editvaccine));
            timeMillis = vaccine.timestamp;
            vaccineText.setText(vaccine.name);
            noteText.setText(vaccine.note);
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(timeMillis);
            // Opens the picker on the stored day instead of today.
            datePickerDialog.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

            // The alarm controls are shown only when the stored time is still ahead.
            if (timeMillis > System.currentTimeMillis())
                alarmZone.setVisibility(View.VISIBLE);
            else
                alarmZone.setVisibility(View.GONE);

            // The alarm key is the digit 5 followed by the vaccine id (512 for vaccine 12), as on save.
            String alarmStatus = dbHelper.getAlarmTime(vaccine.babyId, Integer.parseInt("5" + vaccine.id));

            // The literal "--:--" means no alarm is stored. Any other value must be "H:mm", the
            // hour not padded (e.g. "7:05"), because both halves go through Integer.parseInt and a
            // different shape throws.
            if (!alarmStatus.equals("--:--")) {
                // setChecked runs before the change listener is attached below, so restoring a
                // stored alarm does not pop up the time picker.
                alarmSwitch.setChecked(true);
                alarmLabel.setText("Alarm at " + alarmStatus);
                alarmHour = Integer.parseInt(alarmStatus.split(":")[0]);
                alarmMinute = Integer.parseInt(alarmStatus.split(":")[1]);
            } else {
                alarmSwitch.setChecked(false);
                alarmLabel.setText("Alarm");
            }
        }
        // Runs in both modes and shows only the date part of timeMillis, in "dd MMM yyyy" form.
        timeText.setText(dateFormat.format(timeMillis));
        // The listener refers to timePickerDialog, which is created just below; that works because
        // the listener fires only on later user toggles. Switching on asks for a time, while
        // switching off only resets the label, and the stored alarm is cleared on save.
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    timePickerDialog.show();
                else
                    alarmLabel.setText("Alarm");
            }
        });

        // A 24-hour picker that opens at the current time, using the same style as the date
        // picker.
        timePickerDialog = new TimePickerDialog(context, datePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                alarmHour = hour;
                alarmMinute = minute;

                String hourSt, minSt;
                // Single-digit values are zero-padded, so 7:05 shows as 07:05. When editing, the
                // stored time comes back with the hour not padded ("7:05").
                minSt = (minute < 10) ? "0" : "";
                hourSt = (hour < 10) ? "0" : "";
                alarmLabel.setText("Alarm at " + hourSt + hour + ":" + minSt + minute);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        // Cancelling the picker unchecks the switch, so the switch stays on only after a time has
        // been picked now or loaded from storage.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alarmLabel.setText("Alarm");
                alarmSwitch.setChecked(false);
            }
        });
    }

    /**
     * Walks the view tree recursively from the given root. Every view except an EditText gets a
     * touch listener that hides the keyboard, so a tap in an EditText can still bring it up.
     * Returning false leaves the touch to be handled as usual, so clicks still reach their views.
     */
    public void setupTouchListeners(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard((HomeActivity) context);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupTouchListeners(innerView);
            }
        }
    }

    /**
     * The casts throw if a layout id belongs to a different widget type. AlarmManager is fetched
     * here through context, so context must already be set.
     */
    private void bindViews(View v) {
        babyPicture = (RoundedImageView) v.findViewById(R.id.babypicture);
        babyNameText = (TextView) v.findViewById(R.id.selectedBabyName);
        babyAgeText = (TextView) v.findViewById(R.id.selectedBabyAge);
        titleText = (TextView) v.findViewById(R.id.activityTitle);
        timeText = (TextView) v.findViewById(R.id.timeText);
        vaccineText = (EditText) v.findViewById(R.id.vaccineText);
        noteText = (EditText) v.findViewById(R.id.noteText);
        noteTextWarp = (TextView) v.findViewById(R.id.noteTextwarp);
        saveButton = (ImageButton) v.findViewById(R.id.saveVaccine);
        alarmZone = (LinearLayout) v.findViewById(R.id.alarmZone);
        alarmSwitch = (Switch) v.findViewById(R.id.alarmSwitch);
        alarmLabel = (TextView) v.findViewById(R.id.alarmLabel);

        alarmManager = (AlarmManager)((HomeActivity) context).getSystemService(Context.ALARM_SERVICE);

        noteTextWarp.setOnClickListener(this);
        timeText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noteTextwarp:
            {
                // Tapping the note label focuses the note field and forces the keyboard open.
                noteText.requestFocus();
                InputMethodManager imm = (InputMethodManager) ((HomeActivity) context).getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;
            }
            case R.id.timeText:
            {
                datePickerDialog.show();

                break;
            }
            case R.id.saveVaccine:
            {
                // message stays empty unless the vaccine name is blank; only the name is required,
                // and the note may be empty.
                String message = "";
                Intent myIntent = new Intent((HomeActivity) context, Alarm_Receiver.class);
                if (vaccineText.getText().length() == 0)
                    message = m().getString(R.string.vaccinerequired);
                if (!message.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder((HomeActivity) context);
                    builder.setMessage(message)
                            .setTitle(m().getString(R.string.errortitle));
                    // OK only closes the dialog, and nothing is saved.
                    builder.setPositiveButton(m().getString(R.string.okbutton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    if (vaccineId == 0) {
                        // A result of 0 skips alarm handling and navigation, leaving the user on
                        // this screen.
                        long newVaccineID = dbHelper.insertVaccine(vaccineText.getText().toString(), noteText.getText().toString(), timeMillis, baby.babyId);
                        if (newVaccineID != 0) {
                            // The alarm moment is the vaccine's date at alarmHour:alarmMinute:00;
                            // for example, hour 7 and minute 5 give 07:05:00 on the chosen day.
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(timeMillis);

                            cal.set(Calendar.HOUR_OF_DAY, alarmHour);
                            cal.set(Calendar.MINUTE, alarmMinute);
                            cal.set(Calendar.SECOND, 0);

                            if (alarmSwitch.isChecked()) {
                                int alarmID = Integer.parseInt("5" + newVaccineID);

                                dbHelper.setAlarm(true, baby.babyId, alarmID, cal.getTimeInMillis());

                                myIntent.putExtra("extra", "alarm_on");
                                myIntent.putExtra("type", alarmID);
                                myIntent.putExtra("babyID", baby.babyId);

                                // The baby id is written in front of the alarm key, so baby 3 with
                                // key 512 gives request code 3512. The same pair always gives the
                                // same code, so FLAG_UPDATE_CURRENT reuses one PendingIntent per
                                // vaccine alarm.
                                int requestID = Integer.parseInt(baby.babyId + "" + alarmID);
                                pendingIntent = PendingIntent.getBroadcast((HomeActivity) context, requestID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                // RTC_WAKEUP fires at wall-clock time and wakes the device if it
                                // is asleep.
                                alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
                            } else
                                dbHelper.setAlarm(false, baby.babyId, Integer.parseInt("5" + newVaccineID), 0);

                            ((HomeActivity) context).showFragment("VaccineFragment", 14);
                        }
                    } else {
                        // A zero update count leaves the alarm untouched and keeps this screen
                        // open.
                        long updateCount = dbHelper.updateVaccine(vaccineId, vaccineText.getText().toString(), noteText.getText().toString(), timeMillis);
                        if (updateCount != 0) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(timeMillis);

                            cal.set(Calendar.HOUR_OF_DAY, alarmHour);
                            cal.set(Calendar.MINUTE, alarmMinute);
                            cal.set(Calendar.SECOND, 0);

                            // Edit mode builds the alarm key from the existing id, so it matches
                            // the key used when the record was created.
                            int alarmID = Integer.parseInt("5" + vaccineId);
                            if (alarmSwitch.isChecked()) {
                                dbHelper.setAlarm(true, baby.babyId, alarmID, cal.getTimeInMillis());

                                myIntent.putExtra("extra", "alarm_on");
                                myIntent.putExtra("type", alarmID);
                                myIntent.putExtra("babyID", baby.babyId);

                                int requestID = Integer.parseInt(baby.babyId + "" + alarmID);
                                pendingIntent = PendingIntent.getBroadcast((HomeActivity) context, requestID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
                            } else {
                                // With the switch off, the stored alarm row is cleared. A
                                // PendingIntent with the same request code is used to cancel any
                                // scheduled broadcast, and the alarm_off intent is also sent to
                                // Alarm_Receiver right away.
                                dbHelper.setAlarm(false, baby.babyId, alarmID, 0);

                                myIntent.putExtra("extra", "alarm_off");
                                myIntent.putExtra("type", alarmID);
                                myIntent.putExtra("babyID", baby.babyId);

                                int requestID = Integer.parseInt(baby.babyId + "" + alarmID);
                                pendingIntent = PendingIntent.getBroadcast((HomeActivity) context, requestID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.cancel(pendingIntent);
                                ((HomeActivity) context).sendBroadcast(myIntent);
                            }
                            ((HomeActivity) context).showFragment("VaccineFragment", 14);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Sends the "Add/Edit vaccine" label to the analytics tracker, then asks the dao to delete
     * expired alarms; analytics must already be set by the view setup.
     */
    @Override
    public void v() {
        super.v();
        analytics.a("Add/Edit vaccine");
        analytics.a(new com.google.android.gms.a.f.c().a());
        dbHelper.deleteExpiredAlarms();
    }
}
