/*
 * Names the LCADMSCSERVICECOMPONENT table and its columns as string constants, each column value
 * equal to its field name. Its ISFROZEN and APPLICATIONSYSTEM columns use the same names as in the
 * application program table, and its component code is what the SERVICECOMPONENT columns of other
 * tables here point to.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMSCServiceComponent 資料表欄位名稱常數
 *
 *
 */

public class LCADMSCServiceComponentCLONE {
    public static final String TABLENAME = "LCADMSCSERVICECOMPONENT";
    public static final String SYSID = "SYSID";//系統編號
    public static final String SERVICECOMPONENTID = "SERVICECOMPONENTID";//服務元件代碼(含版次代碼)
    public static final String SERVICECOMPONENTNAME = "SERVICECOMPONENTNAME";//服務元件名稱
    public static final String APPLICATIONSYSTEM = "APPLICATIONSYSTEM";//應用系統
    public static final String ISFROZEN = "ISFROZEN";//是否凍結作業(無法進入使用)
    public static final String REMARK = "REMARK";//說明
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者
}
