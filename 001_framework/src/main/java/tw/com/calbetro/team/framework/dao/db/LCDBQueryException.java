/*
 * Exception for failed database queries. Every constructor hands its arguments unchanged to the
 * matching LCException constructor. The overloads differ only in whether a nested cause
 * (Exception, LCException or LCRuntimeException) and a returnMsgMap are attached.
 */
package tw.com.calbetro.team.framework.dao.db;

import java.util.HashMap;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCDBQueryException extends LCException {

    /**
     * Protected so subclasses can fill it in. The constructors here never assign it, so it is null
     * unless something else sets it.
     */
    protected String QueryErrorMessage;

    public LCDBQueryException(Object inputObject, String returnMsg, String description) {
        super(inputObject, returnMsg, description);
    }

    public LCDBQueryException(Object inputObject, String returnMsg, String description, 
            HashMap returnMsgMap) {
        super(inputObject, returnMsg, description, returnMsgMap);
    }

    /**
     * With nested Exception
     */
    public LCDBQueryException(Object inputObject, String returnMsg, String description, 
            Exception ex) {
        super(inputObject, returnMsg, description, ex);
    }

    /**
     * With nested Exception
     */
    public LCDBQueryException(Object inputObject, String returnMsg, String description, 
            Exception ex, HashMap returnMsgMap) {
        super(inputObject, returnMsg, description, ex, returnMsgMap);
    }

    /**
     * With nested LCException
     */
    public LCDBQueryException(Object inputObject, String returnMsg, String description, 
            LCException ex) {
        // When the cause argument has the static type LCException, Java chooses this overload over
        // the Exception one, because it is the more specific match.
        super(inputObject, returnMsg, description, ex);
    }

    public LCDBQueryException(Object inputObject, String returnMsg, String description, 
            LCRuntimeException ex) {
        // When the cause argument has the static type LCRuntimeException, Java chooses this
        // overload. The call then goes to the LCRuntimeException form of the superclass
        // constructor.
        super(inputObject, returnMsg, description, ex);
    }

    /**
     * With nested LCException
     */
    public LCDBQueryException(Object inputObject, String returnMsg, String description, 
            LCException ex, HashMap returnMsgMap) {
        super(inputObject, returnMsg, description, ex, returnMsgMap);
    }

    public String getQueryErrorMessage() {
        return QueryErrorMessage;
    }
}
