/*
 * Declares what a client-side delegate offers for sending message sets to the server: single
 * requests, batches, flag handling, a remove call and the login node URL. Every operation except
 * getLoginNodeURL may throw any Exception, so callers must handle failures of whatever connection
 * an implementation uses.
 */
package tw.com.calbetro.team.framework.businessdelegate;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSetWrapper;
import tw.com.calbetro.team.framework.message.LCRequestMessageSetWrapper;

/**
 * 用戶端送出 MessageSet 的 Business Delegate 介面, 各種連線方式 (Session Facade, Mediator,
 * Web Services, 內部叫用) 各有實作.
 */
public interface LCBusinessDelegate {

    /**
     * One request given by use case name, message name and parameter; the two overloads below take
     * a prebuilt request wrapper or message set wrapper instead.
     */
    public Serializable send(String useCasesName, String messageName, Serializable parameter) throws Exception;

    public Serializable send(LCRequestMessageSetWrapper wrapper) throws Exception;

    public Serializable send(LCMessageSetWrapper wrapper) throws Exception;

    public boolean addFlag(Serializable flag) throws Exception;

    public HashMap findFlag(Serializable flag) throws Exception;

    public boolean removeFlag(Serializable flag) throws Exception;

    public void lancerRemove() throws Exception;

    /**
     * Sends a whole LCBatchMessageSet in one call rather than one request per message.
     */
    public Serializable sendBatch(LCBatchMessageSet batchMap) throws Exception;

    public Serializable sendBatchT(LCBatchMessageSet batchMap) throws Exception;

    public String getLoginNodeURL();
}
