/*
 * Shows a report for the selected baby: a header with picture, name and computed age, a list of
 * that baby's records for a chosen period, and a line chart of how many records fall on each day
 * of that period. When the view is ready, a(View, Bundle) loads the selected baby from
 * BabyReportDao, fills the header, hands a FixedBarFragment to a transaction for the fixedbarspace
 * container and builds the list and chart for period 0. Picking a spinner item rebuilds both for
 * that position. setupRecycler must run before setupChart, because fillChartEntries counts the
 * records list that setupRecycler loads.
 */
package com.sn.babyreport.food;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.s;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.c.k;
import com.github.mikephil.charting.c.l;
import com.github.mikephil.charting.charts.LineChart;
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

import org.a.a.b_2;
import org.a.a.g;
import org.a.a.q;

public class FoodReportFragment extends i implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        com.github.mikephil.charting.g.c, d {

    /**
     * Stored in a(Context) and cast to HomeActivity in several places, so the host must be a
     * HomeActivity or those casts throw ClassCastException.
     */
    Context context;
    private BabyReportDao dataStore;
    private RecyclerView.h layoutManager;
    private LinearLayout headerLayout;
    private RecyclerView.a_2 adapter;
    private FixedBarFragment barFragment;
    private k lineData;
    public LineChart chart;
    /**
     * Rebuilt from scratch by fillChartEntries on every setupChart call, with one point per step
     * of its date loop.
     */
    public List<j> entries;
    public l dataSet;
    private BabyEntry baby;
    private Spinner periodSpinner;
    private RecyclerView recyclerView;
    private RoundedImageView babyPicture;
    private TextView nameText, ageText;
    /**
     * Shared by the list adapter and fillChartEntries, so the chart counts exactly the rows the
     * list shows.
     */
    private ArrayList<ActivityEntry> records;
    /**
     * Set in a(View, Bundle) and used in v(), so v() relies on the view having been set up first.
     */
    com.google.android.gms.a.i analytics;

    public FoodReportFragment() {
    }

