/*
 * Converts between an LCStatefulKeeper and a JDOM element that carries its serialized bytes as
 * Base64 text, with type "statefulkeeper" and javatype "LCStatefulKeeper". transToLancerXML builds
 * the element and names it after the javatype value. transToMessageSetElement checks that
 * attribute, decodes the text under a package-based class filter and casts the result back. The
 * accessors return the constant names used to match this converter to an element or an object.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import java.io.ObjectInputFilter;
import java.io.Serializable;

import org.jdom.Element;

import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;
import tw.com.calbetro.team.framework.utility.Base64;

/**
 * <P>本類別包含用來將一個內定LCStatefulKeeper轉換成LCXML，或由一個LCXML轉換為一個LCStatefulKeeper物件的方法。
 * 本類別實作LCMessageSetTransferElement介面。
 * 一個LCXML Element的格式如下：</P>
 * <pre>
 * &lt;LCStatefulKeeper type="statefulkeeper" javatype="LCStatefulKeeper"&gt;
 *    base64字串
 * &lt;/LCStatefulKeeper&gt;
 * </pre>
 */

public class LCXMLStatefulKeeperTransfer implements LCMessageSetTransferElement{

   private static final String ELEMENTTYPE = "statefulkeeper";

   private static final String ELEMENTJAVATYPE = "LCStatefulKeeper";
   
   private static final String ELEMENTOBJECT = LCStatefulKeeper.class.getName();

   // 還原時只接受框架及 java.lang、java.util、java.math、java.sql 的類別, 其他類別在建立前即被拒絕
   private static final ObjectInputFilter KEEPERFILTER = ObjectInputFilter.Config.createFilter(
       "tw.com.calbetro.**;java.lang.*;java.util.*;java.math.*;java.sql.*;!*");

   /**
    * <P>將Lancer訊息傳輸元件中的資料內容轉換成LCStatefulKeeper物件資料。本方法設計來讓各種Transfer Element可以
    * 任意的由自訂的XML格式轉換成LCMessageSet中的內容。配合所有實作LCMessageSetTransferElement介面的class，
    * 可以將XML的內容轉換成相對應的JAVA型態。</P>
    *
    * @param element 要進行轉換的LCStatefulKeeper訊息傳輸元件。
    * @return LCStatefulKeeper物件
    * @exception LCMessageTransferException
    */


   public Object transToMessageSetElement(Element element) throws LCMessageTransferException {
       // The element must have a javatype attribute. Any value other than ELEMENTJAVATYPE is
       // refused with a message and is not decoded.
       if(element.getAttribute("javatype").getValue().equals(ELEMENTJAVATYPE)){
         try {
           // Filter patterns are tried left to right. tw.com.calbetro.** admits that package and
           // every subpackage. java.lang.*, java.util.*, java.math.* and java.sql.* admit only
           // classes directly in those packages. !* rejects the rest, and arrays are matched by
           // their element type.
           LCStatefulKeeper result = (LCStatefulKeeper) Base64.decodeToObject(element.getText(), KEEPERFILTER);
           return result;
         }
         catch (Exception ex){
           // Decoding errors, and a ClassCastException when the decoded object is not a keeper,
           // are both wrapped here with the cause kept.
           throw new LCMessageTransferException(this,null,"該元素值無法轉換成為StatefulKeeper",ex);
         }
       }
       else{
         throw new LCMessageTransferException(this,null,"該元素不是StatefulKeeper元素!");
       }
   }

  /**
     * 將LCStatefulKeeper物件的資料轉換成為一個LCXML訊息傳輸元件。本方法設計來讓各種Transfer Element可以
    * 任意的將JAVA型別轉換成自訂的XML格式，配合所有實作LCMessageSetTransferElement介面的class，
    * 可以將XML的內容轉換成相對應的XML格式。
    *
     * @param inputObject 要進行轉換的LCStatefulKeeper物件資料。
     * @return LCStatefulKeeper訊息傳輸元件
     * @exception LCMessageTransferException
     */
   public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {
       if (inputObject instanceof LCStatefulKeeper){
          Element returnElement = new Element(ELEMENTJAVATYPE);
          returnElement.setAttribute("type",ELEMENTTYPE);
          returnElement.setAttribute("javatype",ELEMENTJAVATYPE);
          // The cast needs the keeper's runtime class to be Serializable. Otherwise a
          // ClassCastException leaves this method unwrapped.
          returnElement.addContent(Base64.encodeObject((Serializable) inputObject));
          return returnElement;
       }
       else{
         throw new LCMessageTransferException(this,null,"該物件不是StatefulKeeper");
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
     // Returns the keeper's fully qualified class name, unlike the short name that elementJavaType
     // returns.
     return ELEMENTOBJECT;
   }
}
