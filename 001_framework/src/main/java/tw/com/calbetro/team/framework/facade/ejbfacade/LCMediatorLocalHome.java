/*
 * Local home of the mediator bean; create() returns an LCMediatorLocal and throws only
 * CreateException, since no remote call is involved.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Mediator Pattern EJB Local Home Implementation Interface
 *
 */

public interface LCMediatorLocalHome extends EJBLocalHome {

    public static final String COMP_NAME = "java:comp/env/ejb/LCMediatorLocal";
    public static final String JNDI_NAME = "LCMediatorLocal";
    public LCMediatorLocal create() throws CreateException;

}
