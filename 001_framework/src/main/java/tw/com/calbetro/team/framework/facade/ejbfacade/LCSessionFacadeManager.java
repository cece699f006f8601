/*
 * Remote management view of the session facade: it reports the framework version and resets the
 * environment.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.naming.NamingException;

import tw.com.calbetro.team.framework.locator.LCDeployFileMemento;

/**
 * Session Facade Manager EJB Remote Implementation Interface
 *
 */

public interface LCSessionFacadeManager extends EJBObject {

    public String getFrameworkVersion() throws RemoteException;
    /**
     * resetEnvironment has two forms, one taking a String and returning nothing, the other taking
     * an LCDeployFileMemento and returning a String; both may throw NamingException.
     */
    public void resetEnvironment(String disAddr) throws NamingException, RemoteException;
    public String resetEnvironment(LCDeployFileMemento ldfm) throws NamingException, RemoteException;

}
