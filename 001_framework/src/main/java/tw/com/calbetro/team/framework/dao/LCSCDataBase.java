/*
 * Wraps one JDBC Connection to prepare statements, run one query at a time and read its rows as
 * maps keyed by column name. Query keeps the ResultSet and its metadata in instance fields, and
 * every reader reads from that shared cursor. Nexttuple plus getString or getObject read one row
 * at a time, while the getRowValueArray and getRowValueSet loops move the cursor themselves.
 * Integer and Long values become BigDecimal and SQL NULL becomes an empty string. The paging calls
 * need a scrollable statement from getPagedPreparedStatement, and closeResult releases the cursor
 * and its statement.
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
import tw.com.calbetro.team.framework.utility.LCStringHashMap;

/**
 * <p>Description: 数据库查询辅助类，封装PreparedStatement与查询结果集的读取</p>
 */

public class LCSCDataBase {

    /**
     * May be null; the methods that need it then return null or false instead of throwing.
     */
    private Connection conn;
    /**
     * The one current cursor, replaced by each Query and cleared by closeResult; while it is null
     * the readers return empty values.
     */
    private ResultSet resultSet;
    /**
     * Set together with resultSet by Query; the getRowValue variants take column count and names
     * from it.
     */
    private ResultSetMetaData metadata;


    public LCSCDataBase(Connection con) {
        this.conn = con;
    }

    /**
     * 产生指定SQL语句的PreparedStatement
     * @param strSql String
     * @throws SQLException
     * @return PreparedStatement
     */
    public PreparedStatement getPreparedStatement(String strSql) throws
            SQLException {
        PreparedStatement pstmt = null;

        // Without a connection the caller gets null rather than an exception, so the result must
        // be checked before use.
        if (this.conn == null) {
            return null;
        }

        pstmt = this.conn.prepareStatement(strSql);
        return pstmt;

    }


    public PreparedStatement getPreparedStatement(LCDBtype dbType,
                                                  String strSql) throws
            SQLException {

        // The SQL is first passed through LCSQLtransfer with the given dbType, and only the
        // returned text is prepared.
        strSql = LCSQLtransfer.transfer(dbType, strSql);
        return getPreparedStatement(strSql);
    }

    /**
     * 产生支持翻页的PreparedStatement
     * @param strSql String
     * @throws SQLException
     * @return PreparedStatement
     */
    public PreparedStatement getPagedPreparedStatement(String strSql) throws
            SQLException {
        PreparedStatement pstmt = null;
        if (this.conn == null) {
            return null;
        }

        // absolute, last and beforeFirst need a scrollable cursor, and JDBC rejects them on
        // TYPE_FORWARD_ONLY. getRowValueArray(int,int), getRowValueSet(int,int) and
        // getTotalRowsNum therefore need a statement made here.
        pstmt = this.conn.prepareStatement(strSql,
                                           ResultSet.TYPE_SCROLL_INSENSITIVE,
                                           ResultSet.CONCUR_READ_ONLY);
        return pstmt;

    }

    /**
     * 执行SQL查询
     * @param pstmt PreparedStatement
     * @throws SQLException
     * @return boolean
     */
    public boolean Query(PreparedStatement pstmt) throws SQLException {
        // Both fields are cleared before executing. If executeQuery throws, the readers then see
        // no result instead of rows from an earlier query.
        this.resultSet = null;
        this.metadata = null;
        // The earlier result set is only overwritten here; closeResult is what closes a cursor and
        // its statement.
        this.resultSet = pstmt.executeQuery();
        if (this.resultSet != null) {
            this.metadata = this.resultSet.getMetaData();
        }
        // JDBC executeQuery does not return null, so a failed query shows up as SQLException
        // rather than as false.
        return this.resultSet != null;
    }

