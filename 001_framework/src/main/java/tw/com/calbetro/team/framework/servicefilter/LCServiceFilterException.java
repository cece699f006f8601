/*
 * Reports service-filter failures through the framework's LCException hierarchy by passing every
 * argument to the matching superclass constructor. Six constructors take a description alone, or a
 * description plus an Exception or LCException cause, and these also record a filter-specific
 * message that getServiceFilterErrorMessage returns. The constructors that take an
 * LCRuntimeException cause or a return-message map leave that message null.
 */
package tw.com.calbetro.team.framework.servicefilter;

import java.util.HashMap;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCServiceFilterException extends LCException {

    protected String serviceFilterErrorMessage;

    public LCServiceFilterException(
            Class inputClass, String returnMsg, String description) {

        super(inputClass, returnMsg, description);
        serviceFilterErrorMessage = description;
    }

    public LCServiceFilterException(
            Object inputObject, String returnMsg, String description) {

        super(inputObject, returnMsg, description);
        serviceFilterErrorMessage = description;
    }

    public LCServiceFilterException(
            Class inputClass, String returnMsg, String description, Exception ex) {

        super(inputClass, returnMsg, description, ex);
        // Appends the cause's toString, so the description "load failed" with new
        // SQLException("timeout") gives "load failed: java.sql.SQLException: timeout". A null
        // cause throws NullPointerException here.
        serviceFilterErrorMessage = description + ": " + ex.toString();
    }

    public LCServiceFilterException(
            Object inputObject, String returnMsg, String description, Exception ex)     {

        super(inputObject, returnMsg, description, ex);
        serviceFilterErrorMessage = description + ": " + ex.toString();
    }
    

    public LCServiceFilterException(
            Class inputClass, String returnMsg, String description, LCException ex) {

        super(inputClass, returnMsg, description, ex);
        serviceFilterErrorMessage = description + ": " + ex.toString();
    }

    public LCServiceFilterException(
            Object inputObject, String returnMsg, String description, LCException ex) {

        super(inputObject, returnMsg, description, ex);
        serviceFilterErrorMessage = description + ": " + ex.toString();
    }

    public LCServiceFilterException(
            Object inputObject, String returnMsg, String description, LCRuntimeException ex) {

        super(inputObject, returnMsg, description, ex);
    }

    /**
     * Callers in this package fill returnMsgMap under keys "#1", "#2" and so on; this variant does
     * not set serviceFilterErrorMessage.
     */
    public LCServiceFilterException(
            Class inputClass, String returnMsg, String description, HashMap returnMsgMap) {

        super(inputClass, returnMsg, description, returnMsgMap);
    }

    public LCServiceFilterException(
            Object inputObject, String returnMsg, String description, HashMap returnMsgMap)  {

        super(inputObject, returnMsg, description, returnMsgMap);
    }
    
    
    public LCServiceFilterException(
            Object inputObject, String returnMsg, String description, Exception ex, HashMap returnMsgMap)  {

        super(inputObject, returnMsg, description, ex,returnMsgMap);
    }

    public LCServiceFilterException(
            Object inputObject, String returnMsg, String description, LCException ex, HashMap returnMsgMap)  {

        super(inputObject, returnMsg, description, ex,returnMsgMap);

    }
    
    /**
     * Returns null when the exception came from a map-based or LCRuntimeException constructor, so
     * callers must handle null.
     */
    public String getServiceFilterErrorMessage() {
        return serviceFilterErrorMessage;
    }
}
