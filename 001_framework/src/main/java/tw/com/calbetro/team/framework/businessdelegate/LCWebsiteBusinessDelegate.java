/*
 * Routes web-tier requests to a remote LCMediator EJB, passing each payload through a message
 * tunnel on the way out and again on the way back. The mediator is looked up lazily and cached.
 * The lookup tries the container's default naming context first, then deployment environment
 * settings that are cached after their first load. A stateful keeper travels with each call: send
 * creates a fresh one through a login service call before every request, while the batch calls
 * create one only when none exists yet. Tunnel responses are HashMaps, wrapped in an LCMessageSet
 * and returned in its HashMap form.
 */
package tw.com.calbetro.team.framework.businessdelegate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCMediator;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCMediatorHome;
import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;
import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSetWrapper;
import tw.com.calbetro.team.framework.message.LCRequestMessageSetWrapper;
import tw.com.calbetro.team.framework.message.tunnel.LCFilterResourceConsumer;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageTunnel;
import tw.com.calbetro.team.framework.message.tunnel.LCTunnelConfig;

/**
 * Web端的Business Delegate，透過LCMediator EJB及訊息通道叫用服務。
 */

public class LCWebsiteBusinessDelegate implements LCBusinessDelegate, LCFilterResourceConsumer {
    /**
     * Holds at most one entry: the naming environment Hashtable at index 0. It is filled on the
     * first getInitialContext call and reused afterwards.
     */
    private Vector lcMediatorNodeEnv;
    /**
     * Cached remote mediator, null until getLCMediator succeeds; every public call runs
     * getLCMediator before using it.
     */
    private LCMediator lcMediator = null;
    /**
     * Keeper passed to each mediator call; replaced by getStatefulKeeper and by putResource, and
     * null until one of them runs.
     */
    private LCStatefulKeeper statefulKeeper = null;
    private LCMessageTunnel sendTunnel;
    private LCMessageTunnel sendBatchTunnel;
    /**
     * Protected, unlike the other two tunnels, so subclasses can reach the tunnel that sendBatchT
     * uses.
     */
    protected LCMessageTunnel sendBatchTTunnel;

    public LCWebsiteBusinessDelegate() throws LCBusinessDelegateException {
        lcMediatorNodeEnv = new Vector();
        try {
            // Each tunnel gets an output chain for outgoing payloads and an input chain for
            // responses. Each also registers this delegate, an LCFilterResourceConsumer
            // implemented through putResource, under the STATEFULKEEPER name.
            sendTunnel = new LCMessageTunnel();
            sendTunnel.setOutputChain(LCTunnelConfig.sendOut_WebsBusDele);
            sendTunnel.setInputChain(LCTunnelConfig.sendIn_WebsBusDele);
            sendTunnel.registInput("STATEFULKEEPER", this);

            sendBatchTunnel = new LCMessageTunnel();
            sendBatchTunnel.setOutputChain(LCTunnelConfig.sendBatchOut_SessBusDele);
            sendBatchTunnel.setInputChain(LCTunnelConfig.sendBatchIn_WebsBusDele);
            sendBatchTunnel.registInput("STATEFULKEEPER", this);

            // Reuses the single-send output chain but has its own input chain for sendBatchT
            // responses.
            sendBatchTTunnel = new LCMessageTunnel();
            sendBatchTTunnel.setOutputChain(LCTunnelConfig.sendOut_WebsBusDele);
            sendBatchTTunnel.setInputChain(LCTunnelConfig.sendBatchTIn_WebsBusDele);
            sendBatchTTunnel.registInput("STATEFULKEEPER", this);
        } catch (Exception e) {
            // Any tunnel setup failure aborts construction with code LCNEO08909, so no delegate
            // exists with half-built tunnels.
            throw new LCBusinessDelegateException(this, "LCNEO08909", "LcWebsiteBusinessDelegate進行通道初始化失敗", e);
        }
    }

    public void lancerRemove() throws LCBusinessDelegateException {
        try {
            // Ends the session for the current keeper; a failure in the lookup or in the remote
            // call is wrapped with a null code.
            getLCMediator();
            if (lcMediator != null) {
                lcMediator.lancerRemove(statefulKeeper);
            }
        } catch (Exception ex) {
            throw new LCBusinessDelegateException(this, null, "退出範例系統失敗", ex);
        }
    }
    /*
     * *========================================== for 跨使用者
     * ========================================== *
     */

    public boolean addFlag(Serializable flag) throws LCBusinessDelegateException {
        try {
            // Registers a cross-user flag under the current keeper and returns false when no
            // mediator is held; the keeper is still null if no send or putResource has run yet.
            getLCMediator();
            if (lcMediator == null) {
                return false;
            } else {
                return lcMediator.addFlag(statefulKeeper, flag);
            }
        } catch (Exception ex) {
            throw new LCBusinessDelegateException(this, null, "增加跨使用者flag失敗", ex);
        }
    }

