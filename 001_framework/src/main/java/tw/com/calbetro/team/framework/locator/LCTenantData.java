/*
 * Holds one tenant's settings as string fields and turns them into a Java Web Start (JNLP) launch
 * descriptor returned as XML text. Fields are filled either from a keyed map through setData or
 * through the individual setters, and chkData can then confirm that the required ones are
 * non-empty. getJnlpXMLString builds a fresh JDOM tree through generateJnlpXML and pretty-prints
 * it. The generator reads the fields at call time, so it has to run after they are set. Some
 * fields go into the XML raw and others through getters that turn null into "", so an unset raw
 * field shows up as the text "null" in its argument.
 */
package tw.com.calbetro.team.framework.locator;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import tw.com.calbetro.team.framework.domain.LCDomainException;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.utility.LCDataSecurity;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.vocabulary.LCVocabulary;

public class LCTenantData {

	/**
	 * Used twice in the descriptor: as the TENANTID query value in the root href and as the
	 * SENDER_TENANT_ID argument. It is also the first required field checked.
	 */
	private String tenantId; // 承租戶代號
	/**
	 * Never written into the descriptor; getTenantPassword turns null into "".
	 */
	private String tenantPassword; // 承租戶密碼
	/**
	 * This field and the four database fields below are only stored and read back through
	 * accessors. generateJnlpXML does not use any of them.
	 */
	private String dataSource; // 資料來源名稱
	private String databaseType; // 資料庫種類
	private String databaseUrl; // 資料庫IP
	private String databaseName; // 資料庫名稱
	private String databaseAccount; // 資料庫帳號

	// ### NEO Parameter
	private String uiSubsystemNameList; // 載入的子系統名單
	/**
	 * Becomes the JNLP codebase, which the relative jar hrefs resolve against. It is also the
	 * prefix of the absolute icon href.
	 */
	private String uiLayerURL; // 前端URL
	/**
	 * Sent to the client as the SERVER_IP argument.
	 */
	private String middleLayerURL; // 後端URL
	private String title; // 系統標題
	private String serverType; // 伺服器種類
	private String serverFactory; // 伺服器套件
	private String serverAccount; // 伺服器登入帳號
	/**
	 * Written verbatim into the SERVER_PASSWORD argument of the generated descriptor, so anyone
	 * holding the XML text can read it.
	 */
	private String serverPassword; // 伺服器登入密碼
	private String neoAccount; // NEO登入預設帳號
	/**
	 * Rendered through getVocabularyType, so a null value yields an empty DEFAULT_VOCABULARY_LIST
	 * value instead of "null".
	 */
	private String vocabularyType; // 字彙種類
	private String vocabularyListIP; // 字彙檔url
	private String loginPhotoIP; // 登入圖檔
	private String documentDirectory; // 規格文件目錄
	private String isShowServerEnv; // 是否顯示伺服器環境設定
	private String isDebug; // 是否為除錯模式
	private String isCoverTheme; // 是否覆蓋原有的Theme
	private String isFilterMemory; // 是否開啟篩選條件記錄功能
	private String isLayoutMemory; // 是否儲存外觀設定
	private String isShowModeChosser; // 是否開啟模式選項
	private String isShowLAFChooser; // 顯示外觀選項
	private String laf; // 預設外觀
	private String loginSize; // 登入視窗大小
	/**
	 * This field and the three after it are stored only and never rendered into the descriptor.
	 * Their getters return "" when the field is null.
	 */
	private String warrantyDate;
	private String uploadFileSpaceLimit;
	private String databaseSpaceLimit;
	private String isAllowMultipleLogin;
	/**
	 * Both web-service flags and jvmtempdirectory are rendered through their null-to-empty
	 * getters.
	 */
	private String isAllowSoapWebservice;
	private String isAllowJsonWebservice;
	private String jvmtempdirectory;
	/**
	 * Not used in the descriptor. getIsMultiSite reports "Y" when the field is null, so an unset
	 * value counts as enabled.
	 */
	private String isMultiSite;

	/**
	 * Returns the descriptor as pretty-printed XML. Each call rebuilds the document from the
	 * current field values, so later setter calls are reflected.
	 */
	public String getJnlpXMLString() {
		Document doc = generateJnlpXML();
		Format format = Format.getPrettyFormat();
		// Only sets the encoding named in the XML declaration and decides which characters the
		// outputter escapes. The StringWriter holds characters, so whoever sends the string must
		// encode it as UTF-8 to match the declaration.
		format.setEncoding("UTF-8");
		XMLOutputter out = new XMLOutputter(format);
		StringWriter stringwriter = new StringWriter();
		try {
			out.output(doc, stringwriter);
		} catch (IOException ex) {
			LCLogger.error(this, "讀取示範系統設定檔失敗(IOException): " + LCException.printStackTrace(ex));
		}
		return stringwriter.toString();
	}

