/*
 * Routes a use case call and its message set parameter to a subsystem facade found by use case
 * name, or to a mediator EJB in Developer mode. Every public send and sendT overload funnels into
 * the private five-argument send, with the transaction flag false for send and true for sendT.
 * That method saves four session values and the logger's file name, runs the parameter through the
 * tunnel, calls the facade, and runs the result back through the tunnel. It then restores the
 * saved values in a finally block. The tunnel, its keeper wrapper and the mediator reference are
 * per-instance state shared by every call.
 */
package tw.com.calbetro.team.framework.businessdelegate;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.facade.LCSubSystemFinder;
import tw.com.calbetro.team.framework.facade.LCUseCasesSubSystemMapforInternal;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCMediator;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCMediatorHome;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCSubSystemFacade;
import tw.com.calbetro.team.framework.locator.LCCoreServiceLocator;
import tw.com.calbetro.team.framework.locator.LCCoreServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSysMode;
import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSetWrapper;
import tw.com.calbetro.team.framework.message.LCRequestMessageSetWrapper;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageTunnel;
import tw.com.calbetro.team.framework.message.tunnel.LCResConsumerWrapper;
import tw.com.calbetro.team.framework.message.tunnel.LCTunnelConfig;
import tw.com.calbetro.team.framework.uco.LCUCOException;
import tw.com.calbetro.team.framework.utility.LCLogger;

/**
 * 內部使用的Business Delegate. <br>
 * <p>
 * 與子系統的Facade溝通
 */
public class LCInternalBusinessDelegate implements LCBusinessDelegate {

    /** 可以服務的use cases name與Sub System Facade mapping */
    private static LCSubSystemFinder subSystemFinder = new LCSubSystemFinder(new LCUseCasesSubSystemMapforInternal());

    /** 傳送訊息用的管道, 傳送給子系統 */
    private LCMessageTunnel sendTunnelSubS;

    /**
     * Stateful keeper.
     */
    private LCStatefulKeeper statefulKeeper;

    /** Stateful keeper 的 Wrapper */
    LCResConsumerWrapper statefulKeeperCons;

    /**
     * Created on the first Developer-mode call by getLCMediator and reused by later calls on this
     * instance.
     */
    private LCMediator lCMediator = null;

    /**
     * Constructor.
     * <p>
     * 
     * @param statefulKeeper
     *            Stateful keeper
     */
    public LCInternalBusinessDelegate(LCStatefulKeeper statefulKeeper) {
        // The wrapper holds the keeper that the tunnel reads under the STATEFULKEEPER key; after
        // each subsystem call, the wrapper's resource replaces this.statefulKeeper.
        this.statefulKeeper = statefulKeeper;
        statefulKeeperCons = new LCResConsumerWrapper(this.statefulKeeper);

        // 建立傳送給子系統使用的管道
        sendTunnelSubS = new LCMessageTunnel();

        // Both chains come from LCTunnelConfig entries for this delegate; the tunnel is built once
        // per instance and used by every call on it.
        sendTunnelSubS.setOutputChain(LCTunnelConfig.sendOut_InterBusDele);

        sendTunnelSubS.setInputChain(LCTunnelConfig.sendIn_InterBusDele);

        // 註冊管道傳輸物件
        sendTunnelSubS.registInput("STATEFULKEEPER", statefulKeeperCons);
    }

    /**
     * 呼叫後台的功能.
     * 
     * @param wrapper
     *            物件包裹
     */
    public Serializable send(LCRequestMessageSetWrapper wrapper) throws LCUCOException {
        // The request wrapper supplies its getParam value as the parameter, whereas the
        // LCMessageSetWrapper overload below uses getInputParam.
        return send(wrapper.getUseCasesName(), wrapper.getMessageSetName(), wrapper.getParam());
    }

    public Serializable send(LCMessageSetWrapper wrapper) throws LCUCOException {
        return send(wrapper.getUseCasesName(), wrapper.getMessageSetName(), wrapper.getInputParam());
    }

    /**
     * 呼叫後台的功能.
     * 
     * @param useCasesName
     *            UseCases名稱
     * @param messageName
     *            Message Set名稱
     * @param parameter
     *            參數
     */
    public Serializable send(String useCasesName, String messageName, Serializable parameter) throws LCUCOException {
        // Uses the instance keeper, which is the constructor's keeper or the one refreshed after
        // the last subsystem call, with the transaction flag false.
        return send(
                this.statefulKeeper,
                useCasesName,
                messageName,
                parameter,
                false
        );
    }

    /**
     * 呼叫後台的功能.
     * 
     * @param useCasesName
     *            UseCases名稱
     * @param messageName
     *            Message Set名稱
     * @param parameter
     *            參數
     */
    public Serializable sendT(String useCasesName, String messageName, Serializable parameter) throws LCUCOException {
        // Same path as send, but passing true makes the private send call the facade's sendT
        // instead of send.
        return send(
                this.statefulKeeper,
                useCasesName,
                messageName,
                parameter,
                true
        );
    }

