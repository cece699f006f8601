/*
 * Holds one tenant's deployment settings as strings and turns them into an XML configuration
 * document. Values arrive either in bulk through setData, from a map with upper-case keys, or one
 * at a time through the setters. generateDeploymentXML builds a JDOM tree holding the system mode,
 * a default JNDI block, and one entry per JMS queue, JMS topic and subsystem name, each taken from
 * a comma-separated list. getDeploymentXMLString serializes that tree, and chkData rejects the
 * object with an LCDomainException when a required setting is missing.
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
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.vocabulary.LCVocabulary;

public class LCTenantDeploymentData {
  private String applicationServerId;

  private String applicationServerType;

  /**
   * Unlike most fields, this one and the other fields set to "" start empty rather than null, and
   * their getters also turn a later null back into "".
   */
  private String applicationServerGroup = "";

  private String apserverPlatformProvider = "";

  private String physicalServerId = "";

  private String serverConnetionPassword = "";

  private String systemMode;

  private String domain;

  private String initialContextFactory;

  private String connectionFactory;

  private String providerURL;

  private String pageSize;

  /**
   * Comma-separated names; each trimmed entry becomes one SubSystem element in
   * generateDeploymentXML.
   */
  private String subSystemNameList;

  /**
   * Comma-separated queue names; each becomes a JMSqueue element whose destination is "queue/"
   * plus the name.
   */
  private String jmsQueneNameList;

  private String jmsTopicNameList;

  private String productId;

  private String copyrightScreenTopic = "";

  private String copyrightScreenProductLogo = "";

  private String productVersion;

  private String intelectualPropertyRight;

  private String copyrightScreenCompanyLogo = "";

  private String systemWebpageLoginPassword = "";

  private String isManagedByCloudManagement = "";

  /**
   * Builds a fresh document on every call, so the string reflects the field values at call time.
   */
  public String getDeploymentXMLString() {
    Document doc = generateDeploymentXML();
    // Pretty format indents nested elements and puts each element on its own line.
    XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
    StringWriter stringwriter = new StringWriter();
    try {
      out.output(doc, stringwriter);
    } catch (IOException ex) {
      // If output fails, the error is only logged, and the method returns whatever text was
      // written before the failure.
      LCLogger.error(this, "讀取星辰系統設定檔失敗(IOException): " + LCException.printStackTrace(ex));
    }
    return stringwriter.toString();
  }

  public Document generateDeploymentXML() {
    Document doc = new Document();
    // Creating the root with the xsi prefix and the XML Schema instance URI puts the root itself
    // in that namespace, so it serializes as xsi:LCj2eeSystem with that xmlns:xsi declaration; the
    // children are created without a namespace.
    Element rootElement =
        new Element("LCj2eeSystem", "xsi", "http://www.w3.org/2001/XMLSchema-instance");

    Element systemModeElement = new Element("SystemMode");
    systemModeElement.setText(this.systemMode);
    rootElement.addContent(systemModeElement);

    // Domain, INITIAL_CONTEXT_FACTORY and PROVIDER_URL are built once as templates and are never
    // attached themselves; only their clones are added below.
    Element domainElement = new Element("Domain");
    domainElement.setText(this.domain);
    /* 設定預設JNDI設定 */
    Element icfElement = new Element("INITIAL_CONTEXT_FACTORY");
    icfElement.setText(this.initialContextFactory);
    Element providerURLElement = new Element("PROVIDER_URL");
    providerURLElement.setText(this.providerURL);

    Element defaultSetupElement = new Element("DefaultSetup");
    // Clones are needed because a JDOM element can have only one parent, and the same templates
    // are reused under every JMS and subsystem entry.
    defaultSetupElement.addContent((Element) domainElement.clone());
    defaultSetupElement.addContent((Element) icfElement.clone());
    defaultSetupElement.addContent((Element) providerURLElement.clone());

    rootElement.addContent(defaultSetupElement);


    /* 設定JMS Connection Factory */

    Comment jmsComment = new Comment("JMS");
    // Adds an XML comment node, written as <!--JMS-->, ahead of the queue and topic entries.
    rootElement.addContent(jmsComment);

    // A null or empty list yields no JMSqueue elements. For example " q1, q2" gives names "q1" and
    // "q2", with destinations "queue/q1" and "queue/q2".
    ArrayList<String> jmsQueueList = deAssemblyStringToList(this.jmsQueneNameList);
    Iterator jmsQueueIterator = jmsQueueList.iterator();
    while (jmsQueueIterator.hasNext()) {
      Element jmsQueueElement = new Element("JMSqueue");
      String jmsQueueName = (String) jmsQueueIterator.next();
      jmsQueueElement.setAttribute("name", jmsQueueName);
      jmsQueueElement.setAttribute("type", "queue");
      // Created anew in each pass and added directly rather than cloned, because each element can
      // be attached to only one entry.
      Element ConnectionFactoryElement = new Element("CONNECTION_FACTORY");
      ConnectionFactoryElement.setText(this.connectionFactory);
      Element destinationElement = new Element("DESTINATION");
      destinationElement.setText("queue/" + jmsQueueName);

      // Queue and topic entries carry Domain, the context factory, CONNECTION_FACTORY and
      // DESTINATION, but no PROVIDER_URL; SubSystem entries are the reverse.
      jmsQueueElement.addContent((Element) domainElement.clone());
      jmsQueueElement.addContent((Element) icfElement.clone());
      jmsQueueElement.addContent(ConnectionFactoryElement);
      jmsQueueElement.addContent(destinationElement);

      rootElement.addContent(jmsQueueElement);

    }

    // Same shape as the queue loop, but with type "topic" and a "topic/" destination prefix.
    ArrayList<String> jmsTopicList = deAssemblyStringToList(this.jmsTopicNameList);
    Iterator jmsTopicIterator = jmsTopicList.iterator();
    while (jmsTopicIterator.hasNext()) {
      Element jmsTopicElement = new Element("JMStopic");
      String jmsTopicName = (String) jmsTopicIterator.next();
      jmsTopicElement.setAttribute("name", jmsTopicName);
      jmsTopicElement.setAttribute("type", "topic");

      Element ConnectionFactoryElement = new Element("CONNECTION_FACTORY");
      ConnectionFactoryElement.setText(this.connectionFactory);
      Element destinationElement = new Element("DESTINATION");
      destinationElement.setText("topic/" + jmsTopicName);

      jmsTopicElement.addContent((Element) domainElement.clone());
      jmsTopicElement.addContent((Element) icfElement.clone());
      jmsTopicElement.addContent(ConnectionFactoryElement);
      jmsTopicElement.addContent(destinationElement);
      rootElement.addContent(jmsTopicElement);

    }

    // 設定NEO Module設定
    Comment neoModuleComment = new Comment("NEO Module");
    rootElement.addContent(neoModuleComment);

    // Each subsystem entry gets Domain, INITIAL_CONTEXT_FACTORY and PROVIDER_URL clones but no
    // connection factory.
    ArrayList<String> subSystemList = deAssemblyStringToList(this.subSystemNameList);

    Iterator subSystemIterator = subSystemList.iterator();
    while (subSystemIterator.hasNext()) {
      Element subSystemElement = new Element("SubSystem");

      String subSystemName = (String) subSystemIterator.next();
      subSystemElement.setAttribute("name", subSystemName);

      subSystemElement.addContent((Element) domainElement.clone());
      subSystemElement.addContent((Element) icfElement.clone());
      subSystemElement.addContent((Element) providerURLElement.clone());
      rootElement.addContent(subSystemElement);
    }





    // The root is attached only after all children are added; the Document is created without a
    // root.
    doc.setRootElement(rootElement);

    return doc;
  }

  /**
   * Splits on commas and trims each piece. Java's split drops trailing empty pieces, so "a,b,"
   * gives [a, b], while "a,,b" gives [a, "", b], which produces an element with an empty name. A
   * whitespace-only input is not "", so it yields one empty name.
   */
  private ArrayList deAssemblyStringToList(String inputString) {
    if (inputString == null || "".equals(inputString)) {
      return new ArrayList<String>();
    }
    String[] result = inputString.split(",");
    ArrayList returnList = new ArrayList<String>();
    for (int i = 0; i < result.length; i++) {
      returnList.add(result[i].trim());
    }
    return returnList;
  }

  /**
   * Copies only the keys that are present; absent keys leave the current value unchanged, and a
   * key mapped to null sets the field to null. Each value is cast to String, so a non-String value
   * throws ClassCastException. The domain is read from the key "DOMAINS".
   */
  public void setData(HashMap map) {
    if (map.containsKey("APPLICATIONSERVERID")) {
      this.applicationServerId = (String) map.get("APPLICATIONSERVERID");
    }
    if (map.containsKey("APPLICATIONSERVERTYPE")) {
      this.applicationServerType = (String) map.get("APPLICATIONSERVERTYPE");
    }
    if (map.containsKey("APPLICATIONSERVERGROUP")) {
      this.applicationServerGroup = (String) map.get("APPLICATIONSERVERGROUP");
    }
    if (map.containsKey("APSERVERPLATFORMPROVIDER")) {
      this.apserverPlatformProvider = (String) map.get("APSERVERPLATFORMPROVIDER");
    }
    if (map.containsKey("PHYSICALSERVERID")) {
      this.physicalServerId = (String) map.get("PHYSICALSERVERID");
    }
    if (map.containsKey("SERVERCONNETIONPASSWORD")) {
      this.serverConnetionPassword = (String) map.get("SERVERCONNETIONPASSWORD");
    }
    if (map.containsKey("SYSTEMMODE")) {
      this.systemMode = (String) map.get("SYSTEMMODE");
    }
    if (map.containsKey("DOMAINS")) {
      this.domain = (String) map.get("DOMAINS");
    }
    if (map.containsKey("INITIALCONTEXTFACTORY")) {
      this.initialContextFactory = (String) map.get("INITIALCONTEXTFACTORY");
    }
    if (map.containsKey("CONNECTIONFACTORY")) {
      this.connectionFactory = (String) map.get("CONNECTIONFACTORY");
    }
    if (map.containsKey("PROVIDERURL")) {
      this.providerURL = (String) map.get("PROVIDERURL");
    }
    if (map.containsKey("PAGESIZE")) {
      this.pageSize = (String) map.get("PAGESIZE");
    }
    if (map.containsKey("SUBSYSTEMNAMELIST")) {
      this.subSystemNameList = (String) map.get("SUBSYSTEMNAMELIST");
    }
    if (map.containsKey("JMSQUENENAMELIST")) {
      this.jmsQueneNameList = (String) map.get("JMSQUENENAMELIST");
    }
    if (map.containsKey("JMSTOPICNAMELIST")) {
      this.jmsTopicNameList = (String) map.get("JMSTOPICNAMELIST");
    }
    if (map.containsKey("PRODUCTID")) {
      this.productId = (String) map.get("PRODUCTID");
    }
    if (map.containsKey("COPYRIGHTSCREENTOPIC")) {
      this.copyrightScreenTopic = (String) map.get("COPYRIGHTSCREENTOPIC");
    }
    if (map.containsKey("COPYRIGHTSCREENPRODUCTLOGO")) {
      this.copyrightScreenProductLogo = (String) map.get("COPYRIGHTSCREENPRODUCTLOGO");
    }
    if (map.containsKey("PRODUCTVERSION")) {
      this.productVersion = (String) map.get("PRODUCTVERSION");
    }
    if (map.containsKey("INTELECTUALPROPERTYRIGHT")) {
      this.intelectualPropertyRight = (String) map.get("INTELECTUALPROPERTYRIGHT");
    }
    if (map.containsKey("COPYRIGHTSCREENCOMPANYLOGO")) {
      this.copyrightScreenCompanyLogo = (String) map.get("COPYRIGHTSCREENCOMPANYLOGO");
    }
    if (map.containsKey("SYSTEMWEBPAGELOGINPASSWORD")) {
      this.systemWebpageLoginPassword = (String) map.get("SYSTEMWEBPAGELOGINPASSWORD");
    }
    if (map.containsKey("ISMANAGEDBYCLOUDMANAGEMENT")) {
      this.isManagedByCloudManagement = (String) map.get("ISMANAGEDBYCLOUDMANAGEMENT");
    }
  }

  public String getApplicationServerId() {
    return applicationServerId;
  }

  public void setApplicationServerId(String applicationServerId) {
    this.applicationServerId = applicationServerId;
  }

  public String getApplicationServerType() {
    return applicationServerType;
  }

  public void setApplicationServerType(String applicationServerType) {
    this.applicationServerType = applicationServerType;
  }

  public String getApplicationServerGroup() {
    // This and the other getters with the null check never return null; getters without the check
    // return the raw field, which may be null.
    return applicationServerGroup == null ? "" : applicationServerGroup;
  }

  public void setApplicationServerGroup(String applicationServerGroup) {
    this.applicationServerGroup = applicationServerGroup;
  }

  public String getApserverPlatformProvider() {
    return apserverPlatformProvider == null ? "" : apserverPlatformProvider;
  }

  public void setApserverPlatformProvider(String apserverPlatformProvider) {
    this.apserverPlatformProvider = apserverPlatformProvider;
  }

  public String getPhysicalServerId() {
    return physicalServerId == null ? "" : physicalServerId;
  }

  public void setPhysicalServerId(String physicalServerId) {
    this.physicalServerId = physicalServerId;
  }

  public String getServerConnetionPassword() {
    return serverConnetionPassword == null ? "" : serverConnetionPassword;
  }

  public void setServerConnetionPassword(String serverConnetionPassword) {
    this.serverConnetionPassword = serverConnetionPassword;
  }

  public String getSystemMode() {
    return systemMode;
  }

  public void setSystemMode(String systemMode) {
    this.systemMode = systemMode;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public String getInitialContextFactory() {
    return initialContextFactory;
  }

  public void setInitialContextFactory(String initialContextFactory) {
    this.initialContextFactory = initialContextFactory;
  }

  public String getConnectionFactory() {
    return connectionFactory;
  }

  public void setConnectionFactory(String connectionFactory) {
    this.connectionFactory = connectionFactory;
  }

  public String getProviderURL() {
    return providerURL;
  }

  public void setProviderURL(String providerURL) {
    this.providerURL = providerURL;
  }

  public String getPageSize() {
    return pageSize;
  }

  public void setPageSize(String pageSize) {
    this.pageSize = pageSize;
  }

  public String getSubSystemNameList() {
    return subSystemNameList;
  }

  public void setSubSystemNameList(String subSystemNameList) {
    this.subSystemNameList = subSystemNameList;
  }

  public String getJmsQueneNameList() {
    return jmsQueneNameList;
  }

  public void setJmsQueneNameList(String jmsQueneNameList) {
    this.jmsQueneNameList = jmsQueneNameList;
  }

  public String getJmsTopicNameList() {
    return jmsTopicNameList;
  }

  public void setJmsTopicNameList(String jmsTopicNameList) {
    this.jmsTopicNameList = jmsTopicNameList;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getCopyrightScreenTopic() {
    return copyrightScreenTopic == null ? "" : copyrightScreenTopic;
  }

  public void setCopyrightScreenTopic(String copyrightScreenTopic) {
    this.copyrightScreenTopic = copyrightScreenTopic;
  }

  public String getCopyrightScreenProductLogo() {
    return copyrightScreenProductLogo == null ? "" : copyrightScreenProductLogo;
  }

  public void setCopyrightScreenProductLogo(String copyrightScreenProductLogo) {
    this.copyrightScreenProductLogo = copyrightScreenProductLogo;
  }

  public String getProductVersion() {
    return productVersion;
  }

  public void setProductVersion(String productVersion) {
    this.productVersion = productVersion;
  }

  public String getIntelectualPropertyRight() {
    return intelectualPropertyRight;
  }

  public void setIntelectualPropertyRight(String intelectualPropertyRight) {
    this.intelectualPropertyRight = intelectualPropertyRight;
  }

  public String getCopyrightScreenCompanyLogo() {
    return copyrightScreenCompanyLogo == null ? "" : copyrightScreenCompanyLogo;
  }

  public void setCopyrightScreenCompanyLogo(String copyrightScreenCompanyLogo) {
    this.copyrightScreenCompanyLogo = copyrightScreenCompanyLogo;
  }

  public String getSystemWebpageLoginPassword() {
    return systemWebpageLoginPassword == null ? "" : systemWebpageLoginPassword;
  }

  public void setSystemWebpageLoginPassword(String systemWebpageLoginPassword) {
    this.systemWebpageLoginPassword = systemWebpageLoginPassword;
  }

  public String getIsManagedByCloudManagement() {
    return isManagedByCloudManagement == null ? "" : isManagedByCloudManagement;
  }

  public void setIsManagedByCloudManagement(String isManagedByCloudManagement) {
    this.isManagedByCloudManagement = isManagedByCloudManagement;
  }

  /**
   * Runs the required-field check first; chkNEOConstant runs only when every required field is
   * present.
   */
  public void chkData() throws LCDomainException {
    chkNotNullColumn();
    chkNEOConstant();
  }

  /**
   * Stops at the first missing value, so only that one is reported. PageSize and the queue and
   * topic lists are not checked, so they may be empty, but an empty subsystem list is rejected.
   * The ids passed are message codes for some fields and plain names for others; each is resolved
   * through LCVocabulary.
   */
  private void chkNotNullColumn() throws LCDomainException {
    checkObjNotNullAndNotEmpty(getApplicationServerId(), "LCNEO15167");
    checkObjNotNullAndNotEmpty(getApplicationServerType(), "LCNEO15169");
    checkObjNotNullAndNotEmpty(getSystemMode(), "LCNEO15170");
    checkObjNotNullAndNotEmpty(getDomain(), "Domain");
    checkObjNotNullAndNotEmpty(getInitialContextFactory(), "InitialContextFactory");
    checkObjNotNullAndNotEmpty(getConnectionFactory(), "ConnectionFactory");
    checkObjNotNullAndNotEmpty(getProviderURL(), "ProviderURL");
    checkObjNotNullAndNotEmpty(getSubSystemNameList(), "LCNEO15172");
  }

  private void checkObjNotNullAndNotEmpty(Object checkObj, String propertyId)
      throws LCDomainException {
    // Tests only the toString length, so a whitespace-only value such as "  " passes.
    if ((checkObj == null) || (checkObj.toString().length() == 0)) {
      HashMap rtnMsgM = new HashMap();
      // The resolved display name goes into the message map under "#1", and the exception is
      // raised with message id "LCNEO00023", the class and the method name.
      rtnMsgM.put("#1", LCVocabulary.getDisplayString(propertyId));
      throw new LCDomainException(LCTenantDeploymentData.class,
          "LCNEO00023", "checkObjNotNullAndNotEmpty", rtnMsgM);
    }
  }

  private void chkNEOConstant() throws LCDomainException {}

}
