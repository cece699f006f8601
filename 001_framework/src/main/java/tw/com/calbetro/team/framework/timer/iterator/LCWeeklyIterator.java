/*
 * Yields one date per week on a fixed Calendar.DAY_OF_WEEK and time of day, starting from the
 * first such moment at or after a given instant.
 */
package tw.com.calbetro.team.framework.timer.iterator;

import java.util.Calendar;
import java.util.Date;

import tw.com.calbetro.team.framework.timer.LCClockTaskIteratorType;

//以周為一重複時間順序，星期從星期日到星期六 (1-7)
public class LCWeeklyIterator implements LCClockTaskIteratorType {

	private final int dayOfWeek;
	private final int hourOfDay;
	private final int minute;
	private final int second;
	private final Calendar calendar = Calendar.getInstance();
	private int times;
	
	public LCWeeklyIterator(int dayOfWeek, int hourOfDay, int minute,
			int second, int times) {
		this(dayOfWeek, hourOfDay, minute, second, new Date(), times);
	}
	
	public LCWeeklyIterator(int dayOfWeek, int hourOfDay, int minute,
			int second, Date date, int times) {
		// Values are stored and applied without clamping; Calendar's lenient default rolls
		// out-of-range values into the neighbouring fields.
		this.dayOfWeek = dayOfWeek;
		this.hourOfDay = hourOfDay;
		this.minute = minute;
		this.second = second;
		this.times = times;
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND,0);
		// DAY_OF_WEEK is set within the week that holds date, so the target can lie before or
		// after it. Stepping back a week when it is not yet past makes next() return the nearest
		// target at or after date.
		if (!calendar.getTime().before(date)){
			calendar.add(Calendar.WEEK_OF_YEAR, -1);
		}
	}

	public Date next() {
		if (times == 0) {
			return null;
		}
		if (times > 0) {
			times--;
		}
		calendar.add(Calendar.WEEK_OF_YEAR, 1);
		return calendar.getTime();
	}

}
