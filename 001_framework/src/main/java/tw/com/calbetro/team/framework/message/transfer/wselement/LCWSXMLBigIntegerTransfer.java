/*
 * Converts a BigInteger or an Integer into a BigInteger element with type xsd:int and javatype
 * BigInteger, its text being the decimal digits from String.valueOf; other input throws.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import java.math.BigInteger;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCWSXMLBigIntegerTransfer
	implements LCMessageSetTransferWSElement {
	
	private static final String ELEMENTTYPE = "xsd:int";
	private static final String ELEMENTJAVATYPE = "BigInteger";
	private static final String ELEMENTOBJECT = BigInteger.class.getName();

	public Element transToWSXML(Object inputObject)
		throws LCMessageTransferException	
	{
		// Both whole-number classes are accepted, so an Integer 42 passed here directly still
		// becomes a BigInteger element with text 42; through the registry an Integer goes to the
		// Integer converter instead.
		if((inputObject instanceof BigInteger) || (inputObject instanceof Integer))
		{
			Element returnElement = new Element(ELEMENTJAVATYPE);
			returnElement.setAttribute(LCWSXMLBigIntegerTransfer.TYPE, ELEMENTTYPE);
			returnElement.setAttribute(LCWSXMLBigIntegerTransfer.JAVATYPE, ELEMENTJAVATYPE);
			returnElement.addContent(String.valueOf(inputObject));			
			return returnElement;
		}
		else
		{
			throw new LCMessageTransferException(this, 
				"轉換BigInteger物件到XML時發生錯誤", "轉換BigInteger物件到XML時發生錯誤!");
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
