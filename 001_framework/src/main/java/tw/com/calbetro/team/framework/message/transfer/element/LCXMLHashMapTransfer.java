/*
 * Converts a HashMap to a map element whose children carry the keys as tag names, and rebuilds the
 * map from such an element. Encoding turns each key into a string and adds an "int_" prefix to
 * keys that start with a digit. When a key is not a legal XML name, encoding falls back to a
 * generic tag with a name attribute, and decoding reverses these rules. Keys therefore come back
 * as String or Integer whatever their original type, e.g. a Long 5 returns as Integer 5.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import java.util.HashMap;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.IllegalNameException;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCXMLHashMapTransfer extends LCMessageSetTransferContainerElement {

    /**
     * Attribute carrying a key that could not be used as a tag name.
     */
    private static final String NAME = "name";

    private static final String ELEMENTTYPE = "map";

    private static final String ELEMENTJAVATYPE = "HashMap";

    private static final String ELEMENTOBJECT = HashMap.class.getName();

    public Object transToMessageSetElement(Element element) throws LCMessageTransferException {

        Object messageSetElement;
        if (element.getAttribute(JAVATYPE).getValue().equals(ELEMENTJAVATYPE)) {
            HashMap returnMap = new HashMap();

            List children = element.getChildren();
            element.getNamespace();

            for (int i = 0; i < children.size(); i++) {
                Element child = (Element) children.get(i);
                // Tag names starting with "int_" are decoded as Integer keys, e.g. <int_12> gives
                // key Integer 12. When what follows the prefix is not an integer, the key stays
                // the String without the prefix, e.g. <int_1abc> gives key "1abc".
                String childName = child.getName();
                Integer intChildName = null;
                if (childName.startsWith("int_")) {
                    childName = childName.replaceFirst("int_", "");
                    try {
                        intChildName = new Integer(childName);
                    } catch (NumberFormatException ex) {
                        intChildName = null;
                    }
                }

                // A name attribute replaces the String key, but an Integer already parsed from an
                // "int_" tag still takes precedence when the entry is stored.
                Attribute childNameAttribute = child.getAttribute(NAME);
                if (childNameAttribute != null) {
                    childName = childNameAttribute.getValue();
                }

                Attribute childJavaTypeAttribute = child.getAttribute(JAVATYPE);
                // Unlike the list and array handlers, this handler reports a missing javatype by
                // naming the entry's key.
                if (childJavaTypeAttribute == null) {
                    throw new LCMessageTransferException(this, null, "map中有" + childName + "元素忘了帶javatype屬性!");
                }
                String childJavaType = childJavaTypeAttribute.getValue();

                if (!transElements.containsKey(childJavaType)) {
                    throw new LCMessageTransferException(this, null, "不支援 " + childJavaType + " 這種型態!");
                } else {
                    messageSetElement = ((LCMessageSetTransferElement) transElements.get(childJavaType)).transToMessageSetElement(child);
                    // An entry that decodes to null is kept only for javatype "null"; decoded
                    // entries with equal keys overwrite earlier ones.
                    if (messageSetElement != null || childJavaType.equals("null")) {
                        if (intChildName == null) {
                            returnMap.put(childName, messageSetElement);
                        } else {
                            returnMap.put(intChildName, messageSetElement);
                        }
                    }
                }
            }
            return returnMap;
        } else {
            throw new LCMessageTransferException(this, null, "該元素不是HashMap元素");
        }
    }

    public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {

        if (inputObject instanceof HashMap) {
            Element returnElement = new Element(ELEMENTJAVATYPE);
            returnElement.setAttribute(TYPE, ELEMENTTYPE);
            returnElement.setAttribute(JAVATYPE, ELEMENTJAVATYPE);

            HashMap inputMap = (HashMap) inputObject;

            Object keySet[] = inputMap.keySet().toArray();

            for (int i = 0; i < keySet.length; i++) {

                // Different keys with the same toString, such as Integer 7 and "7", become the
                // same tag and collapse into one entry when decoded.
                String key = keySet[i].toString();

                try {
                    // Parsing the first character succeeds only for a digit, so "12" becomes
                    // "int_12" and "a1" is left alone; the String key "12" therefore decodes as
                    // Integer 12.
                    Integer.parseInt(key.substring(0, 1));
                    key = "int_" + key;
                } catch (Exception ex) {
                }

                Object value = inputMap.get(keySet[i]);

                LCMessageSetTransferElement element = super.getTransElement(value);

                Element xmlElement = element.transToLancerXML(value);
                if (xmlElement != null) {
                    // Setting the key as the tag name fails on characters XML names reject. The
                    // key "1 a" becomes <element name="int_1 a">, which decodes to the String key
                    // "int_1 a", because the prefix is stripped only from tag names.
                    try {
                        xmlElement.setName(key);
                    } catch (IllegalNameException ex) {
                        xmlElement.setName(ELEMENT);
                        xmlElement.setAttribute(NAME, key);
                    }
                    returnElement.addContent(xmlElement);
                }
            }
            return returnElement;
        } else {
            throw new LCMessageTransferException(this, null, "該物件不是HashMap");
        }
    }

    public String elementType() {
        return ELEMENTTYPE;
    }

    public String elementJavaType() {
        return ELEMENTJAVATYPE;
    }

    public String elementObject() {
        if (ELEMENTOBJECT != null) {
            return ELEMENTOBJECT;
        } else {
            return HashMap.class.getName();
        }
    }

}
