/*
 * Home screen fragment for the selected baby. It reads the stored babies, and if there are none it
 * sends the user to AddBabyActivity. Otherwise it runs an ad-consent check, shows the selected
 * baby's picture, name, age and gender-based theme, and lists the other babies in a grid; tapping
 * one selects it and reapplies the theme. Menu taps are passed on to the host activity. The
 * context saved in a(Context) is cast to HomeActivity throughout, so the fragment only works while
 * attached to a HomeActivity. View setup ends by placing a FixedBarFragment that receives the
 * selected baby's id.
 */
package com.sn.babyreport.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.a.i;
import android.support.v4.a.s;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.a.f;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sn.babyreport.R;
import com.sn.babyreport.activity.AddBabyActivity;
import com.sn.babyreport.activity.AnalyticsApplication;
import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.model.BabyEntry;
import com.sn.babyreport.tools.ItemClickSupport;
import com.sn.babyreport.tools.LanguageDialog;
import com.sn.babyreport.tools.ThemeHelper;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.a.a.g;
import org.a.a.q;

public class HomeFragment extends i implements View.OnClickListener {


    /**
     * Set when the fragment is attached and reused by every method below, usually cast to
     * HomeActivity.
     */
    Context context;

    private RecyclerView babyRecyclerView;
    private RecyclerView.Adapter babyAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Created during view setup. The grid click listener and the baby lookups read it after that.
     */
    com.sn.babyreport.tools.BabyReportDao babyStore;

    private ImageView editBabyButton;
    private ImageView editLanguageButton;
    private RoundedImageView babyPicture;
    private RoundedImageView addNewBabyButton;
    private RoundedImageView menuFood;
    private RoundedImageView menuBath;
    private RoundedImageView menuDiaper;
    private RoundedImageView menuDoctor;
    private RoundedImageView menuSleep;
    private RoundedImageView menuVaccine;
    private RoundedImageView menuMedicine;

    private BabyEntry baby;
    /**
     * Id of the selected baby. It stays 0 when no baby is selected, and it is passed both to
     * FixedBarFragment and to the edit screen.
     */
    int babyId;
    /**
     * Read once during view setup, so the add-baby limit checks in the colouring and in onClick
     * use the count from the moment the view was built.
     */
    int babyCount;

    private TextView nameText;
    private TextView ageText;

    private ConsentForm consentForm;

    SharedPreferences preferences;
    LinearLayout titleBackground;
    RelativeLayout headerBackground;
    com.google.android.gms.a.i tracker;
    int mode = 1;

    /**
     * Swaps the given fragment into containerId through the host activity's transaction. The extra
     * call before committing runs only when addtoBackStack is true; the single caller here passes
     * false.
     */
    private void replaceFragment(int containerId, android.support.v4.app.Fragment fragment,boolean addtoBackStack) {
        final s fragmentTransaction = ((HomeActivity) context).f().a();
        fragmentTransaction.b(containerId, fragment, null);
        if (addtoBackStack) {
            fragmentTransaction.a((String) null);
        }
        fragmentTransaction.b();
    }

    public HomeFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false as the attach flag, so the inflated layout is returned to the caller and
        // not added to container here.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void a(Context c) {
        super.a(c);
        // Kept for later casts to HomeActivity, so the other methods depend on this having run
        // first.
        context = c;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        com.sn.babyreport.tools.AppInitializer.init(context);


        // The saved value "def" means no language was picked. Any other value is used as a locale
        // code, becomes the process default, and is written into the base context's resources.
        String lang = preferences.getString("language", "def");
        if (!lang.equals("def")) {


            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config1 = new Configuration();
            config1.locale = locale;
            ((HomeActivity) context).getBaseContext().getResources().updateConfiguration(config1,
                    ((HomeActivity) context).getBaseContext().getResources().getDisplayMetrics());
        }

        // The tracker comes from the application object, so the application must be an
        // AnalyticsApplication or this cast fails.
        tracker = ((AnalyticsApplication) ((HomeActivity) context).getApplication()).getTracker();

    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        b.a.a.a.a_2.a(context);
        babyStore = new com.sn.babyreport.tools.BabyReportDao(context);
        // The count is read into babyCount and then queried again for the zero check; both calls
        // ask the same store.
        babyCount = babyStore.getBabyCount();

