/*
 * Checks the plain-Java helpers without Android: duration and relative-time text, age from a
 * birthday, pace formatting and parsing, blank-string tests, date patterns and MD5 hex digests.
 * Each assertion pins one input to its exact output, including the clamping and rounding at the
 * edges.
 */
package com.jalsatec.android.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsatec.android.libs.crypto.Md5Util;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/**
 * The plain-Java rules of the library's time, pace, text and digest helpers.
 */
public class FormatRulesTest {

    @Test
    public void dateUtilFormatsDurationsAndTellsHowLongAgo() {
        // 3725 s is 1 h, 2 min and 5 s, each shown as two digits; a negative count clamps to all
        // zeros.
        assertEquals("01:02:05", DateUtil.secondToTime(3725));
        assertEquals("00:00:00", DateUtil.secondToTime(-5));
        // The minute-based forms drop the seconds: 3725 s gives 01:02, and 125 minutes gives
        // 02:05.
        assertEquals("01:02", DateUtil.second2TimeAndMinute(3725));
        assertEquals("02:05", DateUtil.minutes2TimeAndMinute(125));
        assertEquals("01:00:00", DateUtil.seconds2TimeAndMinuteAndSecond(3600));
        // Parsing reverses the format: 1:34:05 is 3600 + 2040 + 5 = 5645. A two-part 2:30 is read
        // as hours and minutes, giving 9000, and null gives 0.
        assertEquals(5645, DateUtil.timeAndMinuteAndSecondt2Seconds("1:34:05"));
        assertEquals(9000, DateUtil.timeAndMinuteAndSecondt2Seconds("2:30"));
        assertEquals(0, DateUtil.timeAndMinuteAndSecondt2Seconds(null));
        // 5.5 minutes becomes 5 minutes and 30 seconds.
        assertEquals("05:30", DateUtil.minutes2MinuteAndSecond(5.5));
        // Padding keeps only the last width digits, so 123 at width 2 gives 23.
        assertEquals("23", DateUtil.fillZeroBefor(123, 2));
        assertEquals("007", DateUtil.fillZeroBefor(7, 3));

        long now = System.currentTimeMillis();
        // Current time gives a fixed text and 30 s shows as seconds. 1.5 minutes, 2.5 hours and
        // 2.5 days each show the next whole unit up.
        assertEquals("刚刚", DateUtil.getDistanceDate(now));
        assertEquals("30秒前", DateUtil.getDistanceDate(now - 30000));
        assertEquals("2分钟前", DateUtil.getDistanceDate(now - 90000));
        assertEquals("3小时前", DateUtil.getDistanceDate(now - 150 * 60000));
        assertEquals("3天前", DateUtil.getDistanceDate(now - 60 * 3600000));

        // A birthday on 31 December ten years back has always arrived by today, so the age is
        // exactly 10 whatever the current date.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -10);
        birthday.set(Calendar.MONTH, Calendar.DECEMBER);
        birthday.set(Calendar.DAY_OF_MONTH, 31);
        assertEquals(10, DateUtil.getAgeByBirthday(birthday.getTime()));
    }

    @Test
    public void paceUtilFormatsCapsAndParsesPaces() {
        // A pace in minutes prints as minutes and seconds with prime marks, so 5.5 gives 05′30″.
        assertEquals("05′30″", PaceUtil.formatMathPace(5.5));
        // Null and zero both show 00:00; exactly 20 still prints, while anything above collapses
        // to >20:00.
        assertEquals("00:00", PaceUtil.formatePrettyPace(null));
        assertEquals("00:00", PaceUtil.formatePrettyPace(0d));
        assertEquals("20:00", PaceUtil.formatePrettyPace(20d));
        assertEquals(">20:00", PaceUtil.formatePrettyPace(20.5));
        // Colon and decimal forms both parse to 5.5, and unparseable text gives 0.
        assertEquals(5.5, PaceUtil.parsePace("5:30"), 1e-9);
        assertEquals(5.5, PaceUtil.parsePace("5.5"), 1e-9);
        assertEquals(0, PaceUtil.parsePace("fast"), 1e-9);
    }

    @Test
    public void textUtilsAndMd5() {
        // isEmpty counts only null or zero length, so a space is not empty. isEmptyOrNull also
        // accepts the text that concatenating null produces, matching case-sensitively, so NULL
        // fails.
        assertTrue(TextUtils.isEmpty(null));
        assertFalse(TextUtils.isEmpty(" "));
        assertTrue(TextUtils.isEmptyOrNull(""));
        assertTrue(TextUtils.isEmptyOrNull("" + null));
        assertFalse(TextUtils.isEmptyOrNull("NULL"));
        // The old Date constructor counts years from 1900 and months from 0, so these arguments
        // mean 2020-03-05 08:09:10.
        Date date = new Date(120, 2, 5, 8, 9, 10);
        assertEquals("2020-03-05 08:09:10", TextUtils.formatDate(date));
        assertEquals("20200305", TextUtils.formatDate(date, "yyyyMMdd"));

        // Digests come back as 32 lowercase hex characters; null input is accepted without an
        // exception.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.MD5(null));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.MD5("abc"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", Md5Util.MD5("中文"));
    }
}
