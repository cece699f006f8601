/*
 * Local home of the subsystem facade; create() returns an LCSubSystemFacadeLocal and throws only
 * CreateException.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * SubSystem Facade EJB Local Home Implementation Interface
 *
 */

public interface LCSubSystemFacadeLocalHome extends EJBLocalHome {

    public static final String COMP_NAME = "java:comp/env/ejb/LCSubSystemFacadeLocal";
    public static final String JNDI_NAME = "LCSubSystemFacadeLocal";
    public LCSubSystemFacadeLocal create() throws CreateException;

}