        if (babyStore.getBabyCount() == 0) {
            // With no stored babies, the host activity is replaced by the add screen, and the
            // consent check is skipped.
            final Intent intent = new Intent((HomeActivity) context, AddBabyActivity.class);
            a(intent);
            ((HomeActivity) context).finish();
        }
        else {
            String pubId = "pub-0000000000000000";

            ConsentInformation consentInformation = ConsentInformation.a(k());

            // The listener only acts when the location is in the EEA and the consent status is
            // UNKNOWN. In that case it builds a consent form, and the form's listener saves the
            // status chosen when the form is closed.
            consentInformation.a(new String[]{pubId}, new ConsentInfoUpdateListener() {


                @Override
                public void a(ConsentStatus consentStatus) {
                    Log.v("kml_eu", "updated: " + consentStatus);
                    ConsentInformation consentInformation = ConsentInformation.a(l());
                    boolean isEeaLocation = consentInformation.e();

                    if (isEeaLocation) {
                        if (consentStatus == ConsentStatus.UNKNOWN) {
                            Log.v("kml_eu", "unknown");
                            URL privacyUrl = null;
                            try {
                                privacyUrl = new URL("http://privacy.example/privacy-policy.html");
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            // The result is stored in the consentForm field before the load call
                            // at the end, because the form listener's load callback reads that
                            // same field.
                            consentForm = new ConsentForm.Builder(l(), privacyUrl)
                                    .a(new ConsentFormListener() {
                                        @Override
                                        public void a() {
                                            Log.v("kml_eu", "loaded");

                                            consentForm.b();
                                        }

                                        @Override
                                        public void a(String errorDescription) {
                                            Log.v("kml_eu", "error:" + errorDescription);
                                        }

                                        @Override
                                        public void b() {
                                            Log.v("kml_eu", "opened");
                                        }

                                        @Override
                                        public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                            Log.v("kml_eu", "closed " + consentStatus);
                                            // The enum is turned into its name text by string
                                            // concatenation and saved under "ads_preference".
                                            preferences.edit().putString("ads_preference", consentStatus + "").apply();

                                        }
                                    })
                                    .a()
                                    .b()
                                    .c();

                            consentForm.a();
                        } else {
                            Log.v("kml_eu", "already chose");
                        }
                    } else {
                        Log.v("kml_eu", "outside EU");
                    }
                }

                @Override
                public void a(String errorDescription) {

                }


            });
        }

        titleBackground = (LinearLayout) view.findViewById(R.id.titlebg);
        headerBackground = (RelativeLayout) view.findViewById(R.id.headerbg);
        babyPicture = (RoundedImageView) view.findViewById(R.id.babypicture);
        editBabyButton = (ImageView) view.findViewById(R.id.editBaby);
        editLanguageButton = (ImageView) view.findViewById(R.id.editLanguage);
        nameText = (TextView) view.findViewById(R.id.selectedBabyName);
        ageText = (TextView) view.findViewById(R.id.selectedBabyAge);
        addNewBabyButton = (RoundedImageView) view.findViewById(R.id.addnewbaby);

        menuFood = (RoundedImageView) view.findViewById(R.id.menu1);
        menuDiaper = (RoundedImageView) view.findViewById(R.id.menu2);
        menuDoctor = (RoundedImageView) view.findViewById(R.id.menu3);
        menuSleep = (RoundedImageView) view.findViewById(R.id.menu7);
        menuBath  = (RoundedImageView) view.findViewById(R.id.menu6);
        menuVaccine = (RoundedImageView) view.findViewById(R.id.menu5);
        menuMedicine = (RoundedImageView) view.findViewById(R.id.menu4);


        addNewBabyButton.setOnClickListener(this);
        // Five or more babies gives the add button the disabled colour. This matches the limit in
        // onClick, where a count of 5 shows the nomorebabies toast instead of opening the add
        // screen.
        if (babyCount < 5) {
            addNewBabyButton.setBackgroundColor(m().getColor(R.color.colorCouche));
        }
        else{
            addNewBabyButton.setBackgroundColor(m().getColor(R.color.grisDisabled));
        }

        menuFood.setOnClickListener(this);
        menuDiaper.setOnClickListener(this);
        menuDoctor.setOnClickListener(this);
        menuSleep.setOnClickListener(this);
        menuBath.setOnClickListener(this);
        menuVaccine.setOnClickListener(this);
        menuMedicine.setOnClickListener(this);
        editBabyButton.setOnClickListener(this);
        babyPicture.setOnClickListener(this);
        editLanguageButton.setOnClickListener(this);

