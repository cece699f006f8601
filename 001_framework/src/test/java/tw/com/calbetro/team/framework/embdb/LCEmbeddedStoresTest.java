/*
 * Exercises the two embedded stores against a freshly emptied LCCLASSPATH: LCSeriObjectDB for
 * several values per key that persist across reopening, and LCXL2SortedMap for named sorted maps
 * that survive being closed until deleted. Each test calls LCTestHome.clean first, so neither
 * depends on files left by the other.
 */
package tw.com.calbetro.team.framework.embdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import tw.com.calbetro.team.framework.LCTestHome;
import tw.com.calbetro.team.framework.utility.LCclasspath;

public class LCEmbeddedStoresTest {

    /**
     * Two puts under "A" must keep both values, so the store holds three entries after reopening.
     */
    @Test
    public void serializedObjectsArePutIteratedDeletedAndKeptOnReopen() throws Exception {
        LCTestHome.clean();
        LCSeriObjectDB db = new LCSeriObjectDB();
        db.put("A", "a1");
        db.put("A", "a2");
        db.put("B", new ArrayList(List.of(1, 2)));
        db.close();

        LCSeriObjectDB reopened = new LCSeriObjectDB();
        assertEquals(3, reopened.getAll().length);
        List values = new ArrayList();
        // next(key) moves a cursor over the entries for that key, and get() returns the current
        // one.
        while (reopened.next("A"))
            values.add(reopened.get());
        assertEquals(java.util.Set.of("a1", "a2"), new java.util.HashSet(values));
        // Deleting "A" removes both of its values, leaving only the list stored under "B".
        assertTrue(reopened.delete("A"));
        assertEquals(1, reopened.getAll().length);
        assertEquals(List.of(1, 2), reopened.getAll()[0]);
        reopened.close();
    }

    @Test
    public void sortedMapsKeepTheirDataUntilDeleted() throws Exception {
        LCTestHome.clean();
        // The path must be set before the first getMap so the maps live under the cleaned folder.
        LCXL2SortedMap.setDBpath(LCclasspath.getLCclasspathSubpath("embdb"));
        LCXL2SortedMap orders = LCXL2SortedMap.getMap("ORDERS");
        orders.put("O-2", "second");
        orders.put("O-1", "first");
        orders.remove("O-2");
        // opening another map commits and closes this one, whose copy is then no longer valid
        LCXL2SortedMap.getMap("OTHER");
        try {
            orders.get("O-1");
            fail();
        } catch (LCEmbdbException expected) {
        }
        // Reopening by name shows the put and the remove were committed when the map was closed.
        LCXL2SortedMap back = LCXL2SortedMap.getMap("ORDERS");
        assertEquals("first", back.get("O-1"));
        assertFalse(back.containsKey("O-2"));
        assertTrue(LCXL2SortedMap.deleteMap("ORDERS"));
        // After deleteMap, the same name opens an empty map.
        assertFalse(LCXL2SortedMap.getMap("ORDERS").containsKey("O-1"));
    }
}
