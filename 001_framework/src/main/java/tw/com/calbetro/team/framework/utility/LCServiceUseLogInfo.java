/*
 * Singleton registry holding one LCServiceUseLogData per tenant id listed by LCTenantAuthSetting.
 * The static initializer creates the instance, and its constructor loads every listed tenant. Its
 * B, P, R and N codes and trace field names have the same values as those in LCServiceUseLogData,
 * so values from that class's maps can be compared with these constants. updateAll and update are
 * synchronized, so a reload through this registry never overlaps another one.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tw.com.calbetro.team.framework.locator.LCTenantAuthSetting;

public class LCServiceUseLogInfo
{
	// Value can be B, P, R, or N (both, parameter, return or NEITHER)
	public static final String SENDIN_SENDRETURN = "B";
	public static final String SENDIN = "P";	
	public static final String SENDRETURN = "R";	
	public static final String NEITHER = "N";

	public static final String TRACEFIELDVALUE = "TRACEFIELDVALUE";
	public static final String TRACEFIELDJAVAXMLSTRING = "TRACEFIELDJAVAXMLSTRING";
	
	static LCServiceUseLogInfo instance = null;
	private HashMap tenantMap = new HashMap();
	
	static
	{
		instance = new LCServiceUseLogInfo();
	}

	private LCServiceUseLogInfo()
	{
		updateAll();
	}
	
	public static LCServiceUseLogInfo getServiceUseLogInfo()
	{
		if (instance == null)
		{
			instance = new LCServiceUseLogInfo();
		}
		return instance;
	}

	public synchronized void updateAll()
	{
		ArrayList tenantIds = LCTenantAuthSetting.getInstance().getTenantIds();
		
		Iterator it = tenantIds.iterator();
		while (it.hasNext())
		{
			String tenantId = (String)it.next();			
			// Known tenants are reloaded and unseen ones load through construction; tenants
			// dropped from the list stay in the map.
			if (tenantMap.get(tenantId) != null)
			{
				update(tenantId);
			}
			else  // NEW 
			{
				LCServiceUseLogData oneData = new LCServiceUseLogData(tenantId);
				tenantMap.put(tenantId, oneData);
			}
		}		
	}
	
	public synchronized void update(String tenantId)
	{
		// An unknown tenant id yields null from get, and the call below then throws
		// NullPointerException.
		LCServiceUseLogData oneExistingData = (LCServiceUseLogData) tenantMap.get(tenantId); 
		oneExistingData.update();
	}

	public HashMap getServiceToLogMap(String tenantId)
	{
		// Unknown tenant ids throw NullPointerException, because the lookup result is used without
		// a check.
		return ((LCServiceUseLogData) tenantMap.get(tenantId)).getServiceToLogMap();		
	}
	
	public HashMap getTraceFieldMap(String tenantId)
	{
		return ((LCServiceUseLogData) tenantMap.get(tenantId)).getTraceFieldMap();		
	}
}
