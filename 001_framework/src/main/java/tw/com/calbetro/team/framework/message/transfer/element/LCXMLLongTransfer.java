/*
 * Converts a Long to and from an LCXML "Long" element that has type "xsd:long", javatype "Long"
 * and the decimal value as its text. It follows the Integer transfer but covers the 64-bit range.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

/**
 * 本類別包含用來將一個內定Long轉換成LCXML，或由一個LCXML轉換為一個Long物件的方法。
 * 一個LCXML Element的格式如下：
 * <pre>
 * &lt;Long type="xsd:long" javatype="Long"&gt;
 *    任意字串
 * &lt;/Long&gt;
 * </pre>
 */

public class LCXMLLongTransfer implements LCMessageSetTransferElement{

   private static final String ELEMENTTYPE = "xsd:long";

   private static final String ELEMENTJAVATYPE = "Long";

   /**
    * Class.getName gives "java.lang.Long", which elementObject returns.
    */
   private static final String ELEMENTOBJECT = Long.class.getName();


  /**
     * 將Lancer訊息傳輸元件中的資料內容轉換成Long物件資料。
     *
     * @param element 要進行轉換的Long訊息傳輸元件。
     * @return Long物件
     * @exception LCMessageTransferException
     */


   public Object transToMessageSetElement(Element element) throws LCMessageTransferException {
       // The check uses the literal "Long", which must stay equal to ELEMENTJAVATYPE.
       if(element.getAttribute("javatype").getValue().equals("Long")){
         try {
           // The text is parsed as-is, without trimming. "9223372036854775807" is accepted, while
           // "1L", "1.0" or text with spaces throws NumberFormatException, which the catch below
           // wraps with the original as the cause.
           Long result = new Long(element.getText());
           return result;
         }catch (Exception ex){
           throw new LCMessageTransferException(this,null,"該元素值無法轉換成為Long",ex);
         }
       }
       else{
         throw new LCMessageTransferException(this,null,"該元素不是Long");
       }
   }


  /**
     * 將Long物件的資料轉換成為一個LCXML訊息傳輸元件。
     *
     * @param inputObject 要進行轉換的Long物件資料。
     * @return Long訊息傳輸元件
     * @exception LCMessageTransferException
     */


   public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {
       if (inputObject instanceof Long){
          Element returnElement = new Element("Long");
          returnElement.setAttribute("type",ELEMENTTYPE);
          returnElement.setAttribute("javatype",ELEMENTJAVATYPE);
          // 5L is written as "5", without a suffix, so decoding gets back the same value.
          returnElement.addContent(String.valueOf(inputObject));
          return returnElement;
       }
       else{
         // There is no widening, so an Integer 5 fails the instanceof Long test and is rejected,
         // just like null.
         throw new LCMessageTransferException(this,null,"該物件不是Long");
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
