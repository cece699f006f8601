/*
 * Local client view of the mediator, with the same operations and arguments as LCMediator but no
 * RemoteException on any of them. It can be used only by callers deployed with the bean, and local
 * EJB calls pass arguments by reference rather than by value.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.io.Serializable;
import java.util.HashMap;

import javax.ejb.EJBLocalObject;

import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;

/**
 * Mediator Pattern EJB Local Implementation Interface
 *
 */

public interface LCMediatorLocal extends EJBLocalObject {

    public void lancerRemove(LCStatefulKeeper lck);
    public boolean addFlag(LCStatefulKeeper lck, Serializable flag);
    public HashMap findFlag(Serializable flag);
    public boolean removeFlag(LCStatefulKeeper lck, Serializable flag);

    public Serializable sendBatch(LCStatefulKeeper lck, Serializable request);
    public Serializable sendBatchT(LCStatefulKeeper lck, Serializable request);
    /**
     * As in the remote view, send is the only call that declares LCj2eeFrameworkException, so
     * callers still have to catch it.
     */
    public Serializable send(LCStatefulKeeper lck, String modId, String usecaseId, Serializable request) throws LCj2eeFrameworkException;

    public HashMap getUseCaseSubSystemMap();
    public HashMap getUseCaseSubSystemMap(String subSysName);
    public HashMap getUseCaseBackupSubSystemMap();
    public HashMap getUseCaseBackupSubSystemMap(String subSysName);

}
