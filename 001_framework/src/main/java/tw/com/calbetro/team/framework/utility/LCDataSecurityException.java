/*
 * Runtime exception that LCDataSecurity throws when its binary encryptor fails to encrypt or
 * decrypt RMI byte data. Each constructor passes its arguments unchanged to LCRuntimeException, so
 * callers need not declare it.
 */
package tw.com.calbetro.team.framework.utility;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCDataSecurityException extends LCRuntimeException {

    public LCDataSecurityException(Object inputObject, String returnMsg, String description) {
        super(inputObject, returnMsg, description);
    }

    public LCDataSecurityException(Object inputObject, String returnMsg, String description, Exception ex) {
        super(inputObject, returnMsg, description, ex);
    }

    public LCDataSecurityException(Object inputObject, String returnMsg, String description, LCException ex) {
        super(inputObject, returnMsg, description, ex);
    }

}
