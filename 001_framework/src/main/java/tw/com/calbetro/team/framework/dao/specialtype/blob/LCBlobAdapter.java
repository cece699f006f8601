/*
 * Base class for per-database stores of serialized objects, keyed by tenant id and sys id.
 * Subclasses supply initialization, write, read and delete. The factory sets dataSourceType and
 * calls initEnv before the adapter is handed out. getBlobConnection gives subclasses a connection
 * to the tenant's data source.
 */
package tw.com.calbetro.team.framework.dao.specialtype.blob;

import java.io.Serializable;
import java.sql.Connection;

import tw.com.calbetro.team.framework.dao.LCDAOException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;

public abstract class LCBlobAdapter {

    /**
     * Set by the factory to the product name with spaces removed, and empty until then. typeEquals
     * compares against it.
     */
    String dataSourceType = "";

    public boolean typeEquals(String type) {
        return dataSourceType.equals(type);
    }

    /**
     * Final, so subclasses cannot change how a tenant is mapped to a connection. The tenant id is
     * resolved to a data source name, then to a connection, and any failure is wrapped in
     * LCDAOException.
     */
    protected final Connection getBlobConnection(String tenantId) {
        try {
            LCSubSystemServiceLocator location = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
            LCTenantDeploymentSetting tenantDeploymentSetting = LCTenantDeploymentSetting.getInstance();
            String dataSourceName = tenantDeploymentSetting.getDataSourceName(tenantId);
            return location.getDBConn(dataSourceName);
        } catch (Exception e) {
            throw new LCDAOException(this, "", "嘗試取得BLOB conneciton失敗", e);
        }
    }

    public abstract boolean initEnv(String tenantId) throws LCBlobAdapterException;

    public abstract void setBlob(String tenantId, String sysId, Serializable obj) throws LCBlobAdapterException;

    public abstract Serializable getBlob(String tenantId, String sysId) throws LCBlobAdapterException;

    public abstract void removeBlob(String tenantId, String sysId) throws LCBlobAdapterException;
}
