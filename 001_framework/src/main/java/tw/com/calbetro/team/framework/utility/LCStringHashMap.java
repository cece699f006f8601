/*
 * Wraps a raw HashMap so entries hold String keys and values. put(Object, Object) and the
 * toStringPut methods turn each non-null key and value into a String with toString, while get,
 * keySet and values cast back to String. Null values are stored as null, not as "null". The
 * LCMessageSet overload strips six reply and exception fields, then copies the rest through the
 * Map overload.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tw.com.calbetro.team.framework.message.LCMessageSet;

public class LCStringHashMap {
	/**
	 * The only store, shared by every method. The String casts in get, keySet and values rely on
	 * each stored key and value being a String or null.
	 */
	private HashMap hashMap = new HashMap();
	
	public String toString() {
		return this.hashMap.toString();
	}
	
	public Object put(Object key, Object value) {
		if(key != null) {
			// A non-String key such as Integer 5 is stored as "5", so a later get("5") finds it.
			key = key.toString();
		}
		if(value != null) {
			value = value.toString();
		}
		return this.hashMap.put(key, value);
	}
	
	public Object put(String key, String value) {
		return this.hashMap.put(key, value);
	}
	
	public String get(String key) {
		return (String)this.hashMap.get(key);
	}
	
	public String[] keySet() {
		Object[] keySetObject = this.hashMap.keySet().toArray();
		String[] keySet = new String[keySetObject.length];
		for(int i = 0; i < keySetObject.length; i++) {
			keySet[i] = (String)keySetObject[i];
		}
		return keySet;
	}
	
	public String[] values() {
		// Each value is looked up by key in one pass, so slot i holds the value of the key at
		// index i of this same key array.
		Object[] keySetObject = this.hashMap.keySet().toArray();
		String[] values = new String[keySetObject.length];
		for(int i = 0; i < keySetObject.length; i++) {
			values[i] = (String)this.hashMap.get(keySetObject[i]);
		}
		return values;
	}
	
	public void clear() {
		this.hashMap.clear();
	}
	
	public boolean containsKey(String keyString) {
		return this.hashMap.containsKey(keyString);
	}
	
	public boolean containsValue(String value) {
		return this.hashMap.containsValue(value);
	}
	
	/**
	 * Reverse lookup. It collects every key whose value equals the argument, a null argument
	 * matches only null values, and the result is an empty array when nothing matches.
	 */
	public String[] keySet(String value) {
		ArrayList buffer = new ArrayList();
		if(!this.hashMap.isEmpty()) {
			Object[] keys = this.hashMap.keySet().toArray();
			for(int i = 0; i < keys.length; i++) {
				String value2 = (String)this.hashMap.get(keys[i]);
				if(value2 != null ? value2.equals(value) : value == null) {
					buffer.add(keys[i]);
				}
			}
		}
		String[] result = new String[buffer.size()];
		for(int i = 0; i < result.length; i++) {
			result[i] = buffer.get(i).toString();
		}
		return result;
	}
	
	public int size() {
		return this.hashMap.size();
	}
	
	public boolean isEmpty() {
		return this.hashMap.isEmpty();
	}
	
	public void toStringPutAll(Map inputMap) {
		Object[] keyArray = inputMap.keySet().toArray();
		for(int i = 0; i < keyArray.length; i++) {
			Object key = keyArray[i];
			// Entries with a null key are skipped. A null value is copied as null rather than
			// converted.
			if(key != null) {
				if(inputMap.get(key) != null) {
					this.hashMap.put(key.toString(), inputMap.get(key).toString());
				}
				else {
					this.hashMap.put(key.toString(), inputMap.get(key));
				}
			}
		}
	}
	
	/**
	 * This changes the caller's set, since the six fields are removed from it before the copy.
	 */
	public void toStringPutAll(LCMessageSet inputMap) {
		//先移除這些欄位再全部轉存
		inputMap.remove("RETURNVALUE");
		inputMap.remove("RETURNMSG");
		inputMap.remove("SENDERACCOUNT");
		inputMap.remove("HOSTINFO");
		inputMap.remove("RETURNEXCEPTION");
		inputMap.remove("EXCEPTIONDESCRIPTION");
		this.toStringPutAll((Map)inputMap);
	}
	
	/**
	 * Only listed keys present in inputMap are copied. A present key mapped to null is copied as a
	 * null value, while absent keys add nothing.
	 */
	public void toStringPutSelect(Object[] keySet, Map inputMap) {
		for(int i = 0; i < keySet.length; i++) {
			Object key = keySet[i];
			if(key != null && inputMap.containsKey(key)) {
				if(inputMap.get(key) != null) {
					this.hashMap.put(key.toString(), inputMap.get(key).toString());
				}
				else {
					this.hashMap.put(key.toString(), inputMap.get(key));
				}
			}
		}
	}
	
	/**
	 * Removes by the key's string form, so toStringRemove(5) removes the entry stored by put(5,
	 * ...).
	 */
	public Object toStringRemove(Object key) {
		if(key != null) {
			return this.hashMap.remove(key.toString());
		}
		return null;
	}
}
