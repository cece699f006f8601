/*
 * Converts an Integer to and from an LCXML "Integer" element that has type "xsd:int", javatype
 * "Integer" and the decimal value as its text. Decoding parses the text, and encoding writes
 * String.valueOf of the value.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

/**
 * 本類別包含用來將一個內定Integer轉換成LCXML，或由一個LCXML轉換為一個Integer物件的方法。
 * 一個LCXML Element的格式如下：
 * <pre>
 * &lt;Integer type="xsd:int" javatype="Integer"&gt;
 *    任意字串 -2147483648 ～ + 2147483647
 * &lt;/Integer&gt;
 * </pre>
 */

public class LCXMLIntegerTransfer implements LCMessageSetTransferElement{

   private static final String ELEMENTTYPE = "xsd:int";

   private static final String ELEMENTJAVATYPE = "Integer";

   /**
    * Class.getName gives "java.lang.Integer", which elementObject returns.
    */
   private static final String ELEMENTOBJECT = Integer.class.getName();

 
  /**
     * 將Lancer訊息傳輸元件中的資料內容轉換成訊息中的Integer物件資料。
     *
     * @param element 要進行轉換的Integer訊息傳輸元件。
     * @return Integer物件
     * @exception LCMessageTransferException
     */


   public Object transToMessageSetElement(Element element) throws LCMessageTransferException {
       // The check uses the literal "Integer", which must stay equal to ELEMENTJAVATYPE.
       if(element.getAttribute("javatype").getValue().equals("Integer")){
         try {
           // The text is parsed untrimmed. "42" gives 42, but " 42", a value with a newline, or
           // "2147483648" (above the int range) throws NumberFormatException, which the catch
           // below wraps as the cause.
           Integer result = new Integer(element.getText());
           return result;
         }catch (Exception ex){
           throw new LCMessageTransferException(this,null,"該元素值無法轉換成為Integer",ex);
         }
       }
       else{
         throw new LCMessageTransferException(this,null,"該元素不是Integer");
       }
   }

 

  /**
     * 將Integer物件的資料轉換成為一個LCXML訊息傳輸元件。
     *
     * @param inputObject 要進行轉換的Integer物件資料。
     * @return Integer訊息傳輸元件
     * @exception LCMessageTransferException
     */

   public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {
       if (inputObject instanceof Integer){
          Element returnElement = new Element("Integer");
          returnElement.setAttribute("type",ELEMENTTYPE);
          returnElement.setAttribute("javatype",ELEMENTJAVATYPE);
          // String.valueOf writes plain decimal, so -7 becomes "-7", which parses back to the same
          // value.
          returnElement.addContent(String.valueOf(inputObject));
          return returnElement;
       }
       else{
         // Null fails the instanceof test and lands here, as does a Long or any other Number.
         throw new LCMessageTransferException(this,null,"該物件不是Integer!");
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