    /**
     * 执行SQL查询 带最大行数限制
     * @param pstmt PreparedStatement
     * @param maxRows int
     * @throws SQLException
     * @return boolean
     */
    public boolean Query(PreparedStatement pstmt, int maxRows) throws
            SQLException {
        this.resultSet = null;
        this.metadata = null;

        // Raises the rows fetched per round trip to at least 1000 and keeps larger values: a fetch
        // size of 0 becomes 1000, while 5000 stays 5000.
        if (pstmt.getFetchSize() < 1000) {
            pstmt.setFetchSize(1000);
        }

        // Zero or a negative maxRows leaves the statement's row limit as it was; maxRows 50 stops
        // the result after 50 rows.
        if (maxRows > 0) {
            pstmt.setMaxRows(maxRows);
        }
        this.resultSet = pstmt.executeQuery();

        if (this.resultSet != null) {
            this.metadata = this.resultSet.getMetaData();
        }
        return this.resultSet != null;
    }

    /**
     * 移至结果集的下一行
     * @throws SQLException
     * @return boolean
     */
    public boolean Nexttuple() throws SQLException {
        // Must be called once before reading the first row, and returns false once the cursor is
        // past the last row.
        return this.resultSet.next();
    }

    /**
     * 取得查询结果中某记录的指定列的值
     * @param columnName String
     * @throws SQLException
     * @return String
     */
    public String getString(String columnName) throws SQLException {

        // Before any Query this gives an empty string instead of an exception.
        if (this.resultSet == null) {
            return "";
        }

        String columnValue = this.resultSet.getString(columnName);

        // SQL NULL is mapped to an empty string, so callers cannot tell NULL apart from a stored
        // empty value.
        if (columnValue == null) {
            return "";
        } else {
            return columnValue;
        }

    }

    /**
     * 取得查询结果中某记录的指定列的Object数值
     * @param columnName String
     * @throws SQLException
     * @return Object
     */
    public Object getObject(String columnName) throws SQLException {

        if (this.resultSet == null) {
            return "";
        }
        // findColumn throws SQLException when the name is not in the result set, before the value
        // is read.
        resultSet.findColumn(columnName);
        Object columnValue = this.resultSet.getObject(columnName);

        // Driver-chosen Integer and Long both become BigDecimal, so 42 read as Integer comes back
        // as BigDecimal 42. Other types such as Double or Short are returned unchanged.
        if (columnValue instanceof Integer) {
            columnValue = new java.math.BigDecimal( ( (Integer) columnValue).
                                                   intValue());
        }
        if (columnValue instanceof Long) {
            columnValue = new java.math.BigDecimal( ( (Long) columnValue).longValue());
        }

        // While a result set exists, the return is never null: SQL NULL comes back as an empty
        // string.
        if (columnValue == null) {
            columnValue = "";
        }
        return columnValue;

    }

    /**
     * Returns the named column of the current row as a Blob. Unlike getString and getObject, both
     * "no query yet" and SQL NULL give null, with no empty-string substitute.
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

    }

    /**
     * 取得查询结果中某记录所有列的值
     * @throws SQLException
     * @return HashMap 保存某记录所有列的值
     */
    public HashMap getRowValue() throws SQLException, LCDBQueryException {
        // Reads only the row under the cursor and does not advance it, so Nexttuple or one of the
        // loops below must position it first.
        if (this.resultSet == null) {
            return new HashMap();
        }

        String columnName;
        Object columnValue;
        HashMap rowValue = new HashMap();
        int columnNumber = metadata.getColumnCount();
        for (int i = 1; i <= columnNumber; i++) {
            // The key is getColumnName, not the label. If two columns share a name, as in a join,
            // the later column's value replaces the earlier one in the map.
            columnName = metadata.getColumnName(i);
            // Read by index rather than by name, so columns with the same name each get their own
            // value before the put.
            columnValue = resultSet.getObject(i);

            if (columnValue instanceof Integer) {
                columnValue = new java.math.BigDecimal( ( (Integer) columnValue).
                        intValue());
            }
            if (columnValue instanceof Long) {
                columnValue = new java.math.BigDecimal( ( (Long) columnValue).
                        longValue());
            }

            if (columnValue == null) {
                columnValue = "";
            }
            rowValue.put(columnName, columnValue);
        }

        return rowValue;

    }

