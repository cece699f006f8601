package tw.com.calbetro.team.example;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.calbetro.team.framework.dao.db.LCDBBean;
import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.pagecache.LCCacheManager;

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

    /**
     * A page of the customers, kept in the page cache (the LCCachePage entity bean of the
     * subsystem) and answered from it while it is fresh.
     */
    public ArrayList cachedCustomers(HashMap param, int page, LCStatefulKeeper sfk) throws LCDBQueryException {
        String[] conds = { " AND CUSTOMERID LIKE ?" };
        Object[] values = { param.get("CUSTOMERID") };
        ArrayList rows = pageCache.getCache(CUSTOMERS, conds, values, " ORDER BY CUSTOMERID", page);
        if (rows == null) {
            rows = new ArrayList(autoCondsQueryArray(CUSTOMERS, new String[] { " AND CUSTOMERID LIKE [CUSTOMERID]" }, param,
                    " ORDER BY CUSTOMERID", page, sfk).getPageData());
            pageCache.addCache(CUSTOMERS, conds, values, " ORDER BY CUSTOMERID", page, rows);
        }
        return rows;
    }

    private static final String CUSTOMERS = "SELECT CUSTOMERID, CUSTOMERNAME FROM DEMOCUSTOMER WHERE 1=1";

    private LCCacheManager pageCache = new LCCacheManager(this);

    protected void init() {
        aliasMap.put("CUSTOMERNAME", "NAME");
        markMap.setBLOB("PHOTO");
    }
}
