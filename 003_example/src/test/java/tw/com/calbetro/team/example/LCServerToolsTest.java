/*
 * Runs framework utilities against the example host, which is started once per class in
 * target/test-home: the database checker's SQL-standard name check, its comparison of table
 * constants with the live schema, the start-up work-item reset, and the service lock. The tests
 * read their results from four places: the tenant's system log, the report string the checker
 * returns, direct JDBC queries, and the replies the session delegate receives. Each test that
 * alters a shared database, by adding a table or column or taking a lock, undoes the change in a
 * finally block, so later tests see the starting state.
 */
package tw.com.calbetro.team.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.calbetro.team.framework.businessdelegate.LCSessionBusinessDelegate;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.uco.LCServiceLocker;
import tw.com.calbetro.team.framework.utility.LCDataBaseChecker;
import tw.com.calbetro.team.framework.utility.LCStartupUtil;

/**
 * The database checker, the start-up reset and the service lock, run on the example's host.
 */
public class LCServerToolsTest {

    /**
     * The log files read by lastCheck are resolved under this same directory, so it must match the
     * home given to the host.
     */
    private static final File HOME = new File("target/test-home");

    @BeforeClass
    public static void startHost() throws Exception {
        LCExampleHost.start(HOME);
    }

    /**
     * Reads the whole log as UTF-8 and returns the text from the last "Check SQL Standard Result"
     * onward, so only the latest checker run is asserted; if that marker is missing, lastIndexOf
     * gives -1 and substring throws.
     */
    private static String lastCheck(String tenant) throws Exception {
        String log = new String(Files.readAllBytes(new File(HOME, "LCCLASSPATH/log/" + tenant + "-LCj2eeSystem.log").toPath()), "UTF-8");
        return log.substring(log.lastIndexOf("Check SQL Standard Result"));
    }

    @Test
    public void aColumnNameAgainstTheStandardIsReported() throws Exception {
        // Each row holds a tenant name, its JDBC URL and its user; both direct connections below
        // pass an empty password.
        String[][] tenants = { { LCExampleHost.TENANT, LCExampleHost.JDBC_URL, "SA" },
                { LCExampleHost.PG_TENANT, LCExampleHost.PG_URL, "postgres" } };
        for (String[] tenant : tenants) {
            new LCDataBaseChecker(tenant[0]).checkSQLStandard();
            // On the untouched schema, the account table must be processed and no column may carry
            // a finding, because every finding line has the form "NAME: 名稱…".
            assertTrue(lastCheck(tenant[0]), lastCheck(tenant[0]).contains("Processing LCADMAUUSERACCOUNT"));
            assertFalse(lastCheck(tenant[0]), lastCheck(tenant[0]).contains(": 名稱"));
            try (Connection conn = DriverManager.getConnection(tenant[1], tenant[2], "")) {
                // ORDER is quoted so the DDL accepts a reserved word; GOOD_NAME is the control
                // column that must not be reported.
                conn.createStatement().execute("CREATE TABLE LCCHECKTEST (GOOD_NAME VARCHAR(10), \"ORDER\" VARCHAR(10))");
                try {
                    new LCDataBaseChecker(tenant[0]).checkSQLStandard();
                } finally {
                    conn.createStatement().execute("DROP TABLE LCCHECKTEST");
                }
            }
            assertTrue(lastCheck(tenant[0]), lastCheck(tenant[0]).contains("ORDER: 名稱是 SQL 標準的保留字"));
            assertFalse(lastCheck(tenant[0]), lastCheck(tenant[0]).contains("GOOD_NAME: "));
        }
    }

    @Test
    public void theTableConstantsAreComparedWithTheDatabase() throws Exception {
        // Baseline: with the schema as shipped, the account table has neither missing nor extra
        // columns.
        String report = new LCDataBaseChecker(LCExampleHost.TENANT).run();
        assertTrue(report, report.contains("Processing LCADMAUUSERACCOUNT"));
        assertFalse(report, report.contains("LCADMAUUSERACCOUNT lack") || report.contains("LCADMAUUSERACCOUNT Should REMOVE"));

        // a direct connection, with no tenant's data source
        try (Connection conn = DriverManager.getConnection(LCExampleHost.PG_URL, "postgres", "")) {
            // The column exists only in the database and not in the table constants, so the
            // checker must list it for removal.
            conn.createStatement().execute("ALTER TABLE LCADMAUUSERACCOUNT ADD COLUMN EXTRA VARCHAR(10)");
            try {
                // This constructor takes connection settings directly, not a tenant, and reaches
                // the PostgreSQL database altered above.
                report = new LCDataBaseChecker("PostgreSQL", "JBoss", "test", "localhost", "5432", "postgres", "postgres").run();
            } finally {
                conn.createStatement().execute("ALTER TABLE LCADMAUUSERACCOUNT DROP COLUMN EXTRA");
            }
        }
        assertTrue(report, report.contains("Table LCADMAUUSERACCOUNT Should REMOVE Columns: [EXTRA]"));
    }

    @Test
    public void theStartUpResetRunsForTheFirstTenant() throws Exception {
        LCStartupUtil.exeWorkItemResetOnStartup();
        try (Connection conn = DriverManager.getConnection(LCExampleHost.JDBC_URL, "SA", "")) {
            ResultSet rs = conn.createStatement().executeQuery("SELECT STATUS FROM DEMOWORKITEM WHERE WORKITEMID = 'W1'");
            // The result of next() is not checked; if W1 is missing, getString throws and the test
            // fails.
            rs.next();
            assertEquals("WAITING", rs.getString(1));
        }
    }

    @Test
    public void aLockedServiceIsRefusedAndAnOpenOneRuns() throws Exception {
        LCSessionBusinessDelegate session = new LCSessionBusinessDelegate(LCExampleHost.clientEnvironment());
        String service = "UC_COST_COSTEXECUTION.CHKCALCULATEDATA";
        // Takes the lock directly, the same way a running instance would, before any call is sent.
        LCServiceLocker.checkServiceLock(LCExampleHost.TENANT, service, new HashMap());
        try {
            // a refused run leaves the running one's lock in place
            for (int run = 0; run < 2; run++) {
                LCMessageSet refused = (LCMessageSet) session.send("UC_COST_COSTEXECUTION", "CHKCALCULATEDATA", LCExampleHost.request("demo"));
                assertFalse(refused.isSuccess());
                assertTrue(refused.getReturnMsg(), refused.getReturnMsg().contains("is Lock Because"));
            }
        } finally {
            // Unlocks in finally so a failed assertion cannot leave the service locked for other
            // tests.
            LCServiceLocker.processUnLock(LCExampleHost.TENANT, service, new HashMap());
        }
        // After the unlock the same call must run, and the use case answers CHECKED = Y.
        LCMessageSet runs = (LCMessageSet) session.send("UC_COST_COSTEXECUTION", "CHKCALCULATEDATA", LCExampleHost.request("demo"));
        assertTrue(runs.toString(), runs.isSuccess());
        assertEquals("Y", runs.get("CHECKED"));
    }
}
