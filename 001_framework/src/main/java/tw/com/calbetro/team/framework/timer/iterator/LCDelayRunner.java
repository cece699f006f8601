/*
 * Schedules a single run: the constructor fixes one instant, the creation time plus the given
 * offsets, and next() returns it once if that instant has not already passed.
 */
package tw.com.calbetro.team.framework.timer.iterator;

import java.util.Calendar;
import java.util.Date;

import tw.com.calbetro.team.framework.timer.LCClockTaskIteratorType;

public class LCDelayRunner implements LCClockTaskIteratorType {
	
	private final int yearsLater;
	private final int monthsLater;
	private final int daysLater;
	private final int hoursLater;
	private final int minutesLater;
	private final int secondsLater;
	private final Calendar calendar = Calendar.getInstance();
	private int times;
	
	public LCDelayRunner(int yearsLater, int monthsLater, int daysLater, int hoursLater, int minutesLater, int secondsLater) {
		this.yearsLater   = yearsLater;
		this.monthsLater  = monthsLater;
		this.daysLater    = daysLater;
		this.hoursLater   = hoursLater;
		this.minutesLater = minutesLater;
		this.secondsLater = secondsLater;
		times = 1;
		calendar.setTime(new Date());
		// Milliseconds are cleared first, so the due instant falls on a whole second. Units are
		// added largest first, so adding a month to January 31 pins the day to the end of
		// February.
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.YEAR, yearsLater);
		calendar.add(Calendar.MONTH, monthsLater);
		calendar.add(Calendar.DAY_OF_YEAR, daysLater);
		calendar.add(Calendar.HOUR_OF_DAY, hoursLater);
		calendar.add(Calendar.MINUTE, minutesLater);
		calendar.add(Calendar.SECOND, secondsLater);		
	}
	
	public Date next() {
		if (times == 0) {
			return null;
		}
		if (times > 0) {
			times--;
		}
		// A due instant already behind the clock yields null. Because times started at 1, the
		// count is used up in either case, so every later call returns null.
		if (calendar.getTime().before(new Date()))	{
			return null;
		}
		return calendar.getTime();
	}
	

}
