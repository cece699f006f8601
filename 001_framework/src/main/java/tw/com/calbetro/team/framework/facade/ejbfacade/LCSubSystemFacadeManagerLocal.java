/*
 * Local form of the subsystem facade manager, with the same reset and version calls and no
 * declared exceptions.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import javax.ejb.EJBLocalObject;

import tw.com.calbetro.team.framework.locator.LCDeployFileMemento;

/**
 * SubSystem Facade Manager EJB Local Implementation Interface
 *
 */

public interface LCSubSystemFacadeManagerLocal extends EJBLocalObject {

    public void resetEnvironment(LCDeployFileMemento ldfm);
    public String getFrameworkVersion();

}
