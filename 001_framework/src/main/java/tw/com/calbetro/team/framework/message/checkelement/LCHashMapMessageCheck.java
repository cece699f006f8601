/*
 * Walks a dotted path such as "a.b.c" through nested maps, peeling off one segment per level and
 * delegating the rest to the component the factory chooses for the value found, so collections in
 * the middle of the path fan out over their elements. getElement gathers the values at the end of
 * the path into a list, while checkMembersExistent reports each unresolved path to the supplied
 * LCMessageCheck through canNotFind. The path "." stands for the current map itself.
 */
package tw.com.calbetro.team.framework.message.checkelement;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.calbetro.team.framework.message.LCMessageCheck;
import tw.com.calbetro.team.framework.message.LCMessageCheckElementFactory;
import tw.com.calbetro.team.framework.message.LCMessageCheckException;

/**
 * HashMap類型的Message比對元件
 * 
 * <br>==========================
 */
public class LCHashMapMessageCheck implements LCMessageCheckElement, Cloneable {

    /**
     * 取得指定路徑字串的元素(取出後回傳的必定為Object類型的集合物件)
     * 
     * @param hashMap
     *            HashMap物件
     * @param pathString
     *            路徑字串
     * @return 集合物件
     * @throws LCMessageCheckException
     *             If error occurred.
     */
    public ArrayList getElement(Object hashMap, String pathString)
            throws LCMessageCheckException {

        ArrayList result = new ArrayList();

        // With no dot left, the whole string is the key; a missing key falls through to the empty
        // list returned at the end.
        if (pathString.indexOf(".") < 0) {
            // 最後的路徑元素, 取出該路徑物件

            if (((HashMap<String, Object>) hashMap).containsKey(pathString)) {
                // 存在
                result.add(((HashMap<String, Object>) hashMap).get(pathString));
                return result;
            }
        } else {
            if (pathString.equals(".")) {
            	// 回傳的路徑指向自己
            	
            	result.add(hashMap);
                return result;
            }
            
            // Only the first dot splits: "a.b.c" gives elementName "a" and nextPathString "b.c".
            String nextPathString = pathString.substring(pathString.indexOf(".") + 1);

            String elementName = pathString.substring(0, pathString.indexOf("."));

            Object element = ((HashMap) hashMap).get(elementName);

            // The value's own type decides the next component, so a nested HashMap recurses here
            // and a Collection spreads the remaining path over its elements.
            LCMessageCheckElement nextCheck = LCMessageCheckElementFactory.getInstance().getMessageCheckElement(element);

            return nextCheck.getElement(element, nextPathString);
        }

        return result;
    }

    /**
     * 檢查Message內容是否存在
     * 
     * @param messageCheck
     *            擁有此路徑資料的父Bean
     * @param hashMap
     *            HashMap物件
     * @param pathString
     *            路徑字串
     * @throws LCMessageCheckException
     *             If error occurred.
     */
    public void checkMembersExistent(LCMessageCheck messageCheck, Object hashMap, String pathString) throws LCMessageCheckException {
        // At the last segment only key presence matters; because containsKey is used, a key mapped
        // to null still counts as present.
        if (pathString.indexOf(".") < 0) {
            // 最後的路徑元素, 取出該路徑物件
            if (!((HashMap<String, Object>) hashMap).containsKey(pathString)) {
                // 不存在
                messageCheck.canNotFind(pathString);
            }
        } else {
            // "." names the map itself, so nothing is reported.
            if (pathString.equals(".")) {
                return;
            }

            String nextPathString = pathString.substring(pathString.indexOf(".") + 1);

            String elementName = pathString.substring(0, pathString.indexOf("."));

            // The reported path is the remainder at this level, not the full path: looking up
            // "x.y" where "x" is absent reports "x.y", while a miss one level down reports only
            // the suffix seen there.
            if (!((HashMap) hashMap).containsKey(elementName)) {
                // 不存在, 往下找無結果
                messageCheck.canNotFind(pathString);
            } else {
                Object element = ((HashMap) hashMap).get(elementName);

                LCMessageCheckElement nextCheck = LCMessageCheckElementFactory.getInstance().getMessageCheckElement(element);

                nextCheck.checkMembersExistent(messageCheck, element, nextPathString);
            }
        }

    }
}
