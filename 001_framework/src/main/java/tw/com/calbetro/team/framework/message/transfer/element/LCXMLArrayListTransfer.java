/*
 * Converts an ArrayList to a list element and back, handing each item to the handler registered
 * for it. Encoding names the result after its javatype and renames each item "element" with its
 * position. Decoding reads children in document order and ignores that position.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCXMLArrayListTransfer extends LCMessageSetTransferContainerElement {

    private static final String ELEMENTTYPE = "list";

    private static final String ELEMENTJAVATYPE = "ArrayList";

    private static final String ELEMENTOBJECT = ArrayList.class.getName();

    public Object transToMessageSetElement(Element element) throws LCMessageTransferException {

        Object messageSetElement;
        // Only the javatype attribute is checked; the tag name and the type attribute are not.
        if (element.getAttribute(JAVATYPE).getValue().equals(ELEMENTJAVATYPE)) {
            ArrayList returnList = new ArrayList();

            List children = element.getChildren();


            for (int i = 0; i < children.size(); i++) {
                Element child = (Element) children.get(i);
                String childJavaType = child.getAttribute(JAVATYPE).getValue();

                // Children are looked up by their javatype string, e.g. javatype="Double" picks
                // the Double handler.
                if (!transElements.containsKey(childJavaType)) {
                    throw new LCMessageTransferException(this, null, "不支援" + childJavaType + "這種型態!");
                } else {
                    messageSetElement = ((LCMessageSetTransferElement) transElements.get(childJavaType)).transToMessageSetElement(child);
                    // An item that decodes to null is kept only when its javatype is "null";
                    // otherwise it is dropped and later items move up one place.
                    if (messageSetElement != null || childJavaType.equals("null")) {
                        returnList.add(messageSetElement);
                    }
                }
            }
            return returnList;

        } else {
            throw new LCMessageTransferException(this, null, "該元素不是ArrayList元素!");
        }
    }


    public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {

        if (inputObject instanceof ArrayList) {
            Element returnElement = new Element(ELEMENTJAVATYPE);
            returnElement.setAttribute(TYPE, ELEMENTTYPE);
            returnElement.setAttribute(JAVATYPE, ELEMENTJAVATYPE);

            // The loop works on a snapshot array of the list.
            Object valueArray[] = ((ArrayList) inputObject).toArray();
            for (int i = 0; i < valueArray.length; i++) {
                Object value = valueArray[i];
                LCMessageSetTransferElement element = super.getTransElement(value);

                Element xmlElement = element.transToLancerXML(value);
                if (xmlElement != null) {
                    xmlElement.setName(ELEMENT);
                    // The index is the position in the input list, so when an item's handler
                    // returns null and the item is skipped, the stored indexes show a gap, e.g. 0
                    // then 2.
                    xmlElement.setAttribute(INDEX, String.valueOf(i));
                    returnElement.addContent(xmlElement);
                }
            }

            return returnElement;
        } else {
            throw new LCMessageTransferException(this, null, "該物件不是ArrayList");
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
