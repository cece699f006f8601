/*
 * Keeps one tenant's data-authorization rules in memory as two lookup maps keyed by user account,
 * service component and service, and method key. update gets a connection to the tenant's data
 * source from the service locator and passes it to updateAllMap. updateAllMap reads the active
 * rule rows, builds new maps and then swaps them into the volatile fields that the getters return.
 * Both update methods are synchronized on the instance, so two reloads never run at the same time.
 */
package tw.com.calbetro.team.framework.utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;

public class LCServiceDataAuthData
{
	private String tenantId;
	/**
	 * Key is "userAccount+componentId.serviceId+methodKey" and value is the comma-joined
	 * authorization column names for that key.
	 */
	private volatile HashMap dataAuthMap;   // (UserAccount -> ServiceComponent.Method -> ColumnName)
	/**
	 * Key is a dataAuthMap key plus "+columnName", and value is either the self-input value or the
	 * self-input SQL text for that column.
	 */
	private volatile HashMap dataAuthColumnMap;   // (UserAccount -> ServiceComponent.Method -> ColmnName -> SQL or Value)
		
	public LCServiceDataAuthData(String tenantIdInput)
	{
		tenantId = tenantIdInput;
		
	    // Loads the maps at construction, so a failed load leaves them null rather than
	    // throwing.
	    update();  // First update
	}
	
	/**
	 * Closes the connection on success and again in finally; an error from the second close is
	 * ignored.
	 */
	public synchronized void update()
	{
		// Any failure is only logged; callers then see the maps left by the last successful load.
		Connection conn = null;
		try
		{
			conn = getConn();
			updateAllMap(conn);
			
			conn.close();
		}
		catch (Exception e)
		{
			LCLogger.error(this, "SQLException Occured while updating Service Control Info: " + LCException.printStackTrace(e));
		} // close the connection in any case
		finally 
		{
			try 
			{
				if (conn != null) conn.close();
			} 
			catch (Exception ignoreE) {} 
		}
	}
	
