/*
 * Remote home of the session facade manager; clients look it up by either name below and call
 * create() to get an LCSessionFacadeManager.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Session Facade Manager EJB Home Implementation Interface
 *
 */

public interface LCSessionFacadeManagerHome extends EJBHome {

    public static final String COMP_NAME = "java:comp/env/ejb/LCSessionFacadeManager";
    public static final String JNDI_NAME = "LCSessionFacadeManager";
    public LCSessionFacadeManager create() throws CreateException, RemoteException;

}
