/*
 * Abstract base DAO that builds SQL by appending caller-supplied condition fragments to a base
 * query, binds their values, runs the query on a new connection, and returns rows as a list, a set
 * or an LCDataPage page. Each query opens its own connection through getNewConn, which also
 * refreshes the tenantId, dbType and markMap fields that later steps read. Before preparing, the
 * SQL passes through three rewrites in a fixed order: processServiceFilter, the per-account
 * data-authorisation wrapper from setServiceDataAuth, and the LCSQLtransfer dialect transform.
 * parseLcSQL turns "[name]" templates into "?" fragments and their value list, and setPstmt binds
 * those values in the same order. The getUniqueValue and getColumnValueR helpers look up one
 * column of one row by key, rejecting duplicates.
 */
package tw.com.calbetro.team.framework.dao.db;

import java.math.BigDecimal;
import java.security.Principal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tw.com.calbetro.team.framework.dao.LCDAO;
import tw.com.calbetro.team.framework.dao.LCDAOException;
import tw.com.calbetro.team.framework.dao.LCDBtype;
import tw.com.calbetro.team.framework.dao.LCDataBase;
import tw.com.calbetro.team.framework.dao.LCRawDataBase;
import tw.com.calbetro.team.framework.dao.specialtype.LCColumnMarkMap;
import tw.com.calbetro.team.framework.dao.sqltrans.LCSQLtransfer;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.pagecache.LCCacheManager;
import tw.com.calbetro.team.framework.servicefilter.LCServiceFilterException;
import tw.com.calbetro.team.framework.servicefilter2.LCServiceFilter2;
import tw.com.calbetro.team.framework.utility.LCServiceDataAuthInfo;
import tw.com.calbetro.team.framework.utility.LCServiceFilterInfo;
import tw.com.calbetro.team.framework.utility.LCStringHashMap;

/**
 * Subclasses inherit the query helpers; the per-tenant state they depend on (tenantId, dbType,
 * markMap) lives in inherited fields that each getNewConn call overwrites, so one instance
 * reflects whichever connection it opened last.
 */
public abstract class LCDBBean extends LCDAO {

    protected static final String LCPAGE = "LCPAGE";

    /**
     * 每一頁顯示的資料筆數預設為200
     */
    protected int PAGESIZE = 200;

    /**
     * Passed to getRowValueArray in autoQueryArray together with tenantId and markMap when rows
     * are converted.
     */
    protected LCStringHashMap aliasMap = new LCStringHashMap();
    private LCCacheManager cacheManager = new LCCacheManager(this);

    /**
     * 根據Entity PageNumber 自動組合 SQL statement,若pageNumber= 0時則不會回傳分頁後的資料
     * 改呼叫autoQueryArray
     * @param queryString 主資料查詢語法
     * @param cond condition String Array
     * @param condValue condition 條件值的集合
     * @param afterCond 在Entity條件之後的語法
     * @param pageNumber: if pageNumber == 0的時候不會回傳分頁後的資料改呼叫autoQueryArray,反之為回傳分頁後的資料
     * @return LCDataPage
     * @throws LCDBQueryException
     */
    protected LCDataPage autoQuery(String queryString, String[] cond, Object[] condValue, String afterCond, int pageNumber, LCStatefulKeeper sfk) throws LCDBQueryException {
        // A page number of 0 skips paging entirely and wraps every matching row, with -1 passed
        // for page size and total and 0 for the page.
        if (pageNumber == 0) return new LCDataPage(-1, -1, 0, autoQueryArray(queryString, cond, condValue, afterCond, sfk));
        
        // -1 asks for the last page; the row window is unknown until the total is counted, so
        // maxRows -1 and a zero start and count are passed and recomputed in the private overload.
        if (pageNumber == -1) {
            int maxRows = -1;
            return autoQuery(queryString, cond, condValue, afterCond, pageNumber, maxRows, 0, 0, sfk);
        } else {
            // Any other negative number is read as its absolute value, so -3 fetches page 3.
            pageNumber = Math.abs(pageNumber);
            // With PAGESIZE 200 and page 3: start row 401, maxRows 600, and 200 rows to return.
            int startRowNum = (pageNumber - 1) * PAGESIZE + 1; //依照欲求取的PageNumber算出所要求取PageNumber的起始numRow
            // Clamps a non-positive start to row 1, as can happen when a very large page number
            // overflows int.
            if (startRowNum <= 0) startRowNum = 1;

            int maxRows = pageNumber * PAGESIZE; //依照欲求取的PageNumber算出至該頁number總共可取得的 numRow
            int getRowNums = PAGESIZE; //設定該頁將總共要取得的PAGESIZE個數
            return autoQuery(queryString, cond, condValue, afterCond, pageNumber, maxRows, startRowNum, getRowNums, sfk);
        }
    }

