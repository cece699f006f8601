/*
 * Checked base exception that carries a return-message code, an optional argument map for that
 * code, a description and a handler description. Public constructors reduce the Class or Object
 * argument to a class name (empty when null), then pass it to a private constructor chosen by the
 * cause's static type. The private constructor builds the message and picks the return code: a
 * wrapped LC exception's non-default code comes first, then a code mapped from SQL errors, then
 * the supplied returnMsg, else the default. getTranslatedReturnMsg renders the final code with its
 * map through LCVocabulary.
 */
package tw.com.calbetro.team.framework.exception;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.HashMap;

import tw.com.calbetro.team.vocabulary.LCVocabulary;

public abstract class LCException
    extends Exception implements Serializable {

  /**
   * Default code; every constructor compares against this exact literal to decide whether a
   * wrapped exception's code is worth inheriting, so changing it here alone breaks that test.
   */
  protected String returnMsg = "LCNEO08361";
  /**
   * Passed with returnMsg to LCVocabulary.getDisplayString; stays null unless a map-taking
   * constructor or a wrapped exception with a non-default code supplies one.
   */
  protected java.util.HashMap returnMsgMap;
  protected String description = "";
  protected String handlerDescription = "";
  /**
   * Field initializers run before the constructor body, so the chain is ready at the handler
   * lookup; the SQL handler answers for SQLException and defers anything else to the end-of-chain
   * handler.
   */
  protected LCExceptionHandler handlerChain = new LCSQLExceptionHandler(new
      LCNormExceptionHandler());

  public LCException(Class inputClass, String returnMsg, String description) {
    this(inputClass != null ? inputClass.getName() : "", returnMsg, description);
  }

  public LCException(Object inputObject, String returnMsg, String description) {
    this( (inputObject != null ? inputObject.getClass().getName() : ""), returnMsg, description);
  }

  public LCException(Class inputClass, String returnMsg, String description,
                     HashMap returnMsgMap){
    this(inputClass, returnMsg, description);
    this.returnMsgMap = returnMsgMap;
  }

  public LCException(Object inputObject, String returnMsg, String description,
                     HashMap returnMsgMap) {
    this(inputObject, returnMsg, description);
    this.returnMsgMap = returnMsgMap;
  }

  /**
   * Message is description plus the class name in brackets, e.g. "save failed" and "a.B" give
   * "save failed(a.B)"; a null or empty returnMsg keeps the default code.
   */
  private LCException(String objectName, String returnMsg, String description) {
    super(description + "(" + objectName + ")");
    if (returnMsg != null && ! returnMsg.equals(""))
      this.returnMsg = returnMsg;
    this.description = description;

  }

  public LCException(Class inputClass, String returnMsg, String description,
                     Exception ex) {
    this( (inputClass != null ? inputClass.getName() : ""), returnMsg, description,
         ex);
  }

  public LCException(Object inputObject, String returnMsg, String description,
                     Exception ex) {
    this( (inputObject != null ? inputObject.getClass().getName() : ""), returnMsg,
         description,ex);
  }

  public LCException(Object inputObject, String returnMsg, String description,
                     Exception ex, HashMap returnMsgMap) {
    this(inputObject, returnMsg, description,ex);
    this.returnMsgMap = returnMsgMap;
  }

  private LCException(String objectName, String returnMsg, String description,
                      Exception ex) {
    // The message also gets a line separator and the cause's full stack trace; a null ex throws
    // NullPointerException while the trace is printed.
    super(description + "(" + objectName + ")" +
          System.getProperty("line.separator") + printStackTrace(ex));

    // Reached by an LCException only when its static type is Exception; with a non-default code it
    // overrides the returnMsg argument and brings its map, otherwise the last branch applies.
    if (ex instanceof LCException &&
        ! ( (LCException) ex).getReturnMsg().equals("LCNEO08361")) {

      this.returnMsg = ( (LCException) ex).getReturnMsg();
      returnMsgMap = ( (LCException) ex).getReturnMsgMap();
    }
    else if (ex instanceof SQLException){
      String sqlErrorMessage = ((SQLException)ex).getMessage();
      int errorCode = ((SQLException)ex).getErrorCode();
      if(sqlErrorMessage.indexOf("ORA-00001") > -1) //資料值重複
        this.returnMsg = "LCNEO08541";
      else if(sqlErrorMessage.indexOf("ORA-02292") > -1) //有參考的代碼所以不可刪除
        this.returnMsg = "LCNEO07415";
      else if(errorCode == 2601 && sqlErrorMessage.indexOf("SQLServer") > -1) //資料值重複
        this.returnMsg = "LCNEO08541";
      else if(errorCode == 547 && sqlErrorMessage.indexOf("SQLServer") > -1) //資料與其他單據重複, 所以不可刪除
        this.returnMsg = "LCNEO07415";
      else if (returnMsg != null && ! returnMsg.equals(""))
        this.returnMsg = returnMsg;
    }
    else if (returnMsg != null && ! returnMsg.equals("")) {
      this.returnMsg = returnMsg;
    }
    this.description = description;
    // Only this constructor sets handlerDescription: SQL error code 547 gives the handler's table
    // text, any other exception gives "", and the LC-cause constructors leave it "".
    this.handlerDescription = this.handlerChain.getHandlerDescription(ex);
  }

  public LCException(Class inputClass, String returnMsg, String description,
                     LCException ex) {
    this( (inputClass != null ? inputClass.getName() : ""), returnMsg, description,
         ex);
  }

  public LCException(Object inputObject, String returnMsg, String description,
                     LCException ex) {
    this( (inputObject != null ? inputObject.getClass().getName() : ""), returnMsg,
         description,ex);
  }

  public LCException(Object inputObject, String returnMsg, String description,
                     LCRuntimeException ex) {
    this( (inputObject != null ? inputObject.getClass().getName() : ""), returnMsg,
         description,ex);
  }

  public LCException(Object inputObject, String returnMsg, String description,
                     LCException ex, HashMap returnMsgMap) {
    this(inputObject, returnMsg, description,ex);
    this.returnMsgMap = returnMsgMap;
  }

  private LCException(String objectName, String returnMsg, String description,
                      LCException ex) {
    // Uses the cause's own trace rendering; there is no SQL mapping or handler lookup on this
    // path.
    super(description + "(" + objectName + ")" +
          System.getProperty("line.separator") + ex.printStackTraceToString());

    // The map is inherited only together with a non-default code, so a cause holding the default
    // code contributes neither.
    if (! ex.getReturnMsg().equals("LCNEO08361")) {
      this.returnMsg = ex.getReturnMsg();
      returnMsgMap = ( (LCException) ex).getReturnMsgMap();
    }
    else if (returnMsg != null && !returnMsg.equals("")) {
      this.returnMsg = returnMsg;
    }
    this.description = description;
  }

  private LCException(String objectName, String returnMsg, String description,
                      LCRuntimeException ex) {
    super(description + "(" + objectName + ")" +
          System.getProperty("line.separator") + ex.printStackTraceToString());

    if (! ex.getReturnMsg().equals("LCNEO08361")) {
      this.returnMsg = ex.getReturnMsg();
      returnMsgMap = ex.getReturnMsgMap();
      this.description = ex.getDescription();
    }
    else if (returnMsg != null && !returnMsg.equals("")) {
      this.returnMsg = returnMsg;
    }
    // Runs after either branch, so the stored description is always the argument passed in, even
    // when the cause's code was inherited.
    this.description = description;
  }

  public String getReturnMsg() {
    return returnMsg;
  }

  public java.util.HashMap getReturnMsgMap(){
    return returnMsgMap;
  }

  /**
   * Returns "" for a null code; otherwise the code and its possibly null map are resolved through
   * LCVocabulary.
   */
  public String getTranslatedReturnMsg() {
    if(this.returnMsg == null)
      return "";
    return LCVocabulary.getDisplayString(returnMsg, returnMsgMap);
  }

  public String getDescription() {
    return description;
  }

  public String getHandlerDescription() {
    return this.handlerDescription;
  }

  /**
   * Lets a wrapping exception embed this exception's full trace in its own message.
   */
  public String printStackTraceToString() {
    return printStackTrace(this);
  }

  /**
   * Writes the complete printStackTrace output, causes included, into a string instead of the
   * error stream.
   */
  public static String printStackTrace(java.lang.Throwable ex) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    ex.printStackTrace(pw);
    return sw.toString();
  }

  /**
   * Chosen at compile time for Error arguments; the output is identical to the Throwable overload.
   */
  public static String printStackTrace(java.lang.Error ex) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    ex.printStackTrace(pw);
    return sw.toString();
  }


}
