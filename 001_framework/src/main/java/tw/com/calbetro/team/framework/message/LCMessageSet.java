/*
 * Holds a message as a HashMap whose keys carry the sender and host of a request, the outcome of a
 * call (RETURNVALUE "Y" or "N", a message, exception text and an optional message-parameter map)
 * and paging counts. The String overloads of get, containsKey, put and add read a dotted key as a
 * path through nested HashMaps, walked by findObject; calls with a non-String key, or through
 * super, touch only the top-level map. putBean and getBean copy between the map and JavaBean
 * properties by reflection under uppercased names, and LCMessageSetXmlTransfer converts to and
 * from XML.
 */
package tw.com.calbetro.team.framework.message;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tw.com.calbetro.team.framework.dao.db.LCDataPage;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.message.transfer.LCMessageSetXmlTransfer;
import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;
import tw.com.calbetro.team.vocabulary.LCVocabulary;

public class LCMessageSet extends HashMap implements Serializable {
	
	public static final String SENDERACCOUNT = "SENDERACCOUNT";
	public static final String HOSTINFO = "HOSTINFO";
	public static final String RETURNVALUE = "RETURNVALUE";
	public static String RETURNMSG = "RETURNMSG";
	public static String RETURNMSGMAP = "RETURNMSGMAP";
	public static final String RETURNEXCEPTION= "RETURNEXCEPTION";
	public static final String EXCEPTIONDESCRIPTION= "EXCEPTIONDESCRIPTION";
	public static final String LCPAGENUMBER = "LCPAGENUMBER";
	public static final String LCPAGESIZE = "LCPAGESIZE";
	public static final String LCTOTALPAGES = "LCTOTALPAGES";
	public static final String LCTOTALROWS = "LCTOTALROWS";
	
	/**
	 * 檢查集合中的每個HashMap元素都含有指定的key
	 * @param target HashMap的集合
	 * @param keys 每個元素都必須含有的key值
	 */
	public static void checkCollectionOfHashMap(Collection target, String[] keys){
		Object[] elements = target.toArray();
		try {
			for(int i=0; i<elements.length; i++){
				 // The cast is what detects an element that is not a HashMap; its
				 // ClassCastException is rewrapped below. An empty collection or an empty keys
				 // array passes.
				 HashMap element = (HashMap) elements[i];
				 for(int j=0; j<keys.length; j++){
					 // The first missing key stops the check; with keys {"ID","NAME"}, an element
					 // at index 2 lacking NAME gives a message naming 2 and NAME.
					 if(!element.containsKey(keys[j]))
						throw new LCMessageSetException(LCMessageSet.class, null, 
								" Collection中的第 "+i+" 個元素缺少 "+keys[j]+" 這個key ");
						
				 }
			}
		} catch (ClassCastException ex){
			throw new LCMessageSetException(LCMessageSet.class, 
					null, "送check的Collection中裝填的元素並非全部都是HashMap", ex);
		}
	}
	
	/**
	 * A new empty set starts as a failure with a preset message code, so isSuccess stays false
	 * until setSuccess is called.
	 */
	public LCMessageSet(){
		super();
		super.put(LCMessageSet.RETURNVALUE, "N");
		super.put(LCMessageSet.RETURNMSG, "LCNEO09154");
	}
	
	/**
	 * Sets no RETURNVALUE or RETURNMSG, so both isSuccess and isOutput are false until a result is
	 * recorded.
	 */
	public LCMessageSet(String senderAccount, String hostInfo){
		super();
		super.put(LCMessageSet.SENDERACCOUNT, senderAccount);
		super.put(LCMessageSet.HOSTINFO, hostInfo);
	}
	
	public LCMessageSet(Map messageSet){
		super();
		setByMap(messageSet);
	}
	
	/**
	 * HashMap is both a Map and Serializable, so a HashMap argument would match two constructors
	 * ambiguously; this overload routes it to the Map version.
	 */
	public LCMessageSet(HashMap messageSet){
		this((Map) messageSet);
	}
	
	public LCMessageSet(Serializable messageSet){
		super();
		setBySerializable(messageSet);
	}
	
