/*
 * Runs SQL against HSQLDB file databases, one per dbKey. Each query or update call opens its own
 * connection, binds positional parameters, executes, and closes the connection in a finally block.
 * Both public methods are static synchronized, so within one class loader only one statement runs
 * at a time, whatever the key.
 */
package tw.com.calbetro.team.framework.embdb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.hsqldb.jdbcDriver;

import tw.com.calbetro.team.framework.utility.LCclasspath;

/**
 * 內嵌的檔案資料庫 (HSQLDB), 每個 dbKey 一個資料庫, 存放在 LCCLASSPATH 的 embdb 目錄下.
 * 查詢結果的每一列是一個 HashMap (大寫欄位名稱 -> 字串值), 依資料庫傳回的順序; 任何 SQL 錯誤都以 LCEmbdbException 丟出.
 */
public class LCEmbedDataBase {

	static {
		try {
			// Loading the driver class registers it with DriverManager, so the jdbc:hsqldb URL is
			// recognized; if the class is missing, class initialization fails.
			Class.forName(jdbcDriver.class.getName());
		} catch (ClassNotFoundException ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	/**
	 * The subpath and dbKey are joined with no separator added, so dbKey "errors" opens the file
	 * database named errors directly under the returned subpath.
	 */
	private static Connection getConnection(String dbKey) throws Exception {
		// shutdown=true: 最後一個連線關閉時將資料寫回檔案
		String url = "jdbc:hsqldb:file:" + LCclasspath.getLCclasspathSubpath("embdb") + dbKey + ";shutdown=true";
		return DriverManager.getConnection(url, "SA", "");
	}

	private static PreparedStatement prepare(Connection conn, String sql, ArrayList params) throws Exception {
		PreparedStatement pstmt = conn.prepareStatement(sql);
		// Values bind in list order to placeholders 1 to n, and a null list binds nothing.
		for (int i = 0; params != null && i < params.size(); i++) {
			pstmt.setObject(i + 1, params.get(i));
		}
		return pstmt;
	}

	/**
	 * Rows go into a LinkedHashSet, so iteration follows the result set order, but rows that are
	 * equal as maps are kept only once.
	 */
	public static synchronized HashSet query(String dbKey, String sql, ArrayList params) throws LCEmbdbException {
		HashSet rows = new LinkedHashSet();
		Connection conn = null;
		try {
			conn = getConnection(dbKey);
			PreparedStatement pstmt = prepare(conn, sql, params);
			ResultSet rs = pstmt.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			while (rs.next()) {
				HashMap row = new HashMap();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					String value = rs.getString(i);
					// CHAR 欄位的值不含補齊用的空白
					if (value != null && metaData.getColumnType(i) == Types.CHAR)
						value = value.replaceAll("\\s+$", "");
					// Keys are upper-cased column labels, so alias v becomes "V"; labels differing
					// only in case share one key, and the later column wins. SQL NULL is stored as
					// a null value.
					row.put(metaData.getColumnLabel(i).toUpperCase(), value);
				}
				rows.add(row);
			}
			rs.close();
			pstmt.close();
			return rows;
		} catch (Exception ex) {
			// Any failure, including opening the connection, is wrapped with dbKey and the SQL
			// text in the message and the original exception as cause.
			throw new LCEmbdbException(LCEmbedDataBase.class, null, "內嵌資料庫 " + dbKey + " 查詢失敗: " + sql, ex);
		} finally {
			close(conn);
		}
	}

	public static synchronized void update(String dbKey, String sql, ArrayList params) throws LCEmbdbException {
		Connection conn = null;
		try {
			conn = getConnection(dbKey);
			PreparedStatement pstmt = prepare(conn, sql, params);
			pstmt.executeUpdate();
			pstmt.close();
		} catch (Exception ex) {
			throw new LCEmbdbException(LCEmbedDataBase.class, null, "內嵌資料庫 " + dbKey + " 更新失敗: " + sql, ex);
		} finally {
			close(conn);
		}
	}

	/**
	 * Errors from close are ignored, so an exception from the try block is the one the caller
	 * sees.
	 */
	private static void close(Connection conn) {
		try {
			if (conn != null)
				conn.close();
		} catch (Exception ex) {
		}
	}
}
