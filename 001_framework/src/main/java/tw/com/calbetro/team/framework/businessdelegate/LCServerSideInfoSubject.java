/*
 * Keeps one process-wide copy of the server domain name and the JMS queue and topic environment
 * maps, and tells registered observers when they change. When the singleton is built it registers
 * with LCDeployFileLoader. Its update(LCDeployFileLoader) callback then reads names and
 * environments from the loader, compares them with the current values and notifies observers only
 * on a difference. createMemento carries the state out and update(memento) brings it back in,
 * notifying whenever the memento is not null. Observers then read getDomainName, getQueueEnv and
 * getTopicEnv, whose two-argument forms return null when nothing changed.
 */
package tw.com.calbetro.team.framework.businessdelegate;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;
import tw.com.calbetro.team.framework.locator.LCDeployFileLoaderObserver;
import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 * 用來保留伺服器端所需資門資訊.
 * <p>
 */
public class LCServerSideInfoSubject implements LCDeployFileLoaderObserver
{
    /**
     * Observer vector.
     */
    private Vector observers = new Vector();

    /**
     * There is only one instance.
     */
    private static LCServerSideInfoSubject instance = new LCServerSideInfoSubject();

    /**
     * Has inited.
     */
    private boolean init = false;

    /**
     * Server domain name.
     */
    private String domainName = "NoDomain";

    /**
     * Queue environment info.
     */
    private HashMap queueEnvInfo = new HashMap();

    /**
     * Topic environment info.
     */
    private HashMap topicEnvInfo = new HashMap();

    /**
     * Constructor.
     */
    private LCServerSideInfoSubject()
    {
        // Runs once, when the static instance is created during class initialization.
        LCDeployFileLoader.getInstance().addObserver(this);
    }

    /**
     * Get instance.
     */
    public static LCServerSideInfoSubject getInstance()
    {
        return instance;
    }

    /**
     * Has inited.
     */
    public boolean inited()
    {
        // Set only by update(memento), never by the update from the deploy file loader.
        return init;
    }

    //===========================================================
    //=== Observer pattern method
    /**
     * Add a observer.
     */
    public void addObserver(LCServerSideInfoObserver serverSideInfoObserver)
    {
        // Add and remove lock the same vector that updateObservers holds while notifying, so they
        // wait for a notification pass on another thread to finish.
        synchronized(observers)
        {
            observers.add(serverSideInfoObserver);
        }
    }

    /**
     * Remove a observer.
     */
    public void removeObserver(LCServerSideInfoObserver serverSideInfoObserver)
    {
        synchronized(observers)
        {
            observers.remove(serverSideInfoObserver);
        }
    }

    /**
     * Create a memento.
     */
    public LCServerSideInfoMemento createMemento()
    {
        // The memento receives the current map objects, not copies.
        LCServerSideInfoMemento memento = new LCServerSideInfoMemento();
        memento.setDomainName(domainName);
        memento.setQueueEnvInfo(queueEnvInfo);
        memento.setTopicEnvInfo(topicEnvInfo);

        return memento;
    }

    /**
     * Update server side information.
     */
    public void update(LCServerSideInfoMemento memento)
    {
        // init becomes true on the first call even with a null memento; a null memento leaves the
        // state unchanged and notifies nobody.
        if(init == false)
            init = true;

        if (memento != null)
        {
            // Unlike the loader path, this replaces all three values and notifies observers
            // without comparing them to the old ones.
            domainName = memento.getDomainName();
            queueEnvInfo = memento.getQueueEnvInfo();
            topicEnvInfo = memento.getTopicEnvInfo();

            updateObservers();
        }
    }

    /**
     * Update from LCDeployFileLoader.
     */
    public void update(LCDeployFileLoader fileLoader)
    {
        String newDomainName = "";
        HashMap newQueueEnvInfo = new HashMap();
        HashMap newTopicEnvInfo = new HashMap();

        // Holding the loader's monitor reads the domain name and both name lists together; the
        // comparison and notification run after the monitor is released.
        synchronized(fileLoader)
        {
            newDomainName = fileLoader.getDomainName();

            // Get lastest queue enviroment
            Object qNameArray[] = fileLoader.getJMSQueueNames().toArray();
            for(int i=0; i<qNameArray.length; i++)
            {
                // Each queue name maps to the loader's environment config for that name; topics
                // below use the same lookup.
                newQueueEnvInfo.put(
                    qNameArray[i],
                    fileLoader.getEnvironmentConfig((String)qNameArray[i])
				);
            }

            // 將Topic的環境資訊也一併抓出來
            Object tNameArray[] = fileLoader.getJMSTopicNames().toArray();
            for(int i=0; i<tNameArray.length; i++)
            {
                newTopicEnvInfo.put(
                    tNameArray[i],
                    fileLoader.getEnvironmentConfig((String)tNameArray[i])
				);
            }
        }

        // Is there changed?
        if(     (domainName.equals(newDomainName)==false)
             || (queueEnvInfo.equals(newQueueEnvInfo)==false)
             || (topicEnvInfo.equals(newTopicEnvInfo)==false))
        {
            // If any one of the three differs, all three are replaced and observers are notified
            // once. Before the first load domainName is NoDomain, so a loader reporting another
            // name replaces the state.
            domainName = newDomainName;
            queueEnvInfo = newQueueEnvInfo;
            topicEnvInfo = newTopicEnvInfo;

            updateObservers();
        }
    }