	public LCMessageSet(String xml) throws LCMessageTransferException{
		this(LCMessageSetXmlTransfer.xml2MessageSet(xml));
	}
	
	public void setByMap(Map messageSet){
		// A null map leaves the set untouched and an empty map records the default failure status.
		// A non-empty map is copied in with putAll, overwriting keys already present.
		if(messageSet != null){
			if(messageSet==null || messageSet.isEmpty()){
				super.put(LCMessageSet.RETURNVALUE, "N");
				super.put(LCMessageSet.RETURNMSG, "LCNEO09154");
			}
			else super.putAll(messageSet);
		}
	}
	
	public void setBySerializable(Serializable messageSet){
		// A Serializable that is not a Map, such as a String, only records the default failure
		// status; its content is dropped.
		if(messageSet instanceof Map) setByMap((Map) messageSet);
		else {
			super.put(LCMessageSet.RETURNVALUE, "N");
			super.put(LCMessageSet.RETURNMSG, "LCNEO09154");
		}
	}
	
	public void setSenderAccount(String senderAccount){
		super.put(LCMessageSet.SENDERACCOUNT, senderAccount);
	}
	
	public String getSenderAccount(){
		return (String) super.get(LCMessageSet.SENDERACCOUNT);
	}
	
	public void setHostInfo(String hostInfo){
		super.put(LCMessageSet.HOSTINFO, hostInfo);
	}
	
	public String getHostInfo(){
		return (String) super.get(LCMessageSet.HOSTINFO);
	}
	
	public Integer getPageNumber(){
		return (Integer) super.get(LCMessageSet.LCPAGENUMBER);
	}
	
	/**
	 * Unlike the size, page-count and row-count getters, a missing page number gives 0 rather than
	 * -1.
	 */
	public int getPageNumberInt(){
		return LCMessageSet.getPageNumberInt(this);
	}
	
	public Integer getPageSize(){
		return (Integer) super.get(LCMessageSet.LCPAGESIZE);
	}
	
	/**
	 * A missing LCPAGESIZE gives -1, and getTotalPagesInt and getTotalRowsInt follow the same
	 * rule.
	 */
	public int getPageSizeInt(){
		Integer pageSize = getPageSize();
		if (pageSize == null)
			return -1;
		else
			return pageSize.intValue();
	}
	
	public Integer getTotalPages(){
		return (Integer) super.get(LCMessageSet.LCTOTALPAGES);
	}
	
	public int getTotalPagesInt(){
		Integer totalPages = getTotalPages();
		if(totalPages == null)
			return -1;
		else
			return totalPages.intValue();
	}
	
	public Integer getTotalRows(){
		return (Integer) super.get(LCMessageSet.LCTOTALROWS);
	}
	
	public int getTotalRowsInt(){
		Integer totalRows = getTotalRows();
		if(totalRows == null)
			return -1;
		else
			return totalRows.intValue();
	}
	
	public void setSuccess(String returnMsg){
		super.put(LCMessageSet.RETURNVALUE, "Y");
		super.put(LCMessageSet.RETURNMSG, returnMsg);
	}
	
	public void setSuccess(String returnMsg, HashMap returnMsgMap){
		super.put(LCMessageSet.RETURNVALUE, "Y");
		// Stores the text LCVocabulary.getDisplayString returns for the message and map; the map
		// itself is not kept under RETURNMSGMAP.
		returnMsg = LCVocabulary.getDisplayString(returnMsg, returnMsgMap);
		super.put(LCMessageSet.RETURNMSG, returnMsg);
	}
	
	public void setFalse(String returnMsg){
		super.put(LCMessageSet.RETURNVALUE, "N");
		super.put(LCMessageSet.RETURNMSG, returnMsg);
	}
	
	public void setFalse(String returnMsg, HashMap returnMsgMap){
		super.put(LCMessageSet.RETURNVALUE, "N");
		returnMsg = LCVocabulary.getDisplayString(returnMsg, returnMsgMap);
		super.put(LCMessageSet.RETURNMSG, returnMsg);
	}
	
