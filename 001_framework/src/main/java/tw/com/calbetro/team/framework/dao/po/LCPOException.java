/*
 * Exception for failures in the persistent-object layer. Every constructor passes its arguments
 * straight to the matching LCException constructor, with or without a nested cause and a
 * returnMsgMap.
 */
package tw.com.calbetro.team.framework.dao.po;

import java.util.HashMap;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCPOException extends LCException {

    /**
     * Private, and only set by this initializer, so getErrorMessage always returns this starting
     * value.
     */
    private String errorMessage = "";

    public String getErrorMessage() {
        return errorMessage;
    }

    public LCPOException(Object inputObject, String returnMsg, String description) {
        super(inputObject, returnMsg, description);
    }

    /**
     * With nested Exception
     */
    public LCPOException(Object inputObject, String returnMsg, String description, 
            Exception ex) {
        super(inputObject, returnMsg, description, ex);
    }

    /**
     * With nested LCException
     */
    public LCPOException(Object inputObject, String returnMsg, String description, 
            LCException ex) {
        // When the cause argument has the static type LCException, Java chooses this overload over
        // the Exception one.
        super(inputObject, returnMsg, description, ex);
    }

    /**
     * With nested LCRuntimeException
     */
    public LCPOException(Object inputObject, String returnMsg, String description, 
            LCRuntimeException ex) {
        // Lets a runtime exception from the framework be wrapped as the nested cause of this
        // checked-hierarchy exception.
        super(inputObject, returnMsg, description, ex);
    }

    public LCPOException(Object inputObject, String returnMsg, String description, 
            HashMap returnMsgMap) {
        super(inputObject, returnMsg, description, returnMsgMap);
    }

    /**
     * With nested Exception
     */
    public LCPOException(Object inputObject, String returnMsg, String description, 
            Exception ex, HashMap returnMsgMap) {
        super(inputObject, returnMsg, description, ex, returnMsgMap);
    }

    /**
     * With nested LCException
     */
    public LCPOException(Object inputObject, String returnMsg, String description, 
            LCException ex, HashMap returnMsgMap) {
        super(inputObject, returnMsg, description, ex, returnMsgMap);
    }
}