    /**
     * 根據Entity組合SQL statement
     * 
     * @param cond:condition String Array
     * @param condValue:condition 條件值的集合
     * @param afterCond
     * @param pageNumber: 當要求得出資料集合時,將根據所請求的頁數(pageNumber)回傳該頁的資料,為-1時表示要取得最後一頁資料
     * @param maxRows : 依照欲求取的PageNumber算出至該頁number總共可取得的 numRow
     * @param startRowNum: 依照欲求取的PageNumber算出所要求取PageNumber的起始numRow 
     * @param getRowNums : 設定該頁將總共要取得的PAGESIZE個數 @return rowValueSet*/
    @SuppressWarnings("unchecked")
    private LCDataPage autoQuery(String queryString, String[] cond, Object[] condValue, String afterCond, int pageNumber, int maxRows, int startRowNum, int getRowNums, LCStatefulKeeper sfk) throws LCDBQueryException {
        // Null arrays and afterCond become empty so the loops and the length check below work on
        // an unfiltered query.
        if (cond == null) cond = new String[0];
        if (condValue == null) condValue = new Object[0];
        if (afterCond == null) afterCond = "";

        // cond[i] pairs with condValue[i]; the lengths are checked before any connection is
        // opened.
        if (cond.length != condValue.length) throw new LCDBQueryException(this, "LCNEO08893", "使用autoQuery時送入的condition條件與condition value數量不符!");
        
        ArrayList rowValueSet = new ArrayList();
        PreparedStatement pstmt = null;
        // Opened outside the try, so if getNewConn fails its LCDBQueryException propagates
        // directly and the finally block has nothing to close; it also sets tenantId, needed by
        // the filter and data-auth steps below.
        Connection connection = getNewConn();
        StringBuffer sqlBuffer = new StringBuffer(queryString);
        LCDataBase dataBase = new LCDataBase(connection);
        int totalRows = 0;
        for (int i = 0; i < cond.length; i++) {
            // A null value drops its fragment from the SQL; setPstmt skips the same nulls, which
            // keeps the placeholders and bound values in step.
            if (condValue[i] != null) {
                sqlBuffer.append(cond[i]);
            }
        }
        sqlBuffer.append(afterCond);
        try {
            // The service filter runs first, then the data-auth wrapper, then the dialect
            // transform, so the transform sees the text both earlier steps added. sfk must not be
            // null; processServiceFilter dereferences it first.
            sqlBuffer = processServiceFilter(sqlBuffer, sfk);
            String servidDataAuthKey = isExecuteServiceDataAuth(sfk);
            if (servidDataAuthKey != null) {
                sqlBuffer = setServiceDataAuth(sqlBuffer, servidDataAuthKey, sfk);
            }

            sqlBuffer = LCSQLtransfer.transfer(getLCDBtype(dataBase.getDataBaseMetaData()), sqlBuffer);

            pstmt = dataBase.getPagedPreparedStatement(sqlBuffer.toString());
            // These two session values are the ones isExecuteServiceDataAuth combines with the
            // sender account to build its lookup key.
            log.debug("ServiceFullName= " + sfk.getResourceForSession("SERVICE_FULLNAME"));
            log.debug("MethodUniqueKey= " + sfk.getResourceForSession("METHOD_UNIQUEKEY"));
            setPstmt(pstmt, sqlBuffer.toString(), cond, condValue);

            // Last-page branch: runs the full query to learn the total, then reads the trailing
            // partial page.
            if (pageNumber == -1) {
                if (dataBase.Query(pstmt)) {
                    totalRows = dataBase.getTotalRowsNum();
                    // Example with PAGESIZE 200 and 450 rows: 50 rows from row 401, page 3; with
                    // 400 rows the remainder is 0, so it becomes 200 rows from row 201, page 2.
                    getRowNums = totalRows % PAGESIZE;
                    // The totalRows > 0 test leaves an empty result at 0 rows, which yields start
                    // 1 and page 1.
                    if (getRowNums == 0 && totalRows > 0) getRowNums = PAGESIZE; //最後一頁剛好滿頁
                    startRowNum = totalRows - getRowNums + 1;
                    rowValueSet = dataBase.getRowValueArray(startRowNum, getRowNums);
                    pageNumber = (totalRows - getRowNums) / PAGESIZE + 1;
                } else {
                    // -2 marks that the query reported no result set.
                    pageNumber = -2;
                }
            } else {
                if (pageNumber == 1) {
                    // Asks for one row more than the page end; the extra row, if present, shows
                    // that a further page exists without counting the whole table.
                    if (dataBase.Query(pstmt, maxRows + 1)) {
                        rowValueSet = dataBase.getRowValueArray(startRowNum, getRowNums + 1);
                        if (rowValueSet.size() == 0) {
                            // An empty first page is still reported as page 1 with total 0, unlike
                            // later pages, which report -2.
                            pageNumber = 1; //回傳第一頁，但是是空的
                            totalRows = 0; 
                        } else if (rowValueSet.size() <= getRowNums && rowValueSet.size() > 0) {
                            totalRows = rowValueSet.size() + PAGESIZE * (pageNumber - 1);
                            pageNumber = -1;
                        } else { //此處一定是   else if( rowValueSet.size() > getRowNums )
                            // The extra lookahead row sits at index getRowNums and is removed; the
                            // total then only counts rows up to this page, e.g. 600 for page 3,
                            // not the real table size.
                            rowValueSet.remove(getRowNums);
                            totalRows = PAGESIZE * pageNumber;
                        }
                    }
                } else {
                    // Same lookahead logic as page 1, except an empty page or a missing result
                    // becomes -2.
                    if (dataBase.Query(pstmt, maxRows + 1)) {
                        rowValueSet = dataBase.getRowValueArray(startRowNum, getRowNums + 1);
                        if (rowValueSet.size() == 0) {
                            pageNumber = -2;
                            totalRows = 0;
                        } else if (rowValueSet.size() <= getRowNums && rowValueSet.size() > 0) {
                            // Example: page 3 returning 150 rows gives total 150 + 400 = 550 and
                            // page -1.
                            totalRows = rowValueSet.size() + PAGESIZE * (pageNumber - 1);
                            pageNumber = -1;
                        } else { //此處  rowValueSet.size() > getRowNums
                            rowValueSet.remove(getRowNums);
                            totalRows = PAGESIZE * pageNumber;
                        }
                    } else {
                        pageNumber = -2;
                    }
                }
            }
        } catch (LCServiceFilterException ex) {
            // Service-filter failures are rethrown with the filter's own message and message map;
            // SQL and other failures are logged with their stack trace and wrapped under code
            // LCNEO08893.
            throw new LCDBQueryException(this, ex.getReturnMsg(), ex.getReturnMsg(), ex.getReturnMsgMap());
        } catch (SQLException ex) {
            log.error("SQLException: " + LCException.printStackTrace(ex));
            throw new LCDBQueryException(this, "LCNEO08893", "Sql statement error!!", ex);
        } catch (Exception ex) {
            log.error("Query failed: " + LCException.printStackTrace(ex));
            throw new LCDBQueryException(this, "LCNEO08893", "Query failed", ex);
        } finally {
            // Result, statement and connection are closed in separate try blocks so that a failure
            // closing one still lets the others close.
            try {
                if (dataBase != null) dataBase.closeResult();
            } catch (Exception ex) {}
            try {
                if (pstmt != null) pstmt.close();
            } catch (Exception ex) {}
            try {
                if (connection != null) connection.close();
            } catch (Exception ex) {}
        }
        // The page size passed is the current PAGESIZE, which autoCondsQueryArray may have
        // changed.
        return new LCDataPage(PAGESIZE, totalRows, pageNumber, rowValueSet);
    }

    /**
     * Collects the rows of autoQueryArray into a HashSet, so rows that compare equal collapse into
     * one and order is lost; a String[] is an Object[], so the same query path is used.
     */
    public HashSet autoQuery(String queryString, String[] cond, String[] condValue, String afterCond, LCStatefulKeeper sfk) throws LCDBQueryException {
        HashSet rowValueSet = new HashSet();
        rowValueSet.addAll(autoQueryArray(queryString, cond, condValue, afterCond, sfk));
        return rowValueSet;
    }
    
    public HashSet autoQuery(String queryString, String[] cond, Object[] condValue, String afterCond, LCStatefulKeeper sfk) throws LCDBQueryException {
        HashSet rowValueSet = new HashSet();
        rowValueSet.addAll(autoQueryArray(queryString, cond, condValue, afterCond, sfk));
        return rowValueSet;
    }
    /**
     * 主資料檔表單帶入資料查詢
     * 
     * @param queryString
     *            主資料查詢主SQL語法
     * @param condValuePairs
     *            查詢條件值對應 KEY-VALUE
     * @param afterCond
     *            任何要加在條件之後的語法
     * @param sfk
     *            ServiceFilter處理來源資訊封包
     * @return 有查詢結果的資料集合
     * @throws LCDBQueryException
     */
    public ArrayList autoQueryArray(String queryString, LCStringHashMap condValuePairs, String afterCond, LCStatefulKeeper sfk) throws LCDBQueryException {
        // A null map is treated as no conditions; the keys act as SQL fragments and the values as
        // their matching parameters.
        if (condValuePairs == null) condValuePairs = new LCStringHashMap();
        return autoQueryArray(queryString, condValuePairs.keySet(), condValuePairs.values(), afterCond, sfk);
    }
    /**
     * 主資料檔表單帶入資料查詢
     * 
     * @param queryString
     *            主資料查詢主SQL語法
     * @param condStrings
     *            查詢條件字串
     * @param param
     *            查詢條件參數值
     * @param afterCond
     *            任何要加在條件之後的語法
     * @param sfk
     *            ServiceFilter處理來源資訊封包
     * @return 有查詢結果的資料集合
     * @throws LCDBQueryException
     */
    public HashSet autoCondsQuery(String queryString, String[] condStrings, HashMap param, String afterCond, LCStatefulKeeper sfk) throws LCDBQueryException {
        // Set form of autoCondsQueryArray; duplicate rows collapse and order is lost.
        HashSet rowValueSet = new HashSet();
        rowValueSet.addAll(autoCondsQueryArray(queryString, condStrings, param, afterCond, sfk));
        return rowValueSet;
    }

