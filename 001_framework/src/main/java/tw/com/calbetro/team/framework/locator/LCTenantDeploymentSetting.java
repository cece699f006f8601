/*
 * Loads this application server's deployment settings and its per-tenant settings into one shared
 * instance. It first reads a UTF-8 settings file and turns it into a map with
 * LCMessageSetXmlTransfer. If that throws LCException, it falls back to the DEPLOYMENT and TENANT
 * tables of an embedded database. Both paths fill one LCTenantDeploymentData with server-wide
 * values and a tenant-id keyed map of LCTenantData, keeping only ids listed by
 * LCTenantAuthSetting. The constructor clears and then loads; reset also snapshots the current
 * state into a memento first and restores it when both sources fail.
 */
package tw.com.calbetro.team.framework.locator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.jdom.Document;

import tw.com.calbetro.team.framework.embdb.LCEmbdbException;
import tw.com.calbetro.team.framework.embdb.LCEmbedDataBase;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;
import tw.com.calbetro.team.framework.message.transfer.LCMessageSetXmlTransfer;
import tw.com.calbetro.team.framework.utility.LCAPServerUniKey;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCclasspath;

/**
 * A singleton created eagerly in the static initializer. Every accessor reads whatever state the
 * constructor or the latest reset left behind.
 */
public class LCTenantDeploymentSetting {



	/**
	 * This directory is joined to the file name by plain string concatenation in loadSettingFile,
	 * so any path separator must already be part of this value.
	 */
	private String settingFilePath = LCclasspath.getLCclasspathSubpath("envdata");

	private String tenantDeploymentFileName = "tenantdeployment.dat";

	/**
	 * These table names are concatenated into the select statements sent to the embedded database.
	 */
	private String DEPLOYMENT = "DEPLOYMENT";
	private String TENANT = "TENANT";

	/**
	 * Set to true after either load path finishes, including when both sources fail. Only clear
	 * sets it back to false.
	 */
	private boolean isLoaded;

	/**
	 * Holds the raw settings-file text so a memento can carry it. It stays an empty string when
	 * the embedded-database path supplies the data.
	 */
	private String tenantDeploymentXMLString;

	/**
	 * The map parsed from the settings file. Server-wide keys map to strings, and key "DATA" holds
	 * a list of per-tenant maps.
	 */
	private HashMap tenantDeploymentMap;

	// 目前所屬應用A/S上的上層環境資料
	private LCTenantDeploymentData deploymentData;
	/**
	 * Maps tenant id to LCTenantData. Every per-tenant getter below looks its tenant up here.
	 */
	private HashMap tenantDataMap;
	/**
	 * Maps tenant id to data-source name. Only the embedded-database path fills it; after a file
	 * load it stays empty.
	 */
	private HashMap dataSourceMap;

	/**
	 * Snapshot taken at the start of each reset, so the previous state can be put back when
	 * neither source loads.
	 */
	private LCTenantDeploymentSettingMemento oldEnv;

	static LCTenantDeploymentSetting instance = null;



	static{
		// Eager construction means the first load runs during class initialization; a failure of
		// both sources is only logged, leaving empty settings.
		instance = new LCTenantDeploymentSetting();
	}

	/**
	 * clear runs first so every field holds a fresh empty object before a load writes into it.
	 */
	private LCTenantDeploymentSetting(){
		this.clear();
		this.loadSetting();
	}

	public static LCTenantDeploymentSetting getInstance(){
		return instance;
	}

	/**
	 * The memento is taken before clear on purpose. clear assigns new objects rather than emptying
	 * the old ones, so the memento's references keep the previous contents intact.
	 */
	public synchronized void reset(){
		oldEnv = this.createMemento();
		this.clear();
		try {
			this.parseTenantEnvSettingFile();
			this.isLoaded = true;
		} catch (LCException ex) {
			try {
				// Reached only when reading or parsing the settings file throws LCException.
				this.loadSettingEmbededDB();
			} catch (LCEmbdbException e) {
				LCLogger.error(LCTenantDeploymentSetting.class,
						"Both The Loading of Embedded Database and TenantDeploymnet File are Failed." + LCException.printStackTrace(e));
				// Puts back deploymentData, tenantDataMap, tenantDeploymentMap and the XML string.
				// dataSourceMap is not held by the memento, so it keeps whatever the failed load
				// left in it.
				this.setMemento(oldEnv);
			}
			// Set on the fallback path whether or not the embedded database loaded.
			this.isLoaded = true;
		}
	}
	
