/*
 * Holds a batch of use-case requests, or their responses, under Integer priority keys next to its
 * own status entries. addBatch stores USECASE, MESSAGESET and PARAM either under a running counter
 * (1, 2, 3, ...) or under a priority the caller gives. addResponse replaces the entry at a
 * priority with USECASE, MESSAGESET and RESPONSE, and files that priority in a success or error
 * list by the response's isSuccess. getPriority, getSuccessPrioritys and getErrorPrioritys return
 * keys sorted ascending, and getResponse reads one stored RESPONSE map. The XML constructor turns
 * numeric string keys back into Integer keys so that lookups by priority still match.
 */
package tw.com.calbetro.team.framework.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import tw.com.calbetro.team.framework.message.transfer.LCMessageTransferException;

/**
 * 批次訊息集合，以整數priority為key存放每一筆請求(USECASE、MESSAGESET、PARAM)或回應(USECASE、MESSAGESET、RESPONSE)
 * getSuccessPrioritys()
 * -->用priority值告知成功的回應
 * getErrorPrioritys()
 * -->用priority值告知失敗的回應
 * getResponse(int priority)
 * -->使用priority取得該筆回應
 */
public class LCBatchMessageSet extends LCMessageSet implements Serializable {

    private static final String USECASE = "USECASE";
    private static final String MESSAGESET = "MESSAGESET";
    private static final String PARAM = "PARAM";
    private static final String RESPONSE = "RESPONSE";
    private static final String ERRORPRIORITYS = "ERRORPRIORITYS";
    private static final String SUCCESSPRIORITYS = "SUCCESSPRIORITYS";
    /**
     * Next priority for the overloads without a priority argument; it starts at 1 in every
     * constructor. The explicit-priority overloads don't move it, so a later counted add can land
     * on a key already taken and replace that entry.
     */
    private int priorityCount;

    /**
     * Drops any RETURNVALUE and RETURNMSG entries, so a new batch carries no overall status until
     * addResponse puts one.
     */
    public LCBatchMessageSet() {
        super();
        super.remove("RETURNVALUE");
        super.remove(RETURNMSG);
        this.priorityCount = 1;
    }

    /**
     * Keys of the given map are kept as given; no string-to-Integer conversion is done here.
     */
    public LCBatchMessageSet(HashMap messageSet) {
        super(messageSet);
        this.priorityCount = 1;
    }

    public LCBatchMessageSet(String xml) throws LCMessageTransferException {
        super(xml);
        // 將可轉成整數的字串key換成Integer key
        Object[] messageSetPriority = super.keySet().toArray();
        for (int i = 0; i < messageSetPriority.length; i++) {
            String oldKey = messageSetPriority[i].toString();
            Integer newKey = null;
            try {
                // A key such as "RETURNVALUE" is not a number, so it ends up with a null newKey
                // and is left as it is.
                newKey = new Integer(oldKey);
            } catch (NumberFormatException ex) {
                newKey = null;
            }
            // Only numeric keys that hold a HashMap are moved, e.g. "3" mapping to a map becomes
            // Integer 3; a "3" holding a String stays a string key, and getPriority then ignores
            // it.
            if (newKey != null && (super.get(oldKey) instanceof HashMap)) {
                super.put(newKey, super.get(oldKey));
                super.remove(oldKey);
            }
        }
        this.priorityCount = 1;
    }

    public void addBatch(String useCasesName, String messageSetName, HashMap param) {
        HashMap subSet = new HashMap();
        // trim() needs non-null names; a null name throws NullPointerException before anything is
        // stored.
        subSet.put(USECASE, useCasesName.trim());
        subSet.put(MESSAGESET, messageSetName.trim());
        subSet.put(PARAM, param);
        // Post-increment: the first counted add is stored under 1 and leaves the counter at 2.
        super.put(new Integer(this.priorityCount++), subSet);
    }

    public void addBatch(LCRequestMessageSetWrapper wrapper) {
        this.addBatch(wrapper.getUseCasesName(), wrapper.getMessageSetName(), wrapper.getParam());
    }

    public void addBatch(LCMessageSetWrapper wrapper) {
        this.addBatch(wrapper.getUseCasesName(), wrapper.getMessageSetName(), wrapper.getInputParam());
    }

    public void addBatch(String useCasesName, String messageSetName, LCMessageSet param) {
        this.addBatch(useCasesName, messageSetName, param.toHashMap());
    }

