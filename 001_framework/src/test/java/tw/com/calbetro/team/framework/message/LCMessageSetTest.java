package tw.com.calbetro.team.framework.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class LCMessageSetTest {

    @Test
    public void xmlRoundTripKeepsTheValues() throws Exception {
        LCMessageSet messageSet = new LCMessageSet("ADMIN", "host");
        messageSet.setSuccess("LCNEO02916");
        messageSet.put("NAME", "王小明");
        messageSet.put("AMOUNT", new BigDecimal("12.50"));
        messageSet.put("PHOTO", new byte[] { 1, 2, 3 });
        ArrayList rows = new ArrayList();
        HashMap row = new HashMap();
        row.put("ID", "A1");
        rows.add(row);
        messageSet.put("ROWS", rows);

        LCMessageSet back = new LCMessageSet(messageSet.toXML());

        assertTrue(back.isSuccess());
        assertEquals("LCNEO02916", back.getReturnMsg());
        assertEquals("ADMIN", back.getSenderAccount());
        assertEquals("王小明", back.get("NAME"));
        assertEquals(new BigDecimal("12.50"), back.get("AMOUNT"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) back.get("PHOTO"));
        assertEquals(rows, back.get("ROWS"));
    }
}
