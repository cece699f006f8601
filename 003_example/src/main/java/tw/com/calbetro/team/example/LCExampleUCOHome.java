package tw.com.calbetro.team.example;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

import tw.com.calbetro.team.framework.uco.LCUCOObject;

/**
 * Home of the example's use-case bean (LCExampleUCOBean); its remote view is the framework's LCUCOObject.
 */
public interface LCExampleUCOHome extends EJBHome {

    /**
     * Its remote view is LCUCOObject, so the adapter calls process on it.
     */
    public LCUCOObject create() throws CreateException, RemoteException;
}
