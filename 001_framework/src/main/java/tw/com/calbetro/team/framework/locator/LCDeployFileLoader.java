package tw.com.calbetro.team.framework.locator;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.Context;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 *  <code>LCDeployFileLoader<code> 會讀取部署設定,
 * 		  並且將它解析成 facade Managger 以及 sub-system facade 所需要資訊
 * 				(這些資訊也提供給 Service Locator 使用)
 */
public class LCDeployFileLoader
{
    /**
     * Built eagerly; the constructor parses the deploy configuration during class initialization.
     */
    static LCDeployFileLoader instance = null;

    static
    {
        instance = new LCDeployFileLoader();
    }

    private LCTenantDeploymentSetting tenantDeploymentSetting;

    private String deployFileXMLString;

    private String domainName;

    private HashMap environmentConfigs;

    private HashMap ucoMap;

    private HashMap useCasesSubSystemMap;

    private HashMap ucoSubSystemMap;

    private Vector subSystemNames;

    private Vector thisDomainSubSystemNames;

    private HashSet jmsQueueNames;

    private HashSet jmsTopicNames;

    private String systemMode;

    /**
     * Preserve the previous value when parse document of deploy file failed.
     */
    private LCDeployFileMemento oldEnv;

    private Vector observers = new Vector();

    /**
     * Constructor
     */
    private LCDeployFileLoader()
    {
        // Collections must exist before loadConf, because parsing takes a memento of them first.
        clear();

        loadConf();
    }

    public static LCDeployFileLoader getInstance()
    {
        return instance;
    }

    /**
     * Tenant settings are reset before parsing, so the XML read here is the reloaded one.
     */
    public synchronized void reset()
    {
        LCTenantAuthSetting authSetting = LCTenantAuthSetting.getInstance();
        //reset tenant auth setting
        authSetting.reset();

        LCTenantDeploymentSetting deploymentSetting = LCTenantDeploymentSetting
            .getInstance();
        //reset tenant deployment setting
        deploymentSetting.reset();

        //open deploy xml from tenant deployment setting
        parseDeployEnvXML(deploymentSetting.getDeployEnvXML());
        tenantDeploymentSetting = deploymentSetting;

        //get the system mode
        String systemMode = deploymentSetting.getSystemMode();

        // The mode comes from the tenant deployment setting, not from a SystemMode element in the
        // XML.
        LCSysMode.setMode(systemMode);
    }

    /**
     * Test of deploy file is loaded into this.
     *
     * @return
     */
    public boolean isLoaded()
    {
        // Becomes true when loadConf, reset or setMemento sets the deployment setting; clear sets
        // it back to null.
        return this.tenantDeploymentSetting != null;
    }

    public synchronized void clear()
    {
        // New collection instances replace the old ones, so a memento taken before clear keeps the
        // old content intact.
        this.tenantDeploymentSetting = null;
        this.deployFileXMLString = null;
        this.domainName = null;
        this.environmentConfigs = new HashMap();
        this.subSystemNames = new Vector();
        this.thisDomainSubSystemNames = new Vector();
        this.jmsQueueNames = new HashSet();
        this.jmsTopicNames = new HashSet();
        this.ucoMap = new HashMap();
        this.useCasesSubSystemMap = new HashMap();
        this.ucoSubSystemMap = new HashMap();
    }

    /**
     * Stores references, not copies; this holds up as long as clear replaces the collections
     * instead of emptying them.
     */
    public synchronized LCDeployFileMemento createMemento()
    {
        LCDeployFileMemento memento = new LCDeployFileMemento();

        memento.setDeployFileXMLString(deployFileXMLString);
        memento.setDomainName(domainName);
        memento.setEnvironmentConfig(environmentConfigs);
        memento.setJmsQueueNames(jmsQueueNames);
        memento.setJmsTopicNames(jmsTopicNames);
        memento.setSubSystemNames(subSystemNames);
        memento.setThisDomainSubSystemNames(thisDomainSubSystemNames);
        memento.setUcoMap(ucoMap);
        memento.setUcoSubSystemMap(ucoSubSystemMap);
        memento.setUseCasesSubSystemMap(useCasesSubSystemMap);
        memento.setSystemMode(systemMode);

        return memento;
    }

