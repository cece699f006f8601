/*
 * Checked exception that passes each constructor's arguments to the matching LCException
 * constructor, so code selection and message building follow LCException's rules. It also declares
 * two protected String fields that every constructor here leaves null.
 */
package tw.com.calbetro.team.framework.exception;

public class LCj2eeFrameworkException
    extends LCException {
  protected String errorUCOname = null;
  protected String exceptionMessage = null;

  public LCj2eeFrameworkException(Object inputObject, String returnMsg, String description) {
    super(inputObject, returnMsg, description);
  }

  public LCj2eeFrameworkException(Object inputObject, String returnMsg, String description, Exception ex) {
    super(inputObject, returnMsg, description, ex);
  }

  public LCj2eeFrameworkException(Object inputObject, String returnMsg, String description, LCException ex) {
    super(inputObject, returnMsg, description, ex);
  }

}