    /**
     * 取得查询结果中某记录所有列的值，列名通过别名Map转换
     * @param aliasMap LCStringHashMap
     * @throws SQLException
     * @return HashMap 保存某记录所有列的值
     */
    public HashMap getRowValue(LCStringHashMap aliasMap) throws SQLException,
            LCDBQueryException {
        if (this.resultSet == null) {
            return new HashMap();
        }

        String columnName;
        Object columnValue;
        HashMap rowValue = new HashMap();
        // With no aliases the result is exactly that of the plain getRowValue.
        if (aliasMap == null || aliasMap.isEmpty()) {
            rowValue = this.getRowValue();
        } else {
            int columnNumber = metadata.getColumnCount();
            for (int i = 1; i <= columnNumber; i++) {
                columnName = metadata.getColumnName(i);
                columnValue = resultSet.getObject(i);

                if (columnValue instanceof Integer) {
                    columnValue = new java.math.BigDecimal( ( (Integer) columnValue).
                            intValue());
                }
                if (columnValue instanceof Long) {
                    columnValue = new java.math.BigDecimal( ( (Long) columnValue).
                            longValue());
                }

                if (columnValue == null) {
                    columnValue = "";
                }

                // Renames by the database column name: with aliasMap {CUST_NO -> customerNo}, that
                // column is stored under customerNo. Columns missing from the map keep their
                // database name.
                if (aliasMap.containsKey(columnName)) {
                    columnName = aliasMap.get(columnName);
                }
                rowValue.put(columnName, columnValue);
            }
        }
        return rowValue;
    }

    /**
     * 取得查询结果中某记录所有列的值，列名通过别名Map转换，标记列做特殊处理
     * @param aliasMap LCStringHashMap
     * @throws SQLException
     * @return HashMap 保存某记录所有列的值
     */
    public HashMap getRowValue(String subSyatemName, LCStringHashMap aliasMap,
                               LCColumnMarkMap markMap) throws SQLException,
            LCDBQueryException {
        if (this.resultSet == null) {
            return new HashMap();
        }

        String columnName;
        Object columnValue;
        HashMap rowValue = new HashMap();
        // With no marks this falls back to the alias variant, which in turn falls back to plain
        // getRowValue when aliasMap is also empty.
        if (markMap == null || markMap.isEmpty()) {
            rowValue = this.getRowValue(aliasMap);
        } else {
            int columnNumber = metadata.getColumnCount();
            for (int i = 1; i <= columnNumber; i++) {
                columnName = metadata.getColumnName(i);
                columnValue = resultSet.getObject(i);

                if (columnValue instanceof Integer) {
                    columnValue = new java.math.BigDecimal( ( (Integer) columnValue).
                            intValue());
                }
                if (columnValue instanceof Long) {
                    columnValue = new java.math.BigDecimal( ( (Long) columnValue).
                            longValue());
                }

                if (columnValue == null) {
                    columnValue = "";
                }

                // 符合标记的列做特殊处理
                if (markMap.isSpecial(columnName)) {
                    // markMap is keyed by database column names, because marking happens before
                    // aliasing. getValue receives the value after the BigDecimal conversion and
                    // the NULL-to-empty-string step.
                    columnValue = markMap.getType(columnName).getValue(
                            subSyatemName, markMap, columnValue);
                }

                // Here aliasMap is used without a null check. When markMap is non-empty, a
                // non-null aliasMap, possibly empty, must be passed.
                if (aliasMap.containsKey(columnName)) {
                    columnName = aliasMap.get(columnName);
                }
                rowValue.put(columnName, columnValue);
            }
        }
        return rowValue;
    }

    /**
     * 取得查询结果中某记录所有列的值且将值都转换为字符串格式
     * @throws SQLException
     * @return HashMap 保存某记录所有列的值
     */
    public HashMap getRowValueToString() throws SQLException,
            LCDBQueryException {
        if (this.resultSet == null) {
            return new HashMap();
        }

        String columnName;
        String columnValue;
        HashMap rowValue = new HashMap();
        int columnNumber = metadata.getColumnCount();
        for (int i = 1; i <= columnNumber; i++) {
            columnName = metadata.getColumnName(i);
            // getString gives the driver's text form of every column, so numbers are not converted
            // to BigDecimal here; only NULL becomes an empty string.
            columnValue = resultSet.getString(i);

            if (columnValue == null) {
                columnValue = "";
            }
            rowValue.put(columnName, columnValue);
        }

        return rowValue;

    }

