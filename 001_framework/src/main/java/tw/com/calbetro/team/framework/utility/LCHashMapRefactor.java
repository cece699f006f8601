/*
 * Cleans nested HashMap data in place. One method drops entries that are null or print as empty,
 * one turns nulls into empty strings, and one turns blank strings into null. Each method walks a
 * snapshot of the keys, recurses into HashMap values and into HashMap elements of Collection
 * values, and returns the map it was given.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import tw.com.calbetro.team.framework.message.LCMessageSet;

public class LCHashMapRefactor {

	public static HashMap RemoveZeroAndNull(HashMap inputMap) {
		// Keys are copied to an array first, so entries can be removed or replaced during the loop
		// without a ConcurrentModificationException.
		Object[] array = inputMap.keySet().toArray(new Object[0]); 
		int length = array.length;
		for (int i = 0; i < length; i++ ) {
			// An entry is dropped when its value is null or its toString() is empty, so "" goes
			// but "0" and " " stay.
			if((inputMap.get(array[i]) == null) || (inputMap.get(array[i]).toString().equals(""))) {
				inputMap.remove(array[i]);	
			} else if (inputMap.get(array[i]) instanceof HashMap) {
				HashMap oneData = (HashMap) inputMap.get(array[i]);
				oneData = RemoveZeroAndNull(oneData);
			} else if(inputMap.get(array[i]) instanceof Collection) {
				Iterator it = ((Collection) inputMap.get(array[i])).iterator();
				while(it.hasNext()) {
					try {
						// Elements that are not HashMaps fail this cast and are skipped.
						HashMap oneData = (HashMap) it.next();
						oneData = RemoveZeroAndNull(oneData);
					} catch(Exception ex) {
						continue;
					}
				}
			} if (inputMap.get(array[i]) instanceof Vector){				
				Vector oneVector = (Vector)inputMap.get(array[i]);
				for (int p=0;p<oneVector.size();p++) {					
					try{
						HashMap oneData = (HashMap) oneVector.get(p);
						oneData = RemoveZeroAndNull(oneData);
					}catch(Exception ex) {
						continue;
					}	
				}	
			
			}
		}
		
		return inputMap;
	}	

	public static HashMap replaceNull2Space(HashMap inputMap) {
		Object[] array = inputMap.keySet().toArray(new Object[0]);
		for(int i=0;i<array.length;i++) {
			Object obj = inputMap.get(array[i]);
			if (obj == null) {
				// Nested maps are changed in place, so the recursive call's return value goes
				// unused.
				inputMap.put(array[i], "");
			} else if (obj instanceof HashMap) {
				replaceNull2Space((HashMap)obj);
			} else if (obj instanceof Collection) {
				Iterator it = ((Collection)obj).iterator();
				
				while (it.hasNext()) {
					Object subObj = it.next();
					if(subObj instanceof HashMap) {
						HashMap oneData = (HashMap) subObj;
						oneData = replaceNull2Space(oneData);
					}
				}
			}
			
		}
		return inputMap;
	}	
	
	
	
	public static HashMap replaceAllEmptyStrWithNull( HashMap input ) {
        Object[] keyObjAry = input.keySet().toArray( new Object[ 0 ] );
        for ( int i = 0 ; i < keyObjAry.length ; i++ ) {
            Object oneValue = input.get( keyObjAry[ i ] );
            if ( oneValue == null ) {
                continue;
            }
            // Values that are blank after trim become null. An empty map or collection prints as
            // "{}" or "[]", so it reaches the branches below.
            if ( ( oneValue.toString().trim().equals( "" ) ) ) {
                input.put( keyObjAry[ i ], null );
                
            } else if ( oneValue instanceof HashMap ) {
                HashMap oneData = (HashMap)oneValue;
                oneData = replaceAllEmptyStrWithNull( oneData );
                
            } else if ( oneValue instanceof java.util.Collection ) {
                Iterator it = ((java.util.Collection)oneValue).iterator();
                while ( it.hasNext() ) {
                    Object oneSubValue = it.next();
                    if ( oneSubValue instanceof HashMap ) {
                        HashMap oneData = (HashMap)oneSubValue;
                        oneData = replaceAllEmptyStrWithNull( oneData );
                        
                    } else if ( oneSubValue instanceof String ) {
                        
                        // Collection 中的空白字串直接移除
                        String oneString = (String)oneSubValue;
                        if (oneString==null) continue;
                        if ( ( oneString.toString().trim().equals( "" ) ) ) {
                            // Blank strings inside a collection are removed through the iterator,
                            // so the collection must support Iterator.remove.
                            it.remove();
                        }
                        
                    }
                    
                }
                
            }
            
        }
        return input;
    }

	public static LCMessageSet replaceAllEmptyStrWithNull(LCMessageSet input){
		// Converts the message set to its map form, cleans it, and wraps the result in a new
		// LCMessageSet.
		return new LCMessageSet(replaceAllEmptyStrWithNull(input.toHashMap()));
	}
}
