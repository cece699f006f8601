/*
 * Wraps one JDBC Connection and turns query results into plain Java collections. A caller prepares
 * a statement with getPreparedStatement, or getPagedPreparedStatement for paging, and runs it with
 * Query. Rows are then read either one at a time with Nexttuple and the column getters, or all at
 * once with the getRowValue, getRowValueSet and getRowValueArray families. Query stores the
 * current result set and its metadata in fields that every row reader shares, so each Query
 * replaces the previous cursor, and closeResult releases it. The catalog helpers use a lazily
 * cached DatabaseMetaData, and some of them retry a name in upper and lower case.
 */
package tw.com.calbetro.team.framework.dao;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.dao.specialtype.LCColumnMarkMap;
import tw.com.calbetro.team.framework.dao.sqltrans.LCSQLtransfer;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCStringHashMap;

public class LCDataBase {   
    /**
     * Supplied by the caller and never closed here; closeResult releases only the statement and
     * result set, so the connection's owner must close it.
     */
    private Connection conn;// SQL Connection    
    /**
     * Current cursor, set by Query and read by every getter and row reader; it is null before the
     * first Query and after closeResult, and the readers then return empty values instead of
     * reading.
     */
    private ResultSet resultSet;// SQlResultSet    
    /**
     * Captured in Query together with the cursor; the row readers walk columns by index through
     * it, so it must always describe the current resultSet.
     */
    private ResultSetMetaData metadata;// SQL MetaData    
    /**
     * Filled on first use by getDataBaseMetaData and kept for the lifetime of this object.
     */
    private DatabaseMetaData databaseMetaData;// SQL DataBaseMetaData

    /**
     * A null connection is accepted; the statement factories and catalog helpers then return null
     * or false rather than throwing.
     */
    public LCDataBase(Connection connection) {
        this.conn = connection;
    }
 
    /**
     * Returns null when there is no connection, so callers must check before binding parameters.
     * The caller owns the statement; closeResult later closes it through the result set it
     * produced.
     */
    public PreparedStatement getPreparedStatement(String statement) throws SQLException {
        if (this.conn == null) {
            return null;
        }
        PreparedStatement pstmt = this.conn.prepareStatement(statement);
        return pstmt;
    }
 
    /**
     * Passes the SQL text through LCSQLtransfer.transfer for the given dbType, then prepares the
     * returned text.
     */
    public PreparedStatement getPreparedStatement(LCDBtype dbType, String statement) throws SQLException {
        return this.getPreparedStatement(LCSQLtransfer.transfer(dbType, statement));
    }
 
