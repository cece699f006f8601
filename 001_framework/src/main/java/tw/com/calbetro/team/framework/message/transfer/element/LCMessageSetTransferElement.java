/*
 * Contract for a handler that converts one Java type to and from a JDOM element, and supplies the
 * names it is registered under.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public interface LCMessageSetTransferElement {

    public static final String TYPE = "type";

    public static final String JAVATYPE = "javatype";

    public String elementType();

    /**
     * Also serves as the element's tag name and as a registry key.
     */
    public String elementJavaType();

    public String elementObject();

    public Object transToMessageSetElement(Element element) throws LCMessageTransferException;


    public Element transToLancerXML(Object inputObject) throws LCMessageTransferException;
}
