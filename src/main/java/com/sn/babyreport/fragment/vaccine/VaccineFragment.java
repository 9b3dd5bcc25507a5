/*
 * Shows the selected baby's vaccine list under a header with the baby's picture, name and age,
 * plus an add button that opens AddVaccineFragment in add mode. The setup method that receives the
 * view loads the baby from BabyReportDao, fills the header and places a FixedBarFragment for that
 * baby. The list itself is rebuilt from the dao in the method v, so it shows records saved on the
 * add screen whenever v runs.
 */
package com.sn.babyreport.fragment.vaccine;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.s;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.adapter.VaccineAdapter;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.model.VaccineEntry;
import com.sn.babyreport.tools.BabyReportDao;
import com.sn.babyreport.tools.ReportUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.a.a.g;
import org.a.a.q;

public class VaccineFragment extends i implements View.OnClickListener {

    Context context;
    private BabyReportDao dbHelper;
    private BabyEntry baby;
    private TextView babyNameText;
    private TextView babyAgeText;
    private RoundedImageView babyPicture;
    private RecyclerView vaccineList;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<VaccineEntry> vaccines;
    Button addButton;
    FixedBarFragment babyInfoFragment;
    com.google.android.gms.a.i analytics;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vaccine, container, false);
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

    /**
     * context must already be set, because the dao, the analytics tracker and the fixed bar all
     * reach the activity through it as a HomeActivity.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        AnalyticsApplication application = (AnalyticsApplication) ((HomeActivity) context).getApplication();
        analytics = application.getTracker();

        dbHelper = new BabyReportDao(context);
        baby = dbHelper.getSelectedBaby();
        bindViews(view);

        // The literal string "null" in picture means no picture is stored, so the bundled
        // defaultpic drawable is shown.
        if (!baby.picture.equals("null"))
            babyPicture.setImageURI(Uri.parse(baby.picture));
        else {
            int resID = m().getIdentifier("defaultpic", "drawable",
                    ((HomeActivity) context).getPackageName());
            babyPicture.setImageResource(resID);
        }

        babyNameText.setText(baby.name);

        Calendar calendar = Calendar.getInstance();

        int months = q.a(new org.a.a.b_2(baby.birthDate), new org.a.a.b_2(calendar.getTimeInMillis())).c();
        int days = g.a(new org.a.a.b_2(baby.birthDate).a(months), new org.a.a.b_2(calendar.getTimeInMillis())).c();
        String ageString;
        // Same age wording as the add screen: both parts zero gives newBaby, a negative part gives
        // nextBaby, and otherwise zero parts are left out. For example, 0 months and 4 days gives
        // "4 " plus the days string.
        if (months == 0 && days == 0)
            ageString = m().getString(R.string.newBaby);
        else if (months < 0 || days < 0)
            ageString = m().getString(R.string.nextBaby);
        else {
            String dayString;
            String monthString;

            if (days == 1)
                dayString = m().getString(R.string.day);
            else
                dayString = m().getString(R.string.days);

            if (months == 1)
                monthString = m().getString(R.string.month);
            else
                monthString = m().getString(R.string.months);

            if (months == 0 && days > 0)
                ageString = days + " " + dayString;
            else if (months > 0 && days == 0)
                ageString = months + " " + monthString;
            else
                ageString = months + " " + monthString + " " + days + " " + dayString;
        }

        babyAgeText.setText(ageString);

        // The fixed bar fragment receives the babyID argument and is handed to a transaction for
        // the fixedbarspace container.
        s fragmentTransaction = ((HomeActivity) context).f().a();
        babyInfoFragment = new FixedBarFragment();
        Bundle args = new Bundle();
        args.putInt("babyID", baby.babyId);
        babyInfoFragment.g(args);
        fragmentTransaction.b(R.id.fixedbarspace, babyInfoFragment, null);
        fragmentTransaction.b();

    }

    /**
     * Each call builds a fresh LinearLayoutManager and VaccineAdapter from the dao's vaccines for
     * this baby, replacing the earlier adapter. Turning off nested scrolling lets the list move
     * with its scrolling parent instead of scrolling on its own.
     */
    private void setupList() {
        vaccineList.setHasFixedSize(true);
        vaccineList.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        vaccineList.setLayoutManager(layoutManager);

        vaccines = dbHelper.getVaccines(baby.babyId);
        adapter = new VaccineAdapter(vaccines, (HomeActivity) context);
        vaccineList.setAdapter(adapter);
    }

    /**
     * Only the add button gets a click listener, so onClick is reached only for it.
     */
    private void bindViews(View v) {
        babyPicture = (RoundedImageView) v.findViewById(R.id.babypicture);
        babyNameText = (TextView) v.findViewById(R.id.selectedBabyName);
        babyAgeText = (TextView) v.findViewById(R.id.selectedBabyAge);
        addButton = (Button) v.findViewById(R.id.addvaccine);
        vaccineList = (RecyclerView) v.findViewById(R.id.rvtabledata);

        addButton.setOnClickListener(this);
    }

    @Override
    public void d() {
        super.d();
    }

    /**
     * If either lookup by the AddVaccineFragment name gives a result, no new fragment is made.
     * Otherwise a new AddVaccineFragment with idVac 0, meaning add mode, goes to the transaction
     * for mainLayout under that tag, and the same name is also passed to the transaction.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addvaccine) {
            n fm = ((HomeActivity) context).f();
            if (fm.a("AddVaccineFragment", 0) || fm.a("AddVaccineFragment") != null) {
                AddVaccineFragment addVaccineFragment = (AddVaccineFragment)
                        fm.a("AddVaccineFragment");
            } else {
                AddVaccineFragment addVaccineFragment = new AddVaccineFragment();
                s transaction = fm.a();
                Bundle args = new Bundle();

                args.putInt("idVac", 0);

                addVaccineFragment.g(args);
                transaction.b(R.id.mainLayout, addVaccineFragment, "AddVaccineFragment");
                transaction.a("AddVaccineFragment");
                transaction.b();
            }
        }
    }

    /**
     * Sends the "Vaccine page" label to analytics, calls ReportUtils.addTentIcon, and then calls
     * setupList, so the list is reloaded from storage here rather than in the view setup.
     */
    @Override
    public void v() {
        super.v();
        analytics.a("Vaccine page");
        analytics.a(new com.google.android.gms.a.f.c().a());
        ReportUtils.addTentIcon(k());
        setupList();
    }
}
