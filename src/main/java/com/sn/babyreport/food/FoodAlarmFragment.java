/*
 * Shows the selected baby's photo, name and age, and lets the user turn the type-1 alarm on or off
 * with a switch and a 24-hour time picker. The switch's starting state and the picker's preset
 * come from the time BabyReportDao stores, where "--:--" means no alarm. Pressing the button
 * schedules a one-shot RTC_WAKEUP broadcast to Alarm_Receiver, stores its trigger time and asks
 * HomeActivity to show "FoodFragment". Switching off clears the stored alarm, cancels the matching
 * PendingIntent and sends an "alarm_off" broadcast at once. a(Context) must store context before
 * a(View, Bundle) runs, because that method builds the DAO from it and casts it to HomeActivity.
 */
package com.sn.babyreport.food;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.i;
import android.util.Log;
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

import org.a.a.g;
import org.a.a.q;

public class FoodAlarmFragment extends i{
    /**
     * Cast to HomeActivity in several places, so the hosting context must be a HomeActivity or
     * those casts throw.
     */
    Context context;
    com.google.android.gms.a.i tracker;
    private RoundedImageView babyPicture;
    private Switch alarmSwitch;
    private Button setAlarmButton;
    private TimePicker timePicker;
    private TextView nameView, ageView;
    private LinearLayout toolbar;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private BabyReportDao dataManager;
    private BabyEntry baby;
    /**
     * Alarm type 1, the same value FoodFragment passes for its alarm text. It keys the DAO calls
     * and forms half of the PendingIntent request code.
     */
    private int alarmType = 1;

