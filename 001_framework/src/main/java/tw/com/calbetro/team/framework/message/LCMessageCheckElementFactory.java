/*
 * Hands out one shared check element per element class, cached in a pool keyed by the text after
 * the last dot of the element's class name. On a cache miss it builds the check class name by
 * convention, loads it through the thread's context class loader, creates it with its no-arg
 * constructor and stores it, so later calls for the same class get the same instance. A missing
 * class, or one that does not implement LCMessageCheckElement, becomes an LCMessageCheckException.
 */
package tw.com.calbetro.team.framework.message;

import java.util.HashMap;

import tw.com.calbetro.team.framework.message.checkelement.LCMessageCheckElement;

public class LCMessageCheckElementFactory {
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance always
	 * returns this one object and its pool.
	 */
	private static LCMessageCheckElementFactory singleton = new LCMessageCheckElementFactory();
	private  HashMap checkElementPool;
	
	
	private LCMessageCheckElementFactory(){
		checkElementPool=new HashMap();
	}

	public static LCMessageCheckElementFactory getInstance(){
		
		return singleton;
	}
	
	public synchronized LCMessageCheckElement getMessageCheckElement(Object element) throws LCMessageCheckException{
		//取得class名稱最後一個.之後的值
		String elementClassName=element.getClass().getName();
		// For an element of class java.util.ArrayList the key is "ArrayList" and the class loaded
		// is LCArrayListMessageCheck in the checkelement package; two classes with the same simple
		// name share one pool entry.
		elementClassName=elementClassName.substring(elementClassName.lastIndexOf(".")+1);
		
		//如有此種Check元件則直接回傳
		if(checkElementPool.containsKey(elementClassName)){
			return (LCMessageCheckElement)checkElementPool.get(elementClassName);
		}
		LCMessageCheckElement checkElement = null;
		
		try{
			//藉由class名稱找出相對應的MessageCheck物件
			String className="tw.com.calbetro.team.framework.message.checkelement.LC"+elementClassName+"MessageCheck";
			checkElement = (LCMessageCheckElement) newInstance(className);
		}
		catch(ClassNotFoundException ex){
			//當ClassNotFoundException表示元件名稱填寫錯誤或超出設定的可辨識內容
			throw new LCMessageCheckException(this,null,"MessageCheck框架不支援"+elementClassName+"這種物件的下層元素check(可能設定的路徑超出實際的深度, 或if_value..than_have描述成members)",ex);
		}
		
		//存放當下取得的元件於元件池內
		checkElementPool.put(elementClassName, checkElement);
		
		return checkElement;
	}
	
	private Object newInstance(String actionName) throws LCMessageCheckException, ClassNotFoundException{
		Object instance = null;
		
		try{
			Class classDefinition;
					
			// Passing false defers static initialization until newInstance runs.
			classDefinition=Class.forName(actionName,false,Thread.currentThread().getContextClassLoader());
					
			instance=classDefinition.newInstance();
			
			// 有找到class但未實作LcMessageCheckElement!
			if (instance!=null && !(instance instanceof LCMessageCheckElement)) 
				throw new LCMessageCheckException(this,null,"有找到class但未實作LcMessageCheckElement!");
			
		}
		
		catch (InstantiationException e){
			// 產生MessageCheckElement instance的過程中發生Exctption
			throw new LCMessageCheckException(this,null,"產生MessageCheckElement instance的過程中發生Exctption",e);
		}
		catch (IllegalAccessException e){
			// 找尋MessageCheckElement instance的過程中發生非法存取
			throw new LCMessageCheckException(this,null,"找尋MessageCheckElement instance的過程中發生非法存取",e);
		}
				
		return instance;
	
	}
}
