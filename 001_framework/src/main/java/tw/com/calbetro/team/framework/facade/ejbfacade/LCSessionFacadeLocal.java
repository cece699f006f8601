/*
 * Local client view of the session facade, with the same operations as LCSessionFacade, including
 * the asynch variants, but without RemoteException. It is usable only by callers deployed with the
 * bean.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade;

import java.io.Serializable;
import java.util.HashMap;

import javax.ejb.EJBLocalObject;

/**
 * Session Facade EJB Local Implementation Interface
 *
 */

public interface LCSessionFacadeLocal extends EJBLocalObject {

    public void lancerRemove();
    public boolean addFlag(Serializable flag);
    public HashMap findFlag(Serializable flag);
    public boolean removeFlag(Serializable flag);

    public Serializable sendBatch(Serializable request);
    public Serializable sendBatchT(Serializable request);
    public Serializable asynchBatch(Serializable request);

    /**
     * No checked exception is declared here at all.
     */
    public Serializable send(String modId, String usecaseId, Serializable request);
    public Serializable asynchSend(String modId, String usecaseId, Serializable request);

}
