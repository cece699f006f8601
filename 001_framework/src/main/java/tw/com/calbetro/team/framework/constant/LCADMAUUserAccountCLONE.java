/*
 * Names the LCADMAUUSERACCOUNT table and its columns as string constants, each column value equal
 * to its field name. USERACCOUNT is the same column name that the account-role and
 * service-to-account tables in this package use for their account reference.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMAUUserAccount 資料表欄位名稱常數
 *
 *
 */

public class LCADMAUUserAccountCLONE {
    public static final String TABLENAME = "LCADMAUUSERACCOUNT";
    public static final String SYSID = "SYSID";//系統編號
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者
    public static final String USERACCOUNT = "USERACCOUNT";//帳號名稱(一般為英/數字)
    public static final String PASSWORD = "PASSWORD";//密碼
    public static final String EMPLOYEE = "EMPLOYEE";//負責人代碼(從LCADMAUEmployee查詢)
    /**
     * These two columns bound an account's validity period, earliest first, latest second.
     */
    public static final String EARLIESTEFFECTIVEDATE = "EARLIESTEFFECTIVEDATE";//最早生效日期
    public static final String LATESTEFFECTIVEDATE = "LATESTEFFECTIVEDATE";//最晚生效日期
    public static final String REMARK = "REMARK";//說明
}
