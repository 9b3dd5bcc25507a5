/*
 * Shows, for one baby, how long ago the last feeding, diaper, sleep and bath entries were
 * recorded, and opens the matching screen when one of the four links is tapped. a() builds the
 * BabyReportDao and reads babyId under "babyID". v() refreshes the four texts through
 * refreshElapsedTime with options 1 to 4. Clicks reach HomeActivity.showFragment through the
 * context kept in onAttach, so the host activity must be a HomeActivity.
 */
package com.sn.babyreport.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.babyreport.R;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.tools.BabyReportDao;

import java.util.Calendar;

import org.a.a.ab;
import org.a.a.g;
import org.a.a.j;
import org.a.a.p;
import org.a.a.q;

public class FixedBarFragment extends Fragment implements View.OnClickListener{
    /**
     * Declare Variables
     */

    TextView feedingText;

    TextView diaperText;

    TextView sleepText;

    TextView bathText;

    LinearLayout feedLink;

    LinearLayout diaperLink;

    LinearLayout sleepLink;

    LinearLayout bathLink;

    /**
     * Set in onAttach; onClick casts it to HomeActivity, which throws ClassCastException under any
     * other host.
     */
    Context context;

    /**
     * The Database
     */
    BabyReportDao database;

    /**
     * Aktif baby id
     */
    int babyId;

    /** Shows how long ago the last entry of the given kind was recorded. */
    private void refreshElapsedTime(int option){

        long time;

        // Sleep has its own lookup for the last time; the other kinds share getLastActivityDate.
        if (option == 3){
            time = database.getLastSleepEnd(babyId);
        }else{
            // Options 1, 2 and 4 are passed through unchanged as the kind for getLastActivityDate.
            time = database.getLastActivityDate(babyId, option);
        }

        String result;

        // A time of 0 or less counts as no entry and is shown as "--:--".
        if(time > 0) {
            int monthResult, dayResult, hourResult, minuteResult, secondResult;

            org.a.a.b_2 dateStart = new org.a.a.b_2(time);

            // Split the elapsed time into months, days, hours and minutes
            q monthBetween = q.a(dateStart, new org.a.a.b_2(Calendar.getInstance().getTimeInMillis()));
            monthResult = monthBetween.c();
            // dateStart becomes dateStart.a(monthResult) before days are measured, and likewise
            // after days, hours and minutes. Each count therefore starts where the previous larger
            // one ended, and each measure takes its own fresh current time.
            dateStart = dateStart.a(monthResult);

            g dayBetween = g.a(dateStart, new org.a.a.b_2(Calendar.getInstance().getTimeInMillis()));
            dayResult = dayBetween.c();
            dateStart = dateStart.b(dayResult);

            j hourBetween = j.a(dateStart, new org.a.a.b_2(Calendar.getInstance().getTimeInMillis()));
            hourResult = hourBetween.c();
            dateStart = dateStart.c(hourResult);

            p minuteBetween = p.a(dateStart, new org.a.a.b_2(Calendar.getInstance().getTimeInMillis()));
            minuteResult = minuteBetween.c();
            dateStart = dateStart.d(minuteResult);

            ab secondBetween = ab.a(dateStart, new org.a.a.b_2(Calendar.getInstance().getTimeInMillis()));
            secondResult = secondBetween.c();

            // Seconds are not checked, so when all four larger counts are 0 the text is
            // R.string.rightnow.
            if (monthResult == 0 && dayResult==0 && hourResult==0 && minuteResult==0){
                result = m().getString(R.string.rightnow);
            }else {
                // The largest nonzero unit is shown, followed by the next smaller unit when that one
                // is nonzero, for example "2 months 4 days" with hours dropped.
                if(monthResult > 0 ){
                    // Example: monthResult 0, dayResult 3, hourResult 0 and minuteResult 20 take
                    // the days branch and give "3 " plus the days string. Hours are skipped
                    // because they are 0, and minutes are never added after days.
                    result = monthResult + " " + m().getString(R.string.months);

                    if (dayResult > 0){
                        result += " " + dayResult + " " + m().getString(R.string.days);
                    }
                }else if (dayResult > 0){
                    result = dayResult + " " + m().getString(R.string.days);

                    if (hourResult > 0) {
                        result += " " + hourResult + " " + m().getString(R.string.heure);
                    }
                }else if(hourResult > 0) {
                    result = hourResult + " " + m().getString(R.string.heure);

                    if (minuteResult > 0) {
                        result += " " + minuteResult + " " + m().getString(R.string.minute);
                    }
                }else {
                    // Reached only when the months, days and hours are all 0 and minutes are not.
                    result = minuteResult + " " + m().getString(R.string.minute);
                }
                // Languages whose "ago" word follows the duration
                if (m().getString(R.string.ago).equals("ago") || m().getString(R.string.ago).equals("\u00f6nce")){
                    result += " " + m().getString(R.string.ago);
                }else {
                    // Any other ago string is placed before the duration, separated by one space.
                    result = m().getString(R.string.ago) + " " + result;
                }
            }
        }else {
            result = "--:--";
        }

        // The text view is looked up again through u() on every call. An option other than 1 to 4
        // still computes the text but sets nothing.
        if (option == 1){
            feedingText = (TextView) u().findViewById(R.id.fb_feeding);

            feedingText.setText(result);
        }else if (option == 2){
            diaperText = (TextView) u().findViewById(R.id.fb_diaper);

            diaperText.setText(result);
        }else if(option == 3){
            sleepText = (TextView) u().findViewById(R.id.fb_sleep);

            sleepText.setText(result);
        }else if(option == 4){
            bathText = (TextView) u().findViewById(R.id.fb_douche);

            bathText.setText(result);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fixed_bar, parent, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        Log.v("kml_fbf", "attach");
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        database = new BabyReportDao(k());

        // babyId is the id used for every database query in refreshElapsedTime.
        babyId = i().getInt("babyID");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        feedLink = (LinearLayout) view.findViewById(R.id.feedLink);

        diaperLink = (LinearLayout) view.findViewById(R.id.diaperLink);

        sleepLink = (LinearLayout) view.findViewById(R.id.sleepLink);

        bathLink = (LinearLayout) view.findViewById(R.id.bathLink);

        // All four links share onClick, which tells them apart by view id.
        feedLink.setOnClickListener(this);
        diaperLink.setOnClickListener(this);
        sleepLink.setOnClickListener(this);
        bathLink.setOnClickListener(this);
    }

    @Override
    public void d() {
        super.d();

        Log.v("kml_fbf", "detach");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.feedLink:
                ((HomeActivity) context).showFragment("FoodFragment", 2);
                break;

            case R.id.diaperLink:
                ((HomeActivity) context).showFragment("DiaperFragment", 5);
                break;

            case R.id.sleepLink:
                ((HomeActivity) context).showFragment("SleepFragment", 11);
                break;

            case  R.id.bathLink:
                ((HomeActivity) context).showFragment("BathFragment", 8);
                break;
        }
    }

    @Override
    public void v() {
        // After super.v(), the four texts are refreshed one at a time, each with its own database
        // query.
        super.v();

        // For feeding
        refreshElapsedTime(1);

        // For diaper
        refreshElapsedTime(2);

        // For sleep
        refreshElapsedTime(3);

        // For bath
        refreshElapsedTime(4);

    }
}