	/**
	 * Assigns new objects instead of emptying the current ones, so references already handed out
	 * keep the old contents. That includes mementos and maps returned by getDataSourceMap.
	 */
	private synchronized void clear(){
		this.isLoaded = false;
		this.tenantDeploymentXMLString = "";
		this.tenantDeploymentMap = new HashMap();
		this.deploymentData = new LCTenantDeploymentData();
		this.tenantDataMap = new HashMap();
		this.dataSourceMap = new HashMap();
	}
	/**
	 * 傳回含有登入伺服器的連接位址和類別之XML字串<br>
	 * @return 傳回含有登入伺服器的連接位址和類別之XML字串
	 */
	public String getDeployEnvXMLString(){

		// Delegates to the shared deployment data and returns the same values for every tenant.
		return this.deploymentData.getDeploymentXMLString();
	}

	public Document getDeployEnvXML(){

		// Builds the document from the shared deployment data rather than from
		// tenantDeploymentXMLString.
		return this.deploymentData.generateDeploymentXML();
	}

	/**
	 * Same order of sources as reset but with no snapshot. When both fail, the empty state from
	 * clear remains.
	 */
	private void loadSetting(){
		try {
			this.parseTenantEnvSettingFile();
			this.isLoaded = true;
		} catch (LCException ex) {
			try {
				this.loadSettingEmbededDB();
			} catch (LCEmbdbException e) {
				LCLogger.error(LCTenantDeploymentSetting.class,
						"Both The Loading of Embedded Database and TenantDeploymnet File are Failed." + LCException.printStackTrace(e));
			}
			this.isLoaded = true;
		}
	}
	/**
	 * 以DOM剖析XML方式解析相關設定檔資料<br>
	 */
	private synchronized void parseTenantEnvSettingFile() throws LCj2eeFrameworkException{
		// 從檔案載入資料
		this.tenantDeploymentXMLString = loadSettingFile(this.settingFilePath,
				this.tenantDeploymentFileName);
		// 設定變數
		this.tenantDeploymentMap = LCMessageSetXmlTransfer.xml2MessageSet(this.tenantDeploymentXMLString);

		// Must follow the assignment above, because setEnvSetting reads only tenantDeploymentMap.
		this.setEnvSetting();
	}

	/**
	 * The memento stores references to the current objects, not copies. It stays valid only
	 * because clear later swaps in new objects instead of changing these.
	 */
	public synchronized LCTenantDeploymentSettingMemento createMemento(){
		LCTenantDeploymentSettingMemento memento = new LCTenantDeploymentSettingMemento();

		memento.setDeploymentData(this.deploymentData);
		memento.setTenantDataMap(this.tenantDataMap);
		memento.setTenantDeploymentMap(this.tenantDeploymentMap);
		memento.setTenantDeploymentXMLString(this.tenantDeploymentXMLString);
		return memento;
	}

	/**
	 * Replaces four fields with the memento's references; isLoaded and dataSourceMap are left as
	 * they are.
	 */
	public synchronized void setMemento(LCTenantDeploymentSettingMemento memento){
		this.deploymentData = memento.getDeploymentData();
		this.tenantDataMap = memento.getTenantDataMap();
		this.tenantDeploymentMap = memento.getTenantDeploymentMap();
		this.tenantDeploymentXMLString = memento.getTenantDeploymentXMLString();
	}

