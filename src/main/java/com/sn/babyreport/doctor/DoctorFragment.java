/*
 * Lists the selected baby's doctor visits in a RecyclerView, with the baby's picture, name and age
 * above it, and opens AddDoctorFragment in add mode from the add button. The database helper and
 * the baby are loaded in the view setup method, while the list is filled only when v() calls
 * setupRecyclerView.
 */
package com.sn.babyreport.doctor;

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

import com.google.android.gms.a.f;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.adapter.DoctorListAdapter;
import com.sn.babyreport.fragment.FixedBarFragment;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.model.DoctorVisitEntry;
import com.sn.babyreport.tools.BabyReportDao;
import com.sn.babyreport.tools.ReportUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.a.a.g;
import org.a.a.q;

public class DoctorFragment extends i implements View.OnClickListener {
    private RecyclerView doctorList;
    RecyclerView.a_2 adapter;
    RecyclerView.h  layoutManager;
    ArrayList<DoctorVisitEntry>doctors;
    Button addDoctorButton;
    FixedBarFragment babyHeaderFragment;
    com.google.android.gms.a.i tracker;
    private TextView babyNameText,babyAgeText;
    private RoundedImageView babyPicture;
    private BabyEntry baby;
    private BabyReportDao databaseManager;
    Context context;
    int tabIndex=1;




    /**
     * Re-reads every visit of the selected baby and wraps the result in a new DoctorListAdapter
     * each time it runs. It needs baby and databaseManager, which the view setup method assigns.
     */
    private void setupRecyclerView() {
        doctorList.setHasFixedSize(true);
        doctorList.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        doctorList.setLayoutManager(layoutManager);


        doctors=databaseManager.getDoctorVisits(baby.babyId);


        adapter = new DoctorListAdapter(doctors,(HomeActivity) context);

        doctorList.setAdapter(adapter);

    }
    /**
     * The add button is the only view given a click handler.
     */
    private void bindViews(View root){
        babyPicture=(RoundedImageView) root.findViewById(R.id.babypicture);
        babyNameText=(TextView) root.findViewById(R.id.selectedBabyName);
        babyAgeText=(TextView) root.findViewById(R.id.selectedBabyAge);
        addDoctorButton=(Button) root.findViewById(R.id.adddoc);
        doctorList=(RecyclerView) root.findViewById(R.id.rvtabledata);
        addDoctorButton.setOnClickListener(this);

    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        return inflater.inflate(R.layout.fragment_doctor, container, false);
    }


    @Override
    public void a(Context context){
        super.a(context);
        this.context=context;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);




    }

    /**
     * Does the same header setup as the add form: the selected baby, its picture or the defaultpic
     * fallback, the age text and a FixedBarFragment with babyID. The visit list is not built here.
     */
    @Override
    public void a(View root, Bundle savedInstanceState){
        super.a(root, savedInstanceState);


        databaseManager=new BabyReportDao(context);
        baby=databaseManager.getSelectedBaby();
        tracker = ((AnalyticsApplication) ((HomeActivity) context).getApplication()).getTracker();

        bindViews(root);


        //initialize page variables and objects
        if(!baby.picture.equals("null"))
            babyPicture.setImageURI(Uri.parse( baby.picture));
        else{
            int resID=m().getIdentifier("defaultpic", "drawable",
                    ((HomeActivity)context).getPackageName());
            babyPicture.setImageResource(resID);
        }
        babyNameText.setText(baby.name);
        //baby age in months and days
        int mnths=q.a(new org.a.a.b_2(baby.birthDate), new org.a.a.b_2(Calendar.getInstance().getTimeInMillis())).c();
        int days=g.a(new org.a.a.b_2(baby.birthDate).a(mnths), new org.a.a.b_2(Calendar.getInstance().getTimeInMillis())).c();
        String babyAge="";
        // For example, mnths 0 and days 5 give only 5 and the days string, and mnths 3 and days 0
        // give only 3 and the months string.
        if(mnths==0 && days==0){
            babyAge=m().getString(R.string.newBaby);
        }
        else if(mnths<0 || days<0){
            babyAge=m().getString(R.string.nextBaby);

        }
        else{
            String dayString=days==1? m().getString(R.string.day):m().getString(R.string.days);
            String mnthString=mnths==1? m().getString(R.string.month):m().getString(R.string.months);
            if(mnths==0 && days>0)
                babyAge=days+" "+dayString;
            else if(mnths>0 && days==0)
                babyAge=mnths+" "+mnthString;
            else{
                babyAge=mnths+" "+mnthString+" "+days+" "+dayString;



            }
        }
        babyAgeText.setText(babyAge);
        s transaction =((HomeActivity) context).f()
                .a();
        babyHeaderFragment = new FixedBarFragment();
        Bundle args = new Bundle();
        args.putInt("babyID", baby.babyId);
        babyHeaderFragment.g(args);
        transaction.b(R.id.fixedbarspace, babyHeaderFragment, null);
        transaction.b();


    }

    @Override
    public void d() {
        super.d();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.adddoc:
                n fm=((HomeActivity) context).f();
                // A new form is built only when the first check on the "AddDoctorFragment" tag
                // returns false and the second returns null.
                if(!fm.a("AddDoctorFragment", 0) && fm.a("AddDoctorFragment")==null) {
                    i fragment = new AddDoctorFragment();
                    s fragmentTransaction = fm.a();

                    Bundle args= new Bundle();
                    // idDoc 0 makes AddDoctorFragment open an empty form for a new visit, dated
                    // today.
                    args.putInt("idDoc",0);
                    fragment.g(args);
                    // The tag set here is the same name that the check above looks for.
                    fragmentTransaction.b(R.id.mainLayout, fragment, "AddDoctorFragment");
                    fragmentTransaction
                            .a("AddDoctorFragment");
                    fragmentTransaction.b();
                }else{
                    AddDoctorFragment addDo=(AddDoctorFragment) fm.a("AddDoctorFragment");
                }
                break;
            default:
                break;
        }

    }
    /**
     * The list is built here rather than in view setup, so each call re-reads visits from the
     * database.
     */
    @Override
    public void v() {
        super.v();
        setupRecyclerView();
        tracker.a("doctor page");
        tracker.a(new f.c().a());
        ReportUtils.maybeShowInterstitial(k());

    }
}
