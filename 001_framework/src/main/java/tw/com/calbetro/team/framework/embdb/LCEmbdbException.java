/*
 * Checked exception for failures of the embedded object stores, forwarding the source object,
 * return message code, description and optional cause to LCException without adding behaviour.
 */
package tw.com.calbetro.team.framework.embdb;

import tw.com.calbetro.team.framework.exception.LCException;

public class LCEmbdbException extends LCException {
	protected String exceptionMessage=null;

	public LCEmbdbException(Object inputObject, String returnMsg, String description) {
		super(inputObject,returnMsg,description);
	}
	public LCEmbdbException(Object inputObject, String returnMsg, String description, Exception ex) {
		super(inputObject,returnMsg,description,ex);
	}
	public LCEmbdbException(Object inputObject, String returnMsg, String description, LCException ex) {
		super(inputObject,returnMsg,description,ex);
	}	
	
}