    /**
     * 主資料檔表單帶入資料查詢
     * 
     * @param queryString
     *            主資料查詢主SQL語法
     * @param condStringsSrc
     *            查詢條件字串
     * @param param
     *            查詢條件參數值
     * @param afterCond
     *            任何要加在條件之後的語法
     * @param sfk
     *            ServiceFilter處理來源資訊封包
     * @return 有查詢結果的資料集合
     * @throws LCDBQueryException
     */
    public ArrayList autoCondsQueryArray(String queryString, String[] condStringsSrc, HashMap param, String afterCond, LCStatefulKeeper sfk) throws LCDBQueryException {
        // parseLcSQL fills condValue in the same order as the fragments it returns, which
        // autoQueryArray pairs by index.
        ArrayList condValue = new ArrayList();
        String[] condsArray = parseLcSQL(condStringsSrc, param, condValue);
        return autoQueryArray(queryString, condsArray, condValue.toArray(), afterCond, sfk);
    }
    /**
     * 主資料檔表單帶入資料查詢,並依查詢條件加上分頁資訊
     * 
     * @param queryString
     *            主資料查詢主SQL語法
     * @param condStringsSrc
     *            查詢條件字串
     * @param param
     *            查詢條件參數值
     * @param afterCond
     *            任何要加在條件之後的語法
     * @param pageNumber
     *            欲存取的VO頁次
     * @param sfk
     *            ServiceFilter處理來源資訊封包
     * @return 有查詢結果的資料集合
     * @throws LCDBQueryException
     */
    public LCDataPage autoCondsQueryArray(String queryString, String[] condStringsSrc, HashMap param, String afterCond, int pageNumber, LCStatefulKeeper sfk) throws LCDBQueryException {
        // param must not be null here. A LCPAGESIZE entry must be an Integer; values from 1 to 200
        // are used as given, anything else becomes 200, e.g. 500 becomes 200. Without the entry
        // the tenant deployment setting supplies the size.
        if (param.containsKey("LCPAGESIZE")) {
            int pagesize = ((Integer)param.get("LCPAGESIZE")).intValue();
            if (pagesize > 0 && pagesize <= 200) {
                PAGESIZE = pagesize;
            }else PAGESIZE = 200;
        }else PAGESIZE = LCTenantDeploymentSetting.getInstance().getPageSize();
        ArrayList condValue = new ArrayList();
        String[] condsArray = parseLcSQL(condStringsSrc, param, condValue);
        return autoQuery(queryString, condsArray, condValue.toArray(), afterCond, pageNumber, sfk);
    }
    
    public LCDataPage autoCondsQueryArray(String queryString, String[] condStringsSrc, HashMap param, String afterCond, Integer pages, LCStatefulKeeper sfk) throws LCDBQueryException {
        // A null page number means page 1.
        if(pages == null) pages = new Integer(1);
        return autoCondsQueryArray(queryString, condStringsSrc, param, afterCond, pages.intValue(), sfk);
    }
    
    /**
     * 主資料檔表單帶入資料查詢
     * 
     * @param queryString
     *            主資料查詢主SQL語法
     * @param cond
     *            查詢條件字串
     * @param condValue
     *            查詢條件值
     * @param afterCond
     *            任何要加在條件之後的語法
     * @param sfk
     *            ServiceFilter處理來源資訊封包
     * @return 有查詢結果的資料集合
     * @throws LCDBQueryException
     */
    @SuppressWarnings("unchecked")
    public ArrayList autoQueryArray(String queryString, String[] cond, Object[] condValue, String afterCond, LCStatefulKeeper sfk) throws LCDBQueryException {
        // Same null handling and length check as the paged autoQuery, but returns every matching
        // row and uses a plain, not paged, prepared statement.
        if (cond == null) cond = new String[0];
        if (condValue == null) condValue = new Object[0];
        if (afterCond == null) afterCond = "";
        if (cond.length != condValue.length) throw new LCDBQueryException(this, "LCNEO08893", "使用autoQuery時送入的condition條件與condition value數量不符!");

        StringBuffer sqlBuffer = null;
        ArrayList rowValueArray = new ArrayList();
        PreparedStatement pstmt = null;
        int condCounter = cond.length;
        Connection connection = getNewConn();
        LCDataBase dataBase = new LCDataBase(connection);
        sqlBuffer = new StringBuffer(queryString);
        {
            for (int i = 0; i < cond.length; i++) {
                if (condValue[i] != null) {
                    sqlBuffer.append(cond[i]);
                }
            }
            sqlBuffer.append(afterCond);
        }
        try {
            sqlBuffer = processServiceFilter(sqlBuffer, sfk);
            String servidDataAuthKey = isExecuteServiceDataAuth(sfk);
            if (servidDataAuthKey != null) {
                sqlBuffer = setServiceDataAuth(sqlBuffer, servidDataAuthKey, sfk);
            }
            sqlBuffer = LCSQLtransfer.transfer(getLCDBtype(dataBase.getDataBaseMetaData()), sqlBuffer);
            pstmt = dataBase.getPreparedStatement(sqlBuffer.toString());

            log.debug("ServiceFullName= " + sfk.getResourceForSession("SERVICE_FULLNAME"));
            log.debug("MethodUniqueKey= " + sfk.getResourceForSession("METHOD_UNIQUEKEY"));
            setPstmt(pstmt, sqlBuffer.toString(), cond, condValue);
            // When Query reports no result the empty list created above is returned.
            if (dataBase.Query(pstmt)) {
                rowValueArray = dataBase.getRowValueArray(tenantId, aliasMap, markMap);
            }
        } catch (LCServiceFilterException ex) {
            throw new LCDBQueryException(this, ex.getReturnMsg(), ex.getReturnMsg(), ex.getReturnMsgMap());
        } catch (SQLException ex) {
            log.error("SQLException: " + LCException.printStackTrace(ex));

            // Unlike the paged path, these wrapped exceptions carry an empty message code.
            throw new LCDBQueryException(this, "", "Sql statement error!! SQLException!", ex);
        } catch (Exception ex) {
            log.error("Query Failed: " + LCException.printStackTrace(ex));

            throw new LCDBQueryException(this, "", "Query Failed: ", ex);
        } finally {
            try {
                if (dataBase != null) dataBase.closeResult();
            } catch (Exception ex) {}
            try {
                if (pstmt != null) pstmt.close();
            } catch (Exception ex) {}
            try {
                if (connection != null) connection.close();
            } catch (Exception ex) {}
        }
        return rowValueArray;
    }