	public void setFalse(String returnMsg, Exception ex){
		super.put(LCMessageSet.RETURNVALUE, "N");
		super.put(LCMessageSet.RETURNMSG, returnMsg);
		this.setReturnException(ex);
	}
	
	public void setFalse(String returnMsg, String returnException){
		super.put(LCMessageSet.RETURNVALUE, "N");
		super.put(LCMessageSet.RETURNMSG, returnMsg);
		this.setReturnException(returnException);
	}
	
	/**
	 * The message, the handler description and the stack-trace text are all taken from the
	 * exception.
	 */
	public void setFalse(LCException ex){
		super.put(LCMessageSet.RETURNVALUE, "N");
		super.put(LCMessageSet.RETURNMSG, ex.getReturnMsg());
		super.put(LCMessageSet.EXCEPTIONDESCRIPTION, ex.getHandlerDescription());
		super.put(LCMessageSet.RETURNEXCEPTION, LCException.printStackTrace(ex));
	}
	
	public String getReturnValue(){
		return (String) super.get(LCMessageSet.RETURNVALUE);
	}
	
	public String getReturnMsg(){
		return (String) super.get(LCMessageSet.RETURNMSG);
	}
	
	public HashMap getReturnMsgMap(){
		return (HashMap) super.get(LCMessageSet.RETURNMSGMAP);
	}
	
	public void setReturnException(String returnException){
		super.put(LCMessageSet.RETURNEXCEPTION, returnException);
	}
	
	public void setReturnException(Exception ex){
		// For an exception that is not an LCException, an earlier EXCEPTIONDESCRIPTION stays in
		// place; only RETURNEXCEPTION is overwritten.
		if(ex instanceof LCException)
			super.put(LCMessageSet.EXCEPTIONDESCRIPTION, 
					((LCException) ex).getHandlerDescription());
		super.put(LCMessageSet.RETURNEXCEPTION, LCException.printStackTrace(ex));
	}
	
	public String getReturnException(){
		return (String) super.get(LCMessageSet.RETURNEXCEPTION);
		
	}
	
	public String getExceptionDescription(){
		return (String) super.get(LCMessageSet.EXCEPTIONDESCRIPTION);
	}
	
	/**
	 * 此為LCMessageSet特化的put method，如參數pathString中有包含.，將會從起始點.出發以路徑所描述的方式尋找
	 * 目標結點，然後在該點將value以pathString最後一層的值為key值放入。如不包含.則直接放入於頂層。
	 * @param pathString	欲放入於LCMessageSet的路徑,如無.則直接放入於頂層
	 * @param value	要放入LCMessageSet的值
	 */
	public void put(String pathString, Object value){
		// A path needs text before its first dot; a key with no dot or with a leading dot, such as
		// ".A", is stored literally at the top level.
		if(pathString.indexOf(".") > 0){
			// For "ORDER.ITEM.QTY", the node "ORDER.ITEM" is found through get and the value goes
			// under "QTY" in it; that node must already exist as a HashMap.
			String targetNodePathString = pathString.substring(0 , pathString.lastIndexOf("."));
			String keyString = pathString.substring(pathString.lastIndexOf(".")+1);
			Object targetNode = this.get(targetNodePathString);
			if(targetNode instanceof HashMap){
				((HashMap) targetNode).put(keyString, value);
			} else {
				if(targetNode==null)
					throw new LCMessageSetException(this, "LCNEO08985",
							targetNodePathString+" 目標節點HashMap尚未產生, 故無法利用 "+keyString+" 這個key填入值! ");
				else
					throw new LCMessageSetException(this, "LCNEO08985",
							targetNodePathString+" 目標節點不是HashMap, 故無法利用 "+keyString+" 這個key填入值! ");
			}
		} else {
			super.put(pathString, value);
		}
		
	}
	
	/**
	 * 用於在LCMessageSet中放入另一個LCMessageSet物件的HashMap副本。
	 * @param pathString	指向放入物件路徑
	 * @param value
	 */
	public void put(String pathString, LCMessageSet value){
		// Stores a copy made by toHashMap, so later top-level changes to value are not seen here,
		// though nested maps inside it are still shared.
		this.put(pathString, value.toHashMap());
	}
	
