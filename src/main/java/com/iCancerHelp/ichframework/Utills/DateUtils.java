package com.iCancerHelp.ichframework.Utills;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd") and as fields show them (medium format,
 * "MMM dd, yyyy").
 */
public class DateUtils {

    public static final String SERVER_FORMAT = "yyyy-MM-dd";
    public static final String MEDIUM_FORMAT = "MMM dd, yyyy";

    private static Date parse(String pattern, String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        return format.parse(text.trim());
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** "1980-01-05" (or a longer ISO time that starts so) as "Jan 05, 1980"; "" when unreadable. */
    public static String getYYYY_MM_DDToMediumFormat(String serverDate) {
        try {
            return format(MEDIUM_FORMAT, parse(SERVER_FORMAT, serverDate.length() > 10 ? serverDate.substring(0, 10) : serverDate));
        } catch (ParseException e) {
            return "";
        }
    }

    /** The date of a field ("Jan 05, 1980") for the server ("1980-01-05"); "" when unreadable. */
    public static String convertYYYY_MM_DDToServerFormat(String mediumDate) {
        try {
            return format(SERVER_FORMAT, parse(MEDIUM_FORMAT, mediumDate));
        } catch (ParseException e) {
            return "";
        }
    }

    /** The date of a field ("Jan 05, 1980"); today when unreadable. */
    public static Calendar getCalendarFromMediumFormat(String mediumDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(parse(MEDIUM_FORMAT, mediumDate));
        } catch (ParseException e) {
            LogUtils.LOGE("DateUtils", "getCalendarFromMediumFormat() " + e.getMessage());
        }
        return calendar;
    }

    public static String toMediumFormat(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return format(MEDIUM_FORMAT, calendar.getTime());
    }
}
