package tw.com.calbetro.team.example;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.management.MBeanServerFactory;
import javax.naming.Context;
import javax.naming.InitialContext;

import soapendpoint.LCSoapEndpoint;
import soapendpoint.LCSoapEndpointServer;
import tw.com.calbetro.team.framework.businessdelegate.LCSessionBusinessDelegate;
import tw.com.calbetro.team.framework.businessdelegate.LCWebsiteBusinessDelegate;
import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.utility.LCAPServerUniKey;

/**
 * The example's host: it lays out the deploy environment (a folder used as user.home holding
 * LCCLASSPATH/envdata), creates the tenant's HSQLDB database with the framework's schema, and boots
 * embedded OpenEJB, which deploys the framework's beans and the example's subsystem DEMO.
 */
public class LCExampleHost {

    public static final String TENANT = "DEMO";
    /**
     * An in-memory database lives only as long as the JVM, so each start builds it again.
     */
    public static final String JDBC_URL = "jdbc:hsqldb:mem:demo";

    /** The second tenant, on PostgreSQL (database test of this machine, or -Dlc.example.pgUrl). */
    public static final String PG_TENANT = "PGDEMO";
    /**
     * Read when the class loads, so -Dlc.example.pgUrl must be set before that.
     */
    public static final String PG_URL = System.getProperty("lc.example.pgUrl", "jdbc:postgresql://localhost:5432/test");

    /**
     * Set only at the end of start, so a start that fails can be tried again.
     */
    private static Context context;

    /**
     * Starts the host once per JVM; the deploy environment goes to the given folder.
     */
    public static synchronized Context start(File home) throws Exception {
        // Later calls get the first context back; their home folder is ignored.
        if (context != null)
            return context;
        // must happen before any framework class reads user.home (LCclasspath)
        System.setProperty("user.home", home.getAbsolutePath());
        File envdata = new File(home, "LCCLASSPATH/envdata");
        envdata.mkdirs();
        copy("envdata/tenantdeployment.dat", new File(envdata, "tenantdeployment.dat"));
        // The tenant list is stored under the server's unique key, the file name read for this
        // server.
        copy("envdata/tenantlist.dat", new File(envdata, LCAPServerUniKey.key + ".dat"));

        // The scripts run in order: the framework schema, the HSQLDB page-cache table, and then
        // the example data, which needs those tables.
        try (Connection conn = DriverManager.getConnection(JDBC_URL, "SA", "")) {
            runScript(conn, "/tw/com/calbetro/team/framework/sql/LCFramework.sql");
            runScript(conn, "/tw/com/calbetro/team/framework/sql/LCCachePage-hsqldb.sql");
            runScript(conn, "/tw/com/calbetro/team/example/example-data.sql");
        }
        // PostgreSQL is optional: any failure is printed and the host goes on with the HSQLDB
        // tenant only, while pgDS is still declared below.
        try (Connection conn = DriverManager.getConnection(PG_URL, "postgres", "")) {
            runScript(conn, "/tw/com/calbetro/team/framework/sql/LCFramework.sql");
            runScript(conn, "/tw/com/calbetro/team/framework/sql/LCCachePage-postgresql.sql");
            runScript(conn, "/tw/com/calbetro/team/example/example-data.sql");
        } catch (Exception ex) {
            System.out.println("PostgreSQL tenant " + PG_TENANT + " is not available: " + ex);
        }

        // LCDataBaseChecker, which takes this host for JBoss, reads the application's table
        // constants from LCConstant.jar in the server's lib folder (and loads them by class name)
        File lib = new File(home, "lib");
        lib.mkdirs();
        String constant = "tw/com/calbetro/team/constant/table/LCADMAUUserAccount.class";
        // The jar holds only this one class, under its package path.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "LCConstant.jar")));
                InputStream in = LCExampleHost.class.getResourceAsStream("/" + constant)) {
            jar.putNextEntry(new JarEntry(constant));
            in.transferTo(jar);
        }
        // This is a file: URL of the lib folder, not a plain path.
        System.setProperty("jboss.server.lib.url", lib.toURI().toString());

        // LCPerformanceLogSender looks for the MBeanServer of JBoss
        MBeanServerFactory.createMBeanServer("jboss");

        // callers log in as their tenant (the DAO beans read it as the caller principal)
        File loginConfig = new File(home, "login.config");
        copy("login.config", loginConfig);
        // Must be an absolute path and set before the first InitialContext, which logs in.
        System.setProperty("java.security.auth.login.config", loginConfig.getAbsolutePath());

