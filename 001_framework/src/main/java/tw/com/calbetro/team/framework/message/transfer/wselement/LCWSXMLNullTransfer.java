/*
 * Converts only a null input into an empty jdom element named "null" whose type attribute is
 * "xsd:null". Any other input is rejected with an LCMessageTransferException.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCWSXMLNullTransfer implements LCMessageSetTransferWSElement {

  private final static String ELEMENTTYPE = "xsd:null";
  private final static String ELEMENTJAVATYPE = "null";
  /**
   * elementObject reports null, where the String transfer reports a class name.
   */
  private final static String ELEMENTOBJECT = null;

  public Element transToWSXML(Object inputObject)
      throws LCMessageTransferException {
    if (inputObject == null) {
      Element returnElement = new Element(ELEMENTJAVATYPE);
      returnElement.setAttribute("type", ELEMENTTYPE);
      return returnElement;
    }
    else {
      throw new LCMessageTransferException(this, null, "該物件不是null");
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
