/*
 * Runs the DAO scenarios once for each tenant. The Parameterized runner builds one instance from
 * each row of tenants(), the host starts once for the class, and every test logs in again before
 * it sends UC_DEMO_CUSTOMER messages through the session delegate. Requests are built by send,
 * which adds the test's values to a request with password demo, and column pulls one key out of
 * the returned rows. Some tests also open their own JDBC connection with jdbcUrl and dbUser to
 * check or change rows outside the framework, so both tenants must hold the same customers: C001,
 * C002 and D001.
 */
package tw.com.calbetro.team.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import tw.com.calbetro.team.framework.businessdelegate.LCSessionBusinessDelegate;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.utility.LCServiceDataAuthInfo;

/**
 * The framework's DAO beans as the example's use-case bean calls them (subclasses deployed in
 * OpenEJB), for the tenant on HSQLDB and the tenant on PostgreSQL.
 */
@RunWith(Parameterized.class)
public class LCDaoTest {

    /**
     * The name {0} labels each run with the tenant constant. Each row gives the tenant, its
     * password, the JDBC URL and the database user, in the order the constructor takes them.
     */
    @Parameters(name = "{0}")
    public static Object[][] tenants() {
        return new Object[][] { { LCExampleHost.TENANT, "demo-tenant", LCExampleHost.JDBC_URL, "SA" },
                { LCExampleHost.PG_TENANT, "pg-tenant", LCExampleHost.PG_URL, "postgres" } };
    }

    /**
     * Tenant used for the login, for every request, and for reloading the data authorisation rules
     * in sql.
     */
    private final String tenant;
    private final String tenantPassword;
    private final String jdbcUrl;
    private final String dbUser;
    /**
     * Made anew by login before every test, so no session state carries over from one test to the
     * next.
     */
    private LCSessionBusinessDelegate session;

    public LCDaoTest(String tenant, String tenantPassword, String jdbcUrl, String dbUser) {
        this.tenant = tenant;
        this.tenantPassword = tenantPassword;
        this.jdbcUrl = jdbcUrl;
        this.dbUser = dbUser;
    }

    /**
     * With the Parameterized runner this runs once for the whole class, not once for each tenant
     * row.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        LCExampleHost.start(new File("target/test-home"));
    }

    @Before
    public void login() throws Exception {
        // The login answer is not checked here, so a failed login only shows up in the later
        // assertions.
        session = new LCSessionBusinessDelegate(LCExampleHost.clientEnvironment(tenant, tenantPassword));
        session.send("UC_ADM_LO_USERLOGIN", "QRYUSERLOGIN", LCExampleHost.request(tenant, "demo"));
    }

    /**
     * Each call builds a fresh base request, so values from an earlier call never carry over.
     * putAll comes last, so the given values replace any key the base request already holds.
     */
    private LCMessageSet send(String message, Map values) throws Exception {
        LCMessageSet request = LCExampleHost.request(tenant, "demo");
        request.putAll(values);
        return (LCMessageSet) session.send("UC_DEMO_CUSTOMER", message, request);
    }

    /**
     * Keeps row order and casts each row to HashMap. A row without the key adds null rather than
     * failing.
     */
    private static List column(List rows, String key) {
        List values = new ArrayList();
        for (Object row : rows)
            values.add(((HashMap) row).get(key));
        return values;
    }

    @Test
    public void queriesReturnRowsWithAliases() throws Exception {
        // The value C% acts as a LIKE pattern, so of the three customers only C001 and C002 come
        // back, in that order.
        LCMessageSet answer = send("QRYCUSTOMERS", Map.of("CUSTOMERID", "C%"));
        assertTrue(answer.toString(), answer.isSuccess());
        List rows = (List) answer.get("CUSTOMERS");
        assertEquals(List.of("C001", "C002"), column(rows, "CUSTOMERID"));
        assertEquals(List.of("Alpha Trading", "Beta Foods"), column(rows, "NAME"));

        // The single name is answered twice, under NAME and under the alias NAMEVALUE.
        LCMessageSet name = send("GETCUSTOMERNAME", Map.of("CUSTOMERID", "D001"));
        assertEquals("Delta Tools", name.get("NAME"));
        assertEquals("Delta Tools", name.get("NAMEVALUE"));
    }

