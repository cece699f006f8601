/*
 * Loads one tenant's service use-log settings. For each component.service it records whether input
 * parameters or return data are logged, and which trace fields are recorded. update gets a tenant
 * connection, then runs updateServiceToLogMap and updTraceFieldMap in turn on that same
 * connection, then closes it. Each of those methods puts a new empty map into its field before it
 * queries. A failed query therefore leaves that map empty or half filled. A reader during a reload
 * can see the partial map.
 */
package tw.com.calbetro.team.framework.utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;

public class LCServiceUseLogData
{
	private String tenantId;
	// Value can be B, P, R, or N (both, parameter, return or NEITHER)
	public static final String SENDIN_SENDRETURN = "B";
	public static final String SENDIN = "P";	
	public static final String SENDRETURN = "R";	
	public static final String NEITHER = "N";

	public static final String TRACEFIELDVALUE = "TRACEFIELDVALUE";
	public static final String TRACEFIELDJAVAXMLSTRING = "TRACEFIELDJAVAXMLSTRING";

	/**
	 * Key is "componentId.serviceId" and value is one of the B, P, R or N codes.
	 */
	private HashMap serviceToLogMap;   
	/**
	 * Key is "componentId.serviceId" and value is an ArrayList of HashMaps, one per trace field
	 * row.
	 */
	private HashMap traceFieldMap;

	public Hashtable sessionFacadeEnvironment;
		
	public LCServiceUseLogData(String tenantId)
	{
		this.tenantId = tenantId;
	    update();  // First update
	}
	
	public synchronized void update()
	{
		Connection conn = null;
		try
		{
			// Each of the two loaders catches its own errors, so a failing service map still lets
			// the trace map load.
			conn = getConn(tenantId);
			updateServiceToLogMap(conn);
			updTraceFieldMap(conn);
			
			conn.close();
		}
		catch (LCServiceLocatorException e)
		{
			LCLogger.error(this, "LCServiceControlException Occured while updating UseLog Info: " + LCException.printStackTrace(e) );
		} 		
		catch (SQLException e)
		{
			// Only the conn.close() in the try can throw SQLException here, because the loaders
			// catch their own errors and getConn declares only LCServiceLocatorException.
			LCLogger.error(this, "updating UseLog Info Occured while closing connection " + LCException.printStackTrace(e) );
		}
		finally 
		{
			try 
			{
				if (conn != null) conn.close();
			} 
			catch (Exception ignoreE) {} 
		}
	}
	
