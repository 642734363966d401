package com.garneto.sport.view.dialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists for the birthday wheels of BottomWheelDialog.showBrithDialog. Every wheel works on
 * 0-based indexes: year index i is the year i + 1 (arry_years runs from 1 to the current year),
 * month index i the month i + 1, day index i the day i + 1.
 */
public class BrithUtil {

    /**
     * Names in wheel order: entry i names month i + 1, the same index as arry_months.
     */
    public String[] monthShowEn = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    public List<Integer> arry_months = new ArrayList<>();

    /** Days of the year and month last given to initDayByYearAndMonth (at first: this month). */
    public List<Integer> arry_days = new ArrayList<>();

    /**
     * Years as text from "1" to the current year, so the current year is the last row, at index
     * year - 1.
     */
    public List<String> arry_years = new ArrayList<>();

    /**
     * Today's date as text; the isCurrent and check methods parse it back on each call.
     */
    public String currentYear;

    public String currentMonth;

    public String currentDay;

    public BrithUtil() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        currentYear = String.valueOf(year);
        currentMonth = String.valueOf(month);
        currentDay = String.valueOf(day);

        for (int y = 1; y <= year; y++) {
            arry_years.add(String.valueOf(y));
        }
        for (int m = 1; m <= 12; m++) {
            arry_months.add(m);
        }
        // The day wheel opens on the current year and month, given as 0-based indexes.
        initDayByYearAndMonth(year - 1, month - 1);
    }

    /** Rebuilds arry_days with the days 1..n of that month. */
    public void initDayByYearAndMonth(int yearIndex, int monthIndex) {
        int count = daysInMonth(yearIndex + 1, monthIndex + 1);
        // Cleared first, so the list is rebuilt rather than appended to.
        arry_days.clear();
        for (int d = 1; d <= count; d++) {
            arry_days.add(d);
        }
    }

    public boolean isCurrentYear(int yearIndex) {
        return yearIndex + 1 == Integer.parseInt(currentYear);
    }

    public boolean isCurrentMonth(int monthIndex) {
        return monthIndex + 1 == Integer.parseInt(currentMonth);
    }

    /** Whether the month lies after the current month. */
    public boolean checkCurrentMonth(int monthIndex) {
        // For example, in March (currentMonth "3"), index 3 (April) gives true.
        return monthIndex + 1 > Integer.parseInt(currentMonth);
    }

    /** Whether the day lies after today's day of the month. */
    public boolean checkCurrentDay(int dayIndex) {
        return dayIndex + 1 > Integer.parseInt(currentDay);
    }

    private static int daysInMonth(int year, int month) {
        switch (month) {
            case 2:
                // For example, 2024 gives 29 and 2023 gives 28.
                return isLeapYear(year) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    private static boolean isLeapYear(int year) {
        // Gregorian rule: 2000 is a leap year, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }
}
