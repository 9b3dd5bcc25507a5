package com.sn.babyreport.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.sn.babyreport.activity.AlarmShow;

/**
 * "alarm_on" opens AlarmShow for the alarm's type and baby and rings; "alarm_off" stops the ringing.
 */
public class Alarm_Receiver extends BroadcastReceiver {

    // Kept between broadcasts, so a later "alarm_off" stops the sound an earlier "alarm_on" started.
    private static Ringtone ringtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra("extra");
        if ("alarm_on".equals(extra)) {
            Intent show = new Intent(context, AlarmShow.class);
            show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            show.putExtra("type", intent.getIntExtra("type", 0));
            show.putExtra("babyID", intent.getIntExtra("babyID", 0));
            context.startActivity(show);

            if (ringtone == null) {
                ringtone = RingtoneManager.getRingtone(context,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            }
            if (ringtone != null) {
                ringtone.play();
            }
        } else if ("alarm_off".equals(extra) && ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}
