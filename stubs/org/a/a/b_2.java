// Stand-in for org.a.a.b_2, the ProGuard name of joda-time's DateTime.
// A thin wrapper: it holds a real org.joda.time.DateTime (joda-time 2.15.1; joda's classes are final, so it
// cannot extend it) and hands every call to it. ISO chronology in the default time zone, as joda's defaults.
// Only the members the app calls are here.
package org.a.a;

import org.joda.time.DateTime;

public class b_2 {

    final DateTime dateTime;

    /** DateTime(long): the instant in milliseconds since the epoch. */
    public b_2(long millis) {
        this.dateTime = new DateTime(millis);
    }

    /** DateTime(Object): a java.util.Date, or another b_2 (copied); anything joda's converters accept. */
    public b_2(Object instant) {
        this.dateTime = new DateTime(instant instanceof b_2 ? ((b_2) instant).dateTime : instant);
    }

    /** DateTime(year, monthOfYear 1-12, dayOfMonth, hourOfDay, minuteOfHour). */
    public b_2(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minuteOfHour) {
        this.dateTime = new DateTime(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour);
    }

    b_2(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    /** plusMonths. */
    public b_2 a(int months) {
        return new b_2(dateTime.plusMonths(months));
    }

    /** plusDays. */
    public b_2 b(int days) {
        return new b_2(dateTime.plusDays(days));
    }

    /** plusHours. */
    public b_2 c(int hours) {
        return new b_2(dateTime.plusHours(hours));
    }

    /** plusMinutes. */
    public b_2 d(int minutes) {
        return new b_2(dateTime.plusMinutes(minutes));
    }

    /** isBefore. */
    public boolean a(b_2 other) {
        return dateTime.isBefore(other.dateTime);
    }

    /** isEqual (same instant). */
    public boolean c(b_2 other) {
        return dateTime.isEqual(other.dateTime);
    }

    /** withTimeAtStartOfDay. */
    public b_2 k_() {
        return new b_2(dateTime.withTimeAtStartOfDay());
    }

    /** getMillis. */
    public long c() {
        return dateTime.getMillis();
    }

    /** dayOfMonth(). */
    public Property d() {
        return new Property(dateTime.dayOfMonth());
    }

    @Override
    public String toString() {
        return dateTime.toString();
    }

    /** DateTime.Property (its ProGuard name never appears in the app). */
    public static class Property {

        private final DateTime.Property property;

        Property(DateTime.Property property) {
            this.property = property;
        }

        /** withMaximumValue: for dayOfMonth, the last day of the month. */
        public b_2 d() {
            return new b_2(property.withMaximumValue());
        }
    }
}
