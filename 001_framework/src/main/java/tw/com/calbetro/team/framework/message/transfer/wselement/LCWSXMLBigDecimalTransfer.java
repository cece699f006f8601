/*
 * Converts a BigDecimal into a BigDecimal element typed xsd:decimal whose text is the number; any
 * other input throws.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import java.math.BigDecimal;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCWSXMLBigDecimalTransfer
	implements LCMessageSetTransferWSElement {
	    
	private static final String ELEMENTTYPE = "xsd:decimal";
	private static final String ELEMENTJAVATYPE = "BigDecimal";
	private static final String ELEMENTOBJECT = BigDecimal.class.getName();
	
	public Element transToWSXML(Object inputObject)
		throws LCMessageTransferException {
	
		if(inputObject instanceof BigDecimal)
		{
			Element returnElement = new Element(ELEMENTJAVATYPE);
			// Unlike the integer converters, no javatype attribute is set here.
			returnElement.setAttribute(LCWSXMLBigDecimalTransfer.TYPE, ELEMENTTYPE);

			BigDecimal value = (BigDecimal)inputObject;
			// toPlainString avoids exponent notation, so 0.0000001, which toString would print as
			// 1E-7, is written out in full.
			returnElement.addContent(value.toPlainString());			
			return returnElement;
		}
		else
		{
			throw new LCMessageTransferException(this, 
				"轉換BigDecimal物件到XML時發生錯誤", "轉換BigDecimal物件到XML時發生錯誤");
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
