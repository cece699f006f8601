/*
 * Names the LCADMAUROLES table and its columns as string constants, so callers refer to columns
 * through these fields; each column constant's value equals its field name.
 */
package tw.com.calbetro.team.framework.constant;

/**
 * LCADMAURoles 資料表欄位名稱常數
 *
 *
 */

public class LCADMAURolesCLONE {
    public static final String TABLENAME = "LCADMAUROLES";
    public static final String SYSID = "SYSID";//系統編號
    public static final String TSTAMP = "TSTAMP";//資料變更時間戳記
    public static final String OPERATIONDATE = "OPERATIONDATE";//異動日期/更新日期
    public static final String OPERATOR = "OPERATOR";//異動人員/最後更新者
    public static final String CREATOR = "CREATOR";//建檔者帳號
    public static final String LASTUPDATER = "LASTUPDATER";//最後更新者
    public static final String ROLESID = "ROLESID";//職務代碼
    public static final String ROLESNAME = "ROLESNAME";//職務名稱
    public static final String REMARK = "REMARK";//職務說明
}
