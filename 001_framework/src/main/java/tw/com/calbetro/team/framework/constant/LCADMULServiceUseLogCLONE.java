/*
 * Names the LCADMULSERVICEUSELOG table, one row per service execution, as string constants equal
 * to their field names. SERVICECOMPONENT and SERVICESYSID share their names with the grant tables'
 * columns. The start time, end time and seconds columns hold the timing of one run.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMULServiceUseLog 資料表欄位名稱常數
 *
 *
 */

public class LCADMULServiceUseLogCLONE {
    public static final String TABLENAME = "LCADMULSERVICEUSELOG";
    public static final String SYSID = "SYSID";//系統編號
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者
    public static final String SENDERACCOUNT = "SENDERACCOUNT";//來源帳號
    public static final String HOSTINFO = "HOSTINFO";//來源IP資訊
    public static final String SERVICECOMPONENT = "SERVICECOMPONENT";//服務元件代碼
    public static final String SERVICESYSID = "SERVICESYSID";//服務系統編號
    public static final String EXECUTIONSTARTTIME = "EXECUTIONSTARTTIME";//執行起始時間
    public static final String EXECUTIONENDTIME = "EXECUTIONENDTIME";//執行結束時間
    public static final String EXECUTIONSECONDS = "EXECUTIONSECONDS";//執行秒數
    public static final String ISEXECUTIONSUCCESS = "ISEXECUTIONSUCCESS";//是否執行成功(包含無例外情況發生與回傳成功資訊)
}
