/*
 * Converts an object array to an array element and back, handing each item to its registered
 * handler. Any reference-type array is accepted for encoding, but decoding always builds a plain
 * Object[], so a String[] sent out comes back as Object[].
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCXMLArrayTransfer extends LCMessageSetTransferContainerElement {

    private static final String ELEMENTTYPE = "array";

    private static final String ELEMENTJAVATYPE = "ObjectArray";

    private static final String ELEMENTOBJECT = Object[].class.getName();

    public Object transToMessageSetElement(Element element) throws LCMessageTransferException {

        Object messageSetElement;
        // Only the javatype attribute is checked against "ObjectArray".
        if (element.getAttribute(JAVATYPE).getValue().equals(ELEMENTJAVATYPE)) {
            ArrayList returnArray = new ArrayList();
            List children = element.getChildren();
            element.getNamespace();
            for (int i = 0; i < children.size(); i++) {
                Element child = (Element) children.get(i);

                String childJavaType = child.getAttribute(JAVATYPE).getValue();
                // Each child is resolved through the shared registry by its javatype string.
                if (!transElements.containsKey(childJavaType)) {
                    throw new LCMessageTransferException(this, null, "不支援" + childJavaType + "這種型態!");
                } else {
                    messageSetElement = ((LCMessageSetTransferElement) transElements.get(childJavaType)).transToMessageSetElement(child);
                    // A null result survives only for javatype "null"; any other null is dropped
                    // and shifts later items down one index.
                    if (messageSetElement != null || childJavaType.equals("null")) {
                        returnArray.add(messageSetElement);
                    }
                }
            }
            // Items come back in document order; the index attributes written by the encoder are
            // not read.
            return returnArray.toArray();
        } else {
            throw new LCMessageTransferException(this, null, "該元素不是Object[]元素!");
        }
    }

    public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {

        if (inputObject instanceof Object[]) {
            Element returnElement = new Element(ELEMENTJAVATYPE);
            returnElement.setAttribute(TYPE, ELEMENTTYPE);
            returnElement.setAttribute(JAVATYPE, ELEMENTJAVATYPE);

            Object valueArray[] = (Object[]) inputObject;
            // A null slot is passed on too; the registry routes it to the "null" handler.
            for (int i = 0; i < valueArray.length; i++) {
                Object value = valueArray[i];
                LCMessageSetTransferElement element = super.getTransElement(value);

                Element xmlElement = element.transToLancerXML(value);
                if (xmlElement != null) {
                    xmlElement.setName(ELEMENT);
                    // The index records the source position, so an item whose handler returns null
                    // leaves a gap in the sequence.
                    xmlElement.setAttribute(INDEX, String.valueOf(i));
                    returnElement.addContent(xmlElement);
                }
            }
            return returnElement;

        } else {
            throw new LCMessageTransferException(this, null, "該物件不是Object[]");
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
