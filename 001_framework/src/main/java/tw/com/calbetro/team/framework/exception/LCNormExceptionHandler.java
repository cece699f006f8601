/*
 * End-of-chain handler that answers every exception with an empty description.
 */
package tw.com.calbetro.team.framework.exception;

public class LCNormExceptionHandler extends LCExceptionHandler{

  public LCNormExceptionHandler(){
  }

  protected String handleDescription(Exception ex){
    return "";
  }
}
