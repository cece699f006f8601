/*
 * The checked exception that blob adapters and their factory throw. Each constructor is passed
 * straight to LCException, with or without a nested cause.
 */
package tw.com.calbetro.team.framework.dao.specialtype.blob;

import tw.com.calbetro.team.framework.exception.LCException;

public class LCBlobAdapterException extends LCException {

    public LCBlobAdapterException(Object inputObject, String returnMsg, String description) {
        super(inputObject, returnMsg, description);
    }

    public LCBlobAdapterException(Object inputObject, String returnMsg, String description, Exception ex) {
        super(inputObject, returnMsg, description, ex);
    }

    public LCBlobAdapterException(Object inputObject, String returnMsg, String description, LCException ex) {
        super(inputObject, returnMsg, description, ex);
    }
}