	/**
	 * LCMessageSet針對分頁而設計另一個put method。
	 * @param key
	 * @param dataPage
	 */
	public void put(String key, LCDataPage dataPage){
		// The page number always goes to the top-level LCPAGENUMBER key. super.put stores the data
		// under key literally, so a dotted key is not read as a path.
		super.put(LCMessageSet.LCPAGENUMBER, dataPage.getPageNumber());
		super.put(key, dataPage.getPageData());
	}
	
	/**
	 * 將JavaBean物件內容放入LCMessageSet之中，物件本身需包涵get methods。
	 * @param javaBean
	 */
	public void putBean(Object javaBean){
		Class beanClass = javaBean.getClass();
		Object[] args = {};
		Method[] methods = beanClass.getMethods();
		for(int i=0; i<methods.length; i++){
			String methodName = methods[i].getName();
			// Each public no-arg method starting with "get", including inherited ones but not
			// getClass, is called; getUserName is stored under "USERNAME".
			if(methodName.startsWith("get") && !methodName.equals("getClass")){
				if(methods[i].getParameterTypes().length == 0){
					try {
						// A failing getter aborts the copy, and keys already stored stay in place.
						super.put(methodName.replaceFirst("get", "").toUpperCase(), 
								methods[i].invoke(javaBean, args));
					} catch (Exception ex){
						//"將Java Bean放入LcMessageSet發生錯誤"
						throw new LCMessageSetException(this, "LCNEO08985", "將Java Bean放入LcMessageSet發生錯誤", ex);
					}
				}
			}
		}
	}
	
	public Object getBean(Class beanClass){
		try {
			// The class needs an accessible no-arg constructor; the new instance is then filled by
			// getBean(Object).
			return this.getBean(beanClass.newInstance());
		} catch (Exception ex){
			// "產生JavaBean實體發生錯誤"
			throw new LCMessageSetException(this, "LCNEO08985", "產生JavaBean實體發生錯誤", ex);
		}
	}
	
	public Object getBean(Object javaBean){
		Class beanClass = javaBean.getClass();
		Method[] methods = beanClass.getMethods();
		for(int i=0; i<methods.length; i++){
			String methodName = methods[i].getName();
			// Each public one-argument setter whose uppercased name matches a key receives the
			// value unchanged, so setUserName reads "USERNAME", mirroring putBean. A value of the
			// wrong type makes invoke fail, and that is rethrown as LCMessageSetException. Setters
			// with no matching key leave the property as it was.
			if(methodName.startsWith("set")){
				String key = methodName.replaceFirst("set", "").toUpperCase();
				Class[] paramTypes = methods[i].getParameterTypes();
				if(paramTypes.length == 1)
					if(super.containsKey(key)){
						Object[] args = {super.get(key)};
						try {
							methods[i].invoke(javaBean, args);
						} catch (Exception ex){
							//由MesssageSet值產生JavaBean發生錯誤
							throw new LCMessageSetException(this, "LCNEO08985", "由MesssageSet值產生JavaBean發生錯誤", ex);
						}
					}
			}
		}
		return javaBean;
	}
	
	public void add(String pathString, Object value){
		// Unlike put, the whole path names the collection itself and is resolved through get, so a
		// dotted path reaches a nested collection; the collection must already exist.
		Object targetNode = this.get(pathString);
		if(targetNode instanceof Collection){
			// 往目標節點Collection填入值物件
			((Collection) targetNode).add(value);
		} else {
			if(targetNode == null)
				throw new LCMessageSetException(this, "LCNEO08985",
						pathString+"目標節點Collection尚未產生, 故無法填入值物件!");
			else
				throw new LCMessageSetException(this, "LCNEO08985", 
						pathString+"目標節點不是Collection, 故無法填入值物件!");
		}
	}
	
	public void add(String pathString, LCMessageSet value){
		this.add(pathString, value.toHashMap());
	}
	
