/*
 * Checks password hashing and byte encryption in LCDataSecurity and LCPasswordEncrypter under
 * different keys set through setKey, which the class keeps between calls. Each test sets the key
 * back afterwards, so the next test starts from the same key.
 */
package tw.com.calbetro.team.framework.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import tw.com.calbetro.team.framework.domain.LCDomainException;

public class LCDataSecurityTest {

    @After
    public void noSecurity() throws Exception {
        // The key set by setKey outlives a test, so it is reset after each one.
        LCDataSecurity.setKey("");
    }

    @Test
    public void passwordsAreHashedOnlyWithATenantPassword() throws Exception {
        // The hash is expected to repeat for the same input and to change when one letter's case
        // changes.
        String hashed = LCPasswordEncrypter.encrypt("secret");
        assertEquals(hashed, LCPasswordEncrypter.encrypt("secret"));
        assertFalse(hashed.equals(LCPasswordEncrypter.encrypt("secreT")));

        LCDataSecurity.setKey("");
        assertEquals("secret", LCDataSecurity.getHashedPassword("secret"));
        LCDataSecurity.setKey("k-4");
        // With this key, the result is expected to differ from the input and to repeat for the
        // same input.
        String withKey = LCDataSecurity.getHashedPassword("secret");
        assertFalse("secret".equals(withKey));
        assertEquals(withKey, LCDataSecurity.getHashedPassword("secret"));
        LCDataSecurity.setKey("k-0");
        assertEquals("secret", LCDataSecurity.getHashedPassword("secret"));
    }

    @Test
    public void bytesRoundTripWithAKeyAndPassThroughWithKeyZero() throws Exception {
        byte[] data = "資料".getBytes("UTF-8");
        LCDataSecurity.setKey("server-0");
        // Encrypted bytes are expected to differ from the input and to decrypt back to it under
        // the same key.
        byte[] sealed = LCDataSecurity.encrypt(data);
        assertFalse(Arrays.equals(data, sealed));
        assertArrayEquals(data, LCDataSecurity.decrypt(sealed));

        LCDataSecurity.setKey("0-0");
        assertArrayEquals(data, LCDataSecurity.encrypt(data));
    }

    @Test
    public void malformedKeysAreRefused() {
        // A null key and a key with no dash are both expected to be refused with
        // LCDomainException; every accepted key in these tests has a dash between two parts.
        for (String key : new String[] { null, "nodash" }) {
            try {
                LCDataSecurity.setKey(key);
                fail(key);
            } catch (LCDomainException expected) {
            }
        }
    }
}
