/*
 * Converts a Vector to and from an LCXML "Vector" element of type "list" whose children each hold
 * one item. Encoding asks the inherited getTransElement for a transfer for each item, renames each
 * result to "element" and records the item's position in an index attribute. Decoding dispatches
 * each child by its javatype through the inherited transElements lookup and appends the results in
 * document order, so order survives a round trip as long as no item is skipped.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

/**
 * 本類別包含用來將一個內定Vector轉換成LCXML訊息內含的資料，或由一個LCXML訊息內含的資料轉換為一個Vector物件的方法。
 * 
 * 一個LCXML Vector的格式如下：
 * <pre>
 * &lt;Vector type="list" javatype="Vector"&gt;
 *     &lt;element index="0"&gt; ...elements... &lt;/element&gt;
 *     &lt;element index="1"&gt; ...elements... &lt;/element&gt;
 *     &lt;element index="2"&gt; ...elements... &lt;/element&gt;
 *     &lt;element index="3"&gt; ...elements... &lt;/element&gt;
 *     &lt;element index="4"&gt; ...elements... &lt;/element&gt;
 * &lt;/Vector&gt;
 * </pre>
 */
public class LCXMLVectorTransfer extends LCMessageSetTransferContainerElement{


   /**
    * Written to the "type" attribute and returned by elementType.
    */
   private static final String ELEMENTTYPE = "list";

   /**
    * Written as the javatype marker, and because decoding compares against this constant, editing
    * it changes which elements are accepted.
    */
   private static final String ELEMENTJAVATYPE = "Vector";

   /**
    * Class.getName gives "java.util.Vector", which elementObject returns.
    */
   private static final String ELEMENTOBJECT = Vector.class.getName(); 


  /**
     * 將Lancer訊息傳輸元件中的資料內容轉換成Vector物件資料。
     *
     * @param element 要進行轉換的Vector訊息傳輸元件。
     * @return Vector物件
     * @exception LCMessageTransferException
     */


   @Override
   public Object transToMessageSetElement(Element element) throws LCMessageTransferException {
       // The children's index attributes are never read, so position comes only from document
       // order.
       if(element.getAttribute("javatype").getValue().equals(ELEMENTJAVATYPE)){
         Vector returnVector = new Vector();
         List children = element.getChildren();
         for(int i=0;i<children.size();i++){
           Element child = (Element) children.get(i);
           String childJavaType = child.getAttribute("javatype").getValue();
           // One unsupported javatype aborts the whole conversion. The message uses the child's
           // tag name, which after encoding is "element".
           if (! transElements.containsKey(childJavaType)){
              throw new LCMessageTransferException(this,null,"不支援" + child.getName() + "這種型態!");
           }
           else{
              // A null result is appended only for javatype "null". Null items written by the null
              // transfer therefore come back as null entries, while null results from other
              // transfers are dropped and later items move up one position.
              Object messageSetElement = ((LCMessageSetTransferElement) transElements.get(childJavaType)).transToMessageSetElement(child);
              // 只放入非null的元件，或本身即為null型態的元件
              if(messageSetElement!=null || childJavaType.equals("null"))
              returnVector.add(messageSetElement);
           }
         }
         return returnVector; 
       }
       else{
         throw new LCMessageTransferException(this,null,"該元素不是Vector");
       }
   }


  /**
   * 將Vector物件的資料轉換成為一個LCXML訊息傳輸元件。
   *
   * @param inputObject 要進行轉換的Vector物件資料。
   * @return Vector訊息傳輸元件
   * @exception LCMessageTransferException
   */

   @Override
   public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {
       if (inputObject instanceof Vector){
          Element returnElement = new Element("Vector");
          returnElement.setAttribute("type",ELEMENTTYPE);
          returnElement.setAttribute("javatype",ELEMENTJAVATYPE);
          //開始輪迴將vector裡的物件轉成Element然後放入
          Object[] valueArray = ((Vector) inputObject).toArray();
          // The index is the position in the Vector, so items a, b and c get 0, 1 and 2. If b's
          // transfer returned null, the output holds only indices 0 and 2, and decoding yields a
          // two-item Vector.
          for (int i=0;i<valueArray.length;i++){
             Object value = valueArray[i];
             Element xmlElement = super.getTransElement(value).transToLancerXML(value);
             // 略過轉換結果為null的物件
             if (xmlElement!=null){
                // Renaming replaces the type-specific tag, while the javatype attribute set by the
                // item's transfer still carries the type for decoding.
                xmlElement.setName("element");
                xmlElement.setAttribute("index",String.valueOf(i));
                returnElement.addContent(xmlElement);
             }
          }
          return returnElement;
       }
       else{
         // Null and other List types such as ArrayList are rejected, but Stack, which extends
         // Vector, passes and is written with javatype Vector.
         throw new LCMessageTransferException(this,null,"該物件不是Vector");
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