    /**
     * 以HashSet的方式获取所有的resultset
     * HashSet中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     * 不是很推荐使用此方式，因为HashSet是不可重复元素列表，可能会丢掉某些数据
     * @return 以HashSet的方式获取所有的resultset，HashSet中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     * @throws LCDBQueryException
     * @throws SQLException
     */
    public HashSet getRowValueSet() throws LCDBQueryException, SQLException {

        HashSet rowValueSet = new HashSet();
        if (this.resultSet == null) {
            return rowValueSet;
        }

        // Collects from the current cursor position onward, so rows already read through Nexttuple
        // are left out. The cursor ends past the last row, and a second call finds nothing.
        while (this.resultSet.next()) {
            rowValueSet.add(this.getRowValue());
        }

        return rowValueSet;

    }

    /**
     * 以HashSet的方式获取所有的resultset
     * HashSet中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     * 不是很推荐使用此方式，因为HashSet是不可重复元素列表，可能会丢掉某些数据
     * @param aliasMap LCStringHashMap
     * @return 以HashSet的方式获取所有的resultset，HashSet中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     * @throws LCDBQueryException
     * @throws SQLException
     */
    public HashSet getRowValueSet(LCStringHashMap aliasMap) throws
            LCDBQueryException, SQLException {
        HashSet rowValueSet = new HashSet();
        if (this.resultSet == null) {
            return rowValueSet;
        }

        // Null or empty aliasMap gives the same set as getRowValueSet().
        if (aliasMap == null || aliasMap.isEmpty()) {
            rowValueSet = this.getRowValueSet();
        } else {
            while (this.resultSet.next()) {
                rowValueSet.add(this.getRowValue(aliasMap));
            }
        }
        return rowValueSet;
    }

    /**
     *  以ArrayList的方式获取所有的resultset，其实也是可以用全局的resultset变量实现，
     *  但是使用ArrayList，在偏移操作和可重复利用性上更加灵活
     *  ArrayList中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     *  @return 以ArrayList的方式获取所有的resultset，ArrayList中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     *  @throws LCDBQueryException
     *  @throws SQLException
     */
    public ArrayList getRowValueArray() throws LCDBQueryException, SQLException {

        ArrayList rowValueList = new ArrayList();
        if (this.resultSet == null) {
            return rowValueList;
        }

        // Keeps row order and duplicate rows, starting from the current cursor position and
        // leaving the cursor after the last row.
        while (this.resultSet.next()) {
            rowValueList.add(this.getRowValue());
        }

        return rowValueList;
    }

    /**
     * 以ArrayList的方式获取指定数目的resultset
     * ArrayList中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     * @param startRowNum int resultset中起始数据行
     * @param getRowNums int 获取数据行的行数
     * @return 以ArrayList的方式获取指定数目的resultset，ArrayList中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     * @throws LCDBQueryException
     * @throws SQLException
     */
    public ArrayList getRowValueArray(int startRowNum, int getRowNums) throws
            LCDBQueryException, SQLException {
        ArrayList rowValueList = new ArrayList();
        if (this.resultSet == null) {
            return rowValueList;
        }

        // Moving to row startRowNum - 1 makes the loop's first next() land on startRowNum: start
        // 11 with 10 rows wanted calls absolute(10) and reads rows 11 to 20. A start of 1 or less
        // skips positioning and reads from wherever the cursor already is.
        if (startRowNum > 1) {
            this.resultSet.absolute(--startRowNum);
        }

        // If fewer rows remain, the list is simply shorter: 25 rows, start 21 and 10 wanted gives
        // 5 maps.
        for (int i = 0; i < getRowNums; i++) {
            if (this.resultSet.next()) {
                rowValueList.add(this.getRowValue());
            }
        }

        return rowValueList;
    }


    /**
     *  以ArrayList的方式获取所有的resultset，其实也是可以用全局的resultset变量实现，
     *  但是使用ArrayList，在偏移操作和可重复利用性上更加灵活
     *  ArrayList中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     *  @param aliasMap LCStringHashMap
     *  @return 以ArrayList的方式获取所有的resultset，ArrayList中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     *  @throws LCDBQueryException
     *  @throws SQLException
     */
    public ArrayList getRowValueArray(LCStringHashMap aliasMap) throws
            LCDBQueryException, SQLException {
        ArrayList rowValueList = new ArrayList();
        if (this.resultSet == null) {
            return rowValueList;
        }

        // Null or empty aliasMap gives the same list as getRowValueArray().
        if (aliasMap == null || aliasMap.isEmpty()) {
            rowValueList = this.getRowValueArray();
        } else {
            while (this.resultSet.next()) {
                rowValueList.add(this.getRowValue(aliasMap));
            }
        }

        return rowValueList;
    }

