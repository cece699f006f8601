/*
 * Remote EJB component interface with the same keeper setter and processing calls as
 * LCUCOLocalObject. Every method declares RemoteException and EJBException, because the calls go
 * through the remote view.
 */
package tw.com.calbetro.team.framework.uco;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;

import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;

public interface LCUCOObject extends EJBObject {
	public abstract void setStatefulkeeper(LCStatefulKeeper statefulKeeper) throws RemoteException, EJBException;
	public abstract HashMap  process(LCStatefulKeeper statefulKeeper, String ucoName, String serviceName,
			                         Serializable objectToBeProcessed) throws RemoteException, EJBException;	
	public abstract HashMap  processT(LCStatefulKeeper statefulKeeper, String ucoName, String serviceName,
            Serializable objectToBeProcessed) throws RemoteException, EJBException;	
}