	/**
	 * Leaves conn open; whoever passes it in must close it, as update does.
	 */
	public synchronized void updateAllMap(Connection conn)
	{
		// Fresh maps are filled locally and published only after the query succeeds, so a query
		// failure keeps the previous contents.
		HashMap dataAuthMap = new HashMap();		
		HashMap dataAuthColumnMap = new HashMap();	
						
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String qryString = "SELECT " +
				" SERVCM.SERVICECOMPONENTID," +
				" SERV.SERVICEID," +
				" UA.USERACCOUNT," +
				" SDA.MEHTODUNIQUEKEY," +
				" SDA.AUTHORIZATIONCOLUMNNAME," +
				" SDA.AUTHORIZATIONCOLUMNVALUETYPE," +
				" SDA.SELFINPUTSQLCOMMAND," + 
				" SDA.SELFINPUTVALUE" + 
				" FROM LCTOOLFTSERVICEDATAAUTHMODE SDA" +
				" LEFT OUTER JOIN LCADMSCSERVICECOMPONENT SERVCM ON SDA.SERVICECOMPONENT= SERVCM.SYSID" +			
				" LEFT OUTER JOIN LCADMSCSERVICECOMPONENTSERVICE SERV ON SDA.SERVICESYSID= SERV.SYSID " +
				" LEFT OUTER JOIN LCADMAUUSERACCOUNT UA ON SDA.USERACCOUNT= UA.SYSID " +				
				" WHERE SDA.ISSTARTUSE='Y'";
										
		try
		{	
			// Step 1. prepare and submit PreparedStatement
			pstmt = conn.prepareStatement(qryString);									
						
			// Step 2. retrieve ResultSet
			rs = pstmt.executeQuery();
									
			// 1=SERVICECOMPONENTID, 2=SERVICEID, 3=USERACCOUNT, 4=MEHTODUNIQUEKEY,
			// 5=AUTHORIZATIONCOLUMNNAME, 6=AUTHORIZATIONCOLUMNVALUETYPE, 7=SELFINPUTSQLCOMMAND
			// 8=SELFINPUTVALUE
			while (rs.next()) 
			{
				String serviceComponentID = rs.getString("SERVICECOMPONENTID");
				String serviceID = rs.getString("SERVICEID");
				
				String userAccount = rs.getString("USERACCOUNT");
				String methodUniqueKey = rs.getString("MEHTODUNIQUEKEY");	
				
				String colmnName = rs.getString("AUTHORIZATIONCOLUMNNAME");
				String authColmnValueType = rs.getString("AUTHORIZATIONCOLUMNVALUETYPE");	
				String selfInputSQL = rs.getString("SELFINPUTSQLCOMMAND");					
				String selfInputValue = rs.getString("SELFINPUTVALUE");
				
				// 加入MAP對照/////////////////////////////////////////////
				//  (UserAccount -> ServiceComponent.Method -> ColmnName)
				String key = userAccount + "+" + serviceComponentID + "." + serviceID +"+" + methodUniqueKey;
				// Rows that share a key append their column to the list, so columns A then B for
				// user u1, component C, service S and method m give "u1+C.S+m" -> "A,B". A null
				// part from a left join shows up as "null" in the key.
				if (dataAuthMap.containsKey(key))
				{
					String colmnNameStr = (String) dataAuthMap.get(key);
					
					colmnNameStr = colmnNameStr + "," + colmnName;
					
					dataAuthMap.put(key, colmnNameStr);
				}
				else
				{
					dataAuthMap.put(key, colmnName);
				}
				
				// (UserAccount -> ServiceComponent.Method -> ColmnName -> SQL or Value)
				if ("SelfInputValue".equals(authColmnValueType))
				{
					// Only the exact type "SelfInputValue" stores the literal value; any other
					// type, null included, stores the SQL command. A repeated key and column pair
					// is overwritten by the later row.
					dataAuthColumnMap.put(key + "+" + colmnName, selfInputValue);		
				}
				else
				{
					dataAuthColumnMap.put(key + "+" + colmnName, selfInputSQL);	
				}		
			}
			
			// Logs every column entry at debug level before the maps are published.
			Set keyset1 = dataAuthColumnMap.keySet();
			Iterator it1 = keyset1.iterator();
			while (it1.hasNext()) 
			{
			    String key_column = (String) it1.next();
			    LCLogger.debug(this, "key=" + key_column + ", value=" + dataAuthColumnMap.get(key_column));
			}
			
			// The column map is assigned before the name map, so a reader between these two lines
			// sees the new column map with the old name map.
			this.dataAuthColumnMap = dataAuthColumnMap;
			this.dataAuthMap = dataAuthMap;
						
			rs.close();
			pstmt.close();
			
		}
		catch (SQLException e)
		{
			LCLogger.error(this, "SQLException Occured during updateAllMap: " + LCException.printStackTrace(e));
		}
		catch (Exception e)
		{
			LCLogger.error(this, "Exception Occured during updateAllMap: " + LCException.printStackTrace(e));
		}					
		finally 
		{
			try 
			{
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch (Exception ignoreE) {} 
		}
	}
	
	public String getTenantId()
	{
		return tenantId;
	}
		
	/**
	 * Returns the field itself, which stays null until a load succeeds and is replaced as a whole
	 * on each reload.
	 */
	public HashMap getDataAuthMap()
	{
		return dataAuthMap;
	}
	
	public HashMap getDataAuthColumnMap()
	{		
		return dataAuthColumnMap;
	}
	
	/**
	 * Throws LCServiceLocatorException when no connection is obtained, and update's catch-all logs
	 * it.
	 */
	private Connection getConn() throws LCServiceLocatorException
	{
		LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
    	String dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);
    	
    	return serviceLocator.getDBConn(dataSourceName);
	}
}
