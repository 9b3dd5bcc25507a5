/*
 * Builds a baby's sleep report screen: a header with the selected baby's picture, name and age, an
 * embedded FixedBarFragment, a table of sleeps and a line chart of hours slept per day. When the
 * view is ready, the selected baby is loaded through BabyReportDao, the header is filled, the bar
 * fragment is placed, and period 0 is drawn. Each spinner selection reruns populateTable and then
 * setupChart with the chosen position as the period. The table must load first because the chart
 * totals are computed from the sleepRecords list that populateTable fills.
 */
package com.sn.babyreport.sleep;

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
import com.google.android.gms.a.f;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.adapter.SleepReportAdapter;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.model.SleepEntry;
import com.sn.babyreport.tools.BabyReportDao;
import com.sn.babyreport.tools.CustomMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.a.a.b_2;
import org.a.a.g;
import org.a.a.p;
import org.a.a.q;

/**
 * Class describing functional block of sleep report.
 * Contains bar, spinner, line chart and table with history of sleeps.
 */

public class SleepReportFragment extends i implements View.OnClickListener, AdapterView.OnItemSelectedListener, com.github.mikephil.charting.g.c, d {

    //UI elements:
    private RoundedImageView babyPicture;
    private TextView nameText;
    private TextView ageText;
    private LinearLayout toolbarBackground;
    private FixedBarFragment barFragment;
    private RecyclerView tableRecyclerView;
    private RecyclerView.a_2 tableAdapter;
    private RecyclerView.h tableLayoutManager;
    private Spinner periodSpinner;
    public LineChart chart;

    /**
     * Set when the fragment is attached; the code casts it to HomeActivity for the theme, package
     * name, application and adapter.
     */
    Context context;
    com.google.android.gms.a.i analyticsTracker;
    private BabyEntry baby;
    private BabyReportDao dataHelper;
    /**
     * Filled and sorted newest-first by populateTable, then read by fillChartEntries, so it must
     * be loaded before a chart is built.
     */
    private ArrayList<SleepEntry> sleepRecords;
    public List<j> chartEntries;
    public l chartDataSet;
    private k lineData;

