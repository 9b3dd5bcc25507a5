// Stand-in for org.a.a.j, the ProGuard name of joda-time's Hours (a single-field period).
// A thin wrapper over the real org.joda.time.Hours (joda-time 2.15.1; final there, so held, not extended).
// Only the members the app calls are here.
package org.a.a;

import org.joda.time.Hours;

public class j {

    private final Hours period;

    private j(Hours period) {
        this.period = period;
    }

    /**
     * Hours.hoursBetween(start, end): whole hours from start to end, truncated toward zero;
     * negative when end is before start.
     */
    public static j a(b_2 start, b_2 end) {
        return new j(Hours.hoursBetween(start.dateTime, end.dateTime));
    }

    /** getHours(). */
    public int c() {
        return period.getHours();
    }
}