    /**
     * Registers this object as the spinner's listener, which is how a period choice reaches
     * onItemSelected.
     */
    private void bindViews(View rootView) {
        babyPicture = (RoundedImageView) rootView.findViewById(R.id.babypicture);
        nameText = (TextView) rootView.findViewById(R.id.selectedBabyName);
        ageText = (TextView) rootView.findViewById(R.id.selectedBabyAge);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.toolbarbg);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvtabledataall);
        periodSpinner = (Spinner) rootView.findViewById(R.id.periode);
        chart = (LineChart) rootView.findViewById(R.id.chart);
        periodSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Creates a new layout manager and adapter on each call instead of updating the old ones, so a
     * period change swaps the whole list.
     */
    private void setupRecycler(int period) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The period is the spinner position passed through unchanged, so the DAO and
        // fillChartEntries must agree on what each position means. The trailing 1 is also passed
        // to getFirstActivityDate; keep the two equal so the chart range and the counted rows come
        // from the same set.
        records = dataStore.getActivitiesByPeriod(period, baby.babyId, 1);
        adapter = new DailyReportAdapter(records, (HomeActivity) context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the data set from entries, labels it with the foodtimes string, colours it from the
     * current theme and attaches it to the chart together with axis, marker and listener settings.
     */
    private void setupChart(int period) {
        fillChartEntries(period);
        dataSet = new l(entries, m().getString(R.string.foodtimes));

        Log.v("kml_ccctttt", entries.size() + "<<>>" + String.valueOf(entries.get(0)));

        dataSet.d(1f);
        dataSet.c(3f);
        dataSet.b(true);
        dataSet.a(9f);
        dataSet.c(true);
        dataSet.a(false);

        int[] attrs = new int[]{R.attr.colorPrimaryDark};
        // The colour is read from the theme at run time so the chart follows the active theme;
        // getColor falls back to 0 if the attribute is not set.
        TypedArray ta = ((HomeActivity) context).getTheme().obtainStyledAttributes(attrs);
        int colorPrimaryDark = ta.getColor(0, 0);
        // A TypedArray must be recycled once read, so the colour is copied out first.
        ta.recycle();
        dataSet.b(colorPrimaryDark);
        dataSet.f(colorPrimaryDark);
        dataSet.g(colorPrimaryDark);

        lineData = new k(dataSet);

        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawGridBackground(false);

        // no description text
        chart.getDescription().c(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // disable scaling and dragging
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        chart.setPinchZoom(true);

        com.github.mikephil.charting.b.i xAxis = chart.getXAxis();
        xAxis.b(false);
        xAxis.a(1f);
        // Turns each x value back into a date label. A value of 2 becomes 2 × 86,400,000 + 60,000
        // = 172,860,000 ms, one minute past the start of that day in UTC, which is then formatted
        // in the device's default time zone.
        xAxis.a(new com.github.mikephil.charting.d.d() {

            // Created once per formatter and reused for every label it draws.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());

            @Override
            public String a(float value, com.github.mikephil.charting.b.a_2 axis) {
                // x values are day numbers since the epoch
                return dateFormat.format(new java.util.Date((long) (24d * 60d * 60000d * value) + 60000));
            }
        });

        com.github.mikephil.charting.b.j leftAxis = chart.getAxisLeft();
        leftAxis.b(0f);
        leftAxis.a(false);
        leftAxis.a(1f);

        com.github.mikephil.charting.b.j rightAxis = chart.getAxisRight();
        rightAxis.c(false);

        // The marker is drawn with the custom_marker_view layout when a value is highlighted.
        ChartMarkerView mv = new ChartMarkerView(context, R.layout.custom_marker_view);

        // Set the marker to the chart
        mv.setChartView(chart);
        chart.setMarker(mv);

        chart.a(1500, 1500);

        // add data
        chart.setData(lineData);

        // Requests a redraw so the newly set data appears.
        chart.invalidate();
    }

    /**
     * Picks a start and end from the period and then walks from start to end, adding one entry per
     * step whose y value is the number of records that match that step. Periods: 0 gives a single
     * step at now, 1 a single step 24 hours back, 2 seven days back to yesterday, 3 thirty days
     * back to yesterday, 4 the current month, 5 the previous month, and any other value runs from
     * the first stored activity to now.
     */
    private void fillChartEntries(int period) {
        entries = new ArrayList();

        Log.v("kml_rep", "items:" + records.size());
        b_2 startDate, endDate;
        if (period == 0) {
            startDate = new b_2(new Date());
            endDate = new b_2(new Date());
        } else if (period == 1) {
            startDate = new b_2(new Date(System.currentTimeMillis() - 24L * 60L * 60L * 1000L));
            endDate = new b_2(new Date(System.currentTimeMillis() - 24L * 60L * 60L * 1000L));
        } else if (period == 2) {
            startDate = new b_2(new Date(System.currentTimeMillis() - 7L * 24L * 60L * 60L * 1000L));
            endDate = new b_2(new Date(System.currentTimeMillis() - 24L * 60L * 60L * 1000L));
        } else if (period == 3) {
            startDate = new b_2(new Date(System.currentTimeMillis() - 30L * 24L * 60L * 60L * 1000L));
            endDate = new b_2(new Date(System.currentTimeMillis() - 24L * 60L * 60L * 1000L));
        } else if (period == 4) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            // Calendar.MONTH counts from 0, so the + 1 turns it into 1 to 12 before it is passed
            // on.
            startDate = new b_2(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1, 0, 0);
            endDate = new b_2(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0);
        } else if (period == 5) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int month = c.get(Calendar.MONTH) + 1;
            int year = c.get(Calendar.YEAR);
            // Wraps January back to December of the year before. For example, a current month
            // index of 0 gives month 1, which becomes 12 with year reduced by one.
            if (month == 1) {
                month = 12;
                year -= 1;
            } else {
                month -= 1;
            }
            startDate = new b_2(year, month, 1, 0, 0);

            endDate = startDate.d().d();
        } else {
            long firstAct = dataStore.getFirstActivityDate(baby.babyId, 1);
            Log.v("kml_rep", "firstAct: " + firstAct);
            // A first-activity value of 0 is treated as no stored activity, so the range shrinks
            // to a single step at now.
            if (firstAct == 0)
                startDate = new b_2(new Date());
            else
                startDate = new b_2(firstAct).k_();
            endDate = new b_2(new Date());
        }

        // Each step scans all records, so the work grows with days times records; this matters
        // most for the from-first-activity range.
        for (; startDate.a(endDate) || startDate.c(endDate); startDate = startDate.b(1)) {
            // one chart entry per day from start to end
            Log.v("kml_repp", "date:" + startDate.toString());
            int counter = 0;
            for (ActivityEntry record : records) {
                b_2 recordDate = new b_2(record.timestamp);
                Log.v("kml_i", "w : " + recordDate.k_() + " - " + startDate.k_());
                // Only the k_() forms of the record's timestamp and the current step are compared,
                // so several records on the same step add to one counter.
                if (recordDate.k_().c(startDate.k_())) {
                    counter++;
                }
            }
            // Divides by the milliseconds in a day and rounds up, the inverse of the axis
            // formatter above. For example, 172,800,000 gives exactly 2, while 172,800,001 rounds
            // up to 3.
            float d = (float) Math.ceil(startDate.k_().c() / (double) (24L * 60L * 60L * 1000L));
            // Steps with no matching record still get a point at 0, so the line has a point for
            // every step.
            if (counter > 0) {
                entries.add(new j(d, counter));
            } else
                entries.add(new j(d, 0f));
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_report, container, false);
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
        dataStore = new BabyReportDao(context);
        // Every later step reads fields of baby, so getSelectedBaby must return a baby here.
        baby = dataStore.getSelectedBaby();
        analytics = ((AnalyticsApplication) ((HomeActivity) context).getApplication()).getTracker();
        bindViews(view);

        // The picture field holds a URI. The literal string "null" marks "no picture",
        // and in that case the drawable named defaultpic is used instead.
        if (!baby.picture.equals("null")) {
            babyPicture.setImageURI(Uri.parse(baby.picture));
        } else {
            // The drawable is looked up by name at run time; the package name is taken from the
            // host.
            int rid = m().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
            babyPicture.setImageResource(rid);
        }

        nameText.setText(baby.name);

        b_2 bday = new b_2(baby.birthDate);
        b_2 today = new b_2(Calendar.getInstance().getTimeInMillis());

        int months = q.a(bday, today).c();
        int days = g.a(bday.a(months), today).c();

        String ageMessage;

        // Builds the age label. For example, 0 months and 0 days gives newBaby, any negative part
        // gives nextBaby, 1 month and 0 days gives "1" plus the month string, and 2 months and 5
        // days gives "2" plus months, then "5" plus days. The singular strings are used only when
        // a count is exactly 1.
        if (months == 0 && days == 0) {
            ageMessage = m().getString(R.string.newBaby);
        } else if (months < 0 || days < 0) {
            ageMessage = m().getString(R.string.nextBaby);

        } else {
            String daysString, monthsString;

            if (days == 1) daysString = m().getString(R.string.day);
            else daysString = m().getString(R.string.days);

            if (months == 1) monthsString = m().getString(R.string.month);
            else monthsString = m().getString(R.string.months);

            if (months == 0 && days > 0)
                ageMessage = days + " " + daysString;
            else if (months > 0 && days == 0)
                ageMessage = months + " " + monthsString;
            else
                ageMessage = months + " " + monthsString + " " + days + " " + daysString;
        }

        ageText.setText(ageMessage);

        // Begin the transaction
        s ft = ((HomeActivity) context).f().a();
        barFragment = new FixedBarFragment();

        Bundle b = new Bundle();
        b.putInt("babyID", baby.babyId);
        // The bar fragment gets the baby id under the key babyID before it is handed to the
        // transaction.
        barFragment.g(b);

        ft.b(R.id.fixedbarspace, barFragment, null);
        // Complete the changes added above
        ft.b();

        // First build uses period 0, before the user has picked anything.
        setupRecycler(0);
        setupChart(0);
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void v() {
        super.v();
        analytics.a("Food report");
        analytics.a(new com.google.android.gms.a.f.c().a());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        setupRecycler(position);
        setupChart(position);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * This and the overrides below have empty bodies, so chart gestures and value selections, for
     * which setupChart registers this object, trigger no action here.
     */
    @Override
    public void j_() {

    }

    @Override
    public void a(MotionEvent me, com.github.mikephil.charting.g.b_2.a_2 lastPerformedGesture) {

    }

    @Override
    public void b(MotionEvent me, com.github.mikephil.charting.g.b_2.a_2 lastPerformedGesture) {

    }

    @Override
    public void c(MotionEvent me) {

    }

    @Override
    public void b(MotionEvent me) {

    }

    @Override
    public void a(MotionEvent me) {

    }

    @Override
    public void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void a(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void b(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void a(j entry, com.github.mikephil.charting.e.c highlight) {

    }
}
