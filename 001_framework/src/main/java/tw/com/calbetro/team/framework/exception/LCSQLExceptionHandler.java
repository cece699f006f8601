package tw.com.calbetro.team.framework.exception;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * Supplies descriptions for SQLExceptions looked up by vendor error code.
 */
public class LCSQLExceptionHandler extends LCExceptionHandler{

  /**
   * Static table shared by all handler instances and filled once when the class loads.
   */
  private static HashMap errorCodes = new HashMap();
  static{
    errorCodes.put(new Integer(547), "這筆資料有不可重複的欄位卻與既存的資料重複了!"); //欄位在對應資料中重複!
  }

  public LCSQLExceptionHandler(){
    super();
  }

  public LCSQLExceptionHandler(LCExceptionHandler nextHandler){
    super(nextHandler);
  }
  /**
   * Looks up a description by SQL error code; returns null for non-SQL exceptions.
   *
   * @param ex Exception
   * @return String
   */
  protected String handleDescription(Exception ex){
    String description = null;
    // Returns non-null for every SQLException, an empty string if the code is unknown, so the
    // chain stops here for SQL errors.
    if(ex instanceof java.sql.SQLException){
      Integer errorCode = new Integer(((java.sql.SQLException)ex).getErrorCode());
      if(errorCodes.containsKey(errorCode))
        description = (String) errorCodes.get(errorCode);
      else
        description = "";
    }
    return description;
  }
}
