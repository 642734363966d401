package com.garneto.sport.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts shown on the profile, program and subscription screens.
 */
public class TimeUtils {

    /** Day pattern of the profile's account creation date, e.g. "2020-09-13". */
    public static final SimpleDateFormat DEFAULT_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private TimeUtils() {
    }

    /**
     * Formats epoch milliseconds with the given format (in its own time zone, the device's by default).
     */
    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * A session length as a player-style clock: "mm:ss", or "h:mm:ss" from one hour on.
     * Negative lengths read as 0.
     */
    public static String durationToString(int millis) {
        // Integer division drops the leftover milliseconds, e.g. 3725000 ms is 3725 s, which gives
        // "1:02:05"; 65000 ms gives "01:05".
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A learning time in hours and minutes, e.g. "1h 05m", or "45m" under an hour; seconds left
     * over are dropped. Negative times read as 0.
     */
    public static String secondToString(int seconds) {
        // For example, 3900 s is 65 min, which gives "1h 05m"; 59 s gives "0m".
        int totalMinutes = Math.max(0, seconds) / 60;
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%dh %02dm", hours, minutes);
        }
        return String.format(Locale.US, "%dm", minutes);
    }

    /**
     * The whole minutes of a length in seconds, rounded to the nearest, for a "%s MINS" text; any
     * length above 0 gives at least "1", so a short program never shows "0".
     */
    public static String secondTomins(int seconds) {
        if (seconds <= 0) {
            return "0";
        }
        // Adding 30 rounds half-up: 89 s gives 1, 90 s gives 2, and 20 s gives 0, which the max
        // raises to 1.
        return String.valueOf(Math.max(1, (seconds + 30) / 60));
    }

    /** Epoch seconds as an English date, e.g. "September 13, 2020"; null gives "". */
    public static String stringENMDY(Long seconds) {
        return formatSeconds(seconds, "MMMM d, yyyy", Locale.ENGLISH);
    }

    /** Epoch seconds as a French date, e.g. "13 septembre 2020"; null gives "". */
    public static String stringFRDMY(Long seconds) {
        return formatSeconds(seconds, "d MMMM yyyy", Locale.FRENCH);
    }

    private static String formatSeconds(Long seconds, String pattern, Locale locale) {
        if (seconds == null) {
            return "";
        }
        // The value is multiplied as a long, so large epoch seconds don't overflow; the date is in
        // the device's time zone.
        return new SimpleDateFormat(pattern, locale).format(new Date(seconds * 1000));
    }
}
