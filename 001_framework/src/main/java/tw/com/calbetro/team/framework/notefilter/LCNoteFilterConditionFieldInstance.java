/*
 * Holds one filter condition field of a note UI and checks, while it is being built, that its data
 * source and its detail sequence number fit together. The constructor first stores all six values.
 * It then rejects two combinations by throwing LCNoteFilterException with a message code and a map
 * of numbered placeholders. The getters return the stored values, and toString renders all six
 * fields for debug logging.
 */
package tw.com.calbetro.team.framework.notefilter;

import java.util.HashMap;

public class LCNoteFilterConditionFieldInstance
{
    
    /**
     * No getter reads this field; only toString uses it.
     */
    public String sequenceNo;
    public String conditionFieldSource;
    public String noteUIDetailSequenceNo;
    public String filterActionType;
    public String itemType;
    public String itemName;
    /**
     * counterpartConstant，這些資料來源不可帶有noteUIDetailSequenceNo
     */
   private String[] counterpartConstant = { "CounterpartDescriptOne",
           "CounterpartDescriptTwo", "CounterpartDescriptThree",
           "CounterpartDescriptFour", "CounterpartDescriptFive",
           "CounterpartDescriptSix", "CounterpartDescriptSeven",
           "CounterpartDescriptEight" };
   
    /**
     * @return the filterActionType
     */
    public String getFilterActionType()
    {
        return filterActionType;
    }
   
    /**
     * @return the itemType
     */
    public String getItemType()
    {
        return itemType;
    }
   
    /**
     * @return the itemName
     */
    public String getItemName()
    {
        return itemName;
    }
   
    /**
     * @return the conditionFieldSource
     */
    public String getConditionFieldSource()
    {
        return conditionFieldSource;
    }
   
    /**
     * @return the noteUIDetailSequenceNo
     */
    public String getNoteUIDetailSequenceNo()
    {
        return noteUIDetailSequenceNo;
    }
   

   
    /**
     * All fields are assigned before validation, so the instance passed to the exception already
     * carries the rejected values.
     */
    public LCNoteFilterConditionFieldInstance(String sequenceNo, String conditionFieldSource,
            String noteUIDetailSequenceNo, String filterActionType, String itemType, String itemName)
            throws LCNoteFilterException
    {
        this.sequenceNo = sequenceNo;
        this.conditionFieldSource = conditionFieldSource;
        this.noteUIDetailSequenceNo = noteUIDetailSequenceNo;
        this.filterActionType = filterActionType;
        this.itemType = itemType;
        this.itemName = itemName;
     
        
        // Checks each of the eight counterpart sources. For example, source
        // "CounterpartDescriptOne" with detail sequence "3" throws LCNEO00160, but the same source
        // with null passes.
        for (String source : counterpartConstant)
        {
            // equals is called on the constant, so a null conditionFieldSource simply matches
            // nothing here instead of throwing.
            if (source.equals(conditionFieldSource) && noteUIDetailSequenceNo != null)
            {
                //可能有值，代表此資料有誤
                HashMap rtnMsgM = new HashMap();
                rtnMsgM.put("#1", "conditionFieldSource");
                rtnMsgM.put("#2", conditionFieldSource);
                rtnMsgM.put("#3", "noteUIDetailSequenceNo");
                rtnMsgM.put("#4", noteUIDetailSequenceNo);
                
                throw new LCNoteFilterException(this, "LCNEO00160", "", rtnMsgM);
            }
            
        }
        //資料來源為NoteUIDetailSequenceNO時，必須帶有noteUIDetailSequenceNo
        if ("NoteUIDetailSequenceNO".equals(conditionFieldSource) && noteUIDetailSequenceNo == null)
        {
        
            // Only three placeholders are filled, because in this case there is no detail sequence
            // value to report as #4.
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "conditionFieldSource");
            rtnMsgM.put("#2", conditionFieldSource);
            rtnMsgM.put("#3", "noteUIDetailSequenceNo");
            throw new LCNoteFilterException(this, "LCNEO00024", "", rtnMsgM);
            
        }
    }
    
    @Override
    public String toString()
    {
        // Null fields print as "null" through string concatenation.
        return "==> sequenceNo ="+this.sequenceNo+",conditionFieldSource = "+this.conditionFieldSource+",noteUIDetailSequenceNo = "+this.noteUIDetailSequenceNo
                +",filterActionType = "+this.filterActionType+",itemType = "+this.itemType+",itemName = "+this.itemName ;
    }
}
