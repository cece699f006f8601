/*
 * Checks that a value is a String, then either caps its length or matches it against an
 * enumeration, depending on whether the argument parses as an integer.
 */
package tw.com.calbetro.team.framework.message.checktype;

import java.util.HashMap;

/**
 * String類型的資料檢查元件
 * 
 * <br>==========================
 */
public class LCStringTypeCheck extends LCTypeCheckElement {

    /**
     * 類型檢查
     * 
     * @param elementName
     *            子元素名稱
     * @param elementValue
     *            子元素值
     * @return <code>true</code>: 檢查正確！ <code>false</code>: 檢查錯誤！
     */
    @Override
    public boolean checkType(String elementName, Object elementValue) {
        return (elementValue instanceof String);
    }

    /*
     * @see
     * tw.com.calbetro.team.framework.message.checktype.LCTypeCheckElement#checkData
     * (java.lang.String, java.lang.Object, java.lang.String)
     */
    @Override
    public boolean checkData(String elementName, Object elementValue, String argsString) {
        boolean result = false;

        String targetString = (String) elementValue;
        
        try {
            // A numeric argument is a maximum length: with "5", "abcde" passes and "abcdef" fails.
            int stringLength = Integer.valueOf(argsString);
            
            if (targetString.length() <= stringLength) {
                result = true;
            } else {
                result = false;
            }
        } catch (NumberFormatException ex) {
            // 參數不是數字時，視為以","分隔的列舉值
            String[] enumerate = argsString.split(",");

            // A non-numeric argument such as "A,B,C" is an enumeration, and the value must equal
            // one entry exactly, so "B" passes and "b" does not.
            HashMap enumerateMap = new HashMap();
            
            for (int i = 0; i < enumerate.length; i++) {
                enumerateMap.put(enumerate[i], enumerate[i]);
            }
            
            result = enumerateMap.containsKey(targetString);
        } catch (Exception ex) {
            // Any other error is reported to messageCheck and counted as a failure rather than
            // thrown.
            messageCheck.haveException("String資料比對發生意外錯誤: " + ex.toString());
            result = false;
        }

        return result;
    }

}
