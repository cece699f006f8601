package tw.com.calbetro.team.framework.message.checktype;

/**
 * int類型的資料檢查元件
 * 
 * <br>==========================
 */
public class LCIntTypeCheck extends LCIntegerTypeCheck {

}