    public HashMap findFlag(Serializable flag) throws LCBusinessDelegateException {
        try {
            // Unlike addFlag and removeFlag, passes no keeper to the mediator; an empty map is
            // returned when no mediator is held.
            getLCMediator();
            if (lcMediator == null) {
                return new HashMap();
            } else {
                return lcMediator.findFlag(flag);
            }
        } catch (Exception ex) {
            throw new LCBusinessDelegateException(this, null, "查詢跨使用者flag失敗", ex);
        }
    }

    public boolean removeFlag(Serializable flag) throws LCBusinessDelegateException {
        try {
            // Counterpart of addFlag for removal, with the same keeper and the same false result
            // when no mediator is held.
            getLCMediator();
            if (lcMediator == null) {
                return false;
            } else {
                return lcMediator.removeFlag(statefulKeeper, flag);
            }
        } catch (Exception ex) {
            throw new LCBusinessDelegateException(this, null, "移除跨使用者flag失敗", ex);
        }
    }

    public Serializable sendBatch(LCBatchMessageSet batchMap) throws LCBusinessDelegateException {
        // response message set
        LCMessageSet response = null;
        // Lookup and keeper setup run outside the try, so their LCBusinessDelegateException
        // reaches the caller unwrapped; only tunnel and remote-call failures below are wrapped
        // with LCNEO09103.
        getLCMediator();
        // 取得Stateful Keeper in Session EJB
        if (statefulKeeper == null) {
            // The login uses the PARAM map of the batch's first entry; a keeper left by an earlier
            // call is reused as is.
            getStatefulKeeperForBatch(batchMap);
        }
        try {
            // 利用Mediator來執行Service Flow Component或Use Case中EJB Session Bean
            if (lcMediator != null) {
                // batch in-put message set
                Serializable param = sendBatchTunnel.sendMessageSet(batchMap);
                Serializable responseObject = lcMediator.sendBatch(statefulKeeper, param);
                // The input chain must hand back a HashMap, or the cast fails and surfaces as
                // LCNEO09103.
                response = new LCMessageSet((HashMap) sendBatchTunnel.getMessageSet(responseObject));
            }
            // A null response here means the mediator was null, and the caller then receives a
            // failed message set with code LCNEO08415 rather than an exception.
            if (response == null) {
                // 發生例外
                response = new LCMessageSet();
                response.setFalse("LCNEO08415", "LCWebsiteBusinessDelegate.sendBatch()發生例外錯誤!");
            }
            return response.toHashMap();
        } catch (Exception ex) {
            throw new LCBusinessDelegateException(this, "LCNEO09103", "進行批次叫用失敗!", ex);
        }
    }

    public Serializable sendBatchT(LCBatchMessageSet batchMap) throws LCBusinessDelegateException {
        // response message set
        LCMessageSet response = null;
        // Same flow as sendBatch, but through sendBatchTTunnel and the mediator's sendBatchT.
        getLCMediator();
        // 取得Stateful Keeper in Session EJB
        if (statefulKeeper == null) {
            getStatefulKeeperForBatch(batchMap);
        }
        try {
            // 利用Mediator來執行Service Flow Component或Use Case中EJB Session Bean
            if (lcMediator != null) {
                // batch in-put message set
                Serializable param = sendBatchTTunnel.sendMessageSet(batchMap);
                Serializable responseObject = lcMediator.sendBatchT(statefulKeeper, param);
                response = new LCMessageSet((HashMap) sendBatchTTunnel.getMessageSet(responseObject));
            }
            if (response == null) {
                // 發生例外
                response = new LCMessageSet();
                response.setFalse("LCNEO08415", "LCWebsiteBusinessDelegate.sendBatchT()發生例外錯誤!");
            }
            return response.toHashMap();
        } catch (Exception ex) {
            throw new LCBusinessDelegateException(this, "LCNEO09103", "進行批次叫用失敗!", ex);
        }
    }

    public Serializable send(LCRequestMessageSetWrapper wrapper) throws Exception {
        // Both wrapper overloads unpack the use case name, message set name and payload; this one
        // reads getParam, the next one getInputParam.
        return this.send(wrapper.getUseCasesName(), wrapper.getMessageSetName(), wrapper.getParam());
    }

    public Serializable send(LCMessageSetWrapper wrapper) throws Exception {
        return this.send(wrapper.getUseCasesName(), wrapper.getMessageSetName(), wrapper.getInputParam());
    }