    /**
     * 找尋指定table設定為unique的column是否存在資料
     * 
     * @param tablename
     * @param keyColumn
     * @param keyValue
     * @param targetColumn
     * @return
     * @throws LCDBQueryException
     */
    protected String getUniqueValue(String tablename, String keyColumn, String keyValue, String targetColumn) throws LCDBQueryException {
        String uniqueValue = null;
        StringBuffer sqlBuffer = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        Connection connection = getNewConn();
        try {
            // Table and column names are concatenated into the SQL as given, so they must be valid
            // identifiers; only the key value is bound.
            sqlBuffer = new StringBuffer("select a.").append(targetColumn).append(" from ").append(tablename).append(" a where a.").append(keyColumn).append(" = ?");
            pstmt = connection.prepareStatement(sqlBuffer.toString());
            pstmt.setString(1, keyValue);
            rs = pstmt.executeQuery();

            // Returns null when no row matches, an empty string when the single row holds SQL
            // NULL, and throws when a second row appears.
            int resultSize = 0;
            while (rs.next()) {
                // resultSize is tested before increment, so the first row passes and the second
                // row throws.
                if (resultSize++ > 0) {
                    String errorMsg = "Get UniqueValue error, get more than one value!, tablename=" + tablename + ", keyCloumn=" + keyColumn + ", keyValue=" + keyValue;
                    throw new LCDBQueryException(this, errorMsg, errorMsg);
                }
                uniqueValue = rs.getString(1);
                if (uniqueValue == null) uniqueValue = "";
            }
            rs.close();
            pstmt.close();
            connection.close();
        } catch (LCDBQueryException ex) {
            // Rethrown unchanged so the duplicate-row message is not re-wrapped by the generic
            // handler below.
            throw ex;
        } catch (SQLException ex) {
            log.error("GetUniqueValue Sql statement error!! SQLException:" + ex.toString());
            log.error("SQL:" + sqlBuffer.toString());
            throw new LCDBQueryException(this, "", "GetUniqueValue Sql statement error!! SQLException", ex);
        } catch (Exception ex) {
            log.error("GetUniqueValue Failed: " + ex.toString());
            throw new LCDBQueryException(this, "", "GetUniqueValue Failed", ex);
        } finally {
            // Resources are closed here as well as at the end of the try; a closing failure is
            // logged and becomes an LCDBQueryException with code LCNEO08939.
            try {
                if (rs != null) pstmt.close();
                if (pstmt != null) pstmt.close();
                if (connection != null) connection.close();
            } catch (SQLException ex) {
                log.error("Connection closing failed: " + ex.toString());
                throw new LCDBQueryException(this, "LCNEO08939", "Connection closing failed", ex);
            }
        }
        return uniqueValue;
    }

    /**
     * 找尋指定table設定為unique的column是否存在資料
     * 
     * @param tablename
     * @param keyColumns
     * @param keyValues
     * @param targetColumn
     * @return
     * @throws LCDBQueryException
     */
    public String getUniqueValue(String tablename, String[] keyColumns, String[] keyValues, String targetColumn) throws LCDBQueryException {
        String uniqueValue = null;
        StringBuffer sqlBuffer = null;
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        Connection connection = getNewConn();
        try {
            // "(1=1)" lets every key column add an identical " and a.col = ?" clause; with no key
            // columns the query matches every row, so more than one row throws.
            sqlBuffer = new StringBuffer("select a.").append(targetColumn).append(" from ").append(tablename).append(" a where (1=1) ");
            for (int i = 0; i < keyColumns.length; i++) {
                sqlBuffer.append(" and a.").append(keyColumns[i]).append(" = ?");
            }
            pstmt = connection.prepareStatement(sqlBuffer.toString());
            //set values into the preparedstatement, the counter is the same as above.
            int counter = 1;
            // Values are bound by position, so keyValues must line up with keyColumns, one per
            // column.
            for (int i = 0; i < keyValues.length; i++)
                pstmt.setString(counter++, keyValues[i]);

            rs = pstmt.executeQuery();

            int resultSize = 0;
            while (rs.next()) {
                if (resultSize++ > 0) {
                    // The duplicate error lists all key columns and values comma-separated.
                    StringBuffer keyColumnsStr = new StringBuffer();
                    StringBuffer keyValuesStr = new StringBuffer();
                    for (int i = 0; i < keyColumns.length; i++) {
                        keyColumnsStr.append((i == 0) ? keyColumns[i] : ", " + keyColumns[i]);
                        keyValuesStr.append((i == 0) ? keyValues[i] : ", " + keyValues[i]);
                    }
                    String errorMsg = "Get UniqueValue error, get more than one value!, tablename=" + tablename + ", keyCloumn=" + keyColumnsStr + ", keyValue=" + keyValuesStr;
                    throw new LCDBQueryException(this, errorMsg, errorMsg);
                }
                uniqueValue = rs.getString(1);
                if (uniqueValue == null) uniqueValue = "";
            }
        } catch (LCDBQueryException ex) {
            throw ex;
        } catch (SQLException ex) {
            log.error("GetUniqueValue Sql statement error!! SQLException:" + ex);
            log.error("SQL:" + sqlBuffer.toString());
            throw new LCDBQueryException(this, "", "GetUniqueValue Sql statement error!! SQLException" + ex);
        } catch (Exception ex) {
            log.error("GetUniqueValue Failed: " + ex.toString());
            throw new LCDBQueryException(this, "", "GetUniqueValue Failed" + ex);
        } finally {
            try {
                if (rs != null) pstmt.close();
                if (pstmt != null) pstmt.close();
                if (connection != null) connection.close();
            } catch (SQLException ex) {
                log.error("Connection closing failed: " + ex);
                throw new LCDBQueryException(this, "LCNEO08939", "Connection closing failed", ex);
            }
        }
        return uniqueValue;
    }
    
    /**
     * 找尋指定table設定為unique的column是否存在資料
     * 
     * @param tablename
     * @param keyColumns
     * @param keyValues
     * @param targetColumn
     * @return
     * @throws LCDBQueryException
     */
    public String getUniqueValue(String tablename, String[] keyColumns, Object[] keyValues, String targetColumn) throws LCDBQueryException {
        String uniqueValue = null;
        StringBuffer sqlBuffer = null;
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        Connection connection = getNewConn();
        try {
            sqlBuffer = new StringBuffer("select a.").append(targetColumn).append(" from ").append(tablename).append(" a where (1=1) ");
            for (int i = 0; i < keyColumns.length; i++) {
                sqlBuffer.append(" and a.").append(keyColumns[i]).append(" = ?");
            }
            pstmt = connection.prepareStatement(sqlBuffer.toString());
            //set values into the preparedstatement, the counter is the same as above.
            int counter = 1;
            // BigDecimal values are bound as decimals; any other value is cast to String, so a
            // value of another type raises ClassCastException, which the generic handler wraps as
            // "GetUniqueValue Failed".
            for (int i = 0; i < keyValues.length; i++)
                if(keyValues[i] instanceof BigDecimal)
                    pstmt.setBigDecimal(counter++, (BigDecimal)keyValues[i]);
                else
                    pstmt.setString(counter++, (String)keyValues[i]);

            rs = pstmt.executeQuery();

            int resultSize = 0;
            while (rs.next()) {
                if (resultSize++ > 0) {
                    StringBuffer keyColumnsStr = new StringBuffer();
                    StringBuffer keyValuesStr = new StringBuffer();
                    for (int i = 0; i < keyColumns.length; i++) {
                        keyColumnsStr.append((i == 0) ? keyColumns[i] : ", " + keyColumns[i]);
                        // String.valueOf keeps a null first value printable in the error message.
                        keyValuesStr.append((i == 0) ? String.valueOf(keyValues[i]) : ", " + keyValues[i]);
                    }
                    String errorMsg = "Get UniqueValue error, get more than one value!, tablename=" + tablename + ", keyCloumn=" + keyColumnsStr + ", keyValue=" + keyValuesStr;
                    throw new LCDBQueryException(this, errorMsg, errorMsg);
                }
                uniqueValue = rs.getString(1);
                if (uniqueValue == null) uniqueValue = "";
            }
        } catch (LCDBQueryException ex) {
            throw ex;
        } catch (SQLException ex) {
            log.error("GetUniqueValue Sql statement error!! SQLException:" + ex);
            log.error("SQL:" + sqlBuffer.toString());
            throw new LCDBQueryException(this, "", "GetUniqueValue Sql statement error!! SQLException" + ex);
        } catch (Exception ex) {
            log.error("GetUniqueValue Failed: " + ex.toString());
            throw new LCDBQueryException(this, "", "GetUniqueValue Failed" + ex);
        } finally {
            try {
                if (rs != null) pstmt.close();
                if (pstmt != null) pstmt.close();
                if (connection != null) connection.close();
            } catch (SQLException ex) {
                log.error("Connection closing failed: " + ex);
                throw new LCDBQueryException(this, "LCNEO08939", "Connection closing failed", ex);
            }
        }
        return uniqueValue;
    }

