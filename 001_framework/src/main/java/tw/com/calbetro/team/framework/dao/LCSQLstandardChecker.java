/*
 * Validates one database object name against identifier rules and returns an HTML-ready reason
 * line, or an empty string when the name passes. The checks run in a fixed order and stop at the
 * first failure, so only one reason is reported per name.
 */
package tw.com.calbetro.team.framework.dao;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 檢查資料庫物件名稱是否符合 SQL 標準的識別字規則:
 * 以英文字母開頭, 只含英文字母, 數字與底線, 長度不超過 128, 且不是 SQL 標準的保留字.
 */
public class LCSQLstandardChecker {

    private static final int MAX_LENGTH = 128;

    /**
     * Stored in upper case; the lookup below upper-cases the name, so matching ignores case.
     */
    private static final HashSet reservedWords = new HashSet(Arrays.asList((
        "ADD ALL ALTER AND ANY AS ASC BETWEEN BY CASE CAST CHAR CHARACTER CHECK COLUMN "
        + "COMMIT CONSTRAINT CREATE CROSS CURRENT CURRENT_DATE CURRENT_TIME CURRENT_TIMESTAMP "
        + "CURRENT_USER CURSOR DATE DAY DECIMAL DECLARE DEFAULT DELETE DESC DISTINCT DOUBLE "
        + "DROP ELSE END ESCAPE EXCEPT EXISTS FALSE FETCH FLOAT FOR FOREIGN FROM FULL GRANT "
        + "GROUP HAVING HOUR IN INNER INSERT INT INTEGER INTERSECT INTERVAL INTO IS JOIN KEY "
        + "LEFT LIKE MINUTE MONTH NATURAL NOT NULL NUMERIC ON OR ORDER OUTER PRIMARY "
        + "REFERENCES REVOKE RIGHT ROLLBACK ROW ROWS SECOND SELECT SESSION_USER SET SMALLINT "
        + "SOME SYSTEM_USER TABLE THEN TIME TIMESTAMP TO TRUE UNION UNIQUE UNKNOWN UPDATE USER "
        + "USING VALUE VALUES VARCHAR VIEW WHEN WHERE WITH YEAR").split(" ")));

    /**
     * @param columnName 欄位名稱
     * @return 符合規則時為空字串, 否則為說明原因的一行 (以 &lt;br/&gt; 開頭)
     */
    public static String checkName2(String columnName) {
        if (columnName == null || columnName.length() == 0) {
            return "<br/>名稱是空的\n";
        }
        // Length counts Java chars, so 129 characters fail even if every one is legal.
        if (columnName.length() > MAX_LENGTH) {
            return "<br/>" + columnName + ": 名稱長度超過 " + MAX_LENGTH + "\n";
        }
        if (!isLetter(columnName.charAt(0))) {
            return "<br/>" + columnName + ": 名稱必須以英文字母開頭\n";
        }
        // Starts at 1 because the first character was already checked as a letter.
        for (int i = 1; i < columnName.length(); i++) {
            char c = columnName.charAt(i);
            // Only ASCII letters, digits and underscore pass; accented or CJK letters are rejected
            // here.
            if (!isLetter(c) && !(c >= '0' && c <= '9') && c != '_') {
                return "<br/>" + columnName + ": 名稱含有不合法的字元 '" + c + "'\n";
            }
        }
        // "select" becomes "SELECT" and is rejected, while "SELECT_1" passes because it is not in
        // the set.
        if (reservedWords.contains(columnName.toUpperCase())) {
            return "<br/>" + columnName + ": 名稱是 SQL 標準的保留字\n";
        }
        // An empty result means valid, so a caller can concatenate the results for many names and
        // treat an empty total as all valid.
        return "";
    }

    private static boolean isLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}