    /**
          *  以ArrayList的方式获取所有的resultset，其实也是可以用全局的resultset变量实现，
          *  但是使用ArrayList，在偏移操作和可重复利用性上更加灵活
          *  ArrayList中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
          *  @param markMap LCColumnMarkMap
          *  @param aliasMap LCStringHashMap
          *  @param subSystemName String
          *  @return 以ArrayList的方式获取所有的resultset，ArrayList中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
          *  @throws LCDBQueryException
          *  @throws SQLException
          */

    public ArrayList getRowValueArray(String subSystemName,
                                      LCStringHashMap aliasMap,
                                      LCColumnMarkMap markMap) throws
            LCDBQueryException, SQLException {
        ArrayList rowValueList = new ArrayList();
        if (this.resultSet == null) {
            return rowValueList;
        }

        // Without marks this uses the alias-only path, which also accepts a null aliasMap.
        if (markMap == null || markMap.isEmpty()) {
            rowValueList = this.getRowValueArray(aliasMap);
        } else {
            while (this.resultSet.next()) {
                rowValueList.add(this.getRowValue(subSystemName,
                        aliasMap, markMap));
            }
        }
        return rowValueList;
    }

    /**
     *  以HashSet的方式获取指定数目的resultset
     *  HashSet中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     *  不是很推荐使用此方式，因为HashSet是不可重复元素列表，可能会丢掉某些数据
     *  @param startRowNum int resultset中起始数据行
     *  @param getRowNums int 获取数据行的行数
     *  @return 以HashSet的方式获取指定数目的resultset，HashSet中元素为HashMap类型, 每个HashMap为查询出来的resultset的一个数据行
     *  @throws LCDBQueryException
     *  @throws SQLException
     */
    public HashSet getRowValueSet(int startRowNum, int getRowNums) throws
            LCDBQueryException, SQLException {

        HashSet rowValueSet = new HashSet();
        if (this.resultSet == null) {
            return rowValueSet;
        }

        // Same positioning as getRowValueArray(int,int). The set then holds at most getRowNums
        // maps, and fewer if rows run out or two rows are equal.
        if (startRowNum > 1) {
            this.resultSet.absolute(--startRowNum);
        }

        for (int i = 0; i < getRowNums; i++) {
            if (this.resultSet.next()) {
                rowValueSet.add(this.getRowValue());
            }
        }

        return rowValueSet;
    }

    /**
     * 返回数据库元数据
     * @throws SQLException
     * @return DatabaseMetaData
     */
    public DatabaseMetaData getDataBaseMetaData() throws SQLException {
        // A missing connection gives null, and haveTable, searchTables and the column lookups all
        // test for it.
        if (this.conn == null) {
            return null;
        }

        return this.conn.getMetaData();

    }

