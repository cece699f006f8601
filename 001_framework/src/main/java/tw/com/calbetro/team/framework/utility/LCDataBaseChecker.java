/*
 * Checks a database schema against table constant classes. run() reads every class under the table
 * constant package in LCConstant.jar, treating each public field except TABLENAME as a column of
 * the table named by the upper-cased simple class name. It then reads the LC-prefixed tables and
 * their columns through JDBC metadata and reports missing tables, missing columns and extra
 * columns as an HTML-flavoured text report. The constructor chosen decides how getConn reaches the
 * database: through a tenant's data source via the service locator, or through a DriverManager URL
 * built from the public connection fields, which checkParam validates first. checkSQLStandard
 * instead passes every database column name to LCSQLstandardChecker and logs the result.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import tw.com.calbetro.team.framework.dao.LCMetaDataCache;
import tw.com.calbetro.team.framework.dao.LCSQLstandardChecker;
import tw.com.calbetro.team.framework.domain.LCDomainException;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;

/**
 * Compares the table constant classes in LCConstant.jar with the tables and columns in the database.
 */
public class LCDataBaseChecker {

	/**
	 * Connection settings; for every type except DataSource, checkParam requires each of dbName,
	 * ipAddress, portNo, userid and passwd to be non-empty, and getConn builds the driver URL from
	 * them.
	 */
	public String dbType = "";
	/**
	 * Compared with executeFrom01_JBOSS in getLCConstantClasspath to decide how LCConstant.jar is
	 * located, and echoed at the top of run's report.
	 */
	public String executeFrom = "";
    public String dbName = "";
    public String ipAddress = "";
    public String portNo = "";
    public String userid = "";
    public String passwd = "";

    private String executeFrom01_JBOSS = "JBoss";
    private String executeFrom01_ECLIPSE = "Eclipse";

    /**
     * Values getConn compares dbType against; DataSource needs only tenantId, while the others
     * need the connection fields.
     */
    private String dbType_DataSource = "DataSource";
    private String dbType_Oracle = "Oracle";
    private String dbType_MSSQL = "MSSQL";
    private String dbType_Progress = "Progress";
    private String dbType_PostgreSQL = "PostgreSQL";
    
    /**
     * Stays empty unless the tenant constructor sets it; with the DataSource type it selects both
     * the data source name and the metadata cache that run clears.
     */
    private String tenantId = "";
    
    /**
     * Runs only the SQL naming check with the default settings; its report goes to the debug log,
     * and only a failure message reaches standard output.
     */
    public static void main(String args[]){
    	LCDataBaseChecker DataBaseChecker = new LCDataBaseChecker();
    	
    	try{
        	DataBaseChecker.checkSQLStandard();    		
    	}catch(LCDomainException ex){
    		System.out.println(ex.getReturnMsg());
    	}
    }

    public LCDataBaseChecker(){

    	// Local Eclipse for Test
    	dbType = dbType_Oracle;
    	executeFrom = executeFrom01_ECLIPSE;
        dbName = "NEODB";
        ipAddress = "192.168.1.24";
        portNo = "1521";
        userid = "TEST";
        passwd = "TEST";
    }
    
    /**
     * Tenant mode: logging switches to a per-tenant file named after tenantId, the connection
     * comes from the tenant's data source, and executeFrom follows the server type so the jar
     * lookup matches the container.
     */
    public LCDataBaseChecker(String tenantId){
    	LCLogger.setLogFileName(tenantId + "-" + "LCj2eeSystem.log");
    	this.tenantId = tenantId;
    	
    	dbType = dbType_DataSource;
    	executeFrom = LCAPServerUniKey.servertype;
    }

    /**
     * Direct-connection mode; values are stored unchecked and validated only when run or
     * checkSQLStandard calls checkParam.
     */
    public LCDataBaseChecker(String dbType, String executeFrom, String dbName, String ipAddress, String portNo, String userid, String passwd){
    	this.dbType = dbType;
    	this.executeFrom = executeFrom;
    	
        this.dbName = dbName;
        this.ipAddress = ipAddress;
        this.portNo = portNo;
        this.userid = userid;
        this.passwd = passwd;
    }

