/*
 * Schedules one run at an absolute date and time. next() returns that instant on its first call if
 * it is not yet past, and null on every call after that.
 */
package tw.com.calbetro.team.framework.timer.iterator;

import java.util.Calendar;
import java.util.Date;

import tw.com.calbetro.team.framework.timer.LCClockTaskIteratorType;

public class LCJustOneTimeRunner implements LCClockTaskIteratorType {
	
	private final int year;
	private final int month;
	private final int dayOfMonth;
	private final int hourOfDay;
	private final int minute;
	private final int second;
	private final Calendar calendar = Calendar.getInstance();
	private int times;
	
	//月份 (1-12)
	public LCJustOneTimeRunner(int year, int month, int dayOfMonth, int hourOfDay, int minute, int second) {
		this.year   = year;
		// Stored 0-based to match Calendar.MONTH, so month 12 becomes 11.
		this.month  = month-1;
		this.dayOfMonth = dayOfMonth;
		this.hourOfDay  = hourOfDay;
		this.minute     = minute;
		this.second     = second;		
		times       = 1;
		// Calendar.getInstance() starts at the current time, so every field down to milliseconds
		// is overwritten to pin the exact instant.
		calendar.set(Calendar.YEAR,  year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
	}
	
	public LCJustOneTimeRunner(Date date) {
		// Takes the instant as given, milliseconds included, and reads its fields back to fill the
		// final fields.
		calendar.setTime(date);
		year   = calendar.get(Calendar.YEAR);
		month  = calendar.get(Calendar.MONTH);
		dayOfMonth  = calendar.get(Calendar.DAY_OF_MONTH);
		hourOfDay   = calendar.get(Calendar.HOUR_OF_DAY);
		minute      = calendar.get(Calendar.MINUTE);
		second      = calendar.get(Calendar.SECOND);
		times = 1;
	}
	
	public Date next() {
		if (times == 0) {
			return null;
		}
		if (times > 0) {
			times--;
		}
		// A target already behind the clock gives null even on the first call, and the single
		// count is used up all the same.
		if (calendar.getTime().before(new Date()))	{
			return null;
		}
		return calendar.getTime();
	}

}
