/*
 * Yields one date per minute at a fixed second, starting from the first such moment at or after a
 * given instant.
 */
package tw.com.calbetro.team.framework.timer.iterator;

import java.util.Calendar;
import java.util.Date;

import tw.com.calbetro.team.framework.timer.LCClockTaskIteratorType;

//以Minute為一重複時間順序
public class LCMinutelyIterator implements LCClockTaskIteratorType {

	private final int second;
	private final Calendar calendar = Calendar.getInstance();
	private int times;
	
	public LCMinutelyIterator(int second, int times) {
		this(second, new Date(), times);
	}
	
	public LCMinutelyIterator(int second, Date date, int times) {
		this.second = (second > 0) ? second : 0;
		this.times = times;
		calendar.setTime(date);
		calendar.set(Calendar.SECOND, this.second);
		calendar.set(Calendar.MILLISECOND,0);
		// From 10:20:40, second 50 steps back to 10:19:50, so next() gives 10:20:50; second 30 is
		// already past and stays, so next() gives 10:21:30.
		if (!calendar.getTime().before(date)){
			calendar.add(Calendar.MINUTE, -1);
		}
	}

	public Date next() {
		if (times == 0) {
			return null;
		}
		if (times > 0) {
			times--;
		}
		calendar.add(Calendar.MINUTE, 1);
		return calendar.getTime();
	}

}
