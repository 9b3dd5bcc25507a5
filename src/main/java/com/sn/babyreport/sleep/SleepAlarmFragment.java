/*
 * Shows the selected baby's header and lets the user turn a one-time alarm of type 3 for that baby
 * on or off through AlarmManager. The switch starts from the time the dao has stored for this baby
 * and type, with "--:--" meaning none; when on, the stored time fills the picker. Switching off
 * clears the stored alarm, cancels the scheduled broadcast and sends an alarm_off broadcast to
 * Alarm_Receiver at once. The set button schedules an alarm_on broadcast at the picked time,
 * stores that time and asks HomeActivity to show SleepFragment. Both paths share one Intent and
 * build the PendingIntent with the same request code, so switching off cancels the alarm set
 * earlier.
 */
package com.sn.babyreport.sleep;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.google.android.gms.analytics.Tracker;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.tools.Alarm_Receiver;
import com.sn.babyreport.tools.BabyReportDao;

import java.util.Calendar;

import org.a.a.g;
import org.a.a.q;

public class SleepAlarmFragment extends Fragment {
    Context context;
    private BabyEntry selectedBaby;
    private BabyReportDao dataManager;
    private TextView nameView;
    private TextView ageView;
    private LinearLayout toolbar;
    private com.makeramen.roundedimageview.RoundedImageView pictureView;
    Tracker tracker;
    private TimePicker timePicker;
    private Switch alarmSwitch;
    private Button setAlarmButton;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    /**
     * Type 3 tags this screen's alarm in the dao calls, the intent extras and the request code.
     */
    private int alarmType = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.sn.babyreport.R.layout.fragment_sleep_alarm, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataManager = new BabyReportDao(context);
        selectedBaby = dataManager.getSelectedBaby();
        AnalyticsApplication application = (AnalyticsApplication) ((HomeActivity) context).getApplication();
        tracker = application.getTracker();
        bindViews(view);
        // A picture value equal to the text "null" falls back to the defaultpic drawable; anything
        // else is parsed as a URI.
        if (!selectedBaby.picture.equals("null")) {
            pictureView.setImageURI(Uri.parse(selectedBaby.picture));
        } else {
            int resID = getResources().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
            pictureView.setImageResource(resID);
        }

        nameView.setText(selectedBaby.name);


        // age as whole months plus the remaining days
        int months = q.a(new org.a.a.b_2(selectedBaby.birthDate), new org.a.a.b_2(Calendar.getInstance().getTimeInMillis())).c();
        int days = g.a(new org.a.a.b_2(selectedBaby.birthDate).a(months), new org.a.a.b_2(Calendar.getInstance().getTimeInMillis())).c();
        String day, month;
        String birthDateString;
        // Both parts zero gives the newBaby text, and a negative part gives nextBaby; otherwise
        // zero parts are dropped, so months 1, days 0 reads "1" plus the singular month word.
        if (months == 0 && days == 0) birthDateString = getResources().getString(com.sn.babyreport.R.string.newBaby);
        else if (months < 0 || days < 0) birthDateString = getResources().getString(com.sn.babyreport.R.string.nextBaby);
        else {
            if (days == 1) {
                day = getResources().getString(com.sn.babyreport.R.string.day);
            } else {
                day = getResources().getString(com.sn.babyreport.R.string.days);
            }
            if (months == 1) {
                month = getResources().getString(com.sn.babyreport.R.string.month);
            } else {
                month = getResources().getString(com.sn.babyreport.R.string.months);
            }

            if (months == 0 && days > 0)
                birthDateString = "" + days + " " + day;
            else if (months > 0 && days == 0)
                birthDateString = "" + months + " " + month;
            else birthDateString = "" + months + " " + month + " " + days + " " + day;
        }
        ageView.setText(birthDateString);

                // alarmTime and intent are captured by both listeners below and reused on every
                // press, so extras from one handler stay until overwritten; each handler writes
                // all three extras before use.
                Calendar alarmTime = Calendar.getInstance();
        final Intent intent = new Intent((HomeActivity)context,Alarm_Receiver.class);

        timePicker.setIs24HourView(true);

        // Any stored value other than "--:--" must be text with two integer parts split by a
        // colon, or the parsing below throws; for example "07:30" gives hour 7 and minute 30.
        if(dataManager.getAlarmTime(selectedBaby.babyId,alarmType).equals("--:--"))
            alarmSwitch.setChecked(false);
        else
            alarmSwitch.setChecked(true);

        if(alarmSwitch.isChecked()){
            timePicker.setVisibility(View.VISIBLE);
            setAlarmButton.setVisibility(View.VISIBLE);
            String[] timeParts = dataManager.getAlarmTime(selectedBaby.babyId, alarmType).split(":");
            int hours=Integer.parseInt(timeParts[0]);
            int minutes=Integer.parseInt(timeParts[1]);
            // The picker is in 24-hour mode by now, so the stored hour is shown as 0 to 23.
            timePicker.setCurrentHour(hours);
            timePicker.setCurrentMinute(minutes);
        }else{
            timePicker.setVisibility(View.GONE);
            setAlarmButton.setVisibility(View.GONE);
        }

