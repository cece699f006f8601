package tw.com.calbetro.team.framework.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import org.jasypt.digest.config.SimpleStringDigesterConfig;
import org.jasypt.util.binary.BasicBinaryEncryptor;
import org.jasypt.util.password.ConfigurablePasswordEncryptor;

import tw.com.calbetro.team.framework.domain.LCDomainException;
import tw.com.calbetro.team.framework.locator.LCTenantAuthSetting;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;

/**
 * 此類提供一些方法協助解決資料安全性問題
 */
public class LCDataSecurity {
	
	/**
	 * Set once in the static block below, from whether the jboss.server.name system property
	 * exists. getRmiKey uses it to choose between the _mi and _ui keys.
	 */
	private static boolean serverMode = false; // <br>serverMode: true 時表示在 jboss server 上執行, otherwise 在其他環境執行 (e.g. ui 或 api).
	
	private static boolean useDataSecurity_ui = false; // <br>useDataSecurity_ui 表示在某 tenant 中是否確實已經啟用 (對外) data security. 
	private static boolean useDataSecurity_mi = false; // <br>useDataSecurity_mi 表示在此 server 中是否確實有啟用 data security.
	
	/** serverConnetionPassword 預設值; RMI key 為此值時表示不進行加解密 */
	public static String serverConnetionPassword_default = "0";
	
	private static String serverConnetionPassword_mi = "0"; // <br>在此機器 JBOSS 真正有用到 data security 時, 真正對內使用的 serverConnetionPassword
	private static String serverConnetionPassword_ui = "0"; // <br>在此畫面真正有用到 data security 時, 真正對外使用的 serverConnetionPassword
	
	/** tenantPassword 預設值; 為 0 時表示登入密碼不做雜湊 */
	public static Integer tenantPassword_default = 0;
	
	/**
	 * Maps tenant ID to the Integer iteration count used by getHashedPasswordMI. resetKeyMI clears
	 * and refills it.
	 */
	private static HashMap tenantPasswordMap_mi = new HashMap(); // <br>在此機器 JBOSS 真正有用到 data security 時, 登入 tenant 需要之 password 
	private static Integer tenantPassword_ui = 0; // <br>在此畫面 tenant 真正有用到 data security 時, 登入 tenant 需要之 password 
	
	/**
	 * 預設 password 為字串 "0-0"
	 */
	private static final String defaultPassword = "0-0"; 
	
	static {
		String jbossServerName = System.getProperty("jboss.server.name");
		
		if(jbossServerName != null){
			serverMode = true;
		}
		
		// Only a server loads keys from the property file and tenant settings. Other environments
		// get their keys through setKey.
		if(serverMode){
			resetKeyMI();
		}
	}
	
	/**
	 * The server key must be decided before the tenant loop. resetTenantPassword_mi reads
	 * useDataSecurity_mi, and every tenant gets the default 0 while it is false.
	 */
	public static void resetKeyMI(){
		// 1. set default value
		serverConnetionPassword_mi = serverConnetionPassword_default;
		tenantPasswordMap_mi.clear();
		useDataSecurity_mi = false;
		
		// 2. read loginconfig properties file.
		// 讀取此 jboss 有指定 data security 的 property file
		Properties loginconfigProp = loadLoginconfigPropertiesFile();
		
		// 2.1 決定此機器 jboss 實際使用的 serverConnetionPassword 值
		if(loginconfigProp != null && loginconfigProp.getProperty("ServerConnetionPassword") != null){
			// 在  property file 有定義 此 jboss 使用的 serverConnetionPassword 值
			String serverConnetionPassword_value = loginconfigProp.getProperty("ServerConnetionPassword");
			// The file wins over the tenant db. Any value present in the file turns data security
			// on, even an empty one, while the db value counts only when it is non-empty.
			serverConnetionPassword_mi = serverConnetionPassword_value; 
			useDataSecurity_mi = true; // 即啟用 data security
		}
		else{
			// 若 property file 沒有定義 此 jboss 使用的  serverConnetionPassword, 則找尋 tenant db 有沒有對應之設定
			LCTenantDeploymentSetting deploymentSetting = LCTenantDeploymentSetting.getInstance();
			String serverConnetionPassword_embdb = deploymentSetting.getServerConnetionPassword();
			if(serverConnetionPassword_embdb != null && !"".equals(serverConnetionPassword_embdb)){
				// 若 tenant db 有指定 此 jboss 使用的 serverConnetionPassword, 則使用 tenant db 之值
				serverConnetionPassword_mi = serverConnetionPassword_embdb;
				useDataSecurity_mi = true; // 即啟用 data security
			}
			else{
				// 兩者皆未找到值則維持原訂值
				serverConnetionPassword_mi = serverConnetionPassword_default;
			}
		}
		
		// 2.2 決定各 tenant 實際使用的 tenantPassword 值
		LCTenantAuthSetting authSetting = LCTenantAuthSetting.getInstance();
		ArrayList tenantIdList = authSetting.getTenantIds();
		// The TreeSet drops duplicate tenant IDs and visits them in sorted order.
		TreeSet tenantIdTreeSet = new TreeSet(tenantIdList);
		Iterator it = tenantIdTreeSet.iterator();
		while(it.hasNext()){
			String tenantId = (String)it.next();
			resetTenantPassword_mi(loginconfigProp, tenantId);
		}
		
		// 2.3 更新此 jboss 的 serviceControlInfo
		LCServiceControlInfo info = LCServiceControlInfo.getServiceControlInfo();
		info.updateAll();
	}
	
