/*
 * Checks the four report screens, each opened from its tile's More button. For every period in the
 * spinner, the chart's points and the list's rows must match entries written straight through the
 * DAO. Each test stores data with act or sleep, opens the screen with report, switches period with
 * period, and reads the views back through list, rows and points. Dates come from local midnights
 * built by day(), so stored seeds and the days the period loops walk compare equal as plain longs.
 * Chart values are read by reflection, so exact x and y values can be compared.
 */
package com.sn.babyreport;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.c.j;
import com.github.mikephil.charting.c.k;
import com.github.mikephil.charting.c.l;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.sn.babyreport.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.sn.babyreport.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The food, diaper, bath and sleep reports, their periods, lists and charts. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Minute and hour in milliseconds. Sleep seeds last one HOUR, so a day's chart value in hours
     * equals its seed count, as for the other types.
     */
    private static final long MIN = 60000L, HOUR = 60 * MIN;
    private int baby;

    @Before
    public void setUp() {
        // The birth date lies 400 days back, earlier than the oldest seed, which is the 1st of the
        // month two months ago.
        baby = addBaby("Lina", "F", System.currentTimeMillis() - 400 * 24 * HOUR);
    }

    /** Local midnight of today moved by whole months then days; optionally the 1st of the month first. */
    private static long day(boolean firstOfMonth, int months, int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Time is zeroed first, then the 1st is set before months are added. Calendar.add on MONTH
        // clamps a day past the month's end, so starting from the 1st keeps day(true, -1, 0) on
        // the 1st of last month. Days are added last, so day(true, 0, -1) is the last day of the
        // previous month.
        if (firstOfMonth) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    private static long day(int days) {
        return day(false, 0, days);
    }

    private static long nextDay(long midnight) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(midnight);
        // Adds a calendar date rather than 24 hours, so the result stays a local midnight across
        // daylight-saving changes and keeps matching what day() returns.
        c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    private static String date(long time) {
        // Uses the default locale and zone, the same ones used to build the expected list headers.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(time));
    }

    private void act(int type, long time) {
        // The insert stamps the entry with its own time, and updateActivityDate then moves it to
        // the wanted time. The returned row id is narrowed to int for that update.
        dao().updateActivityDate((int) dao().insertActivity(baby, type), time);
    }

    private void sleep(long start, long end) {
        // startSleep opens a sleep for the baby, and updateSleep sets both its start and its end.
        dao().updateSleep((int) dao().startSleep(baby), start, end);
    }

    private static HomeActivity report(int tile) throws Exception {
        HomeActivity home = home();
        // The tile opens the tracker screen, and btn_more on it opens that tracker's report.
        click(home, tile);
        click(home, R.id.btn_more);
        return home;
    }

    private static void period(HomeActivity home, int position) {
        ((Spinner) home.findViewById(R.id.periode)).setSelection(position);
        // Idling the main looper lets whatever the selection set off run before the views are
        // read.
        idleMainLooper();
    }

    /** The list's texts in order: headers (dd/MM/yyyy) and rows. */
    private static List<String> list(HomeActivity home) {
        ViewGroup list = home.findViewById(R.id.rvtabledataall);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Headers and entry rows are both read through the timeAct id, so the result
            // interleaves dates and times in display order.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.timeAct)).getText().toString());
        }
        return texts;
    }

    private static int rows(HomeActivity home) {
        ViewGroup list = home.findViewById(R.id.rvtabledataall);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only entry rows hold an itemIcon, so headers are left out of the count.
            rows += list.getChildAt(i).findViewById(R.id.itemIcon) != null ? 1 : 0;
        }
        return rows;
    }

    /** What the report handed the chart. */
    private static l chartData(HomeActivity home) {
        // Reflection reads the chart's private field named data; the assertions look only at index
        // 0 of it.
        k data = ReflectionHelpers.getField(home.findViewById(R.id.chart), "data");
        return data.getDataSetByIndex(0);
    }

    /** The chart as {x, y} pairs, x = ceil(day start / one day). */
    private static List<String> points(HomeActivity home) {
        l set = chartData(home);
        List<String> points = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            points.add(point(set.getEntryForIndex(i).getX(), set.getEntryForIndex(i).getY()));
        }
        return points;
    }

    private static String point(double x, double y) {
        return String.format("%.0f=%.3f", x, y);
    }

    private static String point(long midnight, double y) {
        // Turns a local midnight into the chart's x. In UTC it is an exact day count that ceil
        // keeps. In UTC+2, midnight is 22:00 UTC of the day before, about N−1+0.917 days, which
        // ceil lifts to N.
        return point(Math.ceil(midnight / 86400000.0), y);
    }

    private static long[] seedDays() {
        // Ten seeds, all at local midnights. Some can coincide, such as day(0) and day(true, 0, 0)
        // on the 1st of a month. The expected count for that day is then 2, because each seed is
        // matched by equality.
        return new long[] {day(0), day(-1), day(-7), day(-8), day(-30), day(-31),
                day(true, 0, 0), day(true, 0, -1), day(true, -1, 0), day(true, -2, 0)};
    }

    /**
     * One entry (or one hour of sleep) at the start of each seed day; for each period the chart has one
     * point per day of the period (entries or hours that day, 0 included) and the list one row per entry.
     */
    private void assertPeriods(int tile, int type) throws Exception {
        long[] seeds = seedDays();
        for (long seed : seeds) {
            // Type 3 is stored as a one-hour sleep; every other type is a single entry.
            if (type == 3) {
                sleep(seed, seed + HOUR);
            } else {
                act(type, seed);
            }
        }
        // Spinner positions 0 to 6 in order, both ends inclusive: today, yesterday, the 7 days
        // before today, the 30 days before today, this month up to today, the whole previous
        // month, and from the 1st two months ago up to today.
        long[][] ranges = {{day(0), day(0)}, {day(-1), day(-1)}, {day(-7), day(-1)}, {day(-30), day(-1)},
                {day(true, 0, 0), day(0)}, {day(true, -1, 0), day(true, 0, -1)}, {day(true, -2, 0), day(0)}};
        HomeActivity home = report(tile);
        for (int p = 0; p < ranges.length; p++) {
            period(home, p);
            List<String> expected = new ArrayList<>();
            int inPeriod = 0;
            // Walks each local midnight of the range. Exact equality with the seeds holds because
            // both come from day() or nextDay() at midnight.
            for (long d = ranges[p][0]; d <= ranges[p][1]; d = nextDay(d)) {
                int count = 0;
                for (long seed : seeds) {
                    count += seed == d ? 1 : 0;
                }
                inPeriod += count;
                // Days with no seed still expect a point, with value 0.
                expected.add(point(d, count));
            }
            assertEquals("period " + p, expected, points(home));
            // The list must hold one row per seed inside the range.
            assertEquals("period " + p, inPeriod, rows(home));
        }
    }

    @Test
    public void foodPeriodsIncludeTheirDays() throws Exception {
        assertPeriods(R.id.menu1, 1);
    }

    @Test
    public void diaperPeriodsIncludeTheirDays() throws Exception {
        assertPeriods(R.id.menu2, 2);
    }

    @Test
    public void bathPeriodsIncludeTheirDays() throws Exception {
        assertPeriods(R.id.menu6, 4);
    }

    @Test
    public void sleepPeriodsIncludeTheirDays() throws Exception {
        assertPeriods(R.id.menu7, 3);
    }

    @Test
    public void diaperReportListsEachDayUnderItsHeader() throws Exception {
        // Two diapers today, one two days back, and a food entry today that the diaper report must
        // leave out.
        act(2, day(0) + 7 * HOUR + 5 * MIN);
        act(2, day(0) + 8 * HOUR + 15 * MIN);
        act(2, day(-2) + 21 * HOUR + 40 * MIN);
        act(1, day(0) + 9 * HOUR);
        HomeActivity home = report(R.id.menu2);
        // The default period is position 0, today: one header, then today's diapers newest first.
        assertEquals(Arrays.asList(date(day(0)), "08:15", "07:05"), list(home));
        TextView header = (TextView) ((ViewGroup) home.findViewById(R.id.rvtabledataall)).getChildAt(0);
        // The header takes the diaper colour from resources.
        assertEquals(home.getColor(R.color.colorCouche), header.getCurrentTextColor());
        period(home, 6);
        // Position 6 reaches back two months, so the older day gets its own header below today's.
        assertEquals(Arrays.asList(date(day(0)), "08:15", "07:05", date(day(-2)), "21:40"), list(home));
    }

    @Test
    public void bathChartCountsTheDaysEntries() throws Exception {
        act(4, day(0) + 10 * MIN);
        act(4, day(0) + 20 * MIN);
        // An entry at 23:59 yesterday must count for yesterday, not today.
        act(4, day(-1) + 23 * HOUR + 59 * MIN);
        HomeActivity home = report(R.id.menu6);
        // Today's two baths give a single point with value 2.
        assertEquals(Arrays.asList(point(day(0), 2)), points(home));
        assertEquals(home.getString(R.string.bathtimes), ReflectionHelpers.getField(chartData(home), "label"));
        TypedArray theme = home.getTheme().obtainStyledAttributes(new int[] {R.attr.colorPrimaryDark});
        // The data set's colour must equal the theme's colorPrimaryDark; 0 is the fallback
        // getColor returns if the attribute is missing.
        assertEquals(theme.getColor(0, 0), chartData(home).getColor());
        period(home, 1);
        assertEquals(Arrays.asList(point(day(-1), 1)), points(home));
        period(home, 6);
        // For position 6, only the two days holding entries are expected, oldest first.
        assertEquals(Arrays.asList(point(day(-1), 1), point(day(0), 2)), points(home));
    }

    @Test
    public void chartLabelsEachDayOfThirtyWithItsOwnDate() throws Exception {
        HomeActivity home = report(R.id.menu7);
        // No sleeps are stored, yet position 3 still gives one entry per day.
        period(home, 3);
        LineChart chart = home.findViewById(R.id.chart);
        IAxisValueFormatter labels = ReflectionHelpers.getField(chart.getXAxis(), "valueFormatter");
        l set = chartData(home);
        assertEquals(30, set.getEntryCount());
        for (int i = 0; i < 30; i++) {
            // Entry i must carry the dd MMM label of the day 30 − i days back, from 30 days ago
            // down to yesterday.
            assertEquals(new SimpleDateFormat("dd MMM").format(new Date(day(i - 30))),
                    labels.getFormattedValue(set.getEntryForIndex(i).getX(), chart.getXAxis()));
        }
    }

    @Test
    public void sleepReportTodayShowsTodaysPieceOfFinishedSleeps() throws Exception {
        // A finished sleep from 23:00 yesterday to 01:30 today, then a running one started now.
        sleep(day(-1) + 23 * HOUR, day(0) + 90 * MIN);
        dao().startSleep(baby);
        HomeActivity home = report(R.id.menu7);
        String running = new SimpleDateFormat("HH:mm").format(dao().getOngoingSleepStart(baby)) + " Sleeping...";
        // Today's list shows the running sleep as its start time followed by Sleeping..., then
        // only the part of the finished sleep after midnight.
        assertEquals(Arrays.asList(date(day(0)), running, "00:00 >> 01:30 (01:30)"), list(home));
        // The chart counts 1.5 hours, the 90 minutes after midnight; the running sleep adds
        // nothing.
        assertEquals(Arrays.asList(point(day(0), 1.5)), points(home));
        assertEquals(home.getString(R.string.sleeptimes), ReflectionHelpers.getField(chartData(home), "label"));
    }

    @Test
    public void sleepOverMidnightSplitsIntoDaysAndHoursAddUp() throws Exception {
        // A sleep across the night into day −2, a nap on day −2, and a sleep from day −8 into day
        // −7 whose first part falls before the period.
        sleep(day(-3) + 22 * HOUR, day(-2) + 6 * HOUR + 30 * MIN);
        sleep(day(-2) + 13 * HOUR + 15 * MIN, day(-2) + 14 * HOUR);
        sleep(day(-8) + 22 * HOUR, day(-7) + 5 * HOUR);
        HomeActivity home = report(R.id.menu7);
        // Position 2 covers day −7 to day −1.
        period(home, 2);
        // Newest day first, and within day −2 the nap that starts later comes first. A piece cut
        // at midnight ends at 23:59, so it lasts 01:59.
        assertEquals(Arrays.asList(date(day(-2)), "13:15 >> 14:00 (00:45)", "00:00 >> 06:30 (06:30)",
                date(day(-3)), "22:00 >> 23:59 (01:59)", date(day(-7)), "00:00 >> 05:00 (05:00)"), list(home));
        // Hours per day from day −7 to day −1: 5 on day −7, 1 + 59/60 on day −3, and 6.5 + 0.75 =
        // 7.25 on day −2, where the night's part and the nap add up.
        double[] hours = {5, 0, 0, 0, 1 + 59 / 60.0, 6.5 + 0.75, 0};
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < hours.length; i++) {
            expected.add(point(day(i - 7), hours[i]));
        }
        assertEquals(expected, points(home));
    }
}
