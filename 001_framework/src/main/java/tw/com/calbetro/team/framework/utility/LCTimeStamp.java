package tw.com.calbetro.team.framework.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>Title: LCTimeStamp</p>
 * 
 * <p>Description: 時間戳記</p>
 */
public class LCTimeStamp {

	/**
	 * 時間戳記 ID 尾端的序列號
	 */
	private static int seq = 0;

	/**
	 * TimeStamp的ID 自動由初始 Construction 時 產生
	 */
	private String id;

	/**
	 * 初始 Construction 時 LCTimeStamp 會產生 時間戳記 ID,<br/>
	 * 如果要把 LCTimeStamp 重設(換成最新的時間戳記), 請再初始化一個的物件出來
	 */
	public LCTimeStamp() {

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyyMMdd'_'HHmmss");
		Calendar calender = Calendar.getInstance();
		Date today = new Date();
		// seq is a static counter and is not synchronized, so concurrent constructors can produce
		// the same id.
		if (seq < 1000000) {
			this.id = formatter.format(calender.getTime()) + "_" + Long.toString(today.getTime()) + "." + (++seq);
		}
		else {
			// After one million ids the counter restarts, and that one id uses a shorter form
			// without the date prefix and with .0 as the suffix.
			seq = 0;
			this.id = Long.toString(today.getTime()) + "." + seq;
		}
	}

	@Override
	public String toString() {
		return id;
	}
}
