/*
 * Hosts the app's screens as tagged fragments in R.id.mainLayout, with a banner ad below them.
 * showFragment maps a type number from 1 to 16 to a screen class and adds that screen only when
 * nothing is known under the tag, so callers such as the fixed bar's links can switch screens by
 * tag. On a fresh start, onCreate shows type 1 under "MainFragment". onBackPressed asks for a
 * second press within 2000 ms before leaving, and the back stack listener finishes the activity
 * once backStackEntryCount reaches 0. onResume builds a personalized or non-personalized ad
 * request from the "ads_preference" setting and makes the banner visible only when its listener's
 * a() runs.
 */
package com.sn.babyreport.activity;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.sn.babyreport.R;
import com.sn.babyreport.fragment.HomeFragment;
import com.sn.babyreport.bathreport.BathAlarmFragment;
import com.sn.babyreport.bathreport.BathFragment;
import com.sn.babyreport.bathreport.BathReportFragment;
import com.sn.babyreport.diaper.DiaperAlarmFragment;
import com.sn.babyreport.diaper.DiaperFragment;
import com.sn.babyreport.diaper.DiaperReportFragment;
import com.sn.babyreport.doctor.DoctorFragment;
import com.sn.babyreport.food.FoodAlarmFragment;
import com.sn.babyreport.food.FoodFragment;
import com.sn.babyreport.food.FoodReportFragment;
import com.sn.babyreport.medicine.MedicineFragment;
import com.sn.babyreport.sleep.SleepAlarmFragment;
import com.sn.babyreport.sleep.SleepFragment;
import com.sn.babyreport.sleep.SleepReportFragment;
import com.sn.babyreport.fragment.vaccine.VaccineFragment;
import com.sn.babyreport.tools.ThemeHelper;

public class HomeActivity extends AppCompatActivity {

    /**
     * Looked up again on every onResume and given a new listener and a new request each time, so
     * it is null until the first resume.
     */
    public AdView adView;

    /**
     * Holds the fragment created or found by the latest showFragment call; a type that matches no
     * case leaves it unchanged.
     */
    Fragment currentFragment;

    /**
     * True from a first back press on the last screen until the Runnable posted 2000 ms later
     * clears it; a back press while it is true reaches super.onBackPressed.
     */
    boolean exitPending = false;