    /**
     * 查詢指定key的欄位值，查無資料或存在多筆時拋出例外
     * 
     * @param tablename
     * @param keyCloumn
     * @param keyValue
     * @param targetColumn
     * @return
     * @throws LCDBQueryException
     */
    @SuppressWarnings("unused")
    protected Object getColumnValueR(String tablename, String keyCloumn, String keyValue, String targetColumn) throws LCDBQueryException {
        Object uniqueValue = null;
        StringBuffer sqlBuffer = null;
        LCRawDataBase dataBase = null;
        PreparedStatement pstmt = null;

        Connection connection = getNewConn();
        try {
            dataBase = new LCRawDataBase(connection);
            // Same lookup shape as getUniqueValue, but reads the column through LCRawDataBase as
            // an Object, so the value keeps its JDBC type instead of being turned into a string.
            sqlBuffer = new StringBuffer("select a.").append(targetColumn).append(" from ").append(tablename).append(" a where a.").append(keyCloumn).append(" = ?");
            pstmt = dataBase.getPreparedStatement(sqlBuffer.toString());
            pstmt.setString(1, keyValue);
            // Throws when no row or more than one row matches; if Query reports no result set the
            // method returns null without throwing.
            if (dataBase.Query(pstmt)) {
                int resultSize = 0;
                while (dataBase.Nexttuple()) {
                    if (resultSize++ > 0) throw new LCDBQueryException(this, null, "More than one row data in Table: " + tablename + ", by Key Column: " + keyCloumn + ", Key Column value: " + keyValue);
                    // Read by column name, so targetColumn must match the name the result set
                    // reports.
                    uniqueValue = dataBase.getObject(targetColumn);
                }
                if (resultSize == 0) throw new LCDBQueryException(this, null, "Cann't find any row data in Table: " + tablename + ", by Key Column: " + keyCloumn + ", Key Column value: " + keyValue);
            }
        } catch (LCDBQueryException ex) {
            throw ex;
        } catch (SQLException ex) {
            log.error("GetColumnValueR Sql statement error!! SQLException:" + ex.toString());
            throw new LCDBQueryException(this, "LCNEO08893", "GetColumnValueR Sql statement error!!", ex);
        } catch (Exception ex) {
            log.error("GetColumnValueR Failed: " + ex.toString());
            throw new LCDBQueryException(this, "LCNEO08893", "GetColumnValueR Failed!", ex);
        } finally {
            try {
                if (dataBase != null) dataBase.closeResult();
            } catch (Exception ex) {}
            try {
                if (pstmt != null) pstmt.close();
            } catch (Exception ex) {}
            try {
                if (connection != null) connection.close();
            } catch (Exception ex) {}
        }
        return uniqueValue;
    }

    /**
     * 查詢指定key的欄位值，查無資料或存在多筆時拋出例外
     * 
     * @param tablename
     * @param keyColumns
     * @param keyValues
     * @param targetColumn
     * @return
     * @throws LCDBQueryException
     */
    @SuppressWarnings("unused")
    public Object getColumnValueR(String tablename, String[] keyColumns, String[] keyValues, String targetColumn) throws LCDBQueryException {
        Object uniqueValue = null;
        StringBuffer sqlBuffer = null;
        LCRawDataBase dataBase = null;
        PreparedStatement pstmt = null;

        Connection connection = getNewConn();
        try {
            dataBase = new LCRawDataBase(connection);
            // Multi-key variant: one " and a.col = ?" per key column after "(1=1)", values bound
            // by position.
            sqlBuffer = new StringBuffer("select a.").append(targetColumn).append(" from ").append(tablename).append(" a where (1=1) ");
            for (int i = 0; i < keyColumns.length; i++) {
                sqlBuffer.append(" and a.").append(keyColumns[i]).append(" = ?");
            }

            pstmt = dataBase.getPreparedStatement(sqlBuffer.toString());
            //set values into the preparedstatement, the counter is the same as above.
            int j = 1;
            for (int i = 0; i < keyValues.length; i++)
                pstmt.setString(j++, keyValues[i]);

            if (dataBase.Query(pstmt)) {
                int resultSize = 0;
                while (dataBase.Nexttuple()) {
                    if (resultSize++ > 0) {
                        StringBuffer keyColumn = new StringBuffer();
                        StringBuffer keyValue = new StringBuffer();
                        for (int i = 0; i < keyColumns.length; i++) {
                            keyColumn.append((i == 0) ? keyColumns[i] : ", " + keyColumns[i]);
                            keyValue.append((i == 0) ? keyValues[i] : ", " + keyValues[i]);
                        }
                        throw new LCDBQueryException(this, null, "More than one row data in Table: " + tablename + ", by Key Column: " + keyColumn + ", Key Column value: " + keyValue);
                    }
                    uniqueValue = dataBase.getObject(targetColumn);
                }
                // The not-found message joins the key columns and values the same way as the
                // duplicate message above.
                if (resultSize == 0) {
                    StringBuffer keyColumn = new StringBuffer();
                    StringBuffer keyValue = new StringBuffer();
                    for (int i = 0; i < keyColumns.length; i++) {
                        keyColumn.append((i == 0) ? keyColumns[i] : ", " + keyColumns[i]);
                        keyValue.append((i == 0) ? keyValues[i] : ", " + keyValues[i]);
                    }
                    throw new LCDBQueryException(this, null, "Cann't find any row data in Table: " + tablename + ", by Key Column: " + keyColumn + ", Key Column value: " + keyValue);
                }
            }
        } catch (LCDBQueryException ex) {
            throw ex;
        } catch (SQLException ex) {
            log.error("GetUniqueValue Sql statement error!! SQLException:" + ex.toString());
            throw new LCDBQueryException(this, "LCNEO08893", "GetUniqueValue Sql statement error!!", ex);
        } catch (Exception ex) {
            log.error("GetUniqueValue Failed: " + ex.toString());
            throw new LCDBQueryException(this, "LCNEO08893", "GetUniqueValue Failed!", ex);
        } finally {
            try {
                if (dataBase != null) dataBase.closeResult();
            } catch (Exception ex) {}
            try {
                if (pstmt != null) pstmt.close();
            } catch (Exception ex) {}
            try {
                if (connection != null) connection.close();
            } catch (Exception ex) {}
        }
        return uniqueValue;
    }

