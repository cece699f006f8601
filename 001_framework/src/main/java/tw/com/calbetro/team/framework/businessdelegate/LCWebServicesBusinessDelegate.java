/*
 * Sends the same delegate operations to a SOAP endpoint through Apache Axis instead of an EJB.
 * Every method sets the operation name on the one Call the constructor made, then invokes it at
 * once. Serializable arguments are compressed to byte arrays before sending. Byte replies are
 * decompressed back into a HashMap, which is wrapped in an LCMessageSet where a message reply is
 * expected. There is no tunnel or re-login step; any failure goes straight to the caller.
 */
package tw.com.calbetro.team.framework.businessdelegate;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSetWrapper;
import tw.com.calbetro.team.framework.message.LCRequestMessageSetWrapper;
import tw.com.calbetro.team.framework.utility.LCSerializableObjectCompressor;

public class LCWebServicesBusinessDelegate implements LCBusinessDelegate{

  private String endpoint;
	/**
	 * Session upkeep is on, so the server-side session carries over between invocations made
	 * through this Service.
	 */
	private Service service;
	/**
	 * One Call is reused for every operation, so its operation name is whatever the most recent
	 * method set.
	 */
	private Call call;

  public LCWebServicesBusinessDelegate(String endPoint) throws ServiceException,
                                                               MalformedURLException{
    endpoint = endPoint;




		service = new Service();
    service.setMaintainSession(true);

		call = (Call) service.createCall();


    // Throws MalformedURLException when endPoint is not a valid URL.
    call.setTargetEndpointAddress(new URL(endpoint));
  }

  public Serializable send(LCRequestMessageSetWrapper wrapper) throws Exception {
    return send(wrapper.getUseCasesName(),
                wrapper.getMessageSetName(),
                wrapper.getParam());
  }
  public Serializable send(LCMessageSetWrapper wrapper) throws Exception {
    return send(wrapper.getUseCasesName(),
                wrapper.getMessageSetName(),
                wrapper.getInputParam());
  }

  public Serializable send(String useCasesName, String messageName, Serializable parameter) throws Exception {
		// The operation name travels as a plain string next to the compressed payload; only the
		// payload is compressed.
		byte[] sendBytes = (byte[]) LCSerializableObjectCompressor.compressToBytes(parameter);
		call.setOperationName(new QName("send"));
		byte[] ret = (byte[])call.invoke( new Object[] { useCasesName,
                                                     messageName,
                                                     sendBytes } );
		// The reply bytes are expected to decompress to a HashMap; any other type fails this cast.
		HashMap reverseMap = (HashMap)LCSerializableObjectCompressor.decompressFromBytes(ret);
		LCMessageSet response = new LCMessageSet(reverseMap);
		System.out.println("Sent 'Hello!', got '" + response.getReturnValue() + "'");
		return response;
  }

  public boolean addFlag(Serializable flag) throws Exception {
		call.setOperationName(new QName("addFlag"));
		// The flag is replaced by its compressed bytes, and the service's Boolean reply is unboxed
		// for the return.
		flag = (byte[])LCSerializableObjectCompressor.compressToBytes(flag);
		return (Boolean)call.invoke(new Object[] {flag});
  }

  public HashMap findFlag(Serializable flag) throws Exception {
		call.setOperationName(new QName("findFlag"));
		flag = (byte[])LCSerializableObjectCompressor.compressToBytes(flag);
		byte[] ret = (byte[])call.invoke(new Object[]{flag});
		HashMap reverseMap = (HashMap)LCSerializableObjectCompressor.decompressFromBytes(ret);
		return reverseMap;

  }

  public boolean removeFlag(Serializable flag) throws Exception {
		call.setOperationName(new QName("removeFlag"));
		flag = (byte[])LCSerializableObjectCompressor.compressToBytes(flag);
		return (Boolean)call.invoke(new Object[] {flag});

  }

  /**
   * Takes no arguments and ignores any reply; it depends only on the session kept by the Service.
   */
  public void lancerRemove() throws Exception {
		call.setOperationName(new QName("lancerRemove"));
		call.invoke(new Object[]{});
  }

  /**
   * The batch is compressed whole, and the reply is wrapped the same way sendBatch wraps its
   * reply.
   */
  public Serializable sendBatchT(LCBatchMessageSet batchMap) throws Exception {
		byte[] sendBytes = (byte[]) LCSerializableObjectCompressor.compressToBytes(batchMap);

		call.setOperationName(new QName("sendBatchT"));
          byte[] ret = (byte[])call.invoke(new Object[] { sendBytes });
          HashMap reverseMap = (HashMap)LCSerializableObjectCompressor.decompressFromBytes(ret);
          LCMessageSet response = new LCMessageSet(reverseMap);
          return response;

  }

  public Serializable sendBatch(LCBatchMessageSet batchMap) throws Exception{
		byte[] sendBytes = (byte[]) LCSerializableObjectCompressor.compressToBytes(batchMap);

		call.setOperationName(new QName("sendBatch"));
    byte[] ret = (byte[])call.invoke(new Object[] { sendBytes });
		HashMap reverseMap = (HashMap)LCSerializableObjectCompressor.decompressFromBytes(ret);
		LCMessageSet response = new LCMessageSet(reverseMap);
		return response;
  }

  /**
   * Returns the endpoint exactly as passed to the constructor, since there is no node selection
   * here.
   */
  public String getLoginNodeURL() {
    return endpoint;
  }

}
