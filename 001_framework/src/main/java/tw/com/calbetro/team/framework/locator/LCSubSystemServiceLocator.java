package tw.com.calbetro.team.framework.locator;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.HashMap;

import javax.ejb.EJBContext;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 * <code>LCSubSystemServiceLocator<code> 是子系統端的 Service Locator,
 * 除了 EJB Home 物件以外, 也透過 JNDI 取得各租戶的 DataSource 並快取之.
 */
public class LCSubSystemServiceLocator extends LCCoreServiceLocator {

    /**
     * DataSource 名稱與 DataSource 物件的快取
     */
    private HashMap dataSourceCache = new HashMap();

    /**
     * reset all cache, DataSource 快取也一併清除
     */
    public synchronized void resetCache() {
        // Clears the parent's caches first, then clears the DataSource cache under the same lock
        // that getDBConn uses.
        super.resetCache();
        synchronized (dataSourceCache) {
            dataSourceCache.clear();
        }
    }

    /**
     * 依 DataSource 名稱取得資料庫連線
     * @param dataSourceName JNDI 中的 DataSource 名稱
     * @return 資料庫連線
     * @throws LCServiceLocatorException
     */
    public Connection getDBConn(String dataSourceName)
            throws LCServiceLocatorException {
        try {
            DataSource dataSource;
            synchronized (dataSourceCache) {
                dataSource = (DataSource) dataSourceCache.get(dataSourceName);
            }
            // The JNDI lookup runs outside the lock, so two threads that miss at once may both
            // look up the name. The later put replaces the earlier one.
            if (dataSource == null) {
                dataSource = (DataSource) new InitialContext().lookup(dataSourceName);
                synchronized (dataSourceCache) {
                    dataSourceCache.put(dataSourceName, dataSource);
                }
            }
            // Each call returns a new Connection that the caller must close.
            return dataSource.getConnection();
        } catch (Exception ex) {
            // 失效的 DataSource 不再保留, 下次重新由 JNDI 取得
            synchronized (dataSourceCache) {
                // Any failure drops the entry, including getConnection on a cached DataSource, so
                // the next call repeats the JNDI lookup.
                dataSourceCache.remove(dataSourceName);
            }
            throw new LCServiceLocatorException(this, null,
                    "無法取得 DataSource " + dataSourceName + " 的資料庫連線", ex);
        }
    }

    /**
     * 取得呼叫此 EJB 的租戶所用的資料庫連線
     * (租戶代號即為 EJB 呼叫者的 principal 名稱)
     * @param ejb 呼叫端的 EJB
     * @return 資料庫連線
     * @throws LCServiceLocatorException
     */
    public Connection getDBConn(Object ejb) throws LCServiceLocatorException {
        String tenantId;
        try {
            // EJB 2.x 的 bean 自行保存其 context (如 EntityContext), 由該欄位取得
            EJBContext ejbContext = null;
            // Walks from the concrete class up to Object and stops after the first class that
            // declares an EJBContext field. A field in a subclass is preferred over one in a
            // superclass.
            for (Class c = ejb.getClass(); ejbContext == null && c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (EJBContext.class.isAssignableFrom(field.getType())) {
                        // Needed to read non-public context fields.
                        field.setAccessible(true);
                        ejbContext = (EJBContext) field.get(ejb);
                    }
                }
            }
            // If no context field was found, ejbContext is still null, and the failure here is
            // reported as a LCServiceLocatorException.
            tenantId = ejbContext.getCallerPrincipal().getName();
        } catch (Exception ex) {
            throw new LCServiceLocatorException(this, null,
                    "無法取得 " + ejb.getClass().getName() + " 的呼叫者(租戶)", ex);
        }
        LCLogger.debug(this, "get DBConn of tenant " + tenantId + " for " + ejb.getClass().getName());
        // The principal name is used as the tenant id to find the DataSource name, then it follows
        // the same cached path as above.
        return getDBConn(LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId));
    }
}
