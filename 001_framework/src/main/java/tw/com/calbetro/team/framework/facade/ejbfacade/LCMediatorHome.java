/*
 * Remote home of the mediator bean; clients look it up by one of the names below and call create()
 * to get an LCMediator.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Mediator Pattern EJB Home Implementation Interface
 *
 */

public interface LCMediatorHome extends EJBHome {

    /**
     * COMP_NAME is the reference name in the java:comp/env context, and JNDI_NAME is the plain
     * name.
     */
    public static final String COMP_NAME = "java:comp/env/ejb/LCMediator";
    public static final String JNDI_NAME = "LCMediator";
    public LCMediator  create() throws CreateException, RemoteException;

}
