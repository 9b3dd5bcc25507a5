// Stand-in for org.a.a.p, the ProGuard name of joda-time's Minutes (a single-field period).
// A thin wrapper over the real org.joda.time.Minutes (joda-time 2.15.1; final there, so held, not extended).
// Only the members the app calls are here.
package org.a.a;

import org.joda.time.Minutes;

public class p {

    private final Minutes period;

    private p(Minutes period) {
        this.period = period;
    }

    /**
     * Minutes.minutesBetween(start, end): whole minutes from start to end, truncated toward zero;
     * negative when end is before start.
     */
    public static p a(b_2 start, b_2 end) {
        return new p(Minutes.minutesBetween(start.dateTime, end.dateTime));
    }

    /** getMinutes(). */
    public int c() {
        return period.getMinutes();
    }
}