    @Test
    public void ordersAreCreatedUpdatedAndDeleted() throws Exception {
        HashMap order = new HashMap(Map.of("ORDERNO", "O-1", "CUSTOMERID", "C001", "QTY", "3", "AMOUNT", "12.50"));
        LCMessageSet created = send("CRTORDER", Map.of("ORDER", order));
        assertTrue(created.toString(), created.isSuccess());
        // SYSID identifies the new row and TSTAMP its version. Both are needed for the update that
        // follows.
        String sysid = created.getString("SYSID");
        String tstamp = created.getString("TSTAMP");
        // While O-1 exists, CHKORDER answers DUPLICATE Y. When the row's own SYSID is passed, that
        // row is left out of the check, so the same number gives N.
        assertEquals("Y", send("CHKORDER", Map.of("ORDERNO", "O-1")).get("DUPLICATE"));
        assertEquals("N", send("CHKORDER", Map.of("ORDERNO", "O-1", "SYSID", sysid)).get("DUPLICATE"));

        // The first update sends the current TSTAMP and succeeds. The second reuses that same, now
        // outdated, TSTAMP and must fail, so QTY stays 4 rather than 9.
        LCMessageSet updated = send("UPDORDER", Map.of("ORDER", new HashMap(Map.of("QTY", "4")), "SYSID", sysid, "TSTAMP", tstamp));
        assertTrue(updated.toString(), updated.isSuccess());
        LCMessageSet stale = send("UPDORDER", Map.of("ORDER", new HashMap(Map.of("QTY", "9")), "SYSID", sysid, "TSTAMP", tstamp));
        assertFalse(stale.isSuccess());
        List rows = (List) send("QRYORDERS", Map.of("ORDERNO", "O-1")).get("ORDERS");
        assertEquals("4", column(rows, "QTY").get(0).toString());
        // AMOUNT is read back as a BigDecimal. compareTo ignores scale, so 12.5 and 12.50 count as
        // equal where equals would not.
        assertEquals(0, new BigDecimal("12.50").compareTo((BigDecimal) column(rows, "AMOUNT").get(0)));

        // DELORDERS deletes by customer, removing every order of C001, not just O-1.
        LCMessageSet deleted = send("DELORDERS", Map.of("CUSTOMERID", "C001"));
        assertTrue(deleted.toString(), deleted.isSuccess());
        assertEquals(List.of(), send("QRYORDERS", Map.of("ORDERNO", "O-1")).get("ORDERS"));
    }

    /**
     * Asks for one page of two rows and returns the customer ids together with the LCPAGENUMBER of
     * the answer, as a pair, so one assertEquals checks both.
     */
    private List page(String customerId, int page) throws Exception {
        LCMessageSet answer = send("QRYCUSTOMERPAGE", Map.of("CUSTOMERID", customerId, "PAGE", Integer.valueOf(page),
                "LCPAGESIZE", Integer.valueOf(2)));
        assertTrue(answer.toString(), answer.isSuccess());
        return List.of(column((List) answer.get("CUSTOMERS"), "CUSTOMERID"), answer.get("LCPAGENUMBER"));
    }

    @Test
    public void pagedQueriesGiveTheAskedPage() throws Exception {
        // With three customers and two rows per page: page 1 gives C001, C002 with number 1. Page
        // 2 is the last page, D001, reported as -1. Page 3 lies past the end, empty, reported as
        // -2. Page 0 returns every row with 0. Page -1 asks for the last page and gets D001
        // reported as 2.
        assertEquals(List.of(List.of("C001", "C002"), 1), page("%", 1));
        assertEquals(List.of(List.of("D001"), -1), page("%", 2));
        assertEquals(List.of(List.of(), -2), page("%", 3));
        assertEquals(List.of(List.of("C001", "C002", "D001"), 0), page("%", 0));
        assertEquals(List.of(List.of("D001"), 2), page("%", -1));
        // the last page is a full page
        assertEquals(List.of(List.of("C001", "C002"), 1), page("C%", -1));
    }

    @Test
    public void blobColumnsAreStoredAndReadBack() throws Exception {
        // The three bytes must come back byte for byte equal through the PHOTO column.
        byte[] photo = { 7, 8, 9 };
        HashMap order = new HashMap(Map.of("ORDERNO", "B-1", "CUSTOMERID", "C002", "QTY", "1", "AMOUNT", "1", "PHOTO", photo));
        LCMessageSet created = send("CRTORDER", Map.of("ORDER", order));
        assertTrue(created.toString(), created.isSuccess());
        List rows = (List) send("QRYORDERS", Map.of("ORDERNO", "B-1")).get("ORDERS");
        assertTrue(rows.toString(), java.util.Arrays.equals(photo, (byte[]) column(rows, "PHOTO").get(0)));
        // PostgreSQL keeps the blob in its table LCBLOBPOOL, HSQLDB in a file of LCCLASSPATH
        String blobId;
        // The direct read shows that the PHOTO column holds a string id, not the bytes. That id is
        // then looked up where each database keeps the blob.
        try (Connection conn = DriverManager.getConnection(jdbcUrl, dbUser, "")) {
            java.sql.ResultSet rs = conn.createStatement().executeQuery("SELECT PHOTO FROM DEMOORDER WHERE ORDERNO = 'B-1'");
            rs.next();
            blobId = rs.getString(1);
            if (jdbcUrl.startsWith("jdbc:postgresql")) {
                java.sql.PreparedStatement pool = conn.prepareStatement("SELECT COUNT(*) FROM LCBLOBPOOL WHERE SYSID = ?");
                pool.setString(1, blobId);
                rs = pool.executeQuery();
                rs.next();
                // Exactly one pool row carries the blob id.
                assertEquals(1, rs.getInt(1));
            } else {
                assertTrue(new File(System.getProperty("user.home"), "LCCLASSPATH/data/BLOB/" + blobId + ".blob").isFile());
            }
        }
        // The delete uses SYSID and TSTAMP of the row as read back.
        HashMap row = (HashMap) rows.get(0);
        LCMessageSet deleted = send("DELORDER", Map.of("SYSID", row.get("SYSID"), "TSTAMP", row.get("TSTAMP")));
        assertTrue(deleted.toString(), deleted.isSuccess());
        assertEquals(List.of(), send("QRYORDERS", Map.of("ORDERNO", "B-1")).get("ORDERS"));
        // This file check runs for both tenants. On PostgreSQL it only confirms that no such file
        // exists.
        assertFalse(new File(System.getProperty("user.home"), "LCCLASSPATH/data/BLOB/" + blobId + ".blob").exists());
    }

