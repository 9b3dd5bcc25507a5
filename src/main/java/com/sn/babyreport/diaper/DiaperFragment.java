/*
 * Shows today's diaper changes for the selected baby: a header with picture, name and age, a list
 * of today's type-2 activities, a horizontal timeline of tappable markers, and a FixedBarFragment
 * summary. onViewCreated binds the views, fills the header and builds the summary fragment. It
 * then calls setupRecyclerView, which loads diaperChanges, and only after that addDiaperMarkers,
 * which reads that list and assigns timelineLayout. onClick and refreshDiaperMarker both use
 * diaperChanges, timelineLayout and dataManager, so they depend on that setup having run. Each
 * marker carries the tag "img_" plus its activity id, and that tag is how a marker is found again
 * to be removed or moved.
 */
package com.sn.babyreport.diaper;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.adapter.ActivityListAdapter;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.ActivityEntry;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.tools.BabyReportDao;
import com.sn.babyreport.tools.ReportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;

/**
 * The host context must be a HomeActivity, because many steps below cast context to it and would
 * throw ClassCastException otherwise.
 */
public class DiaperFragment extends Fragment implements View.OnClickListener, OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * Assigned in onAttach and cast to HomeActivity for the adapter, the markers, the default
     * picture lookup and navigation.
     */
    Context context;
    private ImageButton addButton;
    private Button moreButton;
    private TextView babyNameView;
    private TextView babyAgeView;
    private TextView alarmTextView;
    private RoundedImageView babyPictureView;
    private RecyclerView tableRecyclerView;
    private RecyclerView.LayoutManager tableLayoutManager;
    private RecyclerView.Adapter tableAdapter;
    private BabyReportDao dataManager;
    private BabyEntry baby;
    private FixedBarFragment summaryFragment;
    private LinearLayout toolbarLayout,diaperAlarmLayout;
    /**
     * Today's diaper activities, loaded in setupRecyclerView and refilled in place by onClick;
     * addDiaperMarkers and refreshDiaperMarker(-1) read it.
     */
    private ArrayList<ActivityEntry> diaperChanges;
    /**
     * Assigned only in addDiaperMarkers; onClick and refreshDiaperMarker use it, so they need
     * onViewCreated to have finished first.
     */
    RelativeLayout timelineLayout;

    public LineChart chart;

    Tracker tracker;
    int period = 1;

    /**
     * Searches depth-first and returns matching leaf views in child order. A ViewGroup is searched
     * through but is never matched itself, even when its own tag is equal. When nothing matches,
     * the result is an empty list, so the callers' loops do nothing.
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
                if (tagObj != null && tagObj.equals(tag)) {
                    views.add(child);
                }
            }

        }
        return views;
    }

    /**
     * Must run before addDiaperMarkers, which places one marker for each entry of the list loaded
     * here.
     */
    private void setupRecyclerView() {
        tableRecyclerView.setHasFixedSize(true);
        tableRecyclerView.setNestedScrollingEnabled(false);
        tableLayoutManager = new LinearLayoutManager(context);
        tableRecyclerView.setLayoutManager(tableLayoutManager);
        // 2 = diaper activity type
        diaperChanges = dataManager.getTodayActivities(baby.babyId, 2);

        Log.v("kml_actD", "" + diaperChanges.size());

        // This list object is the one onClick later clears and refills, rather than assigning a
        // new list to the field.
        tableAdapter = new ActivityListAdapter(diaperChanges, (HomeActivity) context, this, 2);
        tableRecyclerView.setAdapter(tableAdapter);

    }

    /**
     * Adds one ImageView per entry of diaperChanges to the RelativeLayout timeline, placed by the
     * entry's local time of day; an empty list adds nothing.
     */
    private void addDiaperMarkers(View rootView) {
        Resources r = m();
        timelineLayout = (RelativeLayout) rootView.findViewById(R.id.timelinediaper);
        HorizontalScrollView scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollH);
        ImageView markerImgeView[] = new ImageView[diaperChanges.size()];
        int i = 0;
        for (ActivityEntry entry : diaperChanges) {
            markerImgeView[i] = new ImageView(((HomeActivity) context).getApplicationContext());
            // The tag lets findViewsByTag locate this marker later, and it is also what makes
            // onClick remove the marker when it is tapped.
            markerImgeView[i].setTag("img_" + entry.id);
            markerImgeView[i].setImageResource(R.drawable.couche);
            markerImgeView[i].setMaxWidth(30);
            markerImgeView[i].setOnClickListener(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(entry.timestamp);
            // One dp on the timeline for every two minutes of the day
            int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            // Worked example: an entry at 14:31 gives 871 minutes, and 871 / 2 = 435 by integer
            // division. Subtracting 15 gives a left margin of 420 dp, which is then converted to
            // pixels for the screen density. An entry at 00:00 gets a margin of -15 dp.
            int horizontalPos = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (minutes / 2) - 15, r.getDisplayMetrics());
            // Every marker sits 20 dp from the top, so only the horizontal position depends on the
            // time.
            int verticalPos = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            lp.leftMargin = horizontalPos;
            lp.topMargin = verticalPos;
            markerImgeView[i].setLayoutParams(lp);
            timelineLayout.addView(markerImgeView[i]);
            i++;
        }
    }

    private void bindViews(View rootView) {
        babyPictureView = (RoundedImageView) rootView.findViewById(R.id.babypicture);
        babyNameView = (TextView) rootView.findViewById(R.id.selectedBabyName);
        babyAgeView = (TextView) rootView.findViewById(R.id.selectedBabyAge);
        addButton = (ImageButton) rootView.findViewById(R.id.addbtn);
        diaperAlarmLayout = (LinearLayout)rootView.findViewById(R.id.diaperalarm);
        toolbarLayout = (LinearLayout)rootView.findViewById(R.id.toolbarbg);
        tableRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvtabledata);
        chart= (LineChart) rootView.findViewById(R.id.chart);

        moreButton = (Button)rootView.findViewById(R.id.btn_more);
        alarmTextView = (TextView)rootView.findViewById(R.id.alarm_text);

        // All three listeners lead to onClick, which tells the views apart by their id.
        addButton.setOnClickListener(this);
        diaperAlarmLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diaper, container, false);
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
        baby = dataManager.getSelectedBaby();
        tracker=((AnalyticsApplication)((HomeActivity)context).getApplication()).getTracker();
        bindViews(view);

        // The string "null", not a Java null, marks a baby without a picture; a Java null picture
        // would throw here.
        if (!baby.picture.equals("null")) babyPictureView.setImageURI(Uri.parse(baby.picture));
        else {
            //Retrieving a resource identifier
            int res_id = m().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
            babyPictureView.setImageResource(res_id);

        }
        babyNameView.setText(baby.name);
        // Age is computed as whole months plus remaining days: months counts full months from
        // birth to now, and days counts from birth plus those months. Born on 20 May and viewed on
        // 3 July gives months 1 and days 13, shown with the singular month string and the plural
        // day string.
        int months = Months.monthsBetween(new DateTime(baby.birthDate), new DateTime(Calendar.getInstance().getTimeInMillis())).getMonths();
        int days = Days.daysBetween(new DateTime(baby.birthDate).plusMonths(months), new DateTime(Calendar.getInstance().getTimeInMillis())).getDays();
        String formattedAge;
        // Zero months and zero days means born today; a birth date in the future gives negative
        // values and falls through to the nextBaby text.
        if (months == 0 && days == 0) formattedAge = m().getString(R.string.newBaby);

        else if (months >= 0 && days >= 0) {
            String dayString;
            String monthString;
            // Singular and plural strings are chosen for each unit separately, so 1 month 3 days
            // uses the singular month string with the plural day string.
            if (days == 1) dayString = m().getString(R.string.day);
            else dayString = m().getString(R.string.days);
            if (months == 1) monthString = m().getString(R.string.month);
            else monthString = m().getString(R.string.months);
            // A part equal to zero is left out: 0 months 4 days shows only days, and 3 months 0
            // days shows only months.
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
        // setupRecyclerView fills diaperChanges, which addDiaperMarkers then reads.
        setupRecyclerView();
        addDiaperMarkers(view);
    }

    @Override
    public void v() {
        super.v();
        // Expired alarms are deleted before the type-2 alarm time is read into alarmTextView, so
        // the read happens after the deletion. It relies on dataManager, baby, tracker and
        // alarmTextView, all set in onViewCreated.
        dataManager.deleteExpiredAlarms();
        alarmTextView.setText(dataManager.getAlarmTime(baby.babyId, 2));
        tracker.a("Diaper page");
        tracker.a(new HitBuilders.ScreenViewBuilder().a());
        ReportUtils.refresh(k());
    }


    @Override
    public void j_() {
    }

    @Override
    public void onClick(View v) {
        Log.v("kml_click", "tag: " + v.getTag());
        // Any tapped view that has a tag is first removed from the timeline. Only markers get tags
        // here, so a tapped marker disappears and the switch then reaches its default case.
        if (v.getTag() != null) timelineLayout.removeView(v);
        switch (v.getId()) {
            case R.id.addbtn:
                // Only a result above zero counts as a stored change. On success the shared list
                // is cleared and refilled in place, and refreshDiaperMarker(-1) adds a marker for
                // the newest change. Any other result leaves everything as it was.
                if (dataManager.insertActivity(baby.babyId, 2) > 0) {
                    diaperChanges.clear();
                    diaperChanges.addAll(dataManager.getTodayActivities(baby.babyId, 2));
                    tableAdapter.c();
                    refreshDiaperMarker(-1);
                    break;
                } else {
                    break;
                }
            case R.id.diaperalarm:
                ((HomeActivity) context).showFragment("DiaperAlarm", 7);
                break;
            case R.id.btn_more:
                ((HomeActivity) context).showFragment("DiaperReportFragment", 6);
                break;
            default:
                break;
        }
    }

    // markerCode > -1 removes the marker with that id, -1 adds a marker for the newest entry,
    // below -1 moves the marker whose id is markerCode / -2
    public void refreshDiaperMarker(int markerCode) {
        Log.v("kml_dddd", "" + markerCode);
        // After whichever branch runs, a new FixedBarFragment for the baby is built and handed to
        // a transaction, the same way as in onViewCreated.
        Resources r = m();
        if (markerCode > -1) {
            // A marker hidden by a tap is no longer found, so there may be nothing to remove.
            List<View> markers = findViewsByTag(timelineLayout, "img_" + markerCode);
            for (View marker : markers) timelineLayout.removeView(marker);
        } else if (markerCode == -1) {
            // diaperChanges must not be empty here, because get(0) is read. The marker is placed
            // at the current clock time, not at that entry's stored timestamp.
            ImageView marker = new ImageView(((HomeActivity) context).getApplicationContext());
            marker.setTag("img_" + diaperChanges.get(0).id);
            marker.setImageResource(R.drawable.couche);
            // Unlike the markers from addDiaperMarkers, this one gets no click listener, so
            // tapping it does not reach onClick.
            marker.setMaxWidth(30);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            int horizontalPos = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (minutes / 2) - 15, r.getDisplayMetrics());
            int verticalPos = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            lp.leftMargin = horizontalPos;
            lp.topMargin = verticalPos;
            marker.setLayoutParams(lp);
            timelineLayout.addView(marker);
        }

        else if (markerCode<-1){
            // Integer division; an odd markerCode such as -7 gives 3.
            int rowId=markerCode/-2;
            // The activity's stored time gives the new position by the same two-minutes-per-dp
            // rule; for example, markerCode -10 moves the marker for row 5.
            long timestamp = dataManager.getActivityDate(rowId);
            List<View> markers=findViewsByTag(timelineLayout,"img_"+rowId);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            int minutes=calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);
            int horizontalPos=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(minutes/2)-15,r.getDisplayMetrics());
            int verticalPos=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,r.getDisplayMetrics());
            lp.leftMargin=horizontalPos;
            lp.topMargin=verticalPos;
            // A marker hidden by a tap stays hidden.
            for (View marker : markers) marker.setLayoutParams(lp);
        }

        summaryFragment=new FixedBarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("babyID", baby.babyId);
        summaryFragment.g(bundle);
        FragmentTransaction transaction = l().f().a();
        transaction.b(R.id.fixedbarspace, summaryFragment, null);
        transaction.b();

    }

    @Override
    public void d(Bundle outState) {
        super.d(outState);
    }

    @Override
    public void d() {
        super.d();
    }

    /**
     * This and the following gesture and selection callbacks have empty bodies, so chart events
     * lead to no action in this fragment.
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
