/*
 * Shows the bath page for the selected baby, with a header giving picture, name and age, today's
 * bath entries in a list, a FixedBarFragment placed in fixedbarspace, and the stored bath alarm
 * time. Entries use activity number 4 in BabyReportDao, the same value the alarm page uses as its
 * alarm type. Tapping add inserts an entry, refreshes the list in place and replaces the bar
 * fragment. The alarm row and the more button ask HomeActivity to show other pages. The alarm text
 * is refreshed in v(), after expired alarms are deleted.
 */
package com.sn.babyreport.bathreport;

import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.sn.babyreport.tools.ReportUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.a.a.b_2;
import org.a.a.g;
import org.a.a.q;

public class BathFragment extends i implements View.OnClickListener, com.github.mikephil.charting.g.c, d{

    /**
     * Set in a(Context) and cast to HomeActivity throughout, so the view setup and the click
     * handling depend on that activity being the host.
     */
    Context context;

    private RecyclerView recyclerView;
    private RecyclerView.a_2 adapter;
    private RecyclerView.h layoutManager;
    /**
     * Fetched once in setupRecyclerView and later refilled in place by onClick, so the list object
     * handed to ActivityListAdapter is the one that changes.
     */
    private ArrayList<ActivityEntry> records;
    private BabyEntry baby;
    private BabyReportDao database;
    private FixedBarFragment barFragment;

    private RoundedImageView babyPicture;
    private TextView babyName, ageText, alarmText;
    private ImageButton addButton;
    private Button moreButton;
    public LineChart chart;
    private LinearLayout toolbar;
    private LinearLayout alarmLayout;
    /**
     * The activity number for bath entries and the alarm type read in v(). It must match
     * BathAlarmFragment's alarmType, or this page would not show the alarm that page sets.
     */
    private final int actNum = 4;

    com.google.android.gms.a.i analytics;

    int chartMode = 1;