    /** Closes the activity once the back stack becomes empty. */
    private FragmentManager.OnBackStackChangedListener createBackStackListener() {
        return new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // The manager is checked for null before d() is read. A count of exactly 0
                // finishes the activity, so dropping the last entry ends it.
                FragmentManager manager = f();
                if (manager != null) {
                    int backStackEntryCount = manager.d();
                    if (backStackEntryCount == 0) {
                        finish();
                    }

                }
            }
        };
    }

    /** Shows the fragment of the given type, reusing it when it is already known under the tag. */
    public void showFragment(String tag, int type) {
        FragmentManager manager = f();

        // popBackStackImmediate(tag, 0) pops every back stack entry above the tag's entry and returns
        // true when it popped any; for the top entry or an unknown tag it returns false, so
        // findFragmentByTag is checked too and a second request for one tag never adds a second copy.
        boolean alreadyExist = manager.a(tag, 0);

        // Cases 1 to 16 share one pattern. When alreadyExist is false and findFragmentByTag finds
        // nothing, a new instance of the case's class is placed in R.id.mainLayout under tag,
        // addToBackStack records an entry named tag, and then ft.b() is called. Otherwise the
        // fragment found under tag is cast to the case's class. A type outside 1 to 16 matches no
        // case and adds nothing.
        switch (type) {

            case 1:
                // Each tag must always be paired with the same type, because a fragment found
                // under the tag is cast to this case's class; for example "MainFragment" with type
                // 2 would throw ClassCastException.
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    Log.v("kml_frg", "1");
                    currentFragment = new HomeFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    Log.v("kml_frg", "2");
                    currentFragment = (HomeFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 2:
                // notFoundByTag only feeds the log line below; the condition after it repeats the
                // lookup itself.
                boolean notFoundByTag = manager.findFragmentByTag(tag) == null;
                Log.v("kml_frggg", alreadyExist + "==>" + notFoundByTag + "   " + tag);
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    Log.v("kml_frg", "3");
                    currentFragment = new FoodFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else{
                    Log.v("kml_frg", "4");
                }
                // Unlike the other cases, currentFragment is reread by tag after the if on both
                // paths, including right after a new FoodFragment was added under that tag.
                currentFragment = (FoodFragment) manager.findFragmentByTag(tag);
                break;

            case 3:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new FoodAlarmFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (FoodAlarmFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 4:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new FoodReportFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (FoodReportFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 5:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new DiaperFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (DiaperFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 6:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new DiaperReportFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (DiaperReportFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 7:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new DiaperAlarmFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (DiaperAlarmFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 8:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new BathFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (BathFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 9:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new BathAlarmFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (BathAlarmFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 10:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new BathReportFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (BathReportFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 11:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new SleepFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (SleepFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 12:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new SleepAlarmFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (SleepAlarmFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 13:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new SleepReportFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (SleepReportFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 14:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new VaccineFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (VaccineFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 15:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new DoctorFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (DoctorFragment) manager.findFragmentByTag(tag);
                }
                break;

            case 16:
                if (!alreadyExist && manager.findFragmentByTag(tag) == null) {
                    currentFragment = new MedicineFragment();

                    FragmentTransaction ft = manager.a();
                    ft.b(R.id.mainLayout, currentFragment, tag);
                    ft.addToBackStack(tag);
                    ft.b();
                }else {
                    currentFragment = (MedicineFragment) manager.findFragmentByTag(tag);
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // On Fragment count 2 or more OR fragment count more than one
        if(f().d() >1) {
            // When f().d() is above 1, f().b() runs and the activity stays. At 1 or fewer, the
            // two-press exit below applies.
            f().b();
        }else {
            // On a first press the R.string.exit toast is shown and a Handler is posted to clear
            // exitPending after 2000 ms. For example, a second press at 1500 ms reaches
            // super.onBackPressed, while one at 2500 ms only shows the toast again.
            if(!exitPending) {
                exitPending = true;
                Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);

                Log.v("kml_exit", "2");
            }else{
                super.onBackPressed();
                Log.v("kml_exit", "3");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ThemeHelper.apply runs before setContentView, so anything it sets is already in place
        // when activity_home is inflated.
        ThemeHelper.apply(this);

        setContentView(R.layout.activity_home);

        // The preferences returned here are not kept; onResume fetches them again when it reads
        // "ads_preference".
        PreferenceManager.getDefaultSharedPreferences(this);

        // The listener from createBackStackListener is handed to f().a before the first
        // showFragment call, so it already sees the home screen's entry being added.
        f().a(createBackStackListener());

        // Runs in onCreate, which precedes onResume, so the ads SDK is initialized before the
        // first loadAd.
        MobileAds.initialize(getApplicationContext(),"ca-app-pub-0000000000000000~0000000000");

        // Type 1 under "MainFragment" is the home screen and the first back stack entry. A
        // recreated activity (a rotation) gets its back stack back, so the screen shown stays.
        if (savedInstanceState == null) showFragment("MainFragment", 1);
    }

    @Override
    protected void onResume(){
        super.onResume();

        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest;
        // Only the exact value "NON_PERSONALIZED" gives the non-personalized request; any other
        // value, including the "UNKNOWN" default for an unset key, gives a plain request.
        String test = PreferenceManager.getDefaultSharedPreferences(this).getString("ads_preference", "UNKNOWN");

        if(test.equals("NON_PERSONALIZED")){
            // A network extras bundle with "npa" set to "1" for AdMobAdapter is how the Google
            // Mobile Ads SDK is asked for non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Log.v("kml_eu", "npa");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }else{
            adRequest = new AdRequest.Builder().build();
            Log.v("kml_eu", "pa");
        }

        // The banner stays hidden until an ad has been received
        adView.setVisibility(View.GONE);

        // A fresh listener replaces any earlier one on each resume, and the banner was just set to
        // GONE, so every resume starts hidden again.
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
                adView.setVisibility(View.VISIBLE);
                // The height of the ad size in pixels for this context, used directly as the margin.
                int adHeightPixels = AdSize.g.a(getBaseContext());
                // mainLayout's layout params are replaced with MATCH_PARENT in both directions
                // plus a bottom margin of adHeightPixels, leaving that strip free below the
                // fragment container.
                LinearLayout baseLayout = (LinearLayout) findViewById(R.id.mainLayout);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, adHeightPixels);
                baseLayout.setLayoutParams(params);
            }

            @Override
            public void b() {
                // Only defers to the superclass, so if a() never runs the banner stays GONE and
                // mainLayout keeps its margin.
                super.b();
            }
        });
        // The load starts after the listener is set, so its callbacks reach the listener from this
        // resume.
        adView.loadAd(adRequest);
    }
}