        //Activate the switch to set the alarm
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on only shows the picker and button; nothing is scheduled or stored
                // until the set button is pressed.
                if (isChecked){
                    timePicker.setVisibility(View.VISIBLE);
                    setAlarmButton.setVisibility(View.VISIBLE);
                }
                else{
                    //disable this alarm
                    timePicker.setVisibility(View.GONE);
                    setAlarmButton.setVisibility(View.GONE);
                    dataManager.setAlarm(false,selectedBaby.babyId,alarmType,0);
                    //put extra string into the intent
                    //extra string lets the app know if to toggle on or to toggle off this alarm
                    intent.putExtra("extra","alarm_off");
                    intent.putExtra("type",alarmType);
                    intent.putExtra("babyID",selectedBaby.babyId);
                    // The request code is the baby id followed by the type as digits, for example
                    // baby 4 and type 3 give "43", so 43; it matches the code used when setting,
                    // which lets cancel find that alarm.
                    alarmIntent = PendingIntent.getBroadcast(context,Integer.parseInt("" + selectedBaby.babyId + alarmType),intent,PendingIntent.FLAG_UPDATE_CURRENT);
                    // After cancelling, the same intent with alarm_off is broadcast right away so
                    // Alarm_Receiver gets the off request too.
                    alarmManager.cancel(alarmIntent);
                    ((HomeActivity)context).sendBroadcast(intent);
                }
            }
        });





        setAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int hour = timePicker.getCurrentHour();
                int min = timePicker.getCurrentMinute();
                //set time
                // Today at the picked time, or tomorrow when that time is already past.
                alarmTime.setTimeInMillis(System.currentTimeMillis());
                alarmTime.set(Calendar.HOUR_OF_DAY, hour);
                alarmTime.set(Calendar.MINUTE, min);
                // Milliseconds are left as they were at the click, so the trigger is up to a
                // second after the chosen minute.
                alarmTime.set(Calendar.SECOND, 0);
                // Equal counts as past: at 21:10:35, picking 07:00 gives 07:00 today, which is
                // past, so it moves to 07:00 tomorrow; picking 21:10 also moves a day, while 21:15
                // stays today.
                if (alarmTime.getTimeInMillis() <= System.currentTimeMillis()) alarmTime.add(Calendar.DAY_OF_MONTH, 1);
                //extra will help to differentiate the different alarms
                intent.putExtra("extra","alarm_on");
                intent.putExtra("type",alarmType);
                intent.putExtra("babyID",selectedBaby.babyId);

                //the request code combines baby id and alarm type,
                //so the same alarm can be cancelled later
                alarmIntent = PendingIntent.getBroadcast(context,Integer.parseInt("" + selectedBaby.babyId + alarmType) ,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC_WAKEUP fires once at that wall-clock time and can wake the device; the dao
                // then stores the same millisecond value.
                alarmManager.set(AlarmManager.RTC_WAKEUP,alarmTime.getTimeInMillis(),alarmIntent);

                //we update the time here
                    dataManager.setAlarm(true,selectedBaby.babyId,alarmType,alarmTime.getTimeInMillis());
                ((com.sn.babyreport.activity.HomeActivity) context).showFragment("SleepFragment", 11);


            }
        });

    }

    @Override
    public void d() {
        super.d();
    }



    /**
     * Only finds views and fetches the AlarmManager; the listeners are attached in onViewCreated
     * after the switch state is set.
     */
    private void bindViews(View view) {
        pictureView = (com.makeramen.roundedimageview.RoundedImageView) view.findViewById(com.sn.babyreport.R.id.babypicture);
        nameView = (TextView) view.findViewById(com.sn.babyreport.R.id.selectedBabyName);
        ageView = (TextView) view.findViewById(com.sn.babyreport.R.id.selectedBabyAge);
        toolbar=(LinearLayout) view.findViewById(com.sn.babyreport.R.id.toolbarbg);
        timePicker=(TimePicker)view.findViewById(com.sn.babyreport.R.id.foodAlaramPicker);
        alarmSwitch=(Switch)view.findViewById(com.sn.babyreport.R.id.alarm_stat);
        setAlarmButton=(Button)view.findViewById(com.sn.babyreport.R.id.set_alarm);
        //ALARM SERVICE
        alarmManager=(AlarmManager)((com.sn.babyreport.activity.HomeActivity) context).getSystemService(((com.sn.babyreport.activity.HomeActivity) context).ALARM_SERVICE);


    }

    @Override
    public void v() {
        super.v();
        tracker.a("Sleep Alarm");
        tracker.send(new f.c().a());
    }
}
