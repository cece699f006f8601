/*
 * Yields one date per hour at a fixed minute and second, starting with the first such moment at or
 * after a given instant.
 */
package tw.com.calbetro.team.framework.timer.iterator;

import java.util.Calendar;
import java.util.Date;

import tw.com.calbetro.team.framework.timer.LCClockTaskIteratorType;

//以Hour為一重複時間順序
public class LCHourlyIterator implements LCClockTaskIteratorType {

	private final int minute;
	private final int second;
	private final Calendar calendar = Calendar.getInstance();
	private int times;
	
	public LCHourlyIterator(int minute, int second, int times) {
		this(minute, second, new Date(), times);
	}
	
	public LCHourlyIterator(int minute, int second, Date date, int times) {
		this.minute = (minute > 0) ? minute: 0;
		this.second = (second > 0) ? second : 0;
		this.times = times;
		calendar.setTime(date);
		calendar.set(Calendar.MINUTE, this.minute);
		calendar.set(Calendar.SECOND, this.second);
		calendar.set(Calendar.MILLISECOND,0);
		// Steps back an hour when the target is not yet past, so the first next() returns it: from
		// 10:20, minute 30 gives 10:30 and minute 10 gives 11:10.
		if (!calendar.getTime().before(date)){
			calendar.add(Calendar.HOUR, -1);
		}
	}

	public Date next() {
		if (times == 0) {
			return null;
		}
		if (times > 0) {
			times--;
		}
		calendar.add(Calendar.HOUR, 1);
		return calendar.getTime();
	}

}
