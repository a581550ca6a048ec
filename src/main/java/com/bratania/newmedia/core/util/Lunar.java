/*
 * Converts a Gregorian instant to the Chinese calendar through ICU and renders its month and day
 * with the traditional Chinese names held in the three tables.
 */
package com.bratania.newmedia.core.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历: the Chinese lunar month and day of a Gregorian date.
 */
public class Lunar {

    private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七",
            "八", "九", "十", "冬", "腊" };

    private static final String[] DAY_TENS = { "初", "十", "廿", "三" };

    private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八",
            "九", "十" };

    /**
     * 农历月, 1 to 12.
     */
    private int month;

    /**
     * 农历日, 1 to 30.
     */
    private int day;

    private boolean leapMonth;

    public Lunar(Calendar cal) {
        ChineseCalendar chineseCalendar = new ChineseCalendar();
        chineseCalendar.setTimeInMillis(cal.getTimeInMillis());
        // ICU months count from 0, so adding 1 makes the stored month a 1-based index into
        // MONTH_NAMES.
        month = chineseCalendar.get(ChineseCalendar.MONTH) + 1;
        day = chineseCalendar.get(ChineseCalendar.DAY_OF_MONTH);
        // ICU reports a leap month as 1 in IS_LEAP_MONTH, and toMonthString then puts 闰 in front.
        leapMonth = chineseCalendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /**
     * 农历月日, e.g. "正月初五", "闰四月十二", "腊月廿三".
     */
    public String toMonthString() {
        return (leapMonth ? "闰" : "") + MONTH_NAMES[month - 1] + "月" + getDayString(day);
    }

    private static String getDayString(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // The tens digit picks the prefix and the units digit the numeral: day 23 gives 廿 plus
        // index 2, which is 三, so 廿三, and day 5 gives 初五. The three round days are returned above
        // because their units digit is 0.
        return DAY_TENS[day / 10] + DAY_UNITS[day % 10 - 1];
    }

}
