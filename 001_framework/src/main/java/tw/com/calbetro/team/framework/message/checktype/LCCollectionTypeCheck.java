package tw.com.calbetro.team.framework.message.checktype;

import java.util.Collection;

/**
 * Collection類型的資料檢查元件
 * 
 * <br>==========================
 */
public class LCCollectionTypeCheck extends LCTypeCheckElement {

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
        // Any Collection passes, including List and Set; checkData ignores arguments.
        return (elementValue instanceof Collection);
    }

    /*
     * 
     * @see
     * tw.com.calbetro.team.framework.message.checktype.LCTypeCheckElement#checkData
     * (java.lang.String, java.lang.Object, java.lang.String)
     */
    @Override
    public boolean checkData(String elementName, Object elementValue, String argsString) {
        return true;
    }

}
