/*
 * Shows the selected baby's header, today's type-1 records in a RecyclerView, and a horizontal
 * timeline with one "bebron" marker per record, placed by time of day. foodRecords is one list
 * shared by the adapter and the marker code: it is refilled in place, never replaced. Tapping a
 * marker removes it. The add button inserts a record, reloads the list and calls refreshMarker,
 * the public method that removes, adds or moves markers by an encoded id and then replaces the
 * FixedBarFragment in fixedbarspace. The chart listener overrides have empty bodies. The alarm
 * text is re-read from the DAO in v.
 */
package com.sn.babyreport.food;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.i;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.g.d;
import com.google.android.gms.a.f;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.adapter.ActivityListAdapter;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.ActivityEntry;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.tools.BabyReportDao;
import com.sn.babyreport.tools.ScreenTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.a.a.g;
import org.a.a.q;

public class FoodFragment extends i implements View.OnClickListener, com.github.mikephil.charting.g.c, d {
    public LineChart chart;
    /**
     * Cast to HomeActivity throughout, so the host must be a HomeActivity.
     */
    Context context;
    com.google.android.gms.a.i tracker;
    RelativeLayout timeline;
    private TextView nameView, ageView, alarmTextView;
    private ImageButton addButton;
    /**
     * ActivityListAdapter holds this same list object, which is why onClick uses clear and addAll
     * instead of assigning a new list.
     */
    private ArrayList<ActivityEntry> foodRecords;
    private LinearLayout foodAlarmLayout, toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.h layoutManager;
    private RecyclerView.a_2 adapter;
    private Button moreButton;
    private FixedBarFragment foodListFragment;
    private RoundedImageView babyPicture;
    private BabyReportDao dataManager;
    private BabyEntry baby;
    int mode = 1;

    public FoodFragment() {
    }

