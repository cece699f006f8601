/*
 * Keeps one registry, shared by every subclass, that maps type names to transfer handler
 * instances, and resolves the handler for each nested value. The static block fills it once at
 * class load. Container subclasses then look up a child's handler by its runtime class name when
 * encoding, and by its javatype attribute when decoding.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import java.util.HashMap;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public abstract class LCMessageSetTransferContainerElement implements LCMessageSetTransferElement {

    /**
     * Tag name given to nested list and array items, and to map entries whose key is not a legal
     * tag name.
     */
    protected static final String ELEMENT = "element";

    /**
     * Attribute holding an item's position in its list or array.
     */
    protected static final String INDEX = "index";

    /**
     * Each handler sits under two keys: its javatype, e.g. "ArrayList", and its class name, e.g.
     * "java.util.ArrayList".
     */
    protected static HashMap transElements;

    static {

        Class classes[] = {LCXMLStringTransfer.class,
                LCXMLBigIntegerTransfer.class,
                LCXMLBigDecimalTransfer.class,
                LCXMLLongTransfer.class,
                LCXMLDoubleTransfer.class,
                LCXMLIntegerTransfer.class,
                LCXMLFloatTransfer.class,
                LCXMLNullTransfer.class,
                LCXMLImageIconTransfer.class,
                LCXMLByteArrayTransfer.class,
                LCXMLBooleanTransfer.class,
                LCXMLHashMapTransfer.class,
                LCXMLHashSetTransfer.class,
                LCXMLVectorTransfer.class,
                LCXMLArrayTransfer.class,
                LCXMLArrayListTransfer.class,
                LCXMLLcMessageSetTransfer.class,
                LCXMLLcBatchMessageSetTransfer.class,
                LCXMLStatefulKeeperTransfer.class};
        transElements = new HashMap();
        // A class whose creation or registration throws is skipped, so its types are later
        // reported as unsupported.
        for (int i = 0; i < classes.length; i++) {
            try {
                LCMessageSetTransferElement element = (LCMessageSetTransferElement) classes[i].newInstance();
                transElements.put(element.elementJavaType(), element);
                transElements.put(element.elementObject(), element);
            } catch (Exception ex) {
                continue;
            }
        }
    }

    /**
     * Matches the exact class name only, with no array fallback, so String[].class throws here.
     */
    public static LCMessageSetTransferElement getTranElement(Class valueClass) throws LCMessageTransferException {

        LCMessageSetTransferElement xmlElement = null;
        String objectName = valueClass.getName();
        if (transElements.containsKey(objectName)) {

            xmlElement = (LCMessageSetTransferElement) transElements.get(objectName);
            return xmlElement;
        }

        throw new LCMessageTransferException(LCMessageSetTransferContainerElement.class, null, "不支援 " + objectName + " 這種物件!");
    }

    protected LCMessageSetTransferElement getTransElement(Object value) throws LCMessageTransferException {

        LCMessageSetTransferElement xmlElement = null;
        // A null value has no class, so it goes to the handler stored under the key "null".
        if (value == null) {
            return (LCMessageSetTransferElement) transElements.get("null");
        }
        String objectName = value.getClass().getName();
        if (transElements.containsKey(objectName)) {
            xmlElement = (LCMessageSetTransferElement) transElements.get(objectName);
        } else if (value instanceof Object[]) {
            xmlElement = (LCMessageSetTransferElement) transElements.get("ObjectArray");
        } else {
            throw new LCMessageTransferException(LCMessageSetTransferContainerElement.class, null, " 不支援 " + objectName + " 這種物件! ");
        }
        return xmlElement;
    }

    public abstract Object transToMessageSetElement(Element element) throws LCMessageTransferException;


    public abstract Element transToLancerXML(Object inputObject) throws LCMessageTransferException;
}