    /**
     * 是否存在指定名称的表
     * @param tableName String
     * @throws SQLException
     * @return boolean
     */
    public boolean haveTable(String tableName) throws SQLException {
        //不同的数据库类型区分大小写规则不同
        DatabaseMetaData databaseMetaData = this.getDataBaseMetaData();
        boolean result = false;
        ResultSet tables = null;
        // Only objects reported as "TABLE" match, so views and other object types are not found.
        String[] names = {
                "TABLE"};

        if (databaseMetaData == null) {
            return false;
        }

        //使用原始大小写再查询
        try {
            // A null catalog and "%" schema search every schema. tableName is a LIKE pattern, so
            // "_" and "%" inside it act as wildcards.
            tables = databaseMetaData.getTables(null, "%", tableName, names);
            if (tables.next()) {
                result = true;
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

        //转换为大写再查询
        if (!result) {
            // Second try with the name upper-cased, for databases that store unquoted names in
            // upper case: "Orders" is retried as "ORDERS".
            try {
                tables = databaseMetaData.getTables(null, "%", tableName.
                        toUpperCase(), names);
                if (tables.next()) {
                    result = true;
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
        }

        //转换为小写再查询
        if (!result) {
            // Third and last try in lower case, "orders" in the same example.
            try {
                tables = databaseMetaData.getTables(null, "%", tableName.
                        toLowerCase(), names);
                if (tables.next()) {
                    result = true;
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
        }

        return result;

    }

    /**
     * 根据关键字模糊查找数据库中的表
     * @param nameKeyWord String
     * @throws SQLException
     * @return HashSet
     */
    public HashSet searchTables(String nameKeyWord) throws SQLException {
        //不同的数据库类型区分大小写规则不同
        DatabaseMetaData databaseMetaData = this.getDataBaseMetaData();
        HashSet tableNames = new HashSet();
        ResultSet tables = null;
        String[] names = {
                "TABLE"};

        // Returns null when there is no connection, but an empty set when nothing matches.
        if (databaseMetaData == null) {
            return null;
        }

        //使用原始大小写再查询
        try {
            // Prefix match in the given case only: "ORD" finds "ORDERS" and "ORD_ITEM", but not
            // "orders". Table names from every schema are merged into one set.
            tables = databaseMetaData.getTables(null, "%", nameKeyWord + "%",
                                                names);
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
     * 返回所有字段的元数据集合
     * 返回的HashMap关键字为字段名，键值为HashMap<标签名,标签元素>
     * @param tableName String
     * @throws SQLException
     * @return HashMap
     */
    public HashMap getTableColumnsMetaData(String tableName) throws
            SQLException {

        HashMap tableColumnsMetaData = new HashMap();
        ResultSet columns = null;
        DatabaseMetaData metaData = this.getDataBaseMetaData();
        try {

            // This return runs inside the try, so the finally block still runs with columns still
            // null.
            if (metaData == null) {
                return null;
            }

            // Only the name as given is tried, unlike getTableColumnsDataType. Same-named tables
            // in several schemas merge their columns by name.
            columns = metaData.getColumns(null, "%", tableName, "%");
            while (columns.next()) {
                HashMap columnMetaData = new HashMap();
                columnMetaData.put("COLUMN_NAME", columns.getString("COLUMN_NAME"));
                columnMetaData.put("TYPE_NAME", columns.getString("TYPE_NAME"));
                // getInt turns SQL NULL into 0, so COLUMN_SIZE and DECIMAL_DIGITS are 0 when the
                // driver gives no size.
                columnMetaData.put("COLUMN_SIZE",
                                   new Integer(columns.getInt("COLUMN_SIZE")));
                columnMetaData.put("DECIMAL_DIGITS",
                                   new Integer(columns.getInt("DECIMAL_DIGITS")));
                // Only DatabaseMetaData.columnNullable (1) gives "Y"; columnNoNulls (0) and
                // columnNullableUnknown (2) both give "N".
                columnMetaData.put("IS_NULL",
                                   (columns.getInt("NULLABLE") == 1) ? "Y" : "N");
                tableColumnsMetaData.put(columnMetaData.get("COLUMN_NAME"),
                                         columnMetaData);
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
     * 根据输入的表名返回所有字段的名字及其数据属性
     * 返回的HashMap关键字为字段名，键值为字段的属性
     * @param tableName String
     * @throws SQLException
     * @return HashMap
     */
    public HashMap getTableColumnsDataType(String tableName) throws
            SQLException {

        // Maps column name to the driver's TYPE_NAME. Lookups are tried as given, then
        // upper-cased, then lower-cased, then by describing a query; each is used only while the
        // map is still empty.
        HashMap tableColumnsDataType = new HashMap();
        ResultSet columns = null;
        DatabaseMetaData metaData = this.getDataBaseMetaData();
        try {

            if (metaData == null) {
                return null;
            }
            columns = metaData.getColumns(null, "%", tableName, "%");
            while (columns.next()) {
                tableColumnsDataType.put(columns.getString("COLUMN_NAME"),
                                         columns.getString("TYPE_NAME"));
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

        // Upper-case retry runs only when the name as given found no columns.
        if (tableColumnsDataType.size() == 0) {
            try {
                if (metaData == null) {
                    return null;
                }

                columns = metaData.getColumns(null, "%", tableName.toUpperCase(),
                                              "%");
                while (columns.next()) {
                    tableColumnsDataType.put(columns.getString("COLUMN_NAME"),
                                             columns.getString("TYPE_NAME"));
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

        // Lower-case retry runs only when both earlier tries found no columns.
        if (tableColumnsDataType.size() == 0) {
            try {
                if (metaData == null) {
                    return null;
                }

                columns = metaData.getColumns(null, "%", tableName.toLowerCase(),
                                              "%");
                while (columns.next()) {
                    tableColumnsDataType.put(columns.getString("COLUMN_NAME"),
                                             columns.getString("TYPE_NAME"));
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

        //虚拟表需要通过使用虚拟语句的方式获取元数据
        PreparedStatement preSt = null;
        // Last resort for objects getColumns does not list. The statement is prepared but never
        // run, and WHERE 1 = 0 means it would return no rows even if executed.
        if (tableColumnsDataType.isEmpty()) {
            try {

                if (this.conn == null) {
                    return null;
                }

                preSt = this.conn.prepareStatement("SELECT * FROM " + tableName +
                        " WHERE 1 = 0");
                // PreparedStatement.getMetaData may be null when a driver cannot describe a
                // statement before running it; the method then returns null.
                ResultSetMetaData rmetadata = preSt.getMetaData();
                if (rmetadata != null) {
                    for (int i = 1; i <= rmetadata.getColumnCount(); i++) {
                        String columnName = rmetadata.getColumnName(i);
                        String columnType = rmetadata.getColumnTypeName(i);
                        tableColumnsDataType.put(columnName, columnType);
                    }
                }
                else
                  return null;
            } finally {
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
     * 关闭查询结果及其所属的Statement
     * @throws SQLException
     */
    public void closeResult() throws SQLException {
        // Afterwards resultSet is null, so the readers return empty values until the next Query.
        // SQLException and NullPointerException are swallowed, so callers never see a close
        // failure.
        try {
            if (this.resultSet != null) {
                Statement stmt;
                // Closing the producing statement also closes the caller's PreparedStatement, so
                // it cannot be reused for a later Query. Per JDBC, closing the statement also
                // closes its result set.
                stmt = this.resultSet.getStatement();
                if (stmt != null) {
                    stmt.close();
                    stmt = null;
                }
                this.resultSet.close();
                this.resultSet = null;
            }
        } catch (NullPointerException ex) {
        } catch (SQLException ex) {
        }
    }

    /**
     * 判断连接是否已关闭，非WebLogic JTS连接通过创建Statement进行探测
     * @param conn Connection
     * @return boolean
     */
    public static boolean isClosed(Connection conn) {

        // Chooses the check by the connection's class name. A WebLogic JTS wrapper is asked
        // isClosed(), and an error there counts as open. Any other connection is probed by opening
        // and closing a Statement, where any exception counts as closed. conn must not be null.
        if (conn.getClass().getName().
            indexOf("weblogic.jdbc.wrapper.JTSConnection") >= 0) {
            try {
                return conn.isClosed();
            } catch (Exception ex) {
            }
            return false;
        } else {
            try {
                conn.createStatement().close();
            } catch (Exception ex) {
                return true;
            }

            return false;
        }
    }

    /**
     * 返回结果集的记录总数，用于翻页
     * @return int
     * @throws SQLException
     */
    public int getTotalRowsNum() throws SQLException {

        // Needs a scrollable cursor. last then getRow gives the count, so 37 rows gives 37 and an
        // empty result gives 0. beforeFirst rewinds, so the next Nexttuple returns the first row
        // even if rows were read before.
        if (this.resultSet != null) {

            //使resultSet的记录指针移动到最后一行
            this.resultSet.last();
            int totalRowsNum = 101; //设一个默认值
            totalRowsNum = this.resultSet.getRow();
            //将resultSet的记录指针移回到resultSet数据集的最前面
            this.resultSet.beforeFirst();
            return totalRowsNum;

        } else {

            // With no query run, the count is 0.
            return 0;

        }

    }

}
