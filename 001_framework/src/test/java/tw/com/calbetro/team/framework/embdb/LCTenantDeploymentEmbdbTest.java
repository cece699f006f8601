/*
 * Checks the tenant deployment round trip through the embedded database, plus two behaviours of
 * LCEmbedDataBase.query: SQL errors surface as LCEmbdbException, and rows keep the query's order.
 * The first test writes setting files, imports them and removes the file. It then checks that
 * LCTenantDeploymentSetting reads from the database, restores a dropped column, and exports back
 * to envdata.
 */
package tw.com.calbetro.team.framework.embdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import tw.com.calbetro.team.framework.LCTestHome;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.utility.LCAPServerUniKey;

public class LCTenantDeploymentEmbdbTest {

    @Test
    public void settingsMoveBetweenTheFileAndTheEmbeddedDatabase() throws Exception {
        LCTestHome.clean();
        // the embedded tables hold the one-letter flags as CHAR(1)
        HashMap tenant = new HashMap(Map.of("TENANTID", "T1", "DATASOURCE", "java:/T1DS"));
        for (String flag : new String[] { "ISSHOWSERVERENV", "ISDEBUG", "ISCOVERTHEME", "ISFILTERMEMORY", "ISLAYOUTMEMORY",
                "ISSHOWMODECHOSSER", "ISSHOWLAFCHOOSER", "ISALLOWMULTIPLELOGIN", "ISALLOWSOAPWEBSERVICE",
                "ISALLOWJSONWEBSERVICE", "ISMULTISITE" })
            tenant.put(flag, "N");
        // The first map holds server-wide values and the second one tenant row; PAGESIZE is
        // written as the text "30" and later read back as the int 30.
        LCTestHome.write("tenantdeployment.dat", LCTestHome.xml(Map.of("APPLICATIONSERVERID", "AS1",
                "SYSTEMMODE", "Production", "PAGESIZE", "30", "SUBSYSTEMNAMELIST", "LCSessionFacade,SUB1",
                "ISMANAGEDBYCLOUDMANAGEMENT", "N"), tenant));
        // The same key names the embedded database that the test queries and alters below.
        LCTestHome.write(LCAPServerUniKey.key + ".dat", LCTestHome.xml(Map.of(),
                Map.of("TENANTID", "T1", "ISFROZEN", "N")));

        // import: the file goes into the embedded database, then the file is removed
        LCTenantDeploymentEmbdb embdb = new LCTenantDeploymentEmbdb();
        embdb.parseTenantDeploymentSettingFile();
        embdb.createTenantDeploymentTable();
        embdb.saveTenantDeploymentSettingTOEmbdb();
        embdb.deleteTenantDeploymentFile();
        assertFalse(embdb.checkIsTenantDeploymentFileExist());

        // without the file the settings come from the embedded database
        LCTenantDeploymentSetting setting = LCTenantDeploymentSetting.getInstance();
        assertEquals("java:/T1DS", setting.getDataSourceName("T1"));
        assertEquals(30, setting.getPageSize());

        // an older table without a column gets it added on update
        LCEmbedDataBase.update(LCAPServerUniKey.key, "ALTER TABLE DEPLOYMENT DROP COLUMN ISMANAGEDBYCLOUDMANAGEMENT", new ArrayList());
        assertTrue(embdb.updateDeploymentSettingToEmbdb().contains("Success"));
        // With SELECT * the row map holds a key for every column, so containsKey shows the column
        // exists whatever its value; the first row is enough.
        HashMap row = (HashMap) LCEmbedDataBase.query(LCAPServerUniKey.key, "SELECT * FROM DEPLOYMENT", new ArrayList()).iterator().next();
        assertTrue(row.containsKey("ISMANAGEDBYCLOUDMANAGEMENT"));

        // export: the database goes back to envdata, where the setting reads it
        LCTenantDeploymentEmbdb exporter = new LCTenantDeploymentEmbdb();
        exporter.loadSettingFromEmbdb();
        exporter.exportTenantDeploymemtFile();
        assertTrue(new File(LCTestHome.envdata(), "tenantdeployment.dat").isFile());
        // With the TENANT rows gone from the database, T1's data source can only come from the
        // exported envdata file after reset, so the final assertion shows the export is read.
        LCEmbedDataBase.update(LCAPServerUniKey.key, "DELETE FROM TENANT", new ArrayList());
        setting.reset();
        assertEquals("java:/T1DS", setting.getDataSourceName("T1"));
    }

    @Test
    public void anSqlErrorIsAnEmbdbException() throws Exception {
        try {
            // The "errors" database has no NOSUCHTABLE, so the statement fails and is wrapped;
            // fail() runs only if query returns normally.
            LCEmbedDataBase.query("errors", "SELECT * FROM NOSUCHTABLE", new ArrayList());
            fail();
        } catch (LCEmbdbException expected) {
        }
    }

    @Test
    public void rowsComeBackInTheOrderTheQueryGives() throws Exception {
        // ORDER BY V DESC yields c, b, a, and because query keeps insertion order, copying the set
        // into a list gives [{V=c}, {V=b}, {V=a}].
        HashSet rows = LCEmbedDataBase.query("errors", "SELECT * FROM (VALUES ('b'), ('a'), ('c')) AS T(V) ORDER BY V DESC", new ArrayList());
        assertEquals(List.of(Map.of("V", "c"), Map.of("V", "b"), Map.of("V", "a")), new ArrayList(rows));
    }
}
