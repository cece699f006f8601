/*
 * Exception thrown by the message transfer classes. Each constructor passes a source class or
 * object, a return message, a description and an optional cause unchanged to LCRuntimeException.
 */
package tw.com.calbetro.team.framework.message.transfer;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCMessageTransferException extends LCRuntimeException{
	

	public LCMessageTransferException(Class inputClass, String returnMsg, String description) {
		    super(inputClass,returnMsg,description);
	}
	
	public LCMessageTransferException(Object inputObject, String returnMsg, String description) {
		    super(inputObject, returnMsg,description);
	}	
	
	public LCMessageTransferException(Class inputClass, String returnMsg, String description,Exception ex) {
		    super(inputClass,returnMsg,description,ex);
	}
	
	public LCMessageTransferException(Object inputObject, String returnMsg, String description,Exception ex) {
		    super(inputObject, returnMsg,description,ex);
	}
	
	/**
	 * This overload accepts a cause of the framework's LCException type and is chosen when the
	 * argument's static type is LCException.
	 */
	public LCMessageTransferException(Object inputObject, String returnMsg, String description,LCException ex) {
		    super(inputObject, returnMsg,description,ex);
	}
}
