/*
 * Describes LCBatchMessageSet for the transfer lookup and inherits all conversion behaviour from
 * LCXMLHashMapTransfer, overriding only the three descriptor methods. Its type "map" matches the
 * LCMessageSet transfer, so the javatype alone tells the two apart.
 */
package tw.com.calbetro.team.framework.message.transfer.element;

import tw.com.calbetro.team.framework.message.LCBatchMessageSet;

/**
 * <p>本類別包含用來將一個內定LCBatchMessageSet轉換成LCXML，或由一個LCXML轉換為一個 
 * LCBatchMessageSet物件的方法。本類別的實作與LCXMLHashMapTransfer相同，唯一的差別是在於該TRANSFERELEMENT無法
 * 輕易的從XML元素中判斷在JAVA中原本是屬於LCMessageSet還是屬於LCBatchMessageSet的虛擬使用狀況，因此在此額外多
 * 實作一個LcMessageSet進行專門的轉換工作。</p>. 
 */
public class LCXMLLcBatchMessageSetTransfer extends LCXMLHashMapTransfer {   
   private static final String ELEMENTTYPE = "map";  
  /**
   * Container transfers find child transfers by javatype, so this value must differ from
   * "LCMessageSet" and from every other transfer's value.
   */
  private static final String ELEMENTJAVATYPE = "LCBatchMessageSet";   
  private static final String ELEMENTOBJECT = LCBatchMessageSet.class.getName();   
  /**    
  * 取得該傳輸元件的型態名稱。    
  *    
  * @return String 傳輸元件型態名稱。    
  */    
  @Override
  public String elementType(){     
    return ELEMENTTYPE;   
  }   
  /**    
  * 取得該傳輸元件的JAVA型態名稱。    
  *    
  * @return String JAVA傳輸元件型態名稱。    
  */    
  @Override
  public String elementJavaType(){      
    return ELEMENTJAVATYPE;   
  }    
  /**    
  * 傳回可用來捕捉物件是不是轉換來源型態的字串。    
  *    
  * @return String Elementgetter名稱。    
  */    
  @Override
  public String elementObject() {     
    return ELEMENTOBJECT;   
  }
}
