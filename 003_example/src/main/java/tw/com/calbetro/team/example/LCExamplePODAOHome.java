/*
 * Home interface of the persistence bean; create() returns a remote LCExamplePODAO.
 */
package tw.com.calbetro.team.example;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface LCExamplePODAOHome extends EJBHome {

    public LCExamplePODAO create() throws CreateException, RemoteException;
}
