/*
 * Local client view of the subsystem facade, with the same version-first operations as
 * LCSubSystemFacade but no RemoteException.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.io.Serializable;
import java.util.HashMap;

import javax.ejb.EJBLocalObject;

import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;

/**
 * SubSystem Facade EJB Local Implementation Interface
 *
 */

public interface LCSubSystemFacadeLocal extends EJBLocalObject {

    public Serializable sendBatchT(String version, LCStatefulKeeper lck, Serializable parameter);
    /**
     * Only sendT and send declare a checked exception here, LCj2eeFrameworkException; sendBatchT
     * and the map lookup declare none.
     */
    public Serializable sendT(String version, LCStatefulKeeper lck, String parameter1, String parameter2, Serializable parameter3) throws LCj2eeFrameworkException;
    public Serializable send(String version, LCStatefulKeeper lck, String parameter1, String parameter2, Serializable parameter3) throws LCj2eeFrameworkException;
    public HashMap getUseCaseSubSystemMap(String version);

}
