/*
 * Loads the tenant authorization settings from the envdata classpath folder when the class
 * initializes, and exposes the non-frozen tenants through per-tenant lookups and cloned maps.
 * parseTenantAuthSettingFile tries three sources in order: the encrypted tenantauth.dat, the
 * encrypted file named after the server key, then that same file read as plain text. Each attempt
 * turns the text into a map through LCMessageSetXmlTransfer and fills the per-tenant maps in
 * setTenantAuthSetting. The current state is saved in an LCTenantAuthSettingMemento before
 * clearing, and restored if every attempt fails. reset repeats this load on the shared instance.
 */
package tw.com.calbetro.team.framework.locator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;
import tw.com.calbetro.team.framework.message.transfer.LCMessageSetXmlTransfer;
import tw.com.calbetro.team.framework.utility.LCAPServerUniKey;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCStringEncrypter2;
import tw.com.calbetro.team.framework.utility.LCclasspath;

public class LCTenantAuthSetting {
		
	/**
	 * Single shared instance, built by the static initializer below; getInstance hands out this
	 * object.
	 */
	static LCTenantAuthSetting instance = null;
	private String settingFilePath = null;
	private String tenantAuthSettingFileName = null;
	private String hashedTenantAuthSettingFileName = null;
	private String tenantAuthSettingXMLString = null;
	private HashMap tenantAuthSettingMap = null;
    private String applicationServerId = null;
    private ArrayList tenantIds = null;
    private HashMap tenantPassowordMap = null;
    private HashMap earliestEffectiveDateMap = null;
    private HashMap latestEffectiveDateMap = null;
    private HashMap isFrozenMap = null;
    private HashMap concurrentUserLimitMap = null;
    private HashMap purchasedUserMap = null;
    /**
     * Snapshot taken at the start of each parse and put back only when all three load attempts
     * fail.
     */
    private LCTenantAuthSettingMemento oldEnv = null;
    
	/**
	 * 建立此物件
	 */
	static{
		
		// Runs the constructor, and with it the first file load, when the class is initialized.
		instance = new LCTenantAuthSetting();
		
	}
	
	/**
	 * 建立備份資料
	 * @return
	 */
	public synchronized LCTenantAuthSettingMemento createMemento(){
		
		// The memento keeps references to the current list and maps, not copies; the old contents
		// survive because clear swaps in new collections.
		LCTenantAuthSettingMemento memento = new LCTenantAuthSettingMemento();
		memento.setTenantAuthSettingXMLString(tenantAuthSettingXMLString);
		memento.setTenantAuthSettingMap(tenantAuthSettingMap);
		memento.setTenantIds(tenantIds);
		memento.setTenantPassowordMap(tenantPassowordMap);
		memento.setEarliestEffectiveDateMap(earliestEffectiveDateMap);
		memento.setLatestEffectiveDateMap(latestEffectiveDateMap);
		memento.setIsFrozenMap(isFrozenMap);
		memento.setConcurrentUserLimitMap(concurrentUserLimitMap);
		memento.setPurchasedUserMap(purchasedUserMap);
		//回傳
		return memento;
		
	}
	
	/**
	 * 回復備份資源
	 * @param memento
	 */
	public synchronized void setMemento(LCTenantAuthSettingMemento memento){
		
		this.tenantAuthSettingXMLString = memento.getTenantAuthSettingXMLString();
		this.tenantAuthSettingMap = memento.getTenantAuthSettingMap();
		this.tenantIds = memento.getTenantIds();
		this.tenantPassowordMap = memento.getTenantPassowordMap();
		this.earliestEffectiveDateMap = memento.getEarliestEffectiveDateMap();
		this.latestEffectiveDateMap  = memento.getLatestEffectiveDateMap();
		this.isFrozenMap = memento.getIsFrozenMap();
		this.concurrentUserLimitMap = memento.getConcurrentUserLimitMap();
		this.purchasedUserMap = memento.getPurchasedUserMap();
		LCLogger.info(this, "**********環境重新設定**********");
		
	}
	
	/**
	 * 建構子
	 */
	private LCTenantAuthSetting(){

		// loadSettingFile joins this path and the file name with nothing between them, so this
		// value must carry its own trailing separator.
		settingFilePath = LCclasspath.getLCclasspathSubpath("envdata");
		tenantAuthSettingFileName = "tenantauth" + ".dat";
		// Name of the file used by the second and third load attempts.
		hashedTenantAuthSettingFileName = LCAPServerUniKey.key + ".dat";
		// Starting from empty collections means the memento taken in the first parse holds empty
		// maps, which is what a total failure falls back to.
		clear();//清空
		this.parseTenantAuthSettingFile();//載入租戶授權檔
		
	}
	
	/**
	 * 重新設定此實體
	 */
	public void reset(){
		
		clear();
		this.parseTenantAuthSettingFile();
		
	}
	
	/**
	 * 取得此物件
	 * @return LCTenantAuthSetting
	 */
	public static LCTenantAuthSetting getInstance(){
		
		return instance;
		
	}
	
