/*
 * Converts a byte array to Base64 text in an element and decodes it back, using the framework's
 * Base64 utility.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;
import tw.com.calbetro.team.framework.utility.Base64;

public class LCXMLByteArrayTransfer implements LCMessageSetTransferElement {

    private static final String ELEMENTTYPE = "xsd:base64Binary";

    private static final String ELEMENTJAVATYPE = "byteArray";

    /**
     * Evaluates to "[B", the name the registry is keyed by. Since byte[] is not an Object[], a
     * byte array resolves only through this key and never falls back to the array handler.
     */
    private static final String ELEMENTOBJECT = byte[].class.getName();

    public Object transToMessageSetElement(Element element) throws LCMessageTransferException {

        // The javatype value here is "byteArray", which is distinct from the class-name key.
        if (element.getAttribute(JAVATYPE).getValue().equals(ELEMENTJAVATYPE)) {

            try {

                return Base64.decode(element.getText());
            } catch (Exception ex) {

                // Any failure while decoding the text is rewrapped with the original exception as
                // cause.
                throw new LCMessageTransferException(this, null, "該元素值無法轉換成為byte[]", ex);
            }
        } else {

            throw new LCMessageTransferException(this, null, "該元素不是byteArray元素!");
        }
    }

    public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {

        if (inputObject instanceof byte[]) {
            Element returnElement = new Element(ELEMENTJAVATYPE);
            returnElement.setAttribute(TYPE, ELEMENTTYPE);
            returnElement.setAttribute(JAVATYPE, ELEMENTJAVATYPE);

            returnElement.addContent(Base64.encodeBytes((byte[]) inputObject));

            return returnElement;
        } else {
            throw new LCMessageTransferException(this, null, "該物件不是byte[]");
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
