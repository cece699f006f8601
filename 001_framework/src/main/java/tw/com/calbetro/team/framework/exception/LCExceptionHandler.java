package tw.com.calbetro.team.framework.exception;

import java.io.Serializable;

/**
 * Chain-of-responsibility base: each handler either returns a description or returns null to pass
 * the exception on.
 */
public abstract class LCExceptionHandler implements Serializable{
  protected LCExceptionHandler nextHandler;

  public LCExceptionHandler(){
    this.nextHandler = null;
  }

  public LCExceptionHandler(LCExceptionHandler nextHandler){
    this.nextHandler = nextHandler;
  }

  /**
   * Asks this handler for a description first, then the next handler.
   *
   * @param ex Exception
   * @return String
   */
  public String getHandlerDescription(Exception ex){
    String handlerDescription = this.handleDescription(ex);
    // Only one step down the chain is tried; the next handler's own nextHandler is never
    // consulted, and a null from it is returned as is.
    if(handlerDescription == null && this.nextHandler != null){
      handlerDescription = this.nextHandler.handleDescription(ex);
      return handlerDescription;
    }
    else if(handlerDescription != null){
      return handlerDescription;
    }
    else{
      // Fallback text used when this handler has no next handler and returns null itself.
      return "對於這個Exception沒有任何更詳細的注釋!";
    }
  }

  /**
   * Returns a description for the exception, or null if this handler does not handle it.
   *
   * @param ex Exception
   * @return String
   */
  protected abstract String handleDescription(Exception ex);
}
