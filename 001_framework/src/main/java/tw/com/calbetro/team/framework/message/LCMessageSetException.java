/*
 * Carries the failures LCMessageSet reports for path writes, collection adds, bean copying and
 * collection checks. Each constructor passes its arguments unchanged to the matching
 * LCRuntimeException constructor.
 */
package tw.com.calbetro.team.framework.message;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCMessageSetException extends LCRuntimeException {

    public LCMessageSetException(
        Object inputObject,
        String returnMsg,
        String description) {
        super(inputObject, returnMsg, description);
    }

    public LCMessageSetException(
        Object inputObject,
        String returnMsg,
        String description,
        Exception ex) {
        super(inputObject, returnMsg, description, ex);
    }

    public LCMessageSetException(
        Object inputObject,
        String returnMsg,
        String description,
        LCException ex) {
        super(inputObject, returnMsg, description, ex);
    }

}