    public synchronized void setMemento(LCDeployFileMemento memento)
    {
        // Marks the loader as loaded so a later loadConf does not parse again.
        tenantDeploymentSetting = LCTenantDeploymentSetting.getInstance();

        // 再將 Memento 中的屬性定義回本物件中
        deployFileXMLString = memento.getDeployFileXMLString();
        domainName = memento.getDomainName();
        environmentConfigs = memento.getEnvironementConfigs();
        jmsQueueNames = memento.getJmsQueueNames();
        jmsTopicNames = memento.getjmsTopicNames();
        subSystemNames = memento.getSubSystemNames();
        thisDomainSubSystemNames = memento.getThisDomainSubSystemNames();
        ucoMap = memento.getUcoMap();
        ucoSubSystemMap = memento.getUcoSubSystemMap();
        useCasesSubSystemMap = memento.getUseCasesSubSystemMap();
        systemMode = memento.getSystemMode();
        LCSysMode.setMode(systemMode);

        // 將系統更新上的改變,通知給 Observer role 的客戶
        updateObservers();
    }

    /**
     * 從部署檔中取得目標子系統名稱的屬性設定
     * 
     * @param subSystemName
     * @return
     */
    public Hashtable getEnvironmentConfig(String subSystemName)
    {
        //return the environment setup for given subsystem-name, or DefaultSetup if not defined
        synchronized(environmentConfigs)
        {
            // Any name not configured, including null, gets the shared DefaultSetup table, or null
            // when that is missing too.
            if(environmentConfigs.containsKey(subSystemName))
            {
                return (Hashtable)environmentConfigs.get(subSystemName);
            }
            return (Hashtable)environmentConfigs.get("DefaultSetup");
        }
    }//getEnvironmentConfig

    /**
     * Get UseCase-UCO map
     * @param deployFileName
     * @return
     */
    public HashMap getUCOmap(String deployFileName)
    {
        //return cloned UseCase-UCO map
        HashMap map;
        synchronized(ucoMap)
        {
            // A shallow clone, so callers may change the returned map without affecting the
            // loader.
            map = (HashMap)ucoMap.clone();
        }
        return map;
    }

    public HashMap getUseCasesSubSystemMap(String deployFileName)
    {
        //return cloned UseCase-SubSystem map
        HashMap map;
        synchronized (useCasesSubSystemMap)
        {
            map = (HashMap)useCasesSubSystemMap.clone();
        }
        return map;
    }

    /**
     * Get UCO-subSystem map
     * @return
     */
    public HashMap getUCOsubSystemMap()
    {
        //return cloned UCO-subsystem map
        HashMap map;
        synchronized(ucoSubSystemMap)
        {
            map = (HashMap)ucoSubSystemMap.clone();
        }
        return map;
    }

    /**
     * Get JMSQueues name set
     * @return
     */
    public HashSet getJMSQueueNames()
    {
        //return cloned list
        HashSet set;
        synchronized(jmsQueueNames)
        {
            set = (HashSet)jmsQueueNames.clone();
        }
        return set;
    }

    /**
     * Get JMSTopics name set
     * @return
     */
    public HashSet getJMSTopicNames()
    {
        //return cloned list
        HashSet set;
        synchronized(jmsTopicNames)
        {
            set = (HashSet)jmsTopicNames.clone();
        }
        return set;
    }

    /**
     * Get system mode
     * @return
     */
    public String getSystemMode()
    {
        // Returns null when no SystemMode element was parsed.
        synchronized(this)
        {
            return systemMode;
        }
    }

    /**
     * 從 deploy file 中取得所有子系統名稱
     * 
     * @return 所有子系統名稱
     */
    public Vector getSubSystemName()
    {
        //return cloned list
        Vector subSystemNamesClone = new Vector();
        synchronized(subSystemNames)
        {
            subSystemNamesClone = (Vector)subSystemNames.clone();
        }
        // The session facade is defined as a SubSystem element but is removed from the names
        // handed out.
        subSystemNamesClone.remove("LCSessionFacade");

        return subSystemNamesClone;
    }

    /**
     * Parses at most once; reset is the way to force a reparse.
     */
    public synchronized void loadConf()
    {
        //open deploy xml from tenant deployment setting
        if(!isLoaded())
        {
            LCTenantDeploymentSetting deploymentSetting = LCTenantDeploymentSetting.getInstance();
            parseDeployEnvXML(deploymentSetting.getDeployEnvXML());
            tenantDeploymentSetting = deploymentSetting;

            // Uses systemMode from the XML, whereas reset uses the tenant setting's mode.
            LCSysMode.setMode(systemMode);
        }
    }

    /**
     * Get subsystem name in the domain.
     * @return Vector list of subsystem name in the domain
     */
    public Vector getThisDomainSubSystemNames()
    {
        Vector thisDomainSubSystemNames = new Vector();

        //return cloned info.
        synchronized(this.thisDomainSubSystemNames)
        {
            thisDomainSubSystemNames = (Vector)this.thisDomainSubSystemNames
                .clone();
        }
        thisDomainSubSystemNames.remove("LCSessionFacade");

        return thisDomainSubSystemNames;
    }

