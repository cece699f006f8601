/*
 * Tests service filters stored in the LCNMSERVICEFILTER tables and applied to the customer use
 * case's results. Class setup starts the host, logs in once and inserts filter SFCUSTOMER, which
 * acts on the CUSTOMERS result list, with two conditions: 0001 is a like filter on CUSTOMERNAME
 * and 0002 a min/max filter on CUSTOMERID; teardown empties both tables. Every request goes
 * through filtered(), which names the filter and its condition values in request keys. QRYCUSTOMER
 * and QRYCUSTOMERS must give the same narrowed results and the same refusal.
 */
package tw.com.calbetro.team.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.calbetro.team.framework.businessdelegate.LCSessionBusinessDelegate;
import tw.com.calbetro.team.framework.message.LCMessageSet;

/**
 * Service filters defined in their tables, run by the use-case bean on a query's result: the
 * temporary-table form, and the SQL form for a service listed in LCServiceFilter2.properties.
 */
public class LCServiceFilterTest {

    /**
     * Shared by all tests; it is logged in once in start.
     */
    private static LCSessionBusinessDelegate session;

    /**
     * Opens a new connection per call and runs the statements in order, then closes it through
     * try-with-resources.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection conn = DriverManager.getConnection(LCExampleHost.JDBC_URL, "SA", "")) {
            for (String statement : statements)
                conn.createStatement().execute(statement);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        LCExampleHost.start(new File("target/test-home"));
        session = new LCSessionBusinessDelegate(LCExampleHost.clientEnvironment());
        // The login reply is not checked; the tests depend only on the session that the login
        // leaves behind.
        session.send("UC_ADM_LO_USERLOGIN", "QRYUSERLOGIN", LCExampleHost.request("demo"));
        sql("INSERT INTO LCNMSERVICEFILTER (SYSID, SERVICEFILTERID, EXECUTIONDATAKEY, ISSERVICEFILTEREXECUTION)"
                + " VALUES ('SF1', 'SFCUSTOMER', 'CUSTOMERS', 'Y')",
                "INSERT INTO LCNMSERVICEFILTERCONDITIONFLD (SYSID, SERVICEFILTER, SEQUENCENO, CONDITIONFIELDKEY,"
                        + " CONDITIONFIELDTYPE, FILTERACTIONTYPE) VALUES ('SFC1', 'SF1', '0001', 'CUSTOMERNAME', 'String', 'LikeFilter')",
                "INSERT INTO LCNMSERVICEFILTERCONDITIONFLD (SYSID, SERVICEFILTER, SEQUENCENO, CONDITIONFIELDKEY,"
                        + " CONDITIONFIELDTYPE, FILTERACTIONTYPE) VALUES ('SFC2', 'SF1', '0002', 'CUSTOMERID', 'String', 'MINMAXFilter')");
    }

    @AfterClass
    public static void clean() throws Exception {
        // Conditions are deleted before their filters; both deletes are unconditional, so they
        // clear every row, not only the ones inserted here.
        sql("DELETE FROM LCNMSERVICEFILTERCONDITIONFLD", "DELETE FROM LCNMSERVICEFILTER");
    }

    /**
     * Condition values travel as SERVICEFILTER_ plus the sequence number, and minimums as
     * SERVICEFILTER_MIN plus a key; for example minKey "0002" with min "C002" puts
     * SERVICEFILTER_MIN0002 = C002. A null min adds no minimum key.
     */
    private static LCMessageSet filtered(String message, String like, String minKey, String min) throws Exception {
        LCMessageSet request = LCExampleHost.request("demo");
        // The pattern "%" matches every customer, so any narrowing comes from the filter alone.
        request.put("CUSTOMERID", "%");
        request.put("SERVICEFILTER_SERVICEFILTERID", "SFCUSTOMER");
        request.put("SERVICEFILTER_0001", like);
        if (min != null)
            request.put("SERVICEFILTER_MIN" + minKey, min);
        return (LCMessageSet) session.send("UC_DEMO_CUSTOMER", message, request);
    }

    /**
     * Checks success first, so a refusal fails the test with its full answer, then returns the
     * CUSTOMERID of each CUSTOMERS row in the order returned.
     */
    private static List ids(String message, String like, String min) throws Exception {
        LCMessageSet answer = filtered(message, like, "0002", min);
        assertTrue(answer.toString(), answer.isSuccess());
        List ids = new ArrayList();
        for (Object row : (List) answer.get("CUSTOMERS"))
            ids.add(((HashMap) row).get("CUSTOMERID"));
        return ids;
    }

    @Test
    public void theTemporaryTableFormKeepsTheMatchingRowsInTheirOrder() throws Exception {
        // "*l*" keeps C001 and D001; adding minimum C002 on CUSTOMERID drops C001, because "C001"
        // sorts below "C002".
        assertEquals(List.of("C001", "D001"), ids("QRYCUSTOMER", "*l*", null));
        assertEquals(List.of("D001"), ids("QRYCUSTOMER", "*l*", "C002"));
    }

    @Test
    public void theSqlFormRewritesTheQuery() throws Exception {
        assertEquals(List.of("C001", "D001"), ids("QRYCUSTOMERS", "*l*", null));
        assertEquals(List.of("D001"), ids("QRYCUSTOMERS", "*l*", "C002"));
    }

    @Test
    public void aBadConditionIsRefusedWithItsMessageInBothForms() throws Exception {
        for (String message : new String[] { "QRYCUSTOMER", "QRYCUSTOMERS" }) {
            // X1 matches no condition, so both forms must refuse the call with a message naming
            // the parameter SERVICEFILTER_MINX1.
            LCMessageSet refused = filtered(message, "*l*", "X1", "C002");
            assertFalse(refused.isSuccess());
            assertTrue(refused.getReturnMsg(), refused.getReturnMsg().contains("《SERVICEFILTER_MINX1》未設定或不合法"));
        }
    }
}
