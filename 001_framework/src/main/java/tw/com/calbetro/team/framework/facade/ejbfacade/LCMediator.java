/*
 * Remote client view of the mediator bean, reached through the container, where any call may fail
 * with RemoteException if the remote invocation itself fails. Requests and results are
 * Serializable so they can cross the RMI boundary. Every operation except findFlag and the four
 * map getters takes an LCStatefulKeeper as its first argument.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBObject;

import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;

/**
 * Mediator Pattern EJB Remote Implementation Interface
 *
 */

public interface LCMediator extends EJBObject {

    public void lancerRemove(LCStatefulKeeper lck) throws RemoteException;
    public boolean addFlag(LCStatefulKeeper lck, Serializable flag) throws RemoteException;
    public HashMap findFlag(Serializable flag) throws RemoteException;
    public boolean removeFlag(LCStatefulKeeper lck, Serializable flag) throws RemoteException;

    public Serializable sendBatch(LCStatefulKeeper lck, Serializable request) throws RemoteException;
    public Serializable sendBatchT(LCStatefulKeeper lck, Serializable request) throws RemoteException;
    /**
     * This is the only call here that also declares the framework's own checked exception, so
     * callers must handle LCj2eeFrameworkException apart from transport failures.
     */
    public Serializable send(LCStatefulKeeper lck, String modId, String usecaseId, Serializable request) throws LCj2eeFrameworkException, RemoteException;

    /**
     * Each lookup comes in two forms, one with no argument and one narrowed by a subsystem name.
     */
    public HashMap getUseCaseSubSystemMap() throws RemoteException;
    public HashMap getUseCaseSubSystemMap(String subSysName) throws RemoteException;
    public HashMap getUseCaseBackupSubSystemMap() throws RemoteException;
    public HashMap getUseCaseBackupSubSystemMap(String subSysName) throws RemoteException;

}
