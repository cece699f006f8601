/*
 * Checks that a use case run writes a service-use record and performance log lines. The sql helper
 * runs statements and then refreshes the tenant's service-use-log info, so the inserted settings
 * and their later deletion are both followed by a reload. The test registers component SC9 with
 * service SV9, a use-log parameter UL9 that logs send-in data, and trace field CUSTOMERID. It then
 * runs QRYCUSTOMER and checks three things in turn: the LCADMULSERVICEUSELOG row, the performance
 * log file, and the DEMOPERFORMANCELOG rows written after twenty more calls.
 */
package tw.com.calbetro.team.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.calbetro.team.framework.businessdelegate.LCSessionBusinessDelegate;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.utility.LCServiceUseLogInfo;

/**
 * A use case run from the example leaves its performance log and its service-use record.
 */
public class LCUseLogTest {

    /**
     * Passed to the host and also used to find the performance log file, so both must name the
     * same directory.
     */
    private static File home = new File("target/test-home");

    @BeforeClass
    public static void startHost() throws Exception {
        LCExampleHost.start(home);
    }

    private static void sql(String... statements) throws Exception {
        try (Connection conn = DriverManager.getConnection(LCExampleHost.JDBC_URL, "SA", "")) {
            for (String statement : statements)
                conn.createStatement().execute(statement);
        }
        // Runs only after the connection has closed, and also after the cleanup in finally.
        LCServiceUseLogInfo.getServiceUseLogInfo().update(LCExampleHost.TENANT);
    }

    @Test
    public void aUseCaseLeavesItsPerformanceAndServiceUseRecords() throws Exception {
        // The rows link by SYSID: SV9 belongs to SC9, UL9 points at SC9 and SV9, and TF9 traces
        // CUSTOMERID on the send-in side of UL9.
        sql("INSERT INTO LCADMSCSERVICECOMPONENT (SYSID, SERVICECOMPONENTID) VALUES ('SC9', 'UC_DEMO_CUSTOMER')",
                "INSERT INTO LCADMSCSERVICECOMPONENTSERVICE (SYSID, SERVICECOMPONENT, SERVICEID) VALUES ('SV9', 'SC9', 'QRYCUSTOMER')",
                "INSERT INTO LCADMULSERVICEUSELOGPARAMETER (SYSID, SERVICECOMPONENT, SERVICESYSID, ISLOGSENDINDATA) VALUES ('UL9', 'SC9', 'SV9', 'Y')",
                "INSERT INTO LCADMULSULPARAMTRACEFIELD (SYSID, SERVICEUSELOGPARAMETER, SENDINPARAMORSENDRETURNPARAM, TRACEFIELDKEY)"
                        + " VALUES ('TF9', 'UL9', 'SendInPARAM', 'CUSTOMERID')");
        try {
            LCSessionBusinessDelegate session = new LCSessionBusinessDelegate(LCExampleHost.clientEnvironment());
            session.send("UC_ADM_LO_USERLOGIN", "QRYUSERLOGIN", LCExampleHost.request("demo"));
            LCMessageSet query = LCExampleHost.request("demo");
            // The value "C%" is what the checks below look for in the stored request XML and in
            // the trace-field XML.
            query.put("CUSTOMERID", "C%");
            assertTrue(((LCMessageSet) session.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query)).isSuccess());

            try (Connection conn = DriverManager.getConnection(LCExampleHost.JDBC_URL, "SA", "")) {
                ResultSet rs = conn.createStatement().executeQuery(
                        "SELECT SENDERACCOUNT, ISEXECUTIONSUCCESS, EXECUTIONSECONDS, USELOGXMLSTRING, TRACEFIELDJAVAXMLSTRING"
                                + " FROM LCADMULSERVICEUSELOG WHERE SERVICESYSID = 'SV9'");
                assertTrue(rs.next());
                assertEquals("ADMIN", rs.getString(1));
                assertEquals("Y", rs.getString(2));
                // Only a non-negative duration is required, since the time varies between runs;
                // zero passes.
                assertTrue(rs.getBigDecimal(3).signum() >= 0);
                // the request is kept (log mode P), the answer is not
                assertTrue(rs.getString(4), rs.getString(4).contains("C%") && rs.getString(4).contains("<Output_MessageSetXML/>"));
                assertTrue(rs.getString(5), rs.getString(5).contains("C%"));
            }
            // The file is named after the tenant with the suffix _PerformanceLog.log, under the
            // host's LCCLASSPATH/log.
            String performance = new String(Files.readAllBytes(
                    new File(home, "LCCLASSPATH/log/" + LCExampleHost.TENANT + "_PerformanceLog.log").toPath()), "UTF-8");
            assertTrue(performance, performance.contains("^SERVICE=QRYCUSTOMER"));

            // every twenty lines go to UC_TOOL_FT_PERFORMANCELOG, which the example stores
            for (int i = 0; i < 20; i++)
                session.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query);
            // At least twenty, not exactly twenty, so rows from the first call or from other runs
            // on the same database do not fail the check; the replies to the twenty sends are not
            // checked.
            try (Connection conn = DriverManager.getConnection(LCExampleHost.JDBC_URL, "SA", "")) {
                ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM DEMOPERFORMANCELOG"
                        + " WHERE SERVICEID = 'CRTSUCCESSPERFORMANCELOG' AND LOGMESSAGE LIKE '%^SERVICE=QRYCUSTOMER%'");
                rs.next();
                assertTrue(rs.getInt(1) >= 20);
            }
        } finally {
            // Deletes the log rows first, then each child table before its parent, matching the
            // references inserted above.
            sql("DELETE FROM LCADMULSERVICEUSELOG", "DELETE FROM LCADMULSULPARAMTRACEFIELD", "DELETE FROM LCADMULSERVICEUSELOGPARAMETER",
                    "DELETE FROM LCADMSCSERVICECOMPONENTSERVICE", "DELETE FROM LCADMSCSERVICECOMPONENT");
        }
    }
}
