/*
 * Keeps one deployment record (LCTenantDeploymentData) and a map of LCTenantData keyed by tenant
 * id, and copies them between memory, the embedded database tables DEPLOYMENT and TENANT, and the
 * XML file tenantdeployment.dat in the envdata directory. parseTenantDeploymentSettingFile and
 * loadSettingFromEmbdb fill the two shared fields. exportTenantDeploymemtFile,
 * saveTenantDeploymentSettingTOEmbdb and the update methods write them out, and the update methods
 * first add columns the tables may lack. Inserts and updates need the tables that
 * createTenantDeploymentTable makes. Separate file methods move an uploaded tenantauth.dat to a
 * file named after LCAPServerUniKey.key, and many operations report with a short HTML text ending
 * in <br>.
 */
package tw.com.calbetro.team.framework.embdb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jdom.Document;

import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;
import tw.com.calbetro.team.framework.locator.LCTenantData;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentData;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.transfer.LCMessageSetXmlTransfer;
import tw.com.calbetro.team.framework.utility.LCAPServerUniKey;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCclasspath;

/**
 * All state lives in deploymentData and tenantDataMap. Only createMemento, setMemento,
 * loadSettingFromEmbdb and parseTenantDeploymentSettingFile are synchronized, so the other methods
 * that read or write those two fields take no lock on this instance.
 */
public class LCTenantDeploymentEmbdb {

 ////////////////////////////////////////////////////////////////////////
 // field
 
 // client env file directory
 private String        settingFilePath = LCclasspath.getLCclasspathSubpath("envdata");
 // deploy setting file name
 private String        tenantDeploymentFileName = "tenantdeployment.dat";
 // tenant auth setting file name
 private String        tenantAuthFileName = "tenantauth.dat";
 // tenant auth setting file name (after application server id conversion)
 private String        hashedTenantAuthFileName  = LCAPServerUniKey.key + ".dat"; 
 // deployment table name
 private String DEPLOYMENT="DEPLOYMENT";
 // tenant table name
 private String TENANT="TENANT";
 // deploy model
 private LCTenantDeploymentData  deploymentData;
 // deploy setting for every tenant 
 private HashMap         tenantDataMap;
 
 ////////////////////////////////////////////////////////////////////////
 // constructor
 
 /**
  * Constructor
  */
 public LCTenantDeploymentEmbdb() {
  // Starts with a freshly constructed deployment record and an empty tenant map, so the getters
  // and exports see no tenants until a load from the file or the embedded database runs, or until
  // setTenantData adds one.
  clear();
 }

 ////////////////////////////////////////////////////////////////////////
 // function

 /**
  * clear
  */
 private void clear() {
  // Only the constructor calls clear. The later loads call setters on this same record instead of
  // replacing it.
  deploymentData = new LCTenantDeploymentData();
  // A raw map from tenant id String to LCTenantData. The id is its only index, so of two records
  // with the same id only the last one put is kept.
  tenantDataMap  = new HashMap();
 }
 
 /**
  * create tenant deployment memento
  *
  * @return
  *  tenant deployment memento
  */
 public synchronized LCTenantDeploymentEmbdbMemento
 createMemento() {
  // Hands the live deploymentData and tenantDataMap objects to the memento. Nothing in this method
  // copies them.
  LCTenantDeploymentEmbdbMemento memento = new LCTenantDeploymentEmbdbMemento();
  memento.setDeploymentData(deploymentData);
  memento.setTenantDataMap(tenantDataMap);
  return memento;
 }

 /**
  * set tenant deployment memento
  * 
  * @param memento
  *  tenant deployment memento
  */
 public synchronized void
 setMemento(LCTenantDeploymentEmbdbMemento memento) {
  // Replaces both state references with the memento's objects, so later loads and setTenantData
  // calls write into those objects. A null memento throws NullPointerException here.
  this.deploymentData = memento.getDeploymentData();
  this.tenantDataMap  = memento.getTenantDataMap();
 }
 
 /**
  * 
  * @return 
  * TenantDeploymentFile Exist ?
  */
 public boolean checkIsTenantDeploymentFileExist(){
	    boolean checkResult = false;
	    // The path is settingFilePath and the file name joined by plain concatenation with no
	    // separator added, so settingFilePath has to carry any trailing separator. The same
	    // joining is used by every file method below.
	    File tenantDeploymentFile = new File(settingFilePath+tenantDeploymentFileName);
	    if(tenantDeploymentFile.exists()){
	    	checkResult = true;
	    }
	    // Reports existence only. It does not check that the file is readable or well formed;
	    // parseTenantDeploymentSettingFile finds that out.
	    return checkResult;
 }
 
 /**
  * import Tenant Auth Setting File 
  * 
  * @return
  * result string
  */
 public String importTenantAuthSettingFile(){
	 // Starts with the failure text. The text is replaced only when a rename succeeds, and a
	 // reason is appended only when tenantauth.dat is absent.
	 String resultStr = "The Importation Of "+tenantAuthFileName+" Fail.<br>";
	 File tenantAuthFile       = new File(settingFilePath+tenantAuthFileName);
	 File hashedTenantAuthFile = new File(settingFilePath+hashedTenantAuthFileName);
	 // Returns early when there is nothing to import, and leaves any existing key-named file
	 // untouched.
	 if(!tenantAuthFile.exists()){
		 resultStr = resultStr + " Beacuse "+tenantAuthFileName+" Doesn't Exist.<br>";
		 return resultStr;
	 }
	 // When the key-named target already exists, it is deleted before the rename onto it. The
	 // delete result is not checked, so the rename's return value alone decides the reported
	 // outcome.
	 if(hashedTenantAuthFile.exists()){
	 	hashedTenantAuthFile.delete();
     	// change file name to hashedTenantAuthFileName
     	boolean success = tenantAuthFile.renameTo(hashedTenantAuthFile);
     	if (success){
     		resultStr = "The Importation Of "+tenantAuthFileName+" Is Successful.<br>";
     	}
	 }else{
		// With no target yet, the uploaded file is renamed straight to the key-named file. A
		// successful rename in either branch leaves no tenantauth.dat behind.
		boolean success = tenantAuthFile.renameTo(hashedTenantAuthFile);
    	if (success){
    		resultStr = "The Importation Of "+tenantAuthFileName+" Is Successful.<br>";
    	}
	 }
	 // Callers get either the success text or the failure text. The failure text has the
	 // missing-file reason appended only in the early-return case.
	 return resultStr;
 }
 
