package tw.com.calbetro.team.framework.message.checktype;

import java.util.HashMap;

/**
 * Char類型的資料檢查元件
 * 
 * <br>==========================
 */
public class LCCharTypeCheck extends LCTypeCheckElement {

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
        boolean result = false;

        // Only a String of exactly one character passes; a Character object fails.
        if (elementValue instanceof String && ((String) elementValue).length() == 1) {
            result = true;
        }

        return result;
    }

    /**
         * 內容比對<br>
         * <br>
         * char的比對參數為，以","分隔的字元列舉，<br>
         * 若子元素值為列舉的某個字元，表示檢查正確<br>
         * 檢查範例: 子元素值為"Y",比對參數為"Y,N"<br>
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
        if (argsString == null || argsString.equals("")) {
            // 沒有指定參數字串，表示不需檢查內容
            return true;
        }

        // Each comma-separated item must be exactly one character, so spaces around commas, as in
        // "Y, N", count as a bad argument.
        String[] enumerate = argsString.split(",");

        HashMap enumerateMap = new HashMap();

        for (int i = 0; i < enumerate.length; i++) {
            if (enumerate[i].length() == 1) {
                enumerateMap.put(enumerate[i], enumerate[i]);
            } else {
                messageCheck.haveException("您的Char資料比對參數下錯, 錯誤參數字串: " + argsString + " 範例: Y,N");
                return false;
            }
        }
        
        // Relies on checkType having run first, which guarantees a one-character String.
        String targetString = (String) elementValue;
        
        return enumerateMap.containsKey(targetString);
    }

}
