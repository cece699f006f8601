/*
 * Local home of the session facade; create() returns an LCSessionFacadeLocal and throws only
 * CreateException, with no RemoteException.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Session Facade EJB Local Home Implementation Interface
 *
 */

public interface LCSessionFacadeLocalHome extends EJBLocalHome {

    public static final String COMP_NAME = "java:comp/env/ejb/LCSessionFacadeLocal";
    public static final String JNDI_NAME = "LCSessionFacadeLocal";
    public LCSessionFacadeLocal create() throws CreateException;

}
