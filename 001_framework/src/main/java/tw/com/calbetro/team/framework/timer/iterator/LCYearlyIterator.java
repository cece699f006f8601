/*
 * Yields one date per year on a fixed month, day and time, starting from the first such moment at
 * or after a given instant.
 */
package tw.com.calbetro.team.framework.timer.iterator;

import java.util.Calendar;
import java.util.Date;

import tw.com.calbetro.team.framework.timer.LCClockTaskIteratorType;

//以年為一重複時間順序, 月份 (1-12)
public class LCYearlyIterator implements LCClockTaskIteratorType {

	private final int month;
	private final int dayOfMonth;
	private final int hourOfDay;
	private final int minute;
	private final int second;
	private final Calendar calendar = Calendar.getInstance();
	private int times;
	
	public LCYearlyIterator(int month, int dayOfMonth, int hourOfDay, int minute, int second, int times) {
		this(month, dayOfMonth, hourOfDay, minute, second, new Date(), times);
	}

	public LCYearlyIterator(int month, int dayOfMonth, int hourOfDay,
			int minute, int second, Date date, int times) {
		// The month is taken as 1 to 12 and stored 0-based for Calendar.MONTH, so 3 becomes 2.
		// Unlike the other fields, it is not clamped.
		this.month = month-1;
		this.dayOfMonth = (dayOfMonth > 0) ? dayOfMonth : 1;
		this.hourOfDay = (hourOfDay > 0) ? hourOfDay : 0;
		this.minute = (minute > 0) ? minute: 0;
		this.second = (second > 0) ? second : 0;
		this.times = times;
		calendar.setTime(date);
		calendar.set(Calendar.MONTH, this.month);
		// Under Calendar's lenient default, a day past the end of the month rolls forward, so day
		// 31 of month 4 becomes day 1 of month 5.
		calendar.set(Calendar.DAY_OF_MONTH, this.dayOfMonth);
		calendar.set(Calendar.HOUR_OF_DAY, this.hourOfDay);
		calendar.set(Calendar.MINUTE, this.minute);
		calendar.set(Calendar.SECOND, this.second);
		calendar.set(Calendar.MILLISECOND,0);
		// Steps back a year when the target is not yet past, so the first next() returns it. From
		// day 2 of month 3, a day-1 target lands next year and a day-5 target lands this year.
		if (!calendar.getTime().before(date)){
			calendar.add(Calendar.YEAR, -1);
		}
	}

	public Date next() {
		if (times == 0) {
			return null;
		}
		if (times > 0) {
			times--;
		}
		calendar.add(Calendar.YEAR, 1);
		return calendar.getTime();
	}

}
