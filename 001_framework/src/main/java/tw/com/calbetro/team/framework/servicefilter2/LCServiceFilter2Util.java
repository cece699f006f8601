/*
 * Decides per service whether the SQL-rewriting filter applies, using a properties file read once
 * on first use and kept for the life of the class. A missing file leaves the properties empty, so
 * every service answers false.
 */
package tw.com.calbetro.team.framework.servicefilter2;

import java.io.InputStream;
import java.util.Properties;

import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 * 決定服務是否以改寫 SQL 的服務過濾器 (LCServiceFilter2) 取代暫存表的服務過濾器.
 * 使用 SQL 改寫方式的服務列在應用程式提供的
 * tw/com/calbetro/team/framework/servicefilter2/LCServiceFilter2.properties 中
 * (key 為 UseCase名稱.MessageSet名稱, 值為 Y).
 */
public class LCServiceFilter2Util {

	private static Properties serviceFilter2Services = null;

	public static synchronized boolean isExecuteServiceFilter2Check(String serviceFullName) {
		// Set before loading, so a failed read is not retried; later calls use whatever was
		// loaded.
		if (serviceFilter2Services == null) {
			serviceFilter2Services = new Properties();
			InputStream is = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("tw/com/calbetro/team/framework/servicefilter2/LCServiceFilter2.properties");
			try {
				if (is != null) {
					serviceFilter2Services.load(is);
					is.close();
				}
			} catch (Exception ex) {
				LCLogger.error(LCServiceFilter2Util.class, "讀取 LCServiceFilter2.properties 發生問題: " + ex);
			}
		}
		// Missing keys default to "N"; the value is trimmed and compared ignoring case, so " y "
		// counts as yes.
		return "Y".equalsIgnoreCase(serviceFilter2Services.getProperty(serviceFullName, "N").trim());
	}
}