    /**
     * Return domain name.
     */
    public String getDomainName()
    {
        return domainName;
    }

    /**
     * Return domain name if the old and new domain name is not same.
     */
    public String getDomainName(String oldDomainName)
    {
        // For example, getDomainName("NoDomain") before any change returns null; a different
        // argument returns the current name.
        if(domainName.equals(oldDomainName))
            return null;
        else
            return domainName;
    }

    /**
     * 取得新的queue環境設定.
     * <p>
     * @param queueName 將要取得的 Queue name
     * @return 若無的則回傳null, queueName不存在
	 */
    public Hashtable getQueueEnv(String queueName)
    {
        // Stored values are cast to Hashtable, so an environment config of another type fails here
        // with ClassCastException.
        if(queueEnvInfo.containsKey(queueName) == false)
            return null;
        else
            return (Hashtable)queueEnvInfo.get(queueName);
    }

    /**
     * 取得新的queue環境設定.
     * <p>
     * @param queueName 將要取得的 Queue name
     * @param oldQueueEnv 舊的queue環境設定
     * @return 若不用改變則回傳null, queueName不存在
     */
    public Hashtable getQueueEnv(String queueName,Hashtable oldQueueEnv)
    {
        if(queueEnvInfo.containsKey(queueName) == false)
            return null;
        else
        {
            Hashtable newQueueEnv = (Hashtable)queueEnvInfo.get(queueName);
            // An absent queue name returns null before this line; for a present one, oldQueueEnv
            // must be non-null because equals is called on it.
            if(oldQueueEnv.equals(newQueueEnv))
                return null;
            else
                return newQueueEnv;
        }
    }

	/**
     * 取得新的 Topic環境設定
     * @param topicName 將要取得的 Topic name
     * @return 若無的則回傳null, topicName不存在
	 */
	public Hashtable getTopicEnv(String topicName)
	{
		if(topicEnvInfo.containsKey(topicName) == false)
			return null;
		else
			return (Hashtable)topicEnvInfo.get(topicName);
	}

	/**
     * 取得新的 Topic環境設定
     * @param topicName 將要取得的 Topic name
     * @param oldTopicEnv 舊的 Topic 環境設定
     * @return 若不用改變則回傳null, topicName不存在
	 */
	public Hashtable getTopicEnv(String topicName, Hashtable oldTopicEnv)
	{
        LCLogger.debug(this, " ===== topicName = " + topicName + ", oldTopicEnv = " + oldTopicEnv);
		if(topicEnvInfo.containsKey(topicName) == false)
		{
            LCLogger.debug(this, "ln317: topicEnvInfo 中沒有要查詢的 topic name. topicEnvInfo = " + topicEnvInfo);
			return null;
		}
		else
		{
			Hashtable newTopicEnv = (Hashtable)topicEnvInfo.get(topicName);
			// As with queues, oldTopicEnv must be non-null when topicName is present.
			if(oldTopicEnv.equals(newTopicEnv))
            {
                LCLogger.debug(this, "比對新舊環境, 結果相同 ==> 回傳null");
				return null;
            }
			else
            {
				return newTopicEnv;
            }
		}
	}

    /**
     * Update all observers.
     */
    private void updateObservers()
    {
        synchronized(observers)
        {
            // Looping over an array copy means an observer that adds or removes observers from its
            // update, on the same thread, does not disturb this pass.
            Object o[] = observers.toArray();
            for(int i=0; i<o.length; i++)
            {
                // Null entries, which addObserver(null) can put in the vector, are skipped.
                if (o[i] != null)
                {
                    LCServerSideInfoObserver serverSideInfoObserver =
                        (LCServerSideInfoObserver) o[i];
                    serverSideInfoObserver.update(this);
                }
            }
        }
    }
}
