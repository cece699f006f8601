/*
 * Wraps one JDBC Connection and the result of its latest query so callers can prepare a statement,
 * run it, and read the rows as maps, lists or sets, or look up tables and columns through database
 * metadata. Query stores the ResultSet and its ResultSetMetaData in fields that every row reader
 * shares, so a query must run before any row method, and each new Query replaces what the readers
 * see. The row readers key each map by the upper-cased column name. They send NUMBER columns of
 * precision 30 or more and scale 0 through getWideInteger. The table lookups retry a name
 * upper-cased and then lower-cased, and the column-type lookup ends with an empty SELECT when
 * metadata finds nothing.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.utility.LCStringHashMap;

/**
 * 提供最原始的資料庫操作
 */
public class LCRawDataBase {
    /**
     * May be null; the methods that need it then return null or false instead of throwing. Nothing
     * in this class closes it, so the code that supplied it keeps ownership.
     */
    private Connection con = null;

    /** rs的資料儲存在這 */
    private ResultSet resultSet = null;

    /**
     * Set together with resultSet in Query. The row readers take column count, names, type names,
     * precision and scale from it, so it must describe the same result set.
     */
    private ResultSetMetaData metadata = null;

    /**
     * 以connection建立rdb物件.
     * 
     * @param connection
     *            資料庫連線
     */
    public LCRawDataBase(Connection connection) {
        // No check is made here; a null connection is accepted and each method handles it on its
        // own.
        con = connection;
    }

    /**
     * 以connection prepare sql語法
     * 
     * @param statement
     *            sql語法
     * @return PreparedStatement, connection為null時傳回null
     * @exception SQLException
     *                在建立statement時發生錯誤, throw它給上一層處理
     */
    public PreparedStatement getPreparedStatement(final String statement) throws SQLException {
        PreparedStatement pstmt = null;
        if (con == null) return null;
        // The statement is not kept or closed by this object; the caller runs it through Query and
        // closes it when done.
        pstmt = con.prepareStatement(statement); 
        return pstmt;
    }

    /**
     * 以connection prepare sql語法, 使ResultSet能捲動
     * 
     * @param statement
     *            sql語法
     * @return PreparedStatement, connection為null時傳回null
     * @exception SQLException
     *                在建立statement時發生錯誤, throw它給上一層處理
     */
    public PreparedStatement getPagedPreparedStatement(final String statement) throws SQLException {
        PreparedStatement pstmt = null;
        if (con == null) return null;
        // A scroll-insensitive type lets getRowValueArray(int, int) and getRowValueSet(int, int)
        // call absolute() to jump to a page; on a forward-only result, absolute() throws
        // SQLException under JDBC.
        pstmt = con.prepareStatement(statement, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE); 
        return pstmt;
    }

    /**
     * query
     * 
     * @param pstmt
     *            statement
     * @return result
     * @exception SQLException
     *                在query時發生錯誤, throw它給上一層處理
     */
    public boolean Query(PreparedStatement pstmt) throws SQLException {
        // Both fields are cleared before executing, so if executeQuery throws, the getters see
        // null and return null or an empty collection rather than rows of the previous query.
        resultSet = null;
        metadata = null;
        resultSet = pstmt.executeQuery();
        if (resultSet != null) metadata = resultSet.getMetaData();
        
        return resultSet != null;
    }

    /**
     * query，设置最大筆數maxRows，fetch size至少為1000
     * 
     * @param pstmt statement
     * @param maxRows 最大筆數，小于等于0则不设置最大筆數
     * @return result
     * @exception SQLException
     *          在query時發生錯誤, throw它給上一層處理
     */
    public boolean Query(PreparedStatement pstmt, int maxRows) throws SQLException {
        resultSet = null;
        metadata = null;
        // Raises a small fetch size to 1000 rows per round trip but keeps a larger one the caller
        // set; for example 10 becomes 1000 and 5000 stays 5000.
        if (pstmt.getFetchSize() < 1000) pstmt.setFetchSize(1000);
        // Zero or a negative value leaves any row limit already on the statement unchanged.
        if (maxRows > 0) pstmt.setMaxRows(maxRows);
        resultSet = pstmt.executeQuery();
        if (resultSet != null) metadata = resultSet.getMetaData();
        
        return resultSet != null;
    }

