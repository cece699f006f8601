/*
 * Names the LCADMSCSERVICETOROLES table, which grants a service to a role, as string constants
 * equal to their field names. A grant is identified by ROLES, SERVICECOMPONENT and SERVICESYSID
 * together, and ISSTARTUSE marks whether that grant is active.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMSCServiceToRoles 資料表欄位名稱常數
 *
 *
 */

public class LCADMSCServiceToRolesCLONE {
    public static final String TABLENAME = "LCADMSCSERVICETOROLES";
    public static final String SYSID = "SYSID";//系統編號
    public static final String ROLES = "ROLES";//職務(從LcadmauRoles查詢)
    public static final String SERVICECOMPONENT = "SERVICECOMPONENT";//服務元件代碼(從LcadmsServiceComponent查詢)
    public static final String SERVICESYSID = "SERVICESYSID";//服務系統編號(從LcadmsServiceComponentService查詢)
    public static final String ISSTARTUSE = "ISSTARTUSE";//是否已啟用該筆配置
    public static final String REMARK = "REMARK";//說明
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/最後更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者
}