 /**
  * loadSettingFromEmbdb
  * @return Resultmessage
  * @throws LCEmbdbException
  */
 @SuppressWarnings("unchecked")
public synchronized String loadSettingFromEmbdb() throws LCEmbdbException{
	  // Reads the DEPLOYMENT row into deploymentData, then every TENANT row into tenantDataMap. An
	  // LCEmbdbException from either query propagates before the success text is set, and if the
	  // TENANT query fails, deploymentData has already been changed.
	  String resultStr = "Loading Setting from Embedded Database Fail.<br>";
	  HashMap envSetting=null;
	  // The casts below expect each row as a HashMap keyed by upper-case column name. The empty
	  // list means the query has no bind parameters.
	  Object[] result = LCEmbedDataBase.query(LCAPServerUniKey.key,"select * from "+DEPLOYMENT +" " , new ArrayList()).toArray();
	  // Only the first element is used. With zero rows, envSetting stays null and deploymentData
	  // keeps its previous values. The rows come from a set, so with several DEPLOYMENT rows this
	  // code does not fix which one comes first.
	  if(result.length > 0){		  
		  	envSetting=(HashMap)result[0];
	  }	
	  if(envSetting !=null){
			  // Each setter gets the column of the same name, and a key absent from the row map
			  // gives null. Values written by the insert methods come back exactly as stored,
			  // including the text null for fields that were unset when saved.
			  deploymentData.setApplicationServerId       ((String)   envSetting.get("APPLICATIONSERVERID"));
			  deploymentData.setApplicationServerType     ((String)   envSetting.get("APPLICATIONSERVERTYPE"));
			  deploymentData.setApplicationServerGroup    ((String)   envSetting.get("APPLICATIONSERVERGROUP"));
			  deploymentData.setApserverPlatformProvider  ((String)   envSetting.get("APSERVERPLATFORMPROVIDER"));
			  deploymentData.setPhysicalServerId          ((String)   envSetting.get("PHYSICALSERVERID"));
			  deploymentData.setServerConnetionPassword   ((String)   envSetting.get("SERVERCONNETIONPASSWORD"));
			  deploymentData.setSystemMode                ((String)   envSetting.get("SYSTEMMODE"));
			  // The domain field is kept in the column DOMAINS, the same key the insert, update
			  // and XML export use.
			  deploymentData.setDomain                    ((String)   envSetting.get("DOMAINS"));
			  deploymentData.setInitialContextFactory     ((String)   envSetting.get("INITIALCONTEXTFACTORY"));
			  deploymentData.setConnectionFactory         ((String)   envSetting.get("CONNECTIONFACTORY"));
			  deploymentData.setProviderURL               ((String)   envSetting.get("PROVIDERURL"));
			  deploymentData.setPageSize                  ((String)   envSetting.get("PAGESIZE"));
			  deploymentData.setSubSystemNameList         ((String)   envSetting.get("SUBSYSTEMNAMELIST"));
			  deploymentData.setJmsQueneNameList          ((String)   envSetting.get("JMSQUENENAMELIST"));
			  deploymentData.setJmsTopicNameList          ((String)   envSetting.get("JMSTOPICNAMELIST"));
			  deploymentData.setProductId                 ((String)   envSetting.get("PRODUCTID"));
			  deploymentData.setCopyrightScreenTopic      ((String)   envSetting.get("COPYRIGHTSCREENTOPIC"));
			  deploymentData.setCopyrightScreenProductLogo((String)   envSetting.get("COPYRIGHTSCREENPRODUCTLOGO"));
			  deploymentData.setProductVersion            ((String)   envSetting.get("PRODUCTVERSION"));
			  deploymentData.setIntelectualPropertyRight  ((String)   envSetting.get("INTELECTUALPROPERTYRIGHT"));
			  deploymentData.setCopyrightScreenCompanyLogo((String)   envSetting.get("COPYRIGHTSCREENCOMPANYLOGO"));
			  deploymentData.setSystemWebpageLoginPassword((String)   envSetting.get("SYSTEMWEBPAGELOGINPASSWORD"));
			  deploymentData.setIsManagedByCloudManagement((String)   envSetting.get("ISMANAGEDBYCLOUDMANAGEMENT"));
	  }
	  // Tenant rows are merged into tenantDataMap instead of replacing it. Tenants added earlier
	  // but absent from the table stay, and a row whose TENANTID matches an existing entry
	  // replaces that entry.
	  HashSet result2 = LCEmbedDataBase.query(LCAPServerUniKey.key,"select * from "+TENANT +" " , new ArrayList());	  
	  Iterator it = result2.iterator();
	  while (it.hasNext()) {		  
		  HashMap oneMap = (HashMap)it.next();
		  LCTenantData oneData = new LCTenantData();
		  // TENANTID is both the record's own id and the map key used by the put at the end of the
		  // loop. A row without it is stored under the null key, which HashMap allows.
		  String tenantId = (String) oneMap.get("TENANTID");
		  oneData.setTenantId                (tenantId);
		  oneData.setTenantPassword          ((String) oneMap.get("TENANTPASSWORD"));
		  String dataSouce = (String) oneMap.get("DATASOURCE");
		  oneData.setDataSource              ((String) dataSouce);
		  oneData.setDatabaseType            ((String) oneMap.get("DATABASETYPE"));
		  oneData.setDatabaseUrl             ((String) oneMap.get("DATABASEURL"));
		  oneData.setDatabaseName            ((String) oneMap.get("DATABASENAME"));
		  oneData.setDatabaseAccount         ((String) oneMap.get("DATABASEACCOUNT"));
		  oneData.setUiSubsystemNameList     ((String) oneMap.get("UISUBSYSTEMNAMELIST"));
		  oneData.setUiLayerURL              ((String) oneMap.get("UILAYERURL"));
		  oneData.setMiddleLayerURL          ((String) oneMap.get("MIDDLELAYERURL"));
		  oneData.setTitle                   ((String) oneMap.get("TITLE"));
		  oneData.setServerType              ((String) oneMap.get("SERVERTYPE"));
		  oneData.setServerFactory           ((String) oneMap.get("SERVERFACTORY"));
		  oneData.setServerAccount           ((String) oneMap.get("SERVERACCOUNT"));
		  // The server password is read from the column SERVEPASSWORD, the spelling used in
		  // createTenantDeploymentTable and in both tenant insert and update statements.
		  oneData.setServerPassword          ((String) oneMap.get("SERVEPASSWORD"));
		  oneData.setNeoAccount              ((String) oneMap.get("NEOACCOUNT"));
		  oneData.setVocabularyType          ((String) oneMap.get("VOCABULARYTYPE"));
		  oneData.setVocabularyListIP        ((String) oneMap.get("VOCABULARYLISTIP"));
		  oneData.setLoginPhotoIP            ((String) oneMap.get("LOGINPHOTOIP"));
		  oneData.setDocumentDirectory       ((String) oneMap.get("DOCUMENTDIRECTORY"));
		  oneData.setIsShowServerEnv         ((String) oneMap.get("ISSHOWSERVERENV"));
		  // Flag columns are CHAR(1) in the created table and are passed on as one-character
		  // strings without interpretation.
		  oneData.setIsDebug                 ((String) oneMap.get("ISDEBUG"));
		  oneData.setIsCoverTheme            ((String) oneMap.get("ISCOVERTHEME"));
		  oneData.setIsFilterMemory          ((String) oneMap.get("ISFILTERMEMORY"));
		  oneData.setIsLayoutMemory          ((String) oneMap.get("ISLAYOUTMEMORY"));
		  oneData.setIsShowModeChosser       ((String) oneMap.get("ISSHOWMODECHOSSER"));
		  oneData.setIsShowLAFChooser        ((String) oneMap.get("ISSHOWLAFCHOOSER"));
		  oneData.setLaf                     ((String) oneMap.get("LAF"));
		  oneData.setLoginSize               ((String) oneMap.get("LOGINSIZE"));
		  oneData.setWarrantyDate            ((String) oneMap.get("WARRANTYDATE"));
		  oneData.setUploadFileSpaceLimit    ((String) oneMap.get("UPLOADFILESPACELIMIT"));
		  oneData.setDatabaseSpaceLimit      ((String) oneMap.get("DATABASESPACELIMIT"));
		  oneData.setIsAllowMultipleLogin    ((String) oneMap.get("ISALLOWMULTIPLELOGIN"));
		  oneData.setIsAllowSoapWebservice   ((String) oneMap.get("ISALLOWSOAPWEBSERVICE"));
		  oneData.setIsAllowJsonWebservice   ((String) oneMap.get("ISALLOWJSONWEBSERVICE"));
		  oneData.setJvmtempdirectory        ((String) oneMap.get("JVMTEMPDIRECTORY"));
		  oneData.setIsMultiSite             ((String) oneMap.get("ISMULTISITE"));
		  // add tenant Data to tenantDataMap
		  tenantDataMap.put(tenantId, oneData); 
	  }	
	  // Success is reported whenever both queries return, including when both tables are empty and
	  // nothing changed.
	  resultStr = "Loading Setting from Embedded Database Success.<br>";
	  return resultStr;
 }
 
 /**
  * get deployment setting XML
  * @return
  */
 public String getDeployEnvXMLString() {
  // Delegates to the deployment record, so the XML reflects whatever was last loaded or set into
  // deploymentData.
  return this.deploymentData.getDeploymentXMLString();
 }

 /**
  * get deployment setting XML in Document
  * 
  * @return
  */
 public Document getDeployEnvXML() {
  // Same source as getDeployEnvXMLString, but handed back as a JDOM Document built from the
  // current deploymentData.
  return this.deploymentData.generateDeploymentXML();
 }

 /**
  * get Tenant JNLP XML String
  * 
  * @param tenantId
  * @return
  */
 public String getJnlpXMLString(String tenantId) {
  // An unknown tenantId yields an empty string instead of throwing.
  LCTenantData tenantData = (LCTenantData) this.tenantDataMap.get(tenantId);
  if (tenantData == null) return "";
  return tenantData.getJnlpXMLString();
 }
 
