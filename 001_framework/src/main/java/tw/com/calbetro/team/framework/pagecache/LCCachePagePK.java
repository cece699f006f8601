/*
 * Wraps a page identifier string as a serializable key whose equality, hash code and string form
 * all come from that string, so two keys holding equal identifiers match in hash-based lookups.
 */
package tw.com.calbetro.team.framework.pagecache;

import java.io.Serializable;

/**
 * [CachePage]
 */
public class LCCachePagePK implements Serializable{
    
    public String pageID;
    
    public LCCachePagePK(String pageID){
        this.pageID = pageID;
    }
    
    public LCCachePagePK(){
        
    }
    
    public String toString(){
        return pageID;
    }
    
    public int hashCode(){
        // Throws NullPointerException when pageID is null, as it is after the no-argument
        // constructor.
        return pageID.hashCode();
    }
    
    public boolean equals(Object cachedPage){
        if(!(cachedPage instanceof LCCachePagePK)){
            return false;
        }
        return ((LCCachePagePK)cachedPage).pageID.equals(this.pageID);
    }

}
