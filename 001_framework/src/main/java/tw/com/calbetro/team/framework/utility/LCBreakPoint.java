/*
 * Subscribes through JNDI to a JMS topic and sets a flag whenever any message arrives, so a
 * running job can poll isBreak and be stopped by a user. initMessageQueue must run first: it
 * builds the connection and session, registers this object as the topic listener and starts
 * delivery. close releases the session and the connection. Only onMessage assigns the flag, and
 * only to true, so after the first message every isBreak call throws.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * <p>人工介入執行中斷點</p>
 */
public class LCBreakPoint implements MessageListener {

  private TopicConnection connect = null;
  private TopicSession subSession = null;

  /**
   * Set by onMessage and read by isBreak.
   */
  private boolean isBreak = false;

  /**
   * <p>取得連接,設定進入點</p>
   */
  public void initMessageQueue(){
      String topicFactoryName = "ConnectionFactory";
      Context ic = null;
    try {
      // A lookup failure is only printed, and ic stays null.
      ic = getInitialContext();
    } catch (Exception e) {
      System.out.println("getInitialContext exception: " + e);
    }

      try {
          // Lookup the Connection Factory instance
          if (ic!=null){
              TopicConnectionFactory factory = (TopicConnectionFactory) ic.lookup(topicFactoryName);
              connect = factory.createTopicConnection();
              subSession = connect.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
          }else{
              System.out.println("createTopicConnection exception: " + "Cann't get InitialContext.");
          }
    }catch (JMSException jmse) {
          System.err.println("error: Cannot connect to Broker - " + topicFactoryName);
          System.out.println("JMS Exception: " + jmse);
          System.out.println("JMS Exception: " + jmse.toString());
    }catch (Exception e) {
          System.out.println("createTopicConnection exception: " + e);
    }

    // If ic or subSession is null, the first call in this block throws a NullPointerException,
    // which the generic catch prints, and the listener is never registered. Messages reach
    // onMessage only after connect.start().
    try {
          // Lookup the Topic instance
          String topicName = "topic/SYSTEM_RUNTIME_MESSAGE";

          Topic topic = (Topic) ic.lookup(topicName);
          // Create a topic receiver
          TopicSubscriber subscriber = subSession.createSubscriber(topic);
          // Use the current instance as message listener
          subscriber.setMessageListener(this);
          // Start the connection
          connect.start();
    }
    catch (JMSException jmse) {
          System.out.println("JMSException: " + jmse);
    }
    catch (Exception e) {
          System.out.println("lookup exception: " + e);
    }
    // Printed whether or not the steps above succeeded.
    System.out.println("OK!");
  }

  /*
   * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
   */
  public void onMessage(Message aMessage) {
      System.out.println("ok");
      try{
           // The flag is set before the cast. A message that is not a MapMessage then fails the
           // cast, and the resulting ClassCastException is caught as a RuntimeException, but the
           // break still takes effect.
           isBreak = true;

        // Get the message as MapMessage
        MapMessage mapMessage = (MapMessage) aMessage;

        try {
            // The value is read and discarded, and only a failure to read it is reported.
            mapMessage.getString("RESOURCESYSID");
        }
        catch (Exception jmse) {
          System.out.println("jmse Exception : " + jmse);
        }
      }
      catch (RuntimeException rte) {
          rte.printStackTrace();
          System.out.println("rte Exception: " + rte);
      }
  }

  /**
   * <p>查出是否執行中斷，已收到中斷訊息時拋出例外</p>
   */
  public void isBreak() {
    System.out.println("Break is " + String.valueOf(isBreak));
    if (isBreak) {
       // The method has no throws clause, so this exception is unchecked and ends the caller's
       // work unless the caller catches it.
       throw new LCSystemUtilityException(this, null, "User Break success!");
    }
  }

  /**
   * 關閉
   */
  public void close() {
    // Close the subscriber and connection
    try {
     // The session is closed before the connection, and the null checks cover an initMessageQueue
     // that failed part way.
     if (subSession != null) {
       subSession.close();
     }
     if (connect != null) {
       connect.close();
     }
    }
    catch (Exception ex) {
        System.out.println("Close JMS topic connection exception: " + ex.toString());
    }
  }

  private static Context getInitialContext()
    throws NamingException {

    // Uses the org.jnp naming factory to reach a naming service on localhost, port 1099.
    Hashtable topicEnv = new Hashtable();
    topicEnv.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
    topicEnv.put(Context.PROVIDER_URL, "jnp://localhost:1099");

    return new InitialContext(topicEnv);
  }
}
