/*
 * Exercises the singleton deployment-file loader against two files written into the test home: a
 * tenant deployment file, and a per-server file named after LCAPServerUniKey.key that marks each
 * tenant frozen or not. One test checks what the loader and the tenant settings read from those
 * files. The other rewrites the deployment file and calls reset, then checks that observers are
 * told and the new values are seen, and that a memento taken earlier brings the old state back.
 * Both tests share the singleton, so the second one ends by writing the first file back.
 */
package tw.com.calbetro.team.framework.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;

import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.calbetro.team.framework.LCTestHome;
import tw.com.calbetro.team.framework.utility.LCAPServerUniKey;

public class LCDeployFileLoaderTest {

    /**
     * Builds the deployment XML with one environment block and two tenant blocks; only the system
     * mode and the JMS topic list vary, so reset can be shown picking up a change.
     */
    private static String deployment(String mode, String topics) throws Exception {
        return LCTestHome.xml(Map.of("SYSTEMMODE", mode, "DOMAINS", "D1", "INITIALCONTEXTFACTORY", "my.Factory",
                "PROVIDERURL", "local://p", "CONNECTIONFACTORY", "CF", "SUBSYSTEMNAMELIST", "LCSessionFacade,SUB1",
                "JMSQUENENAMELIST", "Q1", "JMSTOPICNAMELIST", topics, "PAGESIZE", "50"),
                Map.of("TENANTID", "T1", "DATASOURCE", "java:/T1DS"),
                Map.of("TENANTID", "FROZEN", "DATASOURCE", "java:/FDS"));
    }

    @BeforeClass
    public static void files() throws Exception {
        LCTestHome.clean();
        LCTestHome.write("tenantdeployment.dat", deployment("Developer", "T1"));
        LCTestHome.write(LCAPServerUniKey.key + ".dat", LCTestHome.xml(Map.of("APPLICATIONSERVERID", "AS1"),
                Map.of("TENANTID", "T1", "ISFROZEN", "N"), Map.of("TENANTID", "FROZEN", "ISFROZEN", "Y")));
    }

    @Test
    public void readsTheDeployFileIntoEnvironmentsAndTenants() {
        LCDeployFileLoader loader = LCDeployFileLoader.getInstance();
        // LCSessionFacade is listed in SUBSYSTEMNAMELIST but is not expected among the subsystem
        // names.
        assertEquals(List.of("SUB1"), loader.getSubSystemName());
        assertEquals(List.of("SUB1"), loader.getThisDomainSubSystemNames());
        assertEquals("D1", loader.getDomainName());
        assertEquals("local://p", loader.getEnvironmentConfig("SUB1").get(Context.PROVIDER_URL));
        assertEquals("my.Factory", loader.getEnvironmentConfig("SUB1").get(Context.INITIAL_CONTEXT_FACTORY));
        // An unknown subsystem name is expected to get back the very same object as DefaultSetup.
        assertSame(loader.getEnvironmentConfig("DefaultSetup"), loader.getEnvironmentConfig("NOSUCH"));
        assertEquals(Set.of("Q1"), loader.getJMSQueueNames());
        assertEquals(Set.of("T1"), loader.getJMSTopicNames());
        assertTrue(LCSysMode.is("Developer"));

        LCTenantDeploymentSetting setting = LCTenantDeploymentSetting.getInstance();
        assertEquals(50, setting.getPageSize());
        assertEquals("java:/T1DS", setting.getDataSourceName("T1"));
        // a frozen tenant is not authorised, so it has no settings
        assertEquals(List.of("T1"), LCTenantAuthSetting.getInstance().getTenantIds());
        assertEquals(null, setting.getDataSourceMap().get("FROZEN"));
    }

    @Test
    public void resetRereadsTellsObserversAndAMementoRestores() throws Exception {
        LCDeployFileLoader loader = LCDeployFileLoader.getInstance();
        // Taken before the rewrite, so that setMemento can bring back the Developer mode and topic
        // T1 afterwards.
        LCDeployFileMemento before = loader.createMemento();
        List told = new ArrayList();
        LCDeployFileLoaderObserver observer = subject -> told.add(subject);
        loader.addObserver(observer);

        LCTestHome.write("tenantdeployment.dat", deployment("Production", "T2,T3"));
        loader.reset();
        assertTrue(told.contains(loader));
        assertEquals(new HashSet(List.of("T2", "T3")), loader.getJMSTopicNames());
        assertTrue(LCSysMode.is("Production"));

        loader.setMemento(before);
        assertEquals(Set.of("T1"), loader.getJMSTopicNames());
        assertEquals("Developer", loader.getSystemMode());
        assertTrue(LCSysMode.is("Developer"));
        loader.removeObserver(observer);
        // Puts the original file back on disk, so that later reads of it match what the first test
        // expects.
        LCTestHome.write("tenantdeployment.dat", deployment("Developer", "T1"));
    }
}
