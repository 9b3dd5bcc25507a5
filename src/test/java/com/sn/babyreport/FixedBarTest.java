/*
 * Checks the fixed bar at the bottom of HomeActivity: the time-since text it shows for the last
 * feeding, diaper, sleep and bath, and its links to the trackers. Entries are written straight
 * through dao() for a baby born 40 days ago, then a fresh home() is built so the bar reads them.
 * ago() places each entry a known span in the past. barClick taps a link in the newest bar view
 * and lets the main looper run, so the fragment change is done before the assertions.
 */
package com.sn.babyreport;

import android.app.Activity;
import android.view.ViewGroup;

import com.sn.babyreport.activity.HomeActivity;
import com.sn.babyreport.fragment.FixedBarFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.sn.babyreport.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class FixedBarTest {

    private int baby;

    @Before
    public void storeBaby() {
        baby = addBaby("Lina", "F", System.currentTimeMillis() - 86400000L * 40);
    }

    /** Now less the given months, days, hours, minutes and 20 seconds. */
    private static long ago(int months, int days, int hours, int minutes) {
        Calendar c = Calendar.getInstance();
        // The extra 20 seconds keeps the elapsed time just past the whole amount, so a count that
        // rounds down still lands on the expected number while the test runs.
        c.add(Calendar.SECOND, -20);
        c.add(Calendar.MINUTE, -minutes);
        c.add(Calendar.HOUR_OF_DAY, -hours);
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.add(Calendar.MONTH, -months);
        return c.getTimeInMillis();
    }

    private void entry(int type, long when) {
        // Inserts an entry of the given type and then moves its time. From the tests below, type 1
        // shows as feeding, 2 as diaper and 4 as bath.
        dao().updateActivityDate((int) dao().insertActivity(baby, type), when);
    }

    private void sleepEnded(long when) {
        // Records a one-hour sleep that ends at the given time.
        dao().updateSleep((int) dao().startSleep(baby), when - 3600000L, when);
    }

    private static void barClick(Activity activity, int id) {
        ViewGroup space = activity.findViewById(R.id.fixedbarspace);
        // Takes the last child of the bar space, so a newly added bar is the one tapped.
        space.getChildAt(space.getChildCount() - 1).findViewById(id).performClick();
        idleMainLooper();
    }

    @Test
    public void eachScreenKeepsOneBarAfterChangesAndReturns() throws Exception {
        HomeActivity home = home();
        // Food's add refreshes its bar; the others' add opens a form, and back recreates the list screen.
        int[][] screens = {{R.id.menu1, R.id.addbtn, 0}, {R.id.menu3, R.id.adddoc, 1},
                {R.id.menu4, R.id.addmedicine, 1}, {R.id.menu5, R.id.addvaccine, 1}};
        for (int[] screen : screens) {
            click(home, screen[0]);
            // Adds twice, so a bar left behind by each change would show as more than one.
            for (int i = 0; i < 2; i++) {
                click(home, screen[1]);
                if (screen[2] == 1) back(home);
            }
            int bars = 0;
            for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
                if (f instanceof FixedBarFragment) bars++;
            }
            // Exactly one bar fragment and one bar view must remain after the changes.
            assertEquals(1, bars);
            assertEquals(1, ((ViewGroup) home.findViewById(R.id.fixedbarspace)).getChildCount());
            back(home);
        }
    }

    @Test
    public void noEntryAndRunningSleepShowDashes() throws Exception {
        // A sleep that was started but not ended counts as no result and shows dashes, like the
        // entry types with no data.
        dao().startSleep(baby);
        HomeActivity home = home();
        for (int id : new int[]{R.id.fb_feeding, R.id.fb_diaper, R.id.fb_sleep, R.id.fb_douche}) {
            assertEquals("--:--", bar(home, id));
        }
    }

    @Test
    public void sleepEndedUnderAMinuteAgoIsRightNow() throws Exception {
        sleepEnded(ago(0, 0, 0, 0));
        assertEquals("Right now", bar(home(), R.id.fb_sleep));
    }

    @Test
    public void minutesOnlyUnderAnHour() throws Exception {
        entry(2, ago(0, 0, 0, 5));
        assertEquals("5 minutes ago", bar(home(), R.id.fb_diaper));
    }

    @Test
    public void hoursAndMinutesUnderADay() throws Exception {
        entry(4, ago(0, 0, 3, 10));
        assertEquals("3 hours 10 minutes ago", bar(home(), R.id.fb_douche));
    }

    @Test
    public void daysAndHoursDropMinutes() throws Exception {
        entry(1, ago(0, 2, 3, 10));
        assertEquals("2 days 3 hours ago", bar(home(), R.id.fb_feeding));
    }

    @Test
    public void monthsAndDaysDropHours() throws Exception {
        // 48 months stays in months rather than turning into years, and hours drop out once months
        // are shown.
        entry(1, ago(48, 2, 3, 0));
        assertEquals("48 months 2 days ago", bar(home(), R.id.fb_feeding));
    }

    @Test
    public void eachLinkOpensItsTrackerAndBackReturns() throws Exception {
        HomeActivity home = home();
        int[] links = {R.id.feedLink, R.id.diaperLink, R.id.sleepLink, R.id.bathLink};
        String[] tags = {"FoodFragment", "DiaperFragment", "SleepFragment", "BathFragment"};
        for (int i = 0; i < links.length; i++) {
            barClick(home, links[i]);
            assertEquals(tags[i], screen(home));
            back(home);
            // Back from each tracker returns to the main screen before the next link is tried.
            assertEquals("MainFragment", screen(home));
        }
    }

    @Test
    public void linkToTrackerOnTheStackPopsBackToIt() throws Exception {
        HomeActivity home = home();
        click(home, R.id.menu1);
        barClick(home, R.id.diaperLink);
        assertEquals("DiaperFragment", screen(home));
        // Food is already on the stack below Diaper, so the feed link pops back to it instead of
        // adding another entry. The count goes Main 1, Food 2, Diaper 3, then back to 2 and stays
        // at 2 after the second tap.
        barClick(home, R.id.feedLink);
        barClick(home, R.id.feedLink);
        assertEquals("FoodFragment", screen(home));
        assertEquals(2, home.getFragmentManager().getBackStackEntryCount());
        back(home);
        // One back press from Food then returns straight to the main screen.
        assertEquals("MainFragment", screen(home));
    }
}
