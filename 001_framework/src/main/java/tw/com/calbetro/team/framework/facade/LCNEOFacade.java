/*
 * Routes single and batch message sets to subsystem facades, filtering them through message
 * tunnels that a subclass supplies in tunnelInit. send finds the subsystem for a use case, reads
 * the request through the client tunnel, calls the subsystem and passes the reply back through
 * both tunnels. sendBatch runs each batch entry through a check tunnel and then through send.
 * sendBatchT checks every entry first and hands the whole batch to one subsystem in a single call.
 * It also wraps LCCrossUserFlag for the logged-in account and rebuilds its subsystem finder when
 * the server-side info subject calls update.
 */
package tw.com.calbetro.team.framework.facade;

import java.io.InvalidClassException;
import java.io.Serializable;
import java.rmi.MarshalException;
import java.util.HashMap;

import tw.com.calbetro.team.framework.businessdelegate.LCServerSideInfoObserver;
import tw.com.calbetro.team.framework.businessdelegate.LCServerSideInfoSubject;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCSubSystemFacade;
import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;
import tw.com.calbetro.team.framework.locator.LCSysMode;
import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.tunnel.LCFilterResourceConsumer;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilterException;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageTunnel;
import tw.com.calbetro.team.framework.message.tunnel.LCResConsumerWrapper;
import tw.com.calbetro.team.framework.message.tunnel.LCResProviderWrapper;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCStopWatch;

public abstract class LCNEOFacade implements Serializable, LCServerSideInfoObserver,LCFilterResourceConsumer{
	/**
	 * Re-applied at the start of each send method and after each subsystem call.
	 */
	protected static String logFileName = "LCj2eeSystem.log";
	/**
	 * Set by sendBatch and by putResource; sendBatch passes it on to send for each entry.
	 */
	protected LCStatefulKeeper statefulKeeper;
	protected LCSubSystemFinder subSystemFinder;
	/**
	 * send的呼叫端
	 */	
	protected LCMessageTunnel sendTunnelClient;
	/**
	 * send的子系統端
	 */	
	protected LCMessageTunnel sendTunnelSubS;	
	/**
	 * Used by sendBatch: the client tunnel reads the incoming batch and sends out the reply, and
	 * the send tunnel checks each entry and reads back its result.
	 */
	protected LCMessageTunnel sendBatchTunnelClient;	
	protected LCMessageTunnel sendBatchTunnelSend;
	/**
	 * Used by sendBatchT: the client tunnel handles the incoming batch and outgoing reply, the
	 * middle tunnel the per-entry check, and the SubS tunnel the call to and reply from the
	 * subsystem.
	 */
	protected LCMessageTunnel sendBatchTTunnelClient;	
	protected LCMessageTunnel sendBatchTTunnelMiddle;
	protected LCMessageTunnel sendBatchTTunnelSubS;	

	/**
	 * Order matters: configuration is loaded before the finder reads the use-case map, and
	 * tunnelInit runs last, from this constructor, so a subclass's own field initializers have not
	 * yet run when it is called.
	 */
	public LCNEOFacade() {
		LCDeployFileLoader.getInstance().loadConf();
		
		LCServerSideInfoSubject.getInstance().addObserver(this);
		
		subSystemFinder = new LCSubSystemFinder(new LCUseCasesSubSystemMap());
		
		tunnelInit();					
	}
	
	/**
	 *	只有在使用者logout之後才會使用此method，其功能是清除使用者的旗子與有狀態資料。
	 * @param statefulKeeper LCStatefulKeeper 包含使用者相關資料的物件。
	 */
	public final void remove(LCStatefulKeeper statefulKeeper){
		// The account comes from the ACCOUNT entry of the LCUSERPROFILE map; without a profile no
		// flags are cleared, but the keeper's registered resources are still emptied and the
		// observer is still removed.
		HashMap userProfileInfo = (HashMap)statefulKeeper.getResource("LCUSERPROFILE");
		String account = null;
		if(userProfileInfo!=null){
			account = (String)userProfileInfo.get("ACCOUNT");
			LCCrossUserFlag crossUserFlag = LCCrossUserFlag.getInstance();
			crossUserFlag.removeFlag(account);
		}

		statefulKeeper.removeAll();
		LCServerSideInfoSubject.getInstance().removeObserver(this);
	}
	
