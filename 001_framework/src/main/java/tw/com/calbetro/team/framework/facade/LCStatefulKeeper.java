/*
 * Holds one user's server-side state in two lazily created maps: resources registered for the
 * whole login, and session resources that LCNEOFacade.putResource clears. Helpers read the
 * LCUSERPROFILE, LCSITEALLOW, LCENTITYALLOW and HOSTINFO resources, and the account, password,
 * host info and allowed-ID lists are cached in fields on their first successful read. remove and
 * removeAll do not clear those caches.
 */
package tw.com.calbetro.team.framework.facade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;

public class LCStatefulKeeper implements Serializable{
	// 記此使用者額外資料的hashMap物件。
	private HashMap statefulContainer = null;
	// 記此使用者額外資料的hashMap物件(For Session)。
	private HashMap sessionStatefulContainer = null;
	//	存此使用者被允許存取的site資料
	private ArrayList allowedSiteIds = null;
	//	存此使用者被允許存取的Entity資料
	private ArrayList allowedEntityIds = null;
	//	為了cache用來存放此使用者的senderAccount。
	private String senderAccount;
	//	為了cache用來存放此使用者的hostInfo。
	private String hostInfo;
	
	private String password;
	
	/**
	 * 註冊此次該使用者所使用的有狀態資料。
	 * @param resourceName String 資料位置名稱。
	 * @param resource Serializable 
	 */
	public boolean registerResource(String resourceName, Serializable resource) {
		// The map is created on first use; a null resource fails the instanceof test and returns
		// false, though the empty map has already been created by then.
		if (statefulContainer == null) {
			statefulContainer = new HashMap();
		}
		if (!(resource instanceof Serializable)) {
			return false;
		}
		statefulContainer.put(resourceName, resource);
		return true;
	}

	/**
	 * 暫存此次該使用者所使用的有狀態資料。
	 * @param resourceName String 資料位置名稱。
	 * @param resource Serializable 
	 */
	public boolean putResourceForSession(String resourceName, Serializable resource) {
		// Same rules as registerResource, applied to the session map.
		if (sessionStatefulContainer == null) {
			sessionStatefulContainer = new HashMap();
		}
		if (!(resource instanceof Serializable)) {
			return false;
		}
		sessionStatefulContainer.put(resourceName, resource);
		return true;
	}

	/**
	 * 檢查此使用者是否有註冊某資源。
	 * @param resourceName String 
	 */
	public boolean haveResource(String resourceName) {
		if (statefulContainer == null)
			return false;
		return (statefulContainer.containsKey(resourceName));
	}


	/**
	 * 檢查此次Session此使用者是否有暫存某資源。
	 * @param resourceName String 
	 */
	public boolean haveResourceForSession(String resourceName) {
		if (sessionStatefulContainer == null)
			return false;
		return (sessionStatefulContainer.containsKey(resourceName));
	}

	/**
	 * 取得有狀態資料中的資料。
	 * @param resourceName String 狀態資料名稱。
	 * @return Object 
	 */
	public Object getResource(String resourceName) {
		// Returns null when the map was never created or the name is absent.
		if (statefulContainer == null)
			return null;
		if (statefulContainer.containsKey(resourceName))
			return statefulContainer.get(resourceName);
		return null;
	}

	/**
	 * 取得有狀態資料中的資料(對於Session)。
	 * @param resourceName String 狀態資料名稱。
	 * @return Object 
	 */
	public Object getResourceForSession(String resourceName) {
		if (sessionStatefulContainer == null)
			return null;
		if (sessionStatefulContainer.containsKey(resourceName))
			return sessionStatefulContainer.get(resourceName);
		return null;
	}

	/**
	 * 移除某一個有狀態資料。
	 * @param key String 移除資料的key值。
	 */
	public void remove(String key) {
		if (statefulContainer == null)
			return;
		statefulContainer.remove(key);
	}

	/**
	 * 移除某一個暫存有狀態資料。
	 * @param key String 移除資料的key值。
	 */
	public void removeResourceForSession(String key) {
		if (sessionStatefulContainer == null)
			return;
		sessionStatefulContainer.remove(key);
	}

	/**
	 * 移除所有有狀態資料。
	 */
	public void removeAll() {
		// Clears only the registered resources; the session map and the cached fields stay as they
		// are.
		if (statefulContainer == null)
			return;
		statefulContainer.clear();
	}

	/**
	 * 移除所有暫存有狀態資料。
	 */
	public void removeAllResourceForSession() {
		if (sessionStatefulContainer == null)
			return;
		sessionStatefulContainer.clear();
	}

	/**
	 * 取得使用者的登入資訊。
	 * @return String
	 */
		
