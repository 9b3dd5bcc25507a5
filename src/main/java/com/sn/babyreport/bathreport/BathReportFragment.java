/*
 * Shows a report for the selected baby: a header with picture, name and age text, a
 * FixedBarFragment, a table of activity rows and a line chart of how many rows fall on each day
 * step. onViewCreated loads the selected baby through BabyReportDao, fills the header and builds
 * table and chart for period 0, and each spinner choice rebuilds both for that position.
 * setupTable stores the fetched rows in records and fillEntries counts those same rows, so the
 * table has to be built before the chart every time. context comes from onAttach and is cast to
 * HomeActivity throughout, so any other host activity makes those casts throw ClassCastException.
 */
package com.sn.babyreport.bathreport;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.g.d;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.adapter.DailyReportAdapter;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.ActivityEntry;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.tools.BabyReportDao;
import com.sn.babyreport.tools.ChartMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BathReportFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, com.github.mikephil.charting.g.c,
		d {

	/**
	 * Set in onAttach and null before it, so every method here that uses it must run after the
	 * fragment is attached.
	 */
	Context context;
	private TextView nameView;
	private TextView ageView;
	private LinearLayout toolbar;
	private BabyEntry baby;
	private BabyReportDao dataManager;
	private RoundedImageView babyPicture;
	/**
	 * Replaced by each setupTable call and read by fillEntries, which only counts the rows held
	 * here.
	 */
	private ArrayList<ActivityEntry> records;
	private RecyclerView tableView;
	private RecyclerView.Adapter tableAdapter;
	private RecyclerView.LayoutManager layoutManager;
	private Spinner periodSpinner;
	private FixedBarFragment barFragment;
	public LineChart chart;
	/**
	 * Rebuilt from scratch by fillEntries on each setupChart call, with one point per day step of
	 * the period.
	 */
	public List<Entry> entries;
	public com.github.mikephil.charting.data.LineDataSet dataSet;
	private com.github.mikephil.charting.data.LineData lineData;
	/**
	 * Assigned only in onViewCreated; v() reads it.
	 */
	com.google.android.gms.a.i tracker;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bath_report, container,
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

		babyPicture = (RoundedImageView) view
				.findViewById(R.id.babypicture);
		nameView = (TextView) view.findViewById(R.id.selectedBabyName);
		ageView = (TextView) view.findViewById(R.id.selectedBabyAge);
		toolbar = (LinearLayout) view.findViewById(R.id.toolbarbg);
		tableView = (RecyclerView) view.findViewById(R.id.rvtabledataall);
		periodSpinner = (Spinner) view.findViewById(R.id.periode);
		chart = (LineChart) view.findViewById(R.id.chart);
		// The fragment itself handles spinner choices and passes the position on unchanged as the
		// period code.
		periodSpinner.setOnItemSelectedListener(this);

	}

	private void setupTable(int period) {

		tableView.setHasFixedSize(true);
		tableView.setNestedScrollingEnabled(false);

		// A new layout manager and adapter are made on every call, so a period change replaces the
		// whole table instead of updating it.
		layoutManager = new LinearLayoutManager(context);
		tableView.setLayoutManager(layoutManager);

		// Days that have no rows in this result get a count of 0 on the chart, because fillEntries
		// counts nothing but these rows.
		records = dataManager.getActivitiesByPeriod(period, baby.babyId, 4);

		tableAdapter = new DailyReportAdapter(records, (HomeActivity) context);

		tableView.setAdapter(tableAdapter);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// dataManager must exist before baby is read, and baby is used with no null check, so a
		// selected baby has to be stored.
		dataManager = new BabyReportDao(context);

		baby = dataManager.getSelectedBaby();

		AnalyticsApplication application = (AnalyticsApplication) ((HomeActivity) context).getApplication();
		tracker = application.getTracker();
		
		// Views are looked up before the header code below writes to them.
		findViews(view);

		// The picture is stored as a URI string, and the literal text "null" means none. The
		// picture field itself must be non-null, or equals throws.
		if (!baby.picture.equals("null")) {

			babyPicture.setImageURI(Uri.parse(baby.picture));

		} else {

			int id = m().getIdentifier("defaultpic", "drawable",
					((HomeActivity) context).getPackageName());
			babyPicture.setImageResource(id);

		}

		nameView.setText(baby.name);

		org.a.a.q monthsPeriod = org.a.a.q.a(new org.a.a.b_2(baby.birthDate),
				new org.a.a.b_2(Calendar.getInstance().getTimeInMillis()));

		// Monthsdiff and days together pick the age text below.
		int Monthsdiff = monthsPeriod.c();

		org.a.a.b_2 monthsLater = new org.a.a.b_2(baby.birthDate)
				.a(Monthsdiff);
		org.a.a.g daysDiff = org.a.a.g.a(monthsLater, new org.a.a.b_2(Calendar.getInstance().getTimeInMillis()));

		int days = daysDiff.c();

		String babyAge;

		// Both zero gives the newBaby text, and either one negative gives nextBaby, before any
		// number formatting happens.
		if (Monthsdiff == 0 && days == 0) {

			babyAge = m().getString(R.string.newBaby);

		} else if (Monthsdiff < 0 || days < 0) {

			babyAge = m().getString(R.string.nextBaby);

		} else {

			String dayWord = "";
			String monthWord = "";

			// Singular words are used only for exactly 1; 0 and every other count take the plural
			// resource.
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

			// Example: Monthsdiff 0 and days 5 gives "5" plus the days word; Monthsdiff 3 and days
			// 0 gives "3" plus the months word; Monthsdiff 1 and days 1 joins both with the
			// singular words.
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

		FragmentTransaction transaction = ((HomeActivity) context)
				.f().a();
		// The bar fragment gets the baby id under the key "babyID" and is put into the
		// fixedbarspace container.
		barFragment = new FixedBarFragment();
		Bundle args = new Bundle();
		args.putInt("babyID", baby.babyId);
		barFragment.g(args);
		transaction.b(R.id.fixedbarspace, barFragment, null);
		transaction.b();

		// Period 0 is the first spinner position, and the table goes first because setupChart
		// reads records.
		setupTable(0);

		setupChart(0);

	}

	private void setupChart(int period) {

		// entries must be filled before the data set is built from it.
		fillEntries(period);

		dataSet = new com.github.mikephil.charting.data.LineDataSet(entries,
				m().getString(R.string.bathtimes));

		dataSet.d(1f);

		dataSet.c(3f);

		dataSet.b(true);

		dataSet.a(9f);

		dataSet.c(true);

		dataSet.a(false);

		int[] attrs = new int[] { R.attr.colorPrimaryDark };

		// The colour comes from the activity theme's colorPrimaryDark and falls back to 0 if that
		// attribute is missing; the TypedArray is recycled once the value has been read.
		TypedArray ta = ((HomeActivity) context).getTheme()
				.obtainStyledAttributes(attrs);

		int colorPrimaryDark = ta.getColor(0, 0);
		ta.recycle();

		dataSet.b(colorPrimaryDark);
		dataSet.f(colorPrimaryDark);
		dataSet.g(colorPrimaryDark);

		lineData = new com.github.mikephil.charting.data.LineData(dataSet);

		// Gesture and value-selection callbacks come back to this fragment, whose overrides below
		// are empty.
		chart.setOnChartGestureListener(this);

		chart.setOnChartValueSelectedListener(this);

		chart.setDrawGridBackground(false);

		chart.getDescription().c(false);

		chart.setTouchEnabled(true);

		chart.setDragEnabled(false);
		chart.setScaleEnabled(false);
		chart.setPinchZoom(true);

		com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();

		xAxis.a(10f, 10f, 0f);

		xAxis.b(false);

		xAxis.a(1f);

		xAxis.a(new com.github.mikephil.charting.d.d() {

			private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM",
					Locale.getDefault());

			// Worked example: value 19000 gives 19000 × 86,400,000 = 1,641,600,000,000 ms plus
			// 60,000, printed as "dd MMM" in the device locale. The multiply is done in double.
			@Override
			public String a(float value, com.github.mikephil.charting.b.a_2 axis) {

				// x values are days since the epoch
				long millis = (long) (value * (24 * 60 * 60 * 1000d)) + 60000;
				return dateFormat.format(new Date(millis));

			}
		});

		com.github.mikephil.charting.components.YAxis leftAxis = chart.getAxisLeft();

		leftAxis.b(0f);

		leftAxis.a(false);

		leftAxis.a(1f);

		chart.getAxisRight().c(false);

		ChartMarkerView mv = new ChartMarkerView(context,
				R.layout.custom_marker_view);

		// set the marker to the chart
		mv.setChartView(chart);

		chart.setMarker(mv);

		chart.a(1500, 1500);

		// Data is attached after axes, formatter and marker are set up, and invalidate then
		// redraws the chart.
		chart.setData(lineData);

		chart.invalidate();
	}

	private void fillEntries(int period) {

		entries = new ArrayList<Entry>();
		org.a.a.b_2 startingDate;
		org.a.a.b_2 endingDate;

		// Period codes: 0 today, 1 yesterday, 2 from seven days ago to yesterday, 3 from thirty
		// days ago to yesterday, 4 from the first of this month to today, 5 the previous month
		// starting on its first day, and any other value from the first recorded activity to
		// today.
		if (period == 0) {

			startingDate = new org.a.a.b_2(new Date());
			endingDate = new org.a.a.b_2(new Date());

		} else if (period == 1) {

			startingDate = new org.a.a.b_2(new Date(System.currentTimeMillis()
					- (1000 * 60 * 60 * 24)));
			endingDate = new org.a.a.b_2(new Date(System.currentTimeMillis()
					- (1000 * 60 * 60 * 24)));

		} else if (period == 2) {

			startingDate = new org.a.a.b_2(new Date(System.currentTimeMillis()
					- (1000 * 60 * 60 * 24 * 7)));
			endingDate = new org.a.a.b_2(new Date(System.currentTimeMillis()
					- (1000 * 60 * 60 * 24)));

		} else if (period == 3) {

			// The long suffixes are needed here: 1000·60·60·24·30 is 2,592,000,000, which is above
			// the int maximum of 2,147,483,647, while the seven-day product of 604,800,000 still
			// fits in an int.
			startingDate = new org.a.a.b_2(new Date(System.currentTimeMillis()
					- (1000l * 60l * 60l * 24l * 30l)));
			endingDate = new org.a.a.b_2(new Date(System.currentTimeMillis()
					- (1000 * 60 * 60 * 24)));

		} else if (period == 4) {

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());

			// Calendar months start at 0, so 1 is added to get the 1–12 month used for these
			// dates.
			startingDate = new org.a.a.b_2(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH) + 1, 1, 0, 0);
			endingDate = new org.a.a.b_2(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
					0, 0);

		} else if (period == 5) {

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			int month = cal.get(Calendar.MONTH) + 1;
			int year = cal.get(Calendar.YEAR);

			// If current month is january
			if (month == 1) {

				// Example: January of year Y becomes month 12 of year Y−1.
				month = 12;
				year = year - 1;

			} else {

				month = month - 1;

			}

			startingDate = new org.a.a.b_2(year, month, 1, 0, 0);
			endingDate = startingDate.d().d();

		} else {

			long firstDate = dataManager.getFirstActivityDate(baby.babyId, 4);

			// A firstDate of 0 starts the range at today.
			if (firstDate == 0) {

				startingDate = new org.a.a.b_2(new Date());

			} else {

				startingDate = new org.a.a.b_2(firstDate).k_();

			}

			endingDate = new org.a.a.b_2(new Date());

		}

		// Each pass adds exactly one point for startingDate and then advances it with b(1), so a
		// step with no records still gets a point.
		while (startingDate.a(endingDate)
				|| startingDate.c(endingDate)) {

			int count = 0;

			// Every record is scanned on every step, so the work grows with the number of steps
			// times the number of records.
			for (ActivityEntry feed : records) {

				org.a.a.b_2 myDate = new org.a.a.b_2(feed.timestamp);

				if (myDate.k_().c(startingDate.k_())) {

					count++;

				}

			}

			double datetime = startingDate.k_().c();

			// Example: datetime 1,641,600,000,000 divided by 86,400,000 is exactly 19000, and a
			// value just 1 ms higher rounds up to 19001.
			float days = (float) Math.ceil(datetime / (1000l * 60l * 60l * 24l));

			if (count > 0) {

				entries.add(new Entry(days, count));

			} else {

				entries.add(new Entry(days, 0));
			}

			startingDate = startingDate.b(1);

		}

	}

	public void onClick(View v) {

	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Spinner order must follow the period codes in fillEntries; the table is rebuilt first so
		// the chart counts the new records.
		setupTable(position);

		setupChart(position);
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * These empty overrides satisfy the listener interfaces that setupChart registers on the
	 * chart, so chart gestures and selections are not handled here.
	 */
	@Override
	public void a(MotionEvent me,
			com.github.mikephil.charting.g.b_2.a_2 lastPerformedGesture) {

	}

	@Override
	public void b(MotionEvent me,
			com.github.mikephil.charting.g.b_2.a_2 lastPerformedGesture) {

	}

	@Override
	public void a(MotionEvent me) {

	}

	@Override
	public void b(MotionEvent me) {

	}

	@Override
	public void c(MotionEvent me) {

	}

	@Override
	public void a(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {

	}

	@Override
	public void a(MotionEvent me, float scaleX, float scaleY) {

	}

	@Override
	public void b(MotionEvent me, float dX, float dY) {

	}

	/**
	 * Depends on tracker, which is set only in onViewCreated.
	 */
	public void v() {
		
		super.v();
		
		tracker.a("Bath report");
		tracker.a(new com.google.android.gms.a.f.c().a());
		
	}
	
	@Override
	public void a(Entry e, com.github.mikephil.charting.e.c h) {
	
		
		
	}

	@Override
	public void j_() {
		
		
		
	}

	@Override
	public void d() {
	
		super.d();
	
		
		
	}

}
