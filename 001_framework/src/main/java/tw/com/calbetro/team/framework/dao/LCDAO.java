/*
 * Base for data access session beans: it keeps the EJB context, a logger and per-bean state, turns
 * a tenant id into a database connection, and binds PreparedStatement parameters. A tenant id
 * becomes a connection in two steps: the tenant's data source name from LCTenantDeploymentSetting,
 * then a connection from the subsystem service locator. That locator caches each DataSource by
 * name and drops a cached entry when getting a connection fails. Binding is done either by the
 * value's runtime class or by a named Java type that also converts strings.
 */
package tw.com.calbetro.team.framework.dao;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import tw.com.calbetro.team.framework.dao.specialtype.LCColumnMarkMap;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 * 資料存取 Session Bean (LCDBBean, LCPOBean) 的共同父類別:
 * 依租戶的 DataSource 取得資料庫連線, 並依型別設定 PreparedStatement 的參數.
 */
public abstract class LCDAO implements SessionBean {

    protected SessionContext ctx;

    /**
     * One logger per bean instance, tagged with the concrete subclass name.
     */
    protected LCLogger log = new LCLogger(this);

    /**
     * 呼叫者所屬的租戶, 由子類別依 EJB 呼叫者的 principal 設定
     */
    protected String tenantId;

    /**
     * Database kind for this bean; this class never sets it, so subclasses must fill it before
     * relying on it.
     */
    protected LCDBtype dbType;

    protected LCColumnMarkMap markMap;

    /**
     * Connection held by the bean; this class never assigns it.
     */
    protected Connection conn;

    public void setSessionContext(SessionContext ctx) throws EJBException {
        this.ctx = ctx;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void ejbRemove() throws EJBException {
    }

    /**
     * 取得連線後的初始化動作, 子類別在此標註特殊欄位 (例如 markMap.setBLOB) 或設定別名
     */
    protected void init() {
    }

    /**
     * 取得目前租戶 (tenantId) 的資料庫連線
     */
    protected Connection getNewConn() throws LCException {
        // Reads the tenantId field, so a subclass must set it before calling.
        return getNewConn(tenantId);
    }

    /**
     * 取得指定租戶的資料庫連線
     */
    protected Connection getNewConn(String tenantId) throws LCException {
        String dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);
        // Throws LCServiceLocatorException, a subclass of LCException, when JNDI lookup or
        // getConnection fails, and the failed DataSource is evicted from the cache so the next
        // call looks it up again.
        return LCSubServiceLocatorDispenser.getSubSystemServiceLocator().getDBConn(dataSourceName);
    }

    /**
     * 依參數值的執行期型別設定 PreparedStatement 的參數
     */
    protected void setPstmt(PreparedStatement pstmt, int index, Object value) throws SQLException {
        // A null value is always bound as a VARCHAR null, whatever the column type.
        if (value == null) {
            pstmt.setNull(index, Types.VARCHAR);
        } else if (value instanceof String) {
            pstmt.setString(index, (String) value);
        } else if (value instanceof BigDecimal) {
            pstmt.setBigDecimal(index, (BigDecimal) value);
        } else if (value instanceof Integer) {
            pstmt.setInt(index, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            pstmt.setLong(index, ((Long) value).longValue());
        } else if (value instanceof Double) {
            pstmt.setDouble(index, ((Double) value).doubleValue());
        } else if (value instanceof java.sql.Date) {
            pstmt.setDate(index, (java.sql.Date) value);
        } else if (value instanceof java.util.Date) {
            // Any other java.util.Date, java.sql.Timestamp included, is bound as a Timestamp built
            // from its millisecond value.
            pstmt.setTimestamp(index, new Timestamp(((java.util.Date) value).getTime()));
        } else {
            // Types not listed above, such as Boolean or byte arrays, are left to the driver's
            // setObject.
            pstmt.setObject(index, value);
        }
    }

    /**
     * 依欄位對應的 Java 型別 (LCSQLtypeObjectMap: "Integer", "Long", "Double", "BigDecimal", "String")
     * 設定 PreparedStatement 的參數; 字串值會轉換成該型別, 格式錯誤時丟出 NumberFormatException.
     */
    protected PreparedStatement setPstmt(PreparedStatement pstmt, int index, String objectType, Object value)
            throws SQLException {
        // The null's SQL type comes from sqlType, so an "Integer" column gets an INTEGER null.
        if (value == null) {
            pstmt.setNull(index, sqlType(objectType));
        } else if ("Integer".equals(objectType)) {
            // Numbers are narrowed with intValue, so BigDecimal 3.7 becomes 3; other values are
            // trimmed and parsed, so " 42 " becomes 42, and "4.2" throws NumberFormatException.
            pstmt.setInt(index, value instanceof Number ? ((Number) value).intValue()
                    : Integer.parseInt(value.toString().trim()));
        } else if ("Long".equals(objectType)) {
            pstmt.setLong(index, value instanceof Number ? ((Number) value).longValue()
                    : Long.parseLong(value.toString().trim()));
        } else if ("Double".equals(objectType)) {
            pstmt.setDouble(index, value instanceof Number ? ((Number) value).doubleValue()
                    : Double.parseDouble(value.toString().trim()));
        } else if ("BigDecimal".equals(objectType)) {
            // A non-BigDecimal value is rebuilt from its text, so the Double 0.1 gives BigDecimal
            // "0.1".
            pstmt.setBigDecimal(index, value instanceof BigDecimal ? (BigDecimal) value
                    : new BigDecimal(value.toString().trim()));
        } else {
            // A null or unrecognised objectType falls through to a string binding.
            pstmt.setString(index, value.toString());
        }
        // Returns the same statement so calls can be chained.
        return pstmt;
    }

    /**
     * Same type names as setPstmt above; anything else maps to VARCHAR.
     */
    private static int sqlType(String objectType) {
        if ("Integer".equals(objectType))
            return Types.INTEGER;
        if ("Long".equals(objectType))
            return Types.BIGINT;
        if ("Double".equals(objectType))
            return Types.DOUBLE;
        if ("BigDecimal".equals(objectType))
            return Types.NUMERIC;
        return Types.VARCHAR;
    }
}
