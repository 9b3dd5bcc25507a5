// Stand-in for org.a.a.q, the ProGuard name of joda-time's Months (a single-field period).
// A thin wrapper over the real org.joda.time.Months (joda-time 2.15.1; final there, so held, not extended).
// Only the members the app calls are here.
package org.a.a;

import org.joda.time.Months;

public class q {

    private final Months period;

    private q(Months period) {
        this.period = period;
    }

    /**
     * Months.monthsBetween(start, end): whole months from start to end, truncated toward zero;
     * negative when end is before start.
     */
    public static q a(b_2 start, b_2 end) {
        return new q(Months.monthsBetween(start.dateTime, end.dateTime));
    }

    /** getMonths(). */
    public int c() {
        return period.getMonths();
    }
}
