/*
 * Checked exception for failures while loading service-control data; each constructor passes its
 * arguments to the matching LCException constructor. Constructors taking only a description, or a
 * description with a cause of type Exception or LCException, also record a service-control
 * message. That message is the description alone, or the description followed by ": " and the
 * cause's toString(). The remaining constructors, including the message-map forms used by
 * LCServiceControlData, leave it null.
 */
package tw.com.calbetro.team.framework.utility;

import java.util.HashMap;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCServiceControlException extends LCException {

    /**
     * Summary returned by getServiceControlErrorMessage; it is null when the exception came from a
     * constructor that does not set it.
     */
    protected String serviceControlErrorMessage;

    public LCServiceControlException(Class inputClass, String returnMsg, String description) {
        super(inputClass, returnMsg, description);
        serviceControlErrorMessage = description;
    }

    public LCServiceControlException(Object inputObject, String returnMsg, String description) {
        super(inputObject, returnMsg, description);
        serviceControlErrorMessage = description;
    }

    public LCServiceControlException(Class inputClass, String returnMsg, String description, Exception ex) {
        super(inputClass, returnMsg, description, ex);
        // Example: description "load" with a cause whose toString() is "java.sql.SQLException: x"
        // gives "load: java.sql.SQLException: x". A null cause makes this line throw
        // NullPointerException.
        serviceControlErrorMessage = description + ": " + ex.toString();
    }

    public LCServiceControlException(Object inputObject, String returnMsg, String description, Exception ex) {
        super(inputObject, returnMsg, description, ex);
        serviceControlErrorMessage = description + ": " + ex.toString();
    }

    public LCServiceControlException(Class inputClass, String returnMsg, String description, LCException ex) {
        super(inputClass, returnMsg, description, ex);
        serviceControlErrorMessage = description + ": " + ex.toString();
    }

    public LCServiceControlException(Object inputObject, String returnMsg, String description, LCException ex) {
        super(inputObject, returnMsg, description, ex);
        serviceControlErrorMessage = description + ": " + ex.toString();
    }

    /**
     * Unlike the other constructors that take a cause, this one leaves the service-control message
     * null.
     */
    public LCServiceControlException(Object inputObject, String returnMsg, String description, LCRuntimeException ex) {
        super(inputObject, returnMsg, description, ex);
    }

    public LCServiceControlException(Class inputClass, String returnMsg, String description, HashMap returnMsgMap) {
        super(inputClass, returnMsg, description, returnMsgMap);
    }

    public LCServiceControlException(Object inputObject, String returnMsg, String description, HashMap returnMsgMap) {
        super(inputObject, returnMsg, description, returnMsgMap);
    }

    public LCServiceControlException(Object inputObject, String returnMsg, String description, Exception ex, HashMap returnMsgMap) {
        super(inputObject, returnMsg, description, ex, returnMsgMap);
    }

    public LCServiceControlException(Object inputObject, String returnMsg, String description, LCException ex, HashMap returnMsgMap) {
        super(inputObject, returnMsg, description, ex, returnMsgMap);
    }

    public String getServiceControlErrorMessage() {
        return serviceControlErrorMessage;
    }

}
