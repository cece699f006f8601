/*
 * Sends requests end to end through the embedded host and checks what each outcome looks like:
 * login and password errors, an unknown use case, missing input, batches with a failing item,
 * cross-user flags, the website delegate, and one use case calling another. Most tests share one
 * session delegate for the default client environment. The flag and empty-password checks build
 * their own delegate so that they start from a fresh session.
 */
package tw.com.calbetro.team.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.calbetro.team.framework.businessdelegate.LCSessionBusinessDelegate;
import tw.com.calbetro.team.framework.businessdelegate.LCWebsiteBusinessDelegate;
import tw.com.calbetro.team.framework.locator.LCSysMode;
import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;

/**
 * The request path as the example's host runs it: delegates, session facade, mediator, subsystem
 * facade, adapter and use-case bean in embedded OpenEJB.
 */
public class LCRequestPathTest {

    /**
     * Shared by all tests of the class and logged in by the login test.
     */
    private static LCSessionBusinessDelegate session;

    @BeforeClass
    public static void startHost() throws Exception {
        LCExampleHost.start(new File("target/test-home"));
        session = new LCSessionBusinessDelegate(LCExampleHost.clientEnvironment());
    }

    /**
     * A request with password demo and the given CUSTOMERID pattern.
     */
    private static LCMessageSet query(String customerId) {
        LCMessageSet request = LCExampleHost.request("demo");
        request.put("CUSTOMERID", customerId);
        return request;
    }

    private static List customerIds(LCMessageSet response) {
        List ids = new ArrayList();
        for (Object row : (List) response.get("CUSTOMERS"))
            ids.add(((HashMap) row).get("CUSTOMERID"));
        return ids;
    }

    @Test
    public void sendLogsInAnswersQueriesAndRefusesBadRequests() throws Exception {
        LCMessageSet login = (LCMessageSet) session.send("UC_ADM_LO_USERLOGIN", "QRYUSERLOGIN", LCExampleHost.request("demo"));
        assertTrue(login.isSuccess());

        LCMessageSet answer = (LCMessageSet) session.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query("C%"));
        assertTrue(answer.isSuccess());
        assertEquals(Arrays.asList("C001", "C002"), customerIds(answer));

        // A wrong password comes back as a failed answer, not an exception, and its return message
        // holds the text asserted below.
        LCMessageSet wrongPassword = (LCMessageSet) session.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", LCExampleHost.request("wrong"));
        assertFalse(wrongPassword.isSuccess());
        assertTrue(wrongPassword.getReturnMsg(), wrongPassword.getReturnMsg().contains("使用者帳號密碼無效"));

        // The empty password goes through a new delegate that has never logged in.
        LCSessionBusinessDelegate fresh = new LCSessionBusinessDelegate(LCExampleHost.clientEnvironment());
        LCMessageSet noPassword = (LCMessageSet) fresh.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", LCExampleHost.request(""));
        assertTrue(noPassword.getReturnMsg(), noPassword.getReturnMsg().contains("使用者密碼不得為空值"));

        // An unknown use case gives return value N and the code LCNEO09118 in the return message.
        LCMessageSet unknown = (LCMessageSet) session.send("UC_DEMO_NOSUCH", "QRYCUSTOMER", query("C%"));
        assertEquals("N", unknown.getReturnValue());
        assertEquals("LCNEO09118", unknown.getReturnMsg());

