/*
 * Resolves a dotted path across every element of a collection by handing each element, with the
 * unchanged path, to the check component the factory picks for that element's type. Lists and sets
 * reuse this logic through subclasses, and map elements recurse into the map component, so nested
 * maps and collections are walked to any depth. Neither method reads or writes fields, so one
 * instance can serve many calls.
 */
package tw.com.calbetro.team.framework.message.checkelement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import tw.com.calbetro.team.framework.message.LCMessageCheck;
import tw.com.calbetro.team.framework.message.LCMessageCheckElementFactory;
import tw.com.calbetro.team.framework.message.LCMessageCheckException;

/**
 * Collection類型的Message比對元件
 * 
 * <br>==========================
 */
public class LCCollectionMessageCheck implements LCMessageCheckElement {

	/**
	 * 取得指定路徑字串的元素(取出後回傳的必定為Object類型的集合物件)
	 * 
	 * @param collection
	 *            集合物件
	 * @param pathString
	 *            路徑字串
	 * @return 集合物件
	 * @throws LCMessageCheckException
	 *             If error occurred.
	 */
	public ArrayList getElement(Object collection, String pathString)
			throws LCMessageCheckException {
		ArrayList result = new ArrayList();

		Object[] values = ((Collection) collection).toArray();

		for (int i = 0; i < values.length; i++) {
            // Only maps and nested collections can carry a further path; any other element, such
            // as a plain string, aborts the whole lookup with an exception.
            if (values[i] instanceof HashMap
                    || values[i] instanceof Collection) {
                LCMessageCheckElement nextCheck = LCMessageCheckElementFactory.getInstance().getMessageCheckElement(values[i]);

                // Results are flattened: if three map elements each hold the key, the returned
                // list has three values, and elements lacking it add nothing.
                result.addAll(nextCheck.getElement(values[i], pathString));
            } else {
                // 內容物不是HashMap或其他的Collection
                throw new LCMessageCheckException(this, null,
                        "嘗試由內容物不是HashMap或Collection的容器中再取出下層值" + pathString);
            }

		}

		// An empty collection yields an empty list.
		return result;
	}

	/**
	 * 檢查Message內容是否存在
	 * 
	 * @param messageCheck
	 *            擁有此路徑資料的父Bean
	 * @param collection
	 *            集合物件
	 * @param pathString
	 *            路徑字串
	 * @throws LCMessageCheckException
	 *             If error occurred.
	 */
    public void checkMembersExistent(LCMessageCheck messageCheck,
			Object collection, String pathString)
			throws LCMessageCheckException {

		Object[] values = ((Collection) collection).toArray();

		for (int i = 0; i < values.length; i++) {
			// No type guard here: every element is passed on, so a missing key is reported once
			// for each element that lacks it.
			LCMessageCheckElement nextCheck = LCMessageCheckElementFactory.getInstance().getMessageCheckElement(values[i]);

			nextCheck.checkMembersExistent(messageCheck, values[i], pathString);
		}
	}

}