	/**
	 * Builds the root element's children in a fixed order: information, security, the main
	 * resources (JVM, fixed jars, subsystem jars), a Windows-only resources block, and
	 * application-desc with the launch arguments. The order of the addContent calls is the order
	 * in the output.
	 */
	Document generateJnlpXML() {
		Document doc = new Document();

		Element rootElement = new Element("jnlp");
		rootElement.setAttribute("spec", "1.0+");
		rootElement.setAttribute("codebase", uiLayerURL);
		// tenantId is appended without URL encoding. For tenant T01 the href ends in
		// "?TENANTID=T01", and a null tenantId gives "TENANTID=null".
		rootElement.setAttribute("href", "/NEOWeb/neo.jsp?TENANTID=" + tenantId);

		Element informationElement = new Element("information");
		Element titleElement = new Element("title");
		titleElement.setText(title);
		Element vendorElement = new Element("vendor");
		vendorElement.setText("Acme");
		Element homepageElement = new Element("homepage");
		homepageElement.setAttribute("href", "/NEOWeb/index.jsp");
		Element descriptionElement = new Element("description");
		// The description repeats the title text instead of using a separate field.
		descriptionElement.setText(title);
		Element offlineAllowedElement = new Element("offline-allowed");
		Element iconElement = new Element("icon");
		// Built by plain concatenation, so a uiLayerURL of "base" gives
		// "base/NEOWeb/pic/neo_system_icon64.gif". A trailing slash on uiLayerURL would double the
		// separator.
		iconElement.setAttribute("href", uiLayerURL + "/NEOWeb/pic/neo_system_icon64.gif");
		informationElement.addContent(titleElement);
		informationElement.addContent(vendorElement);
		informationElement.addContent(homepageElement);
		informationElement.addContent(descriptionElement);
		informationElement.addContent(offlineAllowedElement);
		informationElement.addContent(iconElement);
		rootElement.addContent(informationElement);

		Element securityElement = new Element("security");
		// all-permissions asks Web Start for unrestricted access for the launched application. Web
		// Start grants this only when the jars are signed.
		Element allPermissionsElement = new Element("all-permissions");
		securityElement.addContent(allPermissionsElement);
		rootElement.addContent(securityElement);

		Element resourcesElement = new Element("resources");
		Element j2seElement = new Element("j2se");
		// The JVM version, download location and heap sizes are fixed here and cannot be changed
		// through tenant data.
		j2seElement.setAttribute("version", "1.5.0_17");
		j2seElement.setAttribute("href", "http://java.sun.com/products/autodl/j2se");
		j2seElement.setAttribute("initial-heap-size", "80m");
		j2seElement.setAttribute("max-heap-size", "512m");
		// Extra JVM option passed to the client VM at launch.
		j2seElement.setAttribute("java-vm-args", "-XX:MaxPermSize=128m");
		resourcesElement.addContent(j2seElement);

		// NEO Default Module
		Comment defaultModuleComment = new Comment("NEO Default Module");
		// An XML comment that only labels the section in the output. It has no effect on how the
		// descriptor is processed.
		resourcesElement.addContent(defaultModuleComment);
		// The fixed jar hrefs are relative, so they resolve against the codebase set from
		// uiLayerURL.
		Element jarElement1 = new Element("jar");
		jarElement1.setAttribute("href", "/LCUIExternalLibrary/apps/JBoss4.jar");
		Element jarElement2 = new Element("jar");
		jarElement2.setAttribute("href", "/LCUIExternalLibrary/apps/External.jar");
		Element jarElement3 = new Element("jar");
		jarElement3.setAttribute("href", "/LCVocabulary/LCVocabulary.jar");
		Element jarElement4 = new Element("jar");
		jarElement4.setAttribute("href", "/LCFramework/LCFramework.jar");
		Element jarElement5 = new Element("jar");
		jarElement5.setAttribute("href", "/LCConstant/LCConstant.jar");
		Element jarElement6 = new Element("jar");
		jarElement6.setAttribute("href", "/LCUtility/LCUtility.jar");
		Element jarElement7 = new Element("jar");
		jarElement7.setAttribute("href", "/LCImage/LCImage.jar");
		Element jarElement8 = new Element("jar");
		jarElement8.setAttribute("href", "/LCReportRepletJava/LCReportRepletJava.jar");
		Element jarElement9 = new Element("jar");
		jarElement9.setAttribute("href", "/LCReportRepletJrxml/LCReportRepletJrxml.jar");
		Element jarElement10 = new Element("jar");
		jarElement10.setAttribute("href", "/LCOverprintReportRepletJava/LCOverprintReportRepletJava.jar");
		Element jarElement11 = new Element("jar");
		jarElement11.setAttribute("href", "/LCOverprintReportRepletXLS/LCOverprintReportRepletXLS.jar");
		Element jarElement12 = new Element("jar");
		jarElement12.setAttribute("href", "/LCUIFramework/LCUIFramework.jar");
		// Marks this jar as the one holding the main class named in application-desc. None of the
		// other fixed or optional jars carries this attribute.
		jarElement12.setAttribute("main", "true");
		Element jarElement13 = new Element("jar");
		jarElement13.setAttribute("href", "/LCUIUtility/LCUIUtility.jar");
		Element jarElement14 = new Element("jar");
		jarElement14.setAttribute("href", "/LCUseCase/LCUseCase.jar");
		// The jars are appended in numeric order, which is the order they appear in the resources
		// list.
		resourcesElement.addContent(jarElement1);
		resourcesElement.addContent(jarElement2);
		resourcesElement.addContent(jarElement3);
		resourcesElement.addContent(jarElement4);
		resourcesElement.addContent(jarElement5);
		resourcesElement.addContent(jarElement6);
		resourcesElement.addContent(jarElement7);
		resourcesElement.addContent(jarElement8);
		resourcesElement.addContent(jarElement9);
		resourcesElement.addContent(jarElement10);
		resourcesElement.addContent(jarElement11);
		resourcesElement.addContent(jarElement12);
		resourcesElement.addContent(jarElement13);
		resourcesElement.addContent(jarElement14);

		// NEO Optional Module
		Comment optionalModuleComment = new Comment("NEO Optional Module");
		resourcesElement.addContent(optionalModuleComment);
		// Each comma-separated subsystem name becomes one jar whose folder and file share the
		// name. For example, "A, B" gives "/A/A.jar" and then "/B/B.jar". A null or empty list
		// adds no optional jars, leaving only the section comment.
		ArrayList uISubsystemList = deAssemblyStringToList(uiSubsystemNameList);
		Iterator it1 = uISubsystemList.iterator();
		while (it1.hasNext()) {
			Element uiSubSystemElement = new Element("jar");
			// The list is a raw ArrayList, so every element is cast back to String.
			String uiSubSystemName = (String)it1.next();
			uiSubSystemElement.setAttribute("href", "/" + uiSubSystemName + "/" + uiSubSystemName + ".jar");
			resourcesElement.addContent(uiSubSystemElement);
		}
		rootElement.addContent(resourcesElement);

		Element resourcesElement2 = new Element("resources");
		// The os attribute limits this resources block, and its native library, to clients running
		// on Windows.
		resourcesElement2.setAttribute("os", "Windows");
		Element nativelibElement = new Element("nativelib");
		nativelibElement.setAttribute("href", "/LCUIExternalLibrary/apps/jdic-windows-native.jar");
		// lazy lets the client fetch this native library on first use instead of before launch.
		nativelibElement.setAttribute("download", "lazy");
		resourcesElement2.addContent(nativelibElement);
		rootElement.addContent(resourcesElement2);

		Element applicationDescElement = new Element("application-desc");
		// The client starts this class and passes each argument element below to it, in order, as
		// a program argument.
		applicationDescElement.setAttribute("main-class", "tw.com.calbetro.team.gui.framework.login.LCLogin");
		Element argumentElement1 = new Element("argument");
		// Every argument has the form KEY=value with the value concatenated as is. A null field
		// therefore produces, for example, "SERVER_TYPE=null".
		argumentElement1.setText("SERVER_TYPE=" + serverType);
		Comment argumentComment1 = new Comment("伺服器種類");
		Element argumentElement2 = new Element("argument");
		argumentElement2.setText("SERVER_FACTORY=" + serverFactory);
		Comment argumentComment2 = new Comment("伺服器套件");
		Element argumentElement3 = new Element("argument");
		argumentElement3.setText("SERVER_IP=" + middleLayerURL);
		Comment argumentComment3 = new Comment("伺服器位址");
		Element argumentElement4 = new Element("argument");
		argumentElement4.setText("SERVER_ACCOUNT=" + serverAccount);
		Comment argumentComment4 = new Comment("伺服器登入帳號");
		Element argumentElement5 = new Element("argument");
		argumentElement5.setText("SERVER_PASSWORD=" + serverPassword);
		Comment argumentComment5 = new Comment("伺服器登入密碼");
		Element argumentElement6 = new Element("argument");
		argumentElement6.setText("NEO_ACCOUNT=" + neoAccount);
		Comment argumentComment6 = new Comment("NEO登入預設帳號");
		Element argumentElement6_5 = new Element("argument");
		// Reads through the getter, so a null vocabularyType renders as an empty value.
		argumentElement6_5.setText("DEFAULT_VOCABULARY_LIST=" + getVocabularyType());
		Comment argumentComment6_5 = new Comment("字彙種類");
		Element argumentElement7 = new Element("argument");
		argumentElement7.setText("VOCABULARY_LIST_IP=" + vocabularyListIP);
		Comment argumentComment7 = new Comment("字彙檔清單位址");
		Element argumentElement8 = new Element("argument");
		argumentElement8.setText("SHOW_SERVER_ENV=" + isShowServerEnv);
		Comment argumentComment8 = new Comment("是否顯示伺服器環境設定");
		Element argumentElement9 = new Element("argument");
		argumentElement9.setText("TITLE=" + title);
		Comment argumentComment9 = new Comment("系統標題文字");
		Element argumentElement10 = new Element("argument");
		argumentElement10.setText("DEBUG=" + isDebug);
		Comment argumentComment10 = new Comment("是否為除錯模式");
		Element argumentElement11 = new Element("argument");
		argumentElement11.setText("COVER_THEME=" + isCoverTheme);
		Comment argumentComment11 = new Comment("是否覆蓋原有的Theme");
		Element argumentElement12 = new Element("argument");
		argumentElement12.setText("FILTER_MEMORY=" + isFilterMemory);
		Comment argumentComment12 = new Comment("是否開啟篩選條件記錄功能");
		Element argumentElement13 = new Element("argument");
		argumentElement13.setText("LAYOUT_MEMORY=" + isLayoutMemory);
		Comment argumentComment13 = new Comment("是否儲存外觀設定");
		Element argumentElement14 = new Element("argument");
		argumentElement14.setText("LOGIN_PHOTO_IP=" + loginPhotoIP);
		Comment argumentComment14 = new Comment("登入圖檔");
		Element argumentElement15 = new Element("argument");
		argumentElement15.setText("DOCUMENT_DIRECTORY=" + documentDirectory);
		Comment argumentComment15 = new Comment("規格文件目錄");
		Element argumentElement16 = new Element("argument");
		argumentElement16.setText("SHOW_MODE_CHOOSER=" + isShowModeChosser);
		Comment argumentComment16 = new Comment("是否開啟模式選項");
		Element argumentElement17 = new Element("argument");
		argumentElement17.setText("SHOW_LAF_CHOOSER=" + isShowLAFChooser);
		Comment argumentComment17 = new Comment("顯示外觀選項");
		Element argumentElement18 = new Element("argument");
		argumentElement18.setText("LAF=" + laf);
		Comment argumentComment18 = new Comment("預設外觀選項");
		Element argumentElement19 = new Element("argument");
		argumentElement19.setText("LOGIN_SIZE=" + loginSize);
		Comment argumentComment19 = new Comment("設定登入視窗大小");
		Element argumentElement20 = new Element("argument");
		argumentElement20.setText("SENDER_TENANT_ID=" + tenantId);
		Comment argumentComment20 = new Comment("承租戶代號");
		Element argumentElement21 = new Element("argument");
		// This flag comes from the static LCDataSecurity setting, not from any field of this
		// tenant. It renders as exactly Y or N.
		if (LCDataSecurity.isUseDataSecurity_mi()) {
			argumentElement21.setText("USE_DATASECURITY=Y");
		} else {
			argumentElement21.setText("USE_DATASECURITY=N");
		}
		Comment argumentComment21 = new Comment("使用資料安全性");

		Element argumentElement22 = new Element("argument");
		// These three values are read through getters, so null fields render as empty values
		// rather than "null".
		argumentElement22.setText("USE_SOAPWEBSERVICE=" + getIsAllowSoapWebservice());
		Comment argumentComment22 = new Comment("使用SOAP網路服務");

		Element argumentElement23 = new Element("argument");
		argumentElement23.setText("USE_JSONWEBSERVICE=" + getIsAllowJsonWebservice());
		Comment argumentComment23 = new Comment("使用JSON網路服務");

		Element argumentElement24 = new Element("argument");
		argumentElement24.setText("JVM_TEMP_DIRECTORY=" + getJvmtempdirectory());
		Comment argumentComment24 = new Comment("JVM暫存目錄");

		// Each argument is followed by its labelling comment. The sequence here fixes the order of
		// the arguments the main class receives, so inserting a new argument changes the position
		// of those after it.
		applicationDescElement.addContent(argumentElement1);
		applicationDescElement.addContent(argumentComment1);
		applicationDescElement.addContent(argumentElement2);
		applicationDescElement.addContent(argumentComment2);
		applicationDescElement.addContent(argumentElement3);
		applicationDescElement.addContent(argumentComment3);
		applicationDescElement.addContent(argumentElement4);
		applicationDescElement.addContent(argumentComment4);
		applicationDescElement.addContent(argumentElement5);
		applicationDescElement.addContent(argumentComment5);
		applicationDescElement.addContent(argumentElement6);
		applicationDescElement.addContent(argumentComment6);
		applicationDescElement.addContent(argumentElement6_5);
		applicationDescElement.addContent(argumentComment6_5);
		applicationDescElement.addContent(argumentElement7);
		applicationDescElement.addContent(argumentComment7);
		applicationDescElement.addContent(argumentElement8);
		applicationDescElement.addContent(argumentComment8);
		applicationDescElement.addContent(argumentElement9);
		applicationDescElement.addContent(argumentComment9);
		applicationDescElement.addContent(argumentElement10);
		applicationDescElement.addContent(argumentComment10);
		applicationDescElement.addContent(argumentElement11);
		applicationDescElement.addContent(argumentComment11);
		applicationDescElement.addContent(argumentElement12);
		applicationDescElement.addContent(argumentComment12);
		applicationDescElement.addContent(argumentElement13);
		applicationDescElement.addContent(argumentComment13);
		applicationDescElement.addContent(argumentElement14);
		applicationDescElement.addContent(argumentComment14);
		applicationDescElement.addContent(argumentElement15);
		applicationDescElement.addContent(argumentComment15);
		applicationDescElement.addContent(argumentElement16);
		applicationDescElement.addContent(argumentComment16);
		applicationDescElement.addContent(argumentElement17);
		applicationDescElement.addContent(argumentComment17);
		applicationDescElement.addContent(argumentElement18);
		applicationDescElement.addContent(argumentComment18);
		applicationDescElement.addContent(argumentElement19);
		applicationDescElement.addContent(argumentComment19);
		applicationDescElement.addContent(argumentElement20);
		applicationDescElement.addContent(argumentComment20);
		applicationDescElement.addContent(argumentElement21);
		applicationDescElement.addContent(argumentComment21);
		applicationDescElement.addContent(argumentElement22);
		applicationDescElement.addContent(argumentComment22);
		applicationDescElement.addContent(argumentElement23);
		applicationDescElement.addContent(argumentComment23);
		applicationDescElement.addContent(argumentElement24);
		applicationDescElement.addContent(argumentComment24);
		rootElement.addContent(applicationDescElement);
		// Attaching the root last keeps the document complete once returned. A new Document is
		// made per call, so repeated calls never share elements.
		doc.setRootElement(rootElement);
		return doc;
	}

