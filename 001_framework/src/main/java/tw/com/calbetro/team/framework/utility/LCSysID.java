package tw.com.calbetro.team.framework.utility;

import java.util.Calendar;

public class LCSysID {
	private String id;
	private static int seq = 0;
	/**
	 * Builds an id of at most 45 characters: short class name, then "." plus time, then "." plus
	 * the sequence number; the host argument is not used.
	 */
	public LCSysID(Object classO, String host) {
		Calendar cal = Calendar.getInstance();
		String timeS = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE) 
		 + ":" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND)
		 + "." + cal.get(Calendar.MILLISECOND) + "s";
		// Resets outside the synchronized counter, so the check and the reset are not atomic with
		// incrementCount.
		if(seq >= 1000000) {
			seq = 0;
		}
		id = "." + timeS + "." + incrementCount();
		String className = this.getClassName(classO);
		// An over-long time part keeps its last 45 characters and drops the class name; the class
		// name is cut to fill the remaining room.
		if(id.length() > 45) {
			id = id.substring(id.length() - 45);
		}
		else if(id.length() < 45) {
			if(className.length() < 45 - id.length()) {
				id = className + id;
			}
			else {
				className = className.substring(0, 45 - id.length());
				id = className + id;
			}
		}
	}
	
	/**
	 * 取得序號
	 */
	public static synchronized int incrementCount() {
		return seq++;
	}
	
	/**
	 * 取得Class 名稱
	 * @param classO
	 * @return			傳入class的名稱
	 */
	private String getClassName(Object classO) {
		String name = classO.getClass().getName();
		return name.substring(name.lastIndexOf('.')+1);
	}
	
	/**
	 * 比較兩物件是否相等
	 * @param other		要比較的物件
	 * @return			兩物件同為LCSysID型別時，回傳兩物件內部id字串比較的結果，
	 * 					否則回傳false
	 */
	public boolean equals(Object other) {
		// Any non-LCSysID, including null, fails the cast and yields false.
		try {
			LCSysID target = (LCSysID)other;
			return this.toString().equals(target.toString());
		}
		catch(Exception ex) {
			return false;
		}
	}
	
	/**
	 * 將產生的id印出
	 * @return      產生的id(為字串)
	 */
	public String toString() {
		return id;
	}
	
	/**
	 * 取得產生id的hashcode
	 */
	public int hashCode() {
		return id.hashCode();
	}
	
	public String toNormalString() {
		return this.toNormalString(this.toString());
	}
	
	public static String toNormalString(String sysidString) {
		return sysidString.replace('.', 'j').replace(':', 'o').replace('-', 'e');
	}
	
	/**
	 * 以新的class名稱及主機名稱替換原始id的前段
	 * @param sysId 原始id;
	 * @param className 新的class名稱;
	 * @param host 主機名稱;
	 * @param supplyString 長度不足時補在class名稱後的字串;
	 * @return 最長為45的id;
	 */
	public static String replace(String sysId, String className, String host, String supplyString) {
		String id = sysId;
		try {
			// Drops the class name before the first '.', keeping the date, time and sequence; with
			// no dot the whole id is kept.
			id = sysId.substring(sysId.indexOf('.'));
		}
		catch(java.lang.StringIndexOutOfBoundsException ex) {
			id = sysId;
		}
		id = '.' + host + id;
		if(id.length() > 45) {
			id = id.substring(id.length() - 45);
		}
		// The filler is appended once only and the result is then cut to fit 45.
		if(className.length() < 45 - id.length()) {
			className = className + supplyString;
		}
		if(className.length() > 45 - id.length()) {
			className = className.substring(0, 45 - id.length());
		}
		return className + id;
	}
}