    /**
     * Runs the statements outside the framework, then calls update for the tenant so that the data
     * authorisation rules are read again with the changed rows.
     */
    private void sql(String... statements) throws Exception {
        try (Connection conn = DriverManager.getConnection(jdbcUrl, dbUser, "")) {
            for (String statement : statements)
                conn.createStatement().execute(statement);
        }
        LCServiceDataAuthInfo.getInstance().update(tenant);
    }

    @Test
    public void dataAuthorisationLimitsQueriesAndCreates() throws Exception {
        // Registers UC_DEMO_CUSTOMER with the services QRYCUSTOMERS and CRTORDER and gives account
        // UA0001 two active rules. One ties the queryCustomers method key to CUSTOMERID, the other
        // ties table DEMOORDER to it. The doubled quotes store the quoted literal 'C001' in
        // SELFINPUTVALUE.
        sql("INSERT INTO LCADMSCSERVICECOMPONENT (SYSID, SERVICECOMPONENTID) VALUES ('SC1', 'UC_DEMO_CUSTOMER')",
                "INSERT INTO LCADMSCSERVICECOMPONENTSERVICE (SYSID, SERVICECOMPONENT, SERVICEID) VALUES ('SV1', 'SC1', 'QRYCUSTOMERS')",
                "INSERT INTO LCADMSCSERVICECOMPONENTSERVICE (SYSID, SERVICECOMPONENT, SERVICEID) VALUES ('SV2', 'SC1', 'CRTORDER')",
                "INSERT INTO LCTOOLFTSERVICEDATAAUTHMODE (SYSID, SERVICECOMPONENT, SERVICESYSID, USERACCOUNT, MEHTODUNIQUEKEY,"
                        + " AUTHORIZATIONCOLUMNNAME, AUTHORIZATIONCOLUMNVALUETYPE, SELFINPUTVALUE, ISSTARTUSE) VALUES ('DA1', 'SC1', 'SV1',"
                        + " 'UA0001', 'tw.com.calbetro.team.example.LCExampleDBBean.queryCustomers', 'CUSTOMERID', 'SelfInputValue', '''C001''', 'Y')",
                "INSERT INTO LCTOOLFTSERVICEDATAAUTHMODE (SYSID, SERVICECOMPONENT, SERVICESYSID, USERACCOUNT, MEHTODUNIQUEKEY,"
                        + " AUTHORIZATIONCOLUMNNAME, AUTHORIZATIONCOLUMNVALUETYPE, SELFINPUTVALUE, ISSTARTUSE) VALUES ('DA2', 'SC1', 'SV2',"
                        + " 'UA0001', 'DEMOORDER', 'CUSTOMERID', 'SelfInputValue', '''C001''', 'Y')");
        try {
            // With the rule on, the pattern % finds only C001 instead of all three customers.
            assertEquals(List.of("C001"), column((List) send("QRYCUSTOMERS", Map.of("CUSTOMERID", "%")).get("CUSTOMERS"), "CUSTOMERID"));
            HashMap outside = new HashMap(Map.of("ORDERNO", "A-2", "CUSTOMERID", "D001", "QTY", "1", "AMOUNT", "1"));
            // An order for D001 lies outside the DEMOORDER rule, so the create fails and no A-2
            // row is left behind.
            LCMessageSet refused = send("CRTORDER", Map.of("ORDER", outside));
            assertFalse(refused.isSuccess());
            assertEquals(List.of(), send("QRYORDERS", Map.of("ORDERNO", "A-2")).get("ORDERS"));
        } finally {
            // The finally block removes the rules, and reloads them through sql, even when an
            // assertion fails, so later tests run without restrictions.
            sql("DELETE FROM LCTOOLFTSERVICEDATAAUTHMODE", "DELETE FROM LCADMSCSERVICECOMPONENTSERVICE",
                    "DELETE FROM LCADMSCSERVICECOMPONENT");
        }
        // Once the rules are gone, the same query returns all three customers again.
        assertEquals(3, ((List) send("QRYCUSTOMERS", Map.of("CUSTOMERID", "%")).get("CUSTOMERS")).size());
    }
}