    /**
     * 依含有範圍的條件字串組出查詢條件SQL
     * 
     * @param entityString
     *            :含有範圍的資料輸入條件Key值String
     * @param tableField
     *            :欲對應為entityKey條件的欄位名稱
     * @return :回傳SQLString及SQL條件的Object Array
     */
    protected Object[] getSearchCondSql(String entityString, String tableField) throws LCDBQueryException {
        // Turns a list like "A001, B1-B5, -C9, D2-" with tableField "id" into " and(  (id = ?)  or
        // (id >= ? and id <=? )  or  (id <= ?)  or  (id >= ?) ) " and the values A001, B1, B5, C9,
        // D2.
        entityString = entityString.trim();
        if (entityString.endsWith(",")) entityString = entityString.substring(0, entityString.length());

        // Each comma-separated block becomes one OR branch; an empty input still yields one block,
        // an equality test against an empty string.
        String[] block = entityString.split(",");

        String sqlString = " and( "; //初始查詢條件語法
        ArrayList qryValueVec = new ArrayList();

        for (int i = 0; i < block.length; i++) {

            // A '~' is accepted as a range separator and normalised to '-', so any value
            // containing '-' is read as a range.
            block[i] = block[i].trim().replace('~', '-');
            int dashIndex = block[i].indexOf("-"); // 查詢每一區塊中 "-" 出現的位置,如果沒有出現則回傳-1

            if (dashIndex == -1) { //代表若沒有出現"-"符號且為單一值
                // The first branch is recognised by the text still being the opening " and( ", so
                // " or " is placed only between branches.
                if (!sqlString.equals(" and( ")) sqlString += " or "; //sqlString第一次為 and( 其他要加上or字串(表示不是範圍數字,所以使用=運算子)
                // block[i]等於其值 
                sqlString += " (" + tableField + " = ?) ";
                qryValueVec.add(block[i]);
            } else {
                if (!sqlString.equals(" and( ")) sqlString += " or "; //sqlString第一次為 and( 其他要加上or字串(表示是範圍數字,所以使用>=,=<符號)
                // The -1 limit keeps the empty trailing part, so "D2-" splits into "D2" and "" and
                // becomes an open upper bound.
                String[] rangeEntityID = block[i].split("-", -1); //去掉"-"分割字串組成的字串陣列 rangeEntityID[], 保留空白的尾端

                // More than one separator in a block, such as "A-B-C", is rejected with code
                // LCNEO07632.
                if (rangeEntityID.length != 2) throw new LCDBQueryException(this, "LCNEO07632", entityString + " 格式不符, 輸入的某段條件範圍中含有一個以上的分隔符號!");

                if (rangeEntityID[0].equals("")) { //當輸入條件為  -??? 時代表範圍到 ??? (<=??)
                    sqlString += " (" + tableField + " <= ?) ";
                    qryValueVec.add(rangeEntityID[1].trim());
                } else if (rangeEntityID[1].equals("")) { //當輸入條件為 ??? - 時代表範圍到 從 ???到結束 (>=???) 
                    sqlString += " (" + tableField + " >= ?) ";
                    qryValueVec.add(rangeEntityID[0].trim());
                } else { //當輸入條件為 ???-??? 時代表範圍到 ???-??? ( >=??? and <=???) 
                    sqlString += " (" + tableField + " >= ? and " + tableField + " <=? ) ";
                    qryValueVec.add(rangeEntityID[0].trim());
                    qryValueVec.add(rangeEntityID[1].trim());
                }
            }
        } //end for
        sqlString += ") "; //以)結束所有查詢條件

        // Copies the collected values into a String[] in the same order as their placeholders.
        int size = qryValueVec.size();
        String[] entityValueAry = new String[size];

        Iterator it = qryValueVec.iterator();
        for (int i = 0; i < entityValueAry.length; i++) {
            String str = (String) it.next();
            entityValueAry[i] = str;
        }
        String value = "";
        for (int i = 0; i < entityValueAry.length; i++) {
            value += entityValueAry[i] + ", ";
        }

        // Element 0 is the SQL fragment and element 1 the String[] of values.
        Object[] objQuerySite = { sqlString, entityValueAry }; //回傳SQLString及SQL條件的Object Array
        return objQuerySite;
    }


    /**
     * Same setup as getNewConn, but stores the connection in the inherited conn field instead of
     * returning it.
     */
    protected void getConn() throws LCDBQueryException {
        try {

            // The caller principal's name is used as the tenant id, which drives connection
            // lookup, data-auth maps and the service filter.
            Principal principal = ctx.getCallerPrincipal();
            tenantId = principal.getName();
            Connection connection = super.getNewConn();
            // On Microsoft SQL Server the connection reads uncommitted data.
            if ("Microsoft SQL Server".equals(connection.getMetaData().getDatabaseProductName())) {
                connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            }

            // dbType is set before getLCColumnMarkMap so that the mark map is checked against the
            // current database product.
            dbType = getLCDBtype(connection);
            markMap = getLCColumnMarkMap(connection);

            init();
            conn = connection;
            return;
        } catch (LCServiceLocatorException ex) {
            // A missing data source and any other setup failure are both reported under code
            // LCNEO08893 with different messages.
            throw new LCDBQueryException(this, "LCNEO08893", "Can not found DataSource", ex);
        } catch (Exception ex) {
            throw new LCDBQueryException(this, "LCNEO08893", "Can not get Connection", ex);
        }
    }


    @Override
    protected Connection getNewConn() throws LCDBQueryException {
        try {
            Principal principal = ctx.getCallerPrincipal();
            tenantId = principal.getName();
            Connection connection = super.getNewConn();
            if ("Microsoft SQL Server".equals(connection.getMetaData().getDatabaseProductName())) {
                connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            }

            dbType = getLCDBtype(connection);
            markMap = getLCColumnMarkMap(connection);

            init();
            return connection;
        } catch (LCServiceLocatorException ex) {
            throw new LCDBQueryException(this, "LCNEO08893", "Can not found DataSource", ex);
        } catch (Exception ex) {
            throw new LCDBQueryException(this, "LCNEO08893", "Can not get Connection", ex);
        }
    }
    
    @Override
    protected Connection getNewConn(String tenantId) throws LCDBQueryException {
        try {
            Connection connection = super.getNewConn(tenantId);
            if ("Microsoft SQL Server".equals(connection.getMetaData().getDatabaseProductName())) {
                connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            }

            dbType = getLCDBtype(connection);
            markMap = getLCColumnMarkMap(connection);
            return connection;
        } catch (LCServiceLocatorException ex) {
            throw new LCDBQueryException(this, "LCNEO08893", "Can not found DataSource", ex);
        } catch (Exception ex) {
            throw new LCDBQueryException(this, "LCNEO08893", "Can not get Connection", ex);
        }
    }

