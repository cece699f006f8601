/*
 * Drives LCWebServicesBusinessDelegate against the endpoint URL that the example host returns,
 * after one login through it per class. The tests cover a single send, a two-entry batch, the flag
 * calls, and a call to a port where nothing listens, which must fail with a refused connection.
 */
package tw.com.calbetro.team.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.calbetro.team.framework.businessdelegate.LCWebServicesBusinessDelegate;
import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;

/**
 * The web-services delegate against the SOAP endpoint stand-in, which hands each call to the
 * example's host.
 */
public class LCWebServicesTest {

    /**
     * Shared by the tests and logged in once in start.
     */
    private static LCWebServicesBusinessDelegate delegate;

    @BeforeClass
    public static void start() throws Exception {
        LCExampleHost.start(new File("target/test-home"));
        delegate = new LCWebServicesBusinessDelegate(LCExampleHost.startSoapEndpoint());
        delegate.send("UC_ADM_LO_USERLOGIN", "QRYUSERLOGIN", LCExampleHost.request("demo"));
    }

    /**
     * Builds a demo request whose CUSTOMERID is a match pattern such as "D%".
     */
    private static LCMessageSet query(String customerId) {
        LCMessageSet request = LCExampleHost.request("demo");
        request.put("CUSTOMERID", customerId);
        return request;
    }

    @Test
    public void sendAndBatchAnswerThroughTheEndpoint() throws Exception {
        // "D%" matches D001, which must come back first in the CUSTOMERS list.
        LCMessageSet answer = (LCMessageSet) delegate.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query("D%"));
        assertEquals("D001", ((HashMap) ((List) answer.get("CUSTOMERS")).get(0)).get("CUSTOMERID"));

        LCBatchMessageSet batch = new LCBatchMessageSet();
        // The first entry has a pattern and succeeds; the second has no CUSTOMERID and must be
        // reported as an error; priorities follow the order of addition, starting at 1.
        batch.addBatch("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query("C%"));
        batch.addBatch("UC_DEMO_CUSTOMER", "QRYCUSTOMER", LCExampleHost.request("demo"));
        // The batch reply comes back as a plain map and is wrapped again so its success and error
        // priorities can be read.
        LCBatchMessageSet response = new LCBatchMessageSet((HashMap) delegate.sendBatch(batch));
        assertEquals(Arrays.asList(1), Arrays.asList(response.getSuccessPrioritys()));
        assertEquals(Arrays.asList(2), Arrays.asList(response.getErrorPrioritys()));
    }

    @Test
    public void flagsAreAddedFoundAndRemoved() throws Exception {
        // While the flag is set, findFlag returns a map with the key ADMIN; after removal, that
        // key is gone.
        assertTrue(delegate.addFlag("WS-1"));
        assertTrue(delegate.findFlag("WS-1").containsKey("ADMIN"));
        assertTrue(delegate.removeFlag("WS-1"));
        assertFalse(delegate.findFlag("WS-1").containsKey("ADMIN"));
    }

    @Test
    public void anUnreachableEndpointFails() throws Exception {
        int port;
        // Port 0 asks the system for a free port; the socket closes at the end of the try, so
        // nothing listens on that port afterwards.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        LCWebServicesBusinessDelegate nowhere = new LCWebServicesBusinessDelegate(
                "http://127.0.0.1:" + port + "/axis/services/LCSessionFacadeService");
        try {
            nowhere.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query("%"));
            // fail() throws an AssertionError, which is not an Exception, so the catch below
            // cannot hide a send that wrongly succeeded.
            fail();
        } catch (Exception expected) {
            assertTrue(expected.toString(), expected.toString().contains("Connection refused"));
        }
    }
}