        // Without CUSTOMERID the input check refuses the query. Its text arrives in the return
        // exception, not in the return message.
        LCMessageSet missing = (LCMessageSet) session.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", LCExampleHost.request("demo"));
        assertFalse(missing.isSuccess());
        assertTrue(missing.getReturnException().contains("Cann't find CUSTOMERID"));
    }

    @Test
    public void aFailingItemFailsTheBatch() throws Exception {
        // Priorities start at 1. Item 1 asks for D%, and item 2 has no CUSTOMERID.
        LCBatchMessageSet batch = new LCBatchMessageSet();
        batch.addBatch("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query("D%"));
        batch.addBatch("UC_DEMO_CUSTOMER", "QRYCUSTOMER", LCExampleHost.request("demo"));

        // sendBatch and sendBatchT must give the same result: overall N, priority 2 failed, and
        // priority 1 succeeded with its D001 answer kept.
        for (Object answer : new Object[] { session.sendBatch(batch), session.sendBatchT(batch) }) {
            LCBatchMessageSet response = new LCBatchMessageSet((HashMap) answer);
            assertEquals("N", response.getReturnValue());
            assertEquals(Arrays.asList(2), Arrays.asList(response.getErrorPrioritys()));
            assertEquals(Arrays.asList(1), Arrays.asList(response.getSuccessPrioritys()));
            assertEquals(Arrays.asList("D001"), customerIds(new LCMessageSet(response.getResponse(1))));
        }

        // Priority 3 is put by hand with only USECASE and MESSAGESET and no request values, so it
        // fails as well. A set is compared because the order of the error priorities is not fixed
        // here.
        batch.put(3, new HashMap(Map.of("USECASE", "UC_DEMO_CUSTOMER", "MESSAGESET", "QRYCUSTOMER")));
        LCBatchMessageSet lacking = new LCBatchMessageSet((HashMap) session.sendBatch(batch));
        assertEquals(Set.of(2, 3), new HashSet(Arrays.asList(lacking.getErrorPrioritys())));
    }

    @Test
    public void crossUserFlagsAreKeptPerAccount() throws Exception {
        // After logging in as ADMIN, adding the flag ORDER-1 makes findFlag report ADMIN under it,
        // and removing it takes ADMIN out again.
        LCSessionBusinessDelegate own = new LCSessionBusinessDelegate(LCExampleHost.clientEnvironment());
        own.send("UC_ADM_LO_USERLOGIN", "QRYUSERLOGIN", LCExampleHost.request("demo"));
        assertTrue(own.addFlag("ORDER-1"));
        assertTrue(own.findFlag("ORDER-1").containsKey("ADMIN"));
        assertTrue(own.removeFlag("ORDER-1"));
        assertFalse(own.findFlag("ORDER-1").containsKey("ADMIN"));

        assertTrue(own.addFlag("ORDER-2"));
        // lancerRemove on this delegate drops its flag, so even the shared session no longer sees
        // ADMIN under ORDER-2.
        own.lancerRemove();
        assertFalse(session.findFlag("ORDER-2").containsKey("ADMIN"));
    }

    @Test
    public void websiteDelegateGoesThroughTheMediator() throws Exception {
        // This delegate needs no client environment, and it returns plain HashMaps, which are
        // wrapped here in LCMessageSet and LCBatchMessageSet.
        LCWebsiteBusinessDelegate website = new LCWebsiteBusinessDelegate();
        LCMessageSet answer = new LCMessageSet((HashMap) website.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query("C%")));
        assertEquals(Arrays.asList("C001", "C002"), customerIds(answer));

        LCBatchMessageSet batch = new LCBatchMessageSet();
        batch.addBatch("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query("D%"));
        LCBatchMessageSet response = new LCBatchMessageSet((HashMap) website.sendBatch(batch));
        assertTrue(response.isSuccess());
        assertEquals(Arrays.asList("D001"), customerIds(new LCMessageSet(response.getResponse(1))));
    }

    @Test
    public void aUseCaseCallsAnotherThroughTheInternalDelegate() throws Exception {
        try {
            // Runs the same internal call in both system modes. The mode is global, so the finally
            // block sets it back to Production for later tests.
            for (String mode : new String[] { "Production", "Developer" }) {
                LCSysMode.setMode(mode);
                LCMessageSet answer = (LCMessageSet) session.send("UC_DEMO_CUSTOMER", "QRYCUSTOMERINTERNAL", query("D%"));
                assertTrue(mode + ": " + answer, answer.isSuccess());
                assertEquals(Arrays.asList("D001"), customerIds(answer));
            }
        } finally {
            LCSysMode.setMode("Production");
        }
    }
}
