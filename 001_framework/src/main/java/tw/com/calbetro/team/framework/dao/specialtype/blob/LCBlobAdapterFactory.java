/*
 * Turns a database type into a ready blob adapter. The product name becomes a cache key, and a
 * cached adapter is returned when one exists. Otherwise a class whose name is built from the key
 * is loaded by reflection, initialized with the requesting tenant, and cached. Only the first
 * tenant to ask for a given key triggers initEnv, and later tenants receive the same instance.
 */
package tw.com.calbetro.team.framework.dao.specialtype.blob;

import java.util.HashMap;

import tw.com.calbetro.team.framework.dao.LCDBtype;

/**
 * Singleton that caches one blob adapter per database product. The pool is a HashMap accessed
 * only while holding the factory's lock.
 */
public class LCBlobAdapterFactory {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static LCBlobAdapterFactory instance = new LCBlobAdapterFactory();
    private HashMap adapterPool;

    private LCBlobAdapterFactory() {
        adapterPool = new HashMap();
    }

    public static LCBlobAdapterFactory getInstance() {
        return instance;
    }

    public synchronized LCBlobAdapter getBlobAdapter(String tenantId, LCDBtype dbType) throws LCBlobAdapterException {
        String dbProductKey = dbType.getDatabaseProductName();
        // all DB2 variants share one adapter
        if (dbProductKey.indexOf("DB2") >= 0) {
            // For example, any product name containing "DB2" uses the key "DB2" and so the class
            // LCDB2Blober.
            dbProductKey = "DB2";
        }
        if (adapterPool.containsKey(dbProductKey)) {
            return (LCBlobAdapter) adapterPool.get(dbProductKey);
        }
        // The String argument selects the private overload below, which builds the class.
        LCBlobAdapter adapter = getBlobAdapter(dbProductKey);
        if (adapter != null) {
            try {
                // If initEnv throws, nothing is cached, so the next request tries to create the
                // adapter again.
                adapter.initEnv(tenantId);
            } catch (Exception e) {
                throw new LCBlobAdapterException(this, "", "BlobAdapter建立BLOB pool失敗", e);
            }
        }
        adapterPool.put(dbProductKey, adapter);
        return adapter;
    }

    private LCBlobAdapter getBlobAdapter(String databaseProductName) throws LCBlobAdapterException {
        // "File" is used only when the name is null, which gives LCFileBlober.
        String ProductName = "File";
        String actionName = "tw.com.calbetro.team.framework.dao.specialtype.blob.LCFileBlober";
        LCBlobAdapter adapter = null;
        try {
            if (databaseProductName != null) {
                // Spaces are removed so the name can form part of a class name. For example, "Foo
                // Bar" becomes LCFooBarBlober.
                ProductName = databaseProductName.replaceAll(" ", "");
            }
            actionName = "tw.com.calbetro.team.framework.dao.specialtype.blob.LC" + ProductName + "Blober";
            adapter = (LCBlobAdapter) newInstance(actionName);
            if (adapter != null) {
                // The same space-free name that built the class name is stored for typeEquals.
                adapter.dataSourceType = ProductName;
            }
            return adapter;
        } catch (ClassNotFoundException ex) {
            // A missing class for a product is reported as an unsupported data source, with the
            // product name in the message.
            throw new LCBlobAdapterException(this, "", "MessageCheck框架尚不支援" + databaseProductName
                + "這種DataSource(您可以自行擴充): " + ex);
        }
    }

    /**
     * get a instance by class name
     */
    private Object newInstance(String className) throws LCBlobAdapterException, ClassNotFoundException {
        Object result = null;

        try {
            // Passing false delays static initialization until newInstance. The context class
            // loader lets classes visible to the running application be found.
            Class type =
                Class.forName(className, false, Thread.currentThread().getContextClassLoader());
            // Needs an accessible no-argument constructor. Failures surface as the two exceptions
            // caught below.
            result = type.newInstance();
            // The type is checked after the object is built, so a class with a matching name that
            // does not extend LCBlobAdapter is rejected.
            if (result != null && !(result instanceof LCBlobAdapter)) {
                throw new LCBlobAdapterException(this, "", "有找到class但未實作LcBlobAdapter!");
            }
            return result;
        } catch (InstantiationException e) {
            throw new LCBlobAdapterException(this, "", "Factory產生LcBlobAdapter instance的過程中發生Exctption: "
                + e);
        } catch (IllegalAccessException e) {
            throw new LCBlobAdapterException(this, "", "Factory找尋LcBlobAdapter instance的過程中發生非法存取: "
                + e);
        }
    }
}
