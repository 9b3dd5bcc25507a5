/*
 * Shows diaper-change statistics for the selected baby over a period chosen in a spinner. The page
 * has the same header as the daily diaper page, a DailyReportAdapter list, and a line chart of
 * changes per day. For a given period index, setupRecyclerView loads diaperChanges, and setupChart
 * then calls fillEntries, which groups those changes by local day into one chart point per day,
 * zeros included. onViewCreated runs both for period 0, and onItemSelected reruns them with the
 * spinner position, each time list first, because fillEntries reads the list that
 * setupRecyclerView stores.
 */
package com.sn.babyreport.diaper;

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
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;

/**
 * The host context must be a HomeActivity, since it is cast to one for the list, the chart theme
 * colour, the picture lookup and the summary fragment.
 */
public class DiaperReportFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnChartGestureListener,OnChartValueSelectedListener {

    Context context;
    private RoundedImageView babyPictureView;
    private TextView babyNameView;
    private TextView babyAgeView;
    private RecyclerView tableRecyclerView;
    private RecyclerView.LayoutManager tableLayoutManager;
    private RecyclerView.Adapter tableAdapter;
    private Spinner periodSpinner;
    private BabyReportDao dataManager;
    private BabyEntry baby;
    private FixedBarFragment summaryFragment;
    private LinearLayout toolbarLayout;
    /**
     * Replaced on each period change by setupRecyclerView, and read afterwards by fillEntries.
     */
    private ArrayList<ActivityEntry> diaperChanges;

    public LineChart chart;
    /**
     * Rebuilt by fillEntries for every period: one Entry per calendar day, with x as days since
     * the epoch and y as that day's number of changes.
     */
    public List<Entry> entries;
    public LineDataSet dataSet;
    private LineData lineData;

    Tracker tracker;

    /**
     * The period index goes straight to getActivitiesByPeriod. fillEntries reads the same index
     * with its own mapping: 0 today, 1 yesterday, 2 last 7 days, 3 last 30 days, 4 this month, 5
     * last month, and any other value all history.
     */
    private void setupRecyclerView(int period) {
        tableRecyclerView.setHasFixedSize(true);
        tableRecyclerView.setNestedScrollingEnabled(false);
        tableLayoutManager = new LinearLayoutManager((HomeActivity)context);
        tableRecyclerView.setLayoutManager(tableLayoutManager);
        // 2 = diaper activity type
        diaperChanges = dataManager.getActivitiesByPeriod(period, baby.babyId, 2);

        tableAdapter = new DailyReportAdapter(diaperChanges,(HomeActivity)context);
        tableRecyclerView.setAdapter(tableAdapter);
    }

