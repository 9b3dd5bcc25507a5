/*
 * Shows the selected baby's sleep page: a header with picture, name and age, a start/stop sleep
 * control with a running chronometer, a list of today's sleeps and a timeline of coloured blocks
 * placed by time of day. The a(Context) override must run first, since the stored context is cast
 * to HomeActivity and used in every later step. a(View, Bundle) then opens the data store, binds
 * the views, loads sleepRecords in setupList and draws one block per record. The adapter and the
 * timeline share that one list, and each block is tagged "v_" plus its record id. onClick and
 * updateTimeline use those tags to remove, add or resize single blocks instead of redrawing.
 */
package com.sn.babyreport.sleep;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.a.s;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.g.d;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.adapter.ActivityListAdapter2;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.model.SleepEntry;
import com.sn.babyreport.tools.BabyReportDao;
import com.sn.babyreport.tools.ReportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.a.a.b_2;
import org.a.a.g;
import org.a.a.j;
import org.a.a.p;
import org.a.a.q;

/**
 * Implements the chart gesture and selection interfaces with empty bodies, so only the click
 * handling has any effect.
 */
public class SleepFragment extends android.support.v4.a.i implements View.OnClickListener, com.github.mikephil.charting.g.c, d  {

	Context context;

	private TextView alarmText, babyAgeText, babyNameText;
	private Chronometer timer;
	private Button moreButton ;
	private LinearLayout addButton,sleepAlarmLayout, toolbarBackground;
	private RoundedImageView babyPicture;
	private ImageView addIcon;
	public LineChart chart;

	RelativeLayout timeline;

	private BabyEntry baby;
	private BabyReportDao dataStore;
	private RecyclerView recyclerView;
	private RecyclerView.h layoutManager;
	private RecyclerView.a_2 adapter;	
	private ArrayList<SleepEntry> sleepRecords;
	private FixedBarFragment summaryFragment;
	com.google.android.gms.a.i tracker;

	int mode=1;

	/**
	 * Walks the tree depth first and matches only views that are not ViewGroups, so a tagged
	 * container is never returned, though its children are searched. It returns an empty list when
	 * nothing matches and never returns null.
	 */
	public static List<View> findViewsByTag(ViewGroup root, Object tag) {
		List<View> views = new ArrayList<View>();
		final int childCount = root.getChildCount();

		for (int i = 0; i < childCount; i++) {
			final View child = root.getChildAt(i);

			if (child instanceof ViewGroup) {
				views.addAll(findViewsByTag((ViewGroup) child, tag));
			} else {
				final Object tagObj = child.getTag();
				if (tagObj != null && tagObj.equals(tag))
					views.add(child);
			}
		}

		return views;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates without attaching (false), leaving the parent to attach the view.
		return inflater.inflate(R.layout.fragment_sleep, container, false);
	}

	@Override
	public void a(Context context) {
		super.a(context);

		// Kept because every later step casts it to HomeActivity or passes it to the data store.
		this.context = context;

	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
	}
	
	/**
	 * Needs timeline bound and sleepRecords loaded, so it runs only after bindViews and setupList.
	 */
	private void drawSleepBlocks(){
		Resources r = m();
		View v[] = new View[sleepRecords.size()];
		int i=0;
		for(SleepEntry sleep:sleepRecords){

			// Each block gets the tag "v_" plus the record id, which updateTimeline later searches
			// for.
			v[i] = new View(((HomeActivity)this.context).getApplicationContext());
			v[i].setTag("v_"+sleep.id);

			v[i].setBackgroundColor(m().getColor(R.color.colorSleep));
			v[i].setOnClickListener(this);
			android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

			Calendar start = Calendar.getInstance();
			start.set(Calendar.MILLISECOND,0);
			start.set(Calendar.SECOND,0);
			start.set(Calendar.MINUTE,0);
			start.set(Calendar.HOUR_OF_DAY,0);

			long from = sleep.startTime;
			// When the start is clamped to midnight, hours and minutes stay 0, so the block begins
			// at the left edge (leftDp 0).
			int hours = 0,minutes=0;

			// a sleep that began before today is drawn from midnight
			if(sleep.startTime<start.getTimeInMillis()){
				from = start.getTimeInMillis();
			}else{
				start.setTimeInMillis(sleep.startTime);
				hours = start.get(Calendar.HOUR_OF_DAY) * 60;
				minutes = start.get(Calendar.MINUTE);
			}
			// one dp for every two minutes of the day
			int leftDp = (hours+minutes)/2;

			// For a start at 07:30: hours = 7 * 60 = 420, minutes = 30, leftDp = 450 / 2 = 225 dp.
			// The latest start, 23:59, gives 1439 / 2 = 719 dp.
			int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, r.getDisplayMetrics());
			// The 20 dp top and 30 dp height match updateTimeline, so blocks added or resized
			// there line up with these.
			int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,r.getDisplayMetrics());


