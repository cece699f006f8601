/*
 * Reads the properties resource named after a subsystem and returns its entries as a HashMap.
 * getUseCasesSubSystemMap reuses that result to map each key to the subsystem name instead.
 */
package tw.com.calbetro.team.framework.uco;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class LCUCOmapLoader {

    public LCUCOmapLoader(){
    }

    @SuppressWarnings("unchecked")
	public HashMap getUCOmap(String subSystemName) throws LCUCOException {
    	 
    	HashMap ucoMap = new HashMap();
    	String nonBackupSubSystemName = subSystemName;
        InputStream is = null;

        try {
                Properties properties = new Properties();
                try {
                	is = LCUCOmapLoader.class.getResourceAsStream(nonBackupSubSystemName+".properties");
                    properties.load(is);
                }
                catch(Exception ex) {
                	// fall back to the context class loader
                	is = Thread.currentThread().getContextClassLoader().getResourceAsStream("tw/com/calbetro/team/framework/uco/" + nonBackupSubSystemName+".properties");
                    properties.load(is);
                }
                finally {
                	// Closes whichever stream is held last in is.
                	if(is != null) is.close();
                } 
                
                Object[] useCasesArray = properties.keySet().toArray();
                
                for (int i = 0 ; i < useCasesArray.length ; i++) {
                    ucoMap.put(useCasesArray[i], properties.get(useCasesArray[i]));
                }
        }
        catch (Exception ex) {
        	// Any failure, including a resource missing from both loaders, surfaces as
        	// LCUCOException with returnMsg LCNEO08415 and the original exception as its cause.
        	throw new LCUCOException(this, "LCNEO08415", "讀取"+subSystemName+"子系統UseCases-UCO mapping properties檔時發生問題: ", ex);
        }   
        return ucoMap;
    }
    
    @SuppressWarnings("unchecked")
	public HashMap getUseCasesSubSystemMap(String subSystemName) throws LCUCOException {
    	HashMap useCasesSubSystemMap = new HashMap();
        
        HashMap ucoMap = getUCOmap(subSystemName);
        Object[] useCasesArray = ucoMap.keySet().toArray();

        for (int i = 0 ; i < useCasesArray.length ; i++) {
        	useCasesSubSystemMap.put(useCasesArray[i], subSystemName);
        }
        return useCasesSubSystemMap;
    }
}
