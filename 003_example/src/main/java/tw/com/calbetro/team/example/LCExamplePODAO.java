/*
 * Remote EJB interface of the example's persistence bean. It creates, updates and deletes rows of
 * a named table from column-value maps, and checks a column set for duplicates. The update and the
 * single-row delete identify the row by its SYSID together with its timestamp string.
 */
package tw.com.calbetro.team.example;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.EJBObject;

import tw.com.calbetro.team.framework.dao.po.LCPOException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;

/**
 * Remote view of the example's persistence bean (LCExamplePOBean, an LCPOBean).
 */
public interface LCExamplePODAO extends EJBObject {

    public HashMap autoCreate(String tblName, HashMap fieldValuePairs, LCStatefulKeeper sfk)
            throws LCPOException, RemoteException;

    public HashMap autoUpdateValue(String tblName, HashMap fieldValuePairs, String sysID, String timeStamp,
            LCStatefulKeeper sfk) throws LCPOException, RemoteException;

    public HashMap autoDelete(String tblName, String sysID, String timeStamp, LCStatefulKeeper sfk)
            throws LCPOException, RemoteException;

    /**
     * Deletes by SQL condition fragments with bound values, so it can remove many rows at once.
     */
    public HashMap autoDelete(String tblName, String[] cond, Object[] condValue, LCStatefulKeeper sfk)
            throws LCPOException, RemoteException;

    public boolean chkDuplicate(String tblName, String[] fields, Object[] equalValues, String[] excludeSYSIDs)
            throws LCPOException, RemoteException;
}
