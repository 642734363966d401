package com.garneto.sport.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The texts of the program lists and details (session lengths), the profile (learning times,
// account date) and the subscription screen (plan dates).
public class TimeUtilsTest {

    // 2020-09-13 12:26:40 UTC: noon, so the day is the same in the device time zones of the users.
    private static final long SEPT_13_2020 = 1600000000L;

    @Test
    public void screensShowTheirFormats() {
        // Session length, seconds * 1000 from the adapters: clock style, hours only when needed.
        assertEquals("00:00", TimeUtils.durationToString(0));
        // 309 s = 5 min 9 s, with both fields zero-padded.
        assertEquals("05:09", TimeUtils.durationToString(309 * 1000));
        assertEquals("59:59", TimeUtils.durationToString(3599 * 1000));
        // 3665 s = 1 h 1 min 5 s; the hour is not padded.
        assertEquals("1:01:05", TimeUtils.durationToString(3665 * 1000));

        // Profile learning times: minutes under an hour, then hours with 2-digit minutes.
        assertEquals("0m", TimeUtils.secondToString(59));
        // 45 min 30 s shows as 45m: seconds are cut, not rounded.
        assertEquals("45m", TimeUtils.secondToString(45 * 60 + 30));
        assertEquals("1h 05m", TimeUtils.secondToString(3900));
        // Hours do not roll over into days.
        assertEquals("26h 00m", TimeUtils.secondToString(26 * 3600));

        // "%s MINS": nearest minute, a short non-empty program is never "0".
        assertEquals("0", TimeUtils.secondTomins(0));
        // 20 s is nearer 0, but any length above zero shows at least 1.
        assertEquals("1", TimeUtils.secondTomins(20));
        assertEquals("15", TimeUtils.secondTomins(15 * 60 + 29));
        // 929 s gives 15 and 930 s gives 16: half a minute rounds up.
        assertEquals("16", TimeUtils.secondTomins(15 * 60 + 30));

        // Account date, seconds * 1000 from PersonInfoActivity.
        assertEquals("2020-09-13", TimeUtils.millis2String(SEPT_13_2020 * 1000, TimeUtils.DEFAULT_yyyyMMdd));

        // Subscription dates by language; a missing date shows nothing.
        assertEquals("September 13, 2020", TimeUtils.stringENMDY(SEPT_13_2020));
        // French puts the day first and writes the month in lower case.
        assertEquals("13 septembre 2020", TimeUtils.stringFRDMY(SEPT_13_2020));
        // A null date shows as an empty string, not "null".
        assertEquals("", TimeUtils.stringENMDY(null));
        assertEquals("", TimeUtils.stringFRDMY(null));
    }
}