        // the framework's beans also look up with a plain InitialContext
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        Properties p = new Properties();
        // The client environment's principal and credentials log the host itself in as the DEMO
        // tenant.
        p.putAll(clientEnvironment());
        // {deploymentId} makes each bean's JNDI name its deployment id alone.
        p.put("openejb.jndiname.format", "{deploymentId}");
        // demoDS serves DEMO on HSQLDB and pgDS serves PGDEMO; both are declared even when
        // PostgreSQL cannot be reached.
        p.put("demoDS", "new://Resource?type=DataSource");
        p.put("demoDS.JdbcDriver", "org.hsqldb.jdbcDriver");
        p.put("demoDS.JdbcUrl", JDBC_URL);
        p.put("demoDS.UserName", "SA");
        p.put("demoDS.Password", "");
        p.put("pgDS", "new://Resource?type=DataSource");
        p.put("pgDS.JdbcDriver", "org.postgresql.Driver");
        p.put("pgDS.JdbcUrl", PG_URL);
        p.put("pgDS.UserName", "postgres");
        p.put("pgDS.Password", "");
        // This first context boots embedded OpenEJB and deploys the beans; every later call reuses
        // it.
        context = new InitialContext(p);
        return context;
    }

    /**
     * The JNDI environment a client of this host uses.
     */
    public static Hashtable clientEnvironment() {
        return clientEnvironment(TENANT, "demo-tenant");
    }

    /**
     * The JNDI environment of a client that logs in as the given tenant; the host's container has
     * one caller identity at a time, that of the latest such environment.
     */
    public static Hashtable clientEnvironment(String tenant, String tenantPassword) {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        // The principal is the tenant id and the credential its password, checked in the
        // LCTenantRealm named below.
        env.put(Context.SECURITY_PRINCIPAL, tenant);
        env.put(Context.SECURITY_CREDENTIALS, tenantPassword);
        env.put("openejb.authentication.realmName", "LCTenantRealm");
        return env;
    }

    private static void copy(String resource, File target) throws Exception {
        try (InputStream in = LCExampleHost.class.getResourceAsStream(resource)) {
            // Replaces any file left by an earlier run.
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void runScript(Connection conn, String resource) throws Exception {
        String script;
        try (InputStream in = LCExampleHost.class.getResourceAsStream(resource)) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Statement stmt = conn.createStatement()) {
            // Whole-line "--" comments are removed before splitting, so a ";" inside them never
            // splits a statement; no statement may hold ";" inside a literal.
            for (String sql : script.replaceAll("(?m)^--.*$", "").split(";")) {
                // A CREATE TABLE first drops its table, taking the name from the third word, so
                // scripts can rerun on a database that kept earlier tables.
                if (sql.trim().startsWith("CREATE TABLE"))
                    stmt.execute("DROP TABLE IF EXISTS " + sql.trim().split("\\s+")[2]);
                // The empty piece after the last ";" is skipped.
                if (sql.trim().length() > 0)
                    stmt.execute(sql);
            }
        }
    }

    /**
     * Starts the SOAP endpoint stand-in (stubs/) on this machine; it hands each call to a session
     * delegate of this host. Returns the endpoint's address.
     */
    public static String startSoapEndpoint() throws Exception {
        // One delegate, logged in as the DEMO tenant, serves every SOAP call.
        final LCSessionBusinessDelegate session = new LCSessionBusinessDelegate(clientEnvironment());
        return new LCSoapEndpointServer(new LCSoapEndpoint.Target() {
            public Object send(String useCasesName, String messageName, Object parameter) throws Exception {
                // Each call casts its parameter to the type the delegate takes; a wrong type fails
                // that call with a ClassCastException.
                return session.send(useCasesName, messageName, (Serializable) parameter);
            }

            public boolean addFlag(Object flag) throws Exception {
                return session.addFlag((Serializable) flag);
            }

            public Object findFlag(Object flag) throws Exception {
                return session.findFlag((Serializable) flag);
            }

            public boolean removeFlag(Object flag) throws Exception {
                return session.removeFlag((Serializable) flag);
            }

            public void lancerRemove() throws Exception {
                session.lancerRemove();
            }

            public Object sendBatch(Object batch) throws Exception {
                return session.sendBatch((LCBatchMessageSet) batch);
            }

            public Object sendBatchT(Object batch) throws Exception {
                return session.sendBatchT((LCBatchMessageSet) batch);
            }
        }).getEndpoint();
    }

    /**
     * A request of the example's demo account.
     */
    public static LCMessageSet request(String password) {
        return request(TENANT, password);
    }

    public static LCMessageSet request(String tenant, String password) {
        LCMessageSet request = new LCMessageSet("ADMIN", "example-host");
        request.put("SENDERPASSWORD", password);
        request.put("SENDERTENANTID", tenant);
        return request;
    }

    public static void main(String[] args) throws Exception {
        // Without an argument the home is target/example-home.
        start(new File(args.length > 0 ? args[0] : "target/example-home"));

        LCSessionBusinessDelegate session = new LCSessionBusinessDelegate(clientEnvironment());
        print("login", session.send("UC_ADM_LO_USERLOGIN", "QRYUSERLOGIN", request("demo")));
        LCMessageSet query = request("demo");
        query.put("CUSTOMERID", "C%");
        print("query", session.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query));
        print("internal call", session.send("UC_DEMO_CUSTOMER", "QRYCUSTOMERINTERNAL", query));
        print("wrong password", session.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", request("wrong")));
        print("unknown use case", session.send("UC_DEMO_NOSUCH", "QRYCUSTOMER", query));
        print("missing CUSTOMERID", session.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", request("demo")));

        LCBatchMessageSet batch = new LCBatchMessageSet();
        batch.addBatch("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query);
        // The batch's second entry has no CUSTOMERID; sendBatch and sendBatchT run this same
        // batch.
        batch.addBatch("UC_DEMO_CUSTOMER", "QRYCUSTOMER", request("demo"));
        print("batch", session.sendBatch(batch));
        print("batchT", session.sendBatchT(batch));

        print("addFlag", session.addFlag("ORDER-1"));
        print("findFlag", session.findFlag("ORDER-1"));
        print("removeFlag", session.removeFlag("ORDER-1"));
        // The session is not used after lancerRemove.
        session.lancerRemove();

        LCWebsiteBusinessDelegate website = new LCWebsiteBusinessDelegate();
        print("website query", website.send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", query));
        // Ends the JVM even while the embedded container is still running.
        System.exit(0);
    }

    private static void print(String title, Object response) {
        System.out.println("== " + title + ": " + response);
    }
}