	/**
	 * Public and not synchronized, and it writes into the current objects without clearing them
	 * first. Calling it directly therefore merges rows into the existing maps. Both queries pass
	 * LCAPServerUniKey.key as their first argument.
	 */
	public void loadSettingEmbededDB() throws LCEmbdbException
	{
		HashMap deploymentSetting = null;

		// 金鑰不寫入日誌, 僅記錄是否已設定
		LCLogger.debug(LCTenantDeploymentSetting.class, "LCAPServerUniKey.key=" + (LCAPServerUniKey.key != null ? "****" : null));
		// The query returns a HashSet of row maps. If DEPLOYMENT has several rows, which one
		// becomes result[0] depends on the set's iteration order.
		Object[] result = LCEmbedDataBase.query(LCAPServerUniKey.key, "select * from " + this.DEPLOYMENT + " ", new ArrayList()).toArray();
		if (result.length > 0) {
			deploymentSetting = (HashMap) result[0];
		}

		// With no DEPLOYMENT row, the deployment fields keep their prior values, which are empty
		// after clear. Tenant rows are still read below.
		if (deploymentSetting != null) {

			this.deploymentData.setApplicationServerId((String) deploymentSetting
					.get("APPLICATIONSERVERID"));

			this.deploymentData.setApplicationServerType((String) deploymentSetting
					.get("APPLICATIONSERVERTYPE"));

			this.deploymentData.setApplicationServerGroup((String) deploymentSetting
					.get("APPLICATIONSERVERGROUP"));

			this.deploymentData.setApserverPlatformProvider((String) deploymentSetting
					.get("APSERVERPLATFORMPROVIDER"));

			this.deploymentData.setPhysicalServerId((String) deploymentSetting
					.get("PHYSICALSERVERID"));

			this.deploymentData.setServerConnetionPassword((String) deploymentSetting
					.get("SERVERCONNETIONPASSWORD"));

			this.deploymentData.setSystemMode((String) deploymentSetting.get("SYSTEMMODE"));

			this.deploymentData.setDomain((String) deploymentSetting
					.get("DOMAINS"));

			this.deploymentData.setInitialContextFactory((String) deploymentSetting
					.get("INITIALCONTEXTFACTORY"));

			this.deploymentData.setConnectionFactory((String) deploymentSetting
					.get("CONNECTIONFACTORY"));

			this.deploymentData.setProviderURL((String) deploymentSetting
					.get("PROVIDERURL"));

			this.deploymentData.setSubSystemNameList((String) deploymentSetting
					.get("SUBSYSTEMNAMELIST"));

			this.deploymentData.setJmsQueneNameList((String) deploymentSetting
					.get("JMSQUENENAMELIST"));

			this.deploymentData.setJmsTopicNameList((String) deploymentSetting
					.get("JMSTOPICNAMELIST"));

			this.deploymentData.setPageSize((String) deploymentSetting.get("PAGESIZE"));
			
//			 以下為LC佈署工具之部署欄位
			this.deploymentData.setProductId((String) deploymentSetting.get("PRODUCTID"));
			// These deployment-tool fields come from the same row and use the same keys as the
			// file path in setEnvSetting.
			this.deploymentData.setCopyrightScreenTopic((String) deploymentSetting.get("COPYRIGHTSCREENTOPIC"));
			this.deploymentData.setCopyrightScreenProductLogo((String) deploymentSetting.get("COPYRIGHTSCREENPRODUCTLOGO"));
			this.deploymentData.setProductVersion((String) deploymentSetting.get("PRODUCTVERSION"));
			this.deploymentData.setIntelectualPropertyRight((String) deploymentSetting.get("INTELECTUALPROPERTYRIGHT"));
			this.deploymentData.setCopyrightScreenCompanyLogo((String) deploymentSetting.get("COPYRIGHTSCREENCOMPANYLOGO"));
			this.deploymentData.setSystemWebpageLoginPassword((String) deploymentSetting.get("SYSTEMWEBPAGELOGINPASSWORD"));
			this.deploymentData.setIsManagedByCloudManagement((String) deploymentSetting.get("ISMANAGEDBYCLOUDMANAGEMENT"));
			
		}
		
		// The allowed tenant ids come from LCTenantAuthSetting; a TENANT row whose TENANTID is not
		// in that list is skipped entirely.
		LCTenantAuthSetting authSetting = LCTenantAuthSetting.getInstance();
		ArrayList tenantIds = authSetting.getTenantIds();

		HashSet result2 = LCEmbedDataBase.query(LCAPServerUniKey.key, "select * from " + this.TENANT + " ", new ArrayList());

		LCTenantData oneData;
		HashMap onemap;
		String tenantId;
		String dataSouce;


		// Each row becomes one LCTenantData. Two rows with the same TENANTID overwrite each other
		// in both maps, and the surviving row depends on set order.
		Iterator it = result2.iterator();
		while (it.hasNext()) {

			onemap = (HashMap) it.next();
			oneData = new LCTenantData();

			tenantId = (String) onemap.get("TENANTID");
			if (tenantIds.contains(tenantId) == false) {
				continue;
			}

			oneData.setTenantId(tenantId);

			dataSouce = (String) onemap.get("DATASOURCE");
			oneData.setDataSource(dataSouce);

			oneData.setTenantPassword((String) onemap.get("TENANTPASSWORD"));

			oneData.setDatabaseType((String) onemap.get("DATABASETYPE"));

			oneData.setDatabaseUrl((String) onemap.get("DATABASEURL"));

			oneData.setDatabaseName((String) onemap.get("DATABASENAME"));

			oneData.setDatabaseAccount((String) onemap.get("DATABASEACCOUNT"));

			oneData.setUiSubsystemNameList((String) onemap.get("UISUBSYSTEMNAMELIST"));

			oneData.setUiLayerURL((String) onemap.get("UILAYERURL"));

			oneData.setMiddleLayerURL((String) onemap.get("MIDDLELAYERURL"));

			oneData.setTitle((String) onemap.get("TITLE"));

			oneData.setServerType((String) onemap.get("SERVERTYPE"));

			oneData.setServerFactory((String) onemap.get("SERVERFACTORY"));

			oneData.setServerAccount((String) onemap.get("SERVERACCOUNT"));

			// The column key is SERVEPASSWORD, matching the key the file path reads; the two paths
			// must keep the same key names.
			oneData.setServerPassword((String) onemap.get("SERVEPASSWORD"));

			oneData.setNeoAccount((String) onemap.get("NEOACCOUNT"));

			oneData.setVocabularyType((String) onemap.get("VOCABULARYTYPE"));

			oneData.setVocabularyListIP((String) onemap.get("VOCABULARYLISTIP"));

			oneData.setLoginPhotoIP((String) onemap.get("LOGINPHOTOIP"));

			oneData.setDocumentDirectory((String) onemap.get("DOCUMENTDIRECTORY"));

			oneData.setIsShowServerEnv((String) onemap.get("ISSHOWSERVERENV"));
			oneData.setIsDebug((String) onemap.get("ISDEBUG"));
			oneData.setIsCoverTheme((String) onemap.get("ISCOVERTHEME"));
			oneData.setIsFilterMemory((String) onemap.get("ISFILTERMEMORY"));
			oneData.setIsLayoutMemory((String) onemap.get("ISLAYOUTMEMORY"));
			oneData.setIsShowModeChosser((String) onemap.get("ISSHOWMODECHOSSER"));
			oneData.setIsShowLAFChooser((String) onemap.get("ISSHOWLAFCHOOSER"));
			oneData.setLaf((String) onemap.get("LAF"));
			oneData.setLoginSize((String) onemap.get("LOGINSIZE"));
			oneData.setWarrantyDate((String) onemap.get("WARRANTYDATE"));
			oneData.setUploadFileSpaceLimit((String) onemap.get("UPLOADFILESPACELIMIT"));
			oneData.setDatabaseSpaceLimit((String) onemap.get("DATABASESPACELIMIT"));
			oneData.setIsAllowMultipleLogin((String) onemap.get("ISALLOWMULTIPLELOGIN"));
			oneData.setIsAllowSoapWebservice((String) onemap.get("ISALLOWSOAPWEBSERVICE"));
			oneData.setIsAllowJsonWebservice((String) onemap.get("ISALLOWJSONWEBSERVICE"));
			oneData.setJvmtempdirectory((String) onemap.get("JVMTEMPDIRECTORY"));
			oneData.setIsMultiSite((String) onemap.get("ISMULTISITE"));
			// The same tenant id keys both maps, so dataSourceMap and tenantDataMap hold exactly
			// the same ids after this path.
			this.tenantDataMap.put((String) onemap.get("TENANTID"), oneData);
			this.dataSourceMap.put((String) onemap.get("TENANTID"), dataSouce);
		}

	}

