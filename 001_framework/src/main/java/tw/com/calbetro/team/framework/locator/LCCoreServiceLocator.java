package tw.com.calbetro.team.framework.locator;

import java.util.HashMap;
import java.util.Hashtable;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 * <code>LCCoreServiceLocator<code> 會依部署檔的設定來取得EJB Home 物件
 * 並管理 EJB Home 物件的快取.
 * 是實作 Service Locator Design Pattern 的元件, 由於其只有單一實體( singleton ),
 * 因此, 可用成員變數快取所有的 EJB Home 物件
 */
public class LCCoreServiceLocator {

    /**
     * Keys are either a bare sub-site name (LCMediator homes) or subsystem name plus JNDI name, so
     * the two kinds share one map.
     */
    protected HashMap ejbHomeCache = new HashMap();

    /**
     * Holds per-subsystem JNDI environments; filled by getInitialContext, read by
     * getSubSystemEnvironment.
     */
    private HashMap subSystemEnvironmentCache = new HashMap();

    /**
     * Loaded once from the DefaultSetup entry on first use and never cleared by resetCache.
     */
    private Hashtable rmiEnvironment;

    /**
     * reset all cache
     */
    public synchronized void resetCache() {
        ejbHomeCache.clear();
        subSystemEnvironmentCache.clear();
    }

    /**
     * 清除指定子系統的 Facade Home 物件與環境設定快取
     * @param subSystemName
     */
    public synchronized void resetCache(String subSystemName){
        // Must build the same JNDI name as getSubSystemFacadeHome so the key matches the cached
        // entry.
        String ejbJNDIname = "LCSubSystemFacade" + subSystemName;

        // Only the facade home is removed; a facade manager home for the same subsystem stays
        // cached.
        String cacheKey = subSystemName + ejbJNDIname;

        // clear 此 key 值的 ejbHome
        ejbHomeCache.remove(cacheKey);

        // clear 此 subSystem 的 Environment
        subSystemEnvironmentCache.remove(subSystemName);
    }

    /**
     * Homes from this method are cached under the bare sub-site name and are not checked with
     * getEJBMetaData, so a stale home is returned until the cache is reset.
     */
    public EJBHome getSubSiteLCMediatorHome(String subSiteName)
            throws LCServiceLocatorException {
        EJBHome ejbHome = null;

        try {
            // The lookup and the put are in separate locks, so two threads may both look up and
            // the later put wins; both results are usable homes.
            synchronized (ejbHomeCache) {
                if (ejbHomeCache.containsKey(subSiteName)) {
                    ejbHome = (EJBHome) ejbHomeCache.get(subSiteName);
                }
            }
            if (ejbHome == null) {
                // The sub-site name is used as the subsystem name to pick the JNDI environment.
                Context context = getInitialContext(subSiteName);
                //取得 LCMediator's Home 物件
                ejbHome = (EJBHome) PortableRemoteObject.narrow(
                    context.lookup("LCMediator"), EJBHome.class);

                synchronized (ejbHomeCache) {
                    ejbHomeCache.put(subSiteName, ejbHome);
                } // synch
            } // if
            return ejbHome;
        } catch (Exception ex) {
            // Any failure, including a naming error or a failed narrow, is wrapped in one locator
            // exception.
            throw new LCServiceLocatorException(this, null,
                    " 在部署檔中有描述該 " + subSiteName
                            + ", Locator卻無法定位到它, 可能它還未上線 ", ex);
        }

    }

    public EJBHome getSubSystemFacadeHome(String subSystemName)
            throws LCServiceLocatorException {
        // 組合成 Facade JNDI 名稱
        String ejbJNDIname = "LCSubSystemFacade" + subSystemName;

        //取出 facade ejb Home 物件
        return getEjbHome(subSystemName, ejbJNDIname);
    }