    /**
     * Move the cursor to the next row of rs.
     * 
     * @return false if there is no more rows
     * @exception SQLException
     *                在Nexttuple時發生錯誤, 將它丟出給上一層處理
     */
    public boolean Nexttuple() throws SQLException {
        // Query must have run first, since resultSet is used here without a null check. Each true
        // return moves the cursor that getString, getObject, getBlob and getRowValue then read.
        return resultSet.next();
    }

    /**
     * Return the fetched DB value as String based on column name NOTING:
     * ResultSet.getString(String)
     * 
     * @param columnName
     *            columnName
     * @return column value
     * 
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     */
    public String getString(String columnName) throws SQLException {
        if (resultSet == null) {
            return null;
        }
        // Reads the row under the cursor, so Nexttuple must have returned true first; a SQL NULL
        // comes back as null.
        String columnValue = resultSet.getString(columnName);
        return columnValue;
    }

    /**
     * 取出一個column的值
     * 
     * @param columnName
     *            columnName
     * @return column的值
     * @exception SQLException
     *                若發生錯誤, 將它丟出給上一層處理
     */
    public Object getObject(String columnName) throws SQLException {
        if (resultSet == null) {
            return null;
        }
        // findColumn turns the name into the 1-based index the metadata calls need; an unknown
        // name makes it throw SQLException.
        int index = resultSet.findColumn(columnName);
        String typeName = metadata.getColumnTypeName(index);
        Object columnValue = null;
        if (typeName.equals("NUMBER")) {
            int precision = metadata.getPrecision(index);
            int scale = metadata.getScale(index);
            // An Oracle-style NUMBER with precision 30 or more and scale 0 is boxed as an Integer
            // when the value fits in int, else returned as a BigDecimal. Any other NUMBER keeps the
            // driver's getObject type. This rule must stay the same as in getRowValue so both paths
            // return the same Java type.
            if (precision >= 30 && scale == 0) {
                columnValue = getWideInteger(index);
            } else {
                columnValue = resultSet.getObject(columnName);
            }
        } else {
            columnValue = resultSet.getObject(columnName);
        }
        return columnValue;
    }

    /**
     * Return the fetched DB value as BLOB based on column name NOTING:
     * ResultSet.getBlob(String)
     * 
     * @param columnName
     *            columnName
     * @return column value
     * 
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     */
    public Blob getBlob(String columnName) throws SQLException {
        if (resultSet == null) {
            return null;
        }
        Blob columnValue = resultSet.getBlob(columnName);
        return columnValue;
    }

    /**
     * 取得現在rs指到的行的value, 以map傳回: key=ColumnName, value=ColumnValue
     * 
     * @return Map
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     */
    public HashMap getRowValue() throws SQLException, LCDBQueryException {
        if (resultSet == null) {
            return new HashMap();
        }
        HashMap RowValue = new HashMap();
        // Reads only the row under the cursor and does not move it; callers step with Nexttuple,
        // or use the set and array methods that step for them.
        int columnNumber = metadata.getColumnCount();
        int i;
        for (i = 1; i <= columnNumber; i++) {
            // Keys are upper-cased, so cust_id and CUST_ID give the same key. If two columns share
            // a name, as in a join, the later one overwrites the earlier in the map.
            String columnName = metadata.getColumnName(i).toUpperCase();
            String typeName = metadata.getColumnTypeName(i);
            Object columnValue = null;
            if (typeName.equals("NUMBER")) {
                int precision = metadata.getPrecision(i);
                int scale = metadata.getScale(i);
                // Same NUMBER rule as getObject: precision 30 or more with scale 0 goes through
                // getWideInteger, and anything else uses getObject. getRowValue(aliasMap)
                // repeats the rule too, so change all three together.
                if (precision >= 30 && scale == 0) {
                    columnValue = getWideInteger(i);
                } else {
                    columnValue = resultSet.getObject(i);
                }
            } else {
                columnValue = resultSet.getObject(i);
            }
            RowValue.put(columnName, columnValue);
        }
        return RowValue;
    }

