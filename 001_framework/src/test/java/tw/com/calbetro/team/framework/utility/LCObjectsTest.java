/*
 * Checks that the object utilities keep content. A HashMap holding a list and a BigDecimal must
 * come back equal from LCSerializableObjectCompressor's byte packing and from LCHardCopy's copy.
 * LCSort must order rows of maps by several keys, both up and down.
 */
package tw.com.calbetro.team.framework.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class LCObjectsTest {

    @Test
    public void compressorAndHardCopyGiveEqualObjects() throws Exception {
        HashMap original = new HashMap();
        original.put("A", new ArrayList(List.of("x", "y")));
        original.put("B", new BigDecimal("1.5"));

        byte[] packed = LCSerializableObjectCompressor.compressToBytes(original);
        assertEquals(original, LCSerializableObjectCompressor.decompressFromBytes(packed));

        Object copy = LCHardCopy.hardCopy(original);
        assertEquals(original, copy);
        // Equality alone would also pass for a shallow copy, so the inner list must be a different
        // instance.
        assertNotSame(original.get("A"), ((HashMap) copy).get("A"));
        // For a plain Object, which is not Serializable, hardCopy answers Boolean.FALSE rather
        // than a copy.
        assertEquals(Boolean.FALSE, LCHardCopy.hardCopy(new Object()));
    }

    private static HashMap row(String a, int n) {
        HashMap row = new HashMap();
        row.put("A_KEY", a);
        row.put("INT_KEY", Integer.valueOf(n));
        return row;
    }

    @Test
    public void sortsOnSeveralKeysBothWays() {
        ArrayList rows = new ArrayList(List.of(row("B", 1), row("A", 2), row("B", 0), row("A", 1)));

        List up = LCSort.sortData(new Object[] { "A_KEY", "INT_KEY" }, rows, true);
        // A_KEY sorts first and INT_KEY breaks ties, so the two A rows come 1 then 2, ahead of B 0
        // and B 1.
        assertEquals(List.of(row("A", 1), row("A", 2), row("B", 0), row("B", 1)), up);

        List down = LCSort.sortData(new Object[] { "A_KEY", "INT_KEY" }, rows, false);
        assertEquals(List.of(row("B", 1), row("B", 0), row("A", 2), row("A", 1)), down);
    }
}