    /**
     * Lets a caller supply another keeper; the session values are then saved to and restored on
     * that keeper, not on the instance one.
     */
    public Serializable send(LCStatefulKeeper statefulKeeper, String useCasesName, String messageName, Serializable parameter) throws LCUCOException {
        return send(
                statefulKeeper,
                useCasesName,
                messageName,
                parameter,
                false
        );
    }

    public Serializable sendT(LCStatefulKeeper statefulKeeper, String useCasesName, String messageName, Serializable parameter) throws LCUCOException {
        return send(
                statefulKeeper,
                useCasesName,
                messageName,
                parameter,
                true
        );
    }

    /**
     * 加入旗號
     * 
     * @param flag
     */
    public boolean addFlag(Serializable flag) throws Exception {
        return false;
    }

    /**
     * 尋找指定旗號的 userID (可能回傳多筆)
     * 
     * @param flag
     */
    public HashMap findFlag(Serializable flag) throws Exception {
        return null;
    }

    /**
     * 移除旗號
     * 
     * @param flag
     */
    public boolean removeFlag(Serializable flag) throws Exception {
        return false;
    }

    /**
     * Application刪除
     */
    public void lancerRemove() throws Exception {
    }

    /**
     * 批次傳送MessageSet進行處理.
     * 
     * @param batchMap
     *            裝批次要傳送處理的MessageSet Map物件
     * @return 回應訊息
     */
    public Serializable sendBatchT(LCBatchMessageSet batchMap) throws Exception {
        // TODO 實作此方法
        return null;
    }

    /**
     * 批次傳送MessageSet進行處理.
     * 
     * @param batchMap
     *            裝批次要傳送處理的MessageSet Map物件
     * @return 回應訊息
     */
    public Serializable sendBatch(LCBatchMessageSet batchMap) throws Exception {
        // TODO 實作此方法
        return null;
    }

    /**
     * Returns a fixed key string; nothing is looked up.
     */
    public String getLoginNodeURL() {
        return "SessionFacade_URL";
    }

    /**
     * 取出stateful keeper物件.
     * 
     * @return stateful keeper
     */
    public LCStatefulKeeper getStatefulKeeper() {
        // May differ from the keeper passed to the constructor, since each subsystem call replaces
        // it with the wrapper's current resource.
        return this.statefulKeeper;
    }

