/*
 * Exercises a check chain of an LCBaseMessageCheck followed by the check the factory creates for
 * "UC_CHECKTEST". good() builds a message that the QRY input rules accept. Each test alters it and
 * reads the null or text result of checkInputMessage or checkOutputMessage.
 */
package tw.com.calbetro.team.framework.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LCMessageCheckTest {

    private static LCMessageCheck chain() throws Exception {
        LCMessageCheck check = new LCBaseMessageCheck();
        check.registerNextMessageCheck(new LCMessageCheckFactory().createMessageCheckObject("UC_CHECKTEST"));
        return check;
    }

    private static HashMap good() {
        // Values sit inside the rules: COUNT "123" passes its limit while "12345" later fails,
        // PRICE "12.5" passes while "1234.5" fails, and BIRTHDAY "0229" passes while "0230" fails.
        HashMap message = new HashMap(Map.of("SENDERACCOUNT", "A", "HOSTINFO", "h", "COUNT", "123", "SIZE", Integer.valueOf(7),
                "PRICE", "12.5", "FLAG", "Y", "PERIOD", "202402", "BIRTHDAY", "0229", "CODE", "AB"));
        // The one row carries NO and NAME plus TEL, one of the optional pair.
        message.put("ROWS", new ArrayList(List.of(new HashMap(Map.of("NO", "1", "NAME", "x", "TEL", "1")))));
        message.putAll(Map.of("LEVEL", "123456", "DEBT", "-123456", "WEIGHT", "12.25"));
        return message;
    }

    @Test
    public void aGoodMessagePasses() throws Exception {
        assertNull(chain().checkInputMessage("QRY", good()));
        // The factory gives null for "UC_NOCHECK".
        assertNull(new LCMessageCheckFactory().createMessageCheckObject("UC_NOCHECK"));
    }

    @Test
    public void missingMembersAndWrongTypesAreReported() throws Exception {
        HashMap message = good();
        message.remove("HOSTINFO");
        ((HashMap) ((List) message.get("ROWS")).get(0)).remove("NAME");
        message.put("COUNT", "12345");
        message.put("SIZE", "seven");
        message.put("PRICE", "1234.5");
        message.put("FLAG", "X");
        message.put("PERIOD", "202413");
        message.put("BIRTHDAY", "0230");
        message.put("CODE", "ABCDE");
        // The replacement row has only NO, so both the missing NAME and the absent TEL,MAIL pair
        // are reported for it.
        message.put("ROWS", new ArrayList(List.of(new HashMap(Map.of("NO", "1")))));
        String result = chain().checkInputMessage("QRY", message);
        // All failures arrive in one string, so each expected text is matched as a substring,
        // whatever the order.
        for (String expected : new String[] { "HOSTINFO", "NAME", "TEL,MAIL optional value", "COUNT的值未通過資料內容限制", "SIZE的值未通過Int這種資料型態",
                "PRICE的值未通過資料內容限制", "FLAG的值未通過資料內容限制", "PERIOD的值未通過資料內容限制",
                "BIRTHDAY的值未通過資料內容限制", "CODE的值未通過資料內容限制" })
            assertTrue(expected + " in " + result, result.contains(expected));
    }

    @Test
    public void outputChecksWantAKnownReturnValue() throws Exception {
        HashMap response = new HashMap(Map.of("RETURNVALUE", "Y", "RETURNMSG", "ok"));
        assertNull(chain().checkOutputMessage("QRY", response));
        // Without RETURNVALUE the output check reports a mismatch, while "Y" passes.
        String result = chain().checkOutputMessage("QRY", new HashMap(Map.of("RETURNMSG", "ok")));
        assertTrue(result, result.contains("RETURNVALUE value didn't match"));
    }
}
