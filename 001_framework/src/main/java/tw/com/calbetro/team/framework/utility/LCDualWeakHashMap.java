/*
 * Two-way map that keeps a forward WeakHashMap from key to value and a reverse one from value to
 * key, so each side can be looked up from the other and both are held weakly.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.WeakHashMap;

public class LCDualWeakHashMap {
	
	private WeakHashMap obverseMap = new WeakHashMap();
    private WeakHashMap reverseMap = new WeakHashMap();
    
	public Object put(Object key, Object value){
		Object old = obverseMap.put(key, value);
		// When a key gets a new value, the old value's reverse entry is dropped so that getKey no
		// longer finds it.
		if (old != null) reverseMap.remove(old);
		reverseMap.put(value, key);
		return old;
	}
	
	public Object get(Object key){
		return obverseMap.get(key);
	}
	
	public Object getKey(Object value){
		return reverseMap.get(value);
	}
	
	public boolean containsKey(Object key){
		return obverseMap.containsKey(key);
	}
	
	public boolean containsValue(Object value){
		return reverseMap.containsKey(value);
	}
	
	public Object remove(Object key){
		Object value = obverseMap.get(key);
		reverseMap.remove(value);
		return obverseMap.remove(key);
	}
	
	public String toString(){
		return obverseMap.toString();
	}
}
