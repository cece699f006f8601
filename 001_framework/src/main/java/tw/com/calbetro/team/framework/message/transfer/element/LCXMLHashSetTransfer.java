/*
 * Converts a HashSet to and from an LCXML "HashSet" element whose children each carry one member.
 * Encoding sets the type and javatype attributes, then asks the inherited getTransElement for a
 * transfer for each member and renames each result to "element" with a positional index. Decoding
 * dispatches each child by its javatype attribute through the inherited transElements lookup, so
 * every member's type needs an entry there.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import java.util.HashSet;
import java.util.List;

import org.jdom.Element;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

/**
 * 本類別包含用來將一個HashSet轉換成LCXML，或由一個LCXML轉換為一個HashSet物件的方法。
 * 一個LCXML HashSet的格式如下：
 * <pre>
 * &lt;HashSet type="set" javatype="HashSet"&gt;
 *     &lt;element index="0"&gt; ...elements... &lt;/element&gt;
 *     &lt;element index="1"&gt; ...elements... &lt;/element&gt;
 *     &lt;element index="2"&gt; ...elements... &lt;/element&gt;
 *     &lt;element index="3"&gt; ...elements... &lt;/element&gt;
 *     &lt;element index="4"&gt; ...elements... &lt;/element&gt;
 * &lt;/HashSet&gt;
 * </pre>
 */
public class LCXMLHashSetTransfer extends LCMessageSetTransferContainerElement{


   /**
    * Written to the "type" attribute and returned by elementType.
    */
   private static final String ELEMENTTYPE = "set";

   /**
    * Written as the javatype marker, while decoding checks the literal "HashSet", so the two must
    * change together.
    */
   private static final String ELEMENTJAVATYPE = "HashSet";

   /**
    * Class.getName gives "java.util.HashSet", which elementObject returns.
    */
   private static final String ELEMENTOBJECT = HashSet.class.getName();  


  /**
     * 將Lancer訊息傳輸元件中的資料內容轉換成HashSet物件資料。
     *
     * @param element 要進行轉換的HashSet訊息傳輸元件。
     * @return HashSet物件
     * @exception LCMessageTransferException
     */


   @Override
   public Object transToMessageSetElement(Element element) throws LCMessageTransferException {
       // The element's own name and the children's index attributes are never read. Members are
       // taken in document order, and the set itself merges duplicates, so two children that
       // decode to equal values yield one member.
       if(element.getAttribute("javatype").getValue().equals("HashSet")){
         HashSet returnSet = new HashSet();
         List children = element.getChildren();
         for(int i=0;i<children.size();i++){
           Element child = (Element) children.get(i);
           String childJavaType = child.getAttribute("javatype").getValue();
           // One unknown javatype aborts the whole conversion instead of skipping that child, and
           // the message names that javatype.
           if (! transElements.containsKey(childJavaType)){
              throw new LCMessageTransferException(this,null,"不支援" + childJavaType + "這種型態!");
           }
           else{
              // A null result is kept only when the child's javatype is "null". An explicit null
              // child therefore adds a null member, while null results from any other transfer are
              // dropped.
              Object messageSetElement = ((LCMessageSetTransferElement) transElements.get(childJavaType)).transToMessageSetElement(child);
              // 只放入非null的元件，或本身即為null型態的元件
              if(messageSetElement!=null || childJavaType.equals("null"))
              returnSet.add(messageSetElement);
           }
         }
         return returnSet;
       }
       else{
         throw new LCMessageTransferException(this,null,"該元素不是HashSet");
       }
   }


  /**
     * 將HashSet物件的資料轉換成為一個LCXML訊息傳輸元件。
     *
     * @param inputObject 要進行轉換的HashSet物件資料。
     * @return HashSet訊息傳輸元件
     * @exception LCMessageTransferException
     */

   @Override
   public Element transToLancerXML(Object inputObject) throws LCMessageTransferException {
       if (inputObject instanceof HashSet){
          Element returnElement = new Element("HashSet");
          returnElement.setAttribute("type",ELEMENTTYPE);
          returnElement.setAttribute("javatype",ELEMENTJAVATYPE);
          //開始輪迴將HashSet裡的物件轉成Element然後放入
          Object[] valueArray = ((HashSet) inputObject).toArray();
          // toArray follows HashSet iteration order, so indices 0, 1, 2 for a three-member set
          // follow that order and carry no insertion meaning.
          for (int i=0;i<valueArray.length;i++){
             Object value = valueArray[i];
             Element xmlElement = super.getTransElement(value).transToLancerXML(value);
             // 略過轉換結果為null的物件
             if (xmlElement!=null){
                // Renaming replaces the type-specific tag, but the javatype attribute still
                // identifies the type for decoding. When a transfer returns null, that index is
                // never written, so indices can have gaps, such as 0 and 2.
                xmlElement.setName("element");
                xmlElement.setAttribute("index",String.valueOf(i));
                returnElement.addContent(xmlElement);
             }
          }
          return returnElement;
       }
       else{
         // Null and other Set types such as TreeSet are rejected here, but subclasses such as
         // LinkedHashSet pass the instanceof test and are written with javatype HashSet.
         throw new LCMessageTransferException(this,null,"該物件不是HashSet!");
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
