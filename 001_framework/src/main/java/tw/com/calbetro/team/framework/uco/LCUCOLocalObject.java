/*
 * Local EJB component interface for a UCO bean. It offers a setter for an LCStatefulKeeper and two
 * calls, process and processT, each taking a keeper, a UCO name, a service name and a Serializable
 * payload and returning a HashMap.
 */
package tw.com.calbetro.team.framework.uco;

import java.io.Serializable;
import java.util.HashMap;

import javax.ejb.EJBLocalObject;

import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;

public interface LCUCOLocalObject extends EJBLocalObject {
	public abstract void setStatefulkeeper(LCStatefulKeeper statefulKeeper);
	public abstract HashMap  process(LCStatefulKeeper statefulKeeper, String ucoName, String serviceName,
			                         Serializable objectToBeProcessed);	
	public abstract HashMap  processT(LCStatefulKeeper statefulKeeper, String ucoName, String serviceName,
            Serializable objectToBeProcessed);		
}
