/*
 * Checks LCMessageSet and LCBatchMessageSet: an XML round trip over many value types, refusal of a
 * keeper element carrying a serialized object of another class, dotted paths into nested maps, and
 * batch responses split by success. The round trip goes through toXML and the String constructor,
 * and a second pass through LCMessageSetXmlTransfer with UTF-8 bytes.
 */
package tw.com.calbetro.team.framework.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InvalidClassException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jdom.Element;
import org.junit.Test;

import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.message.transfer.LCMessageSetXmlTransfer;
import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;
import tw.com.calbetro.team.framework.message.transfer.element.LCXMLStatefulKeeperTransfer;
import tw.com.calbetro.team.framework.utility.Base64;

public class LCMessageSetTest {

    @Test
    public void xmlRoundTripKeepsTheValues() throws Exception {
        LCMessageSet messageSet = new LCMessageSet("ADMIN", "host");
        messageSet.setSuccess("LCNEO02916");
        messageSet.put("NAME", "王小明");
        // BigDecimal.equals compares scale, so the later assertion also shows "12.50" returns with
        // two decimals, not as 12.5.
        messageSet.put("AMOUNT", new BigDecimal("12.50"));
        messageSet.put("COUNT", Integer.valueOf(3));
        // This value exceeds the long range of 9223372036854775807, so it can only come back as a
        // BigInteger.
        messageSet.put("BIG", new BigInteger("12345678901234567890"));
        messageSet.put("LONG", Long.valueOf(7L));
        messageSet.put("RATE", Double.valueOf(0.5));
        // XML element names cannot begin with a digit, so this key checks that such a name still
        // comes back as "1ST".
        messageSet.put("1ST", "first");
        // The cast selects the Object overload for the null literal. The assertions then tell a
        // stored null, present through containsKey, from an absent key.
        messageSet.put("NOTHING", (Object) null);
        messageSet.put("PHOTO", new byte[] { 1, 2, 3 });
        // HashSet and Vector are compared with Set.of and List.of, whose equals ignores the
        // implementation class.
        messageSet.put("TAGS", new HashSet(Set.of("a", "b")));
        messageSet.put("NAMES", new Vector(List.of("x", "y")));
        ArrayList rows = new ArrayList();
        rows.add(new HashMap(Map.of("ID", "A1")));
        messageSet.put("ROWS", rows);
        LCStatefulKeeper keeper = new LCStatefulKeeper();
        keeper.registerResource("HOSTINFO", "host");
        keeper.registerResource("LCUSERPROFILE", new LCMessageSet("ADMIN", "host"));
        // The keeper carries a string under HOSTINFO and a nested LCMessageSet, so the round trip
        // must rebuild both kinds of resource.
        messageSet.put("KEEPER", keeper);

        LCMessageSet back = new LCMessageSet(messageSet.toXML());

        assertTrue(back.isSuccess());
        assertEquals("LCNEO02916", back.getReturnMsg());
        assertEquals("ADMIN", back.getSenderAccount());
        assertEquals("王小明", back.get("NAME"));
        assertEquals(new BigDecimal("12.50"), back.get("AMOUNT"));
        assertEquals(Integer.valueOf(3), back.get("COUNT"));
        assertEquals(new BigInteger("12345678901234567890"), back.get("BIG"));
        assertEquals(Long.valueOf(7L), back.get("LONG"));
        assertEquals(Double.valueOf(0.5), back.get("RATE"));
        assertEquals("first", back.get("1ST"));
        assertTrue(back.containsKey("NOTHING"));
        assertNull(back.get("NOTHING"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) back.get("PHOTO"));
        assertEquals(Set.of("a", "b"), back.get("TAGS"));
        assertEquals(List.of("x", "y"), back.get("NAMES"));
        assertEquals(rows, back.get("ROWS"));
        assertEquals("host", ((LCStatefulKeeper) back.get("KEEPER")).getHostInfo());
        assertEquals("ADMIN", ((LCMessageSet) ((LCStatefulKeeper) back.get("KEEPER")).getResource("LCUSERPROFILE")).getSenderAccount());

        // Java charset names ignore case, so "utf-8" here and "UTF-8" on decoding name the same
        // encoding, which the Chinese name needs.
        byte[] bytes = LCMessageSetXmlTransfer.messageSet2XMLbytes("utf-8", messageSet.toHashMap());
        assertEquals("王小明", LCMessageSetXmlTransfer.xml2MessageSet(new String(bytes, "UTF-8")).get("NAME"));
    }

    @Test
    public void aKeeperElementHoldingAnotherClassIsRefusedBeforeItIsBuilt() throws Exception {
        LCXMLStatefulKeeperTransfer transfer = new LCXMLStatefulKeeperTransfer();
        Element element = transfer.transToLancerXML(new LCStatefulKeeper());
        // The element keeps the keeper's own shape, but its text now holds a serialized
        // java.io.File, so only the payload's class is wrong.
        element.setText(Base64.encodeObject(new File("a.txt")));
        try {
            transfer.transToMessageSetElement(element);
            fail();
        } catch (LCMessageTransferException expected) {
            // The transfer exception's message carries the name of the InvalidClassException,
            // which is raised before the File object is created.
            assertTrue(expected.getMessage().contains(InvalidClassException.class.getName()));
        }
    }

    @Test
    public void dottedPathsReachNestedMaps() {
        LCMessageSet messageSet = new LCMessageSet();
        // ORDER must hold a map before "ORDER.NO" can be set; the put to "NOSUCH.X" below shows a
        // missing parent is rejected.
        messageSet.put("ORDER", new HashMap());
        messageSet.put("ORDER.NO", "1");
        messageSet.put("ORDER.LINES", new ArrayList());
        // add appends to the list found at the dotted path rather than replacing it.
        messageSet.add("ORDER.LINES", "L1");
        assertEquals("1", messageSet.get("ORDER.NO"));
        assertEquals(List.of("L1"), messageSet.get("ORDER.LINES"));
        try {
            messageSet.put("NOSUCH.X", "1");
            fail();
        } catch (LCMessageSetException expected) {
            assertEquals("LCNEO08985", expected.getReturnMsg());
        }
        assertFalse(messageSet.isSuccess());
        messageSet.setFalse("LCNEO08893", "query failed");
        assertEquals("LCNEO08893", messageSet.getReturnMsg());
    }

    @Test
    public void batchesKeepRequestsAndSortResponsesBySuccess() {
        LCBatchMessageSet batch = new LCBatchMessageSet();
        batch.addBatch("UC_A", "QRY", new LCMessageSet());
        batch.addBatch("UC_B", "UPD", new LCMessageSet());
        // Priorities are numbered from 1 in addBatch order, so two calls give 1 and 2.
        assertArrayEquals(new Object[] { 1, 2 }, batch.getPriority());

        LCMessageSet ok = new LCMessageSet();
        ok.setSuccess("OK");
        LCMessageSet bad = new LCMessageSet();
        bad.setFalse("LCNEO02592");
        // Responses are filed by priority, and the split below follows each response's success
        // flag: 1 is ok and 2 is bad.
        batch.addResponse(1, "UC_A", "QRY", ok);
        batch.addResponse(2, "UC_B", "UPD", bad);
        assertArrayEquals(new Object[] { 1 }, batch.getSuccessPrioritys());
        assertArrayEquals(new Object[] { 2 }, batch.getErrorPrioritys());
        // The stored response keeps its RETURNMSG entry, which holds the code passed to setFalse.
        assertEquals("LCNEO02592", batch.getResponse(2).get("RETURNMSG"));
    }
}
