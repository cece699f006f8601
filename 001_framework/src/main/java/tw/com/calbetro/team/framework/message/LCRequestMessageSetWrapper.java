/*
 * Wraps the request LCMessageSet for one use case and message, together with a list of keys that
 * must be present before the set is handed out. Both constructors seed the list with SENDERACCOUNT
 * and HOSTINFO. Subclasses add their own keys through setRequired and can add further checks by
 * overriding checkParam. getParam enforces the key list first and checkParam second, so callers
 * must fill the set before reading it.
 */
package tw.com.calbetro.team.framework.message;

import java.util.ArrayList;

/**
 * <code>LCRequestMessageSetWrapper</code> 封裝使用各UseCases時會用到的LCMessageSet, 包含
 * xxxRequest.
 * 
 * <pre>
 * <b>Project: TEAM</b>
 * </pre>
 * 
 * @see LCMessageSet
 * 
 */
public class LCRequestMessageSetWrapper {

    /**
     * the usecases name, ex, UC_DIS_SALESORDER
     */
    protected String useCasesName;

    /**
     * the message set name, ex, QRYSALESORDER
     */
    protected String messageSetName;

    /**
     * the parameters send to <Code>
     * LCBuySideMessageContext.
     * executeOutboundMessageSet()</Code>
     */
    protected LCMessageSet param;
    
    /**
     * Key names getParam demands. Entries are only ever added, never removed, and clear leaves
     * them in place.
     */
    private ArrayList requiredParams;

    /**
     * With this constructor getParam throws until the set contains SENDERACCOUNT and HOSTINFO.
     */
    public LCRequestMessageSetWrapper() {
        param = new LCMessageSet();
        requiredParams = new ArrayList();
        requiredParams.add("SENDERACCOUNT");
        requiredParams.add("HOSTINFO");
    }
    
    public LCRequestMessageSetWrapper(String senderAccount, String hostInfo) {
        param = new LCMessageSet(senderAccount, hostInfo);
        requiredParams = new ArrayList();
        requiredParams.add("SENDERACCOUNT");
        requiredParams.add("HOSTINFO");
    }

    /**
     * 設定senderAccount.
     * 
     * @param senderAccount
     */
    public void setSenderAccount(String senderAccount) {
        param.setSenderAccount(senderAccount);
    }

    /**
     * 設定hostInfo.
     * 
     * @param hostInfo
     */
    public void setHostInfo(String hostInfo) {
        param.setHostInfo(hostInfo);
    }

    /**
     * 設定UseCasesName.
     * 
     * @param useCasesName
     */
    public void setUseCasesName(String useCasesName) {
        this.useCasesName = useCasesName;
    }

    /**
     * 取得UseCasesName.
     * 
     * @return String
     */
    public String getUseCasesName() {
        if (useCasesName == null) {
            throw new LCMessageSetException(this, null, "Wrapper中的UseCasesName尚未設定!");
        }
        return useCasesName;
    }

    /**
     * 設定MessageSetName.
     * 
     * @param messageSetName
     */
    public void setMessageSetName(String messageSetName) {
        this.messageSetName = messageSetName;
    }

    /**
     * 取得MessageSetName.
     * 
     * @return String
     */
    public String getMessageSetName() {
        if (messageSetName == null) {
            throw new LCMessageSetException(this, null, "Wrapper中的MessageSetName尚未設定!");
        }
        return messageSetName;
    }

    /**
     * 設定 <Code>LCMessageContext.executeOutboundMessageSet(
     * wrapper)</Code>, 使用前需設定.
     * 
     * @param param
     */
    public void setParam(LCMessageSet param) {
        this.param = param;
    }

    /**
     * 取得 <Code>LCMessageContext.executeMessageSet(
     * wrapper)</Code>, 使用前需設定.
     * 
     * @return LCMessageSet
     */
    public LCMessageSet getParam() {
        if(!requiredParams.isEmpty()){
            for(int i = 0;i < requiredParams.size(); i++){
                String paramName = (String)requiredParams.get(i);
                // Only key presence is tested; a key present with a null or empty value passes.
                if(!param.containsKey(paramName)){
                    // Reports the first missing key in list order, so the two seeded keys are
                    // checked before any added by setRequired.
                    throw new LCMessageSetException(this, null, "Wrapper中的" + paramName + "參數尚未設定!");
                }
            }
        }
        // Runs only once every required key is present; the default version does nothing.
        checkParam();
        return param;
    }

    /**
     * Clears the params, keeping senderAccount and hostInfo.
     */
    public void clear() {
        String senderAccount = param.getSenderAccount();
        String hostInfo = param.getHostInfo();
        // Every key except the two restored below is removed, including those named by
        // setRequired, so getParam fails again until they are refilled.
        param.clear();
        param.setSenderAccount(senderAccount);
        param.setHostInfo(hostInfo);
    }
    
    /**
     * Names added here are checked on every later getParam call for this instance.
     */
    protected void setRequired(String pathName){
        requiredParams.add(pathName);
    }
    
    /**
     * Hook for subclass validation beyond key presence; signal failure by throwing
     * LCMessageSetException.
     */
    protected void checkParam() throws LCMessageSetException{
    }
}
