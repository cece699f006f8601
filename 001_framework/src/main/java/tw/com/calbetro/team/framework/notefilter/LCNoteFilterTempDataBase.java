/*
 * Runs SQL for note filtering against the database configured for a tenant. It can batch-insert
 * row SYSIDs with their list positions, run caller-supplied update or query statements, read the
 * database product name, and read two columns of a LCNMNOTEFILTER row. Every method gets its own
 * connection from getDataSourceConn and closes its statement and connection both on success and
 * again in finally. Failures are rethrown as LCNoteFilterException. Only alterTable and
 * queryNoteFilter are synchronized on the class, so those two never run at the same time as each
 * other; the other methods can run concurrently.
 */
package tw.com.calbetro.team.framework.notefilter;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 * TempDB的口訂 Function 操作類別
 */
public class LCNoteFilterTempDataBase {
  
  /**
   * 將標準查詢結果的 SYSID 與其索引以批次方式寫入 Temp 資料表
   *
   * @param String statementString, ArrayList stdQryResultList, String tenantId
   * @throws LCNoteFilterException
   */
  public static void insertStdQryResult(String statementString, ArrayList stdQryResultList, String tenantId) throws LCNoteFilterException {
    LCLogger.debug(LCNoteFilterTempDataBase.class, "Insert String = " + statementString);
    Connection conn = null;
    PreparedStatement pstmt = null;
    
    try {
      // Each call opens a new connection. No commit is issued here, so whether the batch persists
      // depends on the connection's auto-commit setting.
      conn = getDataSourceConn(tenantId);
      pstmt = conn.prepareStatement(statementString);
      // Parameter 1 is bound to the map's SYSID and parameter 2 to the zero-based list position.
      // For example, a list of three maps adds rows (SYSID, 0), (SYSID, 1) and (SYSID, 2) to a
      // single batch. Every element must be a HashMap with a String under SYSID, or the cast fails
      // and the call throws.
      for (int r = 0; r < stdQryResultList.size(); r++) {
        HashMap oneMap = (HashMap)stdQryResultList.get(r);
        pstmt.setString(1, (String)oneMap.get("SYSID"));
        pstmt.setInt(2, r);
        pstmt.addBatch();
      }
      // All rows are sent in one executeBatch round trip rather than one update per row.
      pstmt.executeBatch();
      pstmt.close();
      conn.close();
    }
    catch (Exception ex) {      
      // Any failure, including a bad cast inside the loop, is wrapped with the statement text in
      // the message.
      throw new LCNoteFilterException(LCNoteFilterTempDataBase.class, null, statementString + "這個資料更動操作執行失敗", ex);
    }
    finally {
      // These closes repeat the ones in the try block and swallow their exceptions, so a close
      // failure cannot replace the exception already being thrown.
      try { if (pstmt != null) pstmt.close();      } catch (Exception ex) {}
      try { if (conn != null) conn.close();        } catch (Exception ex) {}   
    }
  }  
     
  /**
   * 執行資料更動指令
   *
   * @param String statementString, String tenantId
   */
  public static synchronized void alterTable(String statementString, String tenantId) throws LCNoteFilterException {
    Connection conn = null;
    Statement stmt = null;
    
    try {
      conn = getDataSourceConn(tenantId);
      stmt = conn.createStatement();
      // The caller's statement is executed exactly as given. The affected-row count is discarded.
      stmt.executeUpdate(statementString);
      stmt.close();
      conn.close();
    }
    catch (Exception ex) {
      throw new LCNoteFilterException(LCNoteFilterTempDataBase.class, null, statementString + "這個資料更動操作執行失敗", ex);
    }
    finally {      
      try { if (stmt !=  null) stmt.close();     } catch (Exception ex) {}
      try { if (conn !=  null) conn.close();     } catch (Exception ex) {}    
    }
  }
  
  /**
   * 執行 Statement 是 Query 的判斷指令
   *
   * @param String statementString, String tenantId
   */
  public static synchronized ArrayList queryNoteFilter(String statementString, String tenantId) throws LCNoteFilterException {
    ArrayList validItemIndex = new ArrayList();
    Connection conn = null;
    PreparedStatement pstmt = null;
        
    try {
      conn = getDataSourceConn(tenantId);
      pstmt = conn.prepareStatement(statementString);
      // The caller's query must return a column labelled TMP_INDEX.
      ResultSet rs = pstmt.executeQuery();
      // Each row contributes its TMP_INDEX value as an Integer, in result order. A query with no
      // rows returns an empty list, never null.
      while (rs.next()) {
        int std_index = rs.getInt("TMP_INDEX");
        validItemIndex.add(Integer.valueOf(std_index));
      }
      pstmt.close();
      conn.close();
    }
    catch (Exception ex) {
      throw new LCNoteFilterException(LCNoteFilterTempDataBase.class, null, statementString + "這個SQL操作執行失敗", ex);
    }
    finally {
      try { if (pstmt !=  null) pstmt.close();     } catch (Exception ex) {}
      try { if (conn !=  null) conn.close();       } catch (Exception ex) {}    
    }
    
    return validItemIndex;
  }
  
