package tw.com.calbetro.team.framework.businessdelegate;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 保存 LCServerSideInfoSubject 狀態的備忘錄物件.
 * <p>
 */
public class LCServerSideInfoMemento implements Serializable
{
    /**
     * Server domain name.
     */
    private String domainName;

    /**
     * Queue environment info.
     */
    private HashMap queueEnvInfo;

    /**
     * Topic environment info.
     */
    private HashMap topicEnvInfo;

    /**
     * Set domain name.
     */
    void setDomainName(String domainName)
    {
        // Package-private accessors allow only LCServerSideInfoSubject and this package to fill or
        // read the memento.
        this.domainName = domainName;
    }

    /**
     * Return domain name.
     */
    String getDomainName()
    {
        return this.domainName;
    }

    /**
     * Set queue environment info.
     */
    void setQueueEnvInfo(HashMap queueEnvInfo)
    {
        // The maps are stored by reference, not copied, so a memento shares them with the subject
        // that created it.
        this.queueEnvInfo = queueEnvInfo;
    }

    /**
     * Return queue environment info.
     */
    HashMap getQueueEnvInfo()
    {
        return this.queueEnvInfo;
    }

    /**
     * Set topic environment info.
     */
    void setTopicEnvInfo(HashMap topicEnvInfo)
    {
        this.topicEnvInfo = topicEnvInfo;
    }

    /**
     * Return topic environment info.
     */
    HashMap getTopicEnvInfo()
    {
        return this.topicEnvInfo;
    }
}