	public Object get(String pathString){
		if(pathString.equals("."))
			return this;
		if(pathString.indexOf(".") > 0) {
			
			// 由起始path找尋到目標節點的key
			return findObject(this, pathString);
			
		} else {
			// 直接找尋指定key
			return super.get(pathString);
		}
		
	}
	
	public boolean containsKey(String pathString){
		if(pathString.equals("."))
			return true;
		
		if(pathString.indexOf(".") > 0) {
			
			// 由起始path找尋到目標節點的key
			if (findObject(this, pathString)!=null)
				return true;
			else
				return false;
			
		} else {
			// 直接找尋指定key
			return super.containsKey(pathString);
		}
	}
	
	public boolean isSuccess(){
		// Only the exact string "Y" counts as success; a missing RETURNVALUE or any other value
		// means failure.
		if(super.containsKey(LCMessageSet.RETURNVALUE)){
			if(super.get(LCMessageSet.RETURNVALUE).equals("Y"))
				return true;
			else
				return false;
		} else return false;
	}
	
	public HashMap toHashMap(){
		// A shallow copy: nested maps and collections are shared with this set.
		return new HashMap(this);
	}
	
	public String toXML() throws LCMessageTransferException {
		return toXML("utf-8");
	}
	
	public String toXML(String encoding) throws LCMessageTransferException {
		return LCMessageSetXmlTransfer.messageSet2XML(encoding, this);
	}
	
	public String toJavaXML() throws LCMessageTransferException {
		return toJavaXML("utf-8");
	}
	
	public String toJavaXML(String encoding) throws LCMessageTransferException {
		// Puts a backslash before each double quote, so a="1" becomes a=\"1\" and the text can sit
		// inside a Java string literal.
		return LCMessageSetXmlTransfer.messageSet2XML(encoding, this)
									  	.replaceAll("\"", "\\\\\"");
	}
	
	
	
	public static boolean isSuccess(HashMap messageSet){
		if(messageSet.containsKey(LCMessageSet.RETURNVALUE)){
			if(messageSet.get(LCMessageSet.RETURNVALUE).equals("Y"))
				return true;
			else
				return false;
		} else return false;
	}
	
	public static int getPageNumberInt(HashMap messageSet){
		if (!messageSet.containsKey(LCMessageSet.LCPAGENUMBER) )
			return 0;
		else
			return ((Integer) messageSet.get(LCMessageSet.LCPAGENUMBER)).intValue();
	}
	
	public void setReturnMsgMap(HashMap returnMsgMap){
		// A null or empty map is ignored, so any map already stored stays.
		if(returnMsgMap!=null && !returnMsgMap.isEmpty())
			super.put(LCMessageSet.RETURNMSGMAP, returnMsgMap);
	}
	
	public void setReturnMsg(String returnMsg){
		super.put(LCMessageSet.RETURNMSG, returnMsg);
	}
	
	public void addReturnMsgMapValue(String key, Object value){
		if(!super.containsKey(LCMessageSet.RETURNMSGMAP))
			super.put(LCMessageSet.RETURNMSGMAP, new HashMap());
		HashMap returnMsgMap = (HashMap) super.get(LCMessageSet.RETURNMSGMAP);
		returnMsgMap.put(key, value);
	}
	
	public Object removeReturnMsgMapValue(String key){
		Object value=null;
		if(super.containsKey(LCMessageSet.RETURNMSGMAP)){
			HashMap returnMsgMap = (HashMap) super.get(LCMessageSet.RETURNMSGMAP);
			value=returnMsgMap.get(key);
			returnMsgMap.remove(key);
			// The message map itself is dropped only once its last key has been removed.
			if(returnMsgMap.isEmpty())
				super.remove(LCMessageSet.RETURNMSGMAP);
		}
		return value;
	}
	
	public HashMap removeReturnMsgMap(){
		HashMap returnMsgMap=null;
		if(super.containsKey(LCMessageSet.RETURNMSGMAP)){
			returnMsgMap = (HashMap) super.get(LCMessageSet.RETURNMSGMAP);
			super.remove(LCMessageSet.RETURNMSGMAP);
		}
		return returnMsgMap;
	}
	
	
	
