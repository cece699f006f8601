/*
 * Remote home of the subsystem facade; clients look it up by either name below and call create()
 * to get an LCSubSystemFacade.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * SubSystem Facade EJB Home Implementation Interface
 *
 */

public interface LCSubSystemFacadeHome extends EJBHome {

    public static final String COMP_NAME = "java:comp/env/ejb/LCSubSystemFacade";
    public static final String JNDI_NAME = "LCSubSystemFacade";
    public LCSubSystemFacade create() throws CreateException, RemoteException;

}