    /**
     * Builds a scroll-insensitive, read-only statement, because getTotalRowsNum and the paged
     * getRowValueArray and getRowValueSet overloads call last(), beforeFirst() or absolute(),
     * which a forward-only cursor rejects.
     */
    public PreparedStatement getPagedPreparedStatement(String statement) throws SQLException {
        if (this.conn == null) {
            return null;
        }
        return this.conn.prepareStatement(statement, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }
 
    /**
     * Both fields are cleared first so that, if executeQuery throws, the row readers see no result
     * set rather than the previous query's rows.
     */
    public boolean Query(PreparedStatement pstmt) throws SQLException {
        this.resultSet = null;
        this.metadata = null;
        this.resultSet = pstmt.executeQuery();
        if (this.resultSet != null) {
            this.metadata = this.resultSet.getMetaData();
        } // end if    
        return this.resultSet != null;
    } // end method     
 
    /**
     * The fetch size of 200 asks the driver to pull rows in batches of that size. maxRows is
     * applied only when positive; 0 or a negative value leaves the statement's existing row limit
     * untouched.
     */
    public boolean Query(PreparedStatement pstmt, int maxRows) throws SQLException {
        this.resultSet = null;
        this.metadata = null;
        pstmt.setFetchSize(200);
        if (maxRows > 0) {
            pstmt.setMaxRows(maxRows);
        }
        this.resultSet = pstmt.executeQuery();
        if (this.resultSet != null) {
            this.metadata = this.resultSet.getMetaData();
        } // end if    
        return this.resultSet != null;
    } // end method     
     
    /**
     * Advances the shared cursor and returns false once past the last row. Query must have run
     * first, because resultSet is used without a null check.
     */
    public boolean Nexttuple() throws SQLException {
        return this.resultSet.next();
    } // end method     

    /**
     * Both a missing result set and an SQL NULL come back as an empty string, so callers cannot
     * tell them apart from a stored empty value.
     */
    public String getString(String columnName) throws SQLException {
        if (this.resultSet == null) {
            return "";
        }
        String columnValue = this.resultSet.getString(columnName);
        if (columnValue == null) {
            return "";
        }
        return columnValue;
    } // end method     
     
    /**
     * findColumn raises SQLException for a name that is not in the result set. Integer and Long
     * become BigDecimal, so values read here have the same types the row readers produce; an INT
     * value 7, for example, is returned as BigDecimal 7.
     */
    public Object getObject(String columnName) throws SQLException {
        if (this.resultSet == null) {
            return "";
        }
        this.resultSet.findColumn(columnName);
        Object columnValue = this.resultSet.getObject(columnName);
        if (columnValue instanceof Integer) {
            columnValue = new BigDecimal(((Integer) columnValue).intValue());
        }
        if (columnValue instanceof Long) {
            columnValue = new BigDecimal(((Long) columnValue).longValue());
        }
        if (columnValue == null) {
            columnValue = "";
        }
        return columnValue;
    } // end method     
     
    /**
     * Returns null both when no query has run and when the column holds SQL NULL.
     */
    public Blob getBlob(String columnName) throws SQLException {
        if (this.resultSet == null) {
            return null;
        }
        Blob columnValue = this.resultSet.getBlob(columnName);
        if (columnValue == null) {
            columnValue = null;
        }
        return columnValue;
    } // end method     
 
    /**
     * Reads the row under the cursor without moving it. Keys are the metadata column names
     * upper-cased, so two selected columns that repeat a name or differ only in case leave just
     * the last one in the map. Values are normalized as in getObject: Integer and Long become
     * BigDecimal and NULL becomes an empty string.
     */
    public HashMap getRowValue() throws SQLException, LCDBQueryException {
        if (this.resultSet == null) {
            return new HashMap();
        }
        HashMap rowValue = new HashMap();
        int columnNumber = this.metadata.getColumnCount();
        for (int i = 1; i <= columnNumber; i++) {
            String columnName = this.metadata.getColumnName(i).toUpperCase();
            Object columnValue = this.resultSet.getObject(i);
            if (columnValue instanceof Integer) {
                columnValue = new BigDecimal(((Integer) columnValue).intValue());
            }
            if (columnValue instanceof Long) {
                columnValue = new BigDecimal(((Long) columnValue).longValue());
            }
            if (columnValue == null) {
                columnValue = "";
            }
            rowValue.put(columnName, columnValue);
        } // end for
        return rowValue;
    } // end method     
 
    /**
     * Same normalization as getRowValue, then each column found in aliasMap is renamed. The lookup
     * happens after upper-casing, so alias keys must be upper case: with CUST_NO mapped to custNo,
     * a column cust_no is stored under custNo, and columns absent from the map keep their
     * upper-case name.
     */
    public HashMap getRowValue(LCStringHashMap aliasMap) throws SQLException, LCDBQueryException {
        if (this.resultSet == null) {
            return new HashMap();
        }
        HashMap rowValue = new HashMap();
        if ((aliasMap == null) || (aliasMap.isEmpty())) {
            rowValue = getRowValue();
        } else {
            int columnNumber = this.metadata.getColumnCount();
            for (int i = 1; i <= columnNumber; i++) {
                String columnName = this.metadata.getColumnName(i).toUpperCase();
                Object columnValue = this.resultSet.getObject(i);
                if (columnValue instanceof Integer) {
                    columnValue = new BigDecimal(((Integer) columnValue).intValue());
                }
                if (columnValue instanceof Long) {
                    columnValue = new BigDecimal(((Long) columnValue).longValue());
                }
                if (columnValue == null) {
                    columnValue = "";
                }
                if (aliasMap.containsKey(columnName)) {
                    columnName = aliasMap.get(columnName);
                }
                rowValue.put(columnName, columnValue);
            } // end for
        }
        return rowValue;
    } // end method     

    /**
     * A non-empty markMap selects this loop; otherwise the call goes to the alias-only version.
     * Marked columns are matched by their upper-cased database name, not by alias. In this branch
     * aliasMap is read without a null check, so it must be non-null whenever markMap has entries.
     */
    public HashMap getRowValue(String tenantId, LCStringHashMap aliasMap, LCColumnMarkMap markMap) throws SQLException,
            LCDBQueryException {
        if (this.resultSet == null) {
            return new HashMap();
        }
        HashMap rowValue = new HashMap();
        if ((markMap == null) || (markMap.isEmpty())) {
            rowValue = getRowValue(aliasMap);
        } else {
            int columnNumber = this.metadata.getColumnCount();
            for (int i = 1; i <= columnNumber; i++) {
                String columnName = this.metadata.getColumnName(i).toUpperCase();
                Object columnValue = this.resultSet.getObject(i);
                if (columnValue instanceof Integer) {
                    columnValue = new BigDecimal(((Integer) columnValue).intValue());
                }
                if (columnValue instanceof Long) {
                    columnValue = new BigDecimal(((Long) columnValue).longValue());
                }
                if (columnValue == null) {
                    columnValue = "";
                }
                // The special conversion runs after NULL became an empty string and before the
                // rename, so it receives the normalized value and the original column name.
                if (markMap.isSpecial(columnName)) {
                    columnValue = markMap.getType(columnName).getValue(tenantId, markMap, columnValue);
                }
                if (aliasMap.containsKey(columnName)) {
                    columnName = aliasMap.get(columnName);
                }
                rowValue.put(columnName, columnValue);
            } // end for
        }
        return rowValue;
    } // end method     

    /**
     * Uses getString for every column, so every value is a String: a numeric 7 arrives as the text
     * 7 rather than a BigDecimal, and NULL becomes an empty string.
     */
    public HashMap getRowValueToString() throws SQLException, LCDBQueryException {
        if (this.resultSet == null) {
            return new HashMap();
        }
        HashMap rowValue = new HashMap();
        int columnNumber = this.metadata.getColumnCount();
        for (int i = 1; i <= columnNumber; i++) {
            String columnName = this.metadata.getColumnName(i).toUpperCase();
            Object columnValue = this.resultSet.getString(i);
            if (columnValue == null) {
                columnValue = "";
            }
            rowValue.put(columnName, columnValue);
        } // end for
        return rowValue;
    } // end method  
 
    /**
     * Consumes the cursor from its current position to the end. Rows are HashMaps compared by
     * value, so two identical rows collapse into one element and row order is lost;
     * getRowValueArray keeps both.
     */
    public HashSet getRowValueSet() throws LCDBQueryException, SQLException {
        HashSet rowValueSet = new HashSet();
        if (this.resultSet == null) {
            return rowValueSet;
        }
        while (this.resultSet.next()) {
            rowValueSet.add(getRowValue());
        }
        return rowValueSet;
    } // end method     
 
    public HashSet getRowValueSet(LCStringHashMap aliasMap) throws LCDBQueryException, SQLException {
        HashSet rowValueSet = new HashSet();
        if (this.resultSet == null) {
            return rowValueSet;
        }
        if ((aliasMap == null) || (aliasMap.isEmpty())) {
            rowValueSet = getRowValueSet();
        } else {
            while (this.resultSet.next()) {
                rowValueSet.add(getRowValue(aliasMap));
            }
        }
        return rowValueSet;
    } // end method     

    public ArrayList getRowValueArray() throws LCDBQueryException, SQLException {
        ArrayList rowValueList = new ArrayList();
        if (this.resultSet == null) {
            return rowValueList;
        }
        while (this.resultSet.next()) {
            rowValueList.add(getRowValue());
        }
        return rowValueList;
    } // end method     
 
    /**
     * startRowNum is 1-based. absolute(startRowNum - 1) parks the cursor just before the wanted
     * row so the first next() lands on it: a start of 11 with getRowNums 10 calls absolute(10) and
     * reads rows 11 to 20. At a start of 1 or less the cursor is not moved. Near the end, next()
     * returns false and the list is shorter.
     */
    public ArrayList getRowValueArray(int startRowNum, int getRowNums) throws LCDBQueryException, SQLException {
        ArrayList rowValueList = new ArrayList();
        if (this.resultSet == null) {
            return rowValueList;
        }
        if (startRowNum > 1) {
            this.resultSet.absolute(--startRowNum);
        }
        for (int i = 0; i < getRowNums; i++) {
            if (this.resultSet.next()) {
                rowValueList.add(getRowValue());
            }
        }
        return rowValueList;
    } // end method     
    
    /**
     * Falls back to the alias-only overload, and from there to the plain one, when markMap is
     * empty, so each row gets the same conversions as getRowValue with the same arguments.
     */
    public ArrayList getRowValueArray(String tenantId, LCStringHashMap aliasMap, LCColumnMarkMap markMap)
            throws LCDBQueryException, SQLException {
        ArrayList rowValueList = new ArrayList();
        if (this.resultSet == null) {
            return rowValueList;
        }
        if ((markMap == null) || (markMap.isEmpty())) {
            rowValueList = getRowValueArray(aliasMap);
        } else {
            while (this.resultSet.next()) {
                rowValueList.add(getRowValue(tenantId, aliasMap, markMap));
            }
        }
        return rowValueList;
    } // end method     
 
    public ArrayList getRowValueArray(LCStringHashMap aliasMap) throws LCDBQueryException, SQLException {
        ArrayList rowValueList = new ArrayList();
        if (this.resultSet == null) {
            return rowValueList;
        }
        if ((aliasMap == null) || (aliasMap.isEmpty())) {
            rowValueList = getRowValueArray();
        } else {
            while (this.resultSet.next()) {
                rowValueList.add(getRowValue(aliasMap));
            }
        }
        return rowValueList;
    } // end method     
 
    /**
     * Same positioning as the paged getRowValueArray, but with set semantics: equal rows within
     * the page merge into one element.
     */
    public HashSet getRowValueSet(int startRowNum, int getRowNums) throws LCDBQueryException, SQLException {
        HashSet rowValueSet = new HashSet();
        if (this.resultSet == null) {
            return rowValueSet;
        }
        if (startRowNum > 1) {
            this.resultSet.absolute(--startRowNum);
        }
        for (int i = 0; i < getRowNums; i++) {
            if (this.resultSet.next()) {
                rowValueSet.add(getRowValue());
            }
        }
        return rowValueSet;
    } // end method     
     
    /**
     * Returns null without a connection; otherwise the result of the first call is reused by every
     * later catalog lookup on this object.
     */
    public DatabaseMetaData getDataBaseMetaData() throws SQLException {
        if (conn == null)
            return null;
     
        if (this.databaseMetaData != null) {
            return this.databaseMetaData;
        } else {
            this.databaseMetaData = conn.getMetaData();
            return this.databaseMetaData;
        } // end if     
    } // end method     

    /**
     * Catalogs store unquoted identifiers in a case that depends on the database, so the name is
     * tried as given, then upper-cased, then lower-cased, stopping at the first hit. The schema
     * pattern % accepts a table of this name in any schema, and because the name is itself a JDBC
     * pattern, an underscore or percent sign inside it acts as a wildcard.
     */
    public boolean haveTable(String tableName) throws SQLException {
        DatabaseMetaData databaseMetaData = getDataBaseMetaData();
        boolean result = false;
        ResultSet tables = null;
        String types[] = { "TABLE" };
        if (databaseMetaData == null)
            return false;
     
        try {
            tables = databaseMetaData.getTables(null, "%", tableName, types);
            if (tables.next()) {
                result = true;
            } // end if     
        } finally {
            if (tables != null) {
                try { tables.close(); }
                catch (SQLException sqle) {}
                tables = null;
            } // end if     
        } // end try     
        
        if (!result) {
            try {
                tables = databaseMetaData.getTables(null, "%", tableName.toUpperCase(), types);
                if (tables.next()) {
                    result = true;
                } // end if     
            } finally {
                if (tables != null) {
                    try { tables.close(); }
                    catch (SQLException sqle) {}
                    tables = null;
                } // end if     
            } // end try     
        } // end if     
     
        if (!result) {
            try {
                tables = databaseMetaData.getTables(null, "%", tableName.toLowerCase(), types);
                if (tables.next()) {
                    result = true;
                } // end if     
            } finally {
                if (tables != null) {
                    try { tables.close(); }
                    catch (SQLException sqle) {}
                    tables = null;
                } // end if     
            } // end try     
        } // end if     
     
        return result;
    } // end method     
 
    /**
     * Prefix search: the keyword ORD becomes the pattern ORD%. Unlike haveTable there is no case
     * retry, so the keyword must match the case the catalog stores. Returns null without a
     * connection but an empty set when nothing matches.
     */
    public HashSet searchTables(String nameKeyWord) throws SQLException {
        DatabaseMetaData databaseMetaData = getDataBaseMetaData();
        HashSet tableNames = new HashSet();
        ResultSet tables = null;
        String types[] = { "TABLE" };
        if (databaseMetaData == null)
            return null;
     
        try {
            tables = databaseMetaData.getTables(null, "%", nameKeyWord + "%", types);
            while (tables.next()) {
                tableNames.add(tables.getString("TABLE_NAME"));
            } // end while         
        } finally {
            if (tables != null) {
                try { tables.close(); }
                catch (SQLException sqle) {}
                tables = null;
            } // end if         
        } // end try         
        return tableNames;
    } // end method     
 
    /**
     * Keys are COLUMN_NAME exactly as the catalog reports it, without upper-casing, and a column
     * of the same name in another schema overwrites the first. IS_NULL is Y only when NULLABLE is
     * 1 (columnNullable), so a column reported as columnNullableUnknown (2) gets N.
     */
    public HashMap getTableColumnsMetaData(String tableName) throws SQLException {
        HashMap tableColumnsMetaData = new HashMap();
        ResultSet columns = null;
        DatabaseMetaData metaData = getDataBaseMetaData();
     
        try {
            if (metaData == null) {
                return null;
            }
     
            columns = metaData.getColumns(null, "%", tableName, "%");
            while (columns.next()) {
                HashMap columnMetaData = new HashMap();
                columnMetaData.put("COLUMN_NAME", columns.getString("COLUMN_NAME"));
                columnMetaData.put("TYPE_NAME", columns.getString("TYPE_NAME"));
                // getInt returns 0 for a NULL catalog value, so a column with no DECIMAL_DIGITS is
                // recorded as 0.
                columnMetaData.put("COLUMN_SIZE", new Integer(columns.getInt("COLUMN_SIZE")));
                columnMetaData.put("DECIMAL_DIGITS", new Integer(columns.getInt("DECIMAL_DIGITS")));
                columnMetaData.put("IS_NULL", (columns.getInt("NULLABLE") == 1) ? "Y" : "N");
                tableColumnsMetaData.put(columnMetaData.get("COLUMN_NAME"), columnMetaData);
            } // end while         
        } finally {
            if (columns != null) {
                try { columns.close(); }
                catch (SQLException sqle) {}
                columns = null;
            } // end if         
        } // end try         
        return tableColumnsMetaData;
    } // end method     
 
    /**
     * Maps upper-cased column names to the catalog TYPE_NAME. Each later step runs only when the
     * earlier ones found nothing: the name as given, then upper case, then lower case, and finally
     * statement metadata.
     */
    public HashMap getTableColumnsDataType(String tableName) throws SQLException {
        HashMap tableColumnsDataType = new HashMap();
        ResultSet columns = null;
        DatabaseMetaData metaData = getDataBaseMetaData();
     
        try {
            if (metaData == null) {
                return null;
            } // end if     
     
            columns = metaData.getColumns(null, "%", tableName, "%");
            while (columns.next()) {
                tableColumnsDataType.put(columns.getString("COLUMN_NAME").toUpperCase(), columns.getString("TYPE_NAME"));
            } // end while     
        } finally {
            if (columns != null) {
                try { columns.close(); }
                catch (SQLException sqle) {}
                columns = null;
            } // end if     
        } // end try     
     
        if (tableColumnsDataType.size() == 0) {
            try {
                if (metaData == null) {
                    return null;
                }
     
                columns = metaData.getColumns(null, "%", tableName.toUpperCase(), "%");
                while (columns.next()) {
                    tableColumnsDataType.put(columns.getString("COLUMN_NAME").toUpperCase(), columns.getString("TYPE_NAME"));
                } // end while    
            } finally {
                if (columns != null) {
                    try { columns.close(); }
                    catch (SQLException sqle) {}
                    columns = null;
                } // end if     
            } // end try     
        } // end if     
     
        if (tableColumnsDataType.size() == 0) {
            try {
                if (metaData == null) {
                    return null;
                }
     
                columns = metaData.getColumns(null, "%", tableName.toLowerCase(), "%");
                while (columns.next()) {
                    tableColumnsDataType.put(columns.getString("COLUMN_NAME").toUpperCase(), columns.getString("TYPE_NAME"));
                } // end while     
            } finally {
                if (columns != null) {
                    try { columns.close(); }
                    catch (SQLException sqle) {}
                    columns = null;
                } // end if     
            } // end try     
        } // end if     
     
        // Last resort: preparing SELECT * with the always-false WHERE 1 = 0 lets the driver
        // describe the columns through getMetaData, and the statement is never executed. If the
        // driver returns null metadata, the whole result becomes null.
        PreparedStatement preSt = null;
        if (tableColumnsDataType.isEmpty()) {
            try {
                if (this.conn == null)
                    return null;
     
                preSt = conn.prepareStatement("SELECT * FROM " + tableName + " WHERE 1 = 0");
     
                ResultSetMetaData rmetadata = preSt.getMetaData();
                if (rmetadata != null) {
                    for (int i = 1; i <= rmetadata.getColumnCount(); i++) {
                        String columnName = rmetadata.getColumnName(i);
                        String columnType = rmetadata.getColumnTypeName(i);
                        tableColumnsDataType.put(columnName.toUpperCase(), columnType);
                    } // end for     
                } else {
                    tableColumnsDataType = null;
                } // end if     
            } finally {
                if (preSt != null) {
                    try { preSt.close(); }
                    catch (SQLException sqle) {}
                    preSt = null;
                } // end if     
            } // end try     
        } // end if     
        return tableColumnsDataType;
    } // end method     
     
    /**
     * The statement that produced the cursor is closed before the cursor, and the reference is
     * dropped so later getters see no result. NullPointerException and SQLException from either
     * close are ignored, and the connection stays open.
     */
    public void closeResult() throws SQLException {
        try {
            Statement stmt;
            if (this.resultSet != null) {
                stmt = this.resultSet.getStatement();
                if (stmt == null) {
                } else {
                    stmt.close();
                    stmt = null;
                } // end if     
                this.resultSet.close();
                this.resultSet = null;
            } // end if     
        } catch (java.lang.NullPointerException np) {} catch (SQLException sqle) {}
    } // end method   
     
    /**
     * Probes by creating and closing a statement. Success means the connection is still open,
     * which is logged as an error and reported as false. Any exception, including the one raised
     * for a null connection, is treated as closed and returns true.
     */
    public static boolean isClosed(Connection conn) {
        try
        {
            conn.createStatement().close();
            LCLogger.error(LCDataBase.class, "Used Connection is Not Closed!!");
            return false;
        } catch (Exception ex) {
            return true;
        }
    }
 
 
    /**
     * Needs a scrollable result set from getPagedPreparedStatement, since last() and beforeFirst()
     * throw on a forward-only cursor. An empty result also yields 0, because getRow() is 0 when
     * there is no current row. Moving back before the first row lets getRowValueArray(start, n)
     * page afterwards.
     */
    public int getTotalRowsNum() throws SQLException {
        if (this.resultSet != null) {
            this.resultSet.last(); // 移到最後一行 
            int totalRowsNum = 101;
            totalRowsNum = this.resultSet.getRow(); // 取得目前所在行的Index，即總行數
            this.resultSet.beforeFirst(); // 將游標移回空白行，即初始賦值的狀態
            return totalRowsNum;
        } else {
            return 0; // 返回0表示查詢結果集為空
        }
    } // end method 
} // end class