    public EJBHome getSubSystemFacadeManagerHome(String subSystemName)
            throws LCServiceLocatorException {
        // 組合成 Facade Manager JNDI 名稱
        String ejbJNDIname = "LCSubSystemFacadeManager" + subSystemName;

        //取出 facade manager ejb Home 物件
        return getEjbHome(subSystemName, ejbJNDIname);
    }

    /**
     * 取得 LCSessionFacadeManager 的 Manager Home
     * @return
     * @throws LCServiceLocatorException
     */
    public EJBHome getSessionFacadeManagerHome()
            throws LCServiceLocatorException {

        // 第一次用時
        if(rmiEnvironment == null){
            // Read without synchronization; concurrent first calls may each load the environment,
            // which yields the same config.
            LCDeployFileLoader fileLoader = LCDeployFileLoader.getInstance();
            rmiEnvironment = fileLoader
                .getEnvironmentConfig("DefaultSetup"); // 取得 RMI 的 environment
        }

        // A new InitialContext is built on every call, even when the home comes from the cache.
        try {
            //取出 session facade manager ejb Home 物件
            return getEjbHome(new InitialContext(rmiEnvironment),
                "LCSessionFacade", "LCSessionFacadeManager");
        } catch (Exception ex) {
            throw new LCServiceLocatorException(this, null,
                "嘗試取得LCSessionFacadeManager發生錯誤", ex);
        }
    }

    /**
     * 取得 LCSessionFacade 的 LCMediator's Home
     * @return
     * @throws LCServiceLocatorException
     */
    public EJBHome getLCMediatorHome() throws LCServiceLocatorException {
        try {
            // Resolves with the LCSessionFacade environment, cached under the key
            // "LCSessionFacadeLCMediator".
            return getEjbHome("LCSessionFacade", "LCMediator");
        } catch (Exception ex) {
            throw new LCServiceLocatorException(this, null,
                "取得LCMediator發生錯誤", ex);
        }
    }

    /**
     * 如果兩個子系統的環境設定相同則回傳TRUE，否則回傳FALSE (若沒有找到此定義，一律使用
     * DefaultSetup)
     *
     * @param subSystemName1 ;
     * @param subSystemName2 ;
     */
    public boolean checkEnvironmentMatch(
        String subSystemName1,
        String subSystemName2) {
        // Returns false when either environment is null, including when neither the name nor
        // DefaultSetup is configured.
        Hashtable subSystem1Env;
        Hashtable subSystem2Env;
        // Touches the loader only so its static setup has run; the result is unused.
        LCDeployFileLoader.getInstance();

        // SubSystem1 環境設定
        subSystem1Env = getSubSystemEnvironment(subSystemName1);

        // SubSystem2 環境設定
        subSystem2Env = getSubSystemEnvironment(subSystemName2);

        if (subSystem1Env != null && subSystem2Env != null) {
            // Compared by Hashtable.equals, so every entry must match, including the Dependency
            // set and the filled-in Domain.
            return subSystem1Env.equals(subSystem2Env);
        }
        return false;
    }

    /**
     * 根據 LCDeployfileLoader 來取得各個 SubSYstem 的環境設定
     * Implement Cache
     *
     * @return
     */
    public Hashtable getSubSystemEnvironment(String subSystemName) {
        // Unlike getInitialContext, a miss here is not written back to the cache.
        if (subSystemEnvironmentCache.containsKey(subSystemName)) {
            return (Hashtable) subSystemEnvironmentCache.get(subSystemName);
        }

        // 透過部署檔取得該 subSystem 的 Environment
        LCDeployFileLoader fileLoader = LCDeployFileLoader.getInstance();
        // Falls back to the DefaultSetup environment when the subsystem is not defined.
        return fileLoader.getEnvironmentConfig(subSystemName);
    }

    /**
     * Passing a null context makes the overload build one from the subsystem's environment.
     */
    private EJBHome getEjbHome(String subSystemName, String ejbJNDIname)
            throws LCServiceLocatorException {
        return getEjbHome(null, subSystemName, ejbJNDIname);
    }