	/**
	 * 決定某 tenant 實際使用的 tenantPassword 值 (此方法僅供 resetKeyMI 回圈呼叫)
	 * @param loginconfigProp
	 * @param tenantId
	 */
	private static void resetTenantPassword_mi(Properties loginconfigProp, String tenantId){
		if(!useDataSecurity_mi){
			// 若此機器 jboss 實際上沒有使用 data security, 使用 tenantPassword_default 即可
			tenantPasswordMap_mi.put(tenantId, tenantPassword_default);
			return;
		}

		// Same order as for the server key: file entry first, then tenant db, then the default 0.
		if(loginconfigProp != null && loginconfigProp.getProperty("TenantPassword-" + tenantId) != null){
			// 在  property file 有定義 此 jboss 使用的 TenantPassword 值
			String oneTenantPassword_value = loginconfigProp.getProperty("TenantPassword-" + tenantId);
			tenantPasswordMap_mi.put(tenantId, getPasswordIntValue(oneTenantPassword_value));
		}
		else{
			// 若 property file 沒有定義 此 jboss 使用的 TenantPassword, 則找尋 tenant db 有沒有對應之設定
			LCTenantDeploymentSetting deploymentSetting = LCTenantDeploymentSetting.getInstance();
			String tenantPassword_embdb = deploymentSetting.getTenantPassword(tenantId);
			if(tenantPassword_embdb != null && !"".equals(tenantPassword_embdb)){
				// 若 tenant db 有指定 此 jboss 使用的 TenantPassword, 則使用 tenant db 之值
				tenantPasswordMap_mi.put(tenantId, getPasswordIntValue(tenantPassword_embdb));
			}
			else{
				// 兩者皆未找到值則維持原訂值
				tenantPasswordMap_mi.put(tenantId, tenantPassword_default);
			}
		}
	}
	
	/**
	 * 依此 server 上某 tenant 的 tenantPassword 取得 inputPassword 雜湊後的密碼; 未設定或為 0 時原樣傳回
	 */
	public static String getHashedPasswordMI(String tenantId, String inputPassword){
		
		// A tenant that resetKeyMI did not load yields null here, and its password comes back
		// unhashed.
		Integer salt = (Integer)tenantPasswordMap_mi.get(tenantId);
		
		if(salt == null || salt.intValue() == 0){
			return inputPassword;
		}
		
		SimpleStringDigesterConfig config = new SimpleStringDigesterConfig();
		// With no random salt, the same input always gives the same digest, so stored hashes can
		// be compared. The work factor is the tenant password used as an iteration count, e.g. 52
		// for "4".
		config.setSaltSizeBytes("0");
		config.setIterations(salt);
		config.setAlgorithm("SHA-256");
		ConfigurablePasswordEncryptor passwordEncryptor = new ConfigurablePasswordEncryptor();
		passwordEncryptor.setConfig(config);
		return passwordEncryptor.encryptPassword(inputPassword);
	}
	
