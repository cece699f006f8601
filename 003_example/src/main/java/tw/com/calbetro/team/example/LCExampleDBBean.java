package tw.com.calbetro.team.example;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.calbetro.team.framework.dao.db.LCDBBean;
import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;

/**
 * The example's query bean: the framework's LCDBBean with the column aliases of its tables.
 */
public class LCExampleDBBean extends LCDBBean {

    public void ejbCreate() {
    }

    /**
     * The customers whose id is like param's CUSTOMERID; a data authorisation rule of this method
     * limits them.
     */
    public ArrayList queryCustomers(HashMap param, LCStatefulKeeper sfk) throws LCDBQueryException {
        setMethodUniqueKey(sfk, findMethodName(Thread.currentThread().getStackTrace()), "");
        return autoCondsQueryArray("SELECT CUSTOMERID, CUSTOMERNAME FROM DEMOCUSTOMER WHERE 1=1",
                new String[] { " AND CUSTOMERID LIKE [CUSTOMERID]" }, param, " ORDER BY CUSTOMERID", sfk);
    }

    protected void init() {
        aliasMap.put("CUSTOMERNAME", "NAME");
        markMap.setBLOB("PHOTO");
    }
}
