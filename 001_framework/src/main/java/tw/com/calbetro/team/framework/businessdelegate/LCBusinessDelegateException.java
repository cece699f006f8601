/*
 * Checked exception for delegate failures; both constructors pass the input object, return
 * message, description and, optionally, the causing exception straight to LCException.
 */
package tw.com.calbetro.team.framework.businessdelegate;

import tw.com.calbetro.team.framework.exception.LCException;

/**
 * Business Delegate 無法連到或叫用伺服端時丟出的例外
 */
public class LCBusinessDelegateException extends LCException {

    public LCBusinessDelegateException(Object inputObject, String returnMsg, String description) {
        super(inputObject, returnMsg, description);
    }

    public LCBusinessDelegateException(Object inputObject, String returnMsg, String description,
            Exception ex) {
        super(inputObject, returnMsg, description, ex);
    }
}
