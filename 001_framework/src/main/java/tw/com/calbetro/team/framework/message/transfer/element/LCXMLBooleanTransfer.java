/*
 * Converts a Boolean to "true" or "false" text in an element and back.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCXMLBooleanTransfer implements LCMessageSetTransferElement {

    private static final String ELEMENTTYPE = "xsd:boolean";

    private static final String ELEMENTJAVATYPE = "Boolean";

    private static final String ELEMENTOBJECT = Boolean.class.getName();

    public Object transToMessageSetElement(Element element) throws LCMessageTransferException {

        // The javatype attribute must read exactly "Boolean"; the comparison is case-sensitive.
        if (element.getAttribute(JAVATYPE).getValue().equals(ELEMENTJAVATYPE)) {
            try {
                // This constructor does not throw for bad text. It yields true only for "true" in
                // any letter case, so "TRUE" gives true, while "yes", "1" or an empty body give
                // false.
                return new Boolean(element.getText());
            } catch (Exception ex) {
                throw new LCMessageTransferException(this, null, "該元素值無法轉換成為Boolean", ex);
            }
        } else {
            throw new LCMessageTransferException(this, null, "該元素不是Boolean元素!");
        }
    }

    public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {

        if (inputObject instanceof Boolean) {
            Element returnElement = new Element(ELEMENTJAVATYPE);
            returnElement.setAttribute(TYPE, ELEMENTTYPE);
            returnElement.setAttribute(JAVATYPE, ELEMENTJAVATYPE);

            // String.valueOf writes exactly "true" or "false", which the decoder maps back to the
            // same value.
            returnElement.addContent(String.valueOf(inputObject));
            return returnElement;
        } else {
            throw new LCMessageTransferException(this, null, "該物件不是Boolean!");
        }
    }

    public String elementType() {
        return ELEMENTTYPE;
    }

    public String elementJavaType() {
        return ELEMENTJAVATYPE;
    }

    public String elementObject() {
        return ELEMENTOBJECT;
    }

}
