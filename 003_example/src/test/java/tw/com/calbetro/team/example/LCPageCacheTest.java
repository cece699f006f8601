/*
 * Checks that QRYCACHEDCUSTOMERPAGE keeps answering page 1 from its stored copy after C001 is
 * renamed directly in the PostgreSQL database. It then checks that LCCACHEPAGE holds one row, and
 * that the name shows up only after a request for page -1. The finally block restores the seeded
 * name whatever the outcome.
 */
package tw.com.calbetro.team.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.calbetro.team.framework.businessdelegate.LCSessionBusinessDelegate;
import tw.com.calbetro.team.framework.message.LCMessageSet;

/**
 * The page cache: a query bean keeps a page in the subsystem's LCCachePage entity bean and
 * answers from it until a negative page asks for a fresh query.
 */
public class LCPageCacheTest {

    private static LCSessionBusinessDelegate session;

    @BeforeClass
    public static void startHost() throws Exception {
        LCExampleHost.start(new File("target/test-home"));
        session = new LCSessionBusinessDelegate(LCExampleHost.clientEnvironment(LCExampleHost.PG_TENANT, "pg-tenant"));
        session.send("UC_ADM_LO_USERLOGIN", "QRYUSERLOGIN", LCExampleHost.request(LCExampleHost.PG_TENANT, "demo"));
    }

    /**
     * Requests two rows per page of all customers and returns CUSTOMERNAME from the first row.
     */
    private static Object firstName(int page) throws Exception {
        LCMessageSet request = LCExampleHost.request(LCExampleHost.PG_TENANT, "demo");
        request.putAll(Map.of("CUSTOMERID", "%", "PAGE", Integer.valueOf(page), "LCPAGESIZE", Integer.valueOf(2)));
        LCMessageSet answer = (LCMessageSet) session.send("UC_DEMO_CUSTOMER", "QRYCACHEDCUSTOMERPAGE", request);
        assertTrue(answer.toString(), answer.isSuccess());
        return ((HashMap) ((List) answer.get("CUSTOMERS")).get(0)).get("CUSTOMERNAME");
    }

    /**
     * Changes the name in the database directly, bypassing the framework and therefore its cache.
     */
    private static void rename(String name) throws Exception {
        try (Connection conn = DriverManager.getConnection(LCExampleHost.PG_URL, "postgres", "")) {
            conn.createStatement().execute("UPDATE DEMOCUSTOMER SET CUSTOMERNAME = '" + name + "' WHERE CUSTOMERID = 'C001'");
        }
    }

    @Test
    public void pagesAreAnsweredFromTheCacheUntilRefreshed() throws Exception {
        try {
            assertEquals("Alpha Trading", firstName(1));
            rename("Alpha Renamed");
            // The old name proves that this answer came from the cached page, not from a new
            // query.
            assertEquals("Alpha Trading", firstName(1));
            try (Connection conn = DriverManager.getConnection(LCExampleHost.PG_URL, "postgres", "")) {
                // Exactly one cached page exists: the one stored by the first request.
                ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM LCCACHEPAGE");
                rs.next();
                assertEquals(1, rs.getInt(1));
            }
            // the last page, with the cache cleared and nothing cached for it
            assertEquals("Delta Tools", firstName(-1));
            // Only after the page -1 request does page 1 show the renamed row.
            assertEquals("Alpha Renamed", firstName(1));
        } finally {
            rename("Alpha Trading");
        }
    }
}