 /**
  * get dataSource name of specific tenantId
  * @param tenantId
  * @return
  */
 public String getDataSourceName(String tenantId){ 
	  // The tenantId must already be in tenantDataMap. Unlike getJnlpXMLString, there is no null
	  // check before getDataSource is called.
	  LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId); 
	  return tenantData.getDataSource();
 }
 
 
 /**
  * get TenantData of specific tenantId
  * @param tenantId
  * @return
  */
 public LCTenantData getTenantData(String tenantId){
	 // Returns null for an unknown tenantId. The returned object is the stored one, so changes to
	 // it alter what later saves, updates and exports write.
	 return (LCTenantData)this.tenantDataMap.get(tenantId);
 }
 
 /**
  * set Tenant Data for specific tenantId
  * @param tenantId
  * @param oneData
  */
 public void setTenantData(String tenantId,LCTenantData oneData){
	 // Adds or replaces the entry in memory only; nothing reaches the file or the embedded
	 // database until an export, save or update method runs. Inserts and exports take TENANTID
	 // from the record itself, not from this key.
	 this.tenantDataMap.put(tenantId, oneData); 
 }
 
 /**
  * get Tenant Deployment data
  * @return
  */
	public LCTenantDeploymentData getDeploymentData() {
		// Returns the live record held in the field, so setters called on it change what later
		// saves and exports write.
		return deploymentData;
	}

	/***
	 * set Tenant Deployment data
	 *@param deploymentData
	 */
	public void setDeploymentData(LCTenantDeploymentData deploymentData) {
		// Replaces the record that later saves, updates and exports read. A null here makes those
		// calls throw when they call its getters.
		this.deploymentData = deploymentData;
	}
 
 /**
  * save Tenant Deployment datas to Embdb
  * @return
  * @throws LCEmbdbException
  */
 public String saveTenantDeploymentSettingTOEmbdb() throws LCEmbdbException{
	    // Inserts one DEPLOYMENT row, then one TENANT row per map entry, and joins each step's
	    // result text. createTenantDeploymentTable defines no key on either table, so running this
	    // on tables that already hold rows adds more rows instead of replacing them.
	    String resultStr = "";
	    //Save Deployment Setting
	    resultStr = insertDeploymentSettingToEmbdb();
	    // set Tenant Data Setting for every tenant
		Set keyset = tenantDataMap.keySet();
		// Iteration follows HashMap key order, so tenant rows go in in no set order. An
		// LCEmbdbException from one insert stops the loop and propagates, and the collected texts
		// are lost.
		for(Iterator it = keyset.iterator();it.hasNext();){
		    String tenantId = (String)it.next(); 
		    resultStr = resultStr +insertTenantSettingToEmbdb(tenantId); 
		}
		// On success the text holds the deployment insert message followed by one message per
		// tenant, e.g. two tenants give three messages.
		return resultStr;
 }

 /**
  * dropTenantDeploymentTable to Embdb
  * @return
  */
 public String dropTenantDeploymentTable(){
		  // TENANT is dropped before DEPLOYMENT inside one try, so a failed first drop skips the
		  // second. The exception is only printed, not rethrown.
		  String resultStr = "Drop Embedded Database Tables Fail.<br>";
			// drop tenant table
		  try{
				String dropStr = "drop table "+TENANT;
	            // DDL goes through the same update call as data changes, with an empty parameter
	            // list.
	            LCEmbedDataBase.update(LCAPServerUniKey.key, dropStr,new ArrayList());
	            // drop deployment table
	            dropStr = "drop table "+DEPLOYMENT;
	            LCEmbedDataBase.update(LCAPServerUniKey.key, dropStr,new ArrayList());
		  }catch(LCEmbdbException e){
			  e.printStackTrace();
		  }
		  resultStr = "Drop Embedded Database Tables Success.<br>";
		  return resultStr;  
 }
 
 /**
  * createTenantDeploymentTable embdb
  * @return
  * @throws LCEmbdbException
  */
 public String createTenantDeploymentTable() throws LCEmbdbException{
 	    // Creates TENANT, then DEPLOYMENT. List, logo and rights columns are VARCHAR(2000), flags
 	    // are CHAR(1) and the rest are VARCHAR(255). An LCEmbdbException from the first create
 	    // propagates before DEPLOYMENT is created.
 	    String resultStr = "Create Embedded Database Tables Fail.<br>";
	  	// create tenant table
        String createStr = "create table "+TENANT +"("
        +"TENANTID  VARCHAR(255),"
        +"TENANTPASSWORD  VARCHAR(255),"
        +"DATASOURCE  VARCHAR(255),"
        +"DATABASETYPE  VARCHAR(255),"
        +"DATABASEURL  VARCHAR(255),"
        +"DATABASENAME  VARCHAR(255),"
        +"DATABASEACCOUNT  VARCHAR(255),"
        +"UISUBSYSTEMNAMELIST  VARCHAR(2000),"
        +"UILAYERURL  VARCHAR(255),"
        +"MIDDLELAYERURL  VARCHAR(255),"
        +"TITLE  VARCHAR(255),"
        +"SERVERTYPE  VARCHAR(255),"
        +"SERVERFACTORY  VARCHAR(255),"
        +"SERVERACCOUNT  VARCHAR(255),"
        +"SERVEPASSWORD  VARCHAR(255),"
        +"NEOACCOUNT  VARCHAR(255),"
        +"VOCABULARYTYPE  VARCHAR(255),"
        +"VOCABULARYLISTIP  VARCHAR(255),"
        +"LOGINPHOTOIP  VARCHAR(255),"
        +"DOCUMENTDIRECTORY  VARCHAR(255),"
        +"ISSHOWSERVERENV  CHAR(1),"
        +"ISDEBUG  CHAR(1),"
        +"ISCOVERTHEME  CHAR(1),"
        +"ISFILTERMEMORY  CHAR(1),"
        +"ISLAYOUTMEMORY  CHAR(1),"
        +"ISSHOWMODECHOSSER  CHAR(1),"
        +"ISSHOWLAFCHOOSER  CHAR(1),"
        +"LAF  VARCHAR(255),"
        +"LOGINSIZE  VARCHAR(255),"
        +"WARRANTYDATE  VARCHAR(255),"
        +"UPLOADFILESPACELIMIT  VARCHAR(255),"
        +"DATABASESPACELIMIT  VARCHAR(255),"
        +"ISALLOWMULTIPLELOGIN  CHAR(1),"
        +"ISALLOWSOAPWEBSERVICE  CHAR(1),"
        +"ISALLOWJSONWEBSERVICE  CHAR(1),"
        +"JVMTEMPDIRECTORY  VARCHAR(255),"
        +"ISMULTISITE  CHAR(1)"
        +")";
        // These column names must match the keys read in loadSettingFromEmbdb and the names in the
        // tenant insert and update. Adding a field means changing all of them, and adding it to
        // checkAndAddNewTENANTColumn so that stores created earlier gain the column.
        LCEmbedDataBase.update(LCAPServerUniKey.key, createStr,new ArrayList()); 
        // create deployment table
        createStr = "create table "+DEPLOYMENT +"("
        +"APPLICATIONSERVERID  VARCHAR(255),"
        +"APPLICATIONSERVERTYPE  VARCHAR(255),"
        +"APPLICATIONSERVERGROUP  VARCHAR(255),"
        +"APSERVERPLATFORMPROVIDER  VARCHAR(255),"
        +"PHYSICALSERVERID  VARCHAR(255),"
        +"SERVERCONNETIONPASSWORD  VARCHAR(255),"
        +"SYSTEMMODE  VARCHAR(255),"
        +"DOMAINS  VARCHAR(255),"
        +"INITIALCONTEXTFACTORY  VARCHAR(255),"
        +"CONNECTIONFACTORY  VARCHAR(255),"
        +"PROVIDERURL  VARCHAR(255),"
        +"PAGESIZE  VARCHAR(255),"
        +"SUBSYSTEMNAMELIST  VARCHAR(2000),"
        +"JMSQUENENAMELIST  VARCHAR(2000),"
        +"JMSTOPICNAMELIST  VARCHAR(2000),"
        +"PRODUCTID  VARCHAR(255),"
        +"COPYRIGHTSCREENTOPIC  VARCHAR(255),"
        +"COPYRIGHTSCREENPRODUCTLOGO  VARCHAR(2000),"
        +"PRODUCTVERSION  VARCHAR(255),"
        +"INTELECTUALPROPERTYRIGHT  VARCHAR(2000),"
        +"COPYRIGHTSCREENCOMPANYLOGO  VARCHAR(2000),"
        +"SYSTEMWEBPAGELOGINPASSWORD  VARCHAR(255),"
        +"ISMANAGEDBYCLOUDMANAGEMENT  CHAR(1)"
        +")";
        // The DEPLOYMENT columns follow the same rule: keep them in step with
        // loadSettingFromEmbdb, both deployment statements and checkAndAddNewDEPLOYMENTColumn.
        LCEmbedDataBase.update(LCAPServerUniKey.key, createStr,new ArrayList());
        // Reached only if both create statements returned without an exception.
        resultStr = "Create Embedded Database Tables Success.<br>";        
        return resultStr;
 }
 
 /**
  * insert deployment setting to embdb
  * @throws LCEmbdbException
  */
 public String insertDeploymentSettingToEmbdb() throws LCEmbdbException{
	    // Writes the whole deploymentData as one new DEPLOYMENT row. Twenty-three columns are
	    // listed and 23 placeholders follow (10 + 10 + 3), bound in list order from params.
	    String resultStr = "Insert Deploymemt Setting to Embedded Database Fail.<br>";
	 // Save Deployment Setting 
	    String insertStr = "insert into "+DEPLOYMENT+"( "
	      +"APPLICATIONSERVERID"+","+"APPLICATIONSERVERTYPE"+","+"APPLICATIONSERVERGROUP"+","+"APSERVERPLATFORMPROVIDER"
	      +","+"PHYSICALSERVERID"+","+"SERVERCONNETIONPASSWORD"+","+"SYSTEMMODE"+","+"DOMAINS"+","+"INITIALCONTEXTFACTORY"
	      +","+"CONNECTIONFACTORY"+","+"PROVIDERURL"+","+"PAGESIZE"+","+"SUBSYSTEMNAMELIST"+","+"JMSQUENENAMELIST"
	      +","+"JMSTOPICNAMELIST"+","+"PRODUCTID"+","+"COPYRIGHTSCREENTOPIC"+","+"COPYRIGHTSCREENPRODUCTLOGO"
	      +","+"PRODUCTVERSION"+","+"INTELECTUALPROPERTYRIGHT"+","+"COPYRIGHTSCREENCOMPANYLOGO"+","+"SYSTEMWEBPAGELOGINPASSWORD"
	      +","+"ISMANAGEDBYCLOUDMANAGEMENT"+")"
	      +" values(?,?,?,?,?,?,?,?,?,?"
	      +",?,?,?,?,?,?,?,?,?,?"
	      +",?,?,?)";
	    // The order of the adds must match the column list above exactly, because binding is by
	    // position and every value is a String.
	    ArrayList params = new ArrayList();
	    // String.valueOf turns a null getter result into the four-letter text null. An unset field
	    // is therefore stored as that text, not as SQL NULL, and loadSettingFromEmbdb later reads
	    // it back as that text.
	    params.add(String.valueOf(deploymentData.getApplicationServerId()));
	    params.add(String.valueOf(deploymentData.getApplicationServerType()));
	    params.add(String.valueOf(deploymentData.getApplicationServerGroup()));
	    params.add(String.valueOf(deploymentData.getApserverPlatformProvider()));
	    params.add(String.valueOf(deploymentData.getPhysicalServerId()));
	    params.add(String.valueOf(deploymentData.getServerConnetionPassword()));
	    params.add(String.valueOf(deploymentData.getSystemMode()));
	    params.add(String.valueOf(deploymentData.getDomain()));
	    params.add(String.valueOf(deploymentData.getInitialContextFactory()));
	    params.add(String.valueOf(deploymentData.getConnectionFactory()));
	    params.add(String.valueOf(deploymentData.getProviderURL()));
	    params.add(String.valueOf(deploymentData.getPageSize()));
	    params.add(String.valueOf(deploymentData.getSubSystemNameList()));
	    params.add(String.valueOf(deploymentData.getJmsQueneNameList()));
	    params.add(String.valueOf(deploymentData.getJmsTopicNameList()));
	    params.add(String.valueOf(deploymentData.getProductId()));
	    params.add(String.valueOf(deploymentData.getCopyrightScreenTopic()));
	    params.add(String.valueOf(deploymentData.getCopyrightScreenProductLogo()));
	    params.add(String.valueOf(deploymentData.getProductVersion()));
	    params.add(String.valueOf(deploymentData.getIntelectualPropertyRight()));
	    params.add(String.valueOf(deploymentData.getCopyrightScreenCompanyLogo()));
	    params.add(String.valueOf(deploymentData.getSystemWebpageLoginPassword()));
	    params.add(String.valueOf(deploymentData.getIsManagedByCloudManagement()));
	    // Exceptions propagate, so the success text below is reached only after the insert
	    // returns.
	    LCEmbedDataBase.update(LCAPServerUniKey.key, insertStr, params);
	    resultStr = "Insert Deploymemt Setting to Embedded Database Success.<br>";
	    return resultStr;	  
 }
 /**
  * update deployment setting to embdb
  * @throws LCEmbdbException
  */
 public String updateDeploymentSettingToEmbdb() throws LCEmbdbException{
	    // Updates the DEPLOYMENT row whose APPLICATIONSERVERID equals the in-memory id, after
	    // making sure the nine columns listed in checkAndAddNewDEPLOYMENTColumn exist.
	    String resultStr = "Update Deploymemt Setting to Embedded Database Fail.<br>";
	    // Check to see if there are any new fields in the DEPLOYMENT. If not, add them to the field
	    checkAndAddNewDEPLOYMENTColumn(deploymentData.getApplicationServerId());
	    // Update Deployment Setting
	    String updStr = "update "+DEPLOYMENT+" set "
        +"APPLICATIONSERVERTYPE"+"=?"
        +","+"APPLICATIONSERVERGROUP"+"=?"
        +","+"APSERVERPLATFORMPROVIDER"+"=?"
        +","+"PHYSICALSERVERID"+"=?"
        +","+"SERVERCONNETIONPASSWORD"+"=?"
        +","+"SYSTEMMODE"+"=?"
        +","+"DOMAINS"+"=?"
        +","+"INITIALCONTEXTFACTORY"+"=?"
        +","+"CONNECTIONFACTORY"+"=?"
        +","+"PROVIDERURL"+"=?"
        +","+"PAGESIZE"+"=?"
        +","+"SUBSYSTEMNAMELIST"+"=?"
        +","+"JMSQUENENAMELIST"+"=?"
        +","+"JMSTOPICNAMELIST"+"=?"
        +","+"PRODUCTID"+"=?"
        +","+"COPYRIGHTSCREENTOPIC"+"=?"
        +","+"COPYRIGHTSCREENPRODUCTLOGO"+"=?"
        +","+"PRODUCTVERSION"+"=?"
        +","+"INTELECTUALPROPERTYRIGHT"+"=?"
        +","+"COPYRIGHTSCREENCOMPANYLOGO"+"=?"
        +","+"SYSTEMWEBPAGELOGINPASSWORD"+"=?"
        +","+"ISMANAGEDBYCLOUDMANAGEMENT"+"=?"
        +" where "
        +"APPLICATIONSERVERID"+"=?";
      // Params follow the SET order, 22 values, and end with the id for the WHERE clause, 23 in
      // all. Moving the id or reordering the others would bind values to the wrong columns.
      ArrayList params = new ArrayList();
      params.add(String.valueOf(deploymentData.getApplicationServerType()));
      params.add(String.valueOf(deploymentData.getApplicationServerGroup()));
      params.add(String.valueOf(deploymentData.getApserverPlatformProvider()));
      params.add(String.valueOf(deploymentData.getPhysicalServerId()));
      params.add(String.valueOf(deploymentData.getServerConnetionPassword()));
      params.add(String.valueOf(deploymentData.getSystemMode()));
      params.add(String.valueOf(deploymentData.getDomain()));
      params.add(String.valueOf(deploymentData.getInitialContextFactory()));
      params.add(String.valueOf(deploymentData.getConnectionFactory()));
      params.add(String.valueOf(deploymentData.getProviderURL()));
      params.add(String.valueOf(deploymentData.getPageSize()));
      params.add(String.valueOf(deploymentData.getSubSystemNameList()));
      params.add(String.valueOf(deploymentData.getJmsQueneNameList()));
      params.add(String.valueOf(deploymentData.getJmsTopicNameList()));
      params.add(String.valueOf(deploymentData.getProductId()));
      params.add(String.valueOf(deploymentData.getCopyrightScreenTopic()));
      params.add(String.valueOf(deploymentData.getCopyrightScreenProductLogo()));
      params.add(String.valueOf(deploymentData.getProductVersion()));
      params.add(String.valueOf(deploymentData.getIntelectualPropertyRight()));
      params.add(String.valueOf(deploymentData.getCopyrightScreenCompanyLogo()));
      params.add(String.valueOf(deploymentData.getSystemWebpageLoginPassword()));
      params.add(String.valueOf(deploymentData.getIsManagedByCloudManagement()));
      // Bound to the WHERE placeholder, so this update never changes the id itself. An id that
      // matches no row leaves the table as it was.
      params.add(String.valueOf(deploymentData.getApplicationServerId()));
      LCEmbedDataBase.update(LCAPServerUniKey.key, updStr, params);
      resultStr = "Update Deploymemt Setting to Embedded Database Success.<br>";
	    return resultStr;	  
 }
  
 /**
  * insetTenantSetting to Embdb
  * @param tenantId
  * @return
  * @throws LCEmbdbException 
  */
 public String insertTenantSettingToEmbdb(String tenantId) throws LCEmbdbException{
	    // Looks up the record by tenantId. The id must be in tenantDataMap, because the first
	    // getter call below has no null guard.
	    String resultStr = "Insert Tenant Setting Fail, TenantId = "+tenantId+".<br>";
	    LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId); 
	    String insertStr="";	
		// Insert tenant Setting
        insertStr = "insert into "+TENANT+"( "
           +"TENANTID"+","+"TENANTPASSWORD"+","+"DATASOURCE"+","+"DATABASETYPE"+","+"DATABASEURL"+","
           +"DATABASENAME"+","+"DATABASEACCOUNT"+","+"UISUBSYSTEMNAMELIST"+","+"UILAYERURL"+","+"MIDDLELAYERURL"+","
           +"TITLE"+","+"SERVERTYPE"+","+"SERVERFACTORY"+","+"SERVERACCOUNT"+","+"SERVEPASSWORD"+","
           +"NEOACCOUNT"+","+"VOCABULARYTYPE"+","+"VOCABULARYLISTIP"+","+"LOGINPHOTOIP"+","+"DOCUMENTDIRECTORY"+","
           +"ISSHOWSERVERENV"+","+"ISDEBUG"+","+"ISCOVERTHEME"+","+"ISFILTERMEMORY"+","+"ISLAYOUTMEMORY"+","+"ISSHOWMODECHOSSER"+","+"ISSHOWLAFCHOOSER"+","
           +"LAF"+","+"LOGINSIZE"+","+"WARRANTYDATE"+","+"UPLOADFILESPACELIMIT"+","+"DATABASESPACELIMIT"+","
           +"ISALLOWMULTIPLELOGIN"+","+"ISALLOWSOAPWEBSERVICE"+","+"ISALLOWJSONWEBSERVICE"+","+"JVMTEMPDIRECTORY"+","+"ISMULTISITE"+")"
           +" values(?,?,?,?,?,?,?,?,?,?"
           +",?,?,?,?,?,?,?,?,?,?"
           +",?,?,?,?,?,?,?,?,?,?"
           +",?,?,?,?,?,?,?"
           +")";
	        // There are 37 columns, 37 placeholders (10 + 10 + 10 + 7) and 37 params in the same
	        // order. TENANTID is taken from the record, not from the tenantId argument.
	        ArrayList params = new ArrayList();
	        // Unset fields are bound as the text null through String.valueOf, as in
	        // insertDeploymentSettingToEmbdb.
	        params.add(String.valueOf(tenantData.getTenantId()));
	        params.add(String.valueOf(tenantData.getTenantPassword()));
	        params.add(String.valueOf(tenantData.getDataSource()));
	        params.add(String.valueOf(tenantData.getDatabaseType()));
	        params.add(String.valueOf(tenantData.getDatabaseUrl()));
	        params.add(String.valueOf(tenantData.getDatabaseName()));
	        params.add(String.valueOf(tenantData.getDatabaseAccount()));
	        params.add(String.valueOf(tenantData.getUiSubsystemNameList()));
	        params.add(String.valueOf(tenantData.getUiLayerURL()));
	        params.add(String.valueOf(tenantData.getMiddleLayerURL()));
	        params.add(String.valueOf(tenantData.getTitle()));
	        params.add(String.valueOf(tenantData.getServerType()));
	        params.add(String.valueOf(tenantData.getServerFactory()));
	        params.add(String.valueOf(tenantData.getServerAccount()));
	        params.add(String.valueOf(tenantData.getServerPassword()));
	        params.add(String.valueOf(tenantData.getNeoAccount()));
	        params.add(String.valueOf(tenantData.getVocabularyType()));
	        params.add(String.valueOf(tenantData.getVocabularyListIP()));
	        params.add(String.valueOf(tenantData.getLoginPhotoIP()));
	        params.add(String.valueOf(tenantData.getDocumentDirectory()));
	        params.add(String.valueOf(tenantData.getIsShowServerEnv()));
	        params.add(String.valueOf(tenantData.getIsDebug()));
	        params.add(String.valueOf(tenantData.getIsCoverTheme()));
	        params.add(String.valueOf(tenantData.getIsFilterMemory()));
	        params.add(String.valueOf(tenantData.getIsLayoutMemory()));
	        params.add(String.valueOf(tenantData.getIsShowModeChosser()));
	        params.add(String.valueOf(tenantData.getIsShowLAFChooser()));
	        params.add(String.valueOf(tenantData.getLaf()));
	        params.add(String.valueOf(tenantData.getLoginSize()));
	        params.add(String.valueOf(tenantData.getWarrantyDate()));
	        params.add(String.valueOf(tenantData.getUploadFileSpaceLimit()));
	        params.add(String.valueOf(tenantData.getDatabaseSpaceLimit()));
	        params.add(String.valueOf(tenantData.getIsAllowMultipleLogin()));
	        params.add(String.valueOf(tenantData.getIsAllowSoapWebservice()));
	        params.add(String.valueOf(tenantData.getIsAllowJsonWebservice()));
	        params.add(String.valueOf(tenantData.getJvmtempdirectory()));
	        params.add(String.valueOf(tenantData.getIsMultiSite()));
	        // Any LCEmbdbException propagates to the caller, for example to
	        // saveTenantDeploymentSettingTOEmbdb, which then stops its tenant loop.
	        LCEmbedDataBase.update(LCAPServerUniKey.key, insertStr, params);
	        resultStr = "Insert Operation Success.<br>";        
	        return resultStr;
 }

 /**
  * updateTenantSetting to Embdb
  * @param tenantId
  * @return
  * @throws LCEmbdbException 
  */
 public String updateTenantSettingToEmbdb(String tenantId) throws LCEmbdbException{
	    // Adds any of the ten later TENANT columns that are missing, then rewrites all non-key
	    // columns of the row whose TENANTID equals the record's own id.
	    String resultStr = "Update Tenant Setting Fail, TenantId = "+tenantId+".<br>";
	    //Check to see if there are any new fields in the TENANT. If not, add them to the field
	    checkAndAddNewTENANTColumn(tenantId);
	    // Update Tenant Setting
	    LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get(tenantId); 
	    String updStr="";	
		// Update tenant Setting
        updStr = "update "+TENANT+" set "
           +"TENANTPASSWORD"+"=?"
           +","+"DATASOURCE"+"=?"
           +","+"DATABASETYPE"+"=?"
           +","+"DATABASEURL"+"=?"
           +","+"DATABASENAME"+"=?"
           +","+"DATABASEACCOUNT"+"=?"
           +","+"UISUBSYSTEMNAMELIST"+"=?"
           +","+"UILAYERURL"+"=?"
           +","+"MIDDLELAYERURL"+"=?"
           +","+"TITLE"+"=?"
           +","+"SERVERTYPE"+"=?"
           +","+"SERVERFACTORY"+"=?"
           +","+"SERVERACCOUNT"+"=?"
           +","+"SERVEPASSWORD"+"=?"
           +","+"NEOACCOUNT"+"=?"
           +","+"VOCABULARYTYPE"+"=?"
           +","+"VOCABULARYLISTIP"+"=?"
           +","+"LOGINPHOTOIP"+"=?"
           +","+"DOCUMENTDIRECTORY"+"=?"
           +","+"ISSHOWSERVERENV"+"=?"
           +","+"ISDEBUG"+"=?"
           +","+"ISCOVERTHEME"+"=?"
           +","+"ISFILTERMEMORY"+"=?"
           +","+"ISLAYOUTMEMORY"+"=?"
           +","+"ISSHOWMODECHOSSER"+"=?"
           +","+"ISSHOWLAFCHOOSER"+"=?"
           +","+"LAF"+"=?"
           +","+"LOGINSIZE"+"=?"
           +","+"WARRANTYDATE"+"=?"
           +","+"UPLOADFILESPACELIMIT"+"=?"
           +","+"DATABASESPACELIMIT"+"=?"
           +","+"ISALLOWMULTIPLELOGIN"+"=?"
           +","+"ISALLOWSOAPWEBSERVICE"+"=?"
           +","+"ISALLOWJSONWEBSERVICE"+"=?"
           +","+"JVMTEMPDIRECTORY"+"=?"
           +","+"ISMULTISITE"+"=?"
           +" where "
           +"TENANTID"+"=?";
	        // There are 36 SET values, then the id for the WHERE clause, 37 params in all. The id
	        // comes from tenantData, not from the tenantId argument, so if the record's id differs
	        // from its map key, the row with the record's id is the one updated.
	        ArrayList params = new ArrayList();
	        params.add(String.valueOf(tenantData.getTenantPassword()));
	        params.add(String.valueOf(tenantData.getDataSource()));
	        params.add(String.valueOf(tenantData.getDatabaseType()));
	        params.add(String.valueOf(tenantData.getDatabaseUrl()));
	        params.add(String.valueOf(tenantData.getDatabaseName()));
	        params.add(String.valueOf(tenantData.getDatabaseAccount()));
	        params.add(String.valueOf(tenantData.getUiSubsystemNameList()));
	        params.add(String.valueOf(tenantData.getUiLayerURL()));
	        params.add(String.valueOf(tenantData.getMiddleLayerURL()));
	        params.add(String.valueOf(tenantData.getTitle()));
	        params.add(String.valueOf(tenantData.getServerType()));
	        params.add(String.valueOf(tenantData.getServerFactory()));
	        params.add(String.valueOf(tenantData.getServerAccount()));
	        params.add(String.valueOf(tenantData.getServerPassword()));
	        params.add(String.valueOf(tenantData.getNeoAccount()));
	        params.add(String.valueOf(tenantData.getVocabularyType()));
	        params.add(String.valueOf(tenantData.getVocabularyListIP()));
	        params.add(String.valueOf(tenantData.getLoginPhotoIP()));
	        params.add(String.valueOf(tenantData.getDocumentDirectory()));
	        params.add(String.valueOf(tenantData.getIsShowServerEnv()));
	        params.add(String.valueOf(tenantData.getIsDebug()));
	        params.add(String.valueOf(tenantData.getIsCoverTheme()));
	        params.add(String.valueOf(tenantData.getIsFilterMemory()));
	        params.add(String.valueOf(tenantData.getIsLayoutMemory()));
	        params.add(String.valueOf(tenantData.getIsShowModeChosser()));
	        params.add(String.valueOf(tenantData.getIsShowLAFChooser()));
	        params.add(String.valueOf(tenantData.getLaf()));
	        params.add(String.valueOf(tenantData.getLoginSize()));
	        params.add(String.valueOf(tenantData.getWarrantyDate()));
	        params.add(String.valueOf(tenantData.getUploadFileSpaceLimit()));
	        params.add(String.valueOf(tenantData.getDatabaseSpaceLimit()));
	        params.add(String.valueOf(tenantData.getIsAllowMultipleLogin()));
	        params.add(String.valueOf(tenantData.getIsAllowSoapWebservice()));
	        params.add(String.valueOf(tenantData.getIsAllowJsonWebservice()));
	        params.add(String.valueOf(tenantData.getJvmtempdirectory()));
	        params.add(String.valueOf(tenantData.getIsMultiSite()));
	        // Last because the WHERE placeholder comes after every SET placeholder in updStr.
	        params.add(String.valueOf(tenantData.getTenantId()));
	        // If this throws, any ALTER TABLE done by the column check has already taken effect.
	        LCEmbedDataBase.update(LCAPServerUniKey.key, updStr, params);
	        resultStr = "Update Success.<br>";        
	        return resultStr;
 }
 
 /**
  * parse tenant deployment setting file
  *
  * @return result
  */
 public synchronized String parseTenantDeploymentSettingFile() {
  // Starts with the success text and switches to the failure text only when reading or converting
  // the file throws LCj2eeFrameworkException.
  String                 result = "The Loading Of "+tenantDeploymentFileName+" Success.<br>"; 
  
  String tenantDeploymentXMLString = null;
  try{
   // Reads the whole file as text, turns the XML into a map, wraps that map in LCMessageSet, and
   // copies its entries into the two state fields.
   tenantDeploymentXMLString = loadSettingFile(this.settingFilePath, this.tenantDeploymentFileName);
   LCMessageSet tenantDeploymentMap = new LCMessageSet(LCMessageSetXmlTransfer.xml2MessageSet(tenantDeploymentXMLString));
   // Runs only after both earlier steps return, so a missing or unreadable file leaves the
   // in-memory state as it was.
   setTenantDeploymentSetting(tenantDeploymentMap);
  } catch (LCj2eeFrameworkException executionException){
	  result = "The Loading Of "+tenantDeploymentFileName+" Fail.<br>"; 
  }
  return result;
 }
 
 /**
  * 取得檔案內容
  *
  * @param pathString
  *  File path
  * @param fileName
  *  File name
  * @return String
  *  content of the file
  * @throws LCj2eeFrameworkException
  */
 private static String
 loadSettingFile(String pathString, String fileName) throws LCj2eeFrameworkException {
  // Static helper for parseTenantDeploymentSettingFile. It returns the file's whole text or throws
  // LCj2eeFrameworkException.
  String         result = null;
  BufferedReader bufferedReader  = null;
  try {
   // Decodes as UTF-8, the encoding exportTenantDeploymemtFile writes, so an exported file reads
   // back unchanged.
   bufferedReader  = new BufferedReader(new InputStreamReader(new FileInputStream(pathString + fileName), "UTF-8"));
   String buffer;
   result = new String();
   // readLine drops each line terminator, so every line gets a single \n appended. For example,
   // lines ending in CR LF come back ending in LF only, and a final line without a terminator
   // gains one.
   while ((buffer=bufferedReader.readLine()) != null) {
    result = result + buffer + "\n";
   }
  } catch(FileNotFoundException e1) {
   // Both read failures are wrapped in LCj2eeFrameworkException with this class as source, and
   // parseTenantDeploymentSettingFile turns that into its failure text.
   throw new LCj2eeFrameworkException(LCTenantDeploymentEmbdb.class, null, "load SettingFile encounter FileNotFoundException", e1);
  } catch(IOException e) {
   throw new LCj2eeFrameworkException(LCTenantDeploymentEmbdb.class, null, "load SettingFile encounter IOException", e);
  } finally {
   // The reader is closed on every path that opened it, and a failure while closing is also
   // wrapped and thrown.
   if (bufferedReader != null) { 
    try{
     bufferedReader.close();
    } catch(IOException e2) {
     throw new LCj2eeFrameworkException(LCTenantDeploymentEmbdb.class, null, "關閉讀取Buffer時發生錯誤", e2);
    }
   }
  }
  
  return result;
 }
 /**
  * delete tenantDeploymentFile
  *
  * @return result
  */
 public String deleteTenantDeploymentFile() {
  // Reports failure whenever File.delete returns false, which also happens when the file does not
  // exist.
  String result = "The Deletion Of "+tenantDeploymentFileName+" Is Successful.<br>";
  // construct a File can illustrate the file in abstract route
  File f = new File(this.settingFilePath+this.tenantDeploymentFileName);
  // delete file, and return the success state that delete File
  boolean   success = f.delete();
  if(!success)  {
      result = "The Deletion Of "+tenantDeploymentFileName+" Fail.<br>";
      return result;
  }
  return result;
 }
 
 
 /**
  * replace Tenant Auth File
  *
  * @return result
  * 
  */
 public String replaceTenantAuthFile() {
	 // hashed tenant auth file name
	 String transferredAuthFileName = LCAPServerUniKey.key + ".dat";

	 // The buffer starts with the failure header and gains one line per completed step, so an
	 // early return shows how far the replace got. A failed rename of the old file returns the
	 // header alone, and a failed rename of the upload returns the header plus the two old-file
	 // lines. The name equals hashedTenantAuthFileName.
	 StringBuffer resultSB = new StringBuffer("The Replace Of "+transferredAuthFileName+" Fail.<br>");
	 try {
		// move old auth file to a timestamped history file
		File oldFile = new File(this.settingFilePath+transferredAuthFileName);
		// The millisecond clock makes the history name differ between calls, e.g. key K gives
		// K.dat_ followed by that number, so earlier copies are kept side by side.
		String currentTime = String.valueOf(System.currentTimeMillis());
		File histryFile = new File(this.settingFilePath+transferredAuthFileName+"_"+currentTime);
		// Short-circuit: renameTo is tried only when the old file exists, and a failed rename
		// stops the replace before the upload is touched. With no old file, the step is skipped
		// but its line is still appended.
		if (oldFile.exists() && !oldFile.renameTo(histryFile)) {
			return resultSB.toString();
		}
		resultSB.append("... The Rename Of Old "+transferredAuthFileName+" Success.<br>");
		oldFile.delete();
		resultSB.append("... The Deletion Of Old "+transferredAuthFileName+" Success.<br>");
		// rename upload auth file
		File tenantAuthFile = new File(this.settingFilePath+tenantAuthFileName);
		File newFile = new File(this.settingFilePath+transferredAuthFileName);
		// The uploaded tenantauth.dat becomes the key-named file. If this rename fails, the old
		// file has already moved to its history name, so no key-named file is left in place.
		if (!tenantAuthFile.renameTo(newFile)) {
			return resultSB.toString();
		}
		resultSB.append("... The Rename Of New "+transferredAuthFileName+" Success.<br>");
		// delete original tenant auth file
		tenantAuthFile.delete();
		resultSB.append("... The Deletion Of "+tenantAuthFile+" Success.<br>");
	 } catch (Exception e ) {
		return resultSB.toString();
	 }
	 
	 String result = "The Replace Of "+tenantAuthFileName+" Is Successful.<br>";
	 return result;
 }
 
 /**
  * 匯出部屬環境
  *
  * @return
  *  result
  */
 public String exportTenantDeploymemtFile() throws LCj2eeFrameworkException {
  // Deletes any previous file first and ignores that result, then writes the XML from
  // generateTenantDeploymentXMLString as UTF-8 bytes. Encoding and I/O failures are rethrown as
  // LCj2eeFrameworkException.
  String result = "The Export Of "+tenantDeploymentFileName+" Is Successful.<br>";
  // Deletion Of Old tenantDeploymentFileName
  deleteTenantDeploymentFile();

  // The XML is built before the file is opened, from the current deploymentData and every entry of
  // tenantDataMap.
  String tenantDeploymentXMLString = generateTenantDeploymentXMLString();
  byte[] fileContent = null;
  try {
   // UTF-8 matches the decoding in loadSettingFile, so parseTenantDeploymentSettingFile can read
   // an export back.
   fileContent = tenantDeploymentXMLString.getBytes("UTF-8");
   // FileOutputStream creates the file or truncates an existing one, at the same path and name
   // that parseTenantDeploymentSettingFile reads.
   FileOutputStream out     = new FileOutputStream(settingFilePath+this.tenantDeploymentFileName);
   out.write(fileContent);
   out.close();
   return result;
  } catch (UnsupportedEncodingException e) {
   throw new LCj2eeFrameworkException(LCTenantDeploymentEmbdb.class, null, "export SettingFile encounter UnsupportedEncodingException", e);
  } catch (FileNotFoundException e) {
   throw new LCj2eeFrameworkException(LCTenantDeploymentEmbdb.class, null, "export SettingFile encounter FileNotFoundException", e);
  } catch (IOException e) {
   throw new LCj2eeFrameworkException(LCTenantDeploymentEmbdb.class, null, "export SettingFile encounter IOException", e);
  }
 }
 
 /**
  * 將目前的作業環境資料轉換成XML格式資料
  *
  * @return String
  *  deployment setting in XML
  */
 @SuppressWarnings("unchecked")
 private String generateTenantDeploymentXMLString() {
  // Puts the 23 deployment fields under the same upper-case keys that setTenantDeploymentSetting
  // reads back, then adds a DATA list with one map per tenant, and serializes the whole set with
  // LCMessageSet.toXML.
  HashMap tenantDeploymentMap = new HashMap();
  // add deploymentData to tenantDeploymentMap
  tenantDeploymentMap.put("APPLICATIONSERVERID"            , this.deploymentData.getApplicationServerId());
  tenantDeploymentMap.put("APPLICATIONSERVERTYPE"          , this.deploymentData.getApplicationServerType());
  tenantDeploymentMap.put("APPLICATIONSERVERGROUP"         , this.deploymentData.getApplicationServerGroup());
  tenantDeploymentMap.put("APSERVERPLATFORMPROVIDER"       , this.deploymentData.getApserverPlatformProvider());
  tenantDeploymentMap.put("PHYSICALSERVERID"               , this.deploymentData.getPhysicalServerId());
  tenantDeploymentMap.put("SERVERCONNETIONPASSWORD"        , this.deploymentData.getServerConnetionPassword());
  tenantDeploymentMap.put("SYSTEMMODE"                     , this.deploymentData.getSystemMode());
  tenantDeploymentMap.put("DOMAINS"                        , this.deploymentData.getDomain());
  tenantDeploymentMap.put("INITIALCONTEXTFACTORY"          , this.deploymentData.getInitialContextFactory());
  tenantDeploymentMap.put("CONNECTIONFACTORY"              , this.deploymentData.getConnectionFactory());
  tenantDeploymentMap.put("PROVIDERURL"                    , this.deploymentData.getProviderURL());
  tenantDeploymentMap.put("PAGESIZE"                       , this.deploymentData.getPageSize());
  tenantDeploymentMap.put("SUBSYSTEMNAMELIST"              , this.deploymentData.getSubSystemNameList());
  tenantDeploymentMap.put("JMSQUENENAMELIST"               , this.deploymentData.getJmsQueneNameList());
  tenantDeploymentMap.put("JMSTOPICNAMELIST"               , this.deploymentData.getJmsTopicNameList());
  tenantDeploymentMap.put("PRODUCTID"                      , this.deploymentData.getProductId());
  tenantDeploymentMap.put("COPYRIGHTSCREENTOPIC"           , this.deploymentData.getCopyrightScreenTopic());
  tenantDeploymentMap.put("COPYRIGHTSCREENPRODUCTLOGO"     , this.deploymentData.getCopyrightScreenProductLogo());
  tenantDeploymentMap.put("PRODUCTVERSION"                 , this.deploymentData.getProductVersion());
  tenantDeploymentMap.put("INTELECTUALPROPERTYRIGHT"       , this.deploymentData.getIntelectualPropertyRight());
  tenantDeploymentMap.put("COPYRIGHTSCREENCOMPANYLOGO"     , this.deploymentData.getCopyrightScreenCompanyLogo());
  tenantDeploymentMap.put("SYSTEMWEBPAGELOGINPASSWORD"     , this.deploymentData.getSystemWebpageLoginPassword());
  tenantDeploymentMap.put("ISMANAGEDBYCLOUDMANAGEMENT"     , this.deploymentData.getIsManagedByCloudManagement());
  // The deployment keys are wrapped first; DATA is added to the message set afterwards, under the
  // key setTenantDeploymentSetting looks for.
  LCMessageSet tenantDeploymentMessageMap = new LCMessageSet(tenantDeploymentMap);
  // add tenant Data Setting for every tenant
  ArrayList data = new ArrayList();
  // Tenants appear in HashMap key order, so the order of entries in the written file can change
  // between runs.
  Set keySet = this.tenantDataMap.keySet();
  for (Iterator it = keySet.iterator(); it.hasNext();) {
   LCTenantData tenantData = (LCTenantData)this.tenantDataMap.get((String)it.next());
   HashMap dataMap = new HashMap();
    // These keys mirror the TENANT column names, including SERVEPASSWORD, and match what
    // setTenantDeploymentSetting reads back. A field added here needs the same key there.
    dataMap.put("TENANTID",tenantData.getTenantId());
    dataMap.put("TENANTPASSWORD",tenantData.getTenantPassword());
    dataMap.put("DATASOURCE",tenantData.getDataSource());
    dataMap.put("DATABASETYPE",tenantData.getDatabaseType());
    dataMap.put("DATABASEURL",tenantData.getDatabaseUrl());
    dataMap.put("DATABASENAME",tenantData.getDatabaseName());
    dataMap.put("DATABASEACCOUNT",tenantData.getDatabaseAccount());
    dataMap.put("UISUBSYSTEMNAMELIST",tenantData.getUiSubsystemNameList());
    dataMap.put("UILAYERURL",tenantData.getUiLayerURL());
    dataMap.put("MIDDLELAYERURL",tenantData.getMiddleLayerURL());
    dataMap.put("TITLE",tenantData.getTitle());
    dataMap.put("SERVERTYPE",tenantData.getServerType());
    dataMap.put("SERVERFACTORY",tenantData.getServerFactory());
    dataMap.put("SERVERACCOUNT",tenantData.getServerAccount());
    dataMap.put("SERVEPASSWORD",tenantData.getServerPassword());
    dataMap.put("NEOACCOUNT",tenantData.getNeoAccount());
    dataMap.put("VOCABULARYTYPE",tenantData.getVocabularyType());
    dataMap.put("VOCABULARYLISTIP",tenantData.getVocabularyListIP());
    dataMap.put("LOGINPHOTOIP",tenantData.getLoginPhotoIP());
    dataMap.put("DOCUMENTDIRECTORY",tenantData.getDocumentDirectory());
    dataMap.put("ISSHOWSERVERENV",tenantData.getIsShowServerEnv());
    dataMap.put("ISDEBUG",tenantData.getIsDebug());
    dataMap.put("ISCOVERTHEME",tenantData.getIsCoverTheme());
    dataMap.put("ISFILTERMEMORY",tenantData.getIsFilterMemory());
    dataMap.put("ISLAYOUTMEMORY",tenantData.getIsLayoutMemory());
    dataMap.put("ISSHOWMODECHOSSER",tenantData.getIsShowModeChosser());
    dataMap.put("ISSHOWLAFCHOOSER",tenantData.getIsShowLAFChooser());
    dataMap.put("LAF",tenantData.getLaf());
    dataMap.put("LOGINSIZE",tenantData.getLoginSize());
    dataMap.put("WARRANTYDATE",tenantData.getWarrantyDate());
    dataMap.put("UPLOADFILESPACELIMIT",tenantData.getUploadFileSpaceLimit());
    dataMap.put("DATABASESPACELIMIT",tenantData.getDatabaseSpaceLimit());
    dataMap.put("ISALLOWMULTIPLELOGIN",tenantData.getIsAllowMultipleLogin());
    dataMap.put("ISALLOWSOAPWEBSERVICE",tenantData.getIsAllowSoapWebservice());
    dataMap.put("ISALLOWJSONWEBSERVICE",tenantData.getIsAllowJsonWebservice());
    dataMap.put("JVMTEMPDIRECTORY",tenantData.getJvmtempdirectory());
    dataMap.put("ISMULTISITE",tenantData.getIsMultiSite());
    data.add(dataMap);
  }
  // An empty tenant map still writes DATA, as an empty list.
  tenantDeploymentMessageMap.put("DATA", data);

  // The returned string is what exportTenantDeploymemtFile encodes and writes.
  String xmlString = tenantDeploymentMessageMap.toXML();
  return  xmlString;
 }
 
 /**
  * set deployment setting
  *
  * @param tenantDeploymentMap
  *  parsed tenant deployment setting
  */
 @SuppressWarnings("unchecked")
 private void
 setTenantDeploymentSetting(LCMessageSet tenantDeploymentMap) {
  // build deploymentData
  this.deploymentData.setApplicationServerId                 ((String)   tenantDeploymentMap.get("APPLICATIONSERVERID"));
  // Overwrites every deployment field, so a key absent from the file sets that field to whatever
  // the set's get returns for it instead of keeping the old value.
  this.deploymentData.setApplicationServerType               ((String)   tenantDeploymentMap.get("APPLICATIONSERVERTYPE"));
  this.deploymentData.setApplicationServerGroup              ((String)   tenantDeploymentMap.get("APPLICATIONSERVERGROUP"));
  this.deploymentData.setApserverPlatformProvider            ((String)   tenantDeploymentMap.get("APSERVERPLATFORMPROVIDER"));
  this.deploymentData.setPhysicalServerId                    ((String)   tenantDeploymentMap.get("PHYSICALSERVERID"));
  this.deploymentData.setServerConnetionPassword             ((String)   tenantDeploymentMap.get("SERVERCONNETIONPASSWORD"));
  this.deploymentData.setSystemMode                          ((String)   tenantDeploymentMap.get("SYSTEMMODE"));
  // DOMAINS is the file's key for the domain field, as it is the table's column name.
  this.deploymentData.setDomain                              ((String)   tenantDeploymentMap.get("DOMAINS"));
  this.deploymentData.setInitialContextFactory               ((String)   tenantDeploymentMap.get("INITIALCONTEXTFACTORY"));
  this.deploymentData.setConnectionFactory                   ((String)   tenantDeploymentMap.get("CONNECTIONFACTORY"));
  this.deploymentData.setProviderURL                         ((String)   tenantDeploymentMap.get("PROVIDERURL"));
  this.deploymentData.setPageSize                            ((String)   tenantDeploymentMap.get("PAGESIZE"));
  this.deploymentData.setSubSystemNameList                   ((String)   tenantDeploymentMap.get("SUBSYSTEMNAMELIST"));
  this.deploymentData.setJmsQueneNameList                    ((String)   tenantDeploymentMap.get("JMSQUENENAMELIST"));
  this.deploymentData.setJmsTopicNameList                    ((String)   tenantDeploymentMap.get("JMSTOPICNAMELIST"));
  this.deploymentData.setProductId                           ((String)   tenantDeploymentMap.get("PRODUCTID"));
  this.deploymentData.setCopyrightScreenTopic                ((String)   tenantDeploymentMap.get("COPYRIGHTSCREENTOPIC"));
  this.deploymentData.setCopyrightScreenProductLogo          ((String)   tenantDeploymentMap.get("COPYRIGHTSCREENPRODUCTLOGO"));
  this.deploymentData.setProductVersion                      ((String)   tenantDeploymentMap.get("PRODUCTVERSION"));
  this.deploymentData.setIntelectualPropertyRight            ((String)   tenantDeploymentMap.get("INTELECTUALPROPERTYRIGHT"));
  this.deploymentData.setCopyrightScreenCompanyLogo          ((String)   tenantDeploymentMap.get("COPYRIGHTSCREENCOMPANYLOGO"));
  this.deploymentData.setSystemWebpageLoginPassword          ((String)   tenantDeploymentMap.get("SYSTEMWEBPAGELOGINPASSWORD"));
  // The deployment fields are set before DATA is checked, so they change even when the file lists
  // no tenants.
  this.deploymentData.setIsManagedByCloudManagement          ((String)   tenantDeploymentMap.get("ISMANAGEDBYCLOUDMANAGEMENT"));

  // build tenantData
  ArrayList data = (ArrayList)tenantDeploymentMap.get("DATA");
  // Without a DATA entry, only the deployment fields change and tenantDataMap is left as it is.
  if (data == null) { return; }
  // As in loadSettingFromEmbdb, entries are merged into the existing map: a matching TENANTID
  // replaces its entry, and other tenants stay.
  for (Iterator it = data.iterator(); it.hasNext();) {
   HashMap oneMap = (HashMap)it.next();
   LCTenantData oneData = new LCTenantData();
   // A map without TENANTID gives a null id, stored under the null key, which HashMap allows.
   String tenantId = (String) oneMap.get("TENANTID");
   oneData.setTenantId                (tenantId);
   oneData.setTenantPassword          ((String) oneMap.get("TENANTPASSWORD"));
   oneData.setDataSource              ((String) oneMap.get("DATASOURCE"));
   oneData.setDatabaseType            ((String) oneMap.get("DATABASETYPE"));
   oneData.setDatabaseUrl             ((String) oneMap.get("DATABASEURL"));
   oneData.setDatabaseName            ((String) oneMap.get("DATABASENAME"));
   oneData.setDatabaseAccount         ((String) oneMap.get("DATABASEACCOUNT"));
   oneData.setUiSubsystemNameList     ((String) oneMap.get("UISUBSYSTEMNAMELIST"));
   oneData.setUiLayerURL              ((String) oneMap.get("UILAYERURL"));
   oneData.setMiddleLayerURL          ((String) oneMap.get("MIDDLELAYERURL"));
   oneData.setTitle                   ((String) oneMap.get("TITLE"));
   oneData.setServerType              ((String) oneMap.get("SERVERTYPE"));
   oneData.setServerFactory           ((String) oneMap.get("SERVERFACTORY"));
   oneData.setServerAccount           ((String) oneMap.get("SERVERACCOUNT"));
   // The password is read from the key SERVEPASSWORD, the spelling
   // generateTenantDeploymentXMLString writes.
   oneData.setServerPassword          ((String) oneMap.get("SERVEPASSWORD"));
   oneData.setNeoAccount              ((String) oneMap.get("NEOACCOUNT"));
   oneData.setVocabularyType          ((String) oneMap.get("VOCABULARYTYPE"));
   oneData.setVocabularyListIP        ((String) oneMap.get("VOCABULARYLISTIP"));
   oneData.setLoginPhotoIP            ((String) oneMap.get("LOGINPHOTOIP"));
   oneData.setDocumentDirectory       ((String) oneMap.get("DOCUMENTDIRECTORY"));
   oneData.setIsShowServerEnv         ((String) oneMap.get("ISSHOWSERVERENV"));
   oneData.setIsDebug                 ((String) oneMap.get("ISDEBUG"));
   oneData.setIsCoverTheme            ((String) oneMap.get("ISCOVERTHEME"));
   oneData.setIsFilterMemory          ((String) oneMap.get("ISFILTERMEMORY"));
   oneData.setIsLayoutMemory          ((String) oneMap.get("ISLAYOUTMEMORY"));
   oneData.setIsShowModeChosser       ((String) oneMap.get("ISSHOWMODECHOSSER"));
   oneData.setIsShowLAFChooser        ((String) oneMap.get("ISSHOWLAFCHOOSER"));
   oneData.setLaf                     ((String) oneMap.get("LAF"));
   oneData.setLoginSize               ((String) oneMap.get("LOGINSIZE"));
   oneData.setWarrantyDate            ((String) oneMap.get("WARRANTYDATE"));
   oneData.setUploadFileSpaceLimit    ((String) oneMap.get("UPLOADFILESPACELIMIT"));
   oneData.setDatabaseSpaceLimit      ((String) oneMap.get("DATABASESPACELIMIT"));
   oneData.setIsAllowMultipleLogin    ((String) oneMap.get("ISALLOWMULTIPLELOGIN"));
   oneData.setIsAllowSoapWebservice   ((String) oneMap.get("ISALLOWSOAPWEBSERVICE"));
   oneData.setIsAllowJsonWebservice   ((String) oneMap.get("ISALLOWJSONWEBSERVICE"));
   oneData.setJvmtempdirectory        ((String) oneMap.get("JVMTEMPDIRECTORY"));
   oneData.setIsMultiSite             ((String) oneMap.get("ISMULTISITE"));

   // add tenant Data to tenantDataMap
   this.tenantDataMap.put(tenantId, oneData); 
  }
 }
 /**
  * Check and action add field from DEPLOYMENT
  * @param applicationServerId
  */
 private void checkAndAddNewDEPLOYMENTColumn(String applicationServerId){
	 // add APPLICATIONSERVERGROUP
	 checkAndAddNewDEPLOYMENTColumn(applicationServerId, "APPLICATIONSERVERGROUP", "255");
	 // add APSERVERPLATFORMPROVIDER
	 checkAndAddNewDEPLOYMENTColumn(applicationServerId, "APSERVERPLATFORMPROVIDER", "255");
	 // add PHYSICALSERVERID
	 checkAndAddNewDEPLOYMENTColumn(applicationServerId, "PHYSICALSERVERID", "255");
	 // add SERVERCONNETIONPASSWORD
	 checkAndAddNewDEPLOYMENTColumn(applicationServerId, "SERVERCONNETIONPASSWORD", "255");
	 // add COPYRIGHTSCREENTOPIC
	 checkAndAddNewDEPLOYMENTColumn(applicationServerId, "COPYRIGHTSCREENTOPIC", "255");	 
	 // add COPYRIGHTSCREENPRODUCTLOGO
	 checkAndAddNewDEPLOYMENTColumn(applicationServerId, "COPYRIGHTSCREENPRODUCTLOGO", "2000");
	 // add COPYRIGHTSCREENCOMPANYLOGO
	 checkAndAddNewDEPLOYMENTColumn(applicationServerId, "COPYRIGHTSCREENCOMPANYLOGO", "2000");
	 // add SYSTEMWEBPAGELOGINPASSWORD 
	 checkAndAddNewDEPLOYMENTColumn(applicationServerId, "SYSTEMWEBPAGELOGINPASSWORD", "255");
	 // add ISMANAGEDBYCLOUDMANAGEMENT
	 checkAndAddNewDEPLOYMENTColumn(applicationServerId, "ISMANAGEDBYCLOUDMANAGEMENT", "1");
 }
 
 /**
  * Check and action add field from TENANT
  * @param tenantId
  */
 private void checkAndAddNewTENANTColumn(String tenantId){	 
	 // add VOCABULARYTYPE
	 checkAndAddNewTENANTColumn(tenantId, "VOCABULARYTYPE", "255");
	 // add TENANTPASSWORD
	 checkAndAddNewTENANTColumn(tenantId, "TENANTPASSWORD", "255");
	 // add WARRANTYDATE
	 checkAndAddNewTENANTColumn(tenantId, "WARRANTYDATE", "255");
	 // add UPLOADFILESPACELIMIT
	 checkAndAddNewTENANTColumn(tenantId, "UPLOADFILESPACELIMIT", "255");	 
	 // add DATABASESPACELIMIT
	 checkAndAddNewTENANTColumn(tenantId, "DATABASESPACELIMIT", "255");
	 // add ISALLOWMULTIPLELOGIN
	 checkAndAddNewTENANTColumn(tenantId, "ISALLOWMULTIPLELOGIN", "1");
	 // add ISALLOWSOAPWEBSERVICE
	 checkAndAddNewTENANTColumn(tenantId, "ISALLOWSOAPWEBSERVICE", "1");
	 // add ISALLOWJSONWEBSERVICE
	 checkAndAddNewTENANTColumn(tenantId, "ISALLOWJSONWEBSERVICE", "1"); 
	 // add JVMTEMPDIRECTORY
	 checkAndAddNewTENANTColumn(tenantId, "JVMTEMPDIRECTORY", "255");	 	 
	 // add ISMULTISITE
	 checkAndAddNewTENANTColumn(tenantId, "ISMULTISITE", "1");	 	 
 }
 
 
 /**
  * Check whether a field exists in DEPLOYMENT; add it if the query fails
  * @param applicationServerId
  * @param field
  * @param fieldWidth
  */
