/*
 * Lets the user turn a stored alarm on or off for the selected baby and choose its time, with
 * alarmType fixed at 2. When the view is created, it fills the same header as the report screen,
 * reads the stored time from BabyReportDao and shows the picker and button only while the switch
 * is on. Turning the switch off clears the stored alarm, cancels the pending broadcast and at once
 * sends an "alarm_off" broadcast to Alarm_Receiver. Pressing the button schedules a one-shot
 * RTC_WAKEUP broadcast with "alarm_on", saves its time and asks HomeActivity to show
 * "DiaperFragment".
 */
package com.sn.babyreport.diaper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class DiaperAlarmFragment extends Fragment {

	Context context;
	private TextView nameView;
	private TextView ageView;
	private LinearLayout toolbar;
	private BabyEntry baby;
	private BabyReportDao dataManager;
	private RoundedImageView babyPicture;
	private TimePicker timePicker;
	private AlarmManager alarmManager;
	/**
	 * Built again on each switch-off and button press from the same receiver class and request
	 * code, so the cancel finds the alarm that was set.
	 */
	private PendingIntent pendingIntent;
	private Switch alarmSwitch;
	private Button setAlarmButton;
	/**
	 * Passed to every DAO alarm call, put into the intent extras and appended to the request code.
	 */
	private int alarmType = 2;
	com.google.android.gms.a.i tracker;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_diaper_alarm, container,
				false);
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
	}

	private void findViews(View view) {

		babyPicture = (RoundedImageView) view.findViewById(R.id.babypicture);
		nameView = (TextView) view.findViewById(R.id.selectedBabyName);
		ageView = (TextView) view.findViewById(R.id.selectedBabyAge);
		toolbar = (LinearLayout) view.findViewById(R.id.toolbarbg);
		timePicker = (TimePicker) view.findViewById(R.id.foodAlaramPicker);
		alarmSwitch = (Switch) view.findViewById(R.id.alarm_stat);
		setAlarmButton = (Button) view.findViewById(R.id.set_alarm);
		// Needs context from onAttach and a HomeActivity host.
		alarmManager = (AlarmManager) ((HomeActivity) context)
				.getSystemService(Context.ALARM_SERVICE);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		dataManager = new BabyReportDao(this.context);
		// baby is used with no null check, so a selected baby must be stored.
		baby = dataManager.getSelectedBaby();

		AnalyticsApplication application = (AnalyticsApplication) ((HomeActivity) context).getApplication();
		tracker = application.getTracker();
		
		findViews(view);

		// A literal "null" text means no picture, and picture must be non-null.
		if (!baby.picture.equals("null")) {

			babyPicture.setImageURI(Uri.parse(baby.picture));

		} else {

			int id = m().getIdentifier("defaultpic", "drawable",
					((HomeActivity) context).getPackageName());
			babyPicture.setImageResource(id);

		}

		nameView.setText(baby.name);

		// The age text follows the same Monthsdiff/days rules as the bath report header.
		org.a.a.q monthsPeriod = org.a.a.q.a(new org.a.a.b_2(baby.birthDate),
				new org.a.a.b_2(Calendar.getInstance().getTimeInMillis()));

		int Monthsdiff = monthsPeriod.c();

		org.a.a.b_2 monthsLater = new org.a.a.b_2(baby.birthDate).a(Monthsdiff);
		org.a.a.g daysDiff = org.a.a.g.a(monthsLater, new org.a.a.b_2(Calendar.getInstance()
				.getTimeInMillis()));

		int days = daysDiff.c();

		String babyAge;

		if (Monthsdiff == 0 && days == 0) {

			babyAge = m().getString(R.string.newBaby);

		} else if (Monthsdiff < 0 || days < 0) {

			babyAge = m().getString(R.string.nextBaby);

		} else {

			String dayWord = "";
			String monthWord = "";

			if (days == 1) {

				dayWord = m().getString(R.string.day);

			} else {

				dayWord = m().getString(R.string.days);

			}

			if (Monthsdiff == 1) {

				monthWord = m().getString(R.string.month);

			} else {

				monthWord = m().getString(R.string.months);
			}

			if (Monthsdiff == 0 && days > 0) {

				babyAge = days + " " + dayWord;

			} else if (Monthsdiff > 0 && days == 0) {

				babyAge = Monthsdiff + " " + monthWord;

			} else {

				babyAge = Monthsdiff + " " + monthWord + " " + days + " "
						+ dayWord;

			}

		}

		ageView.setText(babyAge);

		// Both listeners share this one intent and overwrite its extras.
		final Calendar calendar = Calendar.getInstance();
		final Intent intent = new Intent((HomeActivity) context,
				Alarm_Receiver.class);

		timePicker.setIs24HourView(true);

		// "--:--" means no alarm is stored for this baby and type
		if (dataManager.getAlarmTime(baby.babyId, alarmType).equals("--:--")) {

			// The checked state is set before the listener is attached, so loading the screen
			// never runs the switch-off branch that clears and cancels the alarm.
			alarmSwitch.setChecked(false);

		} else {

			alarmSwitch.setChecked(true);

		}

		if (alarmSwitch.isChecked() == true) {

			timePicker.setVisibility(View.VISIBLE);
			setAlarmButton.setVisibility(View.VISIBLE);

			// The stored text must be "hour:minute": with no colon, reading index 1 throws
			// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
			String alarmtime = dataManager.getAlarmTime(baby.babyId, alarmType);

			String alarmTimeParts[] = alarmtime.split(":");

			Integer old_hour = Integer.parseInt(alarmTimeParts[0]);

			Integer old_minute = Integer.parseInt(alarmTimeParts[1]);

			timePicker.setCurrentHour(old_hour);

			timePicker.setCurrentMinute(old_minute);

		} else {

			timePicker.setVisibility(View.GONE);
			setAlarmButton.setVisibility(View.GONE);

		}

		alarmSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Switching on only shows the picker and button; nothing is stored or
						// scheduled until the button is pressed.
						if (isChecked == true) {

							timePicker.setVisibility(View.VISIBLE);
							setAlarmButton.setVisibility(View.VISIBLE);

						} else {

							timePicker.setVisibility(View.GONE);
							setAlarmButton.setVisibility(View.GONE);
							// Clears the stored alarm and passes 0 as its time.
							dataManager.setAlarm(false, baby.babyId, alarmType, 0);

							intent.putExtra("extra", "alarm_off");
							intent.putExtra("type", alarmType);
							intent.putExtra("babyID", baby.babyId);
							// request code is built from baby id and alarm type
							pendingIntent = PendingIntent.getBroadcast(context,
									Integer.parseInt("" + baby.babyId
											+ alarmType), intent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							// Cancel matches the button's PendingIntent by receiver class and
							// request code, since Intent matching ignores extras; the same intent
							// is then also broadcast straight away.
							alarmManager.cancel(pendingIntent);
							((HomeActivity) context).sendBroadcast(intent);

						}

					}
				});

		setAlarmButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The picker is in 24-hour view, so hour is 0–23.
				int hour = timePicker.getCurrentHour();
				int minute = timePicker.getCurrentMinute();

				// Today at the picked time, or tomorrow when that time is already past.
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				// Example: at 10:15:30, picking 10:15 gives 10:15:00 today, which is not after
				// now, so it moves to 10:15 tomorrow; milliseconds are kept from the clock
				// reading.
				if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);

				// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so
				// the receiver sees these latest values.
				intent.putExtra("extra", "alarm_on");
				intent.putExtra("type", alarmType);
				// Example: babyId 13 with type 2 concatenates to "132", giving request code 132;
				// the joined digits must fit in an int, or parseInt throws NumberFormatException.
				intent.putExtra("babyID", baby.babyId);
				// create a pending intent so the application is informed when
				// time
				// starts.
				pendingIntent = PendingIntent.getBroadcast(context,
						Integer.parseInt("" + baby.babyId + alarmType), intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// alarm is set to go off on the designated time
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(), pendingIntent);
				// Stores the full trigger time in milliseconds, including any move to the next
				// day.
				dataManager.setAlarm(true, baby.babyId, alarmType, calendar.getTimeInMillis());

				Log.v("kml_alarm", "alarmSet");

				((HomeActivity) context).showFragment("DiaperFragment", 5);

			}
		});

	}

	/**
	 * Depends on tracker, which is set only in onViewCreated.
	 */
	public void v() {
		
		super.v();
		
		tracker.a("Diaper alarm");
		tracker.a(new f.c().a());
		
	}
	
	@Override
	public void d() {

		super.d();

	}

}
