/*
 * Names the LCADMULSERVICEUSELOGPARAMETER table as string constants equal to their field names.
 * Per service, identified by SERVICECOMPONENT and SERVICESYSID, it holds two independent switches:
 * one for logging the input data of a call and one for logging the data it returns.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMULServiceUseLogParameter 資料表欄位名稱常數
 *
 *
 */

public class LCADMULServiceUseLogParameterCLONE {
    public static final String TABLENAME = "LCADMULSERVICEUSELOGPARAMETER";
    public static final String SYSID = "SYSID";//系統編號
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者
    public static final String SERVICECOMPONENT = "SERVICECOMPONENT";//服務元件代碼(從LcadmscServiceComponent查詢)
    public static final String SERVICESYSID = "SERVICESYSID";//服務系統編號(從LcadmsServiceComponentService查詢)
    public static final String ISLOGSENDINDATA = "ISLOGSENDINDATA";//是否記錄其對應之使用傳入資料
    public static final String ISLOGSENDRETURNDATA = "ISLOGSENDRETURNDATA";//是否記錄其對應之使用回傳資料
    public static final String REMARK = "REMARK";//說明
}