	public String getUserProfile(String userInfo)
			throws LCj2eeFrameworkException {
		// Throws when the profile map is missing or lacks the key; a key that is present with a
		// null value returns null.
		HashMap userProfile = (HashMap)getResource("LCUSERPROFILE");
			if (userProfile != null){
				if(userProfile.containsKey(userInfo))
					return (String)userProfile.get(userInfo);
				else
					throw new LCj2eeFrameworkException(
						this,
						"",
						"無法取得" + userInfo +"這個使用者資訊, 可能系統發生了問題!");
			}else
				throw new LCj2eeFrameworkException(
					this,
					"",
					"無法由StatefulKeeper中取得USERPROFILE容器!");
	}
	
	/**
	 * 取得此使用者使用系統所允許的Site(SiteSysID)。
	 * @return ArrayList
	 */	
	public ArrayList getAllowSite(String attribute) {
		// The attribute picks the field read from each entry: "IDs" gives SITEID, "NAMEs" gives
		// SITENAME, and any other value gives SITESYSID. Each list element must be a HashMap;
		// without LCSITEALLOW the result is empty, and a null attribute throws only when the list
		// exists.
		ArrayList result = new ArrayList();
		ArrayList allowSite = (ArrayList)getResource("LCSITEALLOW");
			if(allowSite != null){
				String attributeKey = "SITESYSID";
				if(attribute.equals("IDs"))
					attributeKey = "SITEID";
				else if(attribute.equals("NAMEs"))
					attributeKey = "SITENAME";
				for(int i=0; i<allowSite.size(); i++)
					result.add((String)((HashMap)allowSite.get(i)).get(attributeKey));
			}
		return result;
	}
	/**
	 * 取得此使用者使用系統所允許的Entity(EntitySysID)。
	 * @return ArrayList
	 */	
	public ArrayList getAllowEntity(String attribute) {
		// Same selection over LCENTITYALLOW: "IDs" gives ENTITYID, "NAMEs" gives ENTITYNAME, and
		// anything else gives ENTITYSYSID.
		ArrayList result = new ArrayList();
		ArrayList allowEntity = (ArrayList)getResource("LCENTITYALLOW");
			if(allowEntity != null){
				String attributeKey = "ENTITYSYSID";
				if(attribute.equals("IDs"))
					attributeKey = "ENTITYID";
				else if(attribute.equals("NAMEs"))
					attributeKey = "ENTITYNAME";
				for(int i=0; i<allowEntity.size(); i++)
					result.add((String)((HashMap)allowEntity.get(i)).get(attributeKey));
			}
		return result;
	}
		
	/**
	 * 取使用者是否有權限使用此site。
	 * @return boolean
	 */	
	public boolean isAllowedSite(String siteId) {
		// The ID list is built once and reused, so later changes to LCSITEALLOW are not seen; if
		// the list was empty at the first call, every later check returns false.
		if(allowedSiteIds == null)
			allowedSiteIds = getAllowSite("IDs");
		return allowedSiteIds.contains(siteId);
	}
	
	/**
	 * 取使用者是否有權限使用此Entity。
	 * @return boolean
	 */	
	public boolean isAllowedEntity(String entityId) {
		// Same one-time caching, over LCENTITYALLOW.
		if(allowedEntityIds == null)
			allowedEntityIds = getAllowEntity("IDs");
		return allowedEntityIds.contains(entityId);
	}

	/**
	 * 取得使用者的登入工號與姓名。
	 * @return String
	 */	
	public String getOperator()
			throws LCj2eeFrameworkException {			
			// Joins the two values with one space, e.g. EMPLOYEEID "E01" and EMPLOYEENAME "X" give
			// "E01 X"; if either key is missing, it throws.
			return getUserProfile("EMPLOYEEID")
			 			+ " " + getUserProfile("EMPLOYEENAME");
	}

	/**
	 * 取得使用者的登入部門。
	 * @return String
	 */		
	public String getDeptId()
			throws LCj2eeFrameworkException {
			return getUserProfile("DEPARTMENTID"); 
	}
	
	/**
	 * 取得使用者的登入Account。
	 * @return String
	 */		
	public String getSenderAccount() {
		// Cached once found; while ACCOUNT is missing, the field stays null and the profile is
		// read again on each call. Expects the LCUSERPROFILE map to be present.
		if(senderAccount == null){
			HashMap userProfile = (HashMap)getResource("LCUSERPROFILE");
				if(userProfile.containsKey("ACCOUNT"))
					senderAccount = (String)userProfile.get("ACCOUNT");
		}
		return senderAccount;
	}
	public String getPassword() {
		// A missing profile or PASSWORD leaves the field null, so the lookup repeats on later
		// calls.
		if(password == null){
			HashMap userProfile = (HashMap)getResource("LCUSERPROFILE");
				if(userProfile != null && userProfile.containsKey("PASSWORD"))
					password = (String)userProfile.get("PASSWORD");
		}
		return password;
	}	public String getHostInfo() {
		// HOSTINFO is cached only once it is non-null.
		if(hostInfo == null){
			hostInfo = (String)getResource("HOSTINFO");
		}
		return hostInfo;
	}
}
