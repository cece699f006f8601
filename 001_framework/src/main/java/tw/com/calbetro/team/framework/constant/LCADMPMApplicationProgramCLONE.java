/*
 * Names the LCADMPMAPPLICATIONPROGRAM table and its columns as string constants, each column value
 * equal to its field name. Beside the identity and descriptive columns it carries three IS flag
 * columns, and it ends with the same audit columns found across this package, listed here after
 * the data columns rather than before them.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMPMApplicationProgram 資料表欄位名稱常數
 *
 *
 */

public class LCADMPMApplicationProgramCLONE {
    public static final String TABLENAME = "LCADMPMAPPLICATIONPROGRAM";
    public static final String SYSID = "SYSID";//系統編號
    public static final String APPLICATIONPROGRAMID = "APPLICATIONPROGRAMID";//應用程式代碼(含版次代碼，如：EXAMPLE_SDK00)
    public static final String APPLICATIONPROGRAMNAME = "APPLICATIONPROGRAMNAME";//應用程式名稱
    public static final String APPLICATIONSYSTEM = "APPLICATIONSYSTEM";//應用系統
    public static final String APPLICATIONPROGRAMTYPE = "APPLICATIONPROGRAMTYPE";//應用程式類型
    /**
     * The three IS columns are per-program flags, for workflow execution, frozen state and common
     * start-up function.
     */
    public static final String ISEXECUTIONWORKFLOW = "ISEXECUTIONWORKFLOW";//是否為執行Workflow作業服務程式
    public static final String ISFROZEN = "ISFROZEN";//是否凍結作業(無法進入使用)
    public static final String ISINITIATIONPROGRAM = "ISINITIATIONPROGRAM";//是否為公用起始功能
    public static final String REMARK = "REMARK";//說明
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者帳號
}
