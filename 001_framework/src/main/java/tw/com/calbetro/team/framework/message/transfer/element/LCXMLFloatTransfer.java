/*
 * Converts a Float to its decimal text in an element and parses it back.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCXMLFloatTransfer implements LCMessageSetTransferElement {

    private static final String ELEMENTTYPE = "xsd:float";

    private static final String ELEMENTJAVATYPE = "Float";

    private static final String ELEMENTOBJECT = Float.class.getName();

    public Object transToMessageSetElement(Element element) throws LCMessageTransferException {

        if (element.getAttribute(JAVATYPE).getValue().equals(ELEMENTJAVATYPE)) {


            try {
                // Parsing trims surrounding whitespace and accepts "NaN" and "Infinity". Text more
                // precise than a float can hold is rounded to the nearest float, e.g.
                // "0.1000000001" gives 0.1f.
                return new Float(element.getText());
            } catch (Exception ex) {
                throw new LCMessageTransferException(this, null, "該元素值無法轉換成為Float", ex);
            }
        } else {
            throw new LCMessageTransferException(this, null, "該元素不是Float元素!");
        }
    }

    public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {

        // A Double is not accepted here, even one holding a float-sized value.
        if (inputObject instanceof Float) {
            Element returnElement = new Element(ELEMENTJAVATYPE);
            returnElement.setAttribute(TYPE, ELEMENTTYPE);
            returnElement.setAttribute(JAVATYPE, ELEMENTJAVATYPE);

            // String.valueOf writes enough digits to restore the same float, e.g. 1.0E-5 for
            // 0.00001f, so encoding then decoding gives back an equal value.
            returnElement.addContent(String.valueOf(inputObject));
            return returnElement;

        } else {

            throw new LCMessageTransferException(this, null, "該物件不是Float!");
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
