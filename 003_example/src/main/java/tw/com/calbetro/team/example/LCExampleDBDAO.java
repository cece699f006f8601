/*
 * Remote EJB interface through which the use-case bean reaches the example's query bean. It offers
 * two customer queries of its own and the framework's generic condition query, either as a whole
 * list or as one LCDataPage. It also offers single-value lookups by key columns. Every method
 * throws RemoteException on top of LCDBQueryException, and most take the caller's
 * LCStatefulKeeper.
 */
package tw.com.calbetro.team.example;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.EJBObject;

import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.dao.db.LCDataPage;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;

/**
 * Remote view of the example's query bean (LCExampleDBBean, an LCDBBean): the framework's query
 * methods the example's use-case bean calls.
 */
public interface LCExampleDBDAO extends EJBObject {

    public ArrayList queryCustomers(HashMap param, LCStatefulKeeper sfk) throws LCDBQueryException, RemoteException;

    public ArrayList cachedCustomers(HashMap param, int page, LCStatefulKeeper sfk) throws LCDBQueryException, RemoteException;

    public ArrayList autoCondsQueryArray(String queryString, String[] condStringsSrc, HashMap param, String afterCond,
            LCStatefulKeeper sfk) throws LCDBQueryException, RemoteException;

    /**
     * With a page number, the same condition query answers one LCDataPage instead of all rows.
     */
    public LCDataPage autoCondsQueryArray(String queryString, String[] condStringsSrc, HashMap param, String afterCond,
            int pageNumber, LCStatefulKeeper sfk) throws LCDBQueryException, RemoteException;

    public String getUniqueValue(String tablename, String[] keyColumns, String[] keyValues, String targetColumn)
            throws LCDBQueryException, RemoteException;

    public Object getColumnValueR(String tablename, String[] keyColumns, String[] keyValues, String targetColumn)
            throws LCDBQueryException, RemoteException;
}
