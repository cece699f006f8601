/*
 * Converts a Double to its decimal text in an element and parses it back.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCXMLDoubleTransfer implements LCMessageSetTransferElement {

    private static final String ELEMENTTYPE = "xsd:double";

    private static final String ELEMENTJAVATYPE = "Double";

    private static final String ELEMENTOBJECT = Double.class.getName();

    public Object transToMessageSetElement(Element element) throws LCMessageTransferException {

        if (element.getAttribute(JAVATYPE).getValue().equals(ELEMENTJAVATYPE)) {
            try {
                // The Double parser trims surrounding whitespace and accepts the forms
                // String.valueOf writes, so "1.0E10", "NaN" and "-Infinity" all round-trip; text
                // it cannot parse is rewrapped as the cause.
                return new Double(element.getText());
            } catch (Exception ex) {
                throw new LCMessageTransferException(this, null, "該元素值無法轉換成為Double", ex);
            }
        } else {
            throw new LCMessageTransferException(this, null, "該元素不是Double元素!");
        }
    }

    public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {

        // Float and other number types are rejected; only an actual Double passes.
        if (inputObject instanceof Double) {
            Element returnElement = new Element(ELEMENTJAVATYPE);
            returnElement.setAttribute(TYPE, ELEMENTTYPE);
            returnElement.setAttribute(JAVATYPE, ELEMENTJAVATYPE);

            // String.valueOf switches to exponent form at large or small magnitudes, e.g. 1.0E10,
            // and keeps enough digits to restore the same double.
            returnElement.addContent(String.valueOf(inputObject));
            return returnElement;
        } else {
            throw new LCMessageTransferException(this, null, "該物件不是Double");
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