	/**
	 * Splits a comma-separated string into a list of trimmed items. Null or "" gives an empty
	 * list. "a, b" gives ["a","b"]. Following String.split, an empty item between two commas is
	 * kept as "", while empty items at the end are dropped.
	 */
	private ArrayList deAssemblyStringToList(String inputString) {
		if (inputString == null || "".equals(inputString)) {
			return new ArrayList();
		}

		String[] result = inputString.split(",");
		ArrayList returnList = new ArrayList();
		for (int i = 0; i < result.length; i++) {
			// Trimming removes spaces around each item before it is used to build a jar path.
			result[i] = result[i].trim();
			returnList.add(result[i]);
		}
		return returnList;
	}

	/**
	 * Copies only the keys present in the map, so absent keys leave the earlier value in place. A
	 * key present with a null value clears its field. Every value is cast to String, so a
	 * non-String value throws ClassCastException, and a null map throws NullPointerException on
	 * the first lookup. Keys are the field names in upper case without separators.
	 */
	public void setData(HashMap map) {
		if (map.containsKey("TENANTID")) {
			tenantId = (String)map.get("TENANTID");
		}
		if (map.containsKey("TENANTPASSWORD")) {
			tenantPassword = (String)map.get("TENANTPASSWORD");
		}
		if (map.containsKey("DATASOURCE")) {
			dataSource = (String)map.get("DATASOURCE");
		}
		if (map.containsKey("DATABASETYPE")) {
			databaseType = (String)map.get("DATABASETYPE");
		}
		if (map.containsKey("DATABASEURL")) {
			databaseUrl = (String)map.get("DATABASEURL");
		}
		if (map.containsKey("DATABASENAME")) {
			databaseName = (String)map.get("DATABASENAME");
		}
		if (map.containsKey("DATABASEACCOUNT")) {
			databaseAccount = (String)map.get("DATABASEACCOUNT");
		}
		if (map.containsKey("UISUBSYSTEMNAMELIST")) {
			uiSubsystemNameList = (String)map.get("UISUBSYSTEMNAMELIST");
		}
		if (map.containsKey("UILAYERURL")) {
			uiLayerURL = (String)map.get("UILAYERURL");
		}
		if (map.containsKey("MIDDLELAYERURL")) {
			middleLayerURL = (String)map.get("MIDDLELAYERURL");
		}
		if (map.containsKey("TITLE")) {
			title = (String)map.get("TITLE");
		}
		if (map.containsKey("SERVERTYPE")) {
			serverType = (String)map.get("SERVERTYPE");
		}
		if (map.containsKey("SERVERFACTORY")) {
			serverFactory = (String)map.get("SERVERFACTORY");
		}
		if (map.containsKey("SERVERACCOUNT")) {
			serverAccount = (String)map.get("SERVERACCOUNT");
		}
		if (map.containsKey("SERVEPASSWORD")) {
			serverPassword = (String)map.get("SERVEPASSWORD");
		}
		if (map.containsKey("NEOACCOUNT")) {
			neoAccount = (String)map.get("NEOACCOUNT");
		}
		if (map.containsKey("VOCABULARYTYPE")) {
			vocabularyType = (String)map.get("VOCABULARYTYPE");
		}
		if (map.containsKey("VOCABULARYLISTIP")) {
			vocabularyListIP = (String)map.get("VOCABULARYLISTIP");
		}
		if (map.containsKey("LOGINPHOTOIP")) {
			loginPhotoIP = (String)map.get("LOGINPHOTOIP");
		}
		if (map.containsKey("DOCUMENTDIRECTORY")) {
			documentDirectory = (String)map.get("DOCUMENTDIRECTORY");
		}
		if (map.containsKey("ISSHOWSERVERENV")) {
			isShowServerEnv = (String)map.get("ISSHOWSERVERENV");
		}
		if (map.containsKey("ISDEBUG")) {
			isDebug = (String)map.get("ISDEBUG");
		}
		if (map.containsKey("ISCOVERTHEME")) {
			isCoverTheme = (String)map.get("ISCOVERTHEME");
		}
		if (map.containsKey("ISFILTERMEMORY")) {
			isFilterMemory = (String)map.get("ISFILTERMEMORY");
		}
		if (map.containsKey("ISLAYOUTMEMORY")) {
			isLayoutMemory = (String)map.get("ISLAYOUTMEMORY");
		}
		if (map.containsKey("ISSHOWMODECHOSSER")) {
			isShowModeChosser = (String)map.get("ISSHOWMODECHOSSER");
		}
		if (map.containsKey("ISSHOWLAFCHOOSER")) {
			isShowLAFChooser = (String)map.get("ISSHOWLAFCHOOSER");
		}
		if (map.containsKey("LAF")) {
			laf = (String)map.get("LAF");
		}
		if (map.containsKey("LOGINSIZE")) {
			loginSize = (String)map.get("LOGINSIZE");
		}
		if (map.containsKey("WARRANTYDATE")) {
			warrantyDate = (String)map.get("WARRANTYDATE");
		}
		if (map.containsKey("UPLOADFILESPACELIMIT")) {
			uploadFileSpaceLimit = (String)map.get("UPLOADFILESPACELIMIT");
		}
		if (map.containsKey("DATABASESPACELIMIT")) {
			databaseSpaceLimit = (String)map.get("DATABASESPACELIMIT");
		}
		if (map.containsKey("ISALLOWMULTIPLELOGIN")) {
			isAllowMultipleLogin = (String)map.get("ISALLOWMULTIPLELOGIN");
		}
		if (map.containsKey("ISALLOWSOAPWEBSERVICE")) {
			isAllowSoapWebservice = (String)map.get("ISALLOWSOAPWEBSERVICE");
		}
		if (map.containsKey("ISALLOWJSONWEBSERVICE")) {
			isAllowJsonWebservice = (String)map.get("ISALLOWJSONWEBSERVICE");
		}
		if (map.containsKey("JVMTEMPDIRECTORY")) {
			jvmtempdirectory = (String)map.get("JVMTEMPDIRECTORY");
		}
		if (map.containsKey("ISMULTISITE")) {
			isMultiSite = (String)map.get("ISMULTISITE");
		}
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * Returns "" instead of null. Several getters below follow the same rule; the others return
	 * the raw field.
	 */
	public String getTenantPassword() {
		return tenantPassword == null ? "" : tenantPassword;
	}

	public void setTenantPassword(String tenantPassword) {
		this.tenantPassword = tenantPassword;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}

	public String getDatabaseUrl() {
		return databaseUrl;
	}

	public void setDatabaseUrl(String databaseUrl) {
		this.databaseUrl = databaseUrl;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseAccount() {
		return databaseAccount;
	}

	public void setDatabaseAccount(String databaseAccount) {
		this.databaseAccount = databaseAccount;
	}

	public String getUiSubsystemNameList() {
		return uiSubsystemNameList;
	}

	public void setUiSubsystemNameList(String uiSubsystemNameList) {
		this.uiSubsystemNameList = uiSubsystemNameList;
	}

	public String getUiLayerURL() {
		return uiLayerURL;
	}

	public void setUiLayerURL(String uiLayerURL) {
		this.uiLayerURL = uiLayerURL;
	}

	public String getMiddleLayerURL() {
		return middleLayerURL;
	}

	public void setMiddleLayerURL(String middleLayerURL) {
		this.middleLayerURL = middleLayerURL;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getServerFactory() {
		return serverFactory;
	}

	public void setServerFactory(String serverFactory) {
		this.serverFactory = serverFactory;
	}

	public String getServerAccount() {
		return serverAccount;
	}

	public void setServerAccount(String serverAccount) {
		this.serverAccount = serverAccount;
	}

	public String getServerPassword() {
		// Unlike getTenantPassword, this getter returns null when the field is unset.
		return serverPassword;

	}

	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}

	public String getNeoAccount() {
		return neoAccount;
	}

	public void setNeoAccount(String neoAccount) {
		this.neoAccount = neoAccount;
	}

	public String getVocabularyType() {
		// The null-to-empty rule here is what keeps DEFAULT_VOCABULARY_LIST from rendering "null".
		return vocabularyType == null ? "" : vocabularyType;
	}

	public void setVocabularyType(String vocabularyType) {
		this.vocabularyType = vocabularyType;
	}

	public String getVocabularyListIP() {
		return vocabularyListIP;
	}

	public void setVocabularyListIP(String vocabularyListIP) {
		this.vocabularyListIP = vocabularyListIP;
	}

	public String getLoginPhotoIP() {
		return loginPhotoIP;
	}

	public void setLoginPhotoIP(String loginPhotoIP) {
		this.loginPhotoIP = loginPhotoIP;
	}

	public String getDocumentDirectory() {
		return documentDirectory;
	}

	public void setDocumentDirectory(String documentDirectory) {
		this.documentDirectory = documentDirectory;
	}

	public String getIsShowServerEnv() {
		return isShowServerEnv;
	}

	public void setIsShowServerEnv(String isShowServerEnv) {
		this.isShowServerEnv = isShowServerEnv;
	}

	public String getIsDebug() {
		return isDebug;
	}

	public void setIsDebug(String isDebug) {
		this.isDebug = isDebug;
	}

	public String getIsCoverTheme() {
		return isCoverTheme;
	}

	public void setIsCoverTheme(String isCoverTheme) {
		this.isCoverTheme = isCoverTheme;
	}

	public String getIsFilterMemory() {
		return isFilterMemory;
	}

	public void setIsFilterMemory(String isFilterMemory) {
		this.isFilterMemory = isFilterMemory;
	}

	public String getIsLayoutMemory() {
		return isLayoutMemory;
	}

	public void setIsLayoutMemory(String isLayoutMemory) {
		this.isLayoutMemory = isLayoutMemory;
	}

	public String getIsShowModeChosser() {
		return isShowModeChosser;
	}

	public void setIsShowModeChosser(String isShowModeChosser) {
		this.isShowModeChosser = isShowModeChosser;
	}

	public String getIsShowLAFChooser() {
		return isShowLAFChooser;
	}

	public void setIsShowLAFChooser(String isShowLAFChooser) {
		this.isShowLAFChooser = isShowLAFChooser;
	}

	public String getLaf() {
		return laf;
	}

	public void setLaf(String laf) {
		this.laf = laf;
	}

	public String getLoginSize() {
		return loginSize;
	}

	public void setLoginSize(String loginSize) {
		this.loginSize = loginSize;
	}

	/**
	 * The getters from here down to getJvmtempdirectory return "" for a null field.
	 */
	public String getWarrantyDate() {
		return warrantyDate == null ? "" : warrantyDate;
	}

	public void setWarrantyDate(String warrantyDate) {
		this.warrantyDate = warrantyDate;
	}

	public String getUploadFileSpaceLimit() {
		return uploadFileSpaceLimit == null ? "" : uploadFileSpaceLimit;
	}

	public void setUploadFileSpaceLimit(String uploadFileSpaceLimit) {
		this.uploadFileSpaceLimit = uploadFileSpaceLimit;
	}

	public String getDatabaseSpaceLimit() {
		return databaseSpaceLimit == null ? "" : databaseSpaceLimit;
	}

	public void setDatabaseSpaceLimit(String databaseSpaceLimit) {
		this.databaseSpaceLimit = databaseSpaceLimit;
	}

	public String getIsAllowMultipleLogin() {
		return isAllowMultipleLogin == null ? "" : isAllowMultipleLogin;
	}

	public void setIsAllowMultipleLogin(String isAllowMultipleLogin) {
		this.isAllowMultipleLogin = isAllowMultipleLogin;
	}

	public String getIsAllowSoapWebservice() {
		return isAllowSoapWebservice == null ? "" : isAllowSoapWebservice;
	}

	public void setIsAllowSoapWebservice(String isAllowSoapWebservice) {
		this.isAllowSoapWebservice = isAllowSoapWebservice;
	}

	public String getIsAllowJsonWebservice() {
		return isAllowJsonWebservice == null ? "" : isAllowJsonWebservice;
	}

	public void setIsAllowJsonWebservice(String isAllowJsonWebservice) {
		this.isAllowJsonWebservice = isAllowJsonWebservice;
	}

	public String getJvmtempdirectory() {
		return jvmtempdirectory == null ? "" : jvmtempdirectory;
	}

	public void setJvmtempdirectory(String jvmtempdirectory) {
		this.jvmtempdirectory = jvmtempdirectory;
	}

	public String getIsMultiSite() {
		// The default here is "Y", not "", so an unset multi-site flag reads as on.
		return isMultiSite == null ? "Y" : isMultiSite;
	}

	public void setIsMultiSite(String isMultiSite) {
		this.isMultiSite = isMultiSite;
	}

	/**
	 * 檢查資料：
	 * [chkNotNullColumn]檢查不可為空值的欄位
	 * [chkNEOConstant]檢查有定義常數的欄位
	 */
	public void chkData() throws LCDomainException {
		// The required-field check runs first. The first missing field throws, so later checks are
		// skipped and the error names only that field.
		chkNotNullColumn();
		chkNEOConstant();
	}

	// 各個有非空值存放的欄位都要CHECK
	private void chkNotNullColumn() throws LCDomainException {
		// Seventeen fields are required, in the order listed here. The password, database, server
		// account and password, default account, vocabulary, photo and document-directory fields
		// are not checked.
		checkObjNotNullAndNotEmpty(getTenantId(), "LCNEO15176");
		checkObjNotNullAndNotEmpty(getDataSource(), "LCNEO15181");
		// Required to be non-empty, even though the generator itself accepts an empty list and
		// simply adds no optional jars.
		checkObjNotNullAndNotEmpty(getUiSubsystemNameList(), "LCNEO15184");
		checkObjNotNullAndNotEmpty(getUiLayerURL(), "LCNEO15185");
		checkObjNotNullAndNotEmpty(getMiddleLayerURL(), "LCNEO15186");
		checkObjNotNullAndNotEmpty(getTitle(), "LCNEO15187");
		checkObjNotNullAndNotEmpty(getServerType(), "LCNEO15188");
		checkObjNotNullAndNotEmpty(getServerFactory(), "LCNEO15189");
		checkObjNotNullAndNotEmpty(getIsShowServerEnv(), "LCNEO15196");
		checkObjNotNullAndNotEmpty(getIsDebug(), "LCNEO15197");
		checkObjNotNullAndNotEmpty(getIsCoverTheme(), "LCNEO15198");
		checkObjNotNullAndNotEmpty(getIsFilterMemory(), "LCNEO15199");
		checkObjNotNullAndNotEmpty(getIsLayoutMemory(), "LCNEO15200");
		checkObjNotNullAndNotEmpty(getIsShowModeChosser(), "LCNEO15201");
		checkObjNotNullAndNotEmpty(getIsShowLAFChooser(), "LCNEO15202");
		checkObjNotNullAndNotEmpty(getLaf(), "LCNEO15203");
		checkObjNotNullAndNotEmpty(getLoginSize(), "LCNEO15204");
	}

	/**
	 * Throws when the value is null or its toString() is empty. Whitespace such as " " passes. The
	 * error uses message key LCNEO00023, whose placeholder #1 is filled with the display text
	 * looked up from LCVocabulary for the field's property id.
	 */
	private void checkObjNotNullAndNotEmpty(Object checkObj, String propertyId) throws LCDomainException {
		if (checkObj == null || checkObj.toString().length() == 0) {
			HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", LCVocabulary.getDisplayString(propertyId));
			LCDomainException domainException = new LCDomainException(LCTenantData.class,
					"LCNEO00023", "checkObjNotNullAndNotEmpty", rtnMsgM);
			throw domainException;
		}
	}

	// 目前沒有需要檢查的常數欄位
	private void chkNEOConstant() throws LCDomainException {

	}

}
