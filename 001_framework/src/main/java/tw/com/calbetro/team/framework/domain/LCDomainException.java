/*
 * Checked exception for domain-layer errors that passes its arguments unchanged to LCException and
 * also keeps a domain error message. Constructors that take only a description store it as is, and
 * those taking an Exception or LCException cause append the cause's toString. The
 * LCRuntimeException and return-message-map variants leave the field null.
 */
package tw.com.calbetro.team.framework.domain;

import java.util.HashMap;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

/**
 * Base on LCException, this class just hold one more field "DomainErrorMessage"
 */
public class LCDomainException extends LCException {

	/**
	 * Read through getDomainErrorMessage; null for the constructors that do not assign it.
	 */
	protected String DomainErrorMessage;

	public LCDomainException(Class inputClass, String returnMsg, String description) {
		super(inputClass,returnMsg,description);
		this.DomainErrorMessage=description;
	}
	public LCDomainException(Object inputObject, String returnMsg, String description) {
		super(inputObject,returnMsg,description);
		this.DomainErrorMessage=description;
	}
	public LCDomainException(Class inputClass, String returnMsg, String description, Exception ex) {
		super(inputClass,returnMsg,description,ex);
		// For a description of "save failed" and a cause new IOException("disk") this yields "save
		// failed: java.io.IOException: disk"; a null ex throws NullPointerException here.
		this.DomainErrorMessage=description+": "+ex.toString();
	}
	public LCDomainException(Object inputObject, String returnMsg, String description, Exception ex) {
		super(inputObject,returnMsg,description,ex);
		this.DomainErrorMessage=description+": "+ex.toString();
	}
	public LCDomainException(Class inputClass, String returnMsg, String description, LCException ex) {
		super(inputClass,returnMsg,description,ex);
		this.DomainErrorMessage=description+": "+ex.toString();
	}
	public LCDomainException(Object inputObject, String returnMsg, String description, LCException ex) {
		super(inputObject,returnMsg,description,ex);
		this.DomainErrorMessage=description+": "+ex.toString();
	}
	/**
	 * Unlike the other cause-taking constructors, this one does not set DomainErrorMessage.
	 */
	public LCDomainException(Object inputObject, String returnMsg, String description, LCRuntimeException ex) {
		super(inputObject,returnMsg,description,ex);
	}
	/**
	 * The map goes to LCException only; DomainErrorMessage stays null.
	 */
	public LCDomainException(Class inputClass, String returnMsg, String description, HashMap returnMsgMap) {
		super(inputClass,returnMsg,description,returnMsgMap);
	}
	public LCDomainException(Object inputObject, String returnMsg, String description, HashMap returnMsgMap) {
		super(inputObject,returnMsg,description,returnMsgMap);
	}
	public LCDomainException(Object inputObject, String returnMsg, String description, Exception ex, HashMap returnMsgMap) {
		super(inputObject,returnMsg,description,ex,returnMsgMap);
	}
	public LCDomainException(Object inputObject, String returnMsg, String description, LCException ex, HashMap returnMsgMap) {
		super(inputObject,returnMsg,description,ex,returnMsgMap);
	}
	
	public String getDomainErrorMessage() {
		return DomainErrorMessage;
	}
}
