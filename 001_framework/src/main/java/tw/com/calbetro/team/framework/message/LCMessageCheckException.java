/*
 * Every constructor forwards its arguments to the matching LCException constructor. It then sets
 * MessageCheckErrorMessage to the class name of inputObject, followed by " Exception : " and the
 * description.
 */
package tw.com.calbetro.team.framework.message;

import java.util.HashMap;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCMessageCheckException extends LCException {
	/**
	 * When LCMessageCheckFactory raises this with description "x", the value is
	 * "tw.com.calbetro.team.framework.message.LCMessageCheckFactory Exception : x".
	 */
	protected String MessageCheckErrorMessage;
	public  LCMessageCheckException(Object inputObject, String returnMsg, String description){
		super(inputObject,returnMsg, description);
		// inputObject must not be null, since getClass on it would throw NullPointerException.
		MessageCheckErrorMessage= inputObject.getClass().getName()+" Exception : "+description;
		}
	public  LCMessageCheckException(Object inputObject, String returnMsg, String description,HashMap returnMsgMap){
		super(inputObject,returnMsg, description,returnMsgMap);
		MessageCheckErrorMessage= inputObject.getClass().getName()+" Exception : "+description;
		}
	public  LCMessageCheckException(Object inputObject, String returnMsg, String description,Exception ex){
		super(inputObject,returnMsg, description,ex);
		MessageCheckErrorMessage= inputObject.getClass().getName()+" Exception : "+description;
		}	
	public  LCMessageCheckException(Object inputObject, String returnMsg, String description,LCException ex){
		super(inputObject,returnMsg, description,ex);	
		MessageCheckErrorMessage= inputObject.getClass().getName()+" Exception : "+description;
		}
	public  LCMessageCheckException(Object inputObject, String returnMsg, String description,LCRuntimeException ex){
		super(inputObject,returnMsg, description,ex);	
		MessageCheckErrorMessage= inputObject.getClass().getName()+" Exception : "+description;
		}

	public String getMessageCheckErrorMessage(){
		return 	MessageCheckErrorMessage;	
	}
}
