/*
 * Mutable holder pairing one tenant deployment data object with a HashMap of tenant data; the map
 * starts empty and the deployment data starts null until set.
 */
package tw.com.calbetro.team.framework.embdb;

import java.util.HashMap;

import tw.com.calbetro.team.framework.locator.LCTenantDeploymentData;

public class LCTenantDeploymentEmbdbMemento {

	public LCTenantDeploymentData getDeploymentData() {
		return deploymentData;
	}
	public void setDeploymentData(
			LCTenantDeploymentData deploymentData) {
		this.deploymentData = deploymentData;
	}
	public HashMap getTenantDataMap() {
		return tenantDataMap;
	}
	public void setTenantDataMap(HashMap tenantDataMap) {
		this.tenantDataMap = tenantDataMap;
	}
	private LCTenantDeploymentData deploymentData=null;
	private HashMap tenantDataMap=new HashMap();
	
}
