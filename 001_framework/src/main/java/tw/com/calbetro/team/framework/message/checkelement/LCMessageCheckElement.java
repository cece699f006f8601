package tw.com.calbetro.team.framework.message.checkelement;

import java.util.ArrayList;

import tw.com.calbetro.team.framework.message.LCMessageCheck;
import tw.com.calbetro.team.framework.message.LCMessageCheckException;

/**
 * 自定義的Message比對元件介面，若自定義的Message資料轉換成Bean物件，
 * 請依實際的類型套用系統提供的HashMap、HashSet、ArrayList等類型的實做類別，
 * 或是實作此界面來自定義比對功能
 * 
 * <br>==========================
 */
public interface LCMessageCheckElement {

    /**
     * 取得指定路徑字串的元素
     * 
     * @param bean
     *            具有此路徑資料的Message物件
     * @param pathString
     *            路徑字串
     * @return ArrayList物件
     * @throws LCMessageCheckException
     *             If error occurred.
     */
    public ArrayList getElement(Object bean, String pathString) throws LCMessageCheckException;

    /**
     * 比對Message資料是否存在
     * 
     * @param messageCheck
     *            LCMessageCheck實做類別
     * @param bean
     *            具有此路徑資料的Message物件
     * @param pathString
     *            路徑字串
     * @throws LCMessageCheckException
     *             If error occurred.
     */
    public void checkMembersExistent(LCMessageCheck messageCheck, Object bean, String pathString) throws LCMessageCheckException;
}
