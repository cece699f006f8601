/*
 * Names the LCADMSCSERVICETOUSERACCOUNT table as string constants equal to their field names. It
 * has the same layout as the role grant table, except that USERACCOUNT takes the place of ROLES,
 * so a service can be granted to a single account directly.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMSCServiceToUserAccount 資料表欄位名稱常數
 *
 *
 */

public class LCADMSCServiceToUserAccountCLONE {
    public static final String TABLENAME = "LCADMSCSERVICETOUSERACCOUNT";
    public static final String SYSID = "SYSID";//系統編號
    public static final String USERACCOUNT = "USERACCOUNT";//帳號(從LcadmauUserAccount查詢)
    public static final String SERVICECOMPONENT = "SERVICECOMPONENT";//服務元件代碼(從LcadmsServiceComponent查詢)
    public static final String SERVICESYSID = "SERVICESYSID";//服務系統編號(從LcadmscServiceComponentService查詢)
    public static final String ISSTARTUSE = "ISSTARTUSE";//是否已啟用該筆配置
    public static final String REMARK = "REMARK";//說明
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/最後更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者
}
