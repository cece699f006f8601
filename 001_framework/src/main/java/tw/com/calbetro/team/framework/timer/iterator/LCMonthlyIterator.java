package tw.com.calbetro.team.framework.timer.iterator;

import java.util.Calendar;
import java.util.Date;

import tw.com.calbetro.team.framework.timer.LCClockTaskIteratorType;

//以Month為一重複時間順序
public class LCMonthlyIterator implements LCClockTaskIteratorType {

	private final int dayOfMonth;
	private final int hourOfDay;
	private final int minute;
	private final int second;
	private final Calendar calendar = Calendar.getInstance();
	private int times;
	
	public LCMonthlyIterator(int dayOfMonth, int hourOfDay, int minute, int second, int times) {
		this(dayOfMonth, hourOfDay, minute, second, new Date(), times);

	}
	
	public LCMonthlyIterator(int dayOfMonth, int hourOfDay, int minute,
			int second, Date date, int times) {
		// A day of 0 or below becomes 1; a day past the month's end falls on the month's last day.
		this.dayOfMonth = (dayOfMonth > 0) ? dayOfMonth : 1;
		this.hourOfDay = (hourOfDay > 0) ? hourOfDay : 0;
		this.minute = (minute > 0) ? minute: 0;
		this.second = (second > 0) ? second : 0;
		this.times = times;
		calendar.setTime(date);
		setDayOfMonth();
		calendar.set(Calendar.HOUR_OF_DAY, this.hourOfDay);
		calendar.set(Calendar.MINUTE, this.minute);
		calendar.set(Calendar.SECOND, this.second);
		calendar.set(Calendar.MILLISECOND,0);
		// Backs off one month so the first next() is strictly after date, e.g. date the 20th with
		// day 15 yields the 15th of next month.
		if (!calendar.getTime().before(date)){
			calendar.add(Calendar.MONTH, -1);
		}
	}

	public Date next() {
		if (times == 0) {
			return null;
		}
		if (times > 0) {
			times--;
		}
		// From the 1st, so that adding a month never rolls into the month after.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		setDayOfMonth();
		return calendar.getTime();
	}

	// The asked day, or the month's last day where the month is shorter.
	private void setDayOfMonth() {
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

}