    /**
     * Walks the tree depth first in child order and checks tags with equals. A ViewGroup is only
     * searched, never matched itself, so a tagged layout is not returned. No match gives an empty
     * list, and a null tag matches nothing.
     */
    public static List<View> findViewsWithTag(ViewGroup root, Object tag) {
        List<View> result = new ArrayList<View>();
        int childCount = root.getChildCount();

        for (int i = 0; i < childCount; i++) {

            final View child = root.getChildAt(i); // Get child

            if (child instanceof ViewGroup) {
                result.addAll(findViewsWithTag((ViewGroup) child, tag));
            } else {

                final Object tagObj = child.getTag();

                if (tagObj != null && tagObj.equals(tag)) {
                    result.add(child);
                }

            }

        }

        return result;
    }

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Loads today's type-1 records for this baby; addTimelineMarkers and refreshMarker(-1)
        // read this list, so it must be filled first.
        foodRecords = dataManager.getTodayActivities(baby.babyId, 1);
        Log.v("kml_act",""+foodRecords.size());
        // The adapter receives the activity, this fragment and the same type 1.
        adapter = new ActivityListAdapter(foodRecords, (HomeActivity) context, this, 1);
        recyclerView.setAdapter(adapter);
    }

    private void addTimelineMarkers(View view) {
        Resources r = m();
        timeline = (RelativeLayout) view.findViewById(R.id.timelinefood);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.scrollH);
        // The "img_" + id tag ties each marker to its record, so refreshMarker and
        // findViewsWithTag can find it again later.
        ImageView[] iv = new ImageView[foodRecords.size()];
        int i = 0;
        for (ActivityEntry m : foodRecords) {
            iv[i] = new ImageView(((HomeActivity) context).getApplicationContext());
            iv[i].setTag("img_" + m.id);
            iv[i].setImageResource(R.drawable.bebron);
            iv[i].setMaxWidth(30);
            // A tap reaches onClick, which removes any tagged view from the timeline.
            iv[i].setOnClickListener(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(m.timestamp);
            // one dp for every two minutes of the day
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) / 2 - 15, r.getDisplayMetrics());
            // Every marker shares one row 20 dp from the timeline's top, so only the left margin
            // tells markers apart.
            int py = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            params.leftMargin = px;
            params.topMargin = py;
            iv[i].setLayoutParams(params);
            timeline.addView(iv[i]);
            i++;
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food, container, false);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
        Log.v("kml_fbf", "attach Food");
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
        // Same header logic as FoodAlarmFragment: the literal "null" picture falls back to the
        // "defaultpic" drawable, and age text uses whole months plus leftover days.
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
        birthdate = birthdate.a(months);
        // Days come from birthdate after it has been moved by months, so they count only the
        // remainder.
        int days = g.a(birthdate, now).c();
        String monthWord;
        String dayWord;
        String ageText = "";
        // Zero age gives newBaby and any negative part gives nextBaby. Otherwise a zero part is
        // left out and the words are singular only for 1.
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
        // A fresh fixed bar replaces the one in fixedbarspace on every view creation, with the baby
        // id passed in its arguments.
        s transaction = ((HomeActivity) context).f().a();
        foodListFragment = new FixedBarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("babyID", baby.babyId);
        foodListFragment.g(bundle);
        transaction.b(R.id.fixedbarspace, foodListFragment, null);
        transaction.b();
        // The recycler runs before the markers because addTimelineMarkers iterates the foodRecords
        // that setupRecycler loads.
        setupRecycler();
        addTimelineMarkers(view);
    }

    /**
     * This and the following overrides with MotionEvent or chart arguments have empty bodies, so
     * those callbacks cause no action here.
     */
    @Override
    public void a(MotionEvent me) {

    }

    @Override
    public void a(MotionEvent me, com.github.mikephil.charting.g.b_2.a_2 lastPerformedGesture) {

    }

    @Override
    public void b(MotionEvent me) {

    }

    @Override
    public void b(MotionEvent me, com.github.mikephil.charting.g.b_2.a_2 lastPerformedGesture) {

    }

    @Override
    public void c(MotionEvent me) {

    }

    @Override
    public void a(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void b(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void a(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void a(j e, com.github.mikephil.charting.e.c h) {

    }

    @Override
    public void j_() {

    }

    private void bindViews(View view) {
        babyPicture = (RoundedImageView) view.findViewById(R.id.babypicture);
        nameView = (TextView) view.findViewById(R.id.selectedBabyName);
        ageView = (TextView) view.findViewById(R.id.selectedBabyAge);
        addButton = (ImageButton) view.findViewById(R.id.addbtn);
        foodAlarmLayout = (LinearLayout) view.findViewById(R.id.foodalarm);
        toolbar = (LinearLayout) view.findViewById(R.id.toolbarbg);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvtabledata);
        chart = (LineChart) view.findViewById(R.id.chart);
        moreButton = (Button) view.findViewById(R.id.btn_more);
        alarmTextView = (TextView)view.findViewById(R.id.alarm_text);

        addButton.setOnClickListener(this);
        foodAlarmLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void d() {
        super.d();
        Log.v("kml_fbf", "detach Food");
    }

    // _id > -1 removes that record's marker, -1 adds a marker for the newest record,
    // below -1 moves the marker of record (_id / -2)
    public void refreshMarker(int _id) {
        Resources r = m();

        Log.v("kml_click","posii: "+_id);
        // For example, moving record 7 is signalled by -14, and -14 / -2 gives 7; an odd value
        // such as -3 truncates to 1.
        if (_id > -1) {
            // A marker hidden by a tap is no longer found, so there may be nothing to remove.
            for (View view : findViewsWithTag(timeline, "img_" + _id)) timeline.removeView(view);
        } else if (_id == -1) {
            ImageView iv = new ImageView(((HomeActivity) context).getApplicationContext());
            // Assumes element 0 is the record just inserted. Its only caller shown here is onClick
            // after a positive insertActivity result and a reload, so the list is not empty then.
            iv.setTag("img_"+foodRecords.get(0).id);
            iv.setImageResource(R.drawable.bebron);
            iv.setMaxWidth(30);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Calendar cal = Calendar.getInstance();
            // This marker is placed at the current time, not at the record's stored timestamp.
            // Unlike those from addTimelineMarkers, it gets no click listener, so tapping it does
            // nothing.
            cal.setTimeInMillis(System.currentTimeMillis());
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (cal.get(Calendar.MINUTE) + cal.get(Calendar.HOUR_OF_DAY) * 60) / 2 - 15, r.getDisplayMetrics());
            int py = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            params.leftMargin = px;
            params.topMargin = py;
            iv.setLayoutParams(params);
            timeline.addView(iv);
        } else if (_id < -1) {
            int id = _id / -2;
            // The new position comes from the record's stored date in the DAO, read by the decoded
            // id.
            long t = dataManager.getActivityDate(id);
            Log.v("kml_click", "id:"+_id+" foodid"+id+" date:"+t);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(t);
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) / 2 - 15, r.getDisplayMetrics());
            int py = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            params.leftMargin = px;
            params.topMargin = py;
            // Only the position changes. The same marker view stays in the layout with its tag;
            // a marker hidden by a tap stays hidden.
            for (View view : findViewsWithTag(timeline, "img_" + id)) view.setLayoutParams(params);

        }

        // After any marker change, a fresh fixed bar replaces the old one so its summary reflects the
        // change.
        foodListFragment = new FixedBarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("babyID", baby.babyId);
        foodListFragment.g(bundle);
        l().f().a().
                b(R.id.fixedbarspace, foodListFragment, null).b();
    }

    @Override
    public void onClick(View view) {
        Log.v("kml_click","tag: "+view.getTag());
        // Any tagged view that is clicked is taken as a timeline marker and removed. Markers made
        // in code keep the default no-id value, so they then match no case below.
        if (view.getTag()!=null){
            timeline.removeView(view);
        }

        switch (view.getId()) {
            case R.id.addbtn:
                // A result above 0 counts as a successful insert; otherwise the list, the adapter
                // and the markers are left unchanged.
                if (dataManager.insertActivity(baby.babyId,1)>0) {
                    // The list is refilled in place so the adapter's reference stays valid before
                    // it is notified.
                    foodRecords.clear();
                    foodRecords.addAll(dataManager.getTodayActivities(baby.babyId, 1));
                    adapter.c();
                    // -1 selects the add-marker branch, which reads the refreshed list's first
                    // element.
                    refreshMarker(-1);
                }
                Log.v("kml_click","click");
                break;

            case R.id.foodalarm:
                ((HomeActivity) context).showFragment("FoodAlarm", 3);
                break;

            case R.id.btn_more:
                ((HomeActivity) context).showFragment("FoodReportFragment", 4);
                break;
        }
    }

    @Override
    public void v() {
        super.v();
        // deleteExpiredAlarms runs before getAlarmTime, so the text is read after that cleanup;
        // "--:--" is the value FoodAlarmFragment treats as no alarm.
        dataManager.deleteExpiredAlarms();
        alarmTextView.setText(dataManager.getAlarmTime(baby.babyId,1));
        // Sends "Food page" and a new f.c built object to tracker, which a(View, Bundle) assigns;
        // v relies on that having run first.
        tracker.a("Food page");
        tracker.a(new f.c().a());
        ScreenTools.onScreenResumed(k());
    }
}