    private void bindViews(View view) {
        babyPicture = (RoundedImageView) view.findViewById(R.id.babypicture);
        nameText = (TextView) view.findViewById(R.id.selectedBabyName);
        ageText = (TextView) view.findViewById(R.id.selectedBabyAge);
        toolbarBackground = (LinearLayout) view.findViewById(R.id.toolbarbg);
        tableRecyclerView = (RecyclerView) view.findViewById(R.id.rvtabledataall);
        periodSpinner = (Spinner) view.findViewById(R.id.periode);
        chart = (LineChart) view.findViewById(R.id.chart);

        periodSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Rebuilds the table on each call with a fresh layout manager and adapter. The records for the
     * given period and the selected baby are sorted by start time, newest first, before the
     * adapter receives them.
     */
    private void populateTable(int period) {
        tableRecyclerView.setHasFixedSize(true);
        tableRecyclerView.setNestedScrollingEnabled(false);
        tableLayoutManager = new LinearLayoutManager(context);
        tableRecyclerView.setLayoutManager(tableLayoutManager);
        sleepRecords = dataHelper.getSleepsByPeriod(period, baby.babyId);
        Collections.sort(sleepRecords, new SleepRecordComparator());
        tableAdapter = new SleepReportAdapter(sleepRecords,(HomeActivity)context);
        tableRecyclerView.setAdapter(tableAdapter);
    }

    /**
     * Computes the entries first, because the data set is built from chartEntries, and then
     * applies styling and listeners before handing the data to the chart.
     */
    private void setupChart(int period) {
        //get data:
        fillChartEntries(period);
        // The data set's legend label is the sleeptimes string resource.
        chartDataSet = new l(chartEntries, m().getString(R.string.sleeptimes));

        //custom line chart data design:
        chartDataSet.d(1f);
        chartDataSet.c(3f);
        chartDataSet.b(true);
        chartDataSet.a(9f);
        chartDataSet.c(true);
        chartDataSet.a(false);
        int [] attrs = { R.attr.colorPrimaryDark };
        // Reads colorPrimaryDark from the activity's theme, with 0 as the fallback if the
        // attribute is missing, and recycles the TypedArray once the colour has been read.
        TypedArray ta = ((HomeActivity)context).getTheme().obtainStyledAttributes(attrs);
        int dataLineColor = ta.getColor(0, 0);
        ta.recycle();
        chartDataSet.b(dataLineColor);
        chartDataSet.f(dataLineColor);
        chartDataSet.g(dataLineColor);
        lineData = new k(chartDataSet);

        //chart:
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

        //x axes:
        com.github.mikephil.charting.b.i xAxis = chart.getXAxis();
        xAxis.a(10f, 10f, 0f);
        xAxis.b(false);
        xAxis.a(1f);
        xAxis.a(new com.github.mikephil.charting.d.d() {

            private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
            @Override
            public String a(float value, com.github.mikephil.charting.b.a_2 axis) {
                // x values are days since the epoch
                long millis = (long) (86400000d * value);
                return dateFormat.format(new Date(millis));
            }
        });

        //y axes:
        com.github.mikephil.charting.b.j leftAxis = chart.getAxisLeft();
        leftAxis.b(0f);
        leftAxis.a(false);
        leftAxis.a(1f);

        com.github.mikephil.charting.b.j rightAxis = chart.getAxisRight();
        rightAxis.c(false);

        //markers:
        CustomMarkerView mv =  new CustomMarkerView(context, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); //This sets the marker for tap, or select event

        chart.a(1500, 1500);

        //data:
        chart.setData(lineData);
        chart.invalidate();
    }

    /**
     * Produces one chart entry for each day from startLocalDate through endLocalDate, chosen by
     * period. The x value is the day as a count of days since the epoch, and the y value is the
     * hours slept that day.
     */
    private void fillChartEntries(int period) {
            chartEntries = new ArrayList<>();
            b_2 startLocalDate;
            b_2 endLocalDate;

            // Period 0 is today only, and period 1 is yesterday only.
            if (period == 0 ) {
                startLocalDate = new b_2(new Date());
                endLocalDate = new b_2(new Date());
            } else if (period == 1) {
                startLocalDate = new b_2(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24));
                endLocalDate = new b_2(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24));
            } else if (period == 2) {
                // 1000*60*60*24*7 is 604,800,000, which still fits in an int.
                startLocalDate = new b_2(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7));
                endLocalDate = new b_2(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24));
            } else if (period == 3) {
                // The 1000L forces long arithmetic because thirty days is 2,592,000,000 ms, which
                // is above the int maximum of 2,147,483,647.
                startLocalDate = new b_2(new Date(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30));
                endLocalDate = new b_2(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24));
            } else if (period == 4) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Calendar months are zero-based, hence the +1; this period runs from the 1st of
                // the current month to today.
                startLocalDate = new b_2(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1, 0, 0);
                endLocalDate = new b_2(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0);
            } else if (period == 5) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                // Steps back one month and wraps January to December of the previous year, so a
                // current month of 1 in year Y gives month 12 of Y-1.
                if (month == 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }
                startLocalDate = new b_2(year, month, 1, 0, 0);
                endLocalDate = startLocalDate.d().d();
            } else {
                // Any other period starts at the baby's first recorded sleep. A result of 0 is
                // treated as no sleeps, and the range is then reduced to today.
                long firstStart = dataHelper.getFirstSleepStart(baby.babyId);
                if (firstStart == 0) {
                    startLocalDate = new b_2(new Date());
                } else {
                    startLocalDate = new b_2(firstStart).k_();
                }
                endLocalDate = new b_2(new Date());
            }

            // The counter starts at the list size and drops by one for each record that matches a
            // day, across all days. Because the list is sorted newest first, the records read
            // through get(j) go from oldest to newest.
            int j = sleepRecords.size();
            while (startLocalDate.a(endLocalDate) || startLocalDate.c(endLocalDate)) {
                float value = 0f;
                for (SleepEntry entry: sleepRecords) {
                    b_2 vStart = new b_2(entry.startTime);
                    b_2 vStartDay = vStart.k_();
                    if (vStartDay.c(startLocalDate.k_())) {
                        j--;
                        vStart = new b_2(sleepRecords.get(j).startTime);
                        b_2 vEnd;
                        // An endTime of 0 means the sleep has not ended, so the interval is
                        // measured up to the current time.
                        if (sleepRecords.get(j).endTime != 0) {
                            vEnd = new b_2(sleepRecords.get(j).endTime);
                        } else {
                            vEnd = new b_2(System.currentTimeMillis());
                        }
                        Log.v("kml_sp", vStart.toString() + ">>" + vEnd.toString());
                        int hours = org.a.a.j.a(vStart, vEnd).c();
                        b_2 interimDate = new b_2(vStart).c(hours);
                        int minutes = p.a(interimDate, vEnd).c();
                        // Whole hours plus the leftover minutes as a fraction are added to the
                        // day's total; 2 hours and 30 minutes adds 30/60 + 2 = 2.5.
                        value = (float) minutes / 60 + hours + value;
                    }
                }
                // Converts the day's millisecond value to days since the epoch and rounds up, so
                // 1.5 days becomes 2.
                float valueDate = (float) Math.ceil((startLocalDate.k_().c()) / (1000 * 3600 * 24d));
                // A total of zero or less is plotted as 0, so every day in the range still gets a
                // point.
                if (value > 0) {
                    chartEntries.add(new j(valueDate, value));
                } else {
                    chartEntries.add(new j(valueDate, 0));
                }
                startLocalDate = startLocalDate.b(1);
            }
    }

    //LIFECYCLE OVERRIDES:
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the report layout without attaching it to the container.
        return inflater.inflate(R.layout.fragment_sleep_report, container, false);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Stored for later casts and DAO construction.
        this.context = context;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        dataHelper = new BabyReportDao(context);
        baby = dataHelper.getSelectedBaby();
        AnalyticsApplication application = (AnalyticsApplication) ((HomeActivity)context).getApplication();
        analyticsTracker = application.getTracker();

        bindViews(view);

        // The literal string "null" marks a baby with no picture; in that case the drawable named
        // defaultpic is looked up by name in this package.
        if (!baby.picture.equals("null")) {
            babyPicture.setImageURI(Uri.parse(baby.picture));
        }
        else {
            int imageResource = m().getIdentifier("defaultpic", "drawable", ((HomeActivity)context).getPackageName());
            babyPicture.setImageResource(imageResource);
        }
        nameText.setText(baby.name);
        b_2 birthDate = new b_2(baby.birthDate);
        b_2 now = new b_2(Calendar.getInstance().getTimeInMillis());
        // Months come from the span between the birth date and now, and the leftover days are
        // counted from the birth date moved forward by those months.
        int months =  q.a(birthDate, now).c();
        int days = g.a(birthDate.a(months), now).c();

        String ageTextString;
        String day;
        String month;
        // Zero months and zero days shows the newBaby text, and a negative value, as with a birth
        // date in the future, shows the nextBaby text.
        if (months == 0 && days == 0) {
            ageTextString = m().getString(R.string.newBaby);
        } else if (months < 0 || days < 0) {
            ageTextString = m().getString(R.string.nextBaby);
        } else {
            // Singular or plural unit strings are chosen separately for days and months.
            if (days == 1) {
                day = m().getString(R.string.day);
            } else {
                day = m().getString(R.string.days);
            }
            if (months == 1) {
                month = m().getString(R.string.month);
            } else {
                month = m().getString(R.string.months);
            }
            // A zero part is left out, so 0 months and 5 days shows only the days, while 2 months
            // and 1 day shows both parts with the singular day string.
            if (months == 0 && days > 0) {
                ageTextString = days + " " + day;
            } else if (months > 0 && days == 0) {
                ageTextString = months + " " + month;
            } else {
                ageTextString = months + " " + month + " " + days + " " + day;
            }
        }
        ageText.setText(ageTextString);
        s transaction = ((HomeActivity)context).f().a();
        barFragment = new FixedBarFragment();
        Bundle fragmentBundle = new Bundle();
        // The bar fragment receives the baby's id under the key babyID and is placed into the
        // fixedbarspace container.
        fragmentBundle.putInt("babyID", baby.babyId);
        barFragment.g(fragmentBundle);
        transaction.b(R.id.fixedbarspace, barFragment, null);
        transaction.b(); //important!

        // Initial load uses period 0 (today); the table comes first so that sleepRecords is filled
        // before the chart reads it.
        populateTable(0);
        setupChart(0);
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void v() {
        super.v();
        analyticsTracker.a("Sleep Report");
        analyticsTracker.a(new f.c().a());
    }

    //listeners:
    @Override
    public void onClick(View view) {
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is used directly as the period code, so positions 0 to 5 pick the
        // fixed ranges and any higher position covers everything since the first sleep.
        populateTable(position);
        setupChart(position);
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * The chart value and gesture callbacks below are required by the implemented listener
     * interfaces and take no action.
     */
    @Override
    public void a(j entry, com.github.mikephil.charting.e.c highlight) {

    }

    @Override
    public void j_() {}

    @Override
    public void a(MotionEvent me, com.github.mikephil.charting.g.b_2.a_2 lastPerformedGesture) {}

    @Override
    public void b(MotionEvent me, com.github.mikephil.charting.g.b_2.a_2 lastPerformedGesture) {}

    @Override
    public void c(MotionEvent me) {

    }

    @Override
    public void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void a(MotionEvent e) {}

    @Override
    public void b(MotionEvent e) {

    }

    @Override
    public void a(MotionEvent e, float dX, float dY) {

    }

    @Override
    public void b(MotionEvent e, float dX, float dY) {

    }


    /**
     * Orders sleep entries by start time, newest first; for starts of 100 and 200, compare(100,
     * 200) returns a positive value, so 200 sorts ahead. The casts require every element to be a
     * SleepEntry.
     */
    public class SleepRecordComparator implements Comparator{
        public int compareByDateDesc(SleepEntry left, SleepEntry right) {
            return right.startTime.compareTo(left.startTime);
        }
        @Override
        public int compare(Object left, Object right) {
            return compareByDateDesc((SleepEntry)left, (SleepEntry)right);
        }

    }

}
