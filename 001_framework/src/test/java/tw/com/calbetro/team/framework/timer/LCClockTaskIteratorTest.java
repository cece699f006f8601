/*
 * Drives the timer iterators from a fixed start and collects every time each one returns until it
 * returns null, comparing the results as formatted strings. Periodic iterators take field values,
 * a start date and a count; one-shot runners give one future time and then null.
 */
package tw.com.calbetro.team.framework.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import tw.com.calbetro.team.framework.timer.iterator.LCDailyIterator;
import tw.com.calbetro.team.framework.timer.iterator.LCDelayRunner;
import tw.com.calbetro.team.framework.timer.iterator.LCHourlyIterator;
import tw.com.calbetro.team.framework.timer.iterator.LCJustOneTimeRunner;
import tw.com.calbetro.team.framework.timer.iterator.LCMinutelyIterator;
import tw.com.calbetro.team.framework.timer.iterator.LCMonthlyIterator;
import tw.com.calbetro.team.framework.timer.iterator.LCWeeklyIterator;
import tw.com.calbetro.team.framework.timer.iterator.LCYearlyIterator;

public class LCClockTaskIteratorTest {

    /**
     * Parses and formats in the JVM's default time zone, so the expected strings are local
     * wall-clock times.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyyMMdd HHmmss");

    /** 2024-03-06 (a Wednesday) 10:30:20 */
    private static Date start() throws Exception {
        return FORMAT.parse("20240306 103020");
    }

    /**
     * Calls next until it returns null, so the count given to each iterator bounds the list.
     */
    private static List<String> all(LCClockTaskIteratorType iterator) {
        List<String> times = new ArrayList<>();
        for (Date next = iterator.next(); next != null; next = iterator.next())
            times.add(FORMAT.format(next));
        return times;
    }

    @Test
    public void periodicIteratorsGiveTheNextTimesAndEndAfterTheirCount() throws Exception {
        // From 10:30:20 with second 45, the first time is 10:30:45 of the same minute and the next
        // is one minute later; the count of 2 ends the list.
        assertEquals(List.of("20240306 103045", "20240306 103145"), all(new LCMinutelyIterator(45, start(), 2)));
        // A negative second is expected to give times on the whole minute, 10:31:00 and then
        // 10:32:00.
        assertEquals(List.of("20240306 103100", "20240306 103200"), all(new LCMinutelyIterator(-5, start(), 2)));
        assertEquals(List.of("20240306 111500", "20240306 121500"), all(new LCHourlyIterator(15, 0, start(), 2)));
        assertEquals(List.of("20240307 090000", "20240308 090000"), all(new LCDailyIterator(9, 0, 0, start(), 2)));
        // The start is a Wednesday, so the first Friday at 08:00 is two days later and the next is
        // a week after that.
        assertEquals(List.of("20240308 080000", "20240315 080000"), all(new LCWeeklyIterator(Calendar.FRIDAY, 8, 0, 0, start(), 2)));
        assertEquals(List.of("20240401 000000", "20240501 000000"), all(new LCMonthlyIterator(1, 0, 0, 0, start(), 2)));
        assertEquals(List.of("20250101 000000", "20260101 000000"), all(new LCYearlyIterator(1, 1, 0, 0, 0, start(), 2)));
    }

    @Test
    public void aMonthlyRunOnALateDayFallsOnTheShorterMonthsLastDay() throws Exception {
        // Day 31 from 30 January gives 31 January, then 28 February since 2025 has no 29th, then
        // the 31st again in March, and 30 April.
        assertEquals(List.of("20250131 000000", "20250228 000000", "20250331 000000", "20250430 000000"),
                all(new LCMonthlyIterator(31, 0, 0, 0, FORMAT.parse("20250130 000000"), 4)));
        assertEquals(List.of("20250228 000000", "20250331 000000", "20250430 000000"),
                all(new LCMonthlyIterator(31, 0, 0, 0, FORMAT.parse("20250210 000000"), 3)));
    }

    @Test
    public void oneShotRunnersFireOnceAndNeverInThePast() throws Exception {
        Date future = new Date(System.currentTimeMillis() + 3600_000L);
        LCJustOneTimeRunner once = new LCJustOneTimeRunner(future);
        assertEquals(future, once.next());
        assertNull(once.next());
        // A time already past gives null even on the first call.
        assertNull(new LCJustOneTimeRunner(start()).next());

        LCDelayRunner later = new LCDelayRunner(0, 0, 1, 0, 0, 0);
        Date next = later.next();
        // Rounding the gap to whole days keeps a one-day delay from failing on the milliseconds
        // spent between the two reads of the clock.
        assertEquals(1, Math.round((next.getTime() - System.currentTimeMillis()) / 86400000.0));
        assertNull(later.next());
    }
}