    /**
     * 取得現在rs指到的行的value, 以map傳回: key=ColumnName(有別名時用別名), value=ColumnValue
     * 
     * @param aliasMap 欄位別名MAP
     * @return Map
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     */
    public HashMap getRowValue(LCStringHashMap aliasMap) throws SQLException, LCDBQueryException {
        if (resultSet == null) {
            return new HashMap();
        }
        HashMap RowValue = new HashMap();
        // A null or empty alias map gives exactly the same result as getRowValue().
        if (aliasMap == null || aliasMap.size() == 0) {
            RowValue = getRowValue();
        } else {
            int columnNumber = metadata.getColumnCount();
            int i;
            for (i = 1; i <= columnNumber; i++) {
                String columnName = metadata.getColumnName(i).toUpperCase();
                String typeName = metadata.getColumnTypeName(i);
                Object columnValue = null;
                if (typeName.equals("NUMBER")) {
                    int precision = metadata.getPrecision(i);
                    int scale = metadata.getScale(i);
                    if (precision >= 30 && scale == 0) {
                        columnValue = getWideInteger(i);
                    } else {
                        columnValue = resultSet.getObject(i);
                    }
                } else {
                    columnValue = resultSet.getObject(i);
                }
                // The lookup uses the upper-cased name, so alias keys must be upper-case to match,
                // while the alias value is used as given. Example: column cust_id becomes CUST_ID;
                // with CUST_ID mapped to customerId the value is stored under customerId, and
                // columns not in the map keep their upper-cased names.
                if (aliasMap.containsKey(columnName)) columnName = (String) aliasMap.get(columnName);
                RowValue.put(columnName, columnValue);
            }
        }
        return RowValue;
    }

    /**
     * 取得現在rs指到的行的value, 以map傳回: key=ColumnName, value=ColumnValue(String)
     * 
     * @return Map
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     */
    public HashMap getRowValueToString() throws SQLException, LCDBQueryException {
        if (resultSet == null) {
            return new HashMap();
        }
        HashMap RowValue = new HashMap();
        int columnNumber = metadata.getColumnCount();
        int i;
        for (i = 1; i <= columnNumber; i++) {
            String columnName = metadata.getColumnName(i).toUpperCase();
            // Every value goes through getString, so NUMBER columns skip the getWideInteger rule
            // and come back as the driver's text, and a SQL NULL stays null.
            Object columnValue = resultSet.getString(i);
            RowValue.put(columnName, columnValue);
        }
        return RowValue;
    }

    /**
     * 以set方式回傳此儲存結果, set的每一個元素是一個map, key=ColumnName, value=ColumnValue
     * 
     * @return Set
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     * @throws LCDBQueryException
     */
    public HashSet getRowValueSet() throws LCDBQueryException, SQLException {
        HashSet rowValueSet = new HashSet();
        if (resultSet == null) return rowValueSet;
        // Reads from the current cursor to the end, so rows already passed with Nexttuple are left
        // out and a second call returns an empty set. Rows with equal keys and values are equal
        // HashMaps, so duplicate rows collapse into one element, and row order is lost.
        while (resultSet.next()) {
            HashMap rowValue = new HashMap();
            rowValue = getRowValue();
            rowValueSet.add(rowValue);
        }
        return rowValueSet;
    }


    /**
     * 以set方式回傳此儲存結果, set的每一個元素是一個map
     * map的key依 aliasMap 換成別名
     * 
     * @param aliasMap 欄位別名MAP
     * @return Set
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     * @throws LCDBQueryException
     */
    public HashSet getRowValueSet(LCStringHashMap aliasMap) throws LCDBQueryException, SQLException {
        HashSet rowValueSet = new HashSet();
        if (resultSet == null) return rowValueSet;
        if (aliasMap == null || aliasMap.size() == 0) {
            rowValueSet = getRowValueSet();
        } else {
            // Same consuming of the cursor and collapsing of equal rows as getRowValueSet(), with
            // keys renamed by getRowValue(aliasMap).
            while (resultSet.next()) {
                HashMap rowValue = new HashMap();
                rowValue = getRowValue(aliasMap);
                rowValueSet.add(rowValue);
            }
        }
        return rowValueSet;
    }

    /**
     * 以ArrayList方式回傳此儲存結果, ArrayList的每一個元素是一個map, key=ColumnName, value=ColumnValue
     * 
     * @return ArrayList
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     * @throws LCDBQueryException
     */
    public ArrayList getRowValueArray() throws LCDBQueryException, SQLException {
        ArrayList rowValueSet = new ArrayList();
        if (resultSet == null) return rowValueSet;
        // Unlike the set form, this keeps row order and duplicate rows; afterwards the cursor sits
        // past the last row.
        while (resultSet.next()) {
            HashMap rowValue = new HashMap();
            rowValue = getRowValue();
            rowValueSet.add(rowValue);
        }
        return rowValueSet;
    }
    
