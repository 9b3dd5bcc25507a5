/*
 * Covers HomeActivity itself: back-press handling, rotation, the ad banner, baby selection and
 * theme, adding and editing babies, the language switch, the tiles, and the age label. Babies are
 * added through addBaby before home() builds the activity. Helpers read private fields by
 * reflection, the background colour of views and the next started Intent. The default Locale is
 * saved when the instance is created and restored after each test, because the Arabic test changes
 * it.
 */
package com.sn.babyreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.sn.babyreport.activity.AddBabyActivity;
import com.sn.babyreport.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import static com.sn.babyreport.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final long DAY = 86400000L;
    /**
     * Captured per test instance, before any test runs.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static HomeActivity homeWith(int babies, String sex) throws Exception {
        for (int i = 0; i < babies; i++) {
            addBaby("Baby" + i, sex, System.currentTimeMillis() - 40 * DAY);
        }
        return home();
    }

    /** Now less an hour, less the amount of the field. */
    private static Calendar before(int field, int amount) {
        // The extra hour keeps the birth clearly past the day boundary, so before(DAY_OF_MONTH, 1)
        // is 25 hours ago and reads as one day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -1);
        c.add(field, -amount);
        return c;
    }

    private static String age(Calendar birth) throws Exception {
        addBaby("Lina", "F", birth.getTimeInMillis());
        return text(home(), R.id.selectedBabyAge);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static int color(Activity activity, int id) {
        Drawable background = activity.findViewById(id).getBackground();
        // A rounded background is a bitmap, so its colour is read from pixel (1, 1); any other
        // background is cast to ColorDrawable.
        return background instanceof RoundedDrawable ? ((RoundedDrawable) background).getSourceBitmap().getPixel(1, 1)
                : ((ColorDrawable) background).getColor();
    }

    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static Bundle adExtras(HomeActivity home) throws Exception {
        // Reads the banner's last request and its per-adapter extras map by reflection; the result
        // is null when no AdMobAdapter extras were set.
        Map<Class<?>, Bundle> extras = field(field(home.adView, "lastRequest"), "networkExtras");
        return extras.get(AdMobAdapter.class);
    }

    @Test
    public void launchWithABabyShowsHomeAsTheOnlyScreen() throws Exception {
        HomeActivity home = homeWith(1, "F");
        assertEquals("MainFragment", screen(home));
        // The main screen is itself a back-stack entry, so the count is 1 and a back press does
        // not pop it.
        assertEquals(1, home.getFragmentManager().getBackStackEntryCount());
        assertEquals("--:--", bar(home, R.id.fb_feeding));
    }

    @Test
    public void backLeavesTrackerThenExitsOnSecondPress() throws Exception {
        HomeActivity home = homeWith(1, "F");
        click(home, R.id.menu2);
        back(home);
        assertEquals("MainFragment", screen(home));
        back(home);
        // The first back press on the main screen only warns; the second one finishes.
        assertEquals(string(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void rotatingKeepsTheScreenShown() throws Exception {
        addBaby("Baby0", "F", System.currentTimeMillis() - 40 * DAY);
        ActivityController<HomeActivity> rotated = Robolectric.buildActivity(HomeActivity.class).setup();
        click(rotated.get(), R.id.menu2);
        // Recreating after a tile tap must bring the diaper screen back, and back must still
        // return to the main screen.
        rotated.recreate();
        idleMainLooper();
        assertEquals("DiaperFragment", screen(rotated.get()));
        back(rotated.get());
        assertEquals("MainFragment", screen(rotated.get()));
    }

    @Test
    public void backAfterTwoSecondsOnlyWarnsAgain() throws Exception {
        HomeActivity home = homeWith(1, "F");
        back(home);
        // Waiting 2001 ms, just past the two-second window, makes the next press warn again, so
        // two toasts show and nothing finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        back(home);
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void bannerStaysHiddenUntilAnAdLoads() throws Exception {
        HomeActivity home = homeWith(1, "F");
        // The banner starts hidden, and with no ads preference stored no AdMob extras are sent.
        assertEquals(View.GONE, home.adView.getVisibility());
        assertNull(adExtras(home));
        ((AdListener) field(home.adView, "adListener")).a();
        assertEquals(View.VISIBLE, home.adView.getVisibility());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) home.findViewById(R.id.mainLayout).getLayoutParams();
        assertEquals(AdSize.g.a(home), params.bottomMargin);
    }

    @Test
    public void nonPersonalisedChoiceAsksForNpaAds() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ads_preference", "NON_PERSONALIZED").commit();
        // Storing the non-personalised choice before launch makes the ad request carry npa "1".
        assertEquals("1", adExtras(homeWith(1, "F")).getString("npa"));
    }

    @Test
    public void selectedBoyShowsInBoyTheme() throws Exception {
        HomeActivity home = homeWith(1, "M");
        assertEquals("Baby0", text(home, R.id.selectedBabyName));
        assertEquals(R.style.BoyTheme, home.getThemeResId());
        assertEquals(home.getColor(R.color.titlebgBoy), color(home, R.id.titlebg));
    }

    @Test
    public void tappingAnotherBabySelectsHimInBoyTheme() throws Exception {
        // Omar is stored first and Baby0 after him. The grid then holds one item, and tapping it
        // selects Omar.
        int omar = addBaby("Omar", "M", System.currentTimeMillis() - 40 * DAY);
        HomeActivity home = homeWith(1, "F");
        ViewGroup grid = home.findViewById(R.id.rvBaby);
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        // Choosing a baby restarts home, and the new activity takes the boy theme.
        HomeActivity next = (HomeActivity) next();
        assertEquals("Omar", text(next, R.id.selectedBabyName));
        assertEquals(R.style.BoyTheme, next.getThemeResId());
        assertEquals(omar, dao().getSelectedBabyId());
    }

    @Test
    public void addNewBabyBelowFiveOpensEmptyForm() throws Exception {
        HomeActivity home = homeWith(4, "F");
        // With four babies the add button keeps its active colour, and the form opens without a
        // babyID, so it is empty.
        assertEquals(home.getColor(R.color.colorCouche), color(home, R.id.addnewbaby));
        click(home, R.id.addnewbaby);
        Intent form = started(home);
        assertEquals(AddBabyActivity.class.getName(), form.getComponent().getClassName());
        assertFalse(form.hasExtra("babyID"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void fifthBabyDisablesAddNewBaby() throws Exception {
        HomeActivity home = homeWith(5, "F");
        // At five babies the button turns grey and only shows a toast; no activity starts.
        assertEquals(home.getColor(R.color.grisDisabled), color(home, R.id.addnewbaby));
        click(home, R.id.addnewbaby);
        assertEquals(string(R.string.nomorebabies), ShadowToast.getTextOfLatestToast());
        assertNull(started(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void editIconAndPictureOpenFormForSelectedBaby() throws Exception {
        int id = addBaby("Lina", "F", System.currentTimeMillis() - 40 * DAY);
        for (int view : new int[]{R.id.editBaby, R.id.babypicture}) {
            HomeActivity home = home();
            click(home, view);
            Intent form = started(home);
            assertEquals(AddBabyActivity.class.getName(), form.getComponent().getClassName());
            // Both the edit icon and the picture pass the selected baby's id to the form.
            assertEquals(id, form.getIntExtra("babyID", 0));
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void pickingArabicRestartsHomeInArabic() throws Exception {
        Calendar birth = before(Calendar.MONTH, 2);
        // Birth is two months and five days back (plus an hour), so the Arabic age text expected
        // below stands for that span.
        birth.add(Calendar.DAY_OF_MONTH, -5);
        addBaby("Baby0", "F", birth.getTimeInMillis());
        HomeActivity home = home();
        click(home, R.id.editLanguage);
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Item 2 of the language dialog's list is the one the test expects to store "ar".
        list.performItemClick(null, 2, 2);
        HomeActivity next = (HomeActivity) next();
        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(next).getString("language", "def"));
        assertEquals("ar", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Baby0", text(next, R.id.selectedBabyName));
        // Expected age text in Arabic for the two-month, five-day birth.
        assertEquals("شهران 5 أيام", text(next, R.id.selectedBabyAge));
    }

    @Test
    public void eachTileOpensItsScreenAndBackReturnsHome() throws Exception {
        HomeActivity home = homeWith(1, "F");
        int[] tiles = {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5, R.id.menu6, R.id.menu7};
        String[] tags = {"FoodFragment", "DiaperFragment", "DoctorFragment", "MedicineFragment", "VaccineFragment",
                "BathFragment", "SleepFragment"};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            assertEquals(tags[i], screen(home));
            assertEquals("Baby0", text(home, R.id.selectedBabyName));
            // Back after each tile must return to the main screen before the next tile is tapped.
            back(home);
            assertEquals("MainFragment", screen(home));
        }
    }

    @Test
    public void bornWithinADayIsNewBaby() throws Exception {
        Calendar birth = Calendar.getInstance();
        // One minute old is within a day.
        birth.add(Calendar.MINUTE, -1);
        assertEquals(string(R.string.newBaby), age(birth));
    }

    @Test
    public void birthLaterThanNowIsNextBaby() throws Exception {
        // A negative amount moves the birth into the future, roughly two days ahead less an hour.
        assertEquals(string(R.string.nextBaby), age(before(Calendar.DAY_OF_MONTH, -2)));
    }

    @Test
    public void oneDayIsSingularAndZeroMonthsLeftOut() throws Exception {
        assertEquals("1 day", age(before(Calendar.DAY_OF_MONTH, 1)));
    }

    @Test
    public void oneMonthAndDaysShowsBoth() throws Exception {
        Calendar birth = before(Calendar.DAY_OF_MONTH, 2);
        int days = 2;
        // Stepping back to a day of 28 or less means the month subtraction never clamps to a
        // shorter month. For example, a 30th steps back to the 28th, so days becomes 4 and the
        // label is "1 month 4 days".
        while (birth.get(Calendar.DAY_OF_MONTH) > 28) {
            birth.add(Calendar.DAY_OF_MONTH, -1);
            days++;
        }
        birth.add(Calendar.MONTH, -1);
        assertEquals("1 month " + days + " days", age(birth));
    }

    @Test
    public void wholeMonthsLeaveOutZeroDays() throws Exception {
        // Four years show as 48 months, with zero days left out.
        assertEquals("48 months", age(before(Calendar.YEAR, 4)));
    }
}
