/*
 * Displays a due alarm for one baby, over the lock screen, and lets the user dismiss or snooze it.
 * onCreate reads the "type" and "babyID" extras, loads the baby through BabyReportDao, and fills
 * in the picture, the name and a label chosen from the type. Every exit path sets "extra" to
 * "alarm_off" on a broadcast to Alarm_Receiver and records the alarm state with database.setAlarm
 * before finishing. Snooze first schedules the same receiver five minutes ahead with "alarm_on".
 */
package com.sn.babyreport.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.c;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.a.f;
import com.google.android.gms.a.i;
import com.sn.babyreport.R;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.tools.Alarm_Receiver;
import com.sn.babyreport.tools.BabyReportDao;

public class AlarmShow extends c {

    ImageView babyPicture;
    TextView nameView, timeTypeView;
    Intent alarmIntent;
    AlarmManager alarmManager;
    BabyReportDao database;
    int babyId, alarmType;
    BabyEntry baby;
    i tracker;

    /**
     * Uses baby.babyId, which comes from database.getBaby(babyId). Unlike the dismiss button, it
     * neither calls resetAlarms nor opens HomeActivity.
     */
    private void dismissAlarm()
    {
        alarmIntent.putExtra("extra", "alarm_off");
        database.setAlarm(false, baby.babyId, alarmType, 0);

        //Switch the alarm off
        sendBroadcast(alarmIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        dismissAlarm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_show);

        // These flags let the alarm appear and wake the device while it is locked, and keep the
        // screen on while it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        tracker = ((AnalyticsApplication) getApplication()).getTracker();

        database = new BabyReportDao(this);

        // getExtras() must be non-null here, since both keys are read from the intent that started
        // this screen.
        alarmType = getIntent().getExtras().getInt("type");

        babyId = getIntent().getExtras().getInt("babyID");
        baby = database.getBaby(babyId);
        alarmIntent = new Intent(AlarmShow.this, Alarm_Receiver.class);
        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        babyPicture = (ImageView) findViewById(R.id.babypicture);
        nameView = (TextView) findViewById(R.id.alarmBabyName);
        timeTypeView = (TextView) findViewById(R.id.timeType);

        if(!baby.picture.equals("null"))
            babyPicture.setImageURI(Uri.parse(baby.picture));
        else {
            int imageResource = getResources().getIdentifier("defaultpic", "drawable",
                    getPackageName());
            babyPicture.setImageResource(imageResource);
        }

        nameView.setText(baby.name);

        // Types 1 to 4 map to fixed labels. Other types are matched by their first decimal digit:
        // 5, 53 and 512 all show the vaccine label, and 61 shows the doctor label.
        if(alarmType == 1)
            timeTypeView.setText(getResources().getString(R.string.feeding_time));
        else if(alarmType == 2)
            timeTypeView.setText(getResources().getString(R.string.diaper_time));
        else if(alarmType == 3)
            timeTypeView.setText(getResources().getString(R.string.sleep_time));
        else if(alarmType == 4)
            timeTypeView.setText(getResources().getString(R.string.bath_time));
        else if(String.valueOf(alarmType).substring(0,1).equals("5"))
            timeTypeView.setText(getResources().getString(R.string.vaccine_time));
        else if(String.valueOf(alarmType).substring(0,1).equals("6"))
            timeTypeView.setText(getResources().getString(R.string.doctor_time));
        else
            timeTypeView.setText("");

        Button dismiss, snooze;
        dismiss = (Button) findViewById(R.id.alarm_cancel);
        snooze = (Button) findViewById(R.id.alarm_snooze);

        dismiss.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                alarmIntent.putExtra("extra", "alarm_off");
                // Besides turning this alarm off, resetAlarms is called for the whole baby before
                // returning home.
                database.setAlarm(false, babyId, alarmType, 0);
                database.resetAlarms(babyId);

                //Switch the alarm off
                sendBroadcast(alarmIntent);

                Intent intent = new Intent(AlarmShow.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        snooze.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Five minutes is 300000 milliseconds, added to the current time.
                long snoozeTime = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS*5;  /** Five minutes snooze */

                alarmIntent.putExtra("extra", "alarm_on");
                alarmIntent.putExtra("type", alarmType);
                alarmIntent.putExtra("babyID", babyId);

                // The request code joins the baby id and the type as digits; for example, baby 3
                // with type 2 gives 32. FLAG_UPDATE_CURRENT updates an existing pending intent
                // with that code instead of adding another.
                PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(AlarmShow.this, Integer.parseInt(baby.babyId + "" + alarmType), alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, snoozeTime, alarmPendingIntent);

                // The same Intent object is then switched to "alarm_off" for the broadcast below.
                alarmIntent.putExtra("extra", "alarm_off");

                // Records the alarm as set again, with the snooze time as its new time.
                database.setAlarm(true, babyId, alarmType, snoozeTime);

                //Switch the alarm off
                sendBroadcast(alarmIntent);
                finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        tracker.a("Alarm show");

        // Send a screen view.
        tracker.a((new f.c()).a());
    }
}
