/*
 * Unchecked counterpart of LCException with the same fields, default code and inheritance of
 * non-default codes, but with no SQL code mapping and no translation method. Class and Object
 * constructors reduce their argument to a class name and delegate to public String-name
 * constructors, which callers may also use directly. Only the constructor taking a plain Exception
 * fills handlerDescription through the chain.
 */
package tw.com.calbetro.team.framework.exception;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;

public class LCRuntimeException
    extends RuntimeException implements Serializable {

  /**
   * Same literal as LCException's default; both classes test causes against it, so the two must
   * match.
   */
  protected String returnMsg = "LCNEO08361";
  protected java.util.HashMap returnMsgMap;
  protected String description = "";
  protected String handlerDescription = "";
  protected LCExceptionHandler handlerChain = new LCSQLExceptionHandler(new
      LCNormExceptionHandler());

  public LCRuntimeException(Class inputClass, String returnMsg,
                            String description) {
    this( (inputClass != null ? inputClass.getName() : ""), returnMsg,
         description);
  }

  public LCRuntimeException(Object inputObject, String returnMsg,
                            String description) {
    this( (inputObject != null ? inputObject.getClass().getName() : ""),
         returnMsg, description);
  }

  public LCRuntimeException(String objectName, String returnMsg,
                            String description) {
    // The message layout differs from LCException: "a.B" and "x" give a line separator, "a.B
    // Exception : ", another line separator, then "x".
    super(System.getProperty("line.separator") + objectName + " Exception : " +
          System.getProperty("line.separator") + description);
    if (returnMsg != null && ! returnMsg.equals(""))
      this.returnMsg = returnMsg;
    this.description = description;
  }

  public LCRuntimeException(Class inputClass, String returnMsg,
                            String description, Exception ex) {
    this( (inputClass != null ? inputClass.getName() : ""),
         returnMsg, description, ex);
  }

  public LCRuntimeException(Object inputObject, String returnMsg,
                            String description, Exception ex) {
    this( (inputObject != null ? inputObject.getClass().getName() : ""),
         returnMsg, description, ex);
  }

  public LCRuntimeException(String objectName, String returnMsg,
                            String description,
                            Exception ex) {
    super(description + "(" + objectName + ")" +
          System.getProperty("line.separator") + printStackTrace(ex));

    // An LCRuntimeException cause is not an LCException, so its code is ignored here and the
    // returnMsg argument applies; a SQLException gets no code mapping either.
    if (ex instanceof LCException &&
        ! ( (LCException) ex).getReturnMsg().equals("LCNEO08361")) {
      this.returnMsg = ( (LCException) ex).getReturnMsg();
      returnMsgMap = ( (LCException) ex).getReturnMsgMap();
    }
    else if (returnMsg != null && ! returnMsg.equals("")) {
      this.returnMsg = returnMsg;
    }
    this.description = description;
    // Gives the handler's table text for SQL error code 547 and "" for every other exception.
    this.handlerDescription = this.handlerChain.getHandlerDescription(ex);
  }

  public LCRuntimeException(Object inputObject, String returnMsg,
                            String description,
                            LCException ex) {
    this( (inputObject != null ? inputObject.getClass().getName() : ""),
         returnMsg, description, ex);
  }


  public LCRuntimeException(String objectName, String returnMsg,
                            String description,
                            LCException ex) {
    super(description + "(" + objectName + ")" +
          System.getProperty("line.separator") + ex.printStackTraceToString());

    // Code and map are inherited only when the cause's code is not the default; handlerDescription
    // stays "".
    if (! ex.getReturnMsg().equals("LCNEO08361")) {
      this.returnMsg = ex.getReturnMsg();
      returnMsgMap = ex.getReturnMsgMap();
    }
    else if ( (returnMsg != null) && (! (returnMsg.equals("")))) {
      this.returnMsg = returnMsg;
    }
    this.description = description;
  }


  /**
   * Sets only the message: returnMsg stays the default, description stays "", and the map stays
   * null.
   */
  public LCRuntimeException(String errorMsg) {
    super(errorMsg);
  }

  public String getReturnMsg() {
    return returnMsg;
  }

  public String getDescription() {
    return description;
  }

  public String getHandlerDescription() {
    return this.handlerDescription;
  }

  public java.util.HashMap getReturnMsgMap() {
    return returnMsgMap;
  }

  /**
   * Gives wrapping exceptions this exception's full trace as a string.
   */
  public String printStackTraceToString() {
    return printStackTrace(this);
  }

  /**
   * Captures the complete trace, causes included, into a string.
   */
  public static String printStackTrace(java.lang.Throwable ex) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    ex.printStackTrace(pw);
    return sw.toString();
  }

  public static String printStackTrace(java.lang.Error ex) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    ex.printStackTrace(pw);
    return sw.toString();
  }

}
