/*
 * Home interface of the query bean; create() returns a remote LCExampleDBDAO.
 */
package tw.com.calbetro.team.example;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface LCExampleDBDAOHome extends EJBHome {

    public LCExampleDBDAO create() throws CreateException, RemoteException;
}
