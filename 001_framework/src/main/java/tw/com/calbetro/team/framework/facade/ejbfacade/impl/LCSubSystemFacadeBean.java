/*
 * Session bean that acts as a subsystem's entry point. At creation it reads the subsystem name
 * from JNDI, loads the deploy file's use-case-to-UCO map and use-case-to-subsystem map, and builds
 * three message tunnels. send checks that the use case is known, fills in tenant ID and
 * credentials, runs the service-control check and forwards the decoded message to the UCO adapter
 * for that use case; sendT just calls send. sendBatchT decodes a batch, runs its message sets in
 * priority order, either locally through send or remotely through a business delegate, and gathers
 * the results into one batch response. It marks the container transaction rollback-only unless
 * that response ends as a success.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade.impl;

import java.io.Serializable;
import java.security.Principal;
import java.util.HashMap;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

import tw.com.calbetro.team.framework.businessdelegate.LCInternalBusinessDelegate;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;
import tw.com.calbetro.team.framework.locator.LCEJBSubSystemSubMapFactory;
import tw.com.calbetro.team.framework.locator.LCSysMode;
import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageTunnel;
import tw.com.calbetro.team.framework.message.tunnel.LCResConsumerWrapper;
import tw.com.calbetro.team.framework.message.tunnel.LCResProviderWrapper;
import tw.com.calbetro.team.framework.message.tunnel.LCTunnelConfig;
import tw.com.calbetro.team.framework.uco.LCUCOmapLoader;
import tw.com.calbetro.team.framework.ucoadapter.LCUCOAdapterFactory;
import tw.com.calbetro.team.framework.ucoadapter.LCUCOAdapterInterface;
import tw.com.calbetro.team.framework.utility.LCDataSecurityException;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCServiceControlChecker;
import tw.com.calbetro.team.framework.utility.LCServiceControlException;
import tw.com.calbetro.team.vocabulary.LCVocabulary;

public class LCSubSystemFacadeBean implements SessionBean {

  private SessionContext context = null;

  /**
   * Maps a use case name to the key handed to LCUCOAdapterFactory; send rejects any use case
   * missing from it, and entries from the properties loader may be merged in by ejbCreate and
   * getUseCaseSubSystemMap.
   */
  private HashMap UCOmap = null;

  /**
   * Use-case-to-subsystem map from the deploy file; when it is empty, the properties-based maps
   * are used instead.
   */
  private HashMap useCasesSubSystemMap = null;

  private String logFileName = null;

  /**
   * Used to build per-tenant log names, so a null value shows up in those names as the text
   * "null".
   */
  private String subSystemName = null;

  /**
   * 依SUBSYSTEM名稱快取由properties載入的USECASE與SUBSYSTEM對映表
   */
  private HashMap useCasesSubSystemMapInPropertiesCache = null;

  /**
   * Decodes each single request in send; only an input chain is set.
   */
  private LCMessageTunnel sendTunnelSF = null;

  /**
   * Decodes the incoming batch request and encodes the final batch response.
   */
  private LCMessageTunnel sendBatchTTunnelSF = null;

  /**
   * Reused for every batch step; its providers and consumers are reset and registered again on
   * each pass.
   */
  private LCMessageTunnel sendBatchTTunnelSend = null;


  public void ejbCreate() {

    // Default used when the JNDI lookup throws.
    String deployFileName = "LCj2eeSystem.xml";
    try {
      Context ctx = new InitialContext();
      subSystemName = (String) ctx.lookup("java:comp/env/subSystemName");

      if (subSystemName != null) {
        deployFileName = subSystemName + ".xml";
        logFileName = subSystemName + ".log";
      }
    } catch (Exception ex) {
      deployFileName = "LCj2eeSystem.xml";
      logFileName = "LCsubSystem.log";
    }

    LCLogger.setLogFileName(logFileName);

    // Configuration is loaded before the maps below are read by deploy file name.
    LCDeployFileLoader.getInstance().loadConf();

    this.UCOmap = LCDeployFileLoader.getInstance().getUCOmap(deployFileName);
    this.useCasesSubSystemMap =
        LCDeployFileLoader.getInstance().getUseCasesSubSystemMap(deployFileName);

    // With no use-case-to-subsystem mapping in the deploy file, UCO entries come from properties
    // instead; a load error is only logged, so creation goes on.
    if (this.useCasesSubSystemMap.isEmpty()) {
      LCUCOmapLoader ucoMapLoader = new LCUCOmapLoader();
      try {
        UCOmap.putAll(ucoMapLoader.getUCOmap(subSystemName));
      } catch (Exception ex) {
        LCLogger.error(this, "讀取UCO Map properties檔發生問題: " + ex);
      }
    }

    LCEJBSubSystemSubMapFactory ejbSubSystemSubMapFactory =
        new LCEJBSubSystemSubMapFactory();
    try {
      // A failure here is only logged; creation still goes on to build the tunnels.
      ejbSubSystemSubMapFactory.getEJBSubSysetmSubMap(subSystemName);
    } catch (Exception ex) {
      LCLogger.error(this, "EJB_SubSystem Map error: " + ex);
    }

    this.useCasesSubSystemMapInPropertiesCache = new HashMap();

    // If building a tunnel fails, the error is logged and any tunnel not yet built stays null.
    try {
      this.sendTunnelSF = new LCMessageTunnel();
      this.sendTunnelSF.setInputChain(LCTunnelConfig.sendIn_SubSysFacad);

      this.sendBatchTTunnelSF = new LCMessageTunnel();
      this.sendBatchTTunnelSF.setInputChain(LCTunnelConfig.sendBatchTIn_SubSysFacad);
      this.sendBatchTTunnelSF.setOutputChain(LCTunnelConfig.sendBatchTOut_SubSysFacad);

      this.sendBatchTTunnelSend = new LCMessageTunnel();
      this.sendBatchTTunnelSend
          .setOutputChain(LCTunnelConfig.sendBatchTOut_SubSysFacad_toSend);
      this.sendBatchTTunnelSend
          .setInputChain(LCTunnelConfig.sendBatchTIn_SubSysFacad_fromSend);

    } catch (Exception ex) {
      LCLogger.error(this, "入口初始化時建立Tunnel失敗: " + ex);
    }
  }


  public void ejbActivate() {
  }


  public void ejbPassivate() {
  }


  public void ejbRemove() {
  }


  public void setSessionContext(SessionContext ctx) {
    this.context = ctx;
  }


  public Serializable sendBatchT(String runTimesubSystemName,
      LCStatefulKeeper statefulkeeper, Serializable request) {

    // Starts true so every exception path and any failed batch mark the transaction rollback-only
    // in finally; it is cleared only when the whole response succeeds.
    boolean rollback = true;

    LCBatchMessageSet response = null;

    response = new LCBatchMessageSet();
    // The response starts as a success; steps below can turn it to false.
    response.setSuccess("LCNEO03980");

    // Holds the current stateful keeper; it is swapped after each remote call so later steps and
    // the final output see the updated keeper.
    LCResConsumerWrapper statefulKeeperCons =
        new LCResConsumerWrapper(statefulkeeper);

    try {

      LCBatchMessageSet requestSet = new LCBatchMessageSet(
          (HashMap) this.sendBatchTTunnelSF.getMessageSet(request));

      if (LCSysMode.is("Developer")) {
        LCLogger.debug(this,
            "====>BatchT Input MessageSetXML(可貼到網頁上): " + requestSet.toXML());
      }

      String falseMessage = null;

      // Keys are visited in the order getPriority returns; each key is also cast to Integer for
      // addResponse, so keys must be Integers.
      Object[] messageSetPriority = requestSet.getPriority();

      LCInternalBusinessDelegate businessDelegate =
          new LCInternalBusinessDelegate(statefulkeeper);

      for (int i = 0; i < messageSetPriority.length; i++) {
        Serializable inputParam = (Serializable) requestSet.get(messageSetPriority[i]);
        ((HashMap) inputParam).put("PRIORITY",
            messageSetPriority[i]);

        LCMessageSet processResult = new LCMessageSet();

        // Clearing first leaves only this step's response and processResult registered under
        // MESSAGESETCHECK; processResult is read right after for USECASE, MESSAGESET and
        // SUBSYSTEMNAME.
        this.sendBatchTTunnelSend.resetOutputProvider();
        this.sendBatchTTunnelSend.registOutput("MESSAGESETCHECK",
            new LCResProviderWrapper(response));
        this.sendBatchTTunnelSend.registOutput("MESSAGESETCHECK",
            new LCResProviderWrapper(processResult));
        inputParam = this.sendBatchTTunnelSend.sendMessageSet(inputParam);

        String useCasesName = (String) processResult.get("USECASE");
        String messageSetName = (String) processResult.get("MESSAGESET");
        String subSystemNameforM =
            (String) processResult.get("SUBSYSTEMNAME");

        // When the check fails, the step is skipped and the unprocessed processResult is recorded
        // as its result.
        if (processResult.isSuccess()) {
          sendBatchTTunnelSend.resetInputProvider();
          sendBatchTTunnelSend.resetInputConsumer();
          sendBatchTTunnelSend.registInput("STATEFULKEEPER", statefulKeeperCons);
          sendBatchTTunnelSend.registInput("ADDBATCHRESPONSE",
              new LCResProviderWrapper(response));
          sendBatchTTunnelSend.registInput("ADDBATCHRESPONSE",
              new LCResProviderWrapper(processResult));

          // If the step names this runtime subsystem it runs in-bean through send; otherwise it
          // goes through the delegate. A null SUBSYSTEMNAME throws here, and the Throwable handler
          // turns that into a failed, rolled-back batch.
          if (subSystemNameforM.equals(runTimesubSystemName)) {
            /*--------------------------- LOCAL --------------------------------------*/
            processResult = new LCMessageSet((HashMap) sendBatchTTunnelSend
                .getMessageSet(this.send(runTimesubSystemName,
                    (LCStatefulKeeper) statefulKeeperCons.getResource(),
                    useCasesName, messageSetName, inputParam)));
          } else {
            /*--------------------------- REMOTE --------------------------------------*/
            processResult = new LCMessageSet((HashMap) sendBatchTTunnelSend
                .getMessageSet(businessDelegate.sendT(
                    (LCStatefulKeeper) statefulKeeperCons.getResource(), useCasesName,
                    messageSetName, inputParam)));

            // The keeper returned by the delegate replaces the wrapper's resource for the next
            // step and for the final output.
            statefulKeeperCons.putResource(businessDelegate.getStatefulKeeper());
          }
        }

        response.addResponse((Integer) messageSetPriority[i], useCasesName,
            messageSetName, processResult);
        // If the transaction was marked rollback-only during a step while the response still reads
        // success, the response is turned false, naming that step; for example, a rollback during
        // step 2 of use case A, message M gives "第2步驟 A.M".
        if (this.context.getRollbackOnly() && response.isSuccess()) {
          response.setFalse("LCNEO03979",
              "整個批次處理在第" + messageSetPriority[i] + "步驟 " + useCasesName + "."
                  + messageSetName + " 完成時已經被rollback掉了!");
        }
      }
      if (response.isSuccess()) {
        rollback = false;
      }

      if (LCSysMode.is("Developer")) {
        LCLogger.debug(this,
            "====>BatchT Output MessageSetXML(可貼到網頁上): " + response.toXML());
      }
    } catch (Throwable ex) {
      // Catching Throwable also covers Errors, so any failure reaches the rollback in finally.
      rollback = true;
      LCLogger.fatal(this,
          "批次執行在LCSubSystemFacade統合層發生錯誤: " + LCException.printStackTrace(ex));
      response.setFalse("LCNEO08591",
          "批次執行在LCSubSystemFacade統合層發生Exception: "
              + LCException.printStackTrace(ex));

    } finally {
      // setRollbackOnly is called only when the transaction is not already marked.
      if (rollback && !this.context.getRollbackOnly()) {
        this.context.setRollbackOnly();
      }
      sendBatchTTunnelSF.resetOutputProvider();
      sendBatchTTunnelSF.registOutput("STATEFULKEEPER",
          new LCResProviderWrapper(statefulKeeperCons.getResource()));
      // Returning from finally means the caller gets the encoded response, carrying the latest
      // keeper, instead of any exception raised in the try or catch blocks.
      return sendBatchTTunnelSF.sendMessageSet(response);
    }
  }


  public Serializable sendT(String runTimesubSystemName,
      LCStatefulKeeper statefulkeeper, String useCasesName, String messageName,
      Serializable paramBytes) throws LCj2eeFrameworkException {

    // Same checks, tenant handling and error mapping as send.
    return this.send(runTimesubSystemName, statefulkeeper, useCasesName, messageName,
        paramBytes);
  }


  public Serializable send(String runTimeSubSystemName,
      LCStatefulKeeper statefulkeeper, String useCasesName, String messageName,
      Serializable paramBytes) throws LCj2eeFrameworkException {
    // Unknown use cases are rejected before the parameters are decoded.
    if (!UCOmap.containsKey(useCasesName)) {
      LCLogger.debug(this, UCOmap.toString());
      throw new LCj2eeFrameworkException(this, "服務元件系統無提供",
          runTimeSubSystemName + " cann't support " + useCasesName + " this use cases!");
    }

    try {
      LCMessageSet param =
          new LCMessageSet((HashMap) this.sendTunnelSF.getMessageSet(paramBytes));
      String hostInfo = param.getHostInfo();

      String tenantId = (String) param.get("SENDERTENANTID");
      // 如果client沒打包senderTenantId進MessageSet，就替client設定之
      if (tenantId == null || "".equals(tenantId)) {
        // Reached only when the message carries no tenant ID; the caller's principal name is used
        // instead.
        Principal principal = this.context.getCallerPrincipal();
        tenantId = principal.getName();
        param.put("SENDERTENANTID", tenantId);
      }
      // 如果經過以上設定仍無法取得 Tenant ID，就設預設值 DEFAULT
      if (tenantId == null || "".equals(tenantId)) {
        tenantId = "DEFAULT";
        param.put("SENDERTENANTID", "DEFAULT");
      }
      // 確保使用的log file名稱有含tenantId
      LCLogger.setLogFileName(tenantLogFileName(tenantId));
      LCLogger.info(this,
          "===================================>" + hostInfo + " run " + useCasesName
              + "." + messageName);
      if (!LCSysMode.is("Production")) {
        // A copy, so removing SENDERPASSWORD hides it from the log without changing the forwarded
        // parameters.
        HashMap logMap = new HashMap(param.toHashMap());
        logMap.remove("SENDERPASSWORD");
        LCLogger.debug(this, "====> " + useCasesName + "." + messageName
            + " Input MessageSetXML(可貼到網頁上): " + new LCMessageSet(logMap).toXML());
      }

      LCUCOAdapterInterface adapter = null;

      // The lookup key is known to be present because of the check at the top of send.
      adapter =
          LCUCOAdapterFactory.getInstance().getUCOAdapter((String) UCOmap.get(useCasesName));

      // 以paramBytes中的senderaccount與senderpassword為主, 沒有時才取statefulkeeper中的值
      String senderAccount = param.getSenderAccount();
      if (senderAccount == null || "".equals(senderAccount)) {
        senderAccount = statefulkeeper.getSenderAccount();
      }
      String senderPassword = (String) param.get("SENDERPASSWORD");
      if (senderPassword == null || "".equals(senderPassword)) {
        senderPassword = statefulkeeper.getPassword();
      }
      // Thrown after both the message and the keeper give no password; the handler below turns it
      // into a failed response in which #1 is the account.
      if (senderPassword == null || "".equals(senderPassword)) {
        HashMap msgMap = new HashMap();
        msgMap.put("#1", senderAccount);
        throw new LCServiceControlException(this, "使用者密碼不得為空值.(使用者帳號:《#1》) ", "send", msgMap);
      }

      LCServiceControlChecker.checkIsServiceAllowedUse(senderAccount, senderPassword,
          useCasesName, messageName, tenantId);

      return adapter.send(runTimeSubSystemName, statefulkeeper, useCasesName, messageName,
          param.toHashMap());
    } catch(LCServiceControlException ex) {
      LCMessageSet response = new LCMessageSet();
      String exceptionDispStr =
          LCVocabulary.getDisplayString(ex.getReturnMsg(), ex.getReturnMsgMap());
      response.setFalse("<html>" + exceptionDispStr, ex);
      return response;
    } catch (LCj2eeFrameworkException ex) {
      throw ex;
    } catch (StackOverflowError ex) {
      throw new LCj2eeFrameworkException(this, "",
          "LCSubSystemFacade運作過程中發生無窮迴圈的現象, 請注意您的Input/Output MessageSet是否有遞迴包裝的情況"
              + LCException.printStackTrace(ex));
    } catch (LCDataSecurityException ex) {
      LCMessageSet response = new LCMessageSet();
      String exceptionDispStr =
          LCVocabulary.getDisplayString(ex.getReturnMsg(), ex.getReturnMsgMap());
      response.setFalse("<html>" + exceptionDispStr, ex);
      return response;
    } catch (Exception ex) {
      throw new LCj2eeFrameworkException(this, "",
          "LCSubSystemFacadeBean.send()發生錯誤", ex);
    } catch (Throwable ex) {
      throw new LCj2eeFrameworkException(this, "",
          "LCSubSystemFacadeBean.send()發生錯誤" + LCException.printStackTrace(ex));
    }
  }


  /**
   * 取得指定SUBSYSTEM的USECASE=SUBSYSTEM對映表; 若部署檔已有設定則回傳部署檔的對映表,
   * 否則回傳由properties載入的對映表並將該SUBSYSTEM的UCO Map併入
   */
  public HashMap getUseCaseSubSystemMap(String subSystemName) {

    HashMap useCasesSubSystemMapInProperties = new HashMap();

    LCUCOmapLoader ucoMapLoader = new LCUCOmapLoader();
    // The properties map is loaded and cached even when the deploy map wins below.
    if (useCasesSubSystemMapInPropertiesCache.containsKey(subSystemName)) {
      useCasesSubSystemMapInProperties =
          (HashMap) useCasesSubSystemMapInPropertiesCache.get(subSystemName);
    } else {
      try {
        useCasesSubSystemMapInProperties =
            ucoMapLoader.getUseCasesSubSystemMap(subSystemName);
        useCasesSubSystemMapInPropertiesCache.put(subSystemName,
            useCasesSubSystemMapInProperties);
      } catch (Exception ex) {
        LCLogger.error(this, LCException.printStackTrace(ex));
      }
    }

    // A non-empty deploy map always takes precedence over the properties map.
    if (!this.useCasesSubSystemMap.isEmpty()) {
      return this.useCasesSubSystemMap;
    }

    try {
      // Runs on every call that reaches it, not only the first; putAll overwrites entries that
      // have the same use case key.
      UCOmap.putAll(ucoMapLoader.getUCOmap(subSystemName));
    } catch (Exception ex) {
      LCLogger.error(this, LCException.printStackTrace(ex));
    }

    // After a failed load this is the empty map made above.
    return useCasesSubSystemMapInProperties;
  }


  /**
   * For example, tenant "t1" and subsystem "ABC" give "t1_ABC.log"; a slash or backslash anywhere
   * in the name falls back to the bean's own log file, so the result stays a single file name.
   */
  private String tenantLogFileName(String tenantId) {
    String name = tenantId + "_" + this.subSystemName + ".log";
    if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
      return this.logFileName;
    }
    return name;
  }


  /**
   * A null argument selects the bean's default log file; returns whatever LCLogger.setLogFileName
   * returns.
   */
  private String resetLogFileName(String logFileName) {

    if (logFileName != null) {
      return LCLogger.setLogFileName(logFileName);
    }

    return LCLogger.setLogFileName(this.logFileName);
  }
}
