/*
 * Validates a value as a float and then limits how many digits it has before and after the decimal
 * point. checkType accepts a Float or any string Float.valueOf can parse; checkData reads a limit
 * such as "5.2" or "5:2" and compares it with the digit counts of the value's float text.
 * Malformed arguments and unexpected parsing errors are reported through the messageCheck set by
 * dataCheck.
 */
package tw.com.calbetro.team.framework.message.checktype;

/**
 * Float類型的資料檢查元件
 * 
 * <br>==========================
 */
public class LCFloatTypeCheck extends LCTypeCheckElement {

    /**
     * 類型檢查<br>
     * <br>
     * Float的類型檢查時，若子元素值為Float或者內容為數字的字串，表示檢查正確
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

        if (elementValue instanceof Float) {
            result = true;
        } else if (elementValue instanceof String) {
            try {
                // Only the parse outcome matters; the parsed number is discarded.
                Float.valueOf((String) elementValue);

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
     * 比對參數為一個數字或者為兩個數字由分隔符號":"，或"."彼此分隔<br>
     * 第一個數字為Float值於整數部分的最大長度<br>
     * 若有第二個數字，為Float於小數部分的最大長度<br>
     * 檢查正確表示參數字串中指定的長度間大於或等於Float值長度<br>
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

        // The value is re-read as a Float, so a string "007.50" is measured by its float form
        // "7.5", not as typed.
        Float target = Float.valueOf(String.valueOf(elementValue));

        // Both separators become ":", so "5.2" and "5:2" each give roundLength 5 and decimalLength
        // 2, and "5" gives a single entry.
        String[] number = argsString.replace('.', ':').split(":");

        if (number.length != 1 && number.length != 2) {
            messageCheck.haveException(elementValue + "您的Float比對參數下錯!");

            return false;
        } else {
            try {
                int roundLength = 0;
                int decimalLength = 0;

                if (number.length == 1) {
                    roundLength = Integer.parseInt(number[0]);
                    // With only an integer-part limit, Integer.MAX_VALUE lets any fractional
                    // length pass.
                    decimalLength = Integer.MAX_VALUE;
                } else {
                    roundLength = Integer.parseInt(number[0]);
                    decimalLength = Integer.parseInt(number[1]);
                }

                // Lengths come from the float's string form: an integral 12 becomes "12.0" and
                // counts one fractional digit, and a leading minus sign counts toward the integer
                // part.
                String float1String = String.valueOf(target.floatValue());

                String[] number2 = float1String.replace('.', ':').split(":");

                int roundLength2 = 0;
                int decimalLength2 = 0;

                // Worked case with "5.2": the value "123.45" splits into "123" and "45", lengths 3
                // and 2, so it passes; "123.456" has fractional length 3 and fails.
                if (number2.length == 1) {
                    roundLength2 = number2[0].length();
                } else {
                    roundLength2 = number2[0].length();
                    decimalLength2 = number2[1].length();
                }

                // With a single number, the fractional length is not limited.
                if (roundLength2 <= roundLength && decimalLength2 <= decimalLength) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception ex) {
                // A non-numeric limit such as "a.2" lands here, so the failure is reported and
                // counted as a mismatch instead of being thrown.
                messageCheck.haveException(elementValue + "該值進行Float內容比對發生意外錯誤: " + ex.toString());

                result = false;
            }
        }

        return result;
    }

}