    private void initViews(View v){

        babyPicture = (RoundedImageView) v.findViewById(R.id.babypicture);
        babyName = (TextView) v.findViewById(R.id.selectedBabyName);
        ageText = (TextView) v.findViewById(R.id.selectedBabyAge);
        addButton = (ImageButton) v.findViewById(R.id.addbtn);
        alarmLayout = (LinearLayout) v.findViewById(R.id.bathalarm);
        toolbar = (LinearLayout) v.findViewById(R.id.toolbarbg);
        recyclerView = (RecyclerView) v.findViewById(R.id.rvtabledata);
        chart = (LineChart) v.findViewById(R.id.chart);
        moreButton = (Button) v.findViewById(R.id.btn_more);
        alarmText = (TextView) v.findViewById(R.id.alarm_text);

        addButton.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);

    }

    /**
     * Needs database and baby to be set already, which is why it runs at the end of the view
     * setup. The list holds only today's entries for this activity number.
     */
    private void setupRecyclerView(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager((HomeActivity)context);
        recyclerView.setLayoutManager(layoutManager);

        records = database.getTodayActivities(baby.babyId,actNum);
        adapter = new ActivityListAdapter(records, (HomeActivity)context, this,actNum);

        recyclerView.setAdapter(adapter);
    }
    public BathFragment() {
        // Required empty public constructor
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_bath, container, false);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }


    @Override
    public void a(Bundle savedInstanceState){
        super.a(savedInstanceState);

    }

    @Override
    public void a(View view, Bundle savedInstanceState){

        super.a(view, savedInstanceState);

        database=new BabyReportDao(context);
        baby=database.getSelectedBaby();

        AnalyticsApplication application = (AnalyticsApplication) ((HomeActivity) context).getApplication();
        analytics = application.getTracker();

        initViews(view);

        // As on the alarm page, the literal "null" marks a missing picture, and the defaultpic
        // drawable is resolved by name.
        if(!baby.picture.equals("null")){
            babyPicture.setImageURI(Uri.parse(baby.picture));
        }
        else {
            int resID = m().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
            babyPicture.setImageResource(resID);
        }
        babyName.setText(baby.name);

        int mon = q.a(new b_2(baby.birthDate), new b_2(Calendar.getInstance().getTimeInMillis())).c();
        int day = g.a(new b_2(baby.birthDate).a(mon), new b_2(Calendar.getInstance().getTimeInMillis())).c();

        String ageString = "";
        // This uses the same age rules as the alarm page: zero and zero gives newBaby, a negative
        // part gives nextBaby, and mon 2 with day 0 gives only 2 and the months string.
        if (mon == 0 && day == 0)
            ageString = m().getString(R.string.newBaby);
        else if(mon<0 || day<0)
            ageString = m().getString(R.string.nextBaby);
        else {

            String dayWord;
            String monWord;
            if(day == 1)
                dayWord = m().getString(R.string.day);
            else
                dayWord = m().getString(R.string.days);

            if(mon == 1)
                monWord = m().getString(R.string.month);
            else
                monWord = m().getString(R.string.months);

            if (mon == 0 && day > 0)
                ageString = day + " " + dayWord;
            else if (mon > 0 && day == 0)
                ageString = mon + " " + monWord;
            else
                ageString = mon + " " + monWord + " " + day + " " + dayWord;

        }

        ageText.setText(ageString);

        // The bar fragment receives the baby id through its arguments and is committed into
        // fixedbarspace through the activity's fragment manager. showBarFragment repeats this with
        // a new instance.
        s fragmentTransaction;
        fragmentTransaction = ((HomeActivity)context).f().a();
        barFragment = new FixedBarFragment();
        Bundle b = new Bundle();
        b.putInt("babyID",baby.babyId);
        barFragment.g(b);
        fragmentTransaction.b(R.id.fixedbarspace, barFragment, null);
        fragmentTransaction.b();

        setupRecyclerView();

    }

    /**
     * Builds a fresh FixedBarFragment with the current baby id and swaps it into fixedbarspace, so
     * the bar is rebuilt after an entry is added. It reaches the fragment manager through l()
     * rather than the stored context.
     */
    public void showBarFragment() {

        barFragment = new FixedBarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("babyID", baby.babyId);
        barFragment.g(bundle);

        l().f().a().
                b(R.id.fixedbarspace, barFragment, null).b();

    }

	// The chart listener callbacks are not used on this page.
	@Override
	public void a(j entry, com.github.mikephil.charting.e.c highlight) {
	}

	@Override
	public void a(MotionEvent me, com.github.mikephil.charting.g.b_2.a_2 gesture) {
	}

	@Override
	public void b(MotionEvent me, com.github.mikephil.charting.g.b_2.a_2 gesture) {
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
	public void a(MotionEvent me1, MotionEvent me2,
	                         float velocityX, float velocityY) {
	}

	@Override
	public void a(MotionEvent me, float x, float y) {
	}

	@Override
	public void b(MotionEvent me, float x, float y) {
	}
	@Override
	public void onClick(View view) {

		switch(view.getId()){
			case R.id.addbtn:
                // The list and the bar are refreshed only when insertActivity returns a positive
                // value. On zero or a negative result nothing on screen changes.
                if(database.insertActivity(baby.babyId,actNum)>0L){
                    // Using clear plus addAll keeps the list object shared with the adapter
                    // instead of replacing it.
                    records.clear();
                    records.addAll(database.getTodayActivities(baby.babyId,actNum));
                    adapter.c();
                    showBarFragment();
                }

                break;
            // The numbers passed to showFragment go with the page names: 9 for the alarm page and
            // 10 for the report. The alarm page comes back here with 8.
            case R.id.bathalarm:
                ((HomeActivity)context).showFragment("BathAlarm",9);
                break;
            case R.id.btn_more:
                ((HomeActivity)context).showFragment("BathReportFragment",10);
                break;

		}

	}

	@Override
	public void d() {
		super.d();
		Log.v("kml_exiiiit", "detach");
	}

    @Override
    public void v(){
        super.v();

        // Expired alarms are deleted first, so the alarm text read next comes from what remains
        // stored for this baby and type.
        database.deleteExpiredAlarms();

        alarmText.setText(database.getAlarmTime(baby.babyId,actNum));
        analytics.a("Bath page");
        analytics.a(new f.c().a());

        // ReportUtils.maybeShowInterstitial receives k() on every run of v(), after the analytics
        // label "Bath page" has been sent.
        ReportUtils.maybeShowInterstitial(k());

    }

	@Override
	public void j_() {}
	@Override
	public void x(){
		super.x();
		Log.v("kml_exiiiit", "destroy");
	}

}