    /**
     * 以ArrayList方式回傳此儲存結果, ArrayList的每一個元素是一個map
     * map的key依 aliasMap 換成別名
     * 
     * @param aliasMap 欄位別名MAP
     * @return ArrayList
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     * @throws LCDBQueryException
     */
    public ArrayList getRowValueArray(LCStringHashMap aliasMap) throws LCDBQueryException, SQLException {
        ArrayList rowValueSet = new ArrayList();
        if (resultSet == null) return rowValueSet;
        if (aliasMap == null || aliasMap.isEmpty()) {
            rowValueSet = getRowValueArray();
        } else {
            while (resultSet.next()) {
                HashMap rowValue = new HashMap();
                rowValue = getRowValue(aliasMap);
                rowValueSet.add(rowValue);
            }
        }
        return rowValueSet;
    }

    /**
     * 以ArrayList方式回傳此儲存結果的一段, ArrayList的每一個元素是一個map
     * 
     * @param startRowNum 起始筆數
     * @param getRowNums 要取得的筆數
     * @return ArrayList
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     * @throws LCDBQueryException
     */
    public ArrayList getRowValueArray(int startRowNum, int getRowNums) throws LCDBQueryException, SQLException {
        final ArrayList rowValueSet = new ArrayList();
        if (resultSet == null) return rowValueSet;
        // startRowNum is 1-based: absolute() moves to the row before it, so the first next() lands
        // on it. Example: startRowNum 21 and getRowNums 10 put the cursor on row 20 and read rows
        // 21 to 30. A start of 1 or less does not reposition and reads from wherever the cursor
        // already is.
        if (startRowNum > 1) resultSet.absolute(--startRowNum);
        // When fewer rows remain than getRowNums, next() returns false for the extra turns and the
        // list is just shorter; zero or a negative count gives an empty list.
        for (int i=0; i<getRowNums; i++) {
            if (resultSet.next()) {
                HashMap rowValue = new HashMap();
                rowValue = getRowValue();
                rowValueSet.add(rowValue);
            }
        }
        return rowValueSet;
    }
    
    /**
     * 以set方式回傳此儲存結果的一段, set的每一個元素是一個map
     * 
     * @param startRowNum 起始筆數
     * @param getRowNums 要取得的筆數
     * @return Set
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     * @throws LCDBQueryException
     */
    public HashSet getRowValueSet(int startRowNum, int getRowNums) throws LCDBQueryException, SQLException {
        HashSet rowValueSet = new HashSet();
        if (resultSet == null) return rowValueSet;
        // Same paging as getRowValueArray(int, int), but equal rows collapse into one set element
        // and order is not kept.
        if (startRowNum > 1) resultSet.absolute(--startRowNum);
        for (int i=0; i<getRowNums; i++) {
            if (resultSet.next()) {
                HashMap rowValue = new HashMap();
                rowValue = getRowValue();
                rowValueSet.add(rowValue);
            }
        }
        return rowValueSet;
    }

    /**
     * 傳回DB的metadata
     * 
     * @return DatabaseMetaData, connection為null時傳回null
     * @exception SQLException
     *                若發生錯誤, 把它丟到上層去處理
     */
    public DatabaseMetaData getDataBaseMetaData() throws SQLException {
        if (con == null) return null;
        return con.getMetaData();
    }

    /**
     * 查詢table是否存在
     * 
     * @param tableName
     *            要被查詢的tablename
     * @return boolean 有這個表則傳回true、否則傳回false
     * @exception SQLException
     */
    public boolean haveTable(String tableName) throws SQLException {
        DatabaseMetaData databaseMetaData = getDataBaseMetaData();
        ResultSet tables = null;
        // Only objects reported with type TABLE count, so a view with this name gives false.
        String[] names = { "TABLE" };
        boolean result = false;
        if (databaseMetaData == null) return false;
        try {
            // A null catalog and schema pattern "%" search every catalog and schema. For getTables
            // the name is a pattern, so "_" and "%" inside tableName act as wildcards.
            tables = databaseMetaData.getTables(null, "%", tableName, names);
            if (tables.next()) result = true;
        } finally {
            // Each metadata result is closed in finally, ignoring close errors, so it is released
            // even when the lookup throws.
            if (tables != null) {
                try {
                    tables.close();
                } catch (SQLException e) {
                }
                tables = null;
            }
        }
        // Metadata lookups can be case sensitive, so a miss is retried upper-cased and then
        // lower-cased; for example Orders tries Orders, then ORDERS, then orders, and stops at the
        // first hit.
        if (!result) {
            try {
                tables = databaseMetaData.getTables(null, "%", tableName.toUpperCase(), names);
                if (tables.next()) result = true;
            } finally {
                if (tables != null) {
                    try {
                        tables.close();
                    } catch (SQLException e) {
                    }
                    tables = null;
                }
            }
        }
        if (!result) {
            try {
                tables = databaseMetaData.getTables(null, "%", tableName.toLowerCase(), names);
                if (tables.next()) result = true;
            } finally {
                if (tables != null) {
                    try {
                        tables.close();
                    } catch (SQLException e) {
                    }
                    tables = null;
                }
            }
        }
        return result;
    }

