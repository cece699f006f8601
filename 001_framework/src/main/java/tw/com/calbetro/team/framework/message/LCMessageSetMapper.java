/*
 * Holds one node of a tree of message keys: a dotted full path plus an insertion-ordered map whose
 * values are either type-tag strings or child LCMessageSetMapper nodes. The constructor stores the
 * caller's map itself, so later addEntry and addMapperEntry calls write into that same map.
 */
package tw.com.calbetro.team.framework.message;

import java.util.LinkedHashMap;
import java.util.Set;

public class LCMessageSetMapper {
    private String currentFullPath;
    private LinkedHashMap contentMap;
    
    public LCMessageSetMapper(String currentFullPath, LinkedHashMap contentMap) {
        this.currentFullPath = currentFullPath;
        this.contentMap = contentMap;
    }
    
    public void setCurrentFullPath(String currentFullPath){
        this.currentFullPath = currentFullPath;
    }
    
    public String getCurrentFullPath(){
        return this.currentFullPath;
    }
    
    public void addEntry(String keyName, String keyValue){
        contentMap.put(keyName, keyValue);
    }
    
    public void addMapperEntry(String keyName, LCMessageSetMapper mapper){
        contentMap.put(keyName, mapper);
    }
    
    public Set<String> getKeySet(){
        return contentMap.keySet();
    }
    
    public Object get(String key){
        return contentMap.get(key);
    }
    
    public String toString(){
        String reply = "\npath:" + currentFullPath + "\n";
        Set<String> keySet = contentMap.keySet();
        for(String key: keySet){
            // Child mappers print through their own toString, so nested nodes appear inline, each
            // starting with its own path line.
            reply += "-key:" + key + " - value:" + contentMap.get(key) + "\n";
        }
        return reply;
    }
}