	/**
	 * 新增UserFlag(使用者集合的旗子)。
	 * @param flag Serializable 
	 * @return boolean 若設定成功則為true。
	 */	
	public final boolean addFlag(Serializable flag, LCStatefulKeeper statefulKeeper){
		// Returns false without touching the flag index when there is no profile or the flag is
		// null.
		HashMap userProfileInfo = (HashMap)statefulKeeper.getResource("LCUSERPROFILE");
		String account = null;
		if(userProfileInfo!=null){
			account = (String)userProfileInfo.get("ACCOUNT");
			if(flag!=null){
				LCCrossUserFlag crossUserFlag = LCCrossUserFlag.getInstance();
				crossUserFlag.setFlag(flag, account);
				LCLogger.debug(this, account + " 添加新的flag: " + flag);
				return true;
			}else
				return false;
		}else
			return false;
	}
	
	/**
	 * 找出UserFlag(使用者集合的旗子)。
	 * @param flag Serializable 
	 * @return HashMap<key, value> = [account, dateTime]。
	 */	
	public final HashMap findOutFlag(Serializable flag){
		// Never returns null: an unknown flag gives a new empty map, while a known one gives the
		// index's own account-to-time map.
		HashMap userTimeMap = null;
		LCCrossUserFlag crossUserFlag = LCCrossUserFlag.getInstance();
		userTimeMap = crossUserFlag.findAccount(flag);
		if(userTimeMap == null)
			userTimeMap = new HashMap();
		return userTimeMap;
	}
	
	/**
	 * 移除UserFlag(使用者集合的旗子)。
	 * @param flag Serializable 
	 * @return boolean 在有移除東西的情況下會回傳true。
	 */	
	public final boolean removeFlag(Serializable flag, LCStatefulKeeper statefulKeeper){
		HashMap userProfileInfo = (HashMap)statefulKeeper.getResource("LCUSERPROFILE");
		String account = null;
		if(userProfileInfo!=null){
			account = (String)userProfileInfo.get("ACCOUNT");
			// The result comes from LCCrossUserFlag.removeFlag, which is true only when the
			// pairing existed in both maps.
			if(flag!=null){
				LCCrossUserFlag crossUserFlag = LCCrossUserFlag.getInstance();
				LCLogger.debug(this, account + " 移除 flag : " + flag);
				return crossUserFlag.removeFlag(flag, account);
			}else
				return false;
		}else
			return false;
	}
	
	/**
	 * 用於執行多個交易(BatchMessageSet)的method，其內部會執行send method。
	 * @param request Serializable 要求的BatchMessageSet。
	 * @param statefulKeeper LCSatefulKeeper 包含使用者相關資料的物件。
	 * @return Serializable 執行後的BatchMessageSet。
	 */	
	public final Serializable sendBatch(Serializable request,LCStatefulKeeper statefulKeeper){
		LCLogger.setLogFileName(logFileName);
		this.statefulKeeper = statefulKeeper;
		LCMessageSet processResult;
		LCBatchMessageSet requestSet,response;
		Serializable inputParam;
		Object messageSetPriority[];
		Serializable result;
		String useCasesName,messageName;

		response = new LCBatchMessageSet();
		// Starts as success; a thrown exception or a failed message turns the whole batch to false.
		response.setSuccess("LCNEO03980");
		try{
			// Entries are keyed by priority; getPriority gives the order in which they run, and
			// each key must be an Integer because it is cast that way for addResponse.
			requestSet = new LCBatchMessageSet((HashMap)sendBatchTunnelClient.getMessageSet(request));

			if(LCSysMode.is("Developer"))
				LCLogger.debug(this,"====>Batch Input MessageSetXML(可貼到網頁上): " + requestSet.toXML().replaceAll("<SENDERPASSWORD[^>]*>[^<]*</SENDERPASSWORD>", ""));

			messageSetPriority = requestSet.getPriority();
			for(int i=0; i<messageSetPriority.length; i++){
				// Each entry must be a HashMap, because PRIORITY is written into it before the
				// check.
				inputParam = (Serializable)requestSet.get(messageSetPriority[i]);
				((HashMap)inputParam).put("PRIORITY", messageSetPriority[i]);

				processResult = new LCMessageSet();
				// Providers are reset per message so the check writes into this message's fresh
				// processResult and the shared response, on the way out and on the way back.
				sendBatchTunnelSend.resetOutputProvider();
				sendBatchTunnelSend.registOutput("MESSAGESETCHECK", new LCResProviderWrapper(response));
				sendBatchTunnelSend.registOutput("MESSAGESETCHECK", new LCResProviderWrapper(processResult));
				sendBatchTunnelSend.resetInputProvider();
				sendBatchTunnelSend.registInput("MESSAGESETCHECK", new LCResProviderWrapper(response));
				sendBatchTunnelSend.registInput("MESSAGESETCHECK", new LCResProviderWrapper(processResult));
				inputParam = sendBatchTunnelSend.sendMessageSet(inputParam);

				// USECASE and MESSAGESET are read from processResult as the check filled it; when
				// the check failed, send is skipped and processResult itself is stored as the
				// entry's reply.
				useCasesName = (String)processResult.get("USECASE");
				messageName = (String)processResult.get("MESSAGESET");
				if(processResult.isSuccess()){
					// 經由send執行單一交易
					result =this.send(useCasesName, messageName, inputParam, this.statefulKeeper);
					// send returns its reply already passed through sendTunnelClient, so it is
					// read back through the send tunnel before being stored.
					processResult = new LCMessageSet((HashMap)sendBatchTunnelSend.getMessageSet(result));
					LCLogger.setLogFileName(logFileName);
				}
				response.addResponse((Integer)messageSetPriority[i], useCasesName, messageName, processResult);
			}
			if(LCSysMode.is("Developer"))
				LCLogger.debug(this,"====>Batch Output MessageSetXML(可貼到網頁上): " + response.toXML());
		}catch(LCMessageFilterException ex){
			response.setFalse("LCNEO08909", ex);
		}catch(Throwable ex){
			response.setFalse(
				"LCNEO08591",
				"批次執行在SessionFacade發生錯誤: " +
					LCException.printStackTrace(ex));
		}finally{
			// Returning from finally makes every path, including a caught Throwable, hand the
			// response back through the client tunnel.
			return sendBatchTunnelClient.sendMessageSet(response);
		}
	}
	
