/*
 * Local home of the session facade manager; create() returns an LCSessionFacadeManagerLocal and
 * declares only CreateException.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Session Facade Manager EJB Local Home Implementation Interface
 *
 */

public interface LCSessionFacadeManagerLocalHome extends EJBLocalHome {

    public static final String COMP_NAME = "java:comp/env/ejb/LCSessionFacadeManagerLocal";
    public static final String JNDI_NAME = "LCSessionFacadeManagerLocal";
    public LCSessionFacadeManagerLocal create() throws CreateException;

}
