/*
 * Turns a Java null into an empty LCXML "null" element with type "xsd:null" and javatype "null",
 * and turns such an element back into null. The Vector and HashSet transfers check for the
 * javatype "null", so this transfer's null result is kept as an entry rather than dropped.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

/**
 * 本類別包含用來將null轉換成LCXML，或由一個LCXML轉換為null的方法。
 * 一個LCXML Element的格式如下：
 * <pre>
 * &lt;null type="xsd:null" javatype="null"&gt;
 * &lt;/null&gt;
 * </pre>
 */

public class LCXMLNullTransfer implements LCMessageSetTransferElement{

   private static final String ELEMENTTYPE = "xsd:null";

   private static final String ELEMENTJAVATYPE = "null";

   /**
    * There is no class to name for a null value, so elementObject returns null.
    */
   private static final String ELEMENTOBJECT = null;
   
 
  /* 
   * (non-Javadoc)
   * @see tw.com.calbetro.team.framework.message.transfer.element.LCMessageSetTransferElement#transToMessageSetElement(org.jdom.Element)
   */
  public Object transToMessageSetElement(Element element)
      throws LCMessageTransferException {
       // Only the javatype attribute is checked. The element name and any text or children inside
       // it are ignored.
       if(element.getAttribute("javatype").getValue().equals("null")){
         return null;
       }
       else{
         throw new LCMessageTransferException(this,null,"該元素不是null元素!");
       }
  }

  /* 
   * (non-Javadoc)
   * @see tw.com.calbetro.team.framework.message.transfer.element.LCMessageSetTransferElement#transToLancerXML(java.lang.Object)
   */
  public Element transToLancerXML(Object inputObject)
      throws LCMessageTransferException {
       // The input must be exactly null. Any object, even an empty string, is rejected.
       if (inputObject == null){
          Element returnElement = new Element("null");
          returnElement.setAttribute("type",ELEMENTTYPE);
          returnElement.setAttribute("javatype",ELEMENTJAVATYPE);
          return returnElement;
       }
       else{
         // Callers should send non-null values to the transfer for their own type.
         throw new LCMessageTransferException(this,null,"該物件不是null");
       }
  }



  /**
   * 取得該傳輸元件的型態名稱。
   *
   * @return String 傳輸元件型態名稱。
   */

  public String elementType(){
     return ELEMENTTYPE;
  }

  /**
   * 取得該傳輸元件的JAVA型態名稱。
   *
   * @return String JAVA傳輸元件型態名稱。
   */

  public String elementJavaType(){
     return ELEMENTJAVATYPE;
  }

  /**
    * 傳回可用來捕捉物件是不是轉換來源型態的字串。
    *
    * @return String Elementgetter名稱。
    */


  public String elementObject() {
     return ELEMENTOBJECT;
  }

}