	/**
	 * 將多個交易(BatchMessageSet)交由單一子系統以一個交易執行。
	 * @param request Serializable 要求的BatchMessageSet。
	 * @param statefulKeeper LCSatefulKeeper 包含使用者相關資料的物件。
	 * @return Serializable 執行後的BatchMessageSet。
	 */
	public final Serializable sendBatchT(Serializable request,LCStatefulKeeper statefulKeeper){
		LCLogger.setLogFileName(logFileName);
		LCBatchMessageSet requestSet,response;
		Serializable inputParam;
		Object[] messageSetPriority;
		LCSubSystemFacade subSystemFacade;
		LCResConsumerWrapper maxTimesSubSystem = new LCResConsumerWrapper();
		String subSystemName = null;

		response = new LCBatchMessageSet();
		response.setSuccess("LCNEO03980"); // Change this Success to false at inproper exception!

		try{
			requestSet = new LCBatchMessageSet((HashMap)sendBatchTTunnelClient.getMessageSet(request));
			messageSetPriority = requestSet.getPriority();
			// Shared across the loop, so each entry's check adds to the same counts.
			HashMap subsystemTimes = new HashMap(); //key:SubSystemName,value:times
			for(int i=0; i<messageSetPriority.length; i++){
				inputParam = (Serializable)requestSet.get(messageSetPriority[i]);
				((HashMap)inputParam).put("PRIORITY", messageSetPriority[i]);

				// Providers and consumers are cleared for each entry and the same four objects are
				// registered again, so the only state carried between entries lives in response,
				// subsystemTimes and maxTimesSubSystem.
				sendBatchTTunnelMiddle.resetOutputProvider();
				sendBatchTTunnelMiddle.resetOutputConsumer();
				sendBatchTTunnelMiddle.registOutput("BATCHTMESSAGESETCHECK", new LCResProviderWrapper(response));
				sendBatchTTunnelMiddle.registOutput("BATCHTMESSAGESETCHECK", new LCResProviderWrapper(subSystemFinder));
				sendBatchTTunnelMiddle.registOutput("BATCHTMESSAGESETCHECK", maxTimesSubSystem);
				sendBatchTTunnelMiddle.registOutput("BATCHTMESSAGESETCHECK", new LCResProviderWrapper(subsystemTimes));
				inputParam = sendBatchTTunnelMiddle.sendMessageSet(inputParam);
			}
			// The subsystem is called only when no check marked the response false; its name is
			// whatever the checks left in maxTimesSubSystem, and the whole request set goes to it
			// in one sendBatchT call.
			if(response.isSuccess()){
				subSystemName = (String)maxTimesSubSystem.getResource();
				subSystemFacade = subSystemFinder.getSubSystemFacade(subSystemName);
				request = sendBatchTTunnelSubS.sendMessageSet(requestSet);
				response =new LCBatchMessageSet((HashMap)sendBatchTTunnelSubS.getMessageSet(subSystemFacade.sendBatchT(subSystemName, statefulKeeper, request)));
				LCLogger.setLogFileName(logFileName);					
			}
		}catch(MarshalException ex){
			response.setFalse("LCNEO08900",
				" 可能是 " + subSystemName + " 子系統使用的框架版本過舊: " +
					LCException.printStackTrace(ex));
		}catch(Exception ex){
			response.setFalse(
				"LCNEO08415",
				" 批次執行在LcNEOFacade層發生錯誤: " +
					LCException.printStackTrace(ex));
		}finally {
			// The finally return means the response, or its failure, always leaves through the
			// client tunnel as a HashMap.
			return sendBatchTTunnelClient.sendMessageSet(response.toHashMap());
		}

	}

