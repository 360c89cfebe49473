/*
 * Builds date strings from the current clock or from a millisecond timestamp, and compares two
 * yyyy-MM-dd strings by their parsed instants. currentDate and formatTimestamp zero-pad Calendar
 * fields by hand instead of using a formatter. compareDates parses with SimpleDateFormat in the
 * device's default time zone.
 */
package com.valvato.miyan.module.others.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    private static String secondLabel = "\u79d2";
    private static String minuteLabel = "\u5206";
    private static String hourLabel = "\u5c0f\u65f6";
    private static String dayLabel = "\u5929";
    private static String yesterdayLabel = "\u6628\u5929";
    private static String agoLabel = "\u4e4b\u524d";

    /**
     * @return today's date as yyyy-MM-dd
     */
    public static String currentDate() {

        // The Calendar uses the device's default time zone; Locale.CHINA affects locale settings
        // such as the first day of the week, not year, month or day.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(new Date());

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1; values below 10 get a leading zero, so
        // March gives 3 and then "03".
        int month = cal.get(Calendar.MONTH) + 1;
        String monthString = month > 9 ? "" + month : "0" + month;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dayString = day > 9 ? "" + day : "0" + day;
        return year + "-" + monthString + "-" + dayString;
    }

    /**
     * Formats a millisecond timestamp as yyyy-MM-dd HH:mm:ss in GMT+8.
     */
    public static String formatTimestamp(long timeStampMillis) {
        // A fixed GMT+8 zone is used whatever the device setting, so 0L formats as "1970-01-01
        // 08:00:00".
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(timeStampMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Any single-digit field is padded by checking its string length, so 7 becomes "07".
        String monthString = String.valueOf(month).length() == 1 ? "0" + month : String.valueOf(month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayString = String.valueOf(day).length() == 1 ? "0" + day : String.valueOf(day);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String hourString = String.valueOf(hour).length() == 1 ? "0" + hour : String.valueOf(hour);
        int minute = calendar.get(Calendar.MINUTE);
        String minuteString = String.valueOf(minute).length() == 1 ? "0" + minute : String.valueOf(minute);
        int second = calendar.get(Calendar.SECOND);
        String secondString = String.valueOf(second).length() == 1 ? "0" + second : String.valueOf(second);
        return year + "-" + monthString + "-" + dayString + " " + hourString + ":" + minuteString + ":" + secondString;
    }

    /**
     * return 1:first bigger than second
     * return -1:first smaller than second
     * return 0:first equals second
     * yyyy-MM-dd
     */
    public static int compareDates(String first, String second) {

        // Stays -1 if either parse throws, so malformed input gives the same result as "first is
        // earlier".
        int returnInt = -1;

        try {
            // SimpleDateFormat is lenient by default, so "2020-13-01" parses as 2021-01-01 instead
            // of throwing.
            Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(first);
            Date date2 = new SimpleDateFormat("yyyy-MM-dd").parse(second);
            long time1 =date1.getTime();
            long time2 =date2.getTime();
            // Compares epoch milliseconds, so "2020-01-02" against "2020-01-01" gives 1 and two
            // equal strings give 0.
            if (time1 == time2) {
                returnInt = 0;
            } else if (time1 > time2) {
                returnInt = 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnInt;
    }

}
