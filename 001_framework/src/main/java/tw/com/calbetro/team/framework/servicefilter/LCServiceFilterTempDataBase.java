/*
 * Stages a list of query-result rows in a caller-named database table so a service filter can be
 * evaluated in SQL, then reads back which rows matched. insertStdQryResult builds CREATE TABLE and
 * INSERT text from the condition fields' sequence numbers and types, creates the table through
 * alterTable, and batch-inserts every row tagged with its list position. queryServiceFilter then
 * runs caller-supplied SQL and returns the positions it finds. Other helpers read a filter's
 * execution flag, its execution data key and the database product name; each database call opens
 * and closes its own tenant connection.
 */
package tw.com.calbetro.team.framework.servicefilter;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;

public class LCServiceFilterTempDataBase {

    /**
     * queryServiceFilter's SQL must select a column of exactly this name, or getInt fails and the
     * call throws.
     */
    public static String RECORD_INDEX = "RECORD_INDEX";

    /**
     * Both TreeMaps are keyed by sequence number and must share keys. Iterating the key set in
     * TreeMap order keeps column order and placeholder order the same in CREATE and INSERT.
     * stdQryResultList holds HashMaps from field key to value and must be non-empty, because its
     * first row is used to check that every condition field key exists.
     */
    public static void insertStdQryResult(
            String TMP_TableName,
            ArrayList stdQryResultList,
            TreeMap<String, String> keySN_valueCONDITIONFIELDKEY,
            TreeMap<String, String> keySN_valueCONDITIONFIELDTYPE,
            String tenantId)
            throws LCServiceFilterException {

        String createStr = "CREATE TABLE " + TMP_TableName + "( " + RECORD_INDEX + " INTEGER,";
        String insterStr = "INSERT INTO " + TMP_TableName + " VALUES (?,";
        Set<String> sortedSNSet = keySN_valueCONDITIONFIELDKEY.keySet();
        for (String sequenceNo : sortedSNSet) {
            // Only the first row is checked; a later row missing a key is inserted with a null
            // value instead of raising an error.
            HashMap oneMap = (HashMap) stdQryResultList.get(0);
            String fieldKey = keySN_valueCONDITIONFIELDKEY.get(sequenceNo);
            if (oneMap.containsKey(fieldKey) == false) {
                HashMap rtnMsgM = new HashMap();
                rtnMsgM.put("#1", "LCNEO12559");
                rtnMsgM.put("#2", fieldKey);
                rtnMsgM.put("#3", "LCNEO12656");
                throw new LCServiceFilterException(LCServiceFilterTempDataBase.class, "LCNEO00014", "", rtnMsgM);
            }
        }
        // Example: keys {"1":"custId","2":"amt"} with types {"1":"String","2":"Decimal"} give
        // CREATE TABLE T( RECORD_INDEX INTEGER,KEYSN1 VARCHAR(2000),KEYSN2 NUMERIC(25,8)) and
        // INSERT INTO T VALUES (?,?,?). Keys sort as strings, so "10" comes before "2". A type
        // other than String or Decimal adds neither a column nor a placeholder.
        for (String sequenceNo : sortedSNSet) {

            if ("String".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
                // SQL Server gets NVARCHAR and other products VARCHAR; the product name is fetched
                // over a new connection for each String column.
                if ("Microsoft SQL Server".equals(getDataBaseType(tenantId))) {
                    createStr += "KEYSN" + sequenceNo + " NVARCHAR(2000),";
                } else {
                    createStr += "KEYSN" + sequenceNo + " VARCHAR(2000),";
                }
                insterStr += "?,";
            } else if ("Decimal".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
                createStr += "KEYSN" + sequenceNo + " NUMERIC(25,8),";
                insterStr += "?,";
            }
        }
        // Drops the trailing comma. With no typed columns this is the comma after RECORD_INDEX
        // INTEGER, so the table keeps that one column and the INSERT becomes VALUES (?).
        createStr = createStr.substring(0, createStr.lastIndexOf(","));
        createStr += ")";
        insterStr = insterStr.substring(0, insterStr.lastIndexOf(","));
        insterStr += ")";
        // The table must exist before the INSERT is prepared, so it is created first through
        // alterTable on a separate connection.
        alterTable(createStr, tenantId);
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = getDataSourceConn(tenantId);
            pstmt = conn.prepareStatement(insterStr);
            for (int r = 0; r < stdQryResultList.size(); r++) {
                // Parameter 1 is RECORD_INDEX, so condition values start at 2 and advance only for
                // String or Decimal fields, matching the placeholders built above.
                int index = 2;
                for (String sequenceNo : sortedSNSet) {
                    HashMap oneMap = (HashMap) stdQryResultList.get(r);
                    // The list position r is what queryServiceFilter later returns, letting
                    // callers map matches back to stdQryResultList.
                    pstmt.setInt(1, r);
                    if ("String".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
                        String fieldValue = (String) oneMap.get(keySN_valueCONDITIONFIELDKEY.get(sequenceNo));
                        // Empty strings are stored as SQL NULL, so an empty value and a missing
                        // value look the same in the table.
                        if ("".equals(fieldValue)) {
                            pstmt.setString(index, null);
                        } else {
                            pstmt.setString(index, fieldValue);
                        }
                        index += 1;
                    } else if ("Decimal".equals(keySN_valueCONDITIONFIELDTYPE.get(sequenceNo))) {
                        // The value must already be a BigDecimal; any other type throws
                        // ClassCastException, which the catch below wraps.
                        BigDecimal fieldValue = (BigDecimal) oneMap.get(keySN_valueCONDITIONFIELDKEY.get(sequenceNo));
                        pstmt.setBigDecimal(index, fieldValue);
                        index += 1;
                    }
                }
                pstmt.addBatch();
            }
            pstmt.executeBatch();
            pstmt.close();
            conn.close();

        } catch (Exception ex) {
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "LCNEO12559");
            throw new LCServiceFilterException(
                    LCServiceFilterTempDataBase.class, "LCNEO00111",
                    insterStr + "這個資料更動操作執行失敗", ex, rtnMsgM);
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Runs one statement with executeUpdate, used here for CREATE TABLE. As a static synchronized
     * method it shares the class lock with queryServiceFilter, so within one JVM these two calls
     * never overlap.
     */
    public synchronized static void alterTable(String statementString, String tenantId)
            throws LCServiceFilterException {

        Connection conn = null;
        Statement stmt = null;

        try {
            conn = getDataSourceConn(tenantId);
            stmt = conn.createStatement();
            stmt.executeUpdate(statementString);
            stmt.close();
            conn.close();
        } catch (Exception ex) {
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "LCNEO12559");
            throw new LCServiceFilterException(LCServiceFilterTempDataBase.class, "LCNEO00111",
                    statementString + "這個資料更動操作執行失敗", ex, rtnMsgM);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The statement must select a RECORD_INDEX column and take no parameters, since none are
     * bound. Returns the indexes in result-set order with duplicates kept; an empty list means no
     * row matched.
     */
    public synchronized static ArrayList queryServiceFilter(String statementString,String tenantId)
            throws LCServiceFilterException {

        ArrayList<Integer> validItemIndex = new ArrayList<>();
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = getDataSourceConn(tenantId);
            pstmt = conn.prepareStatement(statementString);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                int std_index = rs.getInt(RECORD_INDEX);
                validItemIndex.add(std_index);
            }
            pstmt.close();
            conn.close();

        } catch (Exception ex) {
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "LCNEO12559");
            throw new LCServiceFilterException(LCServiceFilterTempDataBase.class, "LCNEO00111",
                    statementString + "這個SQL操作執行失敗", ex, rtnMsgM);
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
            }
        }
        return validItemIndex;
    }

    /**
     * Returns the JDBC product name of the tenant's database, which insertStdQryResult compares
     * exactly against "Microsoft SQL Server".
     */
    public static String getDataBaseType(String tenantId) throws LCServiceFilterException {

        Connection conn = null;
        String databaseProductName = "";

        try {
            conn = getDataSourceConn(tenantId);
            DatabaseMetaData metaData = conn.getMetaData();
            databaseProductName = metaData.getDatabaseProductName();
        } catch (Exception ex) {
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "LCNEO12559");
            throw new LCServiceFilterException(LCServiceFilterTempDataBase.class, "LCNEO00111",
                    "getDataBaseType()這個Query操作執行失敗", ex, rtnMsgM);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
            }
        }
        return databaseProductName;
    }

    /**
     * Reads EXECUTIONDATAKEY for the filter ID from the first matching row and throws
     * LCServiceFilterException when no row exists or the value is null or empty.
     */
    public static String getExecutionDataKey(String serviceFilterID,String tenantId)
            throws LCServiceFilterException {

        //取得SERVICEFILTER設定的EXECUTIONDATAKEY
        String executionDataKey = "";
        Connection conn = null;
        PreparedStatement stmt = null;
        String qryString = "";

        try {
            conn = getDataSourceConn(tenantId);
            qryString = "SELECT  SF.EXECUTIONDATAKEY FROM LCNMSERVICEFILTER SF  WHERE SF.SERVICEFILTERID = ?";
            stmt = conn.prepareStatement(qryString);
            stmt.setString(1, serviceFilterID);

            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                executionDataKey = rs.getString("EXECUTIONDATAKEY");
            }
            stmt.close();
            conn.close();

            // No row leaves executionDataKey as its initial value, so this one check covers both
            // cases. The exception thrown here is neither an SQLException nor an
            // LCServiceLocatorException, so it passes the catch blocks unchanged.
            if (executionDataKey == null || "".equals(executionDataKey)) {
                HashMap rtnMsgM = new HashMap();
                rtnMsgM.put("#1", "LCNEO12562");
                rtnMsgM.put("#2", "LCNEO12654");
                rtnMsgM.put("#3", executionDataKey);
                throw new LCServiceFilterException(LCServiceFilterTempDataBase.class, "LCNEO00014",
                        "getDataKey()", rtnMsgM);
            }
            return executionDataKey;
        } catch (SQLException ex) {
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "LCNEO12562");
            throw new LCServiceFilterException(LCServiceFilterTempDataBase.class, "LCNEO00156",
                    "getDataKey()", rtnMsgM);
        } catch (LCServiceLocatorException e) {
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "LCNEO12562");
            throw new LCServiceFilterException(LCServiceFilterTempDataBase.class, "LCNEO00156",
                    "getDataKey()", rtnMsgM);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the exact value "Y" returns true; no matching row, null, "N" or any other value returns
     * false.
     */
    public static boolean checkIsServiceFilterExecution(String serviceFilterID,String tenantId) 
            throws LCServiceFilterException {
        // 若為Y的話就進行ServiceFilter執行Flow
        // 若為N的話就跳過ServiceFilter執行Flow
        String isServiceFilterExecution = "N";
        Connection conn = null;
        PreparedStatement stmt = null;
        String qryString = "";
        try {
            conn = getDataSourceConn(tenantId);
            qryString = "SELECT  SF.ISSERVICEFILTEREXECUTION FROM LCNMSERVICEFILTER SF  WHERE SF.SERVICEFILTERID = ?";
            stmt = conn.prepareStatement(qryString);
            stmt.setString(1, serviceFilterID);

            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                isServiceFilterExecution = rs.getString("ISSERVICEFILTEREXECUTION");
            }
            stmt.close();
            conn.close();

            if ("Y".equals(isServiceFilterExecution)) {
                return true;
            } else {
                return false;
            }

        } catch (SQLException ex) {
            // Both failure types map to the same codes, so only the description identifies the
            // method.
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "LCNEO12656");
            throw new LCServiceFilterException(LCServiceFilterTempDataBase.class, "LCNEO00156",
                    "checkIsServiceFilterExecution", rtnMsgM);
        } catch (LCServiceLocatorException e) {
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "LCNEO12656");
            throw new LCServiceFilterException(LCServiceFilterTempDataBase.class, "LCNEO00156",
                    "checkIsServiceFilterExecution", rtnMsgM);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Same lookup as LCServiceFilterInstance's helper (tenant, then data source name, then
     * connection); each caller closes the connection in its finally block.
     */
    private static Connection getDataSourceConn(String tenantId)
        throws LCServiceLocatorException {
        LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
        String dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);
        return serviceLocator.getDBConn(dataSourceName);
    }
}