			b_2 fromDate  = new b_2(from);
			b_2 toDate;

			// An endTime above 0 marks a finished sleep; otherwise the sleep is ongoing and is
			// measured up to the current moment.
			if(sleep.endTime>0){
				toDate = new b_2(sleep.endTime);
			}else{
				toDate = new b_2(System.currentTimeMillis());
			}

			j h = j.a(fromDate, toDate);



			hours = h.c();

			b_2 plusHours = new b_2(fromDate).c(hours);


			p m = p.a(plusHours, toDate);

			// The hour count and the remaining minute count are joined into total minutes, then
			// halved onto the same two-minutes-per-dp scale. For example, h.c() = 1 and m.c() = 30
			// gives (60 + 30) / 2 = 45 dp.
			minutes = ((hours*60)+m.c())/2;

			// A sleep under two minutes halves to 0, e.g. (0 + 1) / 2 = 0, which would be
			// invisible, so it is widened to 1 dp.
			if(minutes==0){
				minutes=1;
			}
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minutes,r.getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,r.getDisplayMetrics());


			params.leftMargin = left;// offset
			params.topMargin = top;
			params.width = width;
			params.height  = height;
			v[i].setLayoutParams(params);
			timeline.addView(v[i]);

			i++;

		}
	}

	private void bindViews(View v){
		babyPicture = (RoundedImageView) v.findViewById(R.id.babypicture);
		babyNameText = (TextView) v.findViewById(R.id.selectedBabyName);
		babyAgeText = (TextView) v.findViewById(R.id.selectedBabyAge);
		addButton = (LinearLayout) v.findViewById(R.id.addbtn);
		// Each listener below points back to onClick, which tells the sources apart by view id.
		addButton.setTag("startSleep");
		sleepAlarmLayout = (LinearLayout) v.findViewById(R.id.sleepalarm);
		toolbarBackground = (LinearLayout) v.findViewById(R.id.toolbarbg);

		recyclerView = (RecyclerView)  v.findViewById(R.id.rvtabledata);

		chart = (LineChart) v.findViewById(R.id.chart);
		moreButton = (Button) v.findViewById(R.id.btn_more);
		alarmText = (TextView) v.findViewById(R.id.alarm_text);

		addIcon  = (ImageView) v.findViewById(R.id.addicon);
		timer = (Chronometer) v.findViewById(R.id.addtext);
		timeline = (RelativeLayout) v.findViewById(R.id.timelinesleep);

		addIcon.setOnClickListener(this);
		addButton.setOnClickListener(this);
		sleepAlarmLayout.setOnClickListener(this);
		moreButton.setOnClickListener(this);
	}

	private void setupList(){
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);

		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);

		// The adapter receives this same list instance, so onClick refills it in place rather than
		// replacing it, which keeps list and timeline working from the same records.
		sleepRecords = dataStore.getTodaySleeps(baby.babyId);

		adapter = new ActivityListAdapter2(sleepRecords, (HomeActivity) context,this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void a(View v, Bundle savedInstanceState) {
		super.a(v, savedInstanceState);

		// Everything below reads the selected baby, so the store must be created before bindViews
		// and the rest.
		dataStore = new BabyReportDao(context);
		baby = dataStore.getSelectedBaby();

		AnalyticsApplication application = (AnalyticsApplication) ((HomeActivity) context).getApplication();
		tracker = application.getTracker();
		bindViews(v);

		// The picture is compared with the text "null", not with a null reference; that text
		// selects the bundled defaultpic drawable.
		if(!baby.picture.equals("null")){// pic
			babyPicture.setImageURI(Uri.parse(baby.picture));
		}else{// no pic
			int imageRID =  m().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
			babyPicture.setImageResource(imageRID);
		}

		babyNameText.setText(baby.name);
		int ageMonths=0,ageDays=0; 

		b_2 start = new b_2(baby.birthDate);
		b_2 now = new b_2(Calendar.getInstance().getTimeInMillis());
		// Takes the whole months first, then moves start forward by them, so ageDays holds only the
		// remaining days. For example, 2 months and 5 days gives ageMonths = 2 and ageDays = 5.
		ageMonths = q.a(start, now).c();
		start = start.a(ageMonths);
		ageDays = g.a(start, now).c();
		String days, months;
		if(ageMonths==0 && ageDays==0){
			// new baby
			babyAgeText.setText(m().getString(R.string.newBaby));
		}else if(ageMonths<0 || ageDays<0){
			babyAgeText.setText(m().getString(R.string.nextBaby));
		}else{
			if(ageDays==1){
				days= m().getString(R.string.day);
			}else{
				days= m().getString(R.string.days);
			}
			if(ageMonths==1){
				months= m().getString(R.string.month);
			}else{
				months= m().getString(R.string.months);
			}
			String displayText="";
			if(ageMonths==0 && ageDays>0){
				// only days
				displayText = ageDays+" "+days ;
			}else  if(ageMonths>0 && ageDays==0){
				// only months
				displayText = ageMonths+" "+months ;
			}else{
				// both 
				displayText = ageMonths+" "+months+" "+ageDays+" "+days ;
			}
			babyAgeText.setText(displayText);
		}	
		
		if(dataStore.isSleeping(baby.babyId)){
			// sleeping, show the stop button and the running timer
			addIcon.setImageResource(R.drawable.sleep_stop);
			timer.setVisibility(View.VISIBLE);

			long start_time = dataStore.getOngoingSleepStart(baby.babyId);
			// Converts the wall-clock start into the elapsedRealtime scale the Chronometer counts
			// from. A sleep started 10 minutes ago gives a base 600000 ms before elapsedRealtime,
			// so the timer opens at 10:00.
			long timeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
			Log.v("kml_setbase",start_time+" - "+timeOffset+">>>>>"+(start_time-timeOffset));
			timer.setBase(start_time-timeOffset);
			timer.start();

		}else{
			// not sleeping, set add button
			addIcon.setImageResource(R.drawable.sleep_play);
			timer.setVisibility(View.GONE);
		}
		
		// A fresh FixedBarFragment is built with the baby id under the key babyID and passed to ft
		// with the fixedbarspace container id; updateTimeline repeats this after every change.
		s ft = ((HomeActivity) context).f().a();
		summaryFragment = new FixedBarFragment();
		Bundle b = new Bundle();
		b.putInt("babyID",baby.babyId);
		summaryFragment.g(b);

		ft.b(R.id.fixedbarspace, summaryFragment, null);
		ft.b();

		// setupList must come before drawSleepBlocks, which iterates sleepRecords.
		setupList();
		drawSleepBlocks();
	}
	
	@Override
	public void d() {
		super.d();
	}

	@Override
	public void a(MotionEvent me, float dX, float dY) {

	}

	@Override
	public void a(MotionEvent me) {

	}

	@Override
	public void a(MotionEvent me, MotionEvent arg1, float distanceX,
			float distanceY) {

	}

	@Override
	public void a(MotionEvent me,
			com.github.mikephil.charting.g.b_2.a_2 lastPerformedGesture) {

	}

	@Override
	public void b(MotionEvent me) {

	}

	@Override
	public void b(MotionEvent me, float dX, float dY) {

	}

	@Override
	public void j_() {

	}

	@Override
	public void a(com.github.mikephil.charting.c.j entry, com.github.mikephil.charting.e.c highlight) {

	}

	@Override
	public void b(MotionEvent me,
			com.github.mikephil.charting.g.b_2.a_2 lastPerformedGesture) {

	}

	@Override
	public void c(MotionEvent me) {

	}

	// i > -1 removes the block of record i, -1 adds a block starting now,
	// below -1 resizes the block of record i / -2
	public void updateTimeline(int i){
		Resources r = m();

		if(i>-1){
			// Expects a block tagged with this id to exist, and removes only the first match.
			View view = findViewsByTag(timeline,"v_"+i).get(0);
			timeline.removeView(view);
		}else if(i==-1){
			View v = new View(((HomeActivity)this.context).getApplicationContext());
			// The block gets a tag only when the list is non-empty, using the id at index 0, which
			// onClick treats as the newest sleep.
			if(sleepRecords.size()>0){
				v.setTag("v_"+sleepRecords.get(0).id);
			}

			v.setBackgroundColor(m().getColor(R.color.colorSleep));
			android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(System.currentTimeMillis());
			int hours = start.get(Calendar.HOUR_OF_DAY) * 60;
			int minutes = start.get(Calendar.MINUTE);

			// Uses the same scale as drawSleepBlocks, and starts 1 dp wide like its shortest block.
			int leftDp = (hours+minutes)/2;

			int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, r.getDisplayMetrics());
			int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,r.getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,r.getDisplayMetrics());

			params.leftMargin = left;// offset
			params.topMargin = top;
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,r.getDisplayMetrics());
			params.height  = height;
			v.setLayoutParams(params);
			timeline.addView(v);

		}else if(i<-1){
			// Recovers the record id that onClick encoded as -2 * id, e.g. -14 / -2 = 7.
			i=i/-2;
			long from = dataStore.getSleepStart(i);
			long to = dataStore.getSleepEnd(i);
			// a sleep that began before today is drawn from midnight, as in drawSleepBlocks
			Calendar midnight = Calendar.getInstance();
			midnight.set(Calendar.MILLISECOND,0);
			midnight.set(Calendar.SECOND,0);
			midnight.set(Calendar.MINUTE,0);
			midnight.set(Calendar.HOUR_OF_DAY,0);
			// Clamping with max leaves a start within today unchanged and moves an earlier start
			// to midnight, which then gives leftDp 0.
			from = Math.max(from, midnight.getTimeInMillis());

			// The width here always comes from the stored end time, so the sleep is expected to
			// have ended before this is called. A sleep begun before today and ended now has no
			// block yet (today's list held it only once it ended).
			List<View> blocks = findViewsByTag(timeline,"v_"+i);

			android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(from);

			int hours = start.get(Calendar.HOUR_OF_DAY) * 60;
			int minutes = start.get(Calendar.MINUTE);

			int leftDp = (hours+minutes)/2;

			int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, r.getDisplayMetrics());
			int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,r.getDisplayMetrics());

			b_2 fromDate  = new b_2(from);
			b_2 toDate = new b_2(to);

			j h = j.a(fromDate, toDate);

			hours = h.c();

			b_2 plusHours = new b_2(fromDate).c(hours);

			p m = p.a(plusHours, toDate);

			minutes = ((hours*60)+m.c())/2;

			if(minutes==0){
				minutes=1;
			}
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minutes,r.getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,r.getDisplayMetrics());

			params.leftMargin = left;// offset
			params.topMargin = top;
			params.width = width;
			params.height  = height;
			// Every block with the tag receives the new size; when none match, nothing changes on
			// screen.
			for (View v : blocks) v.setLayoutParams(params);
		}

		// The summary fragment is rebuilt so its figures follow the changed records.
		s ft = l().f().a();
		summaryFragment = new FixedBarFragment();
		Bundle b = new Bundle();
		b.putInt("babyID",baby.babyId);
		summaryFragment.g(b);
		ft.b(R.id.fixedbarspace, summaryFragment, null);
		ft.b();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.addbtn:// ends an ongoing sleep, otherwise starts a new one
		case R.id.addicon:

			long result = 0;
			boolean ended = false;
			if(dataStore.isSleeping(baby.babyId)){
				// is sleeping change to plain add
				result = dataStore.endSleep(baby.babyId);
				ended = true;
				addIcon.setImageResource(R.drawable.sleep_play);
				timer.setVisibility(View.GONE);

			}else{// not sleeping add Sleep/ start
				result  = dataStore.startSleep(baby.babyId);
				// A new sleep starts now, so the base is the current elapsedRealtime and the timer
				// opens at 00:00.
				timer.setBase(SystemClock.elapsedRealtime());
				timer.start();
				addIcon.setImageResource(R.drawable.sleep_stop);
				timer.setVisibility(View.VISIBLE);
			}

			// The list and the timeline are refreshed only when the store reports a result above
			// 0. On 0 or less only the icon and the timer change. A started sleep gets a new
			// block; an ended one, the newest, has its block resized.
			if(result>0){
				sleepRecords.clear();
				// Refilled in place because the adapter holds this same list instance.
				sleepRecords.addAll(dataStore.getTodaySleeps(baby.babyId));
				adapter.c();
				// An ended sleep passes -2 times its id so updateTimeline can recover the id,
				// while -1 asks for a new block at the current time.
				updateTimeline(ended ? -2 * sleepRecords.get(0).id : -1);
			}

			break;

		case R.id.sleepalarm:
			((HomeActivity) context).showFragment("SleepAlarm",12);		
			break;

		case R.id.btn_more:
			((HomeActivity) context).showFragment("SleepReportFragment",13);		
			break;

		default:
			break;
		}
	}
	
	@Override
	public void v() {
		super.v();

		// delete stale alarms
		dataStore.deleteExpiredAlarms();

		// update latest alarm
		alarmText.setText(dataStore.getAlarmTime(baby.babyId, 3));
		tracker.a("Sleep page");	
		tracker.a(new com.google.android.gms.a.f.c().a());	

		ReportUtils.onScreenResumed(k());
	}
	
}
