package tw.com.calbetro.team.framework.message.checkelement;

/**
 * LcMessageSet類型的Message比對元件
 * 
 * <br>==========================
 */
public class LCLCMessageSetMessageCheck extends LCHashMapMessageCheck  {

}
