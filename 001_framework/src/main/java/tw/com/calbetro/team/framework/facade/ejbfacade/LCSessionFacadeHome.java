/*
 * Remote home of the session facade; clients look it up by COMP_NAME or JNDI_NAME and call
 * create() to get an LCSessionFacade.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Session Facade EJB Home Implementation Interface
 *
 */

public interface LCSessionFacadeHome extends EJBHome {

    public static final String COMP_NAME = "java:comp/env/ejb/LCSessionFacade";
    public static final String JNDI_NAME = "LCSessionFacade";
    public LCSessionFacade create() throws CreateException, RemoteException;

}
