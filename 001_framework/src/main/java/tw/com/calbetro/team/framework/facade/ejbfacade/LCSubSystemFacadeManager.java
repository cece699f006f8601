/*
 * Remote management view of the subsystem facade: it reports the framework version and resets the
 * environment from an LCDeployFileMemento. Unlike the session facade manager, its reset returns
 * nothing and declares no NamingException.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import tw.com.calbetro.team.framework.locator.LCDeployFileMemento;

/**
 * SubSystem Facade Manager EJB Remote Implementation Interface
 *
 */

public interface LCSubSystemFacadeManager extends EJBObject {

    public void resetEnvironment(LCDeployFileMemento ldfm) throws RemoteException;
    public String getFrameworkVersion() throws RemoteException;

}
