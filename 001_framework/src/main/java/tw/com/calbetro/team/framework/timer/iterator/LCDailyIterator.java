/*
 * Yields one date per day at a fixed time of day, starting from the first such time at or after a
 * given instant.
 */
package tw.com.calbetro.team.framework.timer.iterator;

import java.util.Calendar;
import java.util.Date;

import tw.com.calbetro.team.framework.timer.LCClockTaskIteratorType;

//以天為一重複時間順序
public class LCDailyIterator implements LCClockTaskIteratorType {

	private final int hourOfDay;
	private final int minute;
	private final int second;
	private final Calendar calendar = Calendar.getInstance();
	private int times;
	
	public LCDailyIterator(int hourOfDay, int minute, int second, int times) {
		this(hourOfDay, minute, second, new Date(), times);
	}
	
	public LCDailyIterator(int hourOfDay, int minute, int second, Date date, int times) {
		this.hourOfDay = (hourOfDay > 0) ? hourOfDay : 0;
		this.minute = (minute > 0) ? minute: 0;
		this.second = (second > 0) ? second : 0;
		this.times = times;
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, this.hourOfDay);
		calendar.set(Calendar.MINUTE, this.minute);
		calendar.set(Calendar.SECOND, this.second);
		calendar.set(Calendar.MILLISECOND,0);
		// A target that is not yet past steps back one day so that the first next() returns it:
		// from 10:00, an 11:00 target gives 11:00 today and a 09:00 target gives 09:00 tomorrow.
		if (!calendar.getTime().before(date)){
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
	}

	public Date next() {
		// A times of 0 gives null; a positive count allows that many dates; a negative count never
		// changes, so the dates never run out.
		if (times == 0) {
			return null;
		}
		if (times > 0) {
			times--;
		}
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

}
