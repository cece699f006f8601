/*
 * Wraps a String input in a jdom element named "String", with the string as its text and
 * "xsd:string" as its type attribute. The accessors report those same names plus the fully
 * qualified String class name.
 */
package tw.com.calbetro.team.framework.message.transfer.wselement;

import org.jdom.Element;
import org.jdom.IllegalDataException;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

public class LCWSXMLStringTransfer
    implements LCMessageSetTransferWSElement {

  private final static String ELEMENTTYPE = "xsd:string";
  private final static String ELEMENTJAVATYPE = "String";
  private final static String ELEMENTOBJECT = String.class.getName();

  public LCWSXMLStringTransfer() {

  }

  public Element transToWSXML(Object inputObject)
      throws LCMessageTransferException {
    // Any other input, including null, is rejected with an exception rather than converted.
    if (inputObject instanceof String) {
      Element returnElement = new Element(ELEMENTJAVATYPE);
      returnElement.setAttribute("type", ELEMENTTYPE);
      try {
        returnElement.addContent( (String) inputObject);
      }
      catch (IllegalDataException ex) {
        return null;
      }
      return returnElement;
    }
    else {
      throw new LCMessageTransferException(this,
                                           "轉換String物件到XML時發生錯誤",
                                           "轉換String物件到XML時發生錯誤");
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
