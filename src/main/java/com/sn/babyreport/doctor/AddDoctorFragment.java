/*
 * Shows a form for adding or editing one doctor visit of the selected baby and, on save, writes it
 * through BabyReportDao and can schedule an AlarmManager broadcast to Alarm_Receiver. The view
 * setup method reads idDoc. A value of 0 starts a new visit dated today at 9:00, and a positive
 * value loads that visit, its date and any stored alarm time. The date picker, time picker and
 * alarm switch all write into shared fields (visitTime, alarmHour, alarmMinute), which onClick
 * later combines into the alarm instant. Alarms are keyed by the digit 6 followed by the visit id,
 * and edit mode uses the same key to look up the stored alarm.
 */
package com.sn.babyreport.doctor;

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
import android.util.Log;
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

import com.google.android.gms.a.f;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.model.DoctorVisitEntry;
import com.sn.babyreport.tools.Alarm_Receiver;
import com.sn.babyreport.tools.BabyReportDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.a.a.g;
import org.a.a.q;

public class AddDoctorFragment extends i implements View.OnClickListener {

    private EditText weightInput,heightInput,noteInput,doctorInput;
    /**
     * Stays null in add mode and is loaded from the database only when doctorId is positive; the
     * edit-mode code relies on it being set.
     */
    DoctorVisitEntry doctor=null;
    ImageButton saveButton;
    private TextView babyNameText,babyAgeText,visitTimeText,titleText;
    private RoundedImageView babyPicture;
    private BabyEntry baby;
    FixedBarFragment babyHeaderFragment;
    /**
     * 0 selects add mode and any positive value is the id of the visit to edit; onClick branches
     * on the same value to choose insert or update.
     */
    int doctorId;
    /**
     * Visit instant in epoch milliseconds. The date picker and the add-mode default both fix its
     * clock time to 09:00:00, while edit mode keeps the stored timestamp.
     */
    Long visitTime;
    LinearLayout alarmZone;
    Switch alarmSwitch;
    TextView alarmLabel,noteWrapView;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * Clock time applied to the visit date on save. Both start at 0 and change only when the time
     * picker is confirmed or an existing alarm is loaded in edit mode.
     */
    int alarmHour,alarmMinute;
    private  AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    private BabyReportDao databaseManager;
    Context context;
    SimpleDateFormat dateFormat;
    com.google.android.gms.a.i tracker;
    /**
     * Uses the focused view's window token to close the keyboard; when nothing has focus there is
     * no token, so it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view
        View view = activity.getCurrentFocus();
        //Hide if a view is found
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Must run after the context field is set, because the AlarmManager lookup casts it to
     * HomeActivity. Only the note wrapper, the date text and the save button get click handlers
     * here; the switch is wired later.
     */
    private void bindViews(View root){

        babyPicture=(RoundedImageView) root.findViewById(R.id.babypicture);
        babyNameText=(TextView) root.findViewById(R.id.selectedBabyName);
        babyAgeText=(TextView) root.findViewById(R.id.selectedBabyAge);
        titleText=(TextView) root.findViewById(R.id.activityTitle);

        visitTimeText=(TextView) root.findViewById(R.id.timeText);
        doctorInput=(EditText) root.findViewById(R.id.docText);
        weightInput=(EditText) root.findViewById(R.id.poidsText);
        heightInput=(EditText) root.findViewById(R.id.tailleText);
        noteInput=(EditText) root.findViewById(R.id.noteText);
        noteWrapView=(TextView) root.findViewById(R.id.noteTextwarp);
        saveButton=(ImageButton) root.findViewById(R.id.saveDoc);
        alarmZone=(LinearLayout) root.findViewById(R.id.alarmZone);
        alarmSwitch=(Switch) root.findViewById(R.id.alarmSwitch);
        alarmLabel=(TextView) root.findViewById(R.id.alarmLabel);
        alarmManager = (AlarmManager) ((HomeActivity)context).getSystemService(Context.ALARM_SERVICE);

        noteWrapView.setOnClickListener(this);
        visitTimeText.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }
    /**
     * Inflates fragment_add_doctor with attachToRoot false, so the view is not added to container
     * here.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        return inflater.inflate(R.layout.fragment_add_doctor, container, false);
    }

    /**
     * Keeps the passed Context, which the rest of the class casts to HomeActivity for system
     * services, dialogs and navigation.
     */
    @Override
    public void a(Context context){
        super.a(context);
        this.context=context;
    }
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);




    }

    /**
     * Builds the whole screen from the root view: it loads the selected baby, binds views, fills
     * the header, creates both pickers and, in edit mode, preloads the form and the alarm state.
     * Order matters here: bindViews needs context, and datePickerDialog must exist before edit
     * mode calls updateDate on it.
     */
    @Override
    public void a(View root, Bundle savedInstanceState){
        super.a(root,savedInstanceState);
        //väriable initialization
        databaseManager=new BabyReportDao(context);
        baby=databaseManager.getSelectedBaby();
        tracker = ((AnalyticsApplication) ((HomeActivity) context).getApplication()).getTracker();

        bindViews(root);
        setupHideKeyboard(root.findViewById(R.id.add_doctor_frg));
        l().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // DoctorFragment's add button supplies idDoc 0, and a missing key also falls back to 0, so
        // both cases open the empty form.
        doctorId=i().getInt("idDoc",0);
        if(doctorId>0){
            doctor=databaseManager.getDoctorVisit(doctorId);
        }


        //initialize page variables and objects
        if(!baby.picture.equals("null"))
            babyPicture.setImageURI(Uri.parse( baby.picture));
        else{
            // A picture value equal to the literal text "null" means there is no photo, so the
            // drawable named defaultpic is looked up by name in this package.
            int resID=m().getIdentifier("defaultpic", "drawable",
                    ((HomeActivity)context).getPackageName());
            babyPicture.setImageResource(resID);
        }
        babyNameText.setText(baby.name);
        //baby age in months and days
        int mnths=q.a(new org.a.a.b_2(baby.birthDate), new org.a.a.b_2(Calendar.getInstance().getTimeInMillis())).c();
        int days=g.a(new org.a.a.b_2(baby.birthDate).a(mnths), new org.a.a.b_2(Calendar.getInstance().getTimeInMillis())).c();
        String babyAge="";
        // Both counts at zero give the newBaby text and either count negative gives nextBaby.
        // Otherwise zero parts are dropped and singular strings are used for 1; for example, mnths
        // 2 and days 1 give 2, the months string, 1 and the day string.
        if(mnths==0 && days==0){
            babyAge=m().getString(R.string.newBaby);
        }
        else if(mnths<0 || days<0){
            babyAge=m().getString(R.string.nextBaby);

        }
        else{
            String dayString=days==1? m().getString(R.string.day):m().getString(R.string.days);
            String mnthString=mnths==1? m().getString(R.string.month):m().getString(R.string.months);
            if(mnths==0 && days>0)
                babyAge=days+" "+dayString;
            else if(mnths>0 && days==0)
                babyAge=mnths+" "+mnthString;
            else{
                babyAge=mnths+" "+mnthString+" "+days+" "+dayString;



            }
        }
        babyAgeText.setText(babyAge);
        //add séction
        s transaction =((HomeActivity) context).f()
                .a();
        // A FixedBarFragment carrying the baby's babyID is put into the fixedbarspace container by
        // a transaction.
        babyHeaderFragment = new FixedBarFragment();
        Bundle args = new Bundle();
        args.putInt("babyID", baby.babyId);
        babyHeaderFragment.g(args);
        transaction.b(R.id.fixedbarspace, babyHeaderFragment, null);
        transaction.b();
        //date print
        Calendar cal=Calendar.getInstance();
        dateFormat=new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        //set date picker color : blue&pink
        int pickerTheme=baby.gender.equals("M")?R.style.datepickerBoy:R.style.datepicker;
        // Themed by gender ("M" gives datepickerBoy, anything else gives datepicker) and opened on
        // today's date. Picking a date resets visitTime to 09:00:00 of that day and refreshes the
        // date text.
        datePickerDialog=new DatePickerDialog(context,pickerTheme,new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar visitdate=Calendar.getInstance();
                visitdate.set(year, monthOfYear, dayOfMonth,9,0,0);
                visitTime=visitdate.getTimeInMillis();
                visitTimeText.setText((dateFormat.format(visitdate.getTime())));
                //get visit timestamp, display the alarm is greater than today

                if(visitTime>System.currentTimeMillis()){
                    // The alarm zone shows only for a visit still in the future; for example,
                    // choosing today after 9:00 gives a past instant, which hides the zone.
                    alarmZone.setVisibility(View.VISIBLE);
                }else{
                    alarmZone.setVisibility(View.GONE);
                }

            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));

        // Add mode defaults the visit to today at 09:00:00, which matches the time the date picker
        // would set.
        if(doctorId==0){
            titleText.setText(m().getString(R.string.addnewvisit));
            //Visit date for add
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            visitTime=calendar.getTimeInMillis();
        }else{
            titleText.setText(m().getString(R.string.editvisit));
            //visit date for edit
            visitTime=doctor.timestamp;
            doctorInput.setText(doctor.name);
            noteInput.setText(doctor.note);
            weightInput.setText(doctor.weight+"");
            heightInput.setText(doctor.height + "");
            Calendar calendarEdit=Calendar.getInstance();
            calendarEdit.setTimeInMillis(visitTime);
            // Moves the picker to the stored date so that reopening it starts there. This does not
            // fire onDateSet, so visitTime keeps its stored time of day.
            datePickerDialog.updateDate(calendarEdit.get(Calendar.YEAR), calendarEdit.get(Calendar.MONTH),
                    calendarEdit.get(Calendar.DAY_OF_MONTH));
            Log.v("kml_alarrm",visitTime+">"+System.currentTimeMillis());
            // Same rule as in the date picker: only a future visit offers the alarm controls.
            if(visitTime>System.currentTimeMillis()){
                alarmZone.setVisibility(View.VISIBLE);
            }else{
                alarmZone.setVisibility(View.GONE);
            }


            // The alarm time comes back as "H:mm", the hour not padded (e.g. "7:05"), or "--:--"
            // when there is none.
            String alarmTime=databaseManager.getAlarmTime(doctor.babyId,Integer.parseInt("6"+doctor.id));
            Log.v("kml_alarm", alarmTime+"----"+doctor.babyId+"-----"+Integer.parseInt("6"+ doctor.id));
                    // This setChecked runs before the switch listener is attached below, so
                    // preloading an existing alarm does not pop up the time picker.
                    if(!alarmTime.equals("--:--")){
            alarmSwitch.setChecked(true);
            alarmLabel.setText("Alarm at "+alarmTime);
            // "--:--" was excluded above, so both parts parse as numbers, e.g. "8:30" gives hour
            // 8, minute 30.
            alarmHour=Integer.parseInt(alarmTime.split(":")[0]);
            alarmMinute=Integer.parseInt(alarmTime.split(":")[1]);
        }else{
            alarmSwitch.setChecked(false);
            alarmLabel.setText("Alarm");
        }



        }
        //update the label by chosen date
        visitTimeText.setText((dateFormat.format(visitTime)));
        //alarm time
        alarmSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            // Turning the switch on opens timePickerDialog. That dialog is assigned just below,
            // and this listener fires only on later user toggles, after that assignment. Turning
            // the switch off only resets the label; the stored alarm is cleared when the form is
            // saved.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    timePickerDialog.show();

                } else {
                    alarmLabel.setText("Alarm");
                }
            }
        });

        // Uses a 24-hour picker that starts at the current time. Confirming stores the hour and
        // minute and shows them zero-padded; for example, 7 and 5 become "Alarm at 07:05".
        timePickerDialog = new TimePickerDialog(context,pickerTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
              alarmHour=hour;
              alarmMinute=minute;
                String hourPad="";
                if(hour<10)
                    hourPad="0";
                String minutePad="";
                if(minute<10)
                    minutePad="0";
                alarmLabel.setText("Alarm at "+ hourPad+hour + ":" + minutePad+minute);

            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);

        // Cancelling the picker unchecks the switch, so the switch does not stay on after a time
        // choice is abandoned.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alarmLabel.setText("Alarm");
                alarmSwitch.setChecked(false);
            }
        });



    }
    /**
     * Walks the view tree depth-first. Every view that is not an EditText, containers included,
     * gets a listener that closes the keyboard, while tapping a field leaves the keyboard alone.
     */
    public void setupHideKeyboard(View view) {
        if(!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(((HomeActivity)context));
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupHideKeyboard(innerView);
            }
        }
    }

    @Override
    public void d() {
        super.d();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //get firt edittext focuse if we click the text
            case R.id.noteTextwarp:
                // The wrapper is a TextView, so tapping it moves focus into noteInput and forces
                // the keyboard open.
                noteInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) ((HomeActivity)context)
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                break;
            case R.id.saveDoc:
                // Targets Alarm_Receiver. Its extras carry alarm_on or alarm_off, the alarm id and
                // the baby id.
                Intent myIntent = new Intent(context, Alarm_Receiver.class);
              String errorText="";

                // Only the doctor name is required; weight, height and note are passed on as
                // typed, even when empty.
                if(doctorInput.getText().length()==0){
                    errorText=m().getString(R.string.docrequired);

                }
                if(!errorText.equals("")){
                    // On a validation failure, an error dialog is shown whose OK button does
                    // nothing beyond closing it, and nothing is saved.
                    AlertDialog.Builder builder = new AlertDialog.Builder(((HomeActivity) context));
                    builder.setMessage(errorText)
                            .setTitle(m().getString(R.string.errortitle));
                    builder.setPositiveButton(m().getString(R.string.okbutton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();




                }else{
                    Log.v("kml_add","hnaaaaaaaaaa");

                    if(doctorId==0){
                        long doctorInsertId=databaseManager.insertDoctorVisit(doctorInput.getText().toString(),weightInput.getText().toString(),heightInput.getText().toString(),noteInput.getText().toString(),visitTime,baby.babyId);
                        // A returned id of 0 skips the alarm work and the navigation, which leaves
                        // the form open.
                        if(doctorInsertId!=0){

                            // The alarm instant is the visit date with the chosen clock time; for
                            // example, a visit at 09:00 with an alarm at 7:30 gives 07:30:00 on
                            // the same day.
                            Calendar calendar=Calendar.getInstance();
                            calendar.setTimeInMillis(visitTime);
                            calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                            calendar.set(Calendar.MINUTE, alarmMinute);
                            calendar.set(Calendar.SECOND, 0);

                            // The digit 6 is followed by the new visit id, so id 12 gives 612,
                            // which is the key that edit mode later passes to getAlarmTime.
                            int alarmId=Integer.parseInt("6"+doctorInsertId);
                            if(alarmSwitch.isChecked()) {

                                databaseManager.setAlarm(true, baby.babyId, alarmId, calendar.getTimeInMillis());
                                Log.v("kml_alarm","true"+" , "+ baby.babyId+" , "+alarmId+" , "+calendar.getTimeInMillis());

                                myIntent.putExtra("extra", "alarm_on");
                                myIntent.putExtra("type", alarmId);
                                myIntent.putExtra("babyID", baby.babyId);
                                // The request code is the baby id followed by the alarm id as
                                // digits, so baby 3 with alarm 612 gives 3612 and each visit of
                                // each baby gets its own PendingIntent. FLAG_UPDATE_CURRENT
                                // replaces the extras of an existing one.
                                pendingIntent = PendingIntent.getBroadcast(((HomeActivity)context), Integer.parseInt(""+baby.babyId+alarmId), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                            }else{
                                Log.v("kml_alarm","false"+" , "+ baby.babyId+" , "+Integer.parseInt("6"+doctorInsertId)+" , "+0);
                                // With the switch off, a new visit only records a disabled alarm
                                // with time 0, and nothing is scheduled.
                                databaseManager.setAlarm(false, baby.babyId, Integer.parseInt("6"+doctorInsertId), 0);
                            }
                            ((HomeActivity) context).showFragment("DoctorFragment",15);
                        }
                    }else{
                        // On update, a count of 0 skips all alarm changes and the navigation.
                        long updateCount=databaseManager.updateDoctorVisit(doctorId,doctorInput.getText().toString(),weightInput.getText().toString(),heightInput.getText().toString(),noteInput.getText().toString(),visitTime);

                        if(updateCount!=0){

                            Calendar calendar=Calendar.getInstance();
                            calendar.setTimeInMillis(visitTime);
                            calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                            calendar.set(Calendar.MINUTE, alarmMinute);
                            calendar.set(Calendar.SECOND, 0);


                            // Rebuilt from doctorId in the same way as on insert, so it matches
                            // the id that was stored when the visit was created.
                            int alarmId=Integer.parseInt("6"+doctorId);

                            if(alarmSwitch.isChecked()) {
                                databaseManager.setAlarm(true, baby.babyId, alarmId, calendar.getTimeInMillis());
                                myIntent.putExtra("extra", "alarm_on");
                                myIntent.putExtra("type",alarmId);
                                myIntent.putExtra("babyID",baby.babyId);
                                pendingIntent = PendingIntent.getBroadcast(((HomeActivity)context), Integer.parseInt(""+baby.babyId+alarmId), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

                            }else{
                                databaseManager.setAlarm(false, baby.babyId,alarmId , 0);


                                myIntent.putExtra("extra","alarm_off");
                                myIntent.putExtra("type",alarmId);
                                myIntent.putExtra("babyID",baby.babyId);
                                // The rebuilt PendingIntent has the same receiver and request code
                                // as the one scheduled earlier, and extras are ignored when
                                // PendingIntents are compared, so cancel removes the scheduled
                                // one. The alarm_off intent is then also broadcast straight to the
                                // receiver.
                                pendingIntent = PendingIntent.getBroadcast(((HomeActivity)context), Integer.parseInt(""+baby.babyId+alarmId), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.cancel(pendingIntent);

                                ((HomeActivity)context).sendBroadcast(myIntent);



                            }
                            ((HomeActivity) context).showFragment("DoctorFragment", 15);
                        }
                    }


                }
                break;
            case R.id.timeText:
                // Tapping the date text opens the date picker, whose result replaces visitTime.
                datePickerDialog.show();
                break;


            default:
                break;
        }

    }
    @Override
    public void v() {
        super.v();

        tracker.a("Add/Edit doctor");
        tracker.a(new f.c().a());
    }

}