    /**
     * check class variables 
     */
    private void checkParam() throws LCDomainException{
        // A null or empty type fails at once; a DataSource type skips the field checks because
        // getDataSourceConn needs none of them.
        if(dbType==null||"".equals(dbType)){
            throw new LCDomainException(this,"Check Fail: Please Provide Database Type","");
        }else{
	        if(!dbType.equals(dbType_DataSource)){
	            if(dbName==null||"".equals(dbName)){
	                throw new LCDomainException(this,"Check Fail: Please Provide Database Name","");
	            }
	            if(ipAddress==null||"".equals(ipAddress)){
	                throw new LCDomainException(this,"Check Fail: Please Provide Database IP Address","");
	            }
	            if(portNo==null||"".equals(portNo)){
	                throw new LCDomainException(this,"Check Fail: Please Provide Database Port Number","");
	            }
	            if(userid==null||"".equals(userid)){
	                throw new LCDomainException(this,"Check Fail: Please Provide Database User ID","");
	            }
	            if(passwd==null||"".equals(passwd)){
	                throw new LCDomainException(this,"Check Fail: Please Provide Database Password","");
	            }
	        }
        }
    }
    
    /**
     * get Connection to database 
     */
    private Connection getConn() throws LCDomainException{
        Connection conn = null;
        try{
            // Each branch is tested on its own and at most one can match; an unrecognised type
            // matches none and null is returned.
            if(dbType.equals(dbType_DataSource)){
            	conn = getDataSourceConn(tenantId);
            }
            if(dbType.equals(dbType_Oracle)){
            	// Class.forName loads the driver class before the URL is used; if the driver jar
            	// is absent this becomes the "Can't found JDBC Driver" failure.
            	Class.forName("oracle.jdbc.driver.OracleDriver");
            	// For example host, port 1521 and database NEODB give
            	// jdbc:oracle:thin:@host:1521:NEODB, where the last part is the SID.
            	String connstr = "jdbc:oracle:thin:@"+ipAddress+":"+portNo+":"+dbName;
            	conn = DriverManager.getConnection(connstr, userid, passwd);
            }
            if(dbType.equals(dbType_MSSQL)){
            	Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            	String connstr = "jdbc:sqlserver://" + ipAddress + ":" + portNo + ";DatabaseName=" + dbName;
            	conn = DriverManager.getConnection(connstr, userid, passwd);
            }
            if(dbType.equals(dbType_Progress)){
            	Class.forName("com.ddtek.jdbc.openedge.OpenEdgeDriver");
            	// The URL also fixes the default schema as pub.
            	String connstr = "jdbc:datadirect:openedge://" + ipAddress + ":" + portNo + ";databaseName=" + dbName + ";defaultSchema=pub";
            	conn = DriverManager.getConnection(connstr, userid, passwd);
            }
            if(dbType.equals(dbType_PostgreSQL)){
            	Class.forName("org.postgresql.Driver");
            	String connstr = "jdbc:postgresql://" + ipAddress + ":" + portNo + "/" + dbName;
            	conn = DriverManager.getConnection(connstr, userid, passwd);
            }
        }catch(ClassNotFoundException e){
            throw new LCDomainException(this,"Check Fail: Can't found JDBC Driver's main class.","");
        }catch(SQLException e){
            throw new LCDomainException(this,"Check Fail: Can't get JDBC connection through DriverManager.","");
        } catch (LCServiceLocatorException e) {
        	throw new LCDomainException(this,"Check Fail: Can't get "+tenantId+"'s DataSource.","");
		}
        return conn;
    }
    