	/**
	 * 執行單一交易(MessageSet)的method。
	 * @param useCasesName String 交易所對應的UseCases名稱。
	 * @param messageName String 交易所對應的messageName。
	 * @param param Serializable 要求的MessageSet。
	 * @param statefulKeeper LCSatefulKeeper 包含使用者相關資料的物件。
	 * @return Serializable 執行後的MessageSet。
	 */	
	public final Serializable send(	String useCasesName, String messageName, Serializable param,
		LCStatefulKeeper statefulKeeper) {
		LCLogger.setLogFileName(logFileName);
		Serializable response;
		LCSubSystemFacade subSystemFacade;
		// Both names must be non-null: they are trimmed before the try, so a null throws out of
		// send instead of becoming a failed reply.
		useCasesName = useCasesName.trim();
		messageName = messageName.trim();
		Serializable result;
		LCStopWatch ucoProcessTime = new LCStopWatch();
		ucoProcessTime.start();
		String subSystemName =null;
		response = new LCMessageSet();
		
		try{
			// Resolved first so an unknown use case fails with LCNEO09118 before any filtering;
			// that early return still passes through the finally, so the failure also goes out
			// through sendTunnelClient.
			subSystemName = subSystemFinder.getSubSystemName(useCasesName);

			if(subSystemName==null){
				((LCMessageSet)response).setFalse(
					"LCNEO09118",
					" 目前沒有任何子系統可以處理 " + useCasesName + " 這個 Use Cases!");
				return response;
			}
			// A filter failure here or when reading the subsystem's reply through sendTunnelSubS
			// becomes LCNEO08909.
			param = sendTunnelClient.getMessageSet(param);
			
			subSystemFacade = subSystemFinder.getSubSystemFacadeByUseCasesName(useCasesName);
			result = subSystemFacade.send(subSystemName, statefulKeeper, useCasesName, messageName, param);
			LCLogger.setLogFileName(logFileName);
			response = sendTunnelSubS.getMessageSet(result);			
			
		}catch(LCMessageFilterException ex){
			((LCMessageSet)response).setFalse("LCNEO08909", ex);
		}catch(InvalidClassException ex){
			((LCMessageSet)response).setFalse("LCNEO08984", ex);
		}catch(MarshalException ex){
			((LCMessageSet)response).setFalse(
				"LCNEO08900",
				" 可能是 " + subSystemName + " 子系統使用的框架版本過舊 " + ex);
		}catch(Throwable ex){
			((LCMessageSet)response).setFalse(
				"LCNEO08361",
				"send()發生例外錯誤: " + LCException.printStackTrace(ex));
		}finally {
			LCLogger.setLogFileName(logFileName);
			// Whatever happened, the reply is sent out through sendTunnelClient, and this return
			// in finally overrides any earlier one.
			return sendTunnelClient.sendMessageSet(response);
		}
	}

	/**
	 * 實作LCServerSideInfoObserver中的method。
	 * 更新子系統對應的HashMap結構。
	 */
	public void update(LCServerSideInfoSubject serverSideInfoSubject){
		// Replaces the finder with one built from a fresh use-case map, so routing uses the new
		// map from the next call on.
		subSystemFinder = new LCSubSystemFinder(new LCUseCasesSubSystemMap());
	}
	// LCFilterResourceConsumer中的method。
	public void putResource(Serializable resource){
		// Takes the resource as the current keeper and clears its session-scoped resources; the
		// cast fails for anything other than an LCStatefulKeeper.
		statefulKeeper= (LCStatefulKeeper)resource;
		statefulKeeper.removeAllResourceForSession();
	}

	/**
	 * subclass需寫出：
	 * sendTunnelClient;
	 * sendTunnelSubS;
	 * sendBatchTunnelClient;
	 * sendBatchTunnelSend;
	 * sendBatchTTunnelClient;
	 * sendBatchTTunnelMiddle;
	 * sendBatchTTunnelSubS;
	 *
	 */
	protected abstract void tunnelInit();
}