	/**
	 * <b>傳回key對應值的字串，無此值時傳回null</b>
	 * @param key
	 */
	public String getString(Object key){
		// Uses super.get, so key is never read as a dotted path.
		Object value = super.get(key);
		if(value==null)
			return null;
		else
			return value.toString();
	}
	
	/**
	 * 用於快速Show出該物件內的重要資訊
	 * @param length
	 */
	public String toString(int length){
		StringBuffer buffer = new StringBuffer("{");
		// Input keys win: a set with both SENDERACCOUNT and HOSTINFO shows those even if it also
		// holds a result.
		if(this.isInput()){
			buffer.append(LCMessageSet.SENDERACCOUNT+"="+this.get("SENDERACCOUNT"));
			if(this.containsKey(LCMessageSet.HOSTINFO))
				buffer.append(", "+LCMessageSet.HOSTINFO+"="+this.get(HOSTINFO));
		} else if(this.isOutput()){
			buffer.append(LCMessageSet.RETURNVALUE+"="+this.get("RETURNVALUE"));
			if(this.containsKey(LCMessageSet.RETURNMSG))
				buffer.append(", RETURNMSG="+this.get(RETURNMSG));
			if(this.containsKey(LCMessageSet.RETURNEXCEPTION))
				buffer.append(", "+LCMessageSet.RETURNEXCEPTION+"="+this.get(RETURNEXCEPTION));
		}
		// Other keys are appended in HashMap iteration order until the text reaches length; the
		// header and paging keys are removed first so they do not appear twice.
		if(buffer.length()<length){
			ArrayList keys = new ArrayList();
			keys.addAll(this.keySet());
			keys.remove(LCMessageSet.SENDERACCOUNT);
			keys.remove(LCMessageSet.HOSTINFO);
			keys.remove(LCMessageSet.RETURNVALUE);
			keys.remove(LCMessageSet.RETURNMSG);
			keys.remove(LCMessageSet.RETURNEXCEPTION);
			keys.remove(LCMessageSet.RETURNMSGMAP);
			keys.remove(LCMessageSet.EXCEPTIONDESCRIPTION);
			keys.remove(LCMessageSet.LCPAGENUMBER);
			keys.remove(LCMessageSet.LCPAGESIZE);
			keys.remove(LCMessageSet.LCTOTALPAGES);
			keys.remove(LCMessageSet.LCTOTALROWS);
			Iterator iterator = keys.iterator();
			while(buffer.length()<length && iterator.hasNext()){
				Object key = iterator.next();
				// key is typed Object here, so HashMap.get is called and no path lookup happens.
				buffer.append(", "+key+"="+this.get(key));
			}
		}
		// A summary still shorter than length is replaced by the full HashMap toString. Otherwise
		// it is cut to length-2 characters and closed with "}", so length 20 gives 19 characters
		// in all.
		if(buffer.length()<length)
			return this.toString();
		else
			return buffer.toString().substring(0, length-2)+"}";
	}
	
	public boolean isInput(){
		// Both checks pass dot-free keys to the String containsKey, so they test only the
		// top-level map.
		return containsKey(SENDERACCOUNT) && containsKey(HOSTINFO);
	}
	
	public boolean isOutput(){
		return containsKey(RETURNVALUE) && containsKey(RETURNMSG);
	}
	
	
	
	private Object findObject(HashMap nodeMap, String pathString){
		Object result = null;
		// Splits at the first dot and recurses: "ORDER.ITEM.QTY" reads "ORDER", then "ITEM.QTY"
		// inside it, then "QTY". A step that is missing or not a HashMap gives null; since an
		// LCMessageSet is a HashMap, nested sets are walked too.
		if(pathString.indexOf(".") > 0){
			String nextPathString = pathString.substring(pathString.indexOf(".")+1);
			String elementName = pathString.substring(0, pathString.indexOf("."));
			Object element = nodeMap.get(elementName);
			if(!(element instanceof HashMap)){
				result = null;
			} else {
				result = findObject((HashMap)element, nextPathString);
			}
		} else {
			result = nodeMap.get(pathString);
		}
		return result;
		
	}
	
}
