/*
 * Appends timestamped, level-tagged lines to a file in the log directory. Messages go through
 * instance methods tagged with a stored source name or static methods given a source object. The
 * file name is kept per thread, so one thread can switch files without affecting others. Writes
 * are serialized across all threads.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系統記錄檔, 寫在 LCCLASSPATH 的 log 目錄下.
 * 記錄檔名依執行緒各自保存, 呼叫者可以暫時換檔再換回來. 任何錯誤都不會丟出.
 */
public class LCLogger {

	private static final String DEFAULT_LOG_FILE_NAME = "LCj2eeSystem.log";

	/**
	 * Each thread starts with the default file name until it calls setLogFileName.
	 */
	private static ThreadLocal logFileName = new ThreadLocal() {
		protected Object initialValue() {
			return DEFAULT_LOG_FILE_NAME;
		}
	};

	private String sourceName;

	public LCLogger(Object src) {
		this.sourceName = sourceName(src);
	}

	public LCLogger(Class src) {
		this.sourceName = sourceName(src);
	}

	public LCLogger(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * Always true; there is no level filtering.
	 */
	public boolean isDebugEnabled() {
		return true;
	}

	public void debug(String msg) {
		write("DEBUG", this.sourceName, msg);
	}

	public void info(String msg) {
		write("INFO", this.sourceName, msg);
	}

	public void error(String msg) {
		write("ERROR", this.sourceName, msg);
	}

	public static void debug(Object src, String msg) {
		write("DEBUG", sourceName(src), msg);
	}

	public static void info(Object src, String msg) {
		write("INFO", sourceName(src), msg);
	}

	public static void warn(Object src, String msg) {
		write("WARN", sourceName(src), msg);
	}

	public static void error(Object src, String msg) {
		write("ERROR", sourceName(src), msg);
	}

	public static void fatal(Object src, String msg) {
		write("FATAL", sourceName(src), msg);
	}

	/**
	 * 取得目前執行緒的記錄檔名
	 */
	public static String getLogFileName() {
		return (String) logFileName.get();
	}

	/**
	 * 設定目前執行緒的記錄檔名
	 * @return 原來的記錄檔名
	 */
	public static String setLogFileName(String newLogFileName) {
		String oldLogFileName = getLogFileName();
		// Null restores the default; returning the old name allows restoring, e.g. old =
		// setLogFileName("batch.log"), then setLogFileName(old).
		logFileName.set(newLogFileName != null ? newLogFileName : DEFAULT_LOG_FILE_NAME);
		return oldLogFileName;
	}

	/**
	 * A Class gives its name, a String is used as is, and any other object gives its runtime class
	 * name; null gives an empty tag.
	 */
	private static String sourceName(Object src) {
		if (src == null)
			return "";
		if (src instanceof Class)
			return ((Class) src).getName();
		if (src instanceof String)
			return (String) src;
		return src.getClass().getName();
	}

	/**
	 * Static synchronized, so all threads share one lock; the file is opened in append mode and
	 * closed on each call.
	 */
	private static synchronized void write(String level, String sourceName, String msg) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(
					LCclasspath.getLCclasspathSubpath("log") + getLogFileName(), true));
			try {
				// Produces lines like "2000-01-01 12:00:00.000 INFO [a.b.C] text".
				out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())
						+ " " + level + " [" + sourceName + "] " + msg);
			} finally {
				out.close();
			}
		} catch (Throwable ex) {
			// 記錄失敗不可影響程式執行
		}
	}
}
