/*
 * Starts an in-memory broker and a naming server once for the class and binds the connection
 * factory and the queues and topics the tests use. It also writes a deployment file whose
 * environment points at that naming server. The tests send through LCMQSender and LCEventSender
 * and read with plain JMS consumers, and they check that LCBreakPoint throws once a runtime
 * message reaches its topic. The broker must be running before the vm factory connects, and the
 * names must be bound before the senders run.
 */
package tw.com.calbetro.team.framework.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.MapMessage;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.calbetro.team.framework.LCTestHome;

/**
 * The framework's JMS senders and break point against an embedded ActiveMQ broker, whose factory
 * and destinations are bound in a JNP naming server on this machine (as JBoss served them).
 */
public class LCMessagingTest {

    private static BrokerService broker;
    private static Main naming;
    /**
     * One connection and one session serve every test, for the consumers and the producer the
     * tests make.
     */
    private static Connection connection;
    private static Session session;

    @BeforeClass
    public static void start() throws Exception {
        LCTestHome.clean();
        // The file names the same naming factory, URL, connection factory name and queue and topic
        // lists that are bound below.
        LCTestHome.write("tenantdeployment.dat", LCTestHome.xml(Map.of("SYSTEMMODE", "Production", "DOMAINS", "D1",
                "INITIALCONTEXTFACTORY", "org.jnp.interfaces.NamingContextFactory", "PROVIDERURL", "jnp://localhost:1099",
                "CONNECTIONFACTORY", "ConnectionFactory", "SUBSYSTEMNAMELIST", "LCSessionFacade",
                "JMSQUENENAMELIST", "ORDERS,EVENT_QUEUE_TAKEDOWNEVENT", "JMSTOPICNAMELIST", "NEWS", "PAGESIZE", "10")));

        broker = new BrokerService();
        // With no persistence and no JMX, the broker keeps messages in memory and opens no
        // management connector.
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setBrokerName("lc");
        broker.start();

        // the naming server's own in-JVM context
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
        NamingBeanImpl namingBean = new NamingBeanImpl();
        namingBean.start();
        naming = new Main();
        naming.setNamingInfo(namingBean);
        naming.setPort(1099);
        naming.setBindAddress("localhost");
        // Port 0 lets the RMI side take any free port, so only 1099 needs to be free.
        naming.setRmiPort(0);
        naming.start();

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        env.put(Context.PROVIDER_URL, "jnp://localhost:1099");
        InitialContext jndi = new InitialContext(env);
        // create=false makes the factory join the broker already started instead of starting a new
        // one.
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://lc?create=false");
        jndi.bind("ConnectionFactory", factory);
        // The queue and topic subcontexts must exist before names under them can be bound.
        jndi.createSubcontext("queue");
        jndi.createSubcontext("topic");
        jndi.bind("queue/ORDERS", new ActiveMQQueue("ORDERS"));
        jndi.bind("queue/EVENT_QUEUE_TAKEDOWNEVENT", new ActiveMQQueue("EVENT_QUEUE_TAKEDOWNEVENT"));
        jndi.bind("topic/NEWS", new ActiveMQTopic("NEWS"));
        // SYSTEM_RUNTIME_MESSAGE is not in the deployment lists; it is bound for the break-point
        // test.
        jndi.bind("topic/SYSTEM_RUNTIME_MESSAGE", new ActiveMQTopic("SYSTEM_RUNTIME_MESSAGE"));

        connection = factory.createConnection();
        // Consumers made from this connection receive nothing until it is started.
        connection.start();
        session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @AfterClass
    public static void stop() throws Exception {
        connection.close();
        naming.stop();
        broker.stop();
    }

    @Test
    public void queueAndTopicMessagesReachTheirConsumers() throws Exception {
        // Both consumers exist before anything is sent; the topic consumer only gets messages
        // published after it was made.
        MessageConsumer orders = session.createConsumer(new ActiveMQQueue("ORDERS"));
        MessageConsumer news = session.createConsumer(new ActiveMQTopic("NEWS"));

        LCMQSender.getInstance().sendInQueue("ORDERS", new HashMap(Map.of("NO", "O-1")), 7, new Properties());
        LCMQSender.getInstance().sendInTopic("NEWS", new HashMap(Map.of("TITLE", "t")), 2, new Properties());

        MapMessage order = (MapMessage) orders.receive(5000);
        MapMessage item = (MapMessage) news.receive(5000);
        assertEquals("O-1", order.getString("NO"));
        assertEquals(7, order.getJMSPriority());
        assertEquals("t", item.getString("TITLE"));
        assertEquals(2, item.getJMSPriority());
    }

    @Test
    public void eventsGoToTheEventQueue() throws Exception {
        MessageConsumer events = session.createConsumer(new ActiveMQQueue("EVENT_QUEUE_TAKEDOWNEVENT"));
        // sendEvent is expected to return true and to put the event type under EVENTTYPEID on the
        // event queue.
        assertTrue(LCEventSender.sendEvent("E1", "body", "UC_A", "QRY", "ADMIN", "host"));
        MapMessage event = (MapMessage) events.receive(5000);
        assertEquals("E1", event.getString("EVENTTYPEID"));
    }

    @Test
    public void aRuntimeMessageBreaksTheRunningWork() throws Exception {
        LCBreakPoint breakPoint = new LCBreakPoint();
        breakPoint.initMessageQueue();
        // A first call, made before any message is sent, is expected to return without throwing.
        breakPoint.isBreak();

        MapMessage message = session.createMapMessage();
        message.setString("RESOURCESYSID", "R1");
        session.createProducer(new ActiveMQTopic("SYSTEM_RUNTIME_MESSAGE")).send(message);
        // Polls isBreak every 50 ms for up to five seconds; reaching fail means no break came in
        // time.
        long until = System.currentTimeMillis() + 5000;
        try {
            while (System.currentTimeMillis() < until) {
                breakPoint.isBreak();
                Thread.sleep(50);
            }
            fail();
        } catch (LCSystemUtilityException expected) {
        } finally {
            // Closed in finally, whether the break came or the wait ran out.
            breakPoint.close();
        }
    }
}
