package tw.com.calbetro.team.framework.locator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * <code>LCDeployFileMemento<code>
 * 	是實作 Memento Pattern 內部狀態存儲物件的元件, 
 * 	<br>在配置的檔案有變動時，可以使用此一物件儲存快照，如有錯誤，內部可以回復快照狀態。
 *  Constructed to {@link LCDeployFileLoader} only.
 * 
 */
public class LCDeployFileMemento implements Serializable
{

     /**
      * Fields hold the loader's own collection instances as given, not copies.
      */
     private String deployFileXMLString = null;

     private String domainName = null;

     private HashMap environmentConfigs = new HashMap();

     /**
      * Start as empty maps so a fresh memento never yields null maps.
      */
     private HashMap ucoMap;

     private HashMap useCasesSubSystemMap;

     private HashMap ucoSubSystemMap;

     private Vector subSystemNames = new Vector();

     private Vector thisDomainSubSystemNames = new Vector();

     //JMSqueue names
     private HashSet jmsQueueNames = new HashSet();
     private HashSet jmsTopicNames = new HashSet();

     private String systemMode;

    /**
    * Constructor
    */
    LCDeployFileMemento(){
        // Package-private so only the loader in this package creates snapshots.
        this.ucoMap = new HashMap();
	this.useCasesSubSystemMap = new HashMap();
	this.ucoSubSystemMap = new HashMap();
	this.systemMode = null;
    }//LCDeployFileMemento

    /**
     * Restored through LCSysMode.setMode instead of a loader field.
     */
    void setSystemMode(String systemMode)
    {
        this.systemMode = systemMode;
    }

    String getSystemMode()
    {
        return systemMode;
    }

    /**
    * Set DeployFile' XML string.
    *
    * @param deployFileXMLString
    */
    void setDeployFileXMLString(String deployFileXMLString)
    {
        this.deployFileXMLString = deployFileXMLString;
    }

    /**
    * Get DeployFile' XML string
    *
    * @return
    */
    String getDeployFileXMLString()
    {
        return deployFileXMLString;
    }

    /**
    * Set domain name
    *
    * @param domainName 要設定的 domainName 域名
    */
    void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }

    /**
    * Get domain name
    *
    * @return Domain name
    */
    String getDomainName()
    {
        return domainName;
    }

    /**
    * Set environment config
    *
    * @param environmentConfigs 要設定的 environmentConfigs
    */
    void setEnvironmentConfig(HashMap environmentConfigs)
    {
        // The reference is kept, so the memento depends on the loader replacing this map rather
        // than clearing it in place.
        this.environmentConfigs = environmentConfigs;
    }

    /**
    * Get environement config
    *
    * @return Hashmap
    */
    HashMap getEnvironementConfigs()
    {
        return environmentConfigs;
    }

    /**
    * Set usecase-LCobject map.
    *
    * @param ucoMap 要設定的 ucoMap
    */
    void setUcoMap(HashMap ucoMap)
    {
        this.ucoMap = ucoMap;
    }

    /**
    * Get usecase-LCobject map
    *
    * @return HashMap
    */
    HashMap getUcoMap()
    {
        return ucoMap;
    }

    /**
    * Set usecase-subsystem map
    *
    * @param useCasesSubSystemMap 要設定的 useCasesSubSystemMap
    */
    void setUseCasesSubSystemMap(HashMap useCasesSubSystemMap)
    {
        this.useCasesSubSystemMap = useCasesSubSystemMap;
    }

    /**
    * Get usecase-subsystem map
    *
    * @return HashMap
    */
    HashMap getUseCasesSubSystemMap()
    {
        return useCasesSubSystemMap;
    }

    /**
    * Set UCO-subSystem map
    *
    * @param ucoSubSystemMap 要設定的 ucoSubSystemMap
    */
    void setUcoSubSystemMap(HashMap ucoSubSystemMap)
    {
        this.ucoSubSystemMap = ucoSubSystemMap;
    }

    /**
    * Get UCO-subsystem map
    *
    * @return HashMap
    */
    HashMap getUcoSubSystemMap()
    {
        return ucoSubSystemMap;
    }

    /**
    * Set subsystem names
    *
    * @param subSystemNames 要設定的 subSystemNames
    */
    void setSubSystemNames(Vector subSystemNames)
    {
        this.subSystemNames = subSystemNames;
    }

    /**
    * Get subsystem names
    *
    * @return List of subsystem names
    */
    Vector getSubSystemNames()
    {
        return subSystemNames;
    }

    /**
    * Set subsystem names in this domain
    *
    * @param thisDomainSubSystemNames 要設定的 thisDomainSubSystemNames
    */
    void setThisDomainSubSystemNames(Vector thisDomainSubSystemNames)
    {
        this.thisDomainSubSystemNames = thisDomainSubSystemNames;
    }

    /**
    * Get subsystem names in this domain.
    *
    * @return List of subsystem names in currently domain
    */
    Vector getThisDomainSubSystemNames()
    {
        return thisDomainSubSystemNames;
    }

    /**
     * Set jms queue names set
     * @param jmsQueueNames
     */
    void setJmsQueueNames(HashSet jmsQueueNames)
    {
	// Unlike the other collections, topic names are set here but never read back by setMemento.
	this.jmsQueueNames = jmsQueueNames;
    }

    /**
     * Get jms queue names set
     * @return
     */
    HashSet getJmsQueueNames()
    {
	return this.jmsQueueNames;
    }

    /**
     * Set jms topic names
     * @param jmsTopicNames
     */
    void setJmsTopicNames(HashSet jmsTopicNames)
    {
        this.jmsTopicNames = jmsTopicNames;
    }

    /**
     * Get jms topic names set
     * @return
     */
    HashSet getjmsTopicNames()
    {
        // Lower-case j in the name differs from the other getters; it is not called by setMemento.
        return this.jmsTopicNames;
    }

}
