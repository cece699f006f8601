/*
 * Names the LCADMAUUSERACCOUNTROLES link table, whose USERACCOUNT and ROLES columns pair an
 * account with a role. Its audit columns repeat those of the other tables in this package.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMAUUserAccountRoles 資料表欄位名稱常數
 *
 *
 */

public class LCADMAUUserAccountRolesCLONE {
    public static final String TABLENAME = "LCADMAUUSERACCOUNTROLES";
    public static final String SYSID = "SYSID";//系統編號
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/最後更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者
    public static final String USERACCOUNT = "USERACCOUNT";//帳號
    public static final String ROLES = "ROLES";//職務
}
