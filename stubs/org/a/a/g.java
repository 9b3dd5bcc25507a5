// Stand-in for org.a.a.g, the ProGuard name of joda-time's Days (a single-field period).
// A thin wrapper over the real org.joda.time.Days (joda-time 2.15.1; final there, so held, not extended).
// Only the members the app calls are here.
package org.a.a;

import org.joda.time.Days;

public class g {

    private final Days period;

    private g(Days period) {
        this.period = period;
    }

    /**
     * Days.daysBetween(start, end): whole days from start to end, truncated toward zero;
     * negative when end is before start.
     */
    public static g a(b_2 start, b_2 end) {
        return new g(Days.daysBetween(start.dateTime, end.dateTime));
    }

    /** getDays(). */
    public int c() {
        return period.getDays();
    }
}
