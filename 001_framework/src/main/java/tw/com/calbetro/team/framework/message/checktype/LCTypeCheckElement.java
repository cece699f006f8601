package tw.com.calbetro.team.framework.message.checktype;

import tw.com.calbetro.team.framework.message.LCMessageCheck;

/**
 * 自定義資料類型比對元件必須繼承此抽象元件，並實做checkType與checkData兩個方法
 * 
 * 
 * <br>==========================
 */
public abstract class LCTypeCheckElement {

    private String dataTypeName;

    protected LCMessageCheck messageCheck;

    /**
     * constructor
     */
    public LCTypeCheckElement() {
        String className = this.getClass().getName();

        // The type name comes from the class name, e.g. "LCIntegerTypeCheck". That name contains
        // no "Lc", so indexOf returns -1, the start becomes 1, and the result is "CInteger".
        this.dataTypeName = className.substring(className.lastIndexOf(".") + 1);
        dataTypeName = dataTypeName.substring(dataTypeName.indexOf("Lc") + 2, dataTypeName.indexOf("TypeCheck"));

        messageCheck = null;
    }

    /**
     * 資料檢查
     * 
     * @param messageCheck 本次檢查的Message父類
     * @param elementName
     *            Message子元素名稱
     * @param elementValue
     *            Message子元素型別
     * @param argsString
     *            檢查參數字串
     * @return <code>int</code>: 0: 檢查正確！, -2: 類型檢查正確但內容檢查錯誤！, -1: 類型和內容檢查錯誤！
     */
    public int dataCheck(LCMessageCheck messageCheck, String elementName, Object elementValue, String argsString) {
        // Stored so subclasses can report argument errors through haveException during this call.
        this.messageCheck = messageCheck;

        int returnValue = -1;
        
        // The content check runs only after the type check passes, so checkData may assume the
        // type.
        boolean typeResult = checkType(elementName, elementValue);

        if (!typeResult) {
            return returnValue;
        }

        returnValue = -2;

        // A null or empty argument skips the content check entirely, so the result is 0.
        if (argsString == null || argsString.equals("")) {
            returnValue = 0;
        } else {
            boolean dataResult = checkData(elementName, elementValue, argsString);

            if (dataResult) {
                returnValue = 0;
            }
        }

        return returnValue;
    }
    
    /**
     * 類型檢查 
     * 
     * @param elementName Message子元素名稱
     * @param elementValue Message子元素型別
     * @return <code>true</code>: 檢查正確！ <code>false</code>: 檢查錯誤！ 
     */
    public abstract boolean checkType(String elementName, Object elementValue);

    /**
     * 內容比對
     * 
     * @param elementName Message子元素名稱
     * @param elementValue Message子元素型別
     * @param argsString 檢查參數字串
     * @return <code>true</code>: 檢查正確！ <code>false</code>: 檢查錯誤！ 
     */
    public abstract boolean checkData(String elementName, Object elementValue, String argsString);
}
