// Stand-in for org.a.a.ab, the ProGuard name of joda-time's Seconds (a single-field period).
// A thin wrapper over the real org.joda.time.Seconds (joda-time 2.15.1; final there, so held, not extended).
// Only the members the app calls are here.
package org.a.a;

import org.joda.time.Seconds;

public class ab {

    private final Seconds period;

    private ab(Seconds period) {
        this.period = period;
    }

    /**
     * Seconds.secondsBetween(start, end): whole seconds from start to end, truncated toward zero;
     * negative when end is before start.
     */
    public static ab a(b_2 start, b_2 end) {
        return new ab(Seconds.secondsBetween(start.dateTime, end.dateTime));
    }

    /** getSeconds(). */
    public int c() {
        return period.getSeconds();
    }
}
