package tw.com.calbetro.team.framework.message;

import java.util.HashMap;

/**
 * <code>LCReturnMsgMap</code> 包含從Ser side回傳的參數
 * 
 * <pre>
 * <b>Project: TEAM</b>
 * <b>Description: WebService Buy端的封裝</b>
 * </pre>
 * 
 */
public class LCReturnMsgMap extends HashMap {

    /**
     * Constructor.
     * 
     * @param msg
     */
    public LCReturnMsgMap(String[] msg) {
        // Keys are "#1", "#2" and so on for msg[0], msg[1]; a null array throws.
        for (int i = 0; i < msg.length; i++) {
            super.put("#" + String.valueOf(i + 1), msg[i]);
        }
    }
}
