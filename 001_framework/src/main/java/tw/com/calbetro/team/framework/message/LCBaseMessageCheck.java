/*
 * Provides the checks shared by every use case: a request must carry SENDERACCOUNT and HOSTINFO,
 * and a response must carry RETURNVALUE of "Y" or "N" plus RETURNMSG. LCMessageCheck finds these
 * public methods by reflection and runs them before any per-message check, recording problems
 * rather than throwing.
 */
package tw.com.calbetro.team.framework.message;

/**
 * 在這個類別中包含對於系統訓入參數和回傳參數的檢查 每一個使用案例的檢查繼承自這個類別，進行基本檢查的程式重用
 */
public class LCBaseMessageCheck extends LCMessageCheck {

    public LCBaseMessageCheck() {
        super();
    }

    /**
     * 檢查訊息發送端帳號和主機位置的資訊是否存在請求端參數中
     */
    public void checkInputALL() {

        /*
         * 檢查是否存在SENDERACCOUNT這個屬性
         */
        super.checkAttributeAndValueExistent("SENDERACCOUNT");

        /*
         * 檢查是否存在HOSTINFO這個屬性
         */
        super.checkAttributeAndValueExistent("HOSTINFO");

    }

    /**
     * The value match is case-sensitive, so "y" is recorded as a mismatch.
     */
    public void checkOutputALL() {
        /*
         * 檢查回傳值是否有RETURNVALUE和RETURNMSG
         */
        // 準備RETURNVALUE的定義資訊
        Object[] returnValueConstraint = {"Y", "N"};

        /*
         * 檢查是否存在RETURNVALUE屬性，以及使用LCMessageCheck的checkAttributeAndValueMatch確認值域是否符合定義
         */
        super.checkAttributeAndValueMatch("RETURNVALUE", returnValueConstraint);

        /*
         * 檢查是否存在RETURNMSG屬性
         */
        super.checkAttributeAndValueExistent("RETURNMSG");
    }

}
