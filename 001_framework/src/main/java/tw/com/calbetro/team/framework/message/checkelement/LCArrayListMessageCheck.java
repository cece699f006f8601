package tw.com.calbetro.team.framework.message.checkelement;

/**
 * ArrayList類型的Message比對元件
 * 
 * <br>==========================
 */
public class LCArrayListMessageCheck extends LCCollectionMessageCheck {

}