    /**
     * 呼叫後台的功能,經過控制轉換RDBMS交易控制.
     * 
     * @param statefulKeeper
     *            Stateful keeper
     * @param useCasesName
     *            UseCases名稱
     * @param messageName
     *            Message Set名稱
     * @param parameter
     *            參數
     * @param transaction
     *            是否處於RDBMS交易狀態中
     * @return 傳回訊息
     */
    private Serializable send(
            LCStatefulKeeper statefulKeeper,
            String useCasesName,
            String messageName,
            Serializable parameter,
            boolean transaction
    ) throws LCUCOException {
        // Starts as an empty message set so the no-subsystem branch can mark it failed and return
        // it instead of throwing.
        Serializable response = new LCMessageSet();
        // These saved values are put back in the finally block whether the call returns, throws,
        // or goes through the mediator, so the called service's values do not stay on the caller's
        // session.
        String oldServiceFullname = (String) statefulKeeper.getResourceForSession("SERVICE_FULLNAME");
        String oldServiceName = (String) statefulKeeper.getResourceForSession("SERVICENAME");

        // The timestamp is saved and then removed, so the called service starts without it; the
        // saved value, null if it was absent, is put back afterwards.
        String oldServiceFilterProcessTstamp = (String) statefulKeeper.getResourceForSession("SERVICEFILTERPROCESSTSTAMP");

        // 進入前的動作, 怕重覆就先移除
        statefulKeeper.removeResourceForSession("SERVICEFILTERPROCESSTSTAMP");
        
        // 預設不進行mergeMaxLineCount的判斷與寫入標準檔
        String oldIsControlMaxLineCount = (String) statefulKeeper.getResourceForSession("ISCONTROLSTANDARDANDMERGEMAXLINECOUNT");
        // Forces N only for the duration of this call; the caller's previous value is put back in
        // the finally block.
        statefulKeeper.putResourceForSession("ISCONTROLSTANDARDANDMERGEMAXLINECOUNT", "N");

        // Saved so the finally block can reset the logger's file name to what it was before the
        // call, whatever the called code set it to.
        String oldLogFileName = LCLogger.getLogFileName();

        // Every failure in this block is rethrown as LCUCOException "LCNEO09103", and the restore
        // steps in the finally block below still run, so the caller's session values come back.
        try {
            // 處於Developer模式
            if (LCSysMode.is("Developer")) {
                // In Developer mode the call goes through the mediator EJB instead of the
                // subsystem map; the session and log file restore below still runs on this return.
                return sendToMediator(
                        statefulKeeper,
                        useCasesName,
                        messageName,
                        parameter
                );
            //不是Developer模式
            } else {
                String subSystemName = null;

                LCSubSystemFacade subSystemFacade = null;

                //以同步方式取得子系統名稱
                synchronized (subSystemFinder) {
                    // Both lookups lock the static finder, which every delegate instance shares;
                    // the lock is released between the name lookup and the facade lookup.
                    subSystemName = subSystemFinder.getSubSystemName(useCasesName);
                }

                // A null name means no subsystem serves this use case, so the result is a failed
                // message set with LCNEO09118 rather than an exception.
                if (subSystemName != null) {
                    synchronized (subSystemFinder) {
                        //向子系統取得子系統的 Facade
                        subSystemFacade = subSystemFinder.getSubSystemFacade(
                                subSystemName
                        );
                    }

                    // This exception is caught by the catch below and rethrown as a new
                    // LCUCOException with the generic message, carrying this one as its cause.
                    if (subSystemFacade == null) {
                        throw new LCUCOException(
                                this,
                                "LCNEO09103",
                                "進行MessageSet內部叫用失敗(無法叫用到子系統), UseCase name: " + useCasesName + ", MessageSet name: " + messageName
                        );
                    }

                    //執行呼叫前管道上的工作
                    parameter = sendTunnelSubS.sendMessageSet(parameter);

                    // 呼叫子系統
                    Serializable result = null;

                    // transaction is true only through the sendT overloads; after either call, the
                    // raw result passes through the tunnel's getMessageSet and the keeper is
                    // refreshed from the wrapper.
                    if(transaction)
                    {
                        result = subSystemFacade.sendT(
                                subSystemName,
                                statefulKeeper,
                                useCasesName,
                                messageName,
                                parameter
                        );
                    }
                    else
                    {
                        result = subSystemFacade.send(
                                subSystemName,
                                statefulKeeper,
                                useCasesName,
                                messageName,
                                parameter
                        );
                    }

                    //執行呼叫後管道上的工作
                    response = sendTunnelSubS.getMessageSet(result);

                    // Update Stateful Keepers reference
                    this.statefulKeeper = (LCStatefulKeeper) statefulKeeperCons.getResource();
                } else {
                    //找不到可處理的子系統, 回覆錯誤訊息給使用者
                    ((LCMessageSet) response).setFalse("LCNEO09118", "目前沒有任何子系統可以處理 " + useCasesName + " 這個 Use Cases!");
                }
            }
        } catch (Exception e) {
            // LCUCOExceptions from the missing-facade check and the mediator path are caught here
            // too, so they reach the caller nested as the cause.
            throw new LCUCOException(
                    this,
                    "LCNEO09103",
                    "進行MessageSet內部叫用失敗, UseCase name: " + useCasesName + ", MessageSet name: " + messageName,
                    e
            );
        } finally {

        // Each put passes the value read before the call, which is null if the key was absent
        // then.
        statefulKeeper.putResourceForSession(
                "SERVICE_FULLNAME",
                oldServiceFullname
        );
        statefulKeeper.putResourceForSession(
                "SERVICENAME",
                oldServiceName
        );
        statefulKeeper.putResourceForSession(
                "SERVICEFILTERPROCESSTSTAMP",
                oldServiceFilterProcessTstamp
        );
        statefulKeeper.putResourceForSession(
                "ISCONTROLSTANDARDANDMERGEMAXLINECOUNT",
                oldIsControlMaxLineCount
        );
        LCLogger.setLogFileName(oldLogFileName);
        }

        // Reached only on the subsystem and no-subsystem paths; the Developer path returns from
        // inside the try.
        return response;
    } // end method Send

    	/** 透過中繼點傳送MessageSet */
	private Serializable sendToMediator(
			LCStatefulKeeper statefulKeeper,
			String useCasesName,
			String messageName,
			Serializable parameter
		) throws Exception {

			// Sets lCMediator if needed; a lookup or create failure throws LCNEO09085, and the try
			// below does not catch it.
			getLCMediator();

			try {
				// The mediator's result passes through the tunnel's getMessageSet as on the
				// subsystem path, but the parameter does not pass through sendMessageSet and the
				// keeper is not refreshed from the wrapper.
				return sendTunnelSubS
					.getMessageSet(
							lCMediator.send(
									statefulKeeper,
									useCasesName,
									messageName,
									parameter
							)
					);
			}
			catch (Exception e) {
				throw new LCUCOException(
						this,
						"LCNEO09103",
						"進行MessageSet內部叫用失敗, UseCase name: " + useCasesName + ", MessageSet name: " + messageName,
						e
						);
			}
	}

	/**
	 * The first call looks up the mediator home through the core service locator and creates one
	 * mediator; later calls reuse that mediator without a lookup.
	 */
	private void getLCMediator() throws LCUCOException {	
		if(lCMediator == null){
			//取得ServiceLocator DesignPattern
			LCCoreServiceLocator serviceLocator =
				LCCoreServiceLocatorDispenser.getCoreServiceLocator();
			
			//進行JNDI取得Session Home
			try {
				LCMediatorHome lcmediatorHome = (LCMediatorHome)
												serviceLocator
												.getLCMediatorHome();
				lCMediator = lcmediatorHome.create();
			}catch (Exception e) {
				throw new LCUCOException(
						this,
						"LCNEO09085",
						"無法取得中繼點以查詢UseCases與相對應的處理子系統",
						e);
			}
		}
	}
}
