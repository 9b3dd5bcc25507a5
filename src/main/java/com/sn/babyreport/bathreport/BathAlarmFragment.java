/*
 * Lets the user turn a daily bath reminder on or off for the selected baby and pick its time. On
 * view setup it loads the baby from BabyReportDao, fills a header with picture, name and age, and
 * shows the stored alarm of type 4 in a switch and a 24-hour time picker. Turning the switch off
 * clears the stored alarm and cancels the AlarmManager broadcast to Alarm_Receiver. The set button
 * schedules that broadcast and stores its time. Both listeners share one Intent and rebuild the
 * PendingIntent with the same request code, so a later cancel matches an earlier schedule.
 */
package com.sn.babyreport.bathreport;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.a.f;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.tools.Alarm_Receiver;
import com.sn.babyreport.tools.BabyReportDao;

import java.util.Calendar;

import org.a.a.b_2;
import org.a.a.g;
import org.a.a.q;

public class BathAlarmFragment extends i {


    /**
     * Stored by a(Context) and later cast to HomeActivity, so this fragment only works inside that
     * activity, and a(Context) must have run before the view setup uses this field.
     */
    Context context;

    private BabyEntry baby;
    private BabyReportDao database;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    private RoundedImageView babyPicture;
    private TextView babyName, babyAge;
    private Switch alarmSwitch;
    private Button setAlarmButton;
    private TimePicker timePicker;
    private LinearLayout toolbar;

    /**
     * The alarm kind under which this page stores and reads its time, and also part of the
     * PendingIntent request code; BathFragment reads the alarm text with its own value 4, so the
     * two must stay equal.
     */
    private int alarmType = 4;

    com.google.android.gms.a.i analytics;

