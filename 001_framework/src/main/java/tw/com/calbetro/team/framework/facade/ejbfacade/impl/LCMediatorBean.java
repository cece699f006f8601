/*
 * Acts as a session bean that hands flag, send and batch calls to the facade logic it inherits,
 * taking the caller's stateful keeper as an argument on each call instead of owning one. Use-case
 * to subsystem maps are read from the LCSubSystemPoller singleton. tunnelInit builds the message
 * tunnels that the inherited paths use. It registers this bean under the key STATEFULKEEPER so
 * tunnel filters can reach the inherited statefulKeeper field through getResource.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade.impl;

import java.io.Serializable;
import java.util.HashMap;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;
import tw.com.calbetro.team.framework.facade.LCNEOFacade;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.facade.LCSubSystemPoller;
import tw.com.calbetro.team.framework.message.tunnel.LCFilterResourceConsumer;
import tw.com.calbetro.team.framework.message.tunnel.LCFilterResourceProvider;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageTunnel;
import tw.com.calbetro.team.framework.message.tunnel.LCTunnelConfig;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCMediatorBean
    extends LCNEOFacade
    implements SessionBean, LCFilterResourceProvider {

  private SessionContext ctx;

  public void ejbCreate() {
    // Sets the log file name from the inherited logFileName field before the start-up message is
    // logged.
    LCLogger.setLogFileName(logFileName);
    LCLogger.info(this, "LCMediator啟用成功!!");
  }

  public void ejbActivate() {
  }

  public void ejbPassivate() {
  }

  public void ejbRemove() {
  }

  public void setSessionContext(SessionContext ctx) {
    this.ctx = ctx;
  }

  /**
   * ejbRemove is empty in this bean, so this is the only place here that calls the inherited
   * remove for a keeper.
   */
  public void lancerRemove(LCStatefulKeeper statefulkeeper) {
    super.remove(statefulkeeper);
    LCLogger.info(this, "LCMediator 關閉成功!!");
  }

  /**
   * Public methods take the keeper first and pass it last, because the inherited methods take
   * their parameters in the reverse order.
   */
  public boolean addFlag(LCStatefulKeeper statefulkeeper, Serializable flag) {
    return super.addFlag(flag, statefulkeeper);
  }

  public HashMap findFlag(Serializable flag) {
    return super.findOutFlag(flag);
  }

  public boolean removeFlag(LCStatefulKeeper statefulkeeper, Serializable flag) {
    return super.removeFlag(flag, statefulkeeper);
  }

  public Serializable sendBatch(LCStatefulKeeper statefulkeeper,
                                Serializable request) {
    try {
      return super.sendBatch(request, statefulkeeper);
    }
    finally {
      // Clears the inherited statefulKeeper field, not the statefulkeeper argument, whether the
      // batch returns or throws. getResource therefore yields null after this call unless
      // something sets the field again.
      statefulKeeper = null;
    }
  }

  public Serializable sendBatchT(LCStatefulKeeper statefulkeeper,
                                 Serializable request) {
    return super.sendBatchT(request, statefulkeeper);
  }

  public Serializable send(LCStatefulKeeper statefulkeeper,
                           String useCasesName,
                           String messageName,
                           Serializable param) throws LCj2eeFrameworkException {
    return super.send(useCasesName, messageName, param, statefulkeeper);
  }

  public HashMap getUseCaseSubSystemMap() {
    return LCSubSystemPoller.getInstance().getUseCaseSubSystemMap();
  }

  public HashMap getUseCaseSubSystemMap(String useCasesName) {
    LCSubSystemPoller.getInstance().getSubSystemName(useCasesName);
    return LCSubSystemPoller.getInstance().getUseCaseSubSystemMap();
  }

  public HashMap getUseCaseBackupSubSystemMap() {
    return LCSubSystemPoller.getInstance().getUseCaseBackupSubSystemMap();
  }

  public HashMap getUseCaseBackupSubSystemMap(String useCasesName) {
    LCSubSystemPoller.getInstance().getBackupSubSystemName(useCasesName);
    return LCSubSystemPoller.getInstance().getUseCaseBackupSubSystemMap();
  }

  ///// LCFilterResourceProvider
  public Serializable getResource() {
    // Supplies the value that the sendBatch client tunnel reads under the STATEFULKEEPER key
    // registered in tunnelInit.
    return statefulKeeper;
  }

  /**
   * Each tunnel takes its filter chains from LCTunnelConfig constants. The two send tunnels here
   * are created with no chains set.
   */
  @Override
  protected void tunnelInit() {
    //send的Tunnel
    sendTunnelClient = new LCMessageTunnel();

    sendTunnelSubS = new LCMessageTunnel();

    //sendBatch的Tunnel
    sendBatchTunnelClient = new LCMessageTunnel();
    sendBatchTunnelClient.setInputChain(LCTunnelConfig.sendBatchIn_SessFacad_fromSessBusDele);
    sendBatchTunnelClient.setOutputChain(LCTunnelConfig.sendBatchOut_Mediator);
    // Registers this bean as the STATEFULKEEPER provider on the output side, so output filters can
    // fetch the keeper through getResource.
    sendBatchTunnelClient.registOutput("STATEFULKEEPER", (LCFilterResourceProvider) this);

    sendBatchTunnelSend = new LCMessageTunnel();
    sendBatchTunnelSend.setOutputChain(LCTunnelConfig.sendBatchOut_toSend);
    sendBatchTunnelSend.setInputChain(LCTunnelConfig.sendBatchIn_Mediator_fromSend);
    // On the inner send leg, the bean is registered as the STATEFULKEEPER consumer on the input
    // side, the counterpart of the provider registration above.
    sendBatchTunnelSend.registInput("STATEFULKEEPER", (LCFilterResourceConsumer) this);

    //sendBatchT
    sendBatchTTunnelClient = new LCMessageTunnel();
    sendBatchTTunnelClient.setInputChain(LCTunnelConfig.sendBatchIn_SessFacad_fromSessBusDele);
    sendBatchTTunnelClient.setOutputChain(LCTunnelConfig.sendBatchTOut_SessFacad);

    sendBatchTTunnelMiddle = new LCMessageTunnel();
    // The middle and subsystem batchT tunnels get only output chains, and no resource is
    // registered on them here.
    sendBatchTTunnelMiddle.setOutputChain(LCTunnelConfig.sendBatchTOut_forSubRequest);

    sendBatchTTunnelSubS = new LCMessageTunnel();
    sendBatchTTunnelSubS.setOutputChain(LCTunnelConfig.sendBatchTOut_toSubSysFacad);
  }
}
