/*
 * Remote client view of the subsystem facade. Every operation takes a version string first, and
 * the batch and send calls also take an LCStatefulKeeper.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBObject;

import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;

/**
 * SubSystem Facade EJB Remote Implementation Interface
 *
 */

public interface LCSubSystemFacade extends EJBObject {

    public Serializable sendBatchT(String version, LCStatefulKeeper lck, Serializable parameter) throws RemoteException;
    /**
     * sendT and send share one signature, with two strings before a Serializable payload, and both
     * declare LCj2eeFrameworkException on top of RemoteException.
     */
    public Serializable sendT(String version, LCStatefulKeeper lck, String parameter1, String parameter2, Serializable parameter3) throws LCj2eeFrameworkException, RemoteException;
    public Serializable send(String version, LCStatefulKeeper lck, String parameter1, String parameter2, Serializable parameter3) throws LCj2eeFrameworkException, RemoteException;
    public HashMap getUseCaseSubSystemMap(String version) throws RemoteException;

}