    private void setupChart(int period) {
        // fillEntries must run first, because the data set is built from the entries it leaves in
        // the field.
        fillEntries(period);
        dataSet = new LineDataSet(entries, m().getString(R.string.diapertimes));
        dataSet.d(1f);
        dataSet.c(3f);
        dataSet.b(true);
        dataSet.a(9f);
        dataSet.c(true);
        dataSet.a(false);
        int[] attrs = new int[] { R.attr.colorPrimaryDark };
        TypedArray ta = ((HomeActivity)context).getTheme().obtainStyledAttributes(attrs);
        // colorPrimaryDark is read from the host activity's theme, with 0 as the fallback when the
        // attribute is missing. The TypedArray is recycled as soon as the value has been read.
        int colorPrimaryDark = ta.getColor(0, 0);
        ta.recycle();
        dataSet.b(colorPrimaryDark);
        dataSet.f(colorPrimaryDark);
        dataSet.g(colorPrimaryDark);
        lineData = new LineData(dataSet);
        chart.setOnChartGestureListener(this);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        // Touch stays on while dragging and scaling are off.
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.a(10f, 10f, 0f);
        xAxis.b(false);
        xAxis.a(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());

            // x values are days since the epoch
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Adding one minute keeps the time inside the day. For day N in UTC-5, fillEntries
                // gives x = N + 1, and (N + 1) * 86400000 + 60000 is 00:01 UTC, which is 19:01
                // local on day N, so the label shows day N. In UTC+2, x = N maps to 02:01 local on
                // day N.
                long date = (long) (value * 86400000d) + 60000;
                return dateFormat.format(new Date(date));
            }

        });

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.b(0f);
        leftAxis.a(false);
        leftAxis.a(1f);
        chart.getAxisRight().setEnabled(false);
        // The marker view uses the custom_marker_view layout for the value shown when a point is
        // touched.
        ChartMarkerView mv = new ChartMarkerView(context,R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv);
        chart.animateXY(1500, 1500);
        chart.setData(lineData);
        chart.invalidate();
    }

    /**
     * Chooses a start and end day for the period, then steps from start to end inclusive one day
     * at a time. For each day it counts the changes in diaperChanges whose local day matches.
     */
    private void fillEntries(int period) {
        entries = new ArrayList<>();
        DateTime startDate = null;
        DateTime endDate = null;
        if (period == 0) {
            // Periods 0 to 3 keep the current time of day at both ends, so stepping by whole days
            // lands exactly on endDate and includes it.
            startDate = new DateTime(new Date());
            endDate = new DateTime(new Date());
        }
        //Yesterday
        else if (period == 1) {
            startDate = new DateTime(new Date(System.currentTimeMillis() - 86400000));
            endDate = new DateTime(new Date(System.currentTimeMillis() - 86400000));
        }
        //Last 7 days
        else if (period == 2) {
            // 86400000 * 7 is int arithmetic (604,800,000) and still fits. The 30-day case below
            // uses a long literal because 86400000 * 30 = 2,592,000,000 is beyond the int range.
            startDate = new DateTime(new Date(System.currentTimeMillis() - 86400000 * 7));
            endDate = new DateTime(new Date(System.currentTimeMillis() - 86400000));
        }
        //Last 30 days
        else if (period == 3) {
            startDate = new DateTime(new Date(System.currentTimeMillis() - 86400000L * 30));
            endDate = new DateTime(new Date(System.currentTimeMillis() - 86400000));
        }
        //This month
        else if (period == 4) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // Joda months are 1-based while Calendar months are 0-based, hence the + 1. Both ends
            // are at midnight, from the 1st of the month to today.
            startDate = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 1, 0, 0);
            endDate = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 0, 0);
        }
        //Last month
        else if (period == 5) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);
            // January rolls back to December of the previous year.
            if (month == 1) {
                month = 12;
                year = year - 1;
            } else {
                month = month - 1;
            }
            startDate = new DateTime(year, month, 1, 0, 0);
            // The last day of that month at midnight, so every day of the month falls inside the
            // loop.
            endDate = startDate.dayOfMonth().withMaximumValue();
        }
        //All history
        else {
            long timestamp = dataManager.getFirstActivityDate(baby.babyId, 2);
            // A timestamp of 0 is handled by starting today, which gives a single day.
            if (timestamp == 0) {
                startDate = new DateTime(new Date());
            } else {
                // Starts at midnight of the first change; the end is now, and today's midnight is
                // before now, so today is included.
                startDate = new DateTime(timestamp).withTimeAtStartOfDay();
            }
            endDate = new DateTime(new Date());
        }
        //Iterate on each day in period
        for (DateTime time = startDate; time.isBefore(endDate) || time.isEqual(endDate); time = time.plusDays(1)) {
            float diaperChangesNumber = 0;
            // Each day scans the whole list, so the cost grows as the number of days times the
            // number of changes.
            for (ActivityEntry diaperChange : diaperChanges) {
                DateTime diaperDate = new DateTime(diaperChange.timestamp);
                if (diaperDate.withTimeAtStartOfDay().isEqual(time.withTimeAtStartOfDay())) diaperChangesNumber++;
            }
            // Example: local midnight in UTC+2 is 22:00 UTC the day before, so millis / 86400000
            // is N - 0.083 and ceil gives N. In UTC-5 the same midnight is 05:00 UTC, giving N +
            // 0.208, and ceil gives N + 1. The axis formatter maps both back to the local date.
            float x = (float) (time.withTimeAtStartOfDay().getMillis() / 86400000D);
            x = (float) Math.ceil(x);
            // Days with no change still get a point at 0, so the line spans every day of the
            // period.
            if (diaperChangesNumber > 0) entries.add(new Entry(x, diaperChangesNumber));
            else entries.add(new Entry(x, 0));
        }
    }

    private void bindViews(View rootView) {
        babyPictureView = (RoundedImageView) rootView.findViewById(R.id.babypicture);
        babyNameView = (TextView) rootView.findViewById(R.id.selectedBabyName);
        babyAgeView = (TextView) rootView.findViewById(R.id.selectedBabyAge);
        toolbarLayout=(LinearLayout)rootView.findViewById(R.id.toolbarbg);
        tableRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvtabledataall);
        periodSpinner = (Spinner) rootView.findViewById(R.id.periode);
        chart=(LineChart)rootView.findViewById(R.id.chart);
        // Choosing a spinner item reloads both the list and the chart through onItemSelected.
        periodSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diaper_report, container, false);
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
        // Order matters: dataManager and baby must be set before the header is filled, and the
        // list must be loaded before the chart.
        super.onViewCreated(view, savedInstanceState);
        dataManager = new BabyReportDao(context);
        baby = dataManager.getSelectedBaby();
        tracker=((AnalyticsApplication)((HomeActivity)context).getApplication()).getTracker();
        bindViews(view);
        // Chargement de la photo de bébé si existe
        if (!baby.picture.equals("null")) babyPictureView.setImageURI(Uri.parse(baby.picture));
        else {
            //Retrieving a resource identifier
            int res_id = m().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
            babyPictureView.setImageResource(res_id);

        }

        babyNameView.setText(baby.name);
        // Calcul de l'age de bébé
        int months = Months.monthsBetween(new DateTime(baby.birthDate), new DateTime(Calendar.getInstance().getTimeInMillis())).getMonths();
        int days = Days.daysBetween(new DateTime(baby.birthDate).plusMonths(months), new DateTime(Calendar.getInstance().getTimeInMillis())).getDays();
        String formattedAge;
        if (months == 0 && days == 0) formattedAge = m().getString(R.string.newBaby);

        else if (months >= 0 && days >= 0) {
            String dayString;
            String monthString;
            if (days == 1) dayString = m().getString(R.string.day);
            else dayString = m().getString(R.string.days);
            if (months == 1) monthString = m().getString(R.string.month);
            else monthString = m().getString(R.string.months);
            if (months == 0 && days > 0) formattedAge = days + " " + dayString;
            else if (months > 0 && days == 0) formattedAge = months + " " + monthString;
            else formattedAge = months + " " + monthString + " " + days + " " + dayString;
        } else {
            formattedAge = m().getString(R.string.nextBaby);
        }
        babyAgeView.setText(formattedAge);
        //Action fragment,commit
        FragmentTransaction transaction = ((HomeActivity) context).f().a();
        // A new FixedBarFragment receives the baby id under the key "babyID" and is handed to the
        // transaction for the fixedbarspace container.
        summaryFragment = new FixedBarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("babyID", baby.babyId);
        summaryFragment.g(bundle);
        transaction.b(R.id.fixedbarspace, summaryFragment, null);
        transaction.b();

        // The first load uses period 0, with the list before the chart, since fillEntries counts
        // the list that setupRecyclerView has just loaded.
        setupRecyclerView(0);
        setupChart(0);
    }

    @Override
    public void v() {
        super.v();
        // Uses the tracker set in onViewCreated; no data is reloaded here.
        tracker.a("Diaper report");
        tracker.a(new HitBuilders.ScreenViewBuilder().a());
    }

    @Override
    public void j_() {
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is used directly as the period index, so the spinner entries must
        // follow the order today, yesterday, last 7 days, last 30 days, this month, last month,
        // with any later position meaning all history.
        setupRecyclerView(position);
        setupChart(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * This and the following gesture and selection callbacks have empty bodies. The chart is
     * registered with this fragment as its listener, but none of its events lead to any action.
     */
    @Override
    public void a(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void b(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void a(MotionEvent me) {

    }

    @Override
    public void a(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void b(MotionEvent me) {

    }

    @Override
    public void b(MotionEvent me, float velocityX, float velocityY) {

    }

    @Override
    public void c(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }
}
