package tw.com.calbetro.team.framework.timer;

import java.util.Date;

/**
 * 排程的重複時間順序: 每次 next() 傳回下一次執行時間, 結束時傳回 null
 */
public interface LCClockTaskIteratorType {

	/**
	 * Each call moves the sequence on, in the way Iterator.next does.
	 */
	public Date next();
}
