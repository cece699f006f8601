/*
 * Remote home of the subsystem facade manager; clients look it up by either name below and call
 * create() to get an LCSubSystemFacadeManager.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * SubSystem Facade Manager EJB Home Implementation Interface
 *
 */

public interface LCSubSystemFacadeManagerHome extends EJBHome {

    public static final String COMP_NAME = "java:comp/env/ejb/LCSubSystemFacadeManager";
    public static final String JNDI_NAME = "LCSubSystemFacadeManager";
    public LCSubSystemFacadeManager create() throws CreateException, RemoteException;

}
