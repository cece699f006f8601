/*
 * Checks a mix of utilities. These are parsers that turn a map's or a set's toString text back
 * into the collection, map helpers that strip empty values or key by string, and a two-way weak
 * map. It also covers generated ids and timestamps, a text file loader, and the disc registration
 * file read for a tenant. The last test writes files under the user's home directory and writes
 * the per-server tenant file, so it cleans the test home first.
 */
package tw.com.calbetro.team.framework.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import tw.com.calbetro.team.framework.LCTestHome;

public class LCHelpersTest {

    @Test
    public void reversersReadBackMapAndSetText() {
        HashMap map = new HashMap();
        map.put("A", "1");
        map.put("S", new HashSet(Set.of("x", "y")));
        map.put("M", new HashMap(Map.of("B", "2")));
        map.put("E", new HashMap());
        // Nested sets and maps, and an empty inner map, are expected to come back equal to the
        // original from its toString output.
        assertEquals(map, LCHashMapStringReverser.toHashMap(map.toString()));
        assertEquals(new HashMap(), LCHashMapStringReverser.toHashMap("{}"));
        assertEquals(new HashSet(), LCHashSetStringReverser.toHashSet("[]"));
    }

    @Test
    public void mapHelpersCleanAndConvertValues() {
        HashMap inner = new HashMap();
        inner.put("X", "");
        inner.put("Y", "v");
        HashMap map = new HashMap();
        map.put("N", null);
        map.put("EMPTY", "");
        map.put("ROWS", new ArrayList(List.of(inner)));
        // Null and empty-string values are expected to be removed, also inside maps held in a
        // list, while the list under ROWS stays.
        LCHashMapRefactor.RemoveZeroAndNull(map);
        assertEquals(Set.of("ROWS"), map.keySet());
        assertEquals(Map.of("Y", "v"), inner);

        LCStringHashMap strings = new LCStringHashMap();
        // Keys and values are expected to be stored in their string forms, so integer key 1 is
        // found with "1" and its value comes back as "2".
        strings.put(Integer.valueOf(1), Integer.valueOf(2));
        assertEquals("2", strings.get("1"));

        LCDualWeakHashMap dual = new LCDualWeakHashMap();
        // new String gives objects distinct from the interned literals, so the weak map's entries
        // are tied to these two references alone.
        String key = new String("k");
        String value = new String("v");
        dual.put(key, value);
        assertEquals(key, dual.getKey(value));
        dual.remove(key);
        assertFalse(dual.containsValue(value));
    }

    @Test
    public void idsAndStampsAreUnique() {
        LCSysID first = new LCSysID(this, "host");
        LCSysID second = new LCSysID(this, "host");
        assertFalse(first.equals(second));
        // The id is expected to fit in 45 characters and to start with the owner's simple class
        // name.
        assertTrue(first.toString().length() <= 45);
        assertTrue(first.toString().startsWith("LCHelpersTest."));
        // The class part before the first dot is expected to be replaced by the first and third
        // arguments joined, with the second argument inserted as a new dotted part.
        assertEquals("PHOTODEMOCUSTOMER.BLOB.2025-7-4:1:2:3.123s.0",
                LCSysID.replace("LCExamplePOBean.2025-7-4:1:2:3.123s.0", "PHOTO", "BLOB", "DEMOCUSTOMER"));
        assertFalse(new LCTimeStamp().toString().equals(new LCTimeStamp().toString()));
        LCStopWatch watch = new LCStopWatch();
        watch.start();
        assertTrue(watch.stopDouble() >= 0);
    }

    @Test
    public void textFilesAndDiscRegistrationsAreRead() throws Exception {
        LCTestHome.clean();
        File dir = new File(System.getProperty("user.home"), "LCCLASSPATH/disc");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "one\ntwo".getBytes(StandardCharsets.UTF_8));
        // Each line is expected back with a newline after it, the last line included.
        assertEquals("one\ntwo\n", new LCTextFileLoader().loadTextFile(dir.getPath() + "/", "a.txt"));
        try {
            new LCTextFileLoader().loadTextFile(dir.getPath() + "/", "none.txt");
            fail();
        } catch (LCSystemUtilityException expected) {
        }

        LCTestHome.write(LCAPServerUniKey.key + ".dat", LCTestHome.xml(Map.of(), Map.of("TENANTID", "T1", "ISFROZEN", "N")));
        // The loop writes the same registrations once after a UTF-8 byte-order mark and once
        // without it, so both file forms are read.
        byte[] bom = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
        for (byte[] head : new byte[][] { bom, new byte[0] }) {
            byte[] body = "COMP.SVC1=Y\nCOMP.SVC2=N\n".getBytes(StandardCharsets.UTF_8);
            byte[] file = new byte[head.length + body.length];
            System.arraycopy(head, 0, file, 0, head.length);
            System.arraycopy(body, 0, file, head.length, body.length);
            Files.write(new File(dir, "LCDISC.properties").toPath(), file);

            LCDISCInfo info = LCDISCInfo.getInstance();
            // update rereads the file, so the singleton sees the second write as well as the
            // first.
            info.update();
            assertTrue(info.contains("T1", "COMP", "SVC1"));
            assertFalse(info.contains("T1", "COMP", "SVC2"));
        }
    }
}