  /**
  * 取得資料庫的產品名稱
  *
  * @param String tenantId
  */
  public static String getDataBaseType(String tenantId) throws LCNoteFilterException {
    Connection conn = null;
    String databaseProductName = "";
    
    try {
      conn = getDataSourceConn(tenantId);
      // Only connection metadata is read; no statement is created, so only the connection needs
      // closing.
      DatabaseMetaData metaData = conn.getMetaData();
      databaseProductName = metaData.getDatabaseProductName();
    }
    catch (Exception ex) {
      throw new LCNoteFilterException(LCNoteFilterTempDataBase.class, null, "這個Query操作執行失敗", ex);
    }
    finally {
      try { if (conn != null) conn.close();      } catch (Exception ex) {}
    }
    
    return databaseProductName;
  }
  
  /**
   * 取得 NoteFilter 的 EXECUTIONDATAKEY，查無資料時拋出例外
   *
   * @param String noteFilterID, String tenantId
   * @return String
   */
  public static String getExecutionDataKey(String noteFilterID, String tenantId) throws LCNoteFilterException {
    String executionDataKey = "";
    Connection conn = null;
    PreparedStatement stmt = null;
    String qryString = "";

    try {      
      conn = getDataSourceConn(tenantId);
      // The filter ID is bound as a parameter, not concatenated into the SQL.
      qryString = "SELECT  NF.EXECUTIONDATAKEY FROM LCNMNOTEFILTER NF " +
      " WHERE NF.NOTEFILTERID = ?";
      stmt = conn.prepareStatement(qryString);
      stmt.setString(1, noteFilterID);
      ResultSet rs = stmt.executeQuery();
      // Only the first matching row is read; any further rows for the same NOTEFILTERID are
      // ignored.
      if (rs.next()) {
        executionDataKey = rs.getString("EXECUTIONDATAKEY");
      }
      stmt.close();
      conn.close();
      // A missing row, a NULL column and an empty string are handled the same way. Each throws
      // LCNEO00014 with the null or empty key as #3. The exception propagates past the catches
      // below because it is neither an SQLException nor an LCServiceLocatorException.
      if (executionDataKey == null || "".equals(executionDataKey)) {
        HashMap rtnMsgM = new HashMap(); 
				rtnMsgM.put("#1", "LCNEO12562");
        rtnMsgM.put("#2", "LCNEO12654");
        rtnMsgM.put("#3", executionDataKey);
        throw new LCNoteFilterException(LCNoteFilterTempDataBase.class, "LCNEO00014", "getDataKey()", rtnMsgM);      
      }
      return executionDataKey;
    }
    catch (SQLException ex) {
      HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "LCNEO12562");
      throw new LCNoteFilterException(LCNoteFilterTempDataBase.class, "LCNEO00156", "getDataKey()", rtnMsgM);
    }    
    catch (LCServiceLocatorException e) {
      HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "LCNEO12562");
      throw new LCNoteFilterException(LCNoteFilterTempDataBase.class, "LCNEO00156", "getDataKey()", rtnMsgM);
    }
    finally {
      try { if (stmt !=  null) stmt.close();      } catch (Exception e) {}
      try { if (conn !=  null) conn.close();      } catch (Exception e) {}
    }   
  }
  
  /**
   * 檢查 NoteFilter 的 ISNOTEFILTEREXECUTION 是否為 'Y'
   *
   * @param String noteFilterID, String tenantId
   * @return boolean
   */
  public static boolean checkIsNoteFilterExecution(String noteFilterID, String tenantId) throws LCNoteFilterException {
    // The default is N, so a missing row makes the method return false.
    String isNoteFilterExecution = "N";
    Connection conn = null;
    PreparedStatement stmt = null;
    String qryString = "";

    try {      
      conn = getDataSourceConn(tenantId);
      qryString = "SELECT  NF.ISNOTEFILTEREXECUTION FROM LCNMNOTEFILTER NF " +
      " WHERE NF.NOTEFILTERID = ?";      
      LCLogger.debug(LCNoteFilterTempDataBase.class, "checkIsNoteFilterExecution()'s qryString = " + qryString);
      stmt = conn.prepareStatement(qryString);
      stmt.setString(1, noteFilterID);
      ResultSet rs = stmt.executeQuery();
      if (rs.next()) {
        isNoteFilterExecution = rs.getString("ISNOTEFILTEREXECUTION");
      }
      stmt.close();
      conn.close();
      // A NULL column, a lowercase y, or a value padded with spaces is not equal to "Y", so each
      // returns false.
      if ("Y".equals(isNoteFilterExecution)) {
        return true;
      }      
      return false;      
    }
    catch (SQLException ex) {
      HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "LCNEO12562");
      throw new LCNoteFilterException(LCNoteFilterTempDataBase.class, "LCNEO00156", "checkIsNoteFilterExecution", rtnMsgM);
    }    
    catch (LCServiceLocatorException e) {
      HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "LCNEO12562");
      throw new LCNoteFilterException(LCNoteFilterTempDataBase.class, "LCNEO00156", "checkIsNoteFilterExecution", rtnMsgM);
    }
    finally {
      try { if (stmt !=  null) stmt.close();      } catch (Exception e) {}
      try { if (conn !=  null) conn.close();      } catch (Exception e) {}
    }   
  }
  
  /**
   * Looks up the tenant's data source name in the deployment settings, then asks the subsystem
   * locator for a connection to it. The caller owns the returned connection and must close it.
   */
  private static Connection getDataSourceConn(String tenantId) throws LCServiceLocatorException {
    LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
    String dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);
    return serviceLocator.getDBConn(dataSourceName);
  }
}
