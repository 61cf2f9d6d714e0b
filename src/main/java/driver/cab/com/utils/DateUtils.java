package driver.cab.com.utils;

import android.text.format.DateFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import driver.cab.com.MyApplication;

/**
 * Date parsing (ISO 8601 from the server) and the texts the screens show, in the device's zone.
 * setTimeFormate() picks the 24-hour ("HHmm") or 12-hour ("hh:mm a") clock.
 */
public class DateUtils {

    public static final String DATE_TIME_FORMAT = "MM/dd/yyyy hh:mm a";
    /** Joda pattern of a time of day. */
    public static String TIME_FORMAT = "hh:mm a";
    private static final String DATE_FORMAT = "MM/dd/yyyy";

    public static void setTimeFormate() {
        boolean is24 = MyApplication.getApplication() != null && DateFormat.is24HourFormat(MyApplication.getApplication());
        TIME_FORMAT = is24 ? "HHmm" : "hh:mm a";
    }

    public static DateTime parseIso(String iso) {
        return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(iso).withZone(DateTimeZone.getDefault());
    }

    /** Whether the text parses as an ISO 8601 date-time. */
    public static boolean isParsable(String iso) {
        try {
            parseIso(iso);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static DateTime convertStringDateTimeToDateTime(String iso) {
        return parseIso(iso);
    }

    public static DateTime getDateTimeObject(String iso) {
        return parseIso(iso);
    }

    public static DateTime ConvertDateToDateTime(Date date) {
        return new DateTime(date);
    }

    /** Date and time, e.g. "03/01/2021 01:51 PM". */
    public static String standardFormat(String iso) {
        return parseIso(iso).toString(DATE_FORMAT + " " + TIME_FORMAT);
    }

    public static String standardFormatJustTime(String iso) {
        return parseIso(iso).toString(TIME_FORMAT);
    }

    public static String standardTimeFormat(String iso) {
        return standardFormat(iso);
    }

    public static String standardTimeFormate(String iso) {
        return standardFormat(iso);
    }

    /**
     * The gap between the two dates as "1 day 2 hrs 5 mins"; empty when under a minute.
     */
    public static String printDifference222(Date start, Date end) {
        long minutes = Math.abs(end.getTime() - start.getTime()) / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        minutes = minutes % 60;
        StringBuilder text = new StringBuilder();
        if (days > 0) text.append(days).append(days == 1 ? " day " : " days ");
        if (hours > 0) text.append(hours).append(hours == 1 ? " hr " : " hrs ");
        if (minutes > 0) text.append(minutes).append(minutes == 1 ? " min" : " mins");
        return text.toString().trim();
    }

    /**
     * Time left from now until the target as "1 hr 5 mins", or "Expired" once it has passed.
     */
    public static String getTimeDiff(Date now, Date target) {
        if (!target.after(now)) {
            return "Expired";
        }
        String text = printDifference222(now, target);
        return text.isEmpty() ? "0 mins" : text;
    }

    public static boolean greaterThan30Min(Date start, Date end) {
        return greaterThanXMins(start, end, 30);
    }

    /** True when end is more than the given seconds after start. */
    public static boolean greaterThanXSecs(Date start, Date end, int seconds) {
        return end.getTime() - start.getTime() > TimeUnit.SECONDS.toMillis(seconds);
    }

    public static boolean greaterThanXMins(Date start, Date end, int minutes) {
        return end.getTime() - start.getTime() > TimeUnit.MINUTES.toMillis(minutes);
    }

    public static boolean greaterThanXHours(Date start, Date end, int hours) {
        return end.getTime() - start.getTime() > TimeUnit.HOURS.toMillis(hours);
    }

    /** The date at midnight, for comparing calendar days. */
    public static Calendar getDatePart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Whole calendar days from start to end. */
    public static long daysBetween(Date start, Date end) {
        return Math.round((getDatePart(end).getTimeInMillis() - getDatePart(start).getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }
}