	/**
	 * 載入並剖析 XML檔，全部失敗時回復原設定
	 */
	private synchronized void parseTenantAuthSettingFile(){
		
		// Snapshot before clearing, so a failed reload leaves the previous settings in place.
		oldEnv = createMemento();
		clear();
		try{
		
		    //讀取加密後的租戶授權檔
			String encryptedFileText = loadSettingFile(settingFilePath, tenantAuthSettingFileName, false);
			//解碼
			tenantAuthSettingXMLString = LCStringEncrypter2.doDecrypt(encryptedFileText, "TenantManagement");
			//Xml轉成資料結構，並取得Map
			tenantAuthSettingMap = LCMessageSetXmlTransfer.xml2MessageSet(tenantAuthSettingXMLString);
			//設定
			this.setTenantAuthSetting();
			LCLogger.info(LCTenantAuthSetting.class,"parseTenantAuthSettingFile processed 1");
		
		}catch(Exception exception){

			// Second attempt: same decryption and XML conversion, but on the file named after the
			// server key.
			try{
			
			    //讀取加密後的租戶授權檔
				String encryptedFileText = loadSettingFile(settingFilePath, hashedTenantAuthSettingFileName, false);
				//解碼
				tenantAuthSettingXMLString = LCStringEncrypter2.doDecrypt(encryptedFileText, "TenantManagement");
				//Xml轉成資料結構，並取得Map
				tenantAuthSettingMap = LCMessageSetXmlTransfer.xml2MessageSet(tenantAuthSettingXMLString);
				//設定
				this.setTenantAuthSetting();
				LCLogger.info(LCTenantAuthSetting.class,"parseTenantAuthSettingFile processed 2");
			
			}catch(Exception exception1){
				
				try{
				
					// Third attempt reads the server-key file as plain text, keeping line breaks,
					// and skips decryption.
					tenantAuthSettingXMLString = loadSettingFile(settingFilePath, hashedTenantAuthSettingFileName, true);
					tenantAuthSettingMap = LCMessageSetXmlTransfer.xml2MessageSet(tenantAuthSettingXMLString);
					setTenantAuthSetting();
					LCLogger.info(LCTenantAuthSetting.class,"parseTenantAuthSettingFile processed 3");
				
				}catch(Exception exception2){
					
					// All three attempts threw, so the snapshot from before clear is restored.
					LCLogger.info(LCTenantAuthSetting.class,"parseTenantAuthSettingFile processed 4");
					setMemento(oldEnv);
					
				}
			
			}
		
		}
		
	}
	