    /**
     * Looks up the tenant's configured data source name and asks the subsystem locator for a
     * connection from it; locator failures propagate for getConn to wrap.
     */
    private Connection getDataSourceConn(String tenantId) throws LCServiceLocatorException{
    	LCSubSystemServiceLocator subSystemServiceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
    	String dsName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);
    	return subSystemServiceLocator.getDBConn(dsName);
    }

    /**
     * Tables come out in alphabetical order because the constant table names are copied into a
     * TreeSet; tables present only in the database are not listed, since the loop walks constant
     * names only.
     */
    public String run() throws LCDomainException{
    	// Clears a tenant's data source's cached metadata first, so later lookups reflect the schema
    	// as it is now.
    	LCMetaDataCache mdcache = LCMetaDataCache.getInstance();
    	if (dbType_DataSource.equals(dbType))
    		mdcache.clearTenantCache(tenantId);
    	
        // Validation runs after the cache clearing, so the cache is cleared even when the
        // parameters are rejected.
        checkParam();
        StringBuffer resultReport = new StringBuffer();
        resultReport.append("<br/>LCConstant in : " + executeFrom + "\n");
        
        HashMap tableConstant = this.getTableConstant();
        LCLogger.debug(LCDataBaseChecker.class, "tableConstant size: " + tableConstant.size());
        HashMap databaseTable = this.getDatabaseTable();
        LCLogger.debug(LCDataBaseChecker.class, "databaseTable size: " + databaseTable.size());
        Set tableNameSet = tableConstant.keySet();
        TreeSet treeTableNameSet = new TreeSet(tableNameSet);
        Iterator it = treeTableNameSet.iterator();
        while(it.hasNext()){
            HashSet oneDatabaseTable = new HashSet();
            String oneTableName = (String) it.next();
            String subReport = "<br/>.....Processing " + oneTableName + "\n";
            HashSet oneTableConstant = (HashSet) tableConstant.get(oneTableName);
            // Database keys are upper-cased in getDatabaseTable, matching the upper-cased class
            // names that getTableConstant uses as keys.
            oneDatabaseTable = (HashSet) databaseTable.get(oneTableName);

            if(oneDatabaseTable == null){
                subReport = subReport + "<br/>Table " + oneTableName + " does NOT exist in DB \n";
                resultReport.append(subReport);
                continue;
            }
            Iterator ittc = oneTableConstant.iterator();
            while(ittc.hasNext()){
                String oneColumnName = (String) ittc.next();
                // Field names are compared as they are against upper-cased column names, so only a
                // field spelled in upper case can match.
                if(oneDatabaseTable.contains(oneColumnName)){
                    // compare column name in table constant and in database are the same
                    // remove both equal column name, and only the column name in Database which not to be remove
                    oneDatabaseTable.remove(oneColumnName);
                }else{
                    subReport = subReport + "<br/>Table " + oneTableName + " lack Column: " + oneColumnName + "\n";
                }
            }
            // Whatever survives the removals exists in the database but has no field, e.g. columns
            // {A, B, C} against fields {A, B} leave [C].
            if(oneDatabaseTable.size() != 0){
                String additionalColumn = oneDatabaseTable.toString();
                subReport = subReport + "<br/>Table " + oneTableName + " Should REMOVE Columns: " + additionalColumn + " (Or Table Constant lack these Fields)\n";
            }
            resultReport.append(subReport);
        }
        LCLogger.debug(LCDataBaseChecker.class, "Check Result: " + resultReport.toString());
        return resultReport.toString();
    }
    
    /**
     * Walks every LC table found in the database in name order and appends the checkName2 output
     * for each column; the report is only logged, not returned.
     */
    public void checkSQLStandard() throws LCDomainException{
        checkParam();
        StringBuffer resultReport = new StringBuffer();
        
        HashMap databaseTable = this.getDatabaseTable();

        resultReport.append("<br/>databaseTable size: " + databaseTable.size() + "\n");

        Set tableNameSet = databaseTable.keySet();
        TreeSet treeTableNameSet = new TreeSet(tableNameSet);
        Iterator it = treeTableNameSet.iterator();
        while(it.hasNext()){
            HashSet oneDatabaseTable = new HashSet();
            String oneTableName = (String) it.next();
            String subReport = "<br/>.....Processing " + oneTableName + "\n";
            oneDatabaseTable = (HashSet) databaseTable.get(oneTableName);

            Iterator itdt = oneDatabaseTable.iterator();
            while(itdt.hasNext()){
                String oneColumnName = (String) itdt.next();
                subReport = subReport + LCSQLstandardChecker.checkName2(oneColumnName);
            }
            resultReport.append(subReport);
        }
        LCLogger.debug(LCDataBaseChecker.class, "Check SQL Standard Result: " + resultReport.toString());
    }
    
    /**
     * Maps the upper-cased simple name of each class under the table constant package in the jar
     * to the set of its public field names.
     */
    private synchronized HashMap getTableConstant() throws LCDomainException{
        HashMap tableConstant = new HashMap();
        String targetClassPath = getLCConstantClasspath();
        LCLogger.debug(LCDataBaseChecker.class, "classpath of LCConstant.jar is: " + targetClassPath);
        
        JarFile jarFile = null;
        try{
            jarFile = new JarFile(targetClassPath);
        }catch (IOException e) {
            throw new LCDomainException(this,"Check Fail: Can't found LCConstant.jar; path is:" + targetClassPath ,"");
        }

        Enumeration enums = jarFile.entries();
        while(enums.hasMoreElements()){
            JarEntry entry = (JarEntry) enums.nextElement();
            String oneEntryName = entry.getName();

            String oneFullClassName = "";
            if(oneEntryName.startsWith("tw/com/calbetro/team/constant/table") && oneEntryName.endsWith(".class")){
                // Strips ".class" and turns slashes into dots, e.g.
                // tw/com/calbetro/team/constant/table/X.class becomes
                // tw.com.calbetro.team.constant.table.X, later keyed as X.
                oneFullClassName = oneEntryName.substring(0, oneEntryName.lastIndexOf("."));
                oneFullClassName = oneFullClassName.replace('/', '.');

                Class newClass = null;
                try{
                    // Class.forName uses this class's own loader, so the classes must also be
                    // reachable on that loader's classpath, not only at the jar path opened above.
                    newClass = Class.forName(oneFullClassName);
                }catch(ClassNotFoundException e){
                    throw new LCDomainException(this,"Check Fail: Exception Occured While Loading Class in LCConstant.jar","");
                }

                // getFields returns the public fields, inherited ones included; TABLENAME is left
                // out because it is not treated as a column.
                Field fields[]=newClass.getFields();
                HashSet constantFields = new HashSet();
                for(int i=0;i<fields.length;i++){
                    String fieldFullName = fields[i].getName();
                    String fieldName = fieldFullName.substring(fieldFullName.lastIndexOf('.') + 1);
                    if(!fieldName.equals("TABLENAME")){
                    	constantFields.add(fieldName);
                    }
                }
                String className = oneFullClassName.substring(oneFullClassName.lastIndexOf('.') + 1);
                LCLogger.debug(LCDataBaseChecker.class, "Table Constant " + className.toUpperCase() + " HAS " + constantFields.size() + " Fields ");
                // A later class with the same upper-cased simple name replaces the earlier entry.
                tableConstant.put(className.toUpperCase(), constantFields);
            }
        }
        return tableConstant;
    }
    
    /**
     * Reads LC-prefixed tables of type TABLE only, so views are skipped, and maps each upper-cased
     * table name to the set of its upper-cased column names; the connection is opened per call and
     * also closed in finally.
     */
    private synchronized HashMap getDatabaseTable() throws LCDomainException{
        HashMap databaseTable = new HashMap();
        ResultSet tableNameResultSet = null;
        ResultSet tableResultSet = null;

        Connection conn = null;
        try{
            conn = this.getConn();
            DatabaseMetaData dbm = conn.getMetaData();
            
            String types[] = {"TABLE"};
            String oracleUserName = dbm.getUserName();
            
            // PostgreSQL folds unquoted names to lower case, hence the lower-case pattern; on
            // Oracle the search is limited to the schema named after the connecting user, so LC
            // tables in other schemas are left out.
            if("PostgreSQL".equals(dbm.getDatabaseProductName())){
            	tableNameResultSet = dbm.getTables(null, null, "lc%", types);
            }else if("Oracle".equals(dbm.getDatabaseProductName())){
            	tableNameResultSet = dbm.getTables(null, oracleUserName, "LC%", types);
            }else{
            	tableNameResultSet = dbm.getTables(null, null, "LC%", types);
            }
            
            while(tableNameResultSet.next()) {
            	String oneTableName = tableNameResultSet.getString("TABLE_NAME");
                
        		// Columns are fetched under the same schema rule as the tables, so same-named
        		// Oracle tables in other schemas are not merged in.
        		if("PostgreSQL".equals(dbm.getDatabaseProductName())){
        			tableResultSet = dbm.getColumns(null, null, oneTableName, "%");
        		}else if("Oracle".equals(dbm.getDatabaseProductName())){
        			tableResultSet = dbm.getColumns(null, oracleUserName, oneTableName, "%");
        		}else{
        			tableResultSet = dbm.getColumns(null, null, oneTableName, "%");
        		}
        		
        		HashSet tableColumns = new HashSet();
        		while(tableResultSet.next()) {
        			String oneColumnName = tableResultSet.getString("COLUMN_NAME");
        			tableColumns.add(oneColumnName.toUpperCase());
        		}
        		// Closed per table so only one column cursor is open at a time; the finally block
        		// closes the last one again.
        		tableResultSet.close();
        		LCLogger.debug(LCDataBaseChecker.class, "Table " + oneTableName + " HAS " + tableColumns.size() + " Columns ");
        		
        		databaseTable.put(oneTableName.toUpperCase(),tableColumns);
            }
            tableNameResultSet.close();
            conn.close();
            
        }catch(SQLException ex){
            // Close failures in the finally block are only printed, so they never replace the
            // result or an exception thrown here.
            throw new LCDomainException(this,"Check Fail: Exception Occured While Querying Database","");
        }finally{
        	try{
        		if (tableResultSet != null) {
        			tableResultSet.close();
        		}
        		if(tableNameResultSet != null){
        			tableNameResultSet.close();
        		}
        		if (conn != null) {
        			conn.close();
        		}
        	}catch (SQLException ex) {
        		System.out.println("Connection closing failed: " + ex.toString());
        	}	
        }
        return databaseTable;
    }

    /**
     * Returns the path of LCConstant.jar; outside JBoss it is the first classpath entry ending in
     * that name.
     */
    private String getLCConstantClasspath(){
    	String targetClassPath = "";
    	
    	// Outside JBoss, the jar is found on java.class.path split on the path separator. If no entry ends
    	// with LCConstant.jar, the path stays empty and opening the JarFile fails with "Can't
    	// found LCConstant.jar".
    	if (!executeFrom.equals(executeFrom01_JBOSS)) {
			String CLASSPATH = System.getProperty("java.class.path");
			StringTokenizer st = new StringTokenizer(CLASSPATH, java.io.File.pathSeparator);
			
			while (st.hasMoreTokens()) {
				String nextClasspath = st.nextToken();
				if (nextClasspath.endsWith("LCConstant.jar")) {
					targetClassPath = nextClasspath;
					break;
				}
			}
    	} else {
			String jboss_server_lib_url = System.getProperty("jboss.server.lib.url");
			// Drops the first six characters of the URL; for a value like file:/opt/lib/ this
			// leaves opt/lib/.
			jboss_server_lib_url = jboss_server_lib_url.substring(6);
			LCLogger.debug(LCDataBaseChecker.class, "jboss.server.lib.url is: " + jboss_server_lib_url);
			
			targetClassPath = jboss_server_lib_url + "LCConstant.jar";
			String osName = System.getProperty("os.name");
			// On Linux and Solaris the cut path gets its leading slash back, e.g.
			// opt/lib/LCConstant.jar becomes /opt/lib/LCConstant.jar; other systems keep the path
			// as cut.
			if (("Linux").equals(osName) || ("Solaris").equals(osName)) {
				if (!targetClassPath.startsWith("/")) {
					targetClassPath = "/" + targetClassPath;
				}
			}
    	}
		
    	return targetClassPath;
    }

}