private void checkAndAddNewDEPLOYMENTColumn(String applicationServerId,String field,String fieldWidth){
   // Probes for the column by selecting it. Any LCEmbdbException from that select, not only one
   // caused by a missing column, leads to an ALTER TABLE attempt. A select that matches no row
   // still succeeds, so no row is needed.
   String feildName=field;
	 try{
		  ArrayList queryParams = new ArrayList();
		  // The id only fills the WHERE placeholder; its value does not change whether the column
		  // is found.
		  queryParams.add(String.valueOf(applicationServerId));
		  LCEmbedDataBase.query(LCAPServerUniKey.key,
                    "select "+ feildName +" from "+ DEPLOYMENT+ " where "+ "APPLICATIONSERVERID"+"=?",
                    queryParams);
	 }catch(LCEmbdbException e){
       // fieldWidth becomes the VARCHAR length. For example, ISMANAGEDBYCLOUDMANAGEMENT with 1
       // gives ALTER TABLE DEPLOYMENT ADD ISMANAGEDBYCLOUDMANAGEMENT VARCHAR(1), while
       // createTenantDeploymentTable declares that column CHAR(1).
       String alterStr = "ALTER TABLE "+ DEPLOYMENT+" ADD "+field+" VARCHAR("+fieldWidth+")";
       ArrayList alterParams = new ArrayList();
       try{
          LCEmbedDataBase.update(LCAPServerUniKey.key,alterStr, alterParams);              
       }catch(LCEmbdbException e1){
    	   // A failed ALTER is only logged, so updateDeploymentSettingToEmbdb goes on to run its
    	   // UPDATE against whatever columns exist.
    	   LCLogger.error(LCTenantDeploymentEmbdb.class, "The Execution "+alterStr+" Fail!!");
       }
	 }
}

