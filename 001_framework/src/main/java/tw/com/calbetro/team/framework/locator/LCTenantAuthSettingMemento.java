/*
 * Holds a snapshot of the tenant authorization state so LCTenantAuthSetting can restore it when a
 * reload fails. Each setter stores the reference it is given, so a snapshot shares its list and
 * maps with the setting it came from. This works only because clear replaces those collections
 * rather than emptying them.
 */
package tw.com.calbetro.team.framework.locator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 租戶授權設定的備份資料
 */
public class LCTenantAuthSettingMemento implements Serializable{
	
	/**
	 * Mirrors the loaded data of LCTenantAuthSetting; the path, file names and application server
	 * id are not captured. Serializing a snapshot also serializes these collections and their
	 * contents.
	 */
	private String tenantAuthSettingXMLString = null;
	private HashMap tenantAuthSettingMap = null;
    private ArrayList tenantIds = null;
    private HashMap tenantPassowordMap = null;
    private HashMap earliestEffectiveDateMap = null;
    private HashMap latestEffectiveDateMap = null;
    private HashMap isFrozenMap = null;
    private HashMap concurrentUserLimitMap = null;
    private HashMap purchasedUserMap = null;
    
	/**
	 * Package-private, like all accessors here: code outside this package can hold a snapshot and
	 * pass it back to setMemento, but cannot build or read one.
	 */
	LCTenantAuthSettingMemento(){
				
	}
	
	void setTenantAuthSettingXMLString(String tenantAuthSettingXMLString){
		
		this.tenantAuthSettingXMLString = tenantAuthSettingXMLString;
		
	}
	
	String getTenantAuthSettingXMLString(){
		
		return tenantAuthSettingXMLString;
		
	}
	
	void setTenantAuthSettingMap(HashMap tenantAuthSettingMap){
		
		this.tenantAuthSettingMap = tenantAuthSettingMap;
		
	}

	HashMap getTenantAuthSettingMap(){
		
		return tenantAuthSettingMap;
		
	}
	
	void setTenantIds(ArrayList tenantIds){
		
		this.tenantIds = tenantIds;
		
	}
	
	ArrayList getTenantIds(){
		
		return tenantIds;
		
	}
	
	void setTenantPassowordMap(HashMap tenantPassowordMap){
		
		this.tenantPassowordMap = tenantPassowordMap;
		
	}

	HashMap getTenantPassowordMap(){
		
		return tenantPassowordMap;
		
	}
	
	/**
	 * @return Returns the earliestEffectiveDateMap.
	 */
	HashMap getEarliestEffectiveDateMap() {
		// Returned as stored, with no copy, so changing this map changes the one that setMemento
		// puts back.
		return earliestEffectiveDateMap;
	}
	/**
	 * @param earliestEffectiveDateMap The earliestEffectiveDateMap to set.
	 */
	void setEarliestEffectiveDateMap(HashMap earliestEffectiveDateMap) {
		this.earliestEffectiveDateMap = earliestEffectiveDateMap;
	}
	/**
	 * @return Returns the latestEffectiveDateMap.
	 */
	HashMap getLatestEffectiveDateMap() {
		return latestEffectiveDateMap;
	}
	/**
	 * @param latestEffectiveDateMap The latestEffectiveDateMap to set.
	 */
	void setLatestEffectiveDateMap(HashMap latestEffectiveDateMap) {
		this.latestEffectiveDateMap = latestEffectiveDateMap;
	}
	/**
	 * @return Returns the isFrozenMap.
	 */
	HashMap getIsFrozenMap() {
		return isFrozenMap;
	}
	/**
	 * @param isFrozenMap The isFrozenMap to set.
	 */
	void setIsFrozenMap(HashMap isFrozenMap) {
		this.isFrozenMap = isFrozenMap;
	}
	/**
	 * @return Returns the concurrentUserLimitMap.
	 */
	HashMap getConcurrentUserLimitMap() {
		return concurrentUserLimitMap;
	}
	/**
	 * @param concurrentUserLimitMap The concurrentUserLimitMap to set.
	 */
	void setConcurrentUserLimitMap(HashMap concurrentUserLimitMap) {
		this.concurrentUserLimitMap = concurrentUserLimitMap;
	}
	/**
	 * @return Returns the purchasedUserMap.
	 */
	HashMap getPurchasedUserMap() {
		return purchasedUserMap;
	}
	/**
	 * @param purchasedUserMap The purchasedUserMap to set.
	 */
	void setPurchasedUserMap(HashMap purchasedUserMap) {
		this.purchasedUserMap = purchasedUserMap;
	}
	
}
