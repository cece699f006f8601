/*
 * Checks the two service locators directly against the running host. The core locator finds EJB
 * homes by subsystem name, and the subsystem locator hands out database connections by data source
 * name. Both give LCServiceLocatorException for an unknown name.
 */
package tw.com.calbetro.team.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.ejb.EJBHome;

import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.calbetro.team.framework.facade.ejbfacade.LCSubSystemFacadeHome;
import tw.com.calbetro.team.framework.locator.LCCoreServiceLocator;
import tw.com.calbetro.team.framework.locator.LCCoreServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;

public class LCLocatorTest {

    @BeforeClass
    public static void startHost() throws Exception {
        LCExampleHost.start(new File("target/test-home"));
    }

    @Test
    public void coreLocatorFindsAndCachesHomes() throws Exception {
        LCCoreServiceLocator locator = LCCoreServiceLocatorDispenser.getCoreServiceLocator();
        EJBHome home = locator.getSubSystemFacadeHome("DEMO");
        assertTrue(home instanceof LCSubSystemFacadeHome);
        // assertSame shows that the second call returns the cached home object itself.
        assertSame(home, locator.getSubSystemFacadeHome("DEMO"));
        assertTrue(locator.getSessionFacadeManagerHome() != null);
        assertTrue(locator.checkEnvironmentMatch("DEMO", "LCSessionFacade"));
        try {
            // An unknown subsystem must throw rather than return null.
            locator.getSubSystemFacadeHome("NOSUCH");
            fail();
        } catch (LCServiceLocatorException expected) {
        }
    }

    @Test
    public void subSystemLocatorGivesTheTenantsConnection() throws Exception {
        LCSubSystemServiceLocator locator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
        // The data source name comes from the deployment settings for TENANT, so the connection
        // reaches that tenant's database, whose first account row is ADMIN.
        String dataSource = LCTenantDeploymentSetting.getInstance().getDataSourceName(LCExampleHost.TENANT);
        try (Connection conn = locator.getDBConn(dataSource)) {
            ResultSet rs = conn.createStatement().executeQuery("SELECT USERACCOUNT FROM LCADMAUUSERACCOUNT");
            assertTrue(rs.next());
            assertEquals("ADMIN", rs.getString(1));
        }
        // After every locator cache is reset, the same locator instance must still give an open
        // connection.
        LCSubServiceLocatorDispenser.resetAllLocatorCache();
        try (Connection conn = locator.getDBConn(dataSource)) {
            assertFalse(conn.isClosed());
        }
        try {
            // An unknown JNDI data source name must also end in LCServiceLocatorException.
            locator.getDBConn("java:openejb/Resource/noSuchDS");
            fail();
        } catch (LCServiceLocatorException expected) {
        }
    }
}