    public void addBatch(int priority, String useCasesName, String messageSetName, HashMap param) {
        HashMap subSet = new HashMap();
        subSet.put(USECASE, useCasesName.trim());
        subSet.put(MESSAGESET, messageSetName.trim());
        subSet.put(PARAM, param);
        super.put(new Integer(priority), subSet);
    }

    public void addBatch(int priority, LCRequestMessageSetWrapper wrapper) {
        this.addBatch(priority, wrapper.getUseCasesName(), wrapper.messageSetName, wrapper.getParam());
    }

    public void addBatch(int priority, LCMessageSetWrapper wrapper) {
        this.addBatch(priority, wrapper.getUseCasesName(), wrapper.messageSetName, wrapper.getInputParam());
    }

    public void addBatch(int priority, String useCasesName, String messageSetName, LCMessageSet param) {
        this.addBatch(priority, useCasesName, messageSetName, param.toHashMap());
    }

    public void addResponse(Integer priority, String useCasesName,
                            String messageSetName, LCMessageSet response) {
        // A null Integer priority throws NullPointerException when it is unboxed.
        this.addResponse(priority.intValue(), useCasesName, messageSetName, response);
    }

    public void addResponse(int priority, String useCasesName, String messageSetName, LCMessageSet response) {
        // If either status entry is missing, both are set to "N" and a fixed message code; status
        // entries that are already present are left unchanged.
        if (!super.containsKey("RETURNVALUE") || !super.containsKey(RETURNMSG)) {
            super.put((Object) "RETURNVALUE", "N");
            super.put(RETURNMSG, "LCNEO09154");
        }
        // The two lists are created on the first response so that each priority can be appended to
        // one of them below.
        if (!super.containsKey(ERRORPRIORITYS)) {
            super.put((Object) ERRORPRIORITYS, new java.util.ArrayList());
        }
        if (!super.containsKey(SUCCESSPRIORITYS)) {
            super.put((Object) SUCCESSPRIORITYS, new java.util.ArrayList());
        }
        HashMap responseMap = new HashMap();
        responseMap.put(USECASE, useCasesName);
        responseMap.put(MESSAGESET, messageSetName);
        responseMap.put(RESPONSE, response.toHashMap());
        // Puts the response under the same key as its request, so that request's PARAM map is no
        // longer held in this set.
        super.put(new Integer(priority), responseMap);
        if (!response.isSuccess()) {
            super.add(ERRORPRIORITYS, new Integer(priority));
        } else {
            super.add(SUCCESSPRIORITYS, new Integer(priority));
        }
    }

    public Object[] getSuccessPrioritys() {
        // Creates the list when no response has been added yet, so an empty array is returned and
        // the key now exists.
        if (!super.containsKey(SUCCESSPRIORITYS)) {
            super.put((Object) SUCCESSPRIORITYS, new java.util.ArrayList());
        }
        Object[] successMessageSetPriority = ((java.util.ArrayList) super.get(SUCCESSPRIORITYS)).toArray();
        // Integer priorities sort in natural order, e.g. a list of 3, 1 is returned as [1, 3].
        java.util.Arrays.sort(successMessageSetPriority);
        return successMessageSetPriority;
    }

    public Object[] getErrorPrioritys() {
        if (!super.containsKey(ERRORPRIORITYS)) {
            super.put((Object) ERRORPRIORITYS, new java.util.ArrayList());
        }
        Object[] errorMessageSetPriority = ((java.util.ArrayList) super.get(ERRORPRIORITYS)).toArray();
        java.util.Arrays.sort(errorMessageSetPriority);
        return errorMessageSetPriority;
    }

    public HashMap getResponse(int priority) {
        // An unknown priority gives null, and so does a priority that still holds a request,
        // because that entry has PARAM but no RESPONSE.
        if (super.containsKey(new Integer(priority))) {
            return (HashMap) ((HashMap) super.get(new Integer(priority))).get(RESPONSE);
        }
        return null;
    }

    public Object[] getPriority() {
        Object[] messageSetPriority = super.keySet().toArray();
        java.util.ArrayList integerKey = new java.util.ArrayList();
        for (int i = 0; i < messageSetPriority.length; i++) {
            // Only Integer keys count, so the status entries and the priority lists are skipped,
            // e.g. keys 2, 1 and "RETURNVALUE" give [1, 2].
            if (messageSetPriority[i] instanceof Integer) {
                integerKey.add(messageSetPriority[i]);
            }
        }
        Object[] integerKeyArray = integerKey.toArray();
        java.util.Arrays.sort(integerKeyArray);
        return integerKeyArray;
    }
}
