package tw.com.calbetro.team.framework.utility;

import java.io.File;

/**
 * 
 * 系統程式執行檔實際所在位置, 依作業系統決定 LCCLASSPATH 目錄
 * (Windows 為 c:\LCCLASSPATH\, Linux 為 user.home 下的 LCCLASSPATH)
 * 
 */
public class LCclasspath {

	/**
	 * 指定放置 LCCLASSPATH 檔案的目錄
	 */
	private static String lcClasspath = null;

	/**
	 * Stays null on operating systems that are neither Windows nor Linux, like lcClasspath.
	 */
	private static String osPathSymbol = null;
	
	/**
	 * 系統名稱
	 */
	private static String osName = System.getProperty("os.name");

	static {
		// The match is case-sensitive and on a substring, so macOS and other systems get no path,
		// and the getters below throw.
		if (osName.indexOf("Windows") >= 0) {
			lcClasspath = "c:\\LCCLASSPATH\\";
			osPathSymbol = "\\";
		}
		else if (osName.indexOf("Linux") >= 0) {
			String user_home = System.getProperty("user.home");
			lcClasspath = user_home + "/LCCLASSPATH/";
			osPathSymbol = "/";
			// 若沒有此目錄在此 user 具有寫入權限的前提下
			// 就同時將 log目錄在此 user 權限下，動態建置如以下
			File lcClasspath_log = new File(user_home
					+ "/LCCLASSPATH/log");
			if (!lcClasspath_log.exists()) {
				// The mkdirs() result is not checked, so without write permission the class still
				// loads and the directories simply do not exist.
				lcClasspath_log.mkdirs();
			}
			// 若沒有此目錄在此 user 具有寫入權限的前提下
			// 就同時將 envdata目錄在此 user 權限下，動態建置如以下
			File lcClasspath_envdata = new File(user_home
					+ "/LCCLASSPATH/envdata");
			if (!lcClasspath_envdata.exists()) {
				lcClasspath_envdata.mkdirs();
			}
		}
	}

	/**
	 * 取得 LCCLASSPATH 檔案的目錄
	 * 
	 * @return LCCLASSPATH 目錄
	 * @throws LCSystemUtilityException
	 */
	public static String getLCclasspath() {
		if (lcClasspath == null) {
			throw new LCSystemUtilityException(LCclasspath.class,
					null, "示範ERP系統尚不支援 " + System.getProperty("os.name") + " 這種OS!");
		}
		return lcClasspath;
	}
	
	/**
	 * 取得動態 Subpath LCCLASSPATH 檔案的目錄
	 * 
	 * @return LCCLASSPATH 下的子目錄
	 * @throws LCSystemUtilityException
	 */
	public static String getLCclasspathSubpath(String subPath) {
		if (lcClasspath == null) {
			throw new LCSystemUtilityException(LCclasspath.class,
					null, "示範ERP系統尚不支援 " + System.getProperty("os.name") + " 這種OS!");
		}
		// subPath is placed between the base path and a trailing separator, e.g. "log" gives
		// user.home + "/LCCLASSPATH/log/".
		return lcClasspath + subPath + osPathSymbol;
	}

	/**
	 * 嘗試自動產生 LCCLASSPATH個目錄
	 * @return true if exist
	 */
	public static boolean makeLCclasspath() {
		File lcClasspath = new File(getLCclasspath());
		if (!lcClasspath.exists()) lcClasspath.mkdirs();
		// The result reflects whether the directory exists, not whether this call created it.
		return lcClasspath.exists();
	}
	
	/**
	 * 取得路徑分隔用的分隔字串
	 * @return 路徑分隔字串
	 */
	public static String getOsPathSymbol() {
		return osPathSymbol;
	}
}
