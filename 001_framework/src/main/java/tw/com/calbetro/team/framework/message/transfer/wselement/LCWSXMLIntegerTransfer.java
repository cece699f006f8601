/*
 * Converts an Integer or a BigInteger into an Integer element with type xsd:int and javatype
 * Integer, its text from String.valueOf; other input throws.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import java.math.BigInteger;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCWSXMLIntegerTransfer
	implements LCMessageSetTransferWSElement {
    
	private static final String ELEMENTTYPE = "xsd:int";
	private static final String ELEMENTJAVATYPE = "Integer";
	private static final String ELEMENTOBJECT = Integer.class.getName();

	public Element transToWSXML(Object inputObject)
		throws LCMessageTransferException	
	{
		// Accepting BigInteger too means a BigInteger 12345678901234567890 passed here directly is
		// written in full as Integer text, since String.valueOf never narrows it to 32 bits.
		if((inputObject instanceof BigInteger) || (inputObject instanceof Integer))
		{
			Element returnElement = new Element(ELEMENTJAVATYPE);
			returnElement.setAttribute(LCWSXMLIntegerTransfer.TYPE, ELEMENTTYPE);
			returnElement.setAttribute(LCWSXMLIntegerTransfer.JAVATYPE, ELEMENTJAVATYPE);
			returnElement.addContent(String.valueOf(inputObject));
			return returnElement;
		}
		else
		{
			throw new LCMessageTransferException(this, 
				"轉換Integer物件到XML時發生錯誤", "轉換Integer物件到XML時發生錯誤");
		}
	}
	
	public String elementType(){
		return ELEMENTTYPE;
	}
	
	public String elementJavaType(){
		return ELEMENTJAVATYPE;
	}
	
	public String elementObject(){
		return ELEMENTOBJECT;
	}


}
