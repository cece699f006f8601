/*
 * Validates a value as an integer and limits the length of its decimal text. checkType accepts an
 * Integer or any string Integer.valueOf can parse; checkData compares String.valueOf of the value
 * against an argument that is either a maximum length such as "8", a bare "-" that demands a
 * negative value, or "-" plus a length such as "-8". Invalid length arguments are reported to the
 * messageCheck set by dataCheck and count as a failure.
 */
package tw.com.calbetro.team.framework.message.checktype;

/**
 * Integer類型的資料檢查元件
 * 
 * <br>==========================
 */
public class LCIntegerTypeCheck extends LCTypeCheckElement {

    /**
     * 類型檢查<br>
     * <br>
     * Integer的類型檢查時，若子元素值為Integer或者內容為數字的字串，表示檢查正確
     * 
     * @param elementName
     *            子元素名稱
     * @param elementValue
     *            子元素值
     * @return <code>true</code>: 檢查正確！ <code>false</code>: 檢查錯誤！
     */
    @Override
    public boolean checkType(String elementName, Object elementValue) {
        boolean result = false;

        if (elementValue instanceof Integer) {
            result = true;
        } else if (elementValue instanceof String) {
            try {
                // Parsing is the check itself; a string outside the int range or with a fraction
                // fails here.
                Integer.valueOf((String) elementValue);

                result = true;
            } catch (Exception ex) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;

    }

    /**
         * 內容比對<br>
         * <br>
         * 比對參數可能為"-"或者為一個數字，作為檢查Integer值長度的基準<br>
         * 參數以"-"開頭時，Integer值必須為負值，且扣除負號後的長度不可超過該數字<br>
         * 數字為正值，則以該數字作為Integer值長度的最大值<br>
         * <br>
         * 檢查範例:<br>
         * 若以"8"作為參數檢查Integer("12345678")與檢查Integer("1234")皆會表示檢查正確<br>
         * 若以"-8"作為參數檢查Integer("12345678")結果為檢查錯誤<br>
         * 
         * @param elementName
         *            子元素名稱
         * @param elementValue
         *            子元素值
         * @param argsString
         *            類型名稱後的比對參數字串
         * @return <code>true</code>: 檢查正確！ <code>false</code>: 檢查錯誤！
         */
    @Override
    public boolean checkData(String elementName, Object elementValue, String argsString) {
        boolean result = false;

        // Length is measured on String.valueOf, so for a string value its exact characters count,
        // including a leading sign or zeros.
        String targetString = String.valueOf(elementValue);

        // A leading "-" in the argument means the value must be negative; a value whose text does
        // not start with "-" fails at once.
        if (argsString.indexOf("-") == 0) {
            // 數字值的格式字串是以"-"開頭

            if (targetString.indexOf("-") != 0) {
                // 子元素值是以正直開頭，直接判定為錯誤
                result = false;
            } else {
                // A bare "-" only requires a negative value, without a length check.
                if (argsString.equals("-")) {
                    // 沒有指定長度，不做長度檢查
                    result = true;
                } else {
                    // 解析"-"後面的數字作為Integer長度
                    try {
                        int intLong = Integer.valueOf((argsString.substring(argsString.indexOf("-") + 1)));

                        // The allowed length adds one for the sign: with "-3", "-123" has length
                        // 4, which is at most 3 + 1, so it passes, while "-1234" fails and a lone
                        // "-" of length 1 also fails.
                        if (targetString.length() > 1 && targetString.length() <= intLong + 1) {
                            // 檢查通過
                            result = true;
                        } else {
                            // 檢查不通過
                            result = false;
                        }
                    } catch (Exception ex) {
                        // A non-numeric length such as "-x" lands here, so the failure is reported
                        // and counted as a mismatch rather than thrown.
                        messageCheck.haveException(elementValue + "check出問題, 您的整數資料check參數字串設定錯誤(格式範例: 8 或 -8): " + ex.toString());
                        return false;
                    }
                }
            }
        } else {
            // 沒有開頭的"-", 表示要解析正直的數字作為Integer長度
            if (argsString.length() > 0) {
                // This branch is reached only for a non-empty argument, because dataCheck already
                // returns success for empty arguments before calling checkData.
                try {
                    int intLong = Integer.valueOf(argsString);

                    // The sign is not excluded here: with "4", "1234" passes but "-1234" has
                    // length 5 and fails.
                    if (targetString.length() <= intLong) {
                        result = true;
                    } else {
                        result = false;
                    }
                } catch (Exception ex) {
                    messageCheck.haveException(elementValue + "check出問題, 您的整數資料check參數字串設定錯誤(格式範例: 8 或 -8): " + ex.toString());
                    return false;
                }
            } else {
                // 不指定長度，表示不用check
                result = true;
            }
        }

        return result;
    }

}
