/*
 * Runtime exception used by the filters and the filter factory, carrying a source object, a return
 * code and a description. Each constructor only passes its arguments to LCRuntimeException, some
 * with a cause.
 */
package tw.com.calbetro.team.framework.message.tunnel;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCMessageFilterException extends LCRuntimeException {
  public LCMessageFilterException (Object inputObject, String returnMsg, String description) {
    super(inputObject, returnMsg, description);
  }

  public LCMessageFilterException (Object inputObject, String returnMsg, String description, Exception ex) {
    super(inputObject, returnMsg, description, ex);
  }

  public LCMessageFilterException (Object inputObject, String returnMsg, String description, LCException ex) {
    super(inputObject, returnMsg, description, ex);
  }

}
