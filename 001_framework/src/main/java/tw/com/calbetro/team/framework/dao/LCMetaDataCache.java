/*
 * Keeps one process-wide map from tenant id to that tenant's LCMetaDataCacheData, so that column
 * types are read from the catalog once per tenant and table. The single instance is built when the
 * class loads, and it then creates an entry for every tenant id that LCTenantAuthSetting lists. A
 * lookup for a tenant that is not yet present creates its entry on demand. clearTenantCache
 * empties one tenant's tables so the next lookup reads the catalog again.
 */
package tw.com.calbetro.team.framework.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.locator.LCTenantAuthSetting;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCMetaDataCache{
    static LCMetaDataCache instance = null;
    /**
     * Keyed by tenant id; after start-up, entries are read and added through the two synchronized
     * methods.
     */
    private HashMap tenantMap = new HashMap();

    static{
        LCMetaDataCache.instance = new LCMetaDataCache();
    }

    // Singleton constructor
    private LCMetaDataCache(){
        initAll();
    }// end method LCMetaDataCache()

    public static LCMetaDataCache getInstance(){
        if(LCMetaDataCache.instance == null) {
        	LCMetaDataCache.instance = new LCMetaDataCache();
        }// end if
        return LCMetaDataCache.instance;
    }// end method getInstance()

    /**
     * Adds a fresh, empty entry for each listed tenant, replacing any entry already stored under
     * that id.
     */
    public void initAll() {
        ArrayList tenantIds = LCTenantAuthSetting.getInstance().getTenantIds();
        for(Iterator it = tenantIds.iterator(); it.hasNext();) {
            String tenantId = (String)it.next();
            LCMetaDataCacheData oneData = new LCMetaDataCacheData(tenantId);
            this.tenantMap.put(tenantId, oneData);
        }//end for
    }// end method initAll()

    /**
     * An existing entry is reset in place rather than replaced, so any caller holding that
     * LCMetaDataCacheData sees the cleared state; an unknown tenant gets a new entry.
     */
    public synchronized void clearTenantCache(String tenantId) {
        LCMetaDataCacheData oneExistingData = (LCMetaDataCacheData)this.tenantMap.get(tenantId);
        if (oneExistingData != null) {
            oneExistingData.init(tenantId);
        }else {
            LCMetaDataCacheData newData = new LCMetaDataCacheData(tenantId);
            this.tenantMap.put(tenantId, newData);
        } // end if
        LCLogger.info(this, "Database MetaDataCache is cleared for TenantId: "+ tenantId);
    } // end method clearTenantCache()

    /**
     * Synchronized like clearTenantCache, so an unknown tenant gets a single entry.
     */
    public synchronized HashMap getTableColumnsObjectType(String tblName, String tenantId) throws LCDBQueryException {
        LCMetaDataCacheData oneData = (LCMetaDataCacheData)this.tenantMap.get(tenantId);
        if(oneData==null) {
            LCMetaDataCacheData newData = new LCMetaDataCacheData(tenantId);
            this.tenantMap.put(tenantId, newData);
            return newData.getTableColumnsObjectType(tblName);
        }else {
            return oneData.getTableColumnsObjectType(tblName);
        }// end if
    }// end method getTableColumnsObjectType()

}// end class LCMetaDataCache
