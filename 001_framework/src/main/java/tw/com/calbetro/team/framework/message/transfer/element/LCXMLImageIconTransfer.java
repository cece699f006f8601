/*
 * Converts between a Swing ImageIcon and a JDOM element that carries the icon's serialized bytes
 * as Base64 text, with type and javatype attributes. transToLancerXML builds that element.
 * transToMessageSetElement checks the javatype attribute, then decodes the text under a class
 * filter that admits only ImageIcon types. The accessors return fixed names used to match this
 * converter to an element or an object.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import java.io.ObjectInputFilter;
import java.io.Serializable;
import java.util.Set;

import javax.swing.ImageIcon;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;
import tw.com.calbetro.team.framework.utility.Base64;

/**
 * 本類別包含用來將一個ImageIcon轉換成LCXML，或由一個LCXML轉換為一個ImageIcon物件的方法。
 * 一個LCXML ImageIcon的格式如下：
 * <pre>
 * &lt;ImageIcon type="xsd:base64Binary" javatype="ImageIcon"&gt;
 *    base64字串
 * &lt;/ImageIcon&gt;
 * </pre>
 */

public class LCXMLImageIconTransfer implements LCMessageSetTransferElement{

   private static final String ELEMENTTYPE = "xsd:base64Binary";

   private static final String ELEMENTJAVATYPE = "ImageIcon";

   private static final String ELEMENTOBJECT = ImageIcon.class.getName();

   // 還原時只接受 ImageIcon 本身的類別, 其他類別在建立前即被拒絕
   private static final ObjectInputFilter IMAGEICONFILTER = ObjectInputFilter.allowFilter(
       c -> Set.of(ELEMENTOBJECT, ELEMENTOBJECT + "$AccessibleImageIcon", "[I").contains(c.getName()), ObjectInputFilter.Status.REJECTED);


  /**
     * 將Lancer訊息傳輸元件中的資料內容轉換成ImageIcon物件資料。
     *
     * @param element 要進行轉換的ImageIcon訊息傳輸元件。
     * @return ImageIcon物件
     * @exception LCMessageTransferException
     */

   public Object transToMessageSetElement(Element element) throws LCMessageTransferException {
       // Compares against the literal "ImageIcon", which is the same string as ELEMENTJAVATYPE.
       // The element must have a javatype attribute.
       if(element.getAttribute("javatype").getValue().equals("ImageIcon")){
         try {
           // The filter admits only ImageIcon, its nested AccessibleImageIcon and "[I" (int[]).
           // Any other class is rejected.
           ImageIcon result = (ImageIcon) Base64.decodeToObject(element.getText(), IMAGEICONFILTER);
           return result;
         }catch (Exception ex){
           // Wraps any decoding or cast failure, such as a rejected class or a result that is not
           // an ImageIcon, and keeps the cause.
           throw new LCMessageTransferException(this,null,"該元素值無法轉換成為ImageIcon",ex);
         }
       }
       else{
         throw new LCMessageTransferException(this,null,"該元素不是ImageIcon元素!");
       }
   }


  /**
     * 將ImageIcon物件的資料轉換成為一個LCXML訊息傳輸元件。
     *
     * @param inputObject 要進行轉換的ImageIcon物件資料。
     * @return ImageIcon訊息傳輸元件
     * @exception LCMessageTransferException
     */
   public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {
       if (inputObject instanceof ImageIcon){
          Element returnElement = new Element("ImageIcon");
          returnElement.setAttribute("type",ELEMENTTYPE);
          returnElement.setAttribute("javatype",ELEMENTJAVATYPE);
          // ImageIcon implements Serializable, so this cast cannot fail once the instanceof check
          // has passed.
          returnElement.addContent(Base64.encodeObject((Serializable) inputObject));
          return returnElement;
       }
       else{
         throw new LCMessageTransferException(this,null,"該物件不是ImageIcon!");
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
      // Returns the fully qualified "javax.swing.ImageIcon", unlike the short name that
      // elementJavaType returns.
      return ELEMENTOBJECT;
   }

}
