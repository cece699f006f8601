package tw.com.calbetro.team.framework.message.checktype;

import java.util.HashMap;

/**
 * HashMap類型的資料檢查元件
 * 
 * <br>==========================
 */
public class LCHashMapTypeCheck extends LCTypeCheckElement {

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
        // Only HashMap and its subclasses pass; other Map types fail.
        return (elementValue instanceof HashMap);
    }

    /*
     * @see
     * tw.com.calbetro.team.framework.message.checktype.LCTypeCheckElement#checkData
     * (java.lang.String, java.lang.Object, java.lang.String)
     */
    @Override
    public boolean checkData(String elementName, Object elementValue, String argsString) {
        return true;
    }

}