    /**
     * Works on a copy, so the caller's array is not changed. Each "[key]" becomes "?" per value,
     * e.g. "a.code in ([codes])" with codes = [x, y, z] gives "a.code in (?, ?, ? )" and the value
     * Object[]{x, y, z}.
     */
    public String[] parseLcSQL(String[] condStringsSrc, HashMap param, ArrayList condValue) throws LCDBQueryException {
        if (condStringsSrc == null) condStringsSrc = new String[0];
        if (param == null) param = new HashMap();
        if (condValue == null) condValue = new ArrayList(0);
        String[] condStrings = new String[condStringsSrc.length];
        System.arraycopy(condStringsSrc, 0, condStrings, 0, condStringsSrc.length);

        ArrayList conds = new ArrayList();
        for (int j = 0; j < condStrings.length; j++) {
            String otherString = condStrings[j];
            ArrayList keyWords = new ArrayList();
            // Collects the text between the first '[' and the first ']' of the remaining string,
            // then continues after that ']'.
            while ((otherString.indexOf("]")) > 0) {
                String keyWord = otherString.substring(otherString.indexOf("[") + 1, otherString.indexOf("]"));
                keyWords.add(keyWord);
                otherString = otherString.substring(otherString.indexOf("]") + 1);
            }
            // Brackets become '#', so a keyword is later found as "#key#" for replacement.
            condStrings[j] = condStrings[j].replace('[', '#');
            condStrings[j] = condStrings[j].replace(']', '#');
            // A condition string with no bracketed keyword is rejected.
            if (keyWords.size() == 0) throw new LCDBQueryException(this, "LCNEO08893", "無法在\"" + condStrings[j] + "\"這個條件中找到任何需要替代的變數!");
            Object[] keyWordArray = keyWords.toArray();
            ArrayList subCondValue = new ArrayList();

            for (int i = 0; i < keyWordArray.length; i++) {
                // Keys missing from param are left unreplaced and contribute no value, which makes
                // the condition fail the count test below and be dropped.
                if (param.containsKey(keyWordArray[i])) {
                    Object keyValue = param.get(keyWordArray[i]);
                    // A collection produces one "?" per element and adds every element; an empty
                    // collection adds nothing and so drops the condition.
                    if (keyValue instanceof Collection) {
                        Collection keyValues = (Collection) keyValue;
                        StringBuffer markString = new StringBuffer();
                        for (int k = 1; k <= keyValues.size(); k++) {
                            if (k == keyValues.size()) {
                                markString.append("? ");
                            } else {
                                markString.append("?, ");
                            }
                        }
                        // replaceAll treats "#key#" as a regular expression, so keyword text is
                        // read with regex meaning.
                        condStrings[j] = condStrings[j].replaceAll("#" + keyWordArray[i] + "#", markString.toString());
                        subCondValue.addAll(keyValues);
                    } else {
                        condStrings[j] = condStrings[j].replaceAll("#" + keyWordArray[i] + "#", "?");
                        subCondValue.add(keyValue);
                    }
                }
            }
            // Kept only when at least one value per keyword was found; e.g. "a.d >= [from] and a.d
            // <= [to]" with only "from" in param is dropped.
            if (subCondValue.size() >= keyWordArray.length) {
                conds.add(" " + condStrings[j] + " ");
                // Several values go in as one Object[] that setPstmt expands; a single value goes
                // in directly, so a key mapped to null later removes the condition in autoQuery.
                if (subCondValue.size() > 1) {
                    condValue.add(subCondValue.toArray());
                } else {
                    condValue.add(subCondValue.get(0));
                }
            }
        }

        // Each kept fragment is padded with a space on both sides so it can be appended straight
        // after the base query.
        String[] condsArray = new String[conds.size()];
        conds.toArray(condsArray);
        return condsArray;
    }

    /**
     * 設定匯至輸出至DB的各欄位值
     * 
     * @param pstmt
     * @param sqlStatement
     * @param cond
     * @param condValue
     * @throws LCDBQueryException
     * @throws NumberFormatException
     * @throws SQLException
     */
    private void setPstmt(PreparedStatement pstmt, String sqlStatement, String[] cond, Object[] condValue) throws LCDBQueryException, NumberFormatException, SQLException {
        // displayString is only for the debug log: each "?" is replaced in turn by the quoted
        // value to show the final SQL.
        String displayString = sqlStatement;
        int pstmtCounter = 0;
        for (int i = 0; i < cond.length; i++) {
            // Null values are skipped exactly as when the SQL was built, so pstmtCounter stays
            // aligned with the placeholders present.
            if (condValue[i] != null) {
                if(condValue[i] instanceof Object[]){
                    String condString = cond[i];
                    int count = 0;
                    // Counts the "?" marks in this fragment; an Object[] value must supply exactly
                    // that many elements, e.g. "in (?, ?, ? )" needs three.
                    while(condString.indexOf("?")>=0){
                        condString = condString.substring(condString.indexOf("?")+1);
                        count=count+1;
                    }
                    Object[] subCondValue = (Object[])condValue[i];
                    if(count != subCondValue.length ){
                        throw new LCDBQueryException(this, "LCNEO08893", "使用autoQuery時送入的condition條件與value數量不符!");
                    }
                    // Array elements are bound to consecutive placeholder positions through the
                    // single-value setPstmt overload.
                    for(int ii = 0; ii < subCondValue.length; ii++){
                        pstmtCounter++;
                        setPstmt(pstmt, pstmtCounter, subCondValue[ii]);
                        int place = displayString.indexOf("?");
                        displayString = displayString.subSequence(0, place)+"'"+subCondValue[ii].toString()+"'"+displayString.substring(place+1);
                    }
                } else {
                    pstmtCounter++;
                    setPstmt(pstmt, pstmtCounter, condValue[i]);
                    int place = displayString.indexOf("?");
                    displayString = displayString.subSequence(0, place)+"'"+condValue[i].toString()+"'"+displayString.substring(place+1);
                }
            }
        }

        log.debug("displyString= " + displayString);
    }

    private LCDBtype getLCDBtype(Connection connection) {
        String databaseProductName;
        try {
            // Failure to read the product name becomes an unchecked LCDAOException rather than a
            // declared exception.
            DatabaseMetaData metaData = connection.getMetaData();
            databaseProductName = metaData.getDatabaseProductName();
        } catch (SQLException ex) {
            throw new LCDAOException(this, "", "取得預設Database產品名稱(DatabaseProductName)失敗!", ex);
        }

        LCDBtype dbType = new LCDBtype(); //設定DB類型
        dbType.setDatabaseProductName(databaseProductName);
        return dbType;
    }
    private LCDBtype getLCDBtype(DatabaseMetaData metaData) {
        String databaseProductName;
        try {
            databaseProductName = metaData.getDatabaseProductName();
        } catch (SQLException ex) {
            throw new LCDAOException(this, "", "取得預設Database產品名稱(DatabaseProductName)失敗!", ex);
        }

        LCDBtype dbType = new LCDBtype(); //設定DB類型
        dbType.setDatabaseProductName(databaseProductName);
        return dbType;
    }

    private LCColumnMarkMap getLCColumnMarkMap(Connection connection) {
        // Reuses the cached mark map unless it is missing or was built for a different database
        // type; a missing dbType is resolved from the connection first.
        if (markMap == null || (dbType != null && !markMap.isOf(dbType))) {
            if (dbType == null) {
                dbType = getLCDBtype(connection);
            }
            markMap = new LCColumnMarkMap(dbType); //初始化欄位標註地圖
            return markMap;
        } else {
            return markMap;
        }
    }

