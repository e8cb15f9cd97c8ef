/* Stand-in for the host platform (not the real one): just enough for the SDK plug-ins to run. */
package kd.hr.hbp.common.util;

import java.time.ZoneId;
import java.util.Date;

public class HRDateTimeUtils {
    /** Whether the day of a is before the day of b (false when either is null). */
    public static boolean dayBefore(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }
        return day(a).isBefore(day(b));
    }

    /** Whether the day of a is after the day of b (false when either is null). */
    public static boolean dayAfter(Date a, Date b) {
        return dayBefore(b, a);
    }

    /** The date as text in the pattern (SimpleDateFormat); null gives null. */
    public static String format(Date date, String pattern) {
        return date == null ? null : new java.text.SimpleDateFormat(pattern).format(date);
    }

    /** The date as "yyyy-MM-dd"; null gives null. */
    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /** The whole years ("yyyy"), months ("MM") or days (any other unit) from a to b. */
    public static long dateDiff(String unit, Date a, Date b) {
        java.time.temporal.ChronoUnit chrono = "yyyy".equals(unit) ? java.time.temporal.ChronoUnit.YEARS
            : "MM".equals(unit) ? java.time.temporal.ChronoUnit.MONTHS : java.time.temporal.ChronoUnit.DAYS;
        return chrono.between(day(a), day(b));
    }

    private static java.time.LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static int getYear(Date date) {
        return day(date).getYear();
    }

    /** The quarter of the year, 1 to 4. */
    public static int getQuarter(Date date) {
        return (day(date).getMonthValue() - 1) / 3 + 1;
    }

    /** The month of the year, 1 to 12. */
    public static int getMonth(Date date) {
        return day(date).getMonthValue();
    }

    /** The week of the year (ISO weeks). */
    public static int getWeek(Date date) {
        return day(date).get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    /** The date that many days later (earlier when negative); null stays null. */
    public static Date addDay(Date date, long days) {
        if (date == null) {
            return null;
        }
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        cal.add(java.util.Calendar.DAY_OF_MONTH, (int) days);
        return cal.getTime();
    }

    /** The open end date of history records. */
    public static Date getSysMaxDate() {
        return HRBaseUtils.getMaxEndDate();
    }
}