    /**
     *  取得此部署檔的名稱 (domain name)
     * @return 部署檔名稱
     */
    public String getDomainName()
    {
        return domainName;
    }

    /**
     * 解析部署檔
     * @param doc 部署檔
     */
    protected void parseDeployEnvXML(Document doc)
    {
        // IOException from formatting and runtime errors such as a missing name attribute roll
        // back to the previous state; runtime errors still propagate afterwards.
        try
        {

            //save old snapshot of deploy environment config
            oldEnv = createMemento();

            // 所有 member 都重置為 instance variable, and clear it.
            clear();

            Element root = doc.getRootElement();
            List leafList = root.getChildren();
            Iterator iterater = leafList.iterator();
            while (iterater.hasNext())
            {
                Element leaf = (Element) iterater.next();
                // Document order matters: DefaultSetup must come before the entries that should
                // see it, and the LCSessionFacade entry must come first for its Domain to be
                // applied to the others.
                this.getEnvironmentConfig(leaf);
            }

            // 找出屬於此 Domain 的所有子系統名
            Object[] subSystemNamesArray = subSystemNames.toArray();
            for (int i = 0; i < subSystemNamesArray.length; i++)
            {
                Hashtable environementConfig = (Hashtable) environmentConfigs
                    .get(subSystemNamesArray[i]);

                // Throws NullPointerException if a subsystem has a Domain but no domain name was
                // set from LCSessionFacade.
                if (environementConfig.containsKey("Domain")
                    && domainName.equals((String) environementConfig
                        .get("Domain")))
                {
                    thisDomainSubSystemNames.add(subSystemNamesArray[i]);
                }
            }
            XMLOutputter out = new XMLOutputter(); //Jdom formatter
            StringWriter stringwriter = new StringWriter();
            // The normalized XML text is kept so a memento can carry it.
            out.output(doc, stringwriter); // format 成 string 形態
            deployFileXMLString = stringwriter.toString();

        }
        catch (IOException ex)
        {
            //restore old snapshot of deploy environment config
            setMemento(oldEnv);

            LCLogger.error(LCDeployFileLoader.class,
                "parseDeployEnvXML encounter IOException");
        }
        catch (RuntimeException ex)
        {
            //restore old snapshot of deploy environment config
            setMemento(oldEnv);
            throw ex;
        }
        //通知所有 observer 系統的配置有改變
        updateObservers();
    }

    /**
     * 取得子系統屬性
     * @param subSystemElement 子系統 Element
     */
    protected void getEnvironmentConfig(Element subSystemElement)
    {
        // Only elements with INITIAL_CONTEXT_FACTORY count as environment entries; any other
        // top-level element is checked only for SystemMode.
        Element initialContextFactory = subSystemElement
            .getChild("INITIAL_CONTEXT_FACTORY");
        if (initialContextFactory != null)
        {
            String subElementName = subSystemElement.getName();
            // DefaultSetup is stored under its element name; every other element needs a name
            // attribute or this throws NullPointerException.
            if (!subSystemElement.getName().equals("DefaultSetup"))
            {
                subElementName = subSystemElement.getAttribute("name")
                    .getValue();
            }

            //求出所有子系統的名稱
            if (subSystemElement.getName().equals("SubSystem"))
            {
                subSystemNames.add(subElementName);
            }

            //求出所有JMS Queue / Topic 的名稱
            if (subSystemElement.getName().equals("JMSqueue")
                || subSystemElement.getName().equals("JMStopic"))
            {
                // Any type other than queue or topic, in any letter case, is still stored as an
                // environment but is not listed.
                String queueType = subSystemElement.getAttribute("type").getValue();
                if( queueType.compareToIgnoreCase("queue") == 0 )
                    jmsQueueNames.add(subElementName);
                if( queueType.compareToIgnoreCase("topic") == 0 )
                    jmsTopicNames.add(subElementName);
            }

            Hashtable environmentConfig = new Hashtable();
            List leafList = subSystemElement.getChildren();
            Iterator iterator = leafList.iterator();

            HashSet dependencySubSystem = new HashSet();
            while (iterator.hasNext())
            {
                Element leaf = (Element) iterator.next();

                //replace Name
                String leafName = leaf.getName();

                if (leafName.equals("Domain"))
                {
                    if (subElementName.equals("LCSessionFacade"))
                    {
                        // Only the LCSessionFacade entry sets the domain; Domain values in other
                        // entries are just copied into their environment.
                        domainName = leaf.getText();
                    }
                }
                else if (leafName.equals("INITIAL_CONTEXT_FACTORY"))
                {
                    // Short XML tag names are mapped to the JNDI property keys that InitialContext
                    // expects.
                    leafName = Context.INITIAL_CONTEXT_FACTORY;
                }
                else if (leafName.equals("PROVIDER_URL"))
                {
                    leafName = Context.PROVIDER_URL;
                }
                else if (leafName.equals("SECURITY_PRINCIPAL"))
                {
                    leafName = Context.SECURITY_PRINCIPAL;
                }
                else if (leafName.equals("SECURITY_CREDENTIALS"))
                {
                    leafName = Context.SECURITY_CREDENTIALS;
                }
                else if (leafName.equals("UCOmap"))
                {
                    this.loadUCOmap(subElementName, leaf);
                }else if(leafName.equals("Dependency"))
                {
                    dependencySubSystem.add(leaf.getText());
                }
                //UCOmap 與 Dependency 以外的項目放入環境設定
                if (leafName.equals("UCOmap") || leafName.equals("Dependency"))
                {
                    //do nothing
                }
                else
                {
                    // Unmapped tags, such as Domain, are stored under their own tag name.
                    environmentConfig.put(leafName, leaf.getText());
                }
            }// while

            // Always present, even if empty, and it takes part in the environment equality checks.
            environmentConfig.put("Dependency",dependencySubSystem);

            //check SubSystemConfig and repaire it by DefaultSetup config if it need.
            environmentConfig = this.checkAndReplaceByDefault(environmentConfig);
            environmentConfigs.put(subElementName, environmentConfig);

        }// if
        else
        {
            String subElementName = subSystemElement.getName();
            if (subElementName.equals("SystemMode"))
            {
                this.systemMode = subSystemElement.getText();
            }
        }
    }