    /**
     * Collects names of tables whose names start with nameKeyWord, across every schema, into an
     * unordered set. It returns null without a connection and an empty set when nothing matches;
     * only the given case is tried.
     */
    public HashSet searchTables(String nameKeyWord) throws SQLException {
        DatabaseMetaData databaseMetaData = getDataBaseMetaData();
        HashSet tableNames = new HashSet();
        ResultSet tables = null;
        String[] names = { "TABLE" };
        if (databaseMetaData == null) return null;
        
        try {
            tables = databaseMetaData.getTables(null, "%", nameKeyWord+"%", names);

            while (tables.next()) {
                tableNames.add(tables.getString("TABLE_NAME"));
            }
        } finally {
            if (tables != null) {
                try {
                    tables.close();
                } catch (SQLException e) {
                }
                tables = null;
            }
        }

        return tableNames;
    }

    /**
     * 傳回table中column的相關資訊
     * 
     * @param tableName
     *            要查詢的tablename
     * @return HashMap
     * @exception SQLException
     */
    public HashMap getTableColumnsMetaData(String tableName) throws SQLException {
        HashMap tableColumnsMetaData = new HashMap();
        ResultSet columns = null;
        DatabaseMetaData databaseMetaData = getDataBaseMetaData();
        try {
            // This return sits inside the try; the finally block then runs with columns still null
            // and does nothing.
            if (databaseMetaData == null) return null;
            columns = databaseMetaData.getColumns(null, "%", tableName, "%");

            while (columns.next()) {
                HashMap columnMetaData = new HashMap();
                columnMetaData.put("COLUMN_NAME", columns.getString("COLUMN_NAME"));
                columnMetaData.put("TYPE_NAME", columns.getString("TYPE_NAME"));
                // getInt gives 0 when the value is SQL NULL, so a missing COLUMN_SIZE or
                // DECIMAL_DIGITS shows as 0.
                columnMetaData.put("COLUMN_SIZE", new Integer(columns.getInt("COLUMN_SIZE")));
                columnMetaData.put("DECIMAL_DIGITS", new Integer(columns.getInt("DECIMAL_DIGITS")));
                // Only a NULLABLE value equal to columnNullable gives "Y"; no-nulls and unknown
                // nullability both give "N".
                columnMetaData.put("IS_NULL", columns.getInt("NULLABLE") == ResultSetMetaData.columnNullable ? "Y" : "N");
                // The outer map is keyed by the column name as the driver reports it, so
                // same-named columns from tables in different schemas overwrite each other. Only
                // the given case of tableName is tried here.
                tableColumnsMetaData.put(columnMetaData.get("COLUMN_NAME"), columnMetaData);
            }
        } finally {
            if (columns != null) {
                try {
                    columns.close();
                } catch (SQLException e) {
                }
                columns = null;
            }
        }

        return tableColumnsMetaData;
    }

