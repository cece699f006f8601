/*
 * Holds an endpoint URL and a JAX-RPC Service object for reaching the back end over web services.
 * The constructor stores the endpoint and creates the Service from a new ServiceFactory with an
 * empty QName.
 */
package tw.com.calbetro.team.framework.businessdelegate;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.ServiceFactory;

import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSetWrapper;
import tw.com.calbetro.team.framework.message.LCRequestMessageSetWrapper;

/**
 * 透過JAX-RPC方式溝通的Business Delegate. <br>
 */
public class LCJAXRPCSerialBusinessDelegate implements LCBusinessDelegate {
    private static final String NEOWSPORTAL = "LcNEOWebServices";
    private String endPoint;
    private Service service;
    private Call callSend;
    
    /**
     * Constructor.
     * 
     * @param endPoint URL for 選擇WSDL
     */
    public LCJAXRPCSerialBusinessDelegate(String endPoint) throws ServiceException, LCBusinessDelegateException{
        // Both steps share one try, so a failure in ServiceFactory.newInstance or createService
        // surfaces as LCBusinessDelegateException with null as its second argument and the
        // original exception as its cause.
        try{
	        this.endPoint=endPoint;
	        service = ServiceFactory.newInstance().createService(new QName(""));
        }catch (Exception ex) {
        	throw new LCBusinessDelegateException(this, null,"建立JAX-RPC business delegate失敗", ex);
        }
    }

    /**
     * 呼叫後台的功能.
     * 
     * @param useCasesName UseCases名稱
     * @param messageName Message Set名稱
     * @param parameter 參數
     */
    public Serializable send(String useCasesName,String messageName,Serializable parameter) throws Exception{
        return null;
    }

    /**
     * 加入旗號
     * @param flag
     */
    public boolean addFlag(Serializable flag) throws Exception{
        return false;
    }
    
    /**
     * 尋找指定旗號的 userID (可能回傳多筆)
     * @param flag
     */
    public HashMap findFlag(Serializable flag) throws Exception{
        return null;
    }

    /**
     * 移除旗號
     * @param flag
     */
    public boolean removeFlag(Serializable flag) throws Exception{
        return false;
    }

    /**
     * Application 刪除
     */
    public void lancerRemove() throws Exception{
    }

    public Serializable sendBatchT(LCBatchMessageSet batchMap) throws Exception{
        return null;
    }

    public Serializable sendBatch(LCBatchMessageSet batchMap) throws Exception{
        return null;
    }

    public Serializable send(LCRequestMessageSetWrapper wrapperMessageSet) throws Exception{
        return null;
    }

    public Serializable send(LCMessageSetWrapper parameter) throws Exception{
        return null;
    }
    
	public String getLoginNodeURL() {
		return null;
	}
}