    protected void setMethodUniqueKey(LCStatefulKeeper skf, String methodUniqueKey, String sufix) {
        if (sufix == null) sufix = "";
        // Drops everything up to and including ".impl." (six characters), e.g.
        // "x.y.impl.OrderImpl.find" becomes "OrderImpl.find" before the suffix is added.
        if (methodUniqueKey.indexOf(".impl.") >= 0)
            methodUniqueKey = methodUniqueKey.substring(methodUniqueKey.indexOf(".impl.") + 6);
        // This session value is one part of the key isExecuteServiceDataAuth looks up.
        skf.putResourceForSession("METHOD_UNIQUEKEY", methodUniqueKey + sufix);
    }

    protected String findMethodName(StackTraceElement[] e) {
        String methodName = "";
        boolean doNext = false;
        // Returns "class.method" of the entry right after the first frame named getStackTrace, the
        // method that requested the trace; returns an empty string if no such frame is followed by
        // another.
        for (StackTraceElement s : e) {
            if (doNext) {
                methodName = s.getClassName() + "." + s.getMethodName();
                break;
            }
            doNext = s.getMethodName().equals("getStackTrace");
        }
        return methodName;
    }

    protected StringBuffer processServiceFilter(StringBuffer OriginalSqlBuffer, LCStatefulKeeper sfk) throws LCServiceFilterException {
        // Without a process timestamp in the session the SQL is returned untouched; otherwise the
        // filter parameters stored under that timestamp drive the rewrite for this tenant.
        String processTStamp = (String) sfk.getResourceForSession("SERVICEFILTERPROCESSTSTAMP");
        if (processTStamp == null) return OriginalSqlBuffer;
        LCServiceFilterInfo serviceFilterInfo = LCServiceFilterInfo.getInstance();
        HashMap serviceFilterQryCond = serviceFilterInfo.getServiceFilterParameter(processTStamp);
        LCServiceFilter2 serviceFilter = new LCServiceFilter2(serviceFilterQryCond, OriginalSqlBuffer, tenantId);
        return serviceFilter.rebuildSqlString();
    }
    
    protected String isExecuteServiceDataAuth(LCStatefulKeeper sfk) {
        // Loads the tenant's data-auth map on first use, then looks up the account, service and
        // method combination.
        LCServiceDataAuthInfo sdaInfo = LCServiceDataAuthInfo.getInstance();
        HashMap authDataMap = sdaInfo.getDataAuthMap(tenantId);
        if(authDataMap == null){
            sdaInfo.update(tenantId);
            authDataMap = sdaInfo.getDataAuthMap(tenantId);
        }
        
        //key = SenderAccount + "+" + ServiceFullName + "+" + MethodUniqueKey
        String key = sfk.getSenderAccount() + "+" + sfk.getResourceForSession("SERVICE_FULLNAME") + "+" + sfk.getResourceForSession("METHOD_UNIQUEKEY");
        if (authDataMap.containsKey(key)) {
            return key;
        }
        return null;
    }
    /**
     * Wraps the query as a derived table and restricts it with "col IN (values)" for each
     * configured column of the matched key; columns with no configured value are skipped.
     */
    protected StringBuffer setServiceDataAuth(StringBuffer sqlBuffer ,String servidDataAuthKey, LCStatefulKeeper sfk){
        LCServiceDataAuthInfo sdaInfo = LCServiceDataAuthInfo.getInstance();
        HashMap authDataMap = sdaInfo.getDataAuthMap(tenantId);
        
        // Every database other than Microsoft SQL Server takes this branch, where the query, with
        // any ORDER BY, is wrapped as it stands.
        if(!dbType.is("Microsoft SQL Server") && !dbType.is("Microsoft SQL Server")){
            String columnNameStr = (String) authDataMap.get(servidDataAuthKey);
            String[] columnNames = columnNameStr.split(",");
            boolean wrapped = false;
            for(int i= 0; i<columnNames.length; i++){
                HashMap dataAuthColumnMap = sdaInfo.getDataAuthColumnMap(tenantId);
                // The configured value text is inserted literally inside IN (...).
                String inputValue = (String)dataAuthColumnMap.get(servidDataAuthKey+"+"+columnNames[i]);
                if(inputValue != null){
                    if(!wrapped){
                        wrapped = true;
                        sqlBuffer.insert(0, "select * from (");
                        // PostgreSQL requires an alias on a derived table, so it gets "AS
                        // SDA_ALIAS"; other products here get none.
                        if(dbType.is("PostgreSQL")){
                            sqlBuffer.append(") AS SDA_ALIAS where " + columnNames[i] + " IN (" + inputValue + ")");
                        }else{
                            sqlBuffer.append(") where " + columnNames[i] + " IN (" + inputValue + ")");
                        }
                    }else{
                        // Further columns add their restriction with AND to the same outer WHERE.
                        sqlBuffer.append(" AND " + columnNames[i] + " IN (" + inputValue + ")");
                    }
                }
            }
            return sqlBuffer;
        }

        //取出ORDER BY子句,包成子查詢後再附加於最後,並移除欄位前的表格名稱
        Pattern pattern = Pattern.compile("[Oo][Rr][Dd][Ee][Rr]\\s*[Bb][Yy]");
        Matcher matcher = pattern.matcher(sqlBuffer);
        String orderbyStr = ""; 
        if(matcher.find()){
            String replacedStr = matcher.replaceAll("ORDER BY");
            // Every match is normalised to "ORDER BY", and the clause is taken from the last
            // occurrence to the end of the statement.
            orderbyStr = replacedStr.substring(replacedStr.lastIndexOf("ORDER BY"));
            sqlBuffer = new StringBuffer(replacedStr.substring(0,replacedStr.lastIndexOf("ORDER BY")));
        }
        String columnNameStr = (String) authDataMap.get(servidDataAuthKey);
        String[] columnNames = columnNameStr.split(",");
        boolean wrapped = false;
        for(int i= 0; i<columnNames.length; i++){
            HashMap dataAuthColumnMap = sdaInfo.getDataAuthColumnMap(tenantId);
            String inputValue = (String)dataAuthColumnMap.get(servidDataAuthKey+"+"+columnNames[i]);
            if(inputValue != null){
                if(!wrapped){
                    wrapped = true;
                    sqlBuffer.insert(0, "select * from (");
                    // Here the alias is always added, since the derived table needs one on this
                    // branch.
                    sqlBuffer.append(") AS SDA_ALIAS");
                    sqlBuffer.append(" where " + columnNames[i] + " IN (" + inputValue + ")");
                    
                }else{
                    sqlBuffer.append(" AND " + columnNames[i] + " IN (" + inputValue + ")");
                }
            }
        }
       
        // Removes table prefixes because the outer query only sees columns of SDA_ALIAS, e.g.
        // "ORDER BY a.code,b.name": the first pattern turns ",b." into "," and the second turns "
        // a." into " ", giving "ORDER BY code,name".
        if(!orderbyStr.equals("")){
            Pattern pattern2 = Pattern.compile("[,][A-Za-z0-9]+[\\.]");
            Matcher matcher2 = pattern2.matcher(orderbyStr);
            if(matcher2.find()){
                orderbyStr = matcher2.replaceAll(",");
            }
            Pattern pattern3 = Pattern.compile("[\\s][A-Za-z0-9]+[\\.]");
            Matcher matcher3 = pattern3.matcher(orderbyStr);
            if(matcher3.find()){
                orderbyStr = matcher3.replaceAll(" ");
            }
        }
        
        // The ORDER BY is appended back even when no restriction was added; with no ORDER BY only
        // a space is appended.
        sqlBuffer.append(" "+orderbyStr);
        
        return sqlBuffer;
    }
}
