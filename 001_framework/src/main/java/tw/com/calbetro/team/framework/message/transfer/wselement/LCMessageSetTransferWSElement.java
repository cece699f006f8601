/*
 * Contract for one value-to-XML converter: its XML type label, the short Java type name and class
 * name used as registry keys, and the conversion itself.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public interface LCMessageSetTransferWSElement {
	
	public static final String TYPE = "type";
	public static final String JAVATYPE = "javatype";

	public String elementType();

	public String elementJavaType();

	public String elementObject();
	
	public Element transToWSXML(Object inputObject)
		throws LCMessageTransferException;

}
