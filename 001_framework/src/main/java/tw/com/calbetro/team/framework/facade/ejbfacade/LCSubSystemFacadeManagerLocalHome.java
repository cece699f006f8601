/*
 * Local home of the subsystem facade manager; create() returns an LCSubSystemFacadeManagerLocal
 * and declares only CreateException, never RemoteException.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * SubSystem Facade Manager EJB Local Home Implementation Interface
 *
 */

public interface LCSubSystemFacadeManagerLocalHome extends EJBLocalHome {

    public static final String COMP_NAME = "java:comp/env/ejb/LCSubSystemFacadeManagerLocal";
    public static final String JNDI_NAME = "LCSubSystemFacadeManagerLocal";
    public LCSubSystemFacadeManagerLocal create() throws CreateException;

}
