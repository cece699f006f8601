/*
 * Converts a BigDecimal to decimal text in an element and parses it back.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import java.math.BigDecimal;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCXMLBigDecimalTransfer implements LCMessageSetTransferElement {

    private static final String ELEMENTTYPE = "xsd:decimal";

    private static final String ELEMENTJAVATYPE = "BigDecimal";

    private static final String ELEMENTOBJECT = BigDecimal.class.getName();

    public Object transToMessageSetElement(Element element) throws LCMessageTransferException {

        if (element.getAttribute(JAVATYPE).getValue().equals(ELEMENTJAVATYPE)) {

            try {

                // The whole element text is parsed, so surrounding whitespace or an empty body
                // makes the constructor throw, and that exception is rewrapped as the cause.
                return new BigDecimal(element.getText());
            } catch (Exception ex) {

                throw new LCMessageTransferException(this, null, "該元素值無法轉換成為BigDecimal", ex);
            }
        } else {
            // A wrong javatype is rejected before any parsing.
            throw new LCMessageTransferException(this, null, "該元素不是BigDecimal元素!");
        }
    }

    public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {

        if (inputObject instanceof BigDecimal) {
            Element returnElement = new Element(ELEMENTJAVATYPE);
            returnElement.setAttribute(TYPE, ELEMENTTYPE);
            returnElement.setAttribute(JAVATYPE, ELEMENTJAVATYPE);

            // toPlainString avoids exponent form. 1E+3 is written as "1000", which decodes with
            // scale 0 instead of -3, so the two values compare equal but equals() returns false.
            returnElement.addContent(((BigDecimal) inputObject).toPlainString());

            return returnElement;
        } else {
            throw new LCMessageTransferException(this, null, "該物件不是BigDecimal");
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