	/**
	 * 載入設定檔
	 * @param pathString
	 * @param fileName
	 * @param isPlanText
	 * @return
	 * @throws LCj2eeFrameworkException
	 */
	private static String loadSettingFile(String pathString, String fileName, boolean isPlanText) throws LCj2eeFrameworkException{
		
		// Returns the whole file as one string; an empty file gives an empty string. A missing
		// file or read error becomes LCj2eeFrameworkException, which the caller treats as a failed
		// attempt.
		String result = null;
		BufferedReader bufferedReader = null;
		
		//以UTF-8逐行讀取檔案，純文字時保留換行
		try{
		
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(pathString + fileName), "UTF-8"));
			result = new String();
			String buffer;
			while( (buffer = bufferedReader.readLine()) != null){
				
				// Encrypted text is joined without line breaks; for lines "a" and "b", plain text
				// gives "a\nb\n", otherwise "ab".
				if(isPlanText)
					result = result + buffer + "\n";
				else
					result = result + buffer;
				
			}
		
		}catch( FileNotFoundException fileNotFoundException ){
		
			throw new LCj2eeFrameworkException(LCTenantAuthSetting.class, null, "找不到該檔案", fileNotFoundException);
		
	    }catch( IOException iOException ){
		
			throw new LCj2eeFrameworkException(LCTenantAuthSetting.class, null, "讀取檔案並轉為字串時發生錯誤", iOException);
		
	    }finally{
		
			// Closing runs even after a read error; an exception thrown here replaces any
			// exception already in flight.
			try{
		
			    if ( bufferedReader != null) {
					
				    bufferedReader.close();
				
			    }

		    }catch(IOException iOException){
			
				throw new LCj2eeFrameworkException(LCTenantAuthSetting.class, null, "關閉讀取Buffer時發生錯誤", iOException);
			
			}
		
		}
		//傳回
		return result;
		
	}
	
	/**
	 * 設定租戶授權資料，只收未凍結的租戶
	 */
	private void setTenantAuthSetting(){
		
		//取出Map裡的applicationServerId
		applicationServerId = (String)tenantAuthSettingMap.get("APPLICATIONSERVERID");
		//取出 DATA Map裡的ArrayList
		ArrayList data = (ArrayList)tenantAuthSettingMap.get("DATA");
		//進行循環
		Iterator it = data.iterator();
		// Needs a list of maps under DATA; if DATA is missing or not a list, the exception ends
		// this attempt and the caller moves on to the next one.
		while(it.hasNext()){
			
			HashMap oneMap = (HashMap)it.next();
			String oneTenantId = (String)oneMap.get("TENANTID");
			String isFrozen = (String)oneMap.get("ISFROZEN");
			// Only an ISFROZEN of exactly "N" keeps the tenant. "Y", lowercase "n" or a missing
			// value leaves it out of every map, so isFrozenMap holds only "N".
			if("N".equals(isFrozen)){
				
				// A tenant id repeated in DATA is listed twice, while each map keeps the values of
				// the later entry.
				tenantIds.add(oneTenantId);
				tenantPassowordMap.put(oneTenantId, (String)oneMap.get("TENANTPASSWORD"));
				earliestEffectiveDateMap.put(oneTenantId, (String)oneMap.get("EARLIESTEFFECTIVEDATE"));
				latestEffectiveDateMap.put(oneTenantId, (String)oneMap.get("LATESTEFFECTIVEDATE"));
				isFrozenMap.put(oneTenantId, (String)oneMap.get("ISFROZEN"));
				concurrentUserLimitMap.put(oneTenantId, (String)oneMap.get("CONCURRENTUSERLIMIT"));
				purchasedUserMap.put(oneTenantId, (String)oneMap.get("PURCHASEDUSER"));
				
			}
			
		}
		
	}
	
	/**
	 * 是否成功讀取XML
	 */
	public boolean isLoaded(){
		
		//XML字串或Map為空時
		if(tenantAuthSettingXMLString == null || tenantAuthSettingMap == null){
			// clear leaves an empty map rather than null, so after a load this is false mainly
			// when the XML string is null.
			return false;
		}
		return true;
		
	}

	public synchronized void clear(){
		
		tenantAuthSettingXMLString = null;
		tenantAuthSettingMap = null;
		tenantAuthSettingMap = new HashMap();
        // Fresh collections instead of emptying the old ones, so mementos that hold the old
        // references keep their contents.
        tenantIds = new ArrayList();
		tenantPassowordMap = new HashMap();
		earliestEffectiveDateMap = new HashMap();
		latestEffectiveDateMap = new HashMap();
		isFrozenMap = new HashMap();
		concurrentUserLimitMap = new HashMap();
		purchasedUserMap = new HashMap();
		
	}
	
	public String getApplicationServerId(){
		
		// clear does not reset this value; it holds whatever the last attempt to reach
		// setTenantAuthSetting read.
		return applicationServerId;
		
	}

	public ArrayList getTenantIds(){
		
		synchronized(tenantIds){
			
			// Shallow clone taken while holding the list's own monitor; callers get their own list
			// but share the id strings.
			return (ArrayList)tenantIds.clone();
		
		}
		
	}
	
	public HashMap getTenantPassowordMap(){
		
		synchronized(tenantPassowordMap){
			
			return (HashMap)tenantPassowordMap.clone();
		
		}
		
	}
	
	public String getTenantPassoword(String tenantId){
				
		// Single lookups read the current map without cloning and return null for unknown or
		// frozen tenants.
		return (String)tenantPassowordMap.get(tenantId);
		
	}

	public HashMap getEarliestEffectiveDateMap(){
		
		synchronized(earliestEffectiveDateMap){
			
			return (HashMap)earliestEffectiveDateMap.clone();
		
		}
		
	}
	
	public String getEarliestEffectiveDate(String tenantId){
				
		return (String)earliestEffectiveDateMap.get(tenantId);
		
	}

	public HashMap getLatestEffectiveDateMap(){
		
		synchronized(latestEffectiveDateMap){
			
			return (HashMap)latestEffectiveDateMap.clone();
		
		}
		
	}
	
	public String getLatestEffectiveDate(String tenantId){
				
		return (String)latestEffectiveDateMap.get(tenantId);
		
	}

	public HashMap getIsFrozenMaps(){
		
		synchronized(isFrozenMap){
			
			return (HashMap)isFrozenMap.clone();
		
		}
		
	}
	
	public String getIsFrozen(String tenantId){
				
		return (String)isFrozenMap.get(tenantId);
		
	}

	public HashMap getConcurrentUserLimitMap(){
		
		synchronized(concurrentUserLimitMap){
			
			return (HashMap)concurrentUserLimitMap.clone();
			
		}
		
	}
	
	public String getConcurrentUserLimit(String tenantId){
				
		return (String)concurrentUserLimitMap.get(tenantId);
		
	}

	public HashMap getPurchasedUserMap(){
		
		synchronized(purchasedUserMap){
			
			return (HashMap)purchasedUserMap.clone();
		
	    }
		
	}
	
	public String getPurchasedUser(String tenantId){
				
		return (String)purchasedUserMap.get(tenantId);
		
	}

	public String getTenantAuthSettingXMLString() {
		return tenantAuthSettingXMLString;
	}
	

	public HashMap getTenantAuthSettingMap() {
		// Returns the parsed map itself, not a copy.
		return tenantAuthSettingMap;
	}

		
}
