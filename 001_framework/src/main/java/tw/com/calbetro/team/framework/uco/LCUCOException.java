/*
 * Wraps failures from UCO-layer code as an LCException and passes the message, description and
 * cause to the superclass. The constructors that take an Exception or LCException cause rebuild
 * the inherited returnMsg whenever that cause is an LCException. The rebuilt string is this
 * exception's display text, then a <br>, then the cause's display text, each resolved through
 * LCVocabulary.getDisplayString. Other causes keep the message as passed, and the
 * LCRuntimeException and map-only constructors add nothing beyond the superclass.
 */
package tw.com.calbetro.team.framework.uco;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;
import tw.com.calbetro.team.vocabulary.LCVocabulary;

public class LCUCOException extends LCException {
    protected String errorUCOname = null;
    protected String exceptionMessage = null;

	public LCUCOException
		(
			Object inputObject,
			String returnMsg,
			String description
		) {
		super(inputObject, returnMsg, description);	
	}

	public LCUCOException
		(
			Object inputObject,
			String returnMsg,
			String description,
			Exception ex
		) {
		super(inputObject, returnMsg, description, ex);
        //格式化, 加大exception message呈現層次
        if(ex instanceof LCException) {
            HashMap rootReturnMsgMap = ((LCException)ex).getReturnMsgMap();
            String rootExceptionDispStr = LCVocabulary.getDisplayString(((LCException)ex).getReturnMsg(), rootReturnMsgMap);
            // Own text A and cause text B give <html>A<br>B.
            this.returnMsg =  "<html>" + LCVocabulary.getDisplayString(returnMsg) + "<br>" + rootExceptionDispStr;
        }
        else {
            this.returnMsg = returnMsg;
        }
	}
    
    public LCUCOException
        (
            Object inputObject,
            String returnMsg,
            String description,
            LCException ex
        ) {
        super(inputObject, returnMsg, description, ex);

        //取得exception root message
        HashMap rootReturnMsgMap = ex.getReturnMsgMap();
        String rootExceptionDispStr = LCVocabulary.getDisplayString(ex.getReturnMsg(), rootReturnMsgMap);        
        this.returnMsg =  "<html>" + LCVocabulary.getDisplayString(returnMsg) + "<br>" + rootExceptionDispStr;
    }    

    public LCUCOException
        (
            Object inputObject,
            String returnMsg,
            String description,
            LCRuntimeException ex
        ) {
        // No message rework here; returnMsg stays as the superclass stores it.
        super(inputObject, returnMsg, description, ex);
    }  
    
    public LCUCOException
    (
            Object inputObject,
            String returnMsg,
            String description,
            HashMap returnMsgMap
    ) {
        super(inputObject, returnMsg, description, returnMsgMap);
    }    
    
    public LCUCOException
    (
        Object inputObject,
        String returnMsg,
        String description,
        Exception ex,
        HashMap returnMsgMap
    ) {
        // A null returnMsg goes to the superclass because the field is set below. It comes from
        // the rendered text, or, for a cause that is not an LCException, from the raw message and
        // map.
        super(inputObject, null, description, ex);
        //格式化, 加大exception message呈現層次
        if(ex instanceof LCException) {
            // Here returnMsgMap only feeds the rendered text and is not kept in the field.
            String ucoExceptionDispStr = LCVocabulary.getDisplayString(returnMsg, returnMsgMap);
            //取得exception root message
            HashMap rootReturnMsgMap = ((LCException)ex).getReturnMsgMap();
            String rootExceptionDispStr = LCVocabulary.getDisplayString(((LCException)ex).getReturnMsg(), rootReturnMsgMap);
            this.returnMsg =  "<html>" + ucoExceptionDispStr + "<br>" + rootExceptionDispStr;
        }
        else {
            this.returnMsg = returnMsg;
            this.returnMsgMap = returnMsgMap;
        }
    }  

    public LCUCOException
        (
            Object inputObject,
            String returnMsg,
            String description,
            LCException ex,
            HashMap returnMsgMap
        ) {
        
        super(inputObject, null, description, ex);
        
        //取得exception root message
        String ucoExceptionDispStr = LCVocabulary.getDisplayString(returnMsg, returnMsgMap);
        HashMap rootReturnMsgMap = ex.getReturnMsgMap();
        String rootExceptionDispStr = LCVocabulary.getDisplayString(ex.getReturnMsg(), rootReturnMsgMap);         
        
        this.returnMsg =  "<html>" + ucoExceptionDispStr + "<br>" + rootExceptionDispStr;
    } 

    public String getErrorUCOname() {
        return this.errorUCOname;
    }
    
    @SuppressWarnings("unchecked")
	private void replacePropertyIdToText(HashMap returnMsgMap) {
    	if(returnMsgMap != null) {
    		Set keySet = returnMsgMap.keySet();
    		Iterator it = keySet.iterator();
    		while(it.hasNext()) {
    			String mapKey = (String)it.next();
    			String mapValue = (String)returnMsgMap.get(mapKey);
    			returnMsgMap.put(mapKey, LCVocabulary.getDisplayString(mapValue));
    		}
    	}
    }
}