    private void initViews(View v){

        babyPicture = (RoundedImageView) v.findViewById(R.id.babypicture);
        babyName = (TextView) v.findViewById(R.id.selectedBabyName);
        babyAge = (TextView) v.findViewById(R.id.selectedBabyAge);
        toolbar = (LinearLayout) v.findViewById(R.id.toolbarbg);

        timePicker = (TimePicker) v.findViewById(R.id.foodAlaramPicker);
        alarmSwitch = (Switch) v.findViewById(R.id.alarm_stat);
        setAlarmButton = (Button) v.findViewById(R.id.set_alarm);

        // The alarm service is fetched through the hosting activity, and this one manager is used
        // both to schedule and to cancel the bath reminder.
        alarmManager=(AlarmManager)((HomeActivity) context).getSystemService(Context.ALARM_SERVICE);

    }
    public BathAlarmFragment() {
        // Required empty public constructor
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_bath_alarm, container, false);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }


    @Override
    public void a(Bundle savedInstanceState){
        super.a(savedInstanceState);

    }

    @Override
    public void a(View view, Bundle savedInstanceState){

        super.a(view, savedInstanceState);

        database=new BabyReportDao(context);
        baby=database.getSelectedBaby();

        AnalyticsApplication application = (AnalyticsApplication) ((HomeActivity) context).getApplication();
        analytics = application.getTracker();

        initViews(view);

        // A picture value of the literal text "null" means no picture was chosen, so the drawable
        // named defaultpic is looked up by name instead.
        if(!baby.picture.equals("null")){
            babyPicture.setImageURI(Uri.parse(baby.picture));
        }
        else {
            int resID = m().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
            babyPicture.setImageResource(resID);
        }
        babyName.setText(baby.name);

        int mon = q.a(new b_2(baby.birthDate), new b_2(Calendar.getInstance().getTimeInMillis())).c();
        int day = g.a(new b_2(baby.birthDate).a(mon), new b_2(Calendar.getInstance().getTimeInMillis())).c();

        String ageString = "";
        // Both numbers zero gives the newBaby string, and either one below zero gives nextBaby.
        // Otherwise the singular word is used only for exactly 1, and a part that is zero is left
        // out, so mon 1 and day 3 give 1 with the month string plus 3 with the days string.
        if (mon == 0 && day == 0)
            ageString = m().getString(R.string.newBaby);
        else if(mon<0 || day<0)
            ageString = m().getString(R.string.nextBaby);
        else {

            String dayWord;
            String monWord;
            if(day == 1)
                dayWord = m().getString(R.string.day);
            else
                dayWord = m().getString(R.string.days);

            if(mon == 1)
                monWord = m().getString(R.string.month);
            else
                monWord = m().getString(R.string.months);

            if (mon == 0 && day > 0)
                ageString = day + " " + dayWord;
            else if (mon > 0 && day == 0)
                ageString = mon + " " + monWord;
            else
                ageString = mon + " " + monWord + " " + day + " " + dayWord;

        }

        babyAge.setText(ageString);

        final Calendar calendar = Calendar.getInstance();
        final Intent intent = new Intent(context, Alarm_Receiver.class);

        timePicker.setIs24HourView(true);

        // The DAO returns "--:--" when no alarm of this type is stored. Any other value is read as
        // HH:MM, so "07:30" sets the picker to hour 7 and minute 30.
        if(database.getAlarmTime(baby.babyId,alarmType).equals("--:--"))
            alarmSwitch.setChecked(false);
        else
            alarmSwitch.setChecked(true);

        if(alarmSwitch.isChecked()){
            timePicker.setVisibility(View.VISIBLE);
            setAlarmButton.setVisibility(View.VISIBLE);
            String[] timeString = database.getAlarmTime(baby.babyId,alarmType).split(":");
            int hour = Integer.parseInt(timeString[0]);
            int minute = Integer.parseInt(timeString[1]);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
        else{
            timePicker.setVisibility(View.GONE);
            setAlarmButton.setVisibility(View.GONE);
        }
        // The switch state is set above, before this listener is attached, so the initial
        // setChecked never runs the cancel branch.
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    timePicker.setVisibility(View.VISIBLE);
                    setAlarmButton.setVisibility(View.VISIBLE);
                }
                else{
                    timePicker.setVisibility(View.GONE);
                    setAlarmButton.setVisibility(View.GONE);

                    // Switching off stores the alarm as off with time 0. It then cancels the
                    // scheduled broadcast and also sends the alarm_off intent directly to
                    // Alarm_Receiver.
                    database.setAlarm(false, baby.babyId, alarmType, 0L);
                    intent.putExtra("extra", "alarm_off");
                    intent.putExtra("type",alarmType);
                    intent.putExtra("babyID",baby.babyId);

                    // The request code is the baby id followed by the alarm type as decimal
                    // digits, so id 12 and type 4 give 124. It must equal the code used by the set
                    // button, or the cancel would not match the scheduled PendingIntent.
                    alarmIntent = PendingIntent.getBroadcast(context, Integer.parseInt(""+baby.babyId+alarmType), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    alarmManager.cancel(alarmIntent);

                    ((HomeActivity) context).sendBroadcast(intent);
                }
            }
        });

        setAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();

                // Create time.
                // Today at the picked time, or tomorrow when that time is already past.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                // At 08:00, picking 07:30 gives 07:30 tomorrow. Seconds are zeroed, so picking the
                // current minute also rolls to the next day because of the <= test.
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);

                intent.putExtra("extra", "alarm_on");
                intent.putExtra("type",alarmType);
                intent.putExtra("babyID",baby.babyId);

                alarmIntent = PendingIntent.getBroadcast(context, Integer.parseInt(""+baby.babyId+alarmType), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // RTC_WAKEUP schedules one wall-clock broadcast that may wake the device, and
                // FLAG_UPDATE_CURRENT above replaces the extras of any earlier intent with the
                // same code.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

                database.setAlarm(true,baby.babyId,alarmType,calendar.getTimeInMillis());

                ((HomeActivity) context).showFragment("BathFragment", 8);

            }
        });




    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void v(){
        super.v();

        // Each time this runs, the label "Bath alarm" is passed to the tracker from
        // AnalyticsApplication, followed by an object built from f.c.
        analytics.a("Bath alarm");
        analytics.a(new f.c().a());

    }


}
