package tw.com.calbetro.team.framework.message;

import java.util.HashMap;

/**
 * <code>LCMessageSetWrapper</code> 封裝使用各UseCases時會用到的LCMessageSet, 包含
 * xxxInputParam以及xxxOutputParam.
 * 
 * <pre>
 * <b>Project: TEAM</b>
 * <b>Description: WebService Buy側的封裝</b>
 * </pre>
 * 
 * @see LCMessageSet
 * 
 */
public class LCMessageSetWrapper {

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
    protected LCMessageSet inputParam;

    /**
     * the parameters receive from <Code>
     * LCBuySideMessageContext.
     * executeOutboundMessageSet()</Code>
     */
    protected LCMessageSet outputParam;

    /**
     * outputParam stays null until setOutputParam, so getReturnValue and clear fail before that
     * call.
     */
    public LCMessageSetWrapper() {
        this.inputParam = new LCMessageSet();
    }
    
    /**
     * Both values are stored in the input set, not in the wrapper.
     */
    public LCMessageSetWrapper(String senderAccount, String hostInfo) {
        this.inputParam = new LCMessageSet(senderAccount, hostInfo);
    }

    /**
     * 設定senderAccount.
     * 
     * @param senderAccount
     */
    public void setSenderAccount(String senderAccount) {
        inputParam.setSenderAccount(senderAccount);
    }

    /**
     * 設定hostInfo.
     * 
     * @param hostInfo
     */
    public void setHostInfo(String hostInfo) {
        inputParam.setHostInfo(hostInfo);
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
    public void setInputParam(LCMessageSet param) {
        // Replacing the input set also replaces the sender account and host info it holds.
        this.inputParam = param;
    }

    /**
     * 取得 <Code>LCMessageContext.executeMessageSet(
     * wrapper)</Code>, 使用前需設定.
     * 
     * @return LCMessageSet
     */
    public LCMessageSet getInputParam() {
        return inputParam;
    }

    /**
     * 設定 <Code>LCMessageContext.executeOutboundMessageSet(
     * wrapper)</Code>後呼叫此method設定.
     */
    public void setOutputParam(LCMessageSet param) {
        this.outputParam = param;
    }

    /**
     * 設定 <Code>LCMessageContext.executeOutboundMessageSet(
     * wrapper)</Code>後呼叫此method取得.
     * 
     * @return LCMessageSet
     */
    public LCMessageSet getOutputParam() {
        return outputParam;
    }

    /**
     * Get the return value.
     * 
     * @return String
     */
    public String getReturnValue() {
        // Each return accessor casts to String and throws ClassCastException if the stored value
        // is another type.
        return (String) outputParam.get("RETURNVALUE");
    }

    /**
     * Get the return message.
     * 
     * @return String
     */
    public String getReturnMsg() {
        return (String) outputParam.get("RETURNMSG");
    }

    /**
     * Get the return message map.
     * 
     * @return String
     */
    public HashMap getReturnMsgMap() {
        return (HashMap) outputParam.get("RETURNMSGMAP");
    }

    /**
     * Clears input and output params, keeping senderAccount and hostInfo.
     */
    public void clear() {
        // Values are read before clearing because clear removes them from the set.
        String senderAccount = inputParam.getSenderAccount();
        String hostInfo = inputParam.getHostInfo();
        inputParam.clear();
        outputParam.clear();
        inputParam.setSenderAccount(senderAccount);
        inputParam.setHostInfo(hostInfo);
    }

}