	/**
	 * 提取檔案
	 * @param pathString 檔案所在路徑
	 * @param fileName 檔案名稱
	 * @return 文字檔
	 */
	private static String loadSettingFile(String pathString, String fileName)
			throws LCj2eeFrameworkException {
		// Stays null only if the reader could not be created, and in that case an exception is
		// thrown instead of returning.
		String result = null;
		BufferedReader bufferedReader = null;
		try {
			// 以UTF-8讀入
			bufferedReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(pathString + fileName), "UTF-8"));

			result = new String();
			String buffer;
			while ((buffer = bufferedReader.readLine()) != null) {
				// readLine strips line terminators and a "\n" is appended to every line, including
				// the last. A file holding "a\r\nb" comes back as "a\nb\n".
				result += buffer + "\n";
			}
		} catch (FileNotFoundException e1) {
			// A missing file surfaces here, and it is this exception that makes reset and
			// loadSetting fall back to the embedded database.
			throw new LCj2eeFrameworkException(LCTenantDeploymentSetting.class, null,
					"loadSettingFile encounter FileNotFoundException", e1);
		} catch (IOException e) {
			throw new LCj2eeFrameworkException(LCTenantDeploymentSetting.class, null,
					"loadSettingFile encounter IOException", e);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e2) {
					// Throwing from finally replaces any exception already thrown in the try
					// block, so a close failure hides the original read error.
					throw new LCj2eeFrameworkException(LCTenantDeploymentSetting.class, null,
							"關閉讀取Buffer時發生錯誤", e2);
				}
			}
		}
		return result;
	}

	/**
	 * 設定環境相關資料<br>
	 */
	private void setEnvSetting() {

		// Copies each server-wide key from the parsed file map into deploymentData. A missing key
		// gives null, and a non-String value fails the cast with ClassCastException.
		this.deploymentData.setApplicationServerId((String) this.tenantDeploymentMap
				.get("APPLICATIONSERVERID"));

		this.deploymentData.setApplicationServerType((String) this.tenantDeploymentMap
				.get("APPLICATIONSERVERTYPE"));

		this.deploymentData.setApplicationServerGroup((String) this.tenantDeploymentMap
				.get("APPLICATIONSERVERGROUP"));

		this.deploymentData.setApserverPlatformProvider((String) this.tenantDeploymentMap
				.get("APSERVERPLATFORMPROVIDER"));

		this.deploymentData.setPhysicalServerId((String) this.tenantDeploymentMap
				.get("PHYSICALSERVERID"));

		this.deploymentData.setServerConnetionPassword((String) this.tenantDeploymentMap
				.get("SERVERCONNETIONPASSWORD"));

		this.deploymentData.setSystemMode((String) this.tenantDeploymentMap
				.get("SYSTEMMODE"));

		this.deploymentData.setDomain((String) this.tenantDeploymentMap.get("DOMAINS"));

		this.deploymentData.setInitialContextFactory((String) this.tenantDeploymentMap
				.get("INITIALCONTEXTFACTORY"));

		this.deploymentData.setConnectionFactory((String) this.tenantDeploymentMap
				.get("CONNECTIONFACTORY"));

		this.deploymentData.setProviderURL((String) this.tenantDeploymentMap.get("PROVIDERURL"));

		this.deploymentData.setSubSystemNameList((String) this.tenantDeploymentMap
				.get("SUBSYSTEMNAMELIST"));

		this.deploymentData.setJmsQueneNameList((String) this.tenantDeploymentMap
				.get("JMSQUENENAMELIST"));

		this.deploymentData.setJmsTopicNameList((String) this.tenantDeploymentMap.get("JMSTOPICNAMELIST"));

		this.deploymentData.setPageSize((String) this.tenantDeploymentMap.get("PAGESIZE"));

//		 以下為LC佈署工具之部署欄位
		this.deploymentData.setProductId((String) this.tenantDeploymentMap.get("PRODUCTID"));
		this.deploymentData.setCopyrightScreenTopic((String) this.tenantDeploymentMap.get("COPYRIGHTSCREENTOPIC"));
		this.deploymentData.setCopyrightScreenProductLogo((String) this.tenantDeploymentMap.get("COPYRIGHTSCREENPRODUCTLOGO"));
		this.deploymentData.setProductVersion((String) this.tenantDeploymentMap.get("PRODUCTVERSION"));
		this.deploymentData.setIntelectualPropertyRight((String) this.tenantDeploymentMap.get("INTELECTUALPROPERTYRIGHT"));
		this.deploymentData.setCopyrightScreenCompanyLogo((String) this.tenantDeploymentMap.get("COPYRIGHTSCREENCOMPANYLOGO"));
		this.deploymentData.setSystemWebpageLoginPassword((String) this.tenantDeploymentMap.get("SYSTEMWEBPAGELOGINPASSWORD"));
		this.deploymentData.setIsManagedByCloudManagement((String) this.tenantDeploymentMap.get("ISMANAGEDBYCLOUDMANAGEMENT"));
		
		
		// Uses the same tenant filter as the embedded-database path, so both sources expose only
		// tenants known to LCTenantAuthSetting.
		LCTenantAuthSetting authSetting = LCTenantAuthSetting.getInstance();
		ArrayList tenantIds = authSetting.getTenantIds();

		// When the file has no "DATA" entry, no tenants are loaded and tenantDataMap stays empty.
		ArrayList data = (ArrayList)this.tenantDeploymentMap.get("DATA");
		if(data == null){
			return;
		}
		LCTenantData oneData;
		HashMap onemap;
		String tenantId;

		// Each element is expected to be a HashMap holding one tenant. As on the other path, a
		// repeated TENANTID overwrites the earlier entry.
		Iterator it = data.iterator();
		while(it.hasNext()){

			onemap = (HashMap)it.next();
			oneData = new LCTenantData();

			tenantId = (String)onemap.get("TENANTID");
			if(tenantIds.contains(tenantId) == false){
				continue;
			}

			oneData.setTenantId(tenantId);
			oneData.setTenantPassword((String) onemap.get("TENANTPASSWORD"));
			oneData.setDataSource((String) onemap.get("DATASOURCE"));
			oneData.setDatabaseType((String) onemap.get("DATABASETYPE"));
			oneData.setDatabaseUrl((String) onemap.get("DATABASEURL"));
			oneData.setDatabaseName((String) onemap.get("DATABASENAME"));
			oneData.setDatabaseAccount((String) onemap.get("DATABASEACCOUNT"));
			oneData.setUiSubsystemNameList((String) onemap.get("UISUBSYSTEMNAMELIST"));
			oneData.setUiLayerURL((String) onemap.get("UILAYERURL"));
			oneData.setMiddleLayerURL((String) onemap.get("MIDDLELAYERURL"));
			oneData.setTitle((String) onemap.get("TITLE"));
			oneData.setServerType((String) onemap.get("SERVERTYPE"));
			oneData.setServerFactory((String) onemap.get("SERVERFACTORY"));
			oneData.setServerAccount((String) onemap.get("SERVERACCOUNT"));
			oneData.setServerPassword((String) onemap.get("SERVEPASSWORD"));
			oneData.setNeoAccount((String) onemap.get("NEOACCOUNT"));
			oneData.setVocabularyType((String) onemap.get("VOCABULARYTYPE"));
			oneData.setVocabularyListIP((String) onemap.get("VOCABULARYLISTIP"));
			oneData.setLoginPhotoIP((String) onemap.get("LOGINPHOTOIP"));
			oneData.setDocumentDirectory((String) onemap.get("DOCUMENTDIRECTORY"));
			oneData.setIsShowServerEnv((String) onemap.get("ISSHOWSERVERENV"));
			oneData.setIsDebug((String) onemap.get("ISDEBUG"));
			oneData.setIsCoverTheme((String) onemap.get("ISCOVERTHEME"));
			oneData.setIsFilterMemory((String) onemap.get("ISFILTERMEMORY"));
			oneData.setIsLayoutMemory((String) onemap.get("ISLAYOUTMEMORY"));
			oneData.setIsShowModeChosser((String) onemap.get("ISSHOWMODECHOSSER"));
			oneData.setIsShowLAFChooser((String) onemap.get("ISSHOWLAFCHOOSER"));
			oneData.setLaf((String) onemap.get("LAF"));
			oneData.setLoginSize((String) onemap.get("LOGINSIZE"));
			oneData.setWarrantyDate((String) onemap.get("WARRANTYDATE"));
			oneData.setUploadFileSpaceLimit((String) onemap.get("UPLOADFILESPACELIMIT"));
			oneData.setDatabaseSpaceLimit((String) onemap.get("DATABASESPACELIMIT"));
			oneData.setIsAllowMultipleLogin((String) onemap.get("ISALLOWMULTIPLELOGIN"));
			oneData.setIsAllowSoapWebservice((String) onemap.get("ISALLOWSOAPWEBSERVICE"));
			oneData.setIsAllowJsonWebservice((String) onemap.get("ISALLOWJSONWEBSERVICE"));
			oneData.setJvmtempdirectory((String) onemap.get("JVMTEMPDIRECTORY"));
			oneData.setIsMultiSite((String) onemap.get("ISMULTISITE"));
			// Only tenantDataMap is filled here, which is why dataSourceMap stays empty after a
			// file load.
			this.tenantDataMap.put((String)onemap.get("TENANTID"), oneData);
		}
	}

	/**
	 * 傳回依組織代號取得的JNLP的XML內容字串
	 * @param tenantId 所屬租戶
	 * @return 該租戶的JNLP的XML內容字串
	 */
	public synchronized String getJnlpXMLString(String tenantId){

		// This is the one lookup that handles an unknown tenant, returning an empty string. The
		// getters below dereference the lookup result directly, so an id absent from tenantDataMap
		// raises NullPointerException.
		LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId);
		if(tenantData == null){
			return "";
		}

        String jnlpString = tenantData.getJnlpXMLString();

        // The full JNLP content is written to the info log on each call.
        LCLogger.info(this, "jnlpString = " + jnlpString);

		return jnlpString;
	}

	/**
	 * 傳回依組織代號取得的資料來源別名
	 * @param tenantId 所屬租戶
	 * @return 該租戶的資料來源別名
	 */
	public synchronized String getDataSourceName(String tenantId){

		// Reads the data source from LCTenantData rather than dataSourceMap, so it answers after
		// either load path.
		LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId);

		return tenantData.getDataSource();
	}

	/**
	 * 傳回依組織代號取得的中介層位址
	 * @param tenantId 所屬租戶
	 * @return 該租戶的中介層位址
	 *
	 */
	public synchronized String getMiddleLayerUrl(String tenantId){
		// The per-tenant getters from here on all take their value from that tenant's LCTenantData
		// entry.
		LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId);
		return tenantData.getMiddleLayerURL();
	}

	/**
	 * 傳回依組織代號取得的產品保固期限
	 * @param tenantId 所屬租戶
	 * @return 該租戶的產品保固期限
	 */
	public synchronized String getWarrantyDate(String tenantId){
		LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId);
		return tenantData.getWarrantyDate();
	}

	/**
	 * 傳回依組織代號取得的租戶系統登入密碼
	 * @param tenantId 所屬租戶
	 * @return 該租戶的租戶系統登入密碼
	 */
	public synchronized String getTenantPassword(String tenantId){
		LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId);
		// Returns the stored password string exactly as it was loaded.
		return tenantData.getTenantPassword();
	}

	/**
	 * 傳回依組織代號取得的是否允許SOAP Webservice功能
	 * 值說明: Y = 允許， N = 不允許
	 * @param tenantId 所屬租戶
	 * @return 該租戶是否允許SOAP Webservice功能
	 */
	public synchronized String getIsAllowSoapWebservice(String tenantId){
		LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId);
		// Returns the raw flag string, expected to be Y or N, without normalising it.
		return tenantData.getIsAllowSoapWebservice();
	}

	/**
	 * 傳回依組織代號取得的是否允許JSON Webservice功能
	 * 值說明: Y = 允許， N = 不允許
	 * @param tenantId 所屬租戶
	 * @return 該租戶是否允許JSON Webservice功能
	 */
	public synchronized String getIsAllowJsonWebservice(String tenantId){
		LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId);
		return tenantData.getIsAllowJsonWebservice();
	}

	/**
	 * 傳回依組織代號取得的JVM的暫存檔目錄路徑
	 * @param tenantId 所屬租戶
	 * @return 該租戶的JVM的暫存檔目錄路徑
	 */
	public synchronized String getJvmtempdirectory(String tenantId){
		LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId);
		// Returns the JVMTEMPDIRECTORY value as loaded, with no check that the path exists.
		return tenantData.getJvmtempdirectory();
	}

	/**
	 * 傳回依組織代號取得的IsMultiSite
	 * @param tenantId 所屬租戶
	 * @return 該租戶的IsMultiSite
	 */
	public synchronized String getIsMultiSite(String tenantId){
		LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId);
		// Returns the ISMULTISITE value unchanged from either source.
		return tenantData.getIsMultiSite();
	}

	/**
	 * Returns the live map, which a later reset or clear replaces. A caller holding this reference
	 * keeps seeing the old tenants.
	 */
	public HashMap getDataSourceMap(){
		return this.dataSourceMap;
	}