	private synchronized void updateServiceToLogMap(Connection conn)
	{
		// The field is replaced before the query runs, so a failure leaves it empty, or holding
		// the rows read before the failure.
		serviceToLogMap = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String qryString = " SELECT " +
				" SERVCM.SERVICECOMPONENTID," +
				" SERV.SERVICEID," +
				" SULPARAM.ISLOGSENDINDATA," +
				" SULPARAM.ISLOGSENDRETURNDATA"+
				" FROM LCADMULSERVICEUSELOGPARAMETER SULPARAM" +
				" LEFT OUTER JOIN LCADMSCSERVICECOMPONENT SERVCM ON SULPARAM.SERVICECOMPONENT= SERVCM.SYSID" +				
				" LEFT OUTER JOIN LCADMSCSERVICECOMPONENTSERVICE SERV ON SULPARAM.SERVICESYSID= SERV.SYSID ";
				
		try
		{						
			// Step 1. prepare and submit PreparedStatement
			pstmt = conn.prepareStatement(qryString);									
						
			// Step 2. retrieve ResultSet
			rs = pstmt.executeQuery();
									
			// 1=SERVICECOMPONENTID, 2=SERVICEID, 3=ISLOGSENDINDATA, 4=ISLOGSENDRETURNDATA
			while (rs.next()) 
			{
				String oneServiceComponentID = rs.getString("SERVICECOMPONENTID");
				String oneServiceID = rs.getString("SERVICEID");
				
				String logParam = rs.getString("ISLOGSENDINDATA");
				String logReturn = rs.getString("ISLOGSENDRETURNDATA");	
				
				// Value can be B, P, R, or N (both, parameter, return or NEITHER)				
				String mapValue = "";				
				// Only the exact value "Y" counts, so null or "N" is false. For example, parameter
				// "Y" with return "N" gives "P", and both "Y" gives "B".
				if ("Y".equals(logParam) && "Y".equals(logReturn))
				{
					mapValue = SENDIN_SENDRETURN;
				}
				else if ("Y".equals(logParam))				
				{
					mapValue = SENDIN;
				}
				else if ("Y".equals(logReturn))
				{
					mapValue = SENDRETURN;			
				}
				else
				{
					mapValue = NEITHER;			
				}
				// A repeated component.service key keeps the last row's code; a null id from the
				// left join appears as "null" in the key.
				serviceToLogMap.put(oneServiceComponentID+"."+oneServiceID, mapValue);                     				
			}
						
			rs.close();
			pstmt.close();
		}
		catch (SQLException e)
		{
			LCLogger.error(this, "SQLException Occured during updateServiceToLogMap: " + LCException.printStackTrace(e));
		}
		catch (Exception e)
		{
			LCLogger.error(this, "Exception Occured during updateServiceToLogMap: " + LCException.printStackTrace(e));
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
	
	private synchronized void updTraceFieldMap(Connection conn)
	{
		// As in updateServiceToLogMap, the field is reset first, so a failed query leaves it empty
		// or partly filled.
		traceFieldMap = new HashMap();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		// DISTINCT drops duplicate rows. The inner join keeps only parameters that have trace
		// fields, so other services get no entry and a lookup returns null.
		String qryString = " SELECT DISTINCT" +
				" SERVCM.SERVICECOMPONENTID," +
				" SERV.SERVICEID," +
				" TRACE.SENDINPARAMORSENDRETURNPARAM," +
				" TRACE.TRACEFIELDKEY," +
				" TRACE.TRACEFIELDNAME" +
				" FROM LCADMULSERVICEUSELOGPARAMETER SULPARAM" +				
				" JOIN LCADMULSULPARAMTRACEFIELD TRACE ON TRACE.SERVICEUSELOGPARAMETER= SULPARAM.SYSID " +
				" LEFT OUTER JOIN LCADMSCSERVICECOMPONENT SERVCM ON SULPARAM.SERVICECOMPONENT= SERVCM.SYSID" +				
				" LEFT OUTER JOIN LCADMSCSERVICECOMPONENTSERVICE SERV ON SULPARAM.SERVICESYSID= SERV.SYSID ";
				
		try
		{						
			// Step 1. prepare and submit PreparedStatement
			pstmt = conn.prepareStatement(qryString);									
						
			// Step 2. retrieve ResultSet
			rs = pstmt.executeQuery();
									
			// 1=SERVICECOMPONENTID, 2=SERVICEID, 3=SENDINPARAMORSENDRETURNPARAM, 4=TRACEFIELDKEY, 5=TRACEFIELDNAME
			while (rs.next()) 
			{
				String oneServiceComponentID = rs.getString("SERVICECOMPONENTID");
				String oneServiceID = rs.getString("SERVICEID");
				
				String oneServiceFullName = oneServiceComponentID + "." + oneServiceID;
				
				// Rows are grouped into one list per service in row order, so two rows for C.S
				// give a list of two detail maps. Both branches build the same detail map.
				if (traceFieldMap.containsKey(oneServiceFullName))
				{
					ArrayList oneList = (ArrayList) traceFieldMap.get(oneServiceFullName);
					// ArrayList(HashMap), (SENDINPARAMORSENDRETURNPARAM, TRACEFIELDKEY, TRACEFIELDNAME)
					HashMap oneDetailMap = new HashMap();
					
					// Any of these three column values may be null, and the map stores it as is.
					oneDetailMap.put("SENDINPARAMORSENDRETURNPARAM", rs.getString("SENDINPARAMORSENDRETURNPARAM"));
					oneDetailMap.put("TRACEFIELDKEY", rs.getString("TRACEFIELDKEY"));
					oneDetailMap.put("TRACEFIELDNAME", rs.getString("TRACEFIELDNAME"));
					
					oneList.add(oneDetailMap);
				}
				else
				{
					ArrayList oneNewList = new ArrayList();
					// ArrayList(HashMap), (SENDINPARAMORSENDRETURNPARAM, TRACEFIELDKEY, TRACEFIELDNAME)
					HashMap oneDetailMap = new HashMap();
					
					oneDetailMap.put("SENDINPARAMORSENDRETURNPARAM", rs.getString("SENDINPARAMORSENDRETURNPARAM"));
					oneDetailMap.put("TRACEFIELDKEY", rs.getString("TRACEFIELDKEY"));
					oneDetailMap.put("TRACEFIELDNAME", rs.getString("TRACEFIELDNAME"));
					
					oneNewList.add(oneDetailMap);
					
					traceFieldMap.put(oneServiceFullName, oneNewList);
				}
			}
						
			rs.close();
			pstmt.close();
		}
		catch (SQLException e)
		{
			LCLogger.error(this, "SQLException Occured during updateTraceFieldMap: " + LCException.printStackTrace(e));
		}
		catch (Exception e)
		{
			LCLogger.error(this, "Exception Occured during updateTraceFieldMap: " + LCException.printStackTrace(e));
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
	 * Both getters return the current field objects, which update replaces with new maps on each
	 * reload.
	 */
	public HashMap getServiceToLogMap()
	{
		return serviceToLogMap;
	}

	public HashMap getTraceFieldMap()
	{
		return traceFieldMap;
	}

	/**
	 * Resolves the tenant's data source name first, then asks the sub-system service locator for a
	 * connection to it.
	 */
	private Connection getConn(String tenantId) throws LCServiceLocatorException
	{
		LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
    	String dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);
    	
    	return serviceLocator.getDBConn(dataSourceName);
	}
}
