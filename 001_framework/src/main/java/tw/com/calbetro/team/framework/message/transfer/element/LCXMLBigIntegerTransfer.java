/*
 * Converts a BigInteger to its base-10 text in an element and parses that text back.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import java.math.BigInteger;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCXMLBigIntegerTransfer implements LCMessageSetTransferElement {

    private static final String ELEMENTTYPE = "xsd:integer";

    private static final String ELEMENTJAVATYPE = "BigInteger";

    private static final String ELEMENTOBJECT = BigInteger.class.getName();

    public Object transToMessageSetElement(Element element) throws LCMessageTransferException {

        // The javatype check comes first, so a mislabeled element fails before any parsing.
        if (element.getAttribute(JAVATYPE).getValue().equals(ELEMENTJAVATYPE)) {

            try {

                // Parses base 10 from the exact text; an empty body or a stray space throws
                // NumberFormatException, which is rewrapped as the cause.
                return new BigInteger(element.getText());
            } catch (Exception ex) {

                throw new LCMessageTransferException(this, null, "該元素值無法轉換成為BigInteger", ex);
            }
        } else {

            throw new LCMessageTransferException(this, null, "該元素不是BigInteger元素!");
        }
    }

    public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {

        // Other Number types such as Long are rejected; each has its own handler.
        if (inputObject instanceof BigInteger) {

            Element returnElement = new Element(ELEMENTJAVATYPE);
            returnElement.setAttribute(TYPE, ELEMENTTYPE);
            returnElement.setAttribute(JAVATYPE, ELEMENTJAVATYPE);

            // String.valueOf gives base-10 digits with a leading minus for negatives, e.g. -42,
            // which the decoder reads back unchanged.
            returnElement.addContent(String.valueOf(inputObject));
            return returnElement;
        } else {
            throw new LCMessageTransferException(this, null, "該物件不是BigInteger!");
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