        babyRecyclerView = (RecyclerView) view.findViewById(R.id.rvBaby);
        babyRecyclerView.setHasFixedSize(true);
        // Six columns, with nested scrolling turned off below so the list scrolls with its parent.
        layoutManager = new GridLayoutManager(context, 6);
        babyRecyclerView.setLayoutManager(layoutManager);

        babyRecyclerView.setNestedScrollingEnabled((false));
        // The list is final so the click listener can index it by adapter position. It holds only
        // the babies other than the selected one.
        final ArrayList<BabyEntry> babies = babyStore.getOtherBabies();
        babyAdapter = new com.sn.babyreport.adapter.BabyListAdapter(babies, (HomeActivity) context);
        babyRecyclerView.setAdapter(babyAdapter);
        ItemClickSupport.attachTo(babyRecyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // The tapped baby becomes the selected one in the store, then the theme is
                        // applied by its gender: "M" gives 1, anything else gives 0.
                        babyStore.selectBaby(babies.get(position).babyId);

                        if (babies.get(position).gender.equals("M")) {
                            ThemeHelper.applyTheme((HomeActivity) context, 1);

                        } else {
                            ThemeHelper.applyTheme((HomeActivity) context, 0);

                        }
                    }
                }
        );
        // This may be null, in which case the header is not filled in and babyId keeps its
        // previous value, 0 on a fresh fragment.
        baby = babyStore.getSelectedBaby();

        if (baby != null) {

            babyId = baby.babyId;
            // The picture is kept as a URI string. The literal text "null" means no
            // picture was chosen, so the drawable named defaultpic is shown instead.
            if (!baby.picture.equals("null")) {
                babyPicture.setImageURI(Uri.parse(baby.picture));
            } else {
                int id = m().getIdentifier("defaultpic", "drawable", ((HomeActivity) context).getPackageName());
                babyPicture.setImageResource(id);
            }

            // A gender of "M" selects theme 1 and the boy header colours; every other value
            // selects theme 0. The theme is reapplied only when the current theme id differs from
            // the expected style.
            if (baby.gender.equals("M")) {
                if (getThemeId() != m().getIdentifier("BoyTheme", "style", ((HomeActivity) context).getPackageName())) {
                    ThemeHelper.applyTheme(((HomeActivity) context), 1);

                }
                titleBackground.setBackgroundResource(R.color.titlebgBoy);
                headerBackground.setBackgroundResource(R.drawable.headerboy_bg);
            } else {
                if (getThemeId() != m().getIdentifier("AppThemenotitle", "style", ((HomeActivity) context).getPackageName())) {
                    ThemeHelper.applyTheme(((HomeActivity) context), 0);

                }
                titleBackground.setBackgroundResource(R.color.titlebg);
                headerBackground.setBackgroundResource(R.drawable.header_bg);
            }


            nameText.setText(baby.name);
            // month.c() is used as the whole-month count from birth to now. The day span starts at
            // the birth date moved forward by month.c(), so day.c() is the leftover day count.
            q month = q.a(new org.a.a.b_2(baby.birthDate), new org.a.a.b_2(Calendar.getInstance().getTimeInMillis()));
            g day = g.a(new
                    org.a.a.b_2(baby.birthDate).a(month.c()), new org.a.a.b_2(Calendar.getInstance().getTimeInMillis()));
            String ageinfo;
            // Both counts at zero means less than one whole day lies between the birth timestamp and
            // now. A negative count means the stored timestamp is at least a whole day later than now,
            // and that gets its own string instead of a negative age.
            if (month.c() == 0 && day.c() == 0)
                ageinfo = m().getString(R.string.newBaby);
            else if (month.c() < 0 || day.c() < 0)
                ageinfo =  m().getString(R.string.nextBaby);
            else {
                // Units are chosen from the counts: singular for exactly 1, and for Arabic two
                // special month forms, one for 2 and one for 3 to 10. For example, 1 and 1 give
                // "1" plus the month string plus "1" plus the day string.
                String monthUnit, dayUnit;
                if (day.c() == 1)
                    dayUnit = m().getString(R.string.day);
                else
                    dayUnit = m().getString(R.string.days);
                if (month.c() == 1)
                    monthUnit = m().getString(R.string.month);
                else if(month.c()==2 && Locale.getDefault().getLanguage().equals("ar"))
                    monthUnit =  m().getString(R.string.twomonth);

                else if(month.c()>2 && month.c()<11 && Locale.getDefault().getLanguage().equals("ar"))
                    monthUnit =  m().getString(R.string.treemonth);
                else
                    monthUnit =  m().getString(R.string.months);


                // Zero parts are left out: 0 months and 3 days gives "3" plus the days string, and
                // 4 months and 0 days gives "4" plus the months string.
                if (month.c() == 0 && day.c() > 0)
                    ageinfo = day.c() + " " + dayUnit;
                else if (month.c() > 0 && day.c() == 0)
                    ageinfo = month.c() + " " + monthUnit ;
                else if(month.c()== 2 && Locale.getDefault().getLanguage().equals("ar")) {

                    // For Arabic with exactly 2 months, the twomonth string takes the place of the
                    // number, so the month count is not printed.
                    ageinfo =  monthUnit + " " + day.c() + " " + dayUnit;
                }
                else
                    ageinfo = month.c() + " " + monthUnit + " " + day.c() + " " + dayUnit;
            }
            ageText.setText(ageinfo);
        }


        // The bar fragment receives babyID in its arguments and is placed in fixedbarspace without
        // going on the back stack.
        FixedBarFragment fb = new FixedBarFragment();
        Bundle bundle1 = new Bundle();

        bundle1.putInt("babyID", babyId);
        fb.g(bundle1);
        replaceFragment(R.id.fixedbarspace, fb, false);
    }

    // Reads the current theme resource id through the hidden Context.getThemeResId method
    int getThemeId() {
        // Stays 0 if the reflective call fails. Since 0 never equals a looked-up style id, the
        // callers then always reapply the theme.
        int theme = 0;
        try {
            Method method = Context.class.getMethod("getThemeResId");
            method.setAccessible(true);
            theme = (Integer) method.invoke(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theme;
    }

    @Override
    public void d() {
        super.d();

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked view's id. Each menu id passes a fragment name and a fixed
        // number to HomeActivity.showFragment.
        switch (v.getId()) {


            case R.id.menu2:
                ((HomeActivity) context).showFragment("DiaperFragment", 5);

                break;
            case R.id.menu6:
                ((HomeActivity) context).showFragment("BathFragment", 8);
                break;
            case R.id.menu7:
                ((HomeActivity) context).showFragment("SleepFragment", 11);
                break;

            case R.id.menu1:
                ((HomeActivity) context).showFragment("FoodFragment", 2);

                break;
            case R.id.menu5:
                ((HomeActivity) context).showFragment("VaccineFragment", 14);

                break;
            case R.id.menu3:
                ((HomeActivity) context).showFragment("DoctorFragment", 15);

                break;
            case R.id.menu4:
                ((HomeActivity) context).showFragment("MedicineFragment", 16);

                break;
            case R.id.addnewbaby:
                // Uses the babyCount read during view setup. Below 5, the add screen replaces the
                // host activity; otherwise a long toast is shown and nothing else happens.
                if (babyCount < 5) {
                    intent = new Intent((HomeActivity) context, AddBabyActivity.class);
                    a(intent);
                    ((HomeActivity) context).finish();
                }
                else
                    Toast.makeText(context, R.string.nomorebabies , Toast.LENGTH_LONG).show();

                break;
            case R.id.editBaby:
            case R.id.babypicture:
                // Both the edit button and the picture open the add screen with the babyID extra,
                // which the add-new path leaves out. The host activity is then finished.
                intent = new Intent((HomeActivity) context, AddBabyActivity.class);
                intent.putExtra("babyID", babyId);
                a(intent);
                ((HomeActivity) context).finish();
                break;
            case R.id.editLanguage:
                // The language dialog is built on the host activity and shown directly.
                LanguageDialog dialog = new LanguageDialog((HomeActivity) context);
                dialog.show();
                break;

        }
    }

    @Override
    public void v() {
        // Uses the tracker field that is assigned in the Bundle-taking a method. It reports the
        // label "Home page" and then sends the value built by f.c().a().
        super.v();
        tracker.a("Home page");
        tracker.a(new f.c().a());
    }
}
