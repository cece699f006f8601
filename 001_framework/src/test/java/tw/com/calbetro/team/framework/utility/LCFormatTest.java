/*
 * Checks number formatting helpers: a base-34 encoding padded to a width, decimal rounding and
 * parsing, and zero-padding that refuses a number too long for its width.
 */
package tw.com.calbetro.team.framework.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

public class LCFormatTest {

    @Test
    public void digit34UsesTheThirtyFourSymbols() {
        assertEquals("009", LCDigit34Format.getDigit34Format(9, 3));
        assertEquals("00A", LCDigit34Format.getDigit34Format(10, 3));
        assertEquals("00X", LCDigit34Format.getDigit34Format(33, 3));
        // 34 carries into the second place, giving 010; 44 is 1×34 + 10, giving 01A.
        assertEquals("010", LCDigit34Format.getDigit34Format(34, 3));
        assertEquals("01A", LCDigit34Format.getDigit34Format(new BigDecimal(44), 3));
    }

    @Test
    public void dataFormatTransferRounds() {
        assertEquals("1.24", LCDataFormatTransfer.transByDecPlace(1.235, 2));
        // ROUNDTYPE_IN rounds 3.2 up to 4, and ROUNDTYPE_OUT rounds 3.8 down to 3.
        assertEquals(4.0, LCDataFormatTransfer.handleValue("ROUNDTYPE_IN", 1, 3.2), 0);
        assertEquals(3.0, LCDataFormatTransfer.handleValue("ROUNDTYPE_OUT", 1, 3.8), 0);
        // A decimal string is cut down to 3, and unparsable text gives 0.
        assertEquals(3, LCDataFormatTransfer.stringToInt("3.9"));
        assertEquals(0, LCDataFormatTransfer.stringToInt("x"));
        assertEquals("1,234.50", LCDataFormatTransfer.numberFormat("1234.5", "#,##0.00"));
    }

    @Test
    public void stringUtPadsAndRefusesLongNumbers() {
        assertEquals("0042", LCStringUt.valueOf(42, 4));
        try {
            LCStringUt.valueOf(12345, 4);
            fail();
        } catch (LCSystemUtilityException expected) {
        }
    }
}
