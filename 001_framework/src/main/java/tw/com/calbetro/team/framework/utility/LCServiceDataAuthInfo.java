/*
 * Singleton registry that keeps one LCServiceDataAuthData per tenant id listed by
 * LCTenantAuthSetting, each of which loads its maps when created. updateAll reloads known tenants
 * and adds new ones, and the getters pass the call on to that tenant's entry.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tw.com.calbetro.team.framework.locator.LCTenantAuthSetting;

public class LCServiceDataAuthInfo
{
	static LCServiceDataAuthInfo instance = null;
	private HashMap tenantMap = new HashMap();
	
	static
	{
		instance = new LCServiceDataAuthInfo();
	}

	private LCServiceDataAuthInfo()
	{
		updateAll();
	}
	
	public static LCServiceDataAuthInfo getInstance()
	{
		if (instance == null)
		{
			instance = new LCServiceDataAuthInfo();
		}
		return instance;
	}

	public void updateAll()
	{
		ArrayList tenantIds = LCTenantAuthSetting.getInstance().getTenantIds();
		Iterator it = tenantIds.iterator();
		while (it.hasNext())
		{
			String tenantId = (String)it.next();			
			// Known tenants are reloaded in place and new ones load through their constructor;
			// tenants no longer listed remain in the map.
			if (tenantMap.get(tenantId) != null)
			{
				update(tenantId);
			}
			else  // NEW 
			{
				LCServiceDataAuthData oneData = new LCServiceDataAuthData(tenantId);
				tenantMap.put(tenantId, oneData);
			}
		}		
	}
	
	public synchronized void update(String tenantId)
	{
		LCServiceDataAuthData oneExistingData = (LCServiceDataAuthData) tenantMap.get(tenantId); 
		oneExistingData.update();
	}
	
	public HashMap getDataAuthMap(String tenantId)
	{
		// An unknown tenant id makes get return null, which leads to a NullPointerException here.
		return ((LCServiceDataAuthData) tenantMap.get(tenantId)).getDataAuthMap();
	}
	
	public HashMap getDataAuthColumnMap(String tenantId)
	{		
		return ((LCServiceDataAuthData) tenantMap.get(tenantId)).getDataAuthColumnMap();
	}
}
