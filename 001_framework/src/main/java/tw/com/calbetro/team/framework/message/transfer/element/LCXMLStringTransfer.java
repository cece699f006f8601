/*
 * Converts a String to and from an LCXML "String" element that has type "xsd:string", javatype
 * "String" and the string as its text. When a string holds characters that JDOM refuses as XML
 * character data, the literal text "Binary Data" is stored instead, so such values do not survive
 * a round trip.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import org.jdom.Element;
import org.jdom.IllegalDataException;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

/**
 * <P>本類別包含用來將一個內定String轉換成LCXML，或由一個LCXML轉換為一個String物件的方法。
 * 本類別實作LCMessageSetTransferElement介面。
 * 一個LCXML Element的格式如下：</P>
 * <pre>
 * &lt;String type="xsd:string" javatype="String"&gt;
 *    任意字串
 * &lt;/String&gt;
 * </pre>
 */

public class LCXMLStringTransfer implements LCMessageSetTransferElement{

   private static final String ELEMENTTYPE = "xsd:string";

   private static final String ELEMENTJAVATYPE = "String";
   
   /**
    * Class.getName gives "java.lang.String", which elementObject returns.
    */
   private static final String ELEMENTOBJECT = String.class.getName();

   /**
    * <P>將Lancer訊息傳輸元件中的資料內容轉換成String物件資料。本方法設計來讓各種Transfer Element可以
    * 任意的由自訂的XML格式轉換成LCMessageSet中的內容。配合所有實作LCMessageSetTransferElement介面的class，
    * 可以將XML的內容轉換成相對應的JAVA型態。</P>
    *
    * @param element 要進行轉換的String訊息傳輸元件。
    * @return String物件
    * @exception LCMessageTransferException
    */


   public Object transToMessageSetElement(Element element) throws LCMessageTransferException {
       // Unlike the Integer and Long transfers, this check uses the constant, so editing
       // ELEMENTJAVATYPE also changes which elements are accepted.
       if(element.getAttribute("javatype").getValue().equals(ELEMENTJAVATYPE)){
         try {
           // The text is returned untrimmed, so leading and trailing whitespace written during
           // encoding comes back unchanged.
           String result = element.getText();
           return result;
         }catch (IllegalDataException ex){
           return "Binary Data";
         }
       }
       else{
         throw new LCMessageTransferException(this,null,"該元素不是string");
       }
   }

 

  /**
     * 將String物件的資料轉換成為一個LCXML訊息傳輸元件。本方法設計來讓各種Transfer Element可以
    * 任意的將JAVA型別轉換成自訂的XML格式，配合所有實作LCMessageSetTransferElement介面的class，
    * 可以將XML的內容轉換成相對應的XML格式。
    *
     * @param inputObject 要進行轉換的String物件資料。
     * @return String訊息傳輸元件。
     * @exception LCMessageTransferException
     */

   public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {
       if (inputObject instanceof String){
          Element returnElement = new Element("String");
          returnElement.setAttribute("type",ELEMENTTYPE);
          returnElement.setAttribute("javatype",ELEMENTJAVATYPE);
          try{
            // JDOM throws IllegalDataException for characters not allowed in XML, such as U+0001.
            // The element then gets "Binary Data" instead, and decoding returns that literal, not
            // the original string.
            returnElement.addContent((String) inputObject);
          } catch (IllegalDataException ex){
            returnElement.addContent("Binary Data");
          }
          return returnElement;
       }
       else{
         // Null fails the instanceof test and is rejected here, as is any non-String object.
         throw new LCMessageTransferException(this,null,"該物件不是String");
       }
   }

   /**
    * <P>取得該傳輸元件的型態名稱。</P>
    *
    * @return String 傳輸元件型態名稱。
    */

   public String elementType(){
      return ELEMENTTYPE;
   }

   /**
    * <P>取得該傳輸元件的JAVA型態名稱。</P>
    *
    * @return String JAVA傳輸元件型態名稱。
    */

   public String elementJavaType(){
      return ELEMENTJAVATYPE;
   }

   /**
    * <P>取得轉換為此傳輸器所使用的Object型態名稱。</P>
    * @return String Object型態字串名稱。
    */
   
   public String elementObject() {
      return ELEMENTOBJECT;
   }
}
