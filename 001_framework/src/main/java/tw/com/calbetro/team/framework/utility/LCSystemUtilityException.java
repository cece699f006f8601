/*
 * Runtime exception thrown by the utility classes, such as for a number longer than its padded
 * length or a file that cannot be opened or read. Each constructor passes its arguments unchanged
 * to LCRuntimeException.
 */
package tw.com.calbetro.team.framework.utility;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCSystemUtilityException extends LCRuntimeException {
	public LCSystemUtilityException(Object inputObject, String returnMsg, String description) {
		super(inputObject, returnMsg, description);
	}
	public LCSystemUtilityException(Object inputObject, String returnMsg, String description, Exception ex) {
		super(inputObject, returnMsg, description, ex);
	}
	public LCSystemUtilityException(Object inputObject, String returnMsg, String description, LCException ex) {
		super(inputObject, returnMsg, description, ex);
	}
}
