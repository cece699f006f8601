package tw.com.calbetro.team.framework.message.checkelement;

/**
 * HashSet類型的Message比對元件
 * 
 * <br>==========================
 */
public class LCHashSetMessageCheck extends LCCollectionMessageCheck {

}
