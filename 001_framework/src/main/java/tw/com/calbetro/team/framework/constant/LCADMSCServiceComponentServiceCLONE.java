/*
 * Names the LCADMSCSERVICECOMPONENTSERVICE table, which lists the individual services of a
 * component, as string constants with values equal to their field names. SERVICECOMPONENT links
 * each row to its component.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMSCServiceComponentService 資料表欄位名稱常數
 *
 *
 */

public class LCADMSCServiceComponentServiceCLONE {
    public static final String TABLENAME = "LCADMSCSERVICECOMPONENTSERVICE";
    public static final String SYSID = "SYSID";//系統編號
    public static final String SERVICECOMPONENT = "SERVICECOMPONENT";//服務元件代碼(從LcadmSCServiceComponent查詢)
    public static final String SERVICEID = "SERVICEID";//服務代碼(如：EXAMPLE_S00)
    public static final String SERVICENAME = "SERVICENAME";//服務名稱
    public static final String SERVICEDESCRIPT = "SERVICEDESCRIPT";//服務說明
    public static final String ISFROZEN = "ISFROZEN";//是否凍結作業(無法進入使用)
    /**
     * ISFROZEN and ISCONTROL are two separate flags per service row.
     */
    public static final String ISCONTROL = "ISCONTROL";//是否為控制服務
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/最後更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者
}