//	 以下為LC佈署工具之部署欄位
	public String getSystemMode(){
		// Comes from the SYSTEMMODE key of whichever source loaded last.
		return this.deploymentData.getSystemMode();
	}
	/**
	 * 傳回每頁顯示資料數量。
	 * @return 每頁顯示的資料筆數。
	 */
	public int getPageSize(){
		// PAGESIZE is stored as text and parsed on every call; "20" gives 20, and a null or
		// non-numeric value throws NumberFormatException.
		return Integer.parseInt(this.deploymentData.getPageSize());
	}
	/**
	 * 傳回產品代號
	 */
	public String getProductId(){
		return this.deploymentData.getProductId();
	}
	/**
	 * 傳回產品版本
	 */
	public String getProductVersion(){
		return this.deploymentData.getProductVersion();
	}
	/**
	 * 傳回產品知識財產權備註
	 */
	public String getIntelectualPropertyRight(){
		return this.deploymentData.getIntelectualPropertyRight();
	}
	/**
	 * 傳回作為與LC佈署工具串連之檢驗密碼
	 */
	public String getServerConnetionPassword(){
		// Returns the value stored under the SERVERCONNETIONPASSWORD key of the deployment
		// settings.
		return this.deploymentData.getServerConnetionPassword();
	}
	/**
	 * 傳回版權畫面公司與產品商標顯示之標題文字內容
	 */
	public String getCopyrightScreenTopic(){
		return this.deploymentData.getCopyrightScreenTopic();
	}

	public String getCopyrightScreenCompanyLogo() {
		// Like the other deployment-tool getters, this returns null when the loaded source lacked
		// the key.
		return this.deploymentData.getCopyrightScreenCompanyLogo();
	}
	
	public String getCopyrightScreenProductLogo()
	{
		return this.deploymentData.getCopyrightScreenProductLogo();
	}
}