    /*
     * 進行單一MessageSet叫用
     *
     */
    public Serializable send(String useCasesName, String messageName, Serializable param)
            throws LCBusinessDelegateException {
        // response message set
        LCMessageSet response = null;
        // Unlike the batch calls, every single send first runs the login service through
        // getStatefulKeeper, so each request carries a newly created keeper.
        getLCMediator();
        // 取得Stateful Keeper in Session EJB
        getStatefulKeeper(param);

        try {
            // 利用Mediator來執行Service Flow Component或Use Case中EJB Session Bean
            if (lcMediator != null) {
                // 進行送資料在前
                param = sendTunnel.sendMessageSet(param);
                Serializable responseObject = lcMediator.send(statefulKeeper, useCasesName, messageName, param);
                // 取得回傳資料(In-Put)
                response = new LCMessageSet((HashMap) sendTunnel.getMessageSet(responseObject));
                if (response == null) {
                    // 發生例外
                    response = new LCMessageSet();
                    response.setFalse("LCNEO08415", "LCWebsiteBusinessDelegate.send()發生例外錯誤!");
                }
            }
            return response.toHashMap();
        } catch (Exception ex) {
            throw new LCBusinessDelegateException(this, "LCNEO09103", "進行單一MessageSet叫用失敗!", ex);
        }
    }

    /**
     * getLoginNodeURL() 取得負責登入之Session Façade URL
     */

    public String getLoginNodeURL() {
        // Returns this fixed string as is, without resolving any address.
        return "SessionFacade_URL";
    }

    /**
     * 傳入Web Tier Stateful Keeper資源
     *
     * @param resource
     *            Serializable
     */
    public void putResource(Serializable resource) {
        // Takes over the supplied keeper and clears its session resources at once; a resource that
        // is not an LCStatefulKeeper makes the cast throw ClassCastException.
        statefulKeeper = (LCStatefulKeeper) resource;
        statefulKeeper.removeAllResourceForSession();
    }

    /**
     * 依LCSessionFacade部署環境設定取得InitialContext，環境設定會暫存以供重複使用
     */
    private Context getInitialContext() throws NamingException {
        // Example: the first call finds the Vector empty, loads the LCSessionFacade environment
        // from LCDeployFileLoader and stores it at index 0; a second call reads index 0 and skips
        // the loader. This new Hashtable is replaced in both branches.
        Hashtable nodeEnv = new Hashtable();
        if (!lcMediatorNodeEnv.isEmpty()) {
            nodeEnv = (Hashtable) lcMediatorNodeEnv.get(0);
        } else {
            nodeEnv = LCDeployFileLoader.getInstance().getEnvironmentConfig("LCSessionFacade");
            lcMediatorNodeEnv.add(0, nodeEnv);
        }
        return new InitialContext(nodeEnv);
    }

    // =================================private methods
    /**
     * 取得Mediator EJB Remote Interface
     */
    private void getLCMediator() throws LCBusinessDelegateException {
        // Does nothing once a mediator is cached; otherwise tries two lookups of the same
        // LCMediator name before giving up.
        if (lcMediator == null) {
            try {
                // 先透過Container Default's InitialContext Look up LCMediator EJB
                Context context = new InitialContext();
                LCMediatorHome home = (LCMediatorHome) context.lookup("LCMediator");
                lcMediator = home.create();
            } catch (Exception e) {
                // 若找不到，再透過部署設定之環境參數 Look up LCMediator EJB
                try {
                    Context context = this.getInitialContext();
                    LCMediatorHome home = (LCMediatorHome) context.lookup("LCMediator");
                    lcMediator = home.create();
                } catch (Exception ex) {
                    // Leaving the field null makes the next call retry the whole lookup from the
                    // default context.
                    lcMediator = null;
                    throw new LCBusinessDelegateException(this, null, "無法取得LCMediator", ex);
                }
            }
        }
    }

    /*
     * @param batchMap LCBatchMessageSet
     */

    private void getStatefulKeeperForBatch(LCBatchMessageSet batchMap) throws LCBusinessDelegateException {
        // Precondition: the batch holds an entry under Integer 1 that is a HashMap with a PARAM
        // map inside.
        HashMap batchItem = (HashMap) batchMap.get(new Integer("1"));
        HashMap paramMap = (HashMap) batchItem.get("PARAM");
        this.getStatefulKeeper(paramMap);
    }

    /**
     * Synchronized on this delegate. Creates a new keeper before the login call, so the mediator
     * receives it with the UC_ADM_LO_USERLOGIN use case and the GETMEDIATORUSERLOGIN message.
     * Relies on getLCMediator having set lcMediator first.
     */
    private synchronized void getStatefulKeeper(Serializable param) throws LCBusinessDelegateException {
        try {
            // 將Web 必要參數，放在Stateful Keeper進行傳遞
            statefulKeeper = new LCStatefulKeeper();
            // 進行送資料在前
            param = sendTunnel.sendMessageSet(param);
            // 透過LCMediator EJB 叫用登入服務
            Serializable responseObject = lcMediator.send(statefulKeeper, "UC_ADM_LO_USERLOGIN",
                    "GETMEDIATORUSERLOGIN", param);
            // The response is run through the input chain only for that chain's effects; the
            // message set it returns is discarded.
            sendTunnel.getMessageSet(responseObject);
        } catch (Exception ex) {
            throw new LCBusinessDelegateException(this, "LCNEO09103", "進行單一MessageSet叫用失敗!", ex);
        }
    }
}