    // Implement by Oberver design pattern (用來 Update dynamic variable)

    /**
     * Add a observer.
     * 
     * @param observer
     */
    public void addObserver(LCDeployFileLoaderObserver observer)
    {
        synchronized(observers)
        {
            observers.add(observer);
        }
    }

    /**
     * Remove a observer.
     * 
     * @param observer
     */
    public void removeObserver(LCDeployFileLoaderObserver observer)
    {
        synchronized(observers)
        {
            observers.remove(observer);
        }
    }

    /**
     * Update all observer responsibilty.
     * <p>
     * In the case of this method has change this.thisDomainSubSystemName, 
     * then can use the observer method to get update after change 
     * deploy env config.
     */
    private void updateObservers()
    {
        synchronized(observers)
        {
            Object[] observersArray = observers.toArray();

            // Iterates a snapshot; observers are called while the observers lock is held, so an
            // observer that adds or removes observers from another thread would block.
            for (int i = 0; i < observersArray.length; i++)
            {
                if(observersArray[i] != null)
                {
                    LCDeployFileLoaderObserver observer = (LCDeployFileLoaderObserver)observersArray[i];
                    //update observer
                    observer.update(this);
                }
            }
        }
    }

    /**
     * Preprocess for a certain subSystemConfig : fill in the domain name
     * if it is missing.
     * @param subSystemConfig
     */
    private Hashtable checkAndReplaceByDefault(Hashtable subSystemConfig)
    {
        // Read but unused; only the Domain is filled in.
        Hashtable defaultSetup = (Hashtable)this.environmentConfigs
            .get("DefaultSetup");

        if(!subSystemConfig.containsKey("Domain"))
        {
            if(this.domainName != null)
                subSystemConfig.put("Domain", this.domainName);
        }

        return subSystemConfig;
    }//checkAndReplaceByDefault

    /**
     * Load UCO map（Use Case-->LCObject and write it into memory.）
     * 此 method 只被 getEnvironmentConfig 方法使用
     * @param subSystemName ;
     * @param subSystemUCOelement ;
     */
    private void loadUCOmap(
        String subSystemName,
        Element subSystemUCOelement)
    {
        List leafList = subSystemUCOelement.getChildren();
        Iterator iterater = leafList.iterator();

        while (iterater.hasNext())
        {
            Element leaf = (Element) iterater.next();

            String leafName = leaf.getName();

            if (leafName.equals("UseCase"))
            {
                String useCaseName = leaf.getAttribute("name").getValue();
                String ucoName = leaf.getText();
                // Use case names are global: a later subsystem with the same use case overwrites
                // earlier mappings.
                ucoMap.put(useCaseName, ucoName);
                useCasesSubSystemMap.put(useCaseName, subSystemName);
                ucoSubSystemMap.put(ucoName, subSystemName);
            }//if
        }//while
    }//loadUCOmap

}
