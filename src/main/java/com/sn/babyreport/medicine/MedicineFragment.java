/*
 * Shows the selected baby's picture, name and age above a list of that baby's medicines, and opens
 * a screen for adding a medicine. onAttach keeps the context, which later code casts to
 * HomeActivity to reach the fragment manager, the application tracker and the package name.
 * onViewCreated loads the selected baby through BabyReportDao, binds the views, fills the header
 * and places a FixedBarFragment carrying the baby id. setupRecyclerView, called from v(), reads
 * the dao and baby set in onViewCreated, so it depends on onViewCreated having run first.
 */
package com.sn.babyreport.medicine;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.a.f;
import com.google.android.gms.analytics.Tracker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.adapter.MedicineListAdapter;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.model.MedicineEntry;
import com.sn.babyreport.tools.BabyReportDao;
import com.sn.babyreport.tools.ReportUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.a.a.g;
import org.a.a.q;

public class MedicineFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and cast to HomeActivity throughout, so this fragment only works when
     * attached to that activity.
     */
    Context context;
    private BabyReportDao dataManager;
    private BabyEntry selectedBaby;
    Tracker tracker;
    private TextView nameView;
    private TextView ageView;
    private RoundedImageView pictureView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private Button addMedicineButton;
    private ArrayList<MedicineEntry> medicines;
    private FixedBarFragment barFragment;
    int displayMode = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.sn.babyreport.R.layout.fragment_medicine, container, false);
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

        // A new dao is made on each view creation; the baby read here feeds the header, the bar
        // fragment's arguments and the medicine list.
        dataManager = new BabyReportDao(context);
        selectedBaby = dataManager.getSelectedBaby();
        AnalyticsApplication application = (AnalyticsApplication) ((HomeActivity) context).getApplication();
        tracker = application.getTracker();

        bindViews(view);

        // A picture value equal to the text "null" falls back to the drawable named defaultpic;
        // any other value is parsed as a URI.
        if (!selectedBaby.picture.equals("null")) {
            pictureView.setImageURI(Uri.parse(selectedBaby.picture));
        } else {
            int resID = getResources().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
            pictureView.setImageResource(resID);
        }

        nameView.setText(selectedBaby.name);
        // age as whole months plus the remaining days
        int months = q.a(new org.a.a.b_2(selectedBaby.birthDate), new org.a.a.b_2(Calendar.getInstance().getTimeInMillis())).c();
        int days = g.a(new org.a.a.b_2(selectedBaby.birthDate).a(months), new org.a.a.b_2(Calendar.getInstance().getTimeInMillis())).c();
        String day, month;
        String ageString;
        // Both parts zero gives the newBaby text, and a negative value in either part gives the
        // nextBaby text; only non-negative parts with at least one above zero reach the number
        // formatting.
        if (months == 0 && days == 0) ageString = getResources().getString(com.sn.babyreport.R.string.newBaby);
        else if (months < 0 || days < 0) ageString = getResources().getString(com.sn.babyreport.R.string.nextBaby);
        else {
            // The singular word is used only for exactly 1; a zero part is dropped below, so the
            // plural covers 2 and up.
            if (days == 1) {
                day = getResources().getString(com.sn.babyreport.R.string.day);
            } else {
                day = getResources().getString(com.sn.babyreport.R.string.days);
            }
            if (months == 1) {
                month = getResources().getString(com.sn.babyreport.R.string.month);
            } else {
                month = getResources().getString(com.sn.babyreport.R.string.months);
            }

            // Zero parts are left out: months 0, days 5 gives "5" plus the days word; months 3,
            // days 0 gives "3" plus the months word; months 2, days 1 gives "2", the months word,
            // "1" and the day word.
            if (months == 0 && days > 0) ageString = "" + days + " " + day;
            else if (months > 0 && days == 0) ageString = "" + months + " " + month;
            else ageString = "" + months + " " + month + " " + days + " " + day;
        }
        ageView.setText(ageString);

        // A fresh FixedBarFragment is built each time the view is created, given the baby id under
        // key "babyID" and put in the fixedbarspace container.
        FragmentManager fragmentManager = ((HomeActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        barFragment = new FixedBarFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("babyID", selectedBaby.babyId);
        barFragment.setArguments(bundle);
        fragmentTransaction.b(com.sn.babyreport.R.id.fixedbarspace, barFragment, null);
        fragmentTransaction.b();
    }

    /**
     * A new layout manager and adapter are created on every call, so the list is reloaded from the
     * database each time this runs rather than updated in place.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        medicines = dataManager.getMedicines(selectedBaby.babyId);
        Log.v("kml_data", "" + medicines.size());

        adapter = new MedicineListAdapter(medicines, ((HomeActivity) context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void d() {
        super.d();
    }

    /**
     * Views come from the fragment_medicine layout; the fragment itself is the click listener for
     * the add button.
     */
    private void bindViews(View view) {
        pictureView = (RoundedImageView) view.findViewById(com.sn.babyreport.R.id.babypicture);
        nameView = (TextView) view.findViewById(com.sn.babyreport.R.id.selectedBabyName);
        ageView = (TextView) view.findViewById(com.sn.babyreport.R.id.selectedBabyAge);
        addMedicineButton = (Button) view.findViewById(com.sn.babyreport.R.id.addmedicine);
        recyclerView = (RecyclerView) view.findViewById(com.sn.babyreport.R.id.rvtabledata);

        addMedicineButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.sn.babyreport.R.id.addmedicine) {
            FragmentManager fragmentManager = ((HomeActivity) context).getSupportFragmentManager();

            // popBackStackImmediate with flag 0 pops back to an existing "AddMedicineFragment"
            // entry and keeps it; if one is only found by tag, nothing new is made. Otherwise a
            // new one with idMed 0 goes into mainLayout under the same tag and back-stack name, so
            // a later tap finds it.
            if (fragmentManager.popBackStackImmediate("AddMedicineFragment", 0) || fragmentManager.findFragmentByTag("AddMedicineFragment") != null) {
                AddMedicineFragment addMedicineFragment = (AddMedicineFragment) fragmentManager.findFragmentByTag("AddMedicineFragment");
            } else {
                Fragment addMedicineFragment = new AddMedicineFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putInt("idMed", 0);
                addMedicineFragment.setArguments(bundle);
                fragmentTransaction.b(com.sn.babyreport.R.id.mainLayout, addMedicineFragment, "AddMedicineFragment");
                fragmentTransaction.addToBackStack("AddMedicineFragment");
                fragmentTransaction.b();
            }
        }
    }

    @Override
    public void v() {
        super.v();
        // The list is rebuilt here, not in onViewCreated, so it reloads from the dao each time v()
        // runs.
        setupRecyclerView();
        tracker.a("Medicine page");
        tracker.send(new f.c().a());
        ReportUtils.onPageShown(k());
    }


}
