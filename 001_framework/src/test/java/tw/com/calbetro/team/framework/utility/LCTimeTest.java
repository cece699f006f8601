/*
 * Pins LCTime's calendar arithmetic on yyyyMMdd, yyyyMM and HHmmss strings. It covers stepping
 * days across month, year and leap-day edges, and counting day, year-month and year-month-day
 * distances. It also checks the Gregorian leap rule for century years and formatting of a set
 * date-time with an hour offset.
 */
package tw.com.calbetro.team.framework.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LCTimeTest {

    @Test
    public void stepsAndDistancesOfDates() {
        assertEquals("20040229", LCTime.getNextDate("20040228"));
        assertEquals("20050101", LCTime.getNextDate("20041231"));
        assertEquals("20040229", LCTime.getPreviousDate("20040301"));
        assertEquals("20040301", LCTime.dateCalculator("20040228", 2));
        // With a year step of 0 and a month step of 3, 200411 crosses the year end into 200502.
        assertEquals("200502", LCTime.dateCalculator("200411", 0, 3));
        assertEquals(2, LCTime.dateDistanceCount("20040228", "20040301"));
        // The end is one day short of a full year, so the distance is 0 years and 11 months.
        assertArrayEquals(new int[] { 0, 11 }, LCTime.YearMonthDistanceCount("20040429", "20050428"));
        assertArrayEquals(new int[] { 0, 1, 15 }, LCTime.YearMonthDayDistanceCount("20240115", "20240301"));
        assertArrayEquals(new int[] { 0, 1, 1 }, LCTime.YearMonthDayDistanceCount("20240131", "20240301"));
        assertEquals("003000", LCTime.timeCalculator("233000", 60));
    }

    @Test
    public void leapYearsFollowTheGregorianRule() {
        assertEquals(29, LCTime.getMonthLastDays(2000, 2));
        // 1900 is divisible by 100 but not by 400, so February has 28 days; 2000 and 3600 are
        // divisible by 400 and get 29.
        assertEquals(28, LCTime.getMonthLastDays(1900, 2));
        assertEquals(29, LCTime.getMonthLastDays(3600, 2));
        assertEquals("36000229", LCTime.getNextDate("36000228"));
        // 3599-12-31 to 3601-01-01 spans the leap year 3600: 366 + 1 days
        assertEquals(367, LCTime.dateDistanceCount("35991231", "36010101"));
    }

    @Test
    public void formatsASetDateTime() {
        LCTime time = new LCTime();
        time.setDateTime("20030710 153000");
        assertEquals("20030710", time.getDateString());
        assertEquals("20030710 153000", time.getDateTimeString());
        // The Double argument shifts the set time by three hours, so 153000 becomes 183000 on the
        // same day.
        assertEquals("20030710 183000", time.getDateTimeString(Double.valueOf(3)));
    }
}
