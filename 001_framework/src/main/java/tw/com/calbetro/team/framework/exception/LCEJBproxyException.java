/*
 * Unchecked exception with no state or behaviour of its own: each constructor hands its arguments
 * to the matching LCRuntimeException constructor. That constructor picks the return code and
 * builds the message.
 */
package tw.com.calbetro.team.framework.exception;

public class LCEJBproxyException extends LCRuntimeException{
    public LCEJBproxyException(Object inputObject, String returnMsg, String description){
        super(inputObject, returnMsg, description);
    }

    public LCEJBproxyException(Object inputObject, String returnMsg, String description, Exception ex){
        super(inputObject, returnMsg, description, ex);
    }

    public LCEJBproxyException(Object inputObject, String returnMsg, String description, LCException ex){
        super(inputObject, returnMsg, description, ex);
    }
}