    /**
     * 傳回table中column的型別
     * 
     * @param tableName 要查詢的tablename
     * @return HashMap (所有欄位都會轉成大寫) Map<String columnname, String type>
     */
    public HashMap getTableColumnsDataType(String tableName) throws SQLException {
        HashMap tableColumnsDataType = new HashMap();
        ResultSet columns = null;
        DatabaseMetaData databaseMetaData = getDataBaseMetaData();
        try {
            if (databaseMetaData == null) return null;
            columns = databaseMetaData.getColumns(null, "%", tableName, "%");

            while (columns.next()) {
                // Keys are upper-cased and values keep the driver's type name, for example CUST_ID
                // to NUMBER.
                tableColumnsDataType.put(columns.getString("COLUMN_NAME").toUpperCase(), columns.getString("TYPE_NAME"));
            }
        } finally {
            if (columns != null) {
                try {
                    columns.close();
                } catch (SQLException e) {
                }
                columns = null;
            }
        }
        // Runs only when the exact-case lookup found no columns: retry with the name upper-cased,
        // then lower-cased, as haveTable does.
        if (tableColumnsDataType.size() == 0) {
            try {
                if (databaseMetaData == null) return null;
                columns = databaseMetaData.getColumns(null, "%", tableName.toUpperCase(), "%");

                while (columns.next()) {
                    tableColumnsDataType.put(columns.getString("COLUMN_NAME").toUpperCase(), columns.getString("TYPE_NAME"));
                }
            } finally {
                if (columns != null) {
                    try {
                        columns.close();
                    } catch (SQLException e) {
                    }
                    columns = null;
                }
            }
        }
        if (tableColumnsDataType.size() == 0) {
            try {
                if (databaseMetaData == null) return null;
                columns = databaseMetaData.getColumns(null, "%", tableName.toLowerCase(), "%");

                while (columns.next()) {
                    tableColumnsDataType.put(columns.getString("COLUMN_NAME").toUpperCase(), columns.getString("TYPE_NAME"));
                }
            } finally {
                if (columns != null) {
                    try {
                        columns.close();
                    } catch (SQLException e) {
                    }
                    columns = null;
                }
            }
        }

        // 由metadata查不到時, 改由一個不回傳資料的查詢取得欄位型別
        PreparedStatement preSt = null;
        // Last fallback: prepare a query whose WHERE 1 = 0 matches no rows and read the column
        // names and types from the statement's metadata without executing it. Under JDBC,
        // PreparedStatement.getMetaData may return null before execution, and the method then
        // returns null.
        if (tableColumnsDataType.size() == 0) {
            try {
                if (con == null) return null;
                preSt = con.prepareStatement("SELECT * from "+tableName+" WHERE 1 = 0");
                ResultSetMetaData rmetadata = preSt.getMetaData();
                if (rmetadata == null) return null;

                for (int i=1; i<=rmetadata.getColumnCount(); i++) {
                    String columnName = rmetadata.getColumnName(i);
                    String columnType = rmetadata.getColumnTypeName(i);
                    tableColumnsDataType.put(columnName.toUpperCase(), columnType);
                }
            } finally {
                // The statement made for the fallback is always closed here, and close errors are
                // ignored.
                if (preSt != null) {
                    try {
                        preSt.close();
                    } catch (SQLException e) {
                    }
                    preSt = null;
                }
            }
        }
        return tableColumnsDataType;
    }

    /**
     * 關閉ResultSet, 發生的錯誤都忽略
     * 
     * @throws SQLException
     */
    public void closeResult() throws SQLException {
        // Errors from close, including a null pointer, are swallowed, so the declared SQLException
        // never comes out of this method.
        try {
            if (resultSet != null) resultSet.close();
        } catch (java.lang.NullPointerException ex) {
        } catch (SQLException ex) {
        }
    }

    /**
     * Reads the column as a BigDecimal and boxes it as an Integer when it fits in int, otherwise
     * it returns the BigDecimal. Example: 12345 gives Integer 12345; 3000000000 is above
     * 2147483647, so intValueExact throws ArithmeticException and the BigDecimal itself is
     * returned.
     */
    private Object getWideInteger(int index) throws SQLException {
        BigDecimal value = resultSet.getBigDecimal(index);
        // A SQL NULL becomes Integer 0, so getObject and getRowValue show NULL and zero the same
        // way in such columns.
        if (value == null) return new Integer(0);
        try {
            return new Integer(value.intValueExact());
        } catch (ArithmeticException ex) {
            return value;
        }
    }

    /**
     * Static and independent of any instance; conn must not be null, since getClass is called on
     * it first.
     */
    public static boolean isClosed(final Connection conn) {
        // weblogic的JTSConnection直接用isClosed, 其他的以建立statement測試
        if (conn.getClass().getName().indexOf("weblogic.jdbc.wrapper.JTSConnection") >= 0) {
            try {
                return conn.isClosed();
            } catch (Exception ex) {
                return false;
            }
        } else {
            try {
                // Other connections are probed by making and closing a statement, since JDBC does
                // not require isClosed to detect a connection that has become unusable. Any
                // Throwable counts as closed, so a failure for any other reason also returns true.
                conn.createStatement().close();
                return false;
            } catch (final Throwable ex) {
                return true;
            }
        }

    }

}
