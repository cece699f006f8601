/*
 * Sends a HashMap as a JMS MapMessage to a topic or queue named in the deploy config, through one
 * shared instance. For each name it caches three things: the environment loaded by
 * LCDeployFileLoader, the connection built from that environment's CONNECTION_FACTORY entry, and
 * the destination looked up from its DESTINATION entry. Later sends reuse all three. A public send
 * first refuses disabled names, then sends once; on any failure it drops that name's cached
 * objects and sends once more against freshly built ones. update, called as an observer, empties
 * every cache so the next send reloads the config.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import tw.com.calbetro.team.framework.businessdelegate.LCServerSideInfoObserver;
import tw.com.calbetro.team.framework.businessdelegate.LCServerSideInfoSubject;
import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;

public class LCMQSender implements LCServerSideInfoObserver {

    /**
     * Re-exposed JMS acknowledge modes, so callers can pick the acknowType argument without
     * importing javax.jms.
     */
    public static final int AUTO_ACKNOWLEDGE          = Session.AUTO_ACKNOWLEDGE;
    public static final int DUPS_OK_ACKNOWLEDGE       = Session.DUPS_OK_ACKNOWLEDGE;
    public static final int CLIENT_ACKNOWLEDGE        = Session.CLIENT_ACKNOWLEDGE;

    /**
     * Failure count a name may reach; disable puts the name on the disabled list on the call that
     * would push its count past this.
     */
    public static final int OVERTIMES = 5;

    /**
     * Eagerly built single instance; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static LCMQSender instance = new LCMQSender();

    /**
     * Keyed by destination name, and shared by topics and queues, so a topic and a queue with the
     * same name use one environment entry. Filled by getInitialContext, which must run before the
     * connection and destination getters read from it.
     */
    private HashMap jmsQueueEnvironmentCache = new HashMap();

    private HashMap topicConnectionCache = new HashMap();
    private HashMap queueConnectionCache = new HashMap();
    private HashMap topicCache = new HashMap();
    private HashMap queueCache = new HashMap();

    /**
     * Per-name failure counts kept by disable; cleared for one name by the clear methods and for
     * all names by update.
     */
    private HashMap exceptionTimes = new HashMap();
    /**
     * Names refused by isEnable; a name leaves this list only through clearTopicCache,
     * clearQueueCache or update.
     */
    private ArrayList disables = new ArrayList();

    private LCMQSender() {

    }

    public static LCMQSender getInstance() {
        return instance;
    }

    /**
     * Same as the five-argument form with AUTO_ACKNOWLEDGE.
     */
    public void sendInTopic(String topicName, HashMap msg, int msgPriority, Properties property)
    throws LCSystemUtilityException {
        sendInTopic(topicName, msg, msgPriority, property, Session.AUTO_ACKNOWLEDGE);
    }

    /**
     * A disabled name fails at once with code LCNEO08791, without touching JMS. Otherwise any
     * failure of the first publish, of whatever kind, clears the name's cache and retries exactly
     * once; only the second failure reaches the caller, wrapped with its cause.
     */
    public void sendInTopic(String topicName, HashMap msg, int msgPriority, Properties property, int acknowType)
    throws LCSystemUtilityException {
        if (isEnable(topicName)) {
            try {
                sendToTopic(topicName, msg, msgPriority, property, acknowType);
            } catch (Exception e) {
                // Closing and forgetting the cached connection, topic and environment makes the
                // retry rebuild them from the config; it also resets the name's failure count and
                // disabled entry.
                clearTopicCache(topicName);

                // Retry once again!
                try {
                    sendToTopic(topicName, msg, msgPriority, property, acknowType);
                } catch (Exception ex) {
                    throw new LCSystemUtilityException(this, null, "送訊到JMS topic: " + topicName + " 中發生錯誤", ex);
                }
            }
        } else {
            throw new LCSystemUtilityException(this, "LCNEO08791", topicName + "這個Topic已經發生Exception超過" + LCMQSender.OVERTIMES + "次");
        }
    }

    /**
     * Same as the five-argument form with AUTO_ACKNOWLEDGE.
     */
    public void sendInQueue(String queueName, HashMap msg, int msgPriority, Properties property)
    throws LCSystemUtilityException {
        sendInQueue(queueName, msg, msgPriority, property, Session.AUTO_ACKNOWLEDGE);
    }

    /**
     * Same flow as sendInTopic, for a queue: disabled names fail with LCNEO08791; otherwise one
     * send, and after any failure a cache clear and one retry.
     */
    public void sendInQueue(String queueName, HashMap msg, int msgPriority, Properties property, int acknowType)
    throws LCSystemUtilityException {
        if (isEnable(queueName)) {
            try {
                sendToQueue(queueName, msg, msgPriority, property, acknowType);
            } catch (Exception e) {
                clearQueueCache(queueName);

                // Retry once again!!!
                try {
                    sendToQueue(queueName, msg, msgPriority, property, acknowType);
                } catch (Exception ex) {
                    throw new LCSystemUtilityException(this, null, "送訊到JMS queue: " + queueName + " 中發生錯誤", ex);
                }
            }
        } else {
            throw new LCSystemUtilityException(this, "LCNEO08791", queueName + "這個Queue已經發生Exception超過" + LCMQSender.OVERTIMES + "次");
        }
    }

    /**
     * The connection getter runs first and loads the name's environment through getInitialContext;
     * the topic getter then finds it cached. Each call builds its own session and publisher and
     * closes them in the finally, while the connection stays cached and open for later sends.
     */
    private void sendToTopic(String topicName, HashMap msg, int msgPriority, Properties property, int acknowType)
    throws JMSException {
        TopicConnection tconnection = getTopicConnection(topicName);
        Topic topic = getTopic(topicName);

        TopicSession   tsession   = null;
        TopicPublisher tpublisher = null;

        try {
            // The same cached connection object is handed to every thread sending to this name, so
            // locking it serializes those sends. start runs on every send; in JMS, starting an
            // already started connection has no effect.
            synchronized (tconnection) {
                tconnection.start();
                // Non-transacted, so the publish needs no commit; acknowType is the caller's mode,
                // AUTO_ACKNOWLEDGE when the shorter overload is used.
                tsession = tconnection.createTopicSession(false, acknowType);
                tpublisher = tsession.createPublisher(topic);

                MapMessage mapMessage = tsession.createMapMessage();

                // Every entry becomes a string field. Keys must be Strings or the cast throws
                // ClassCastException, and each value is converted with toString, so a null value
                // throws NullPointerException. An empty map sends a message with no fields.
                Set keys = msg.keySet();
                Iterator it = keys.iterator();
                String key;
                while (it.hasNext()) {
                    key = (String) it.next();
                    mapMessage.setString(key, msg.get(key).toString());
                }

                //設訊息的優先等級 (the provider sets the message's own on publish)
                tpublisher.setPriority(msgPriority);

                //設定Message中的property
                if (property != null) {
                    // propertyNames also yields keys that come from the Properties' defaults, so
                    // those are copied too; each becomes a string property on the message.
                    Enumeration keySet = property.propertyNames();
                    while (keySet.hasMoreElements()) {
                        key = (String) keySet.nextElement();
                        String value = property.getProperty(key);
                        mapMessage.setStringProperty(key, value);
                    }
                }

                // The priority set on the publisher above is applied to this message.
                tpublisher.publish(mapMessage);
            }
        } finally {
            // Close failures are swallowed so they never replace the publish's own result; the
            // publisher is closed before its session.
            try {
                if (tpublisher != null) {
                    tpublisher.close();
                }
            } catch (JMSException e) {}
            try {
                if (tsession != null) {
                    tsession.close();
                }
            } catch (JMSException e) {}
        }
    }

    /**
     * Queue counterpart of sendToTopic, with the same lookup order, connection lock and per-call
     * session and sender. Cleanup differs: closing runs on both the failure path and the normal
     * path, and a close error is thrown as LCSystemUtilityException.
     */
    private void sendToQueue(String queueName, HashMap msg, int msgPriority, Properties property, int acknowType)
    throws JMSException {
        QueueConnection qconnection = getQueueConnection(queueName);
        Queue queue = getQueue(queueName);

        QueueSession qsession = null;
        QueueSender  qsender  = null;

        try {
            synchronized (qconnection) {
                qconnection.start();
                qsession = qconnection.createQueueSession(false, acknowType);
                qsender  = qsession.createSender(queue);

                MapMessage mapMessage = qsession.createMapMessage();

                Set keys = msg.keySet();
                Iterator it = keys.iterator();
                String key;
                while (it.hasNext()) {
                    key = (String) it.next();
                    mapMessage.setString(key, msg.get(key).toString());
                }

                //設定訊息的優先等級 (the provider sets the message's own on send)
                qsender.setPriority(msgPriority);

                //設定Message中的property
                if (property != null) {
                    Enumeration keySet = property.propertyNames();
                    while (keySet.hasMoreElements()) {
                        key = (String) keySet.nextElement();
                        String value = property.getProperty(key);
                        mapMessage.setStringProperty(key, value);
                    }
                }

                qsender.send(mapMessage);
            }
        } catch (Throwable e) {
            try {
                if (qsender != null) {
                    qsender.close();
                }
                if (qsession != null) {
                    qsession.close();
                }
            } catch (JMSException e1) {
                throw new LCSystemUtilityException(this, null, "發生無法關閉Queue連線的問題", e1);
            }
            throw e;
        }

        // Normal path: release this call's sender and session; the connection stays cached.
        try {
            if (qsender != null) {
                qsender.close();
            }
            if (qsession != null) {
                qsession.close();
            }
        } catch (JMSException e) {
            throw new LCSystemUtilityException(this, null, "發生無法關閉Queue連線的問題", e);
        }
    }

    /**
     * Drops every cached object and counter for the name, so the next send rebuilds the
     * connection, queue and environment from the deploy config. The dropped connection is closed
     * here.
     */
    private synchronized void clearQueueCache(String queueName) {
        exceptionTimes.remove(queueName);
        disables.remove(queueName);
        jmsQueueEnvironmentCache.remove(queueName);
        QueueConnection qconnection = (QueueConnection) queueConnectionCache.remove(queueName);
        if (qconnection != null) {
            try {
                // Close errors are ignored so the rest of the name's cache is still cleared.
                qconnection.close();
            } catch (JMSException e) {}
        }
        queueCache.remove(queueName);
    }

    /**
     * Topic twin of clearQueueCache: forgets the name's failure count, disabled entry,
     * environment, connection and topic, and closes the dropped connection, so the next send
     * rebuilds everything from the deploy config.
     */
    private synchronized void clearTopicCache(String topicName) {
        exceptionTimes.remove(topicName);
        disables.remove(topicName);
        jmsQueueEnvironmentCache.remove(topicName);
        TopicConnection tconnection = (TopicConnection) topicConnectionCache.remove(topicName);
        if (tconnection != null) {
            try {
                tconnection.close();
            } catch (JMSException e) {}
        }
        topicCache.remove(topicName);
    }

    /**
     * Returns the cached connection for the name or builds one. getInitialContext loads and caches
     * the environment, whose CONNECTION_FACTORY value is the JNDI name of the factory to look up.
     * Any failure, including a missing environment, is wrapped in LCSystemUtilityException with
     * the cause. The connection is cached unstarted; sendToTopic starts it.
     */
    private TopicConnection getTopicConnection(String jmsTopicName) throws LCSystemUtilityException {
        TopicConnection tconnection = null;

        try {
            synchronized (topicConnectionCache) {
                tconnection = (TopicConnection) topicConnectionCache.get(jmsTopicName);
            }
            if (tconnection == null) {
                Context context = getInitialContext(jmsTopicName);
                // Present here because getInitialContext above either found this entry or stored
                // it.
                Hashtable jmsQueueEnvironment = (Hashtable) jmsQueueEnvironmentCache.get(jmsTopicName);
                TopicConnectionFactory tfactory = (TopicConnectionFactory) context.lookup((String) jmsQueueEnvironment.get("CONNECTION_FACTORY"));
                tconnection = tfactory.createTopicConnection();

                synchronized (topicConnectionCache) {
                    topicConnectionCache.put(jmsTopicName, tconnection);
                }
            }

            return tconnection;
        } catch (Exception e) {
            throw new LCSystemUtilityException(this, null, "嘗試取得JMS Topic:" + jmsTopicName + " 連線時發生錯誤", e);
        }
    }

    /**
     * Queue version of getTopicConnection, with the same environment loading and
     * CONNECTION_FACTORY lookup.
     */
    private QueueConnection getQueueConnection(String jmsQueueName) throws LCSystemUtilityException {
        QueueConnection qconnection = null;

        try {
            synchronized (queueConnectionCache) {
                qconnection = (QueueConnection) queueConnectionCache.get(jmsQueueName);
            }

            if (qconnection == null) {
                Context context = getInitialContext(jmsQueueName);
                Hashtable jmsQueueEnvironment = (Hashtable) jmsQueueEnvironmentCache.get(jmsQueueName);
                QueueConnectionFactory qfactory = (QueueConnectionFactory) context.lookup((String) jmsQueueEnvironment.get("CONNECTION_FACTORY"));
                qconnection = qfactory.createQueueConnection();

                synchronized (queueConnectionCache) {
                    queueConnectionCache.put(jmsQueueName, qconnection);
                }
            }

            return qconnection;
        } catch (Exception e) {
            throw new LCSystemUtilityException(this, null, "嘗試取得JMS Queue:" + jmsQueueName + " 連線時發生錯誤", e);
        }
    }

    /**
     * Returns the cached topic, or looks it up in a new naming context under the environment's
     * DESTINATION entry and caches the result. Failures are wrapped in LCSystemUtilityException.
     */
    private Topic getTopic(String jmsTopicName) throws LCSystemUtilityException {
        Topic topic = null;

        try {
            synchronized (topicCache) {
                topic = (Topic) topicCache.get(jmsTopicName);
            }
            if (topic == null) {
                Context context = getInitialContext(jmsTopicName);
                Hashtable jmsQueueEnvironment = (Hashtable) jmsQueueEnvironmentCache.get(jmsTopicName);
                topic = (Topic) context.lookup((String) jmsQueueEnvironment.get("DESTINATION"));

                synchronized (topicCache) {
                    topicCache.put(jmsTopicName, topic);
                }
            }

            return topic;
        } catch (Exception e) {
            throw new LCSystemUtilityException(this, null, "嘗試查詢JMS Topic: " + jmsTopicName + " 發生錯誤", e);
        }
    }

    /**
     * Queue version of getTopic, also looked up under DESTINATION.
     */
    private Queue getQueue(String jmsQueueName) throws LCSystemUtilityException {
        Queue queue = null;

        try {
            synchronized (queueCache) {
                queue = (Queue) queueCache.get(jmsQueueName);
            }
            if (queue == null) {
                Context context = getInitialContext(jmsQueueName);
                Hashtable jmsQueueEnvironment = (Hashtable) jmsQueueEnvironmentCache.get(jmsQueueName);
                queue = (Queue) context.lookup((String) jmsQueueEnvironment.get("DESTINATION"));

                synchronized (queueCache) {
                    queueCache.put(jmsQueueName, queue);
                }
            }

            return queue;
        } catch (Exception e) {
            throw new LCSystemUtilityException(this, null, "嘗試查詢JMS Queue; " + jmsQueueName + "時發生錯誤", e);
        }
    }

    /**
     * Finds the name's environment, loading it from LCDeployFileLoader on first use. It is cached
     * only if it has a CONNECTION_FACTORY entry; a config without one throws, nothing is cached,
     * and the next call loads it again. A new InitialContext is built from the environment on
     * every call, not cached.
     */
    private Context getInitialContext(String jmsQueueName) throws NamingException, LCSystemUtilityException {
        Hashtable jmsQueueEnvironment = null;
        synchronized (jmsQueueEnvironmentCache) {
            jmsQueueEnvironment = (Hashtable) jmsQueueEnvironmentCache.get(jmsQueueName);
        }
        if (jmsQueueEnvironment == null) {
            LCDeployFileLoader fileLoader = LCDeployFileLoader.getInstance();
            jmsQueueEnvironment = fileLoader.getEnvironmentConfig(jmsQueueName);

            if (!jmsQueueEnvironment.containsKey("CONNECTION_FACTORY")) {
                throw new LCSystemUtilityException(this, null, "沒找到 " + jmsQueueName + " 這個 JMS Queue 的環境設定!");
            }

            synchronized (jmsQueueEnvironmentCache) {
                jmsQueueEnvironmentCache.put(jmsQueueName, jmsQueueEnvironment);
            }
        }

        return new InitialContext(jmsQueueEnvironment);
    }

    /**
     * Counts one failure for the name. Trace: with no count yet it stores 1, and calls two to five
     * store 2 to 5. The sixth call computes 6 > OVERTIMES, adds the name to disables and leaves
     * the stored count at 5.
     */
    private void disable(String targetName) {
        Integer times = null;

        synchronized (exceptionTimes) {
            times = (Integer) exceptionTimes.get(targetName);
        }

        if (times == null) {
            times = new Integer(0);
        }

        int timesInt = times.intValue();
        if (++timesInt > LCMQSender.OVERTIMES) {
            synchronized (disables) {
                disables.add(targetName);
            }
        } else {
            synchronized (exceptionTimes) {
                exceptionTimes.put(targetName, new Integer(timesInt));
            }
        }
    }

    /**
     * True unless the name is on the disabled list, found by a linear scan of that list.
     */
    private boolean isEnable(String targetName) {
        synchronized (disables) {
            return !disables.contains(targetName);
        }
    }

    /**
     * Observer callback: empties every cache, every failure count and the disabled list at once,
     * so each name reloads its environment and builds a new connection and destination on its next
     * send.
     */
    public synchronized void update(LCServerSideInfoSubject serverSideInfoSubject) {
        exceptionTimes.clear();
        disables.clear();
        jmsQueueEnvironmentCache.clear();
        topicConnectionCache.clear();
        queueConnectionCache.clear();
        topicCache.clear();
        queueCache.clear();
    }

}
