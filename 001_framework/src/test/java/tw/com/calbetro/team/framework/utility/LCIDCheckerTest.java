/*
 * Checks the national, uniform and passport id checkers against valid and malformed ids. The
 * national checker returns a number for each kind of fault, the uniform one returns a boolean, and
 * the passport one returns "0" or a message naming the bad field.
 */
package tw.com.calbetro.team.framework.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LCIDCheckerTest {

    @Test
    public void nationalIDs() {
        assertEquals(0, LCNationalIDChecker.CheckNationalID("A123456789"));
        assertEquals(0, LCNationalIDChecker.CheckNationalID("W123456789"));
        assertEquals(0, LCNationalIDChecker.CheckNationalID("Z123456780"));
        // Each code marks one fault: 1 a wrong length, 2 a lower-case first letter, 3 a non-digit,
        // 4 a bad second digit, 5 a wrong check digit.
        assertEquals(1, LCNationalIDChecker.CheckNationalID("A12345678"));
        assertEquals(2, LCNationalIDChecker.CheckNationalID("a123456789"));
        assertEquals(3, LCNationalIDChecker.CheckNationalID("A12345678X"));
        assertEquals(4, LCNationalIDChecker.CheckNationalID("A323456789"));
        assertEquals(5, LCNationalIDChecker.CheckNationalID("A123456788"));
    }

    @Test
    public void uniformIDs() {
        assertTrue(LCUniformIDChecker.CheckUniformID("04595257"));
        // the seventh digit 7 may count as 0 or 1 in the checksum
        assertTrue(LCUniformIDChecker.CheckUniformID("10458574"));
        assertFalse(LCUniformIDChecker.CheckUniformID("04595258"));
        // A sign in front is refused even though the remaining digits match the valid id above.
        assertFalse(LCUniformIDChecker.CheckUniformID("+4595257"));
    }

    @Test
    public void passportIDs() {
        // The first eight characters are read as a date, so 29 February passes in 2000 and fails
        // in 1999.
        assertEquals("0", LCPassportIDChecker.CheckPassportID("20000229AB"));
        assertEquals("0", LCPassportIDChecker.CheckPassportID("19991231AB"));
        // A nine-character id gives "1" rather than a message.
        assertEquals("1", LCPassportIDChecker.CheckPassportID("20000229A"));
        assertEquals("'29'大於28", LCPassportIDChecker.CheckPassportID("19990229AB"));
        assertEquals("'30'大於29", LCPassportIDChecker.CheckPassportID("20000230AB"));
        assertEquals("'31'大於30", LCPassportIDChecker.CheckPassportID("19990431AB"));
        assertEquals("'0'小於1", LCPassportIDChecker.CheckPassportID("19990400AB"));
        assertEquals("'13'月份錯誤，需大於0小於13", LCPassportIDChecker.CheckPassportID("19991301AB"));
        assertEquals("字母錯誤", LCPassportIDChecker.CheckPassportID("1999010112"));
    }
}
