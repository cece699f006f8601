/*
 * Caches, for one tenant, each table's column types as a map from upper-cased column name to the
 * value that LCSQLtypeObjectMap.objectType gives for the catalog TYPE_NAME. A miss in
 * getTableColumnsObjectType triggers updCache, which gets a connection for the tenant's data
 * source, reads the catalog and stores the result. init drops every cached table and reads the
 * data source name again. A lookup that fails stores nothing, so it returns null and the next call
 * for that table tries again.
 */
package tw.com.calbetro.team.framework.dao;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCMetaDataCacheData{
    private String dataSourceName;
    private String tenantId;
    /**
     * Keys are table names exactly as callers pass them, so orders and ORDERS are cached as
     * separate entries even where both resolve to the same catalog rows.
     */
    private HashMap tables;

    public LCMetaDataCacheData(String tenantId){
        init(tenantId);
    }// end constructor LCMetaDataCacheData()

    /**
     * The data source name is read here, so a tenant whose deployment setting has changed uses the
     * new source after a clear.
     */
    public synchronized void init(String tenantId){
        this.tenantId = tenantId;
        this.dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(this.tenantId);
        this.tables = new HashMap();
    }// end init()

    /**
     * A table the catalog has no columns for is cached as an empty map and is not looked up again
     * until init runs; a failed lookup instead leaves no entry and returns null.
     */
    public synchronized HashMap getTableColumnsObjectType(String tblName) throws LCDBQueryException {
        if(this.tables.containsKey(tblName)) {
            return (HashMap)this.tables.get(tblName);
        }else {
            updCache(tblName);
            return (HashMap)this.tables.get(tblName);
        }//end if
    }// end method getTableColumnsObjectType()

    /**
     * Catalog lookup depends on the product: PostgreSQL folds unquoted names to lower case, and
     * Oracle to upper case within the connected user's schema. SQL and locator errors are only
     * logged.
     */
    private void updCache(String tblName) throws LCDBQueryException {
        HashMap tableColumnsObjectType = new HashMap();
        Connection conn = null;
        ResultSet columns = null;
        try {
            LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
            conn = serviceLocator.getDBConn(this.dataSourceName);
            DatabaseMetaData metaData = conn.getMetaData();
            String oracleUserName = metaData.getUserName();
            if (metaData == null) {
                return ;
            }//end if

            if ("PostgreSQL".equals(metaData.getDatabaseProductName())) {
                columns = metaData.getColumns(null, "%", tblName.toLowerCase(), "%");
            }else if("Oracle".equals(metaData.getDatabaseProductName())) {
                columns = metaData.getColumns(null, oracleUserName, tblName.toUpperCase(), "%");
            }else {
                // Other products receive the name unchanged and match it in any schema.
                columns = metaData.getColumns(null, "%", tblName, "%");
            }//end if

            while (columns.next()) {
                // Column names are upper-cased so callers can look them up without knowing the
                // case the catalog uses.
                tableColumnsObjectType.put(columns.getString("COLUMN_NAME").toUpperCase(), LCSQLtypeObjectMap.objectType(columns.getString("TYPE_NAME")));
            }//end while

            // The entry is stored only after every column has been read, so an exception partway
            // through the loop caches nothing.
            this.tables.put(tblName, tableColumnsObjectType);
            columns.close();
            conn.close();
        }catch (SQLException ex) {
            LCLogger.error(this,"LCMetaDataCacheData.getTableColumnsObjectType() Encounter SQLExcpetion(), " + "ex =" +LCException.printStackTrace(ex));
        }catch (LCServiceLocatorException ex) {
            LCLogger.error(this,"LCMetaDataCacheData.getTableColumnsObjectType() Encounter LCServiceLocatorException(), " + "ex =" +LCException.printStackTrace(ex));
        }finally {
            if (columns != null) {
                try {
                    columns.close();
                }catch (SQLException sqle) {
                }//end try
                columns = null;
            }//end if

            // Closing in finally releases the connection even when the catalog read fails.
            if (conn != null) {
                try {
                    conn.close();
                }catch (SQLException sqle) {
                }//end try
                conn = null;
            }//end if
        }//end try
    }// end method updCache()

    public String getTenantId() {
        return this.tenantId;
    }// end method getTenantId()

}// end class LCMetaDataCacheData