/**
 * Check whether a field exists in TENANT; add it if the query fails
 * @param tenantId
 * @param field
 * @param fieldWidth
 */
private void checkAndAddNewTENANTColumn(String tenantId,String field,String fieldWidth){
  // Same probe as the DEPLOYMENT version, but against TENANT, with the tenant id filling the WHERE
  // placeholder.
  String feildName=field;
	 try{
		  ArrayList queryParams = new ArrayList();
		  queryParams.add(String.valueOf(tenantId));
		  LCEmbedDataBase.query(LCAPServerUniKey.key,
                    "select "+ feildName +" from "+ TENANT+ " where "+ "TENANTID"+"=?",
                    queryParams);
	 }catch(LCEmbdbException e){
      // For example, JVMTEMPDIRECTORY with width 255 gives ALTER TABLE TENANT ADD JVMTEMPDIRECTORY
      // VARCHAR(255). Flags passed with width 1 become VARCHAR(1).
      String alterStr = "ALTER TABLE "+ TENANT+" ADD "+field+" VARCHAR("+fieldWidth+")";
      ArrayList alterParams = new ArrayList();
      try{
         LCEmbedDataBase.update(LCAPServerUniKey.key,alterStr, alterParams);              
      }catch(LCEmbdbException e1){
   	     // Logged and swallowed. updateTenantSettingToEmbdb continues to its UPDATE, which then
   	     // fails if the column is still missing.
   	     LCLogger.error(LCTenantDeploymentEmbdb.class, "The Execution "+alterStr+" Fail!!");
      }
	 }
}
   
}
