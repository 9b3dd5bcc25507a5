// Stand-in for org.a.a.o, the ProGuard name of joda-time's LocalDate.
// A thin wrapper over the real org.joda.time.LocalDate (joda-time 2.15.1; final there, so held, not extended),
// in the default time zone as joda's default. Only the members the app calls are here.
package org.a.a;

import java.util.Date;

import org.joda.time.LocalDate;

public class o {

    private final LocalDate date;

    /** LocalDate(long): the local date of that instant in the default time zone. */
    public o(long millis) {
        this.date = new LocalDate(millis);
    }

    private o(LocalDate date) {
        this.date = date;
    }

    /** isBefore. */
    public boolean b(o other) {
        return date.isBefore(other.date);
    }

    /** isEqual. */
    public boolean c(o other) {
        return date.isEqual(other.date);
    }

    /** plusDays. */
    public o b(int days) {
        return new o(date.plusDays(days));
    }

    /** toDateTimeAtStartOfDay (default time zone). */
    public b_2 d() {
        return new b_2(date.toDateTimeAtStartOfDay());
    }

    /** toDate: a java.util.Date at the start of this date in the default time zone. */
    public Date e() {
        return date.toDate();
    }
}
