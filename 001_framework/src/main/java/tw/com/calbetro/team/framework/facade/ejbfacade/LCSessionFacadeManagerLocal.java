/*
 * Local form of the session facade manager, with the same version query and both resetEnvironment
 * forms, where only NamingException remains declared.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import javax.ejb.EJBLocalObject;
import javax.naming.NamingException;

import tw.com.calbetro.team.framework.locator.LCDeployFileMemento;

/**
 * Session Facade Manager EJB Local Implementation Interface
 *
 */

public interface LCSessionFacadeManagerLocal extends EJBLocalObject {

    public String getFrameworkVersion();
    public void resetEnvironment(String disAddr) throws NamingException;
    public String resetEnvironment(LCDeployFileMemento ldfm) throws NamingException;

}
