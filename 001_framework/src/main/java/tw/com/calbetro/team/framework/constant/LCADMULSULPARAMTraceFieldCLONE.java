/*
 * Names the LCADMULSULPARAMTRACEFIELD table as string constants equal to their field names. Each
 * row picks one field to trace for a logged service parameter setting, ordered by SEQUENCENO.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMULSULPARAMTraceField 資料表欄位名稱常數
 *
 *
 */

public class LCADMULSULPARAMTraceFieldCLONE {
    public static final String TABLENAME = "LCADMULSULPARAMTRACEFIELD";
    public static final String SYSID = "SYSID";//系統編號
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者
    public static final String SERVICEUSELOGPARAMETER = "SERVICEUSELOGPARAMETER";//服務包含參數代碼(從LcadmusLogParamter查詢)
    public static final String SEQUENCENO = "SEQUENCENO";//順序編號
    /**
     * Rows hold the values of LCConstantClONE.SENDINPARAMORSENDRETURNPARAM_SENDINPARAM or
     * _SENDRETURNPARAM, which choose the input or the returned payload.
     */
    public static final String SENDINPARAMORSENDRETURNPARAM = "SENDINPARAMORSENDRETURNPARAM";//傳入參數或回傳參數(SendInPARAM/SendReturnPARAM)
    public static final String TRACEFIELDKEY = "TRACEFIELDKEY";//追蹤欄位鍵值
    public static final String TRACEFIELDNAME = "TRACEFIELDNAME";//追蹤欄位名稱
    public static final String DESCRIPT = "DESCRIPT";//說明
}
