package tw.com.calbetro.team.framework.locator;

import java.util.HashMap;

/**
 * Plain holder for the references captured by createMemento(). It holds no copies, so it reflects
 * any later changes made to those same objects. Only the framework package can create one.
 */
public class LCTenantDeploymentSettingMemento {

	/**
	 * 本機資料設定及租戶設定之XML內容字串.<br>
	 */
	private String tenantDeploymentXMLString=null;
	/**
	 * 本機資料設定及租戶設定之Hashmap結構.<br>
	 */
	private HashMap tenantDeploymentMap=null;
	/**
	 * 部署在應用A/S上共用及未區分租戶資料.<br>
	 */
	private LCTenantDeploymentData deploymentData=null;
	/**
	 * 套裝軟體租戶(Tenant)設定 Key is tenantId. Value is LCTenantData
	 */
	private HashMap tenantDataMap=null;
	/**
	 * 產生Memento
	 */
	LCTenantDeploymentSettingMemento(){
		 
	}
	/**
	 * @return the tenantDeploymentXMLString
	 */
	public String getTenantDeploymentXMLString() {
		return this.tenantDeploymentXMLString;
	}
	/**
	 * @param tenantDeploymentXMLString the tenantDeploymentXMLString to set
	 */
	public void setTenantDeploymentXMLString(String tenantDeploymentXMLString) {
		this.tenantDeploymentXMLString = tenantDeploymentXMLString;
	}
	/**
	 * @return the tenantDeploymentMap
	 */
	public HashMap getTenantDeploymentMap() {
		return this.tenantDeploymentMap;
	}
	/**
	 * @param tenantDeploymentMap the tenantDeploymentMap to set
	 */
	public void setTenantDeploymentMap(HashMap tenantDeploymentMap) {
		this.tenantDeploymentMap = tenantDeploymentMap;
	}
	/**
	 * @return the deploymentData
	 */
	public LCTenantDeploymentData getDeploymentData() {
		return this.deploymentData;
	}
	/**
	 * @param deploymentData the deploymentData to set
	 */
	public void setDeploymentData(LCTenantDeploymentData deploymentData) {
		this.deploymentData = deploymentData;
	}
	/**
	 * @return the tenantDataMap
	 */
	public HashMap getTenantDataMap() {
		return this.tenantDataMap;
	}
	/**
	 * @param tenantDataMap the tenantDataMap to set
	 */
	public void setTenantDataMap(HashMap tenantDataMap) {
		this.tenantDataMap = tenantDataMap;
	}
	
	
	
	
}
