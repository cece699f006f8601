/*
 * Holds one LCServiceControlData per tenant in a process-wide singleton created when the class is
 * initialized. The constructor calls updateAll, which reads tenant ids from LCTenantAuthSetting.
 * It reloads tenants already held and creates data for new ones, which loads them. Each getter
 * looks up the tenant's data and delegates to it.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tw.com.calbetro.team.framework.locator.LCTenantAuthSetting;

public class LCServiceControlInfo {

	static LCServiceControlInfo instance;
	/**
	 * Maps tenant id to its LCServiceControlData. Entries are only ever added, so tenants dropped
	 * from the settings stay cached.
	 */
	private HashMap tenantMap;

	static {
		instance = null;
		instance = new LCServiceControlInfo();
	}

	private LCServiceControlInfo() {
		tenantMap = new HashMap();
		updateAll();
	}

	public static LCServiceControlInfo getServiceControlInfo() {
		if (instance == null)
			instance = new LCServiceControlInfo();
		return instance;
	}

	/**
	 * Can be called again later to refresh existing tenants and pick up newly configured ones.
	 */
	public void updateAll() {
		ArrayList tenantIds = LCTenantAuthSetting.getInstance().getTenantIds();

		for (Iterator it = tenantIds.iterator(); it.hasNext();) {
			String tenantId = (String) it.next();
			if (tenantMap.get(tenantId) != null) {
				update(tenantId);
			} else {
				LCServiceControlData oneData = new LCServiceControlData(tenantId);
				tenantMap.put(tenantId, oneData);
			}
		}

	}

	/**
	 * The tenant must already be in tenantMap; an unknown id yields null and the call throws
	 * NullPointerException.
	 */
	public synchronized void update(String tenantId) {

		LCServiceControlData oneExistingData = (LCServiceControlData) tenantMap.get(tenantId);

		oneExistingData.update();
	}

	/**
	 * Same precondition as update: the tenant id must already have been loaded by updateAll.
	 */
	public HashMap getAccountToPasswordMap(String tenantId) {
		return ((LCServiceControlData) tenantMap.get(tenantId)).getAccountToPasswordMap();
	}

	public ArrayList getLegendPasswordList(String tenantId) {
		return ((LCServiceControlData) tenantMap.get(tenantId)).getLegendPasswordList();
	}

	public HashMap getServiceRolesMap(String tenantId) {
		return ((LCServiceControlData) tenantMap.get(tenantId)).getServiceRolesMap();
	}

	public HashMap getServiceAccountMap(String tenantId) {
		return ((LCServiceControlData) tenantMap.get(tenantId)).getServiceAccountMap();
	}

	public HashMap getRolesAccountMap(String tenantId) {
		return ((LCServiceControlData) tenantMap.get(tenantId)).getRolesAccountMap();
	}

	public ArrayList getControlledServiceList(String tenantId) {
		return ((LCServiceControlData) tenantMap.get(tenantId)).getControlledServiceList();
	}

	public ArrayList getFrozenServiceComponentList(String tenantId) {
		return ((LCServiceControlData) tenantMap.get(tenantId)).getFrozenServiceComponentList();
	}

	public ArrayList getFrozenServiceList(String tenantId) {
		return ((LCServiceControlData) tenantMap.get(tenantId)).getFrozenServiceList();
	}

}