    public FoodAlarmFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_alarm, container, false);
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

        dataManager = new BabyReportDao(context);
        baby = dataManager.getSelectedBaby();
        tracker = ((AnalyticsApplication) (((HomeActivity) context).getApplication())).getTracker();
        bindViews(view);
        // A missing photo is stored as the literal string "null". In that case a drawable named
        // "defaultpic" is looked up by name in the host's package.
        if (!baby.picture.equals("null")) {
            babyPicture.setImageURI(Uri.parse(baby.picture));
        } else {
            int id = m().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
            babyPicture.setImageResource(id);
        }
        nameView.setText(baby.name);

        org.a.a.b_2 birthdate = new org.a.a.b_2(baby.birthDate);
        org.a.a.b_2 now = new org.a.a.b_2((Calendar.getInstance().getTimeInMillis()));
        int months = q.a(birthdate, now).c();
        // Days are then counted from birthdate after it has been moved by months, not from the
        // original birth date, so the two counts do not overlap.
        birthdate = birthdate.a(months);
        int days = g.a(birthdate, now).c();
        String monthWord;
        String dayWord;
        String ageText = "";
        // Both counts at zero give the newBaby string. Either count below zero gives nextBaby.
        // Otherwise a zero part is dropped and each word is singular only for exactly 1; for
        // example, months 0 and days 1 give "1" plus the day string.
        if (months == 0 && days == 0) {
            ageText = m().getString(R.string.newBaby);
        } else if (months < 0 || days < 0) {
            ageText = m().getString(R.string.nextBaby);
        } else {
            if (days == 1) {
                dayWord = m().getString(R.string.day);
            } else {
                dayWord = m().getString(R.string.days);
            }
            if (months == 1) {
                monthWord = m().getString(R.string.month);
            } else {
                monthWord = m().getString(R.string.months);
            }
            if (months == 0 && days > 0) {
                ageText = days + " " + dayWord;
            } else if (months > 0 && days == 0) {
                ageText = months + " " + monthWord;
            } else {
                ageText = months + " " + monthWord + " " + days + " " + dayWord;
            }

        }
        ageView.setText(ageText);
        // Both listeners share one Intent, and each use overwrites its "extra", "type" and
        // "babyID".
        final Calendar calendar = Calendar.getInstance();
        final Intent intent = new Intent(context, Alarm_Receiver.class);
        timePicker.setIs24HourView(true);
        // The DAO returns "--:--" when this baby has no alarm of this type, and that value alone
        // decides the switch's first state.
        if (dataManager.getAlarmTime(baby.babyId,alarmType).equals("--:--")) {
            alarmSwitch.setChecked(false);
        } else {
            alarmSwitch.setChecked(true);
        }
        if (alarmSwitch.isChecked()) {
            timePicker.setVisibility(View.VISIBLE);
            setAlarmButton.setVisibility(View.VISIBLE);
            // Reached only when the stored value is not "--:--", so it is read as "hour:minute".
            // Both halves must parse as integers.
            String[] ss = dataManager.getAlarmTime(baby.babyId,alarmType).split(":");
            int hour = Integer.parseInt(ss[0]);
            int minute = Integer.parseInt(ss[1]);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        } else {
            timePicker.setVisibility(View.GONE);
            setAlarmButton.setVisibility(View.GONE);
        }
        // Turning the switch on only reveals the picker and button; nothing is scheduled until the
        // button is pressed.
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timePicker.setVisibility(View.VISIBLE);
                    setAlarmButton.setVisibility(View.VISIBLE);
                } else {
                    timePicker.setVisibility(View.GONE);
                    setAlarmButton.setVisibility(View.GONE);
                    // The time argument of 0 goes with false when the stored alarm is cleared.
                    dataManager.setAlarm(false, baby.babyId, alarmType, 0);
                    intent.putExtra("extra", "alarm_off");
                    intent.putExtra("type", alarmType);
                    intent.putExtra("babyID",baby.babyId);
                    // The request code is babyId and alarmType joined as decimal text, so baby 12
                    // with type 1 gives 121. Using the same code and receiver as the set path lets
                    // cancel match the scheduled PendingIntent, and FLAG_UPDATE_CURRENT replaces
                    // its extras.
                    pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(baby.babyId+""+alarmType), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // After cancelling, the same intent is also broadcast right away, so
                    // Alarm_Receiver gets "alarm_off" now rather than never.
                    alarmManager.cancel(pendingIntent);
                    ((HomeActivity) context).sendBroadcast(intent);
                }
            }
        });

        setAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = timePicker.getCurrentHour();
                int min = timePicker.getCurrentMinute();
                // Today at the picked time, or tomorrow when that time is already past.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);
                calendar.set(Calendar.SECOND, 0);
                // For example, at 14:30 a pick of 09:00 becomes 09:00 tomorrow. A pick equal to
                // the current minute is also pushed a day, since seconds are zeroed and the time
                // is then not after now.
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);
                intent.putExtra("extra", "alarm_on");
                intent.putExtra("type",alarmType);
                intent.putExtra("babyID",baby.babyId);
                pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(baby.babyId+""+alarmType), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // set() fires once; the millis passed here are also what the DAO stores as the
                // alarm time.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                dataManager.setAlarm(true, baby.babyId, alarmType, calendar.getTimeInMillis());
                Log.v("kml_alarm", "alarmSet");
                ((HomeActivity) context).showFragment("FoodFragment", 2);
            }
        });
    }

    /**
     * Also fetches alarmManager, which both listeners use, so this must run before either listener
     * can fire.
     */
    private void bindViews(View view){
        babyPicture = (RoundedImageView)view.findViewById(R.id.babypicture);
        nameView = (TextView)view.findViewById(R.id.selectedBabyName);
        ageView = (TextView)view.findViewById(R.id.selectedBabyAge);
        toolbar = (LinearLayout) view.findViewById(R.id.toolbarbg);

        timePicker = (TimePicker)view.findViewById(R.id.foodAlaramPicker);
        alarmSwitch = (android.widget.Switch)view.findViewById(R.id.alarm_stat);
        setAlarmButton = (Button)view.findViewById(R.id.set_alarm);
        alarmManager = (AlarmManager)((HomeActivity) context).getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void d() {
        super.d();
    }

    /**
     * Sends "Food Alarm" and a new f.c built object to tracker on each call; tracker is only
     * assigned in a(View, Bundle).
     */
    @Override
    public void v() {
        super.v();
        tracker.a("Food Alarm");
        tracker.a(new f.c().a());
    }
}
