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
        // The unique key names this method, so the data authorisation rules set on it apply to the
        // query.
        setMethodUniqueKey(sfk, findMethodName(Thread.currentThread().getStackTrace()), "");
        return autoCondsQueryArray(CUSTOMER_QUERY, CUSTOMER_CONDS, param, " ORDER BY CUSTOMERID", sfk);
    }

    /**
     * A page of the customers, kept in the page cache (the LCCachePage entity bean of the
     * subsystem) and answered from it while it is fresh; a negative page clears the cache and is
     * queried (the last page) without being cached.
     */
    public ArrayList cachedCustomers(HashMap param, int page, LCStatefulKeeper sfk) throws LCDBQueryException {
        // The cache key is the SQL, these conditions and values, and the order clause. The
        // condition uses a JDBC placeholder where CUSTOMER_CONDS uses the [CUSTOMERID] marker;
        // keep the two in step.
        String[] conds = { " AND CUSTOMERID LIKE ?" };
        Object[] values = { param.get("CUSTOMERID") };
        ArrayList rows = pageCache.getCache(CUSTOMER_QUERY, conds, values, " ORDER BY CUSTOMERID", page);
        if (rows == null) {
            // The page's data is copied into a new ArrayList, the type this method returns.
            rows = new ArrayList(autoCondsQueryArray(CUSTOMER_QUERY, CUSTOMER_CONDS, param, " ORDER BY CUSTOMERID", page, sfk)
                    .getPageData());
            // Only a non-negative page is cached.
            if (page >= 0)
                pageCache.addCache(CUSTOMER_QUERY, conds, values, " ORDER BY CUSTOMERID", page, rows);
        }
        return rows;
    }

    /**
     * WHERE 1=1 lets every condition start with AND.
     */
    static final String CUSTOMER_QUERY = "SELECT CUSTOMERID, CUSTOMERNAME FROM DEMOCUSTOMER WHERE 1=1";

    static final String[] CUSTOMER_CONDS = { " AND CUSTOMERID LIKE [CUSTOMERID]" };

    private LCCacheManager pageCache = new LCCacheManager(this);

    protected void init() {
        aliasMap.put("CUSTOMERNAME", "NAME");
        markMap.setBLOB("PHOTO");
    }
}