    private EJBHome getEjbHome(Context context, String subSystemName,
            String ejbJNDIname) throws LCServiceLocatorException {
        // Example: subsystem "GL" with name "LCSubSystemFacadeGL" gives the key
        // "GLLCSubSystemFacadeGL".
        String cacheKey = subSystemName + ejbJNDIname;
        EJBHome ejbHome = null;

        try {
            //從 Cache 中取得 Home 物件
            synchronized (ejbHomeCache) {
                ejbHome = (EJBHome)ejbHomeCache.get(cacheKey);
            }

            // 檢查 EjbHome 是否存在且有良好的連接 (透過 getEJBMetaData()方法)
            // 注意: 當 Container 重新連接到其它的 Instance, 原先的 Home Object 已改變,
            // 透過應用程式的 Cache 未必可以取到有意義的 Object
            if (ejbHome != null) {
                try {
                    // A cheap remote call used as a liveness probe; any exception drops the cached
                    // home and forces a new lookup.
                    ejbHome.getEJBMetaData();
                } catch (Exception ex) {
                    //Cache 中已無有效 Home 物件
                    ejbHome = null;
                }
            }

            // 無已存入的有意義  Object, 此時則須重新透過 JNDI 取得
            if (ejbHome == null) {
                if (context == null) {
                    // The context passed in by the caller takes precedence over the subsystem's
                    // environment.
                    context = getInitialContext(subSystemName);
                }

                context.getEnvironment();
                //取得 EJBHome 物件
                Object ejbHomeObject = context.lookup(ejbJNDIname);
                // narrow is needed for RMI-IIOP stubs; a plain cast may fail for remote homes.
                ejbHome = (EJBHome) PortableRemoteObject.narrow(
                    ejbHomeObject, EJBHome.class);

                synchronized (ejbHomeCache) {
                    ejbHomeCache.put(cacheKey, ejbHome);
                }
            }
            return ejbHome;
        } catch (Exception ex) {
            // Drops the entry so the next call retries the lookup instead of reusing a broken
            // home.
            synchronized (ejbHomeCache) {
                //remove (cacheKey, ejbHome) from ejbHomeCache
                ejbHomeCache.remove(cacheKey);
            }

            //throw error
            throw new LCServiceLocatorException(
                this,
                null,
                " 無法由 " + subSystemName + "子系統中取得 " + ejbJNDIname
                    + " 這個EJB的Home Object",
                ex);
        }
    }

    /**
     * Get InitialContext object
     * for subSystemName.
     * Implement strategy using SubSystemEnvironemtn config.
     * This method is critical then must be private or protect for avoid wrong invoded!
     *
     *  @param subSystemName
     */
    private Context getInitialContext(String subSystemName)
            throws NamingException {
        // Starts empty so a cache miss and a cached empty environment both lead to reloading from
        // the deploy file.
        Hashtable subSystemEnvironment = new Hashtable();

        //get subSystem environment from cache
        synchronized (subSystemEnvironmentCache) {
            if (subSystemEnvironmentCache.containsKey(subSystemName)) {
                subSystemEnvironment = (Hashtable) subSystemEnvironmentCache
                    .get(subSystemName);
            }
        }

        //get subSystem environment from deployFile
        if (subSystemEnvironment.isEmpty()) {
            // May return the DefaultSetup table itself, and that same instance is then cached
            // under this subsystem name.
            subSystemEnvironment = LCDeployFileLoader.getInstance()
                    .getEnvironmentConfig(subSystemName);
            synchronized (subSystemEnvironmentCache) {
                subSystemEnvironmentCache.put(subSystemName,
                    subSystemEnvironment);
            }
        }

        //取得目標 sub-system 的 initialContext 物件
        LCLogger.debug(this, "get " + subSystemName + " JNDI env: "
            + subSystemEnvironment);
        // NamingException is passed to the caller, which wraps it.
        return new InitialContext(subSystemEnvironment);

        //**throws NamingException should deal by cutomer.**
    }

}