	/**
     * 讀取此 jboss 有指定 data security 的 property file
     */
    private static Properties loadLoginconfigPropertiesFile() {
    	// The file is read from jboss.server.home.dir/deploy/login-config.properties. A missing or
    	// unreadable file gives null, which callers treat as having no entries.
    	String pathString = System.getProperty("jboss.server.home.dir") + LCclasspath.getOsPathSymbol() + "deploy" + LCclasspath.getOsPathSymbol();
        String fileName = "login-config.properties";
        
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(pathString + fileName)); // 讀取 login-config.properties 檔
            properties.load(inputStream); // 載入 login-config.properties 檔
            inputStream.close(); // 關閉串流
        } catch (FileNotFoundException e) {
        	LCLogger.info(LCDataSecurity.class, "Loading login-config.properties File Encounter FileNotFoundException");
            return null;
        } catch (IOException e) {
        	LCLogger.info(LCDataSecurity.class, "Loading login-config.properties File Encounter IOException");
            return null;
        } finally {
        	if (inputStream != null) {
                 try {
                     inputStream.close(); // 關閉串流
                 } catch (IOException e) {
                     inputStream = null;
                 }
            }
         }
        return properties;
    }
	
	/**
	 * 依目前 ui 設定的 tenantPassword 取得 inputPassword 雜湊後的密碼; 未啟用 data security 時原樣傳回
	 */
	public static String getHashedPassword(String inputPassword){
		// Both conditions are needed. A key such as "-" or "d-" sets the flag but leaves the
		// tenant password at 0, so no hashing happens.
		if(useDataSecurity_ui && tenantPassword_ui.intValue() != 0){
			SimpleStringDigesterConfig config = new SimpleStringDigesterConfig();
			config.setSaltSizeBytes("0");
			config.setIterations(tenantPassword_ui);
			config.setAlgorithm("SHA-256");
			ConfigurablePasswordEncryptor passwordEncryptor = new ConfigurablePasswordEncryptor();
			passwordEncryptor.setConfig(config);
			return passwordEncryptor.encryptPassword(inputPassword);
		}
		else{
			return inputPassword;
		}
	}
	
	/**
	 * 設定目前 ui 在某 tenant 的 key 值（syntax check）<br>
	 * key 值格式如『d-4』表示 serverConnetionPassword 為 d 而某 tenant 登入資料密碼為 4 <br>
	 * 若 key 值為空字串, 則表示 serverConnetionPassword 為預設值而某 tenant 登入資料密碼亦為預設值
	 * @throws LCDomainException key 為 null 或不含 - 符號時
	 * @param key 值格式如『d-4』表示 serverConnetionPassword 為 d 而某 tenant 登入資料密碼為 4<br>
	 */
	public static void setKey(String key) throws LCDomainException {
		// State is reset before validation, so a null or malformed key leaves data security off
		// and the defaults in place.
		useDataSecurity_ui = false;
		serverConnetionPassword_ui = serverConnetionPassword_default;
		tenantPassword_ui = tenantPassword_default;
		if(key == null){
			throw new LCDomainException(LCDataSecurity.class, "Data Security Key Should Not Be Null", "Data Security Key Should Not Be Null");
		}
		
		if("".equals(key)){
			// 如果 key 為 "", 表示沒有要使用 data security (預設值已於上方設定)
			return;
		}
		
		if(key.indexOf("-") < 0){
			throw new LCDomainException(LCDataSecurity.class, "Data Security Key Should Contains - Symbol", "Data Security Key Should Contains - Symbol");
		}
		// The key is split at the first "-" only. "d-4" gives server key "d" and tenant password
		// 52, while "a-b-c" gives "a" and "b-c".
		String firstHalf = key.substring(0, key.indexOf("-"));
		String secondHalf = key.substring(key.indexOf("-") + 1);
		
		if("".equals(firstHalf)){
			serverConnetionPassword_ui = serverConnetionPassword_default;
		}
		else{
			serverConnetionPassword_ui = firstHalf;
		}
		if("".equals(secondHalf)){
			tenantPassword_ui = tenantPassword_default;
		}
		else{
			tenantPassword_ui = getPasswordIntValue(secondHalf);
		}
		
		useDataSecurity_ui = true;
	}
	
	/**
	 * 取得 RMI 所需要的 key 值, 可能是在此 server 有設定過的值
	 */
	public static String getRmiKey(){
		 // A server always answers with its own key, whatever setKey was given.
		 if(serverMode){
			 return serverConnetionPassword_mi;
		 }
		 else{
			 return serverConnetionPassword_ui;
		 }
	}
	
	/**
	 * RMI 將資料傳到 server 前的加密動作
	 */
	public static byte[] encrypt(byte[] resultByte)  {
		// Key "0" means no encryption. Both ends must use the same key, since data encrypted under
		// one key does not decrypt under another and decrypt then throws.
		if(serverConnetionPassword_default.equals(getRmiKey())){
			return resultByte;
		}
		try{
			BasicBinaryEncryptor binaryEncryptor = new BasicBinaryEncryptor();
			binaryEncryptor.setPassword(getRmiKey());
			return binaryEncryptor.encrypt(resultByte);
		}
		catch(Exception e){
			throw new LCDataSecurityException(LCDataSecurity.class,"資料安全性機制進行加密時發生錯誤!!, 請檢核資料安全性設定","資料安全性機制進行加密時發生錯誤!!, 請檢核資料安全性設定");
		}
	}
	
	/**
	 * RMI 收到資料後的解密動作
	 */
	public static byte[] decrypt(byte[] encryptedByte) {
		if(serverConnetionPassword_default.equals(getRmiKey())){
			return encryptedByte;
		}
		try{
			BasicBinaryEncryptor binaryEncryptor = new BasicBinaryEncryptor();
			binaryEncryptor.setPassword(getRmiKey());
			return binaryEncryptor.decrypt(encryptedByte);
		}
		catch(Exception e){
			throw new LCDataSecurityException(LCDataSecurity.class,"資料安全性機制進行解密時發生錯誤!!, 請檢核資料安全性設定","資料安全性機制進行解密時發生錯誤!!, 請檢核資料安全性設定");
		}
	}
	
	/**
	 * 將傳入字串各字元的字碼加總為 int 值; 字串 "0" 傳回 0
	 */
	private static int getPasswordIntValue(String inputKey){
		// Sums the UTF-16 char codes: "4" gives 52 and "ab" gives 195. Only exactly "0" maps to 0,
		// "00" gives 96, and an empty string gives 0.
		int returnValue = 0;
		
		if("0".equals(inputKey)){
			return 0;
		}
		
		char[] charts = inputKey.toCharArray();
		for(int i = 0; i < charts.length; i++){
			returnValue += charts[i];
		}
		
		return returnValue;
	}
	
	public static boolean isUseDataSecurity_mi() {
		return useDataSecurity_mi;
	}
}
