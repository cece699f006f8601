package tw.com.calbetro.team.framework.utility;

/**
 * 若有時間戳記的產生可能會流竄的類別建議可 Throws 此錯誤
 */
public class LCTimeStampCollideException extends Exception {

	/**
	 * 舊的時間戳記
	 */
	protected String oldTimeStamp = "";
	
	/**
	 * 較新的時間戳記
	 */
	protected String newTimeStamp = "";

	public LCTimeStampCollideException() {
		
	}
	
	public LCTimeStampCollideException(String oldTimeStamp, String newTimeStamp) {
		super();
		this.oldTimeStamp = oldTimeStamp;
		this.newTimeStamp = newTimeStamp;
	}

	/**
	 * 取得舊的時間戳記
	 * @return String oldTimeStamp
	 */
	public String getOldTimeStamp() {
		return oldTimeStamp;
	}
	
	/**
	 * 取得較新的時間戳記
	 * @return String newTimeStamp
	 */
	public String getNewTimeStamp() {
		return newTimeStamp;
	}

	/**
	 * oldTimeStamp, newTimeStamp
	 * @return oldTimeStamp + "," + newTimeStamp
	 */
	@Override
	public String toString() {
		return oldTimeStamp + "," + newTimeStamp;
	}
	
}
