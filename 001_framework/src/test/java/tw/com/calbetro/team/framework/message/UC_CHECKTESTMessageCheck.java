/*
 * Declares the QRY input rules for UC_CHECKTEST as calls to the inherited LCBaseMessageCheck
 * checks; LCMessageCheckTest builds messages that pass or break them.
 */
package tw.com.calbetro.team.framework.message;

/**
 * The message check an application would write for its use case UC_CHECKTEST.
 */
public class UC_CHECKTESTMessageCheck extends LCBaseMessageCheck {

    public void checkInputQRY() {
        checkMembersExistent("ROWS", "NO,NAME");
        checkOptionalMembersExistent("ROWS", "TEL,MAIL");
        checkDataType("COUNT", "Integer", "3");
        // The good message in LCMessageCheckTest passes LEVEL "123456" under "" and DEBT "-123456"
        // under "-".
        checkDataType("LEVEL", "Integer", "");
        checkDataType("DEBT", "Integer", "-");
        checkDataType("SIZE", "Int", "");
        checkDataType("PRICE", "Float", "3.2");
        checkDataType("WEIGHT", "Float", "3");
        checkDataType("FLAG", "Char", "Y,N");
        // "ym" accepts "202402" and rejects "202413"; "md" accepts "0229" and rejects "0230".
        checkDataType("PERIOD", "Time", "ym");
        checkDataType("BIRTHDAY", "Time", "md");
        checkDataType("CODE", "String", "4");
        checkDataType("ROWS", "Collection", "");
    }
}
