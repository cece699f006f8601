/*
 * Remote client view of the session facade. Its flag and batch operations match LCMediator's but
 * take no LCStatefulKeeper, and asynchBatch and asynchSend sit alongside the synchronous calls. It
 * offers no use-case map lookups.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * Session Facade EJB Remote Implementation Interface
 *
 */

public interface LCSessionFacade extends EJBObject {

    public void lancerRemove() throws RemoteException;
    public boolean addFlag(Serializable flag) throws RemoteException;
    public HashMap findFlag(Serializable flag) throws RemoteException;
    public boolean removeFlag(Serializable flag) throws RemoteException;

    public Serializable sendBatch(Serializable request) throws RemoteException;
    public Serializable sendBatchT(Serializable request) throws RemoteException;
    public Serializable asynchBatch(Serializable request) throws RemoteException;

    /**
     * Unlike LCMediator.send, no LCj2eeFrameworkException is declared here, so that checked type
     * cannot reach a caller through this interface.
     */
    public Serializable send(String modId, String usecaseId, Serializable request) throws RemoteException;
    public Serializable asynchSend(String modId, String usecaseId, Serializable request) throws RemoteException;

}
