/*
 * Holds one condition-field row of a service filter (its sequence number, field key, field type
 * and filter action type), as loaded by LCServiceFilterInstance, which keys these objects by
 * sequence number.
 */
package tw.com.calbetro.team.framework.servicefilter;

public class LCServiceFilterConditionFieldInstance {

    public String sequenceNo;
    public String conditionFieldKey;
    public String conditionFieldType;
    public String filterActionType;

    /**
     * Stores the four values exactly as given; nothing is checked here, so null values pass
     * straight through to the getters.
     */
    public LCServiceFilterConditionFieldInstance(String p_SequenceNo, String p_conditionFieldKey, String p_conditionFieldType, String p_filterActionType)
            throws LCServiceFilterException {
        sequenceNo = p_SequenceNo;
        conditionFieldKey = p_conditionFieldKey;
        conditionFieldType = p_conditionFieldType;
        filterActionType = p_filterActionType;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public String getConditionFieldKey() {
        return conditionFieldKey;
    }

    public String getConditionFieldType() {
        return conditionFieldType;
    }

    public String getFilterActionType() {
        return filterActionType;
    }
}
