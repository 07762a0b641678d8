/*
 * Converts between millisecond timestamps and formatted strings, and tests whether a time falls on
 * today or in this week. Every formatting and parsing method shares one SimpleDateFormat and sets
 * its own pattern before use. The TODAY label is read from app resources when the class
 * initializes, so App.getInstance() must already return an instance the first time TimeUtil is
 * touched.
 */
package com.selnoren.scanner.util;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtil {

    /**
     * Read once, at class initialization.
     */
    private static final String TODAY = App.getInstance().getString(R.string.today);
    /**
     * 一天
     */
    private static final long MILLION_SECOND_ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Created with an empty pattern. Each method calls applyPattern before formatting or parsing.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);

    /**
     * 把string格式的时间转化成毫米
     */
    public static long dateToMills(String date) {
        long dateMills = 0;
        // Input must match this pattern exactly. On a parse failure or any other exception the
        // method returns the current time instead of 0, so unreadable input counts as now.
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        try {
            Date mDate = sdf.parse(date);
            dateMills = mDate.getTime();
            return dateMills;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    /**
     * 获得现在时间
     */
    public static String getCurrentDate() {
        String strDate;
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        strDate = sdf.format(date);

        return strDate;
    }

    /**
     * 获得现在时间
     */
    public static String getCurrentTime() {
        String strDate;
        // Underscores and milliseconds give a string with no spaces or colons, unlike
        // getCurrentDate.
        sdf.applyPattern("yyyy_MM_dd_HH_mm_ss_SSS");
        Date date = new Date(System.currentTimeMillis());
        strDate = sdf.format(date);

        return strDate;
    }

    /**
     * 时间是否在同一天
     */
    public static boolean isTimeInSameDay(long time1, long time2) {

        long deltaTime = time1 - time2;

        // Shortcut: times a full day or more apart cannot share a calendar day.
        if (Math.abs(deltaTime) >= MILLION_SECOND_ONE_DAY) {
            return false;
        }

        // Days are compared in the local zone, so two times 1 ms apart across
        // local midnight fall on different days.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 判断指定毫秒时间是否该周
     */
    public static boolean isTimeInThisWeek(long time) {
        boolean flag = false;
        try {
            Calendar calendar = new GregorianCalendar();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);// 以周一为首日
            calendar.setTime(new Date());
            // With Monday set as the first day, this moves the calendar to Monday of the current
            // week.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());// 这周一
            Date monday = calendar.getTime();
            // The deprecated Date setters work in local time. Milliseconds are not cleared.
            monday.setHours(0);
            monday.setMinutes(0);
            monday.setSeconds(0);

            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 6);// 这周日
            Date sunday = calendar.getTime();
            sunday.setHours(23);
            sunday.setMinutes(59);
            sunday.setSeconds(59);
            // Strict comparisons, so times exactly on either bound are excluded.
            if (time > monday.getTime() && time < sunday.getTime()) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 判断指定时间是否是这周，是的话返回true，否则返回false
     *
     */
    public static boolean isTimeInThisWeek(String time) {
        // An unparseable string becomes the current time via dateToMills.
        long dateTime = dateToMills(time);
        return isTimeInThisWeek(dateTime);
    }

    /**
     * 把时间毫秒转化为时间字符串
     */
    public static String millsToDate(long mills) {
        String strDate;
        sdf.applyPattern("yyyy-MM-dd");
        Date date = new Date(mills);
        strDate = sdf.format(date);

        return strDate;
    }

    /**
     * 把毫米显示成时间
     */
    public static String millsToString(long mills) {
        // Times on the same local day as now show the localized TODAY label. Others show
        // yyyy-MM-dd.
        if (isTimeInSameDay(mills, System.currentTimeMillis())) return TODAY;
        else return millsToDate(mills);
    }

    /**
     * Instance method, unlike the rest of the class.
     */
    public String createFormattedTime(String total) {
        String msg = null;
        try {
            int totalTime = Integer.parseInt(total);
            // For example "125000" gives 125 s, so seconds is 5 and minutes is 2, giving "2" plus
            // the minutes label. Seconds show only when the value is under one minute, and
            // non-numeric input returns null.
            totalTime = totalTime / 1000;
            int seconds = totalTime % 60;
            int minutes = (totalTime /= 60);
            if (minutes == 0)
                msg = String.valueOf(seconds)
                        + App.getInstance().getString(R.string.seconds_before);
            else
                msg = String.valueOf(minutes)
                        + App.getInstance().getString(R.string.minutes_before);
        } catch (Exception e) {
        }
        return msg;
    }
}
