/*
 * Acts as a session bean that owns one LCStatefulKeeper per bean instance and passes it to the
 * inherited facade logic on every flag, send and batch call, so callers never handle the keeper.
 * The keeper is created in ejbCreate and released through the inherited remove when the container
 * removes the bean. tunnelInit wires the send, batch and batchT tunnels with chains from
 * LCTunnelConfig. It registers the bean under STATEFULKEEPER on the inputs of sendTunnelSubS and
 * sendBatchTTunnelSubS.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade.impl;

import java.io.Serializable;
import java.util.HashMap;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import tw.com.calbetro.team.framework.facade.LCNEOFacade;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.facade.LCSubSystemFinder;
import tw.com.calbetro.team.framework.facade.LCUseCasesSubSystemMap;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageTunnel;
import tw.com.calbetro.team.framework.message.tunnel.LCTunnelConfig;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCSessionFacadeBean
    extends LCNEOFacade
    implements SessionBean {

  private SessionContext context;

  public void ejbCreate() {
    LCLogger.setLogFileName(logFileName);
    // The keeper has to exist before any public method runs, because each of them passes this
    // field on to the inherited method.
    statefulKeeper = new LCStatefulKeeper();
    LCLogger.info(this, "LCSessionFacade啟用成功!!");
  }

  public void ejbActivate() {
    // Builds a new subsystem finder around a newly constructed use-case map on every activation,
    // replacing whatever finder the bean held before passivation.
    subSystemFinder = new LCSubSystemFinder(new LCUseCasesSubSystemMap());
  }

  public void ejbPassivate() {
  }

  public void ejbRemove() {
    // Container removal releases the keeper in the same way as an explicit lancerRemove call.
    lancerRemove();
  }

  public void setSessionContext(SessionContext ctx) {
    context = ctx;
  }

  public void lancerRemove() {
    super.remove(statefulKeeper);
    LCLogger.info(this, "LCSessionFacade 關閉成功!!");
  }

  public boolean addFlag(Serializable flag) {
    return super.addFlag(flag, statefulKeeper);
  }

  public HashMap findFlag(Serializable flag) {
    return super.findOutFlag(flag);
  }

  public boolean removeFlag(Serializable flag) {
    return super.removeFlag(flag, statefulKeeper);
  }

  public Serializable sendBatch(Serializable request) {
    return super.sendBatch(request, statefulKeeper);
  }

  public Serializable sendBatchT(Serializable request) {
    return super.sendBatchT(request, statefulKeeper);
  }

  public Serializable asynchBatch(Serializable request) {
    return null;
  }

  public Serializable send(String useCasesName,
                           String messageName,
                           Serializable param) {
    return super.send(useCasesName, messageName, param, statefulKeeper);
  }

  public Serializable asynchSend(String useCasesName,
                                 String messageName,
                                 Serializable param) {
    return null;
  }

  @Override
  protected void tunnelInit() {
    //send的Tunnel
    sendTunnelClient = new LCMessageTunnel();
    sendTunnelClient.setInputChain(LCTunnelConfig.sendIn_SessFacad_fromSessBusDele);
    sendTunnelClient.setOutputChain(LCTunnelConfig.sendOut_SessFacad);

    sendTunnelSubS = new LCMessageTunnel();
    sendTunnelSubS.setInputChain(LCTunnelConfig.sendIn_SessFacad_fromSubSysFacad);
    // Registers this bean under STATEFULKEEPER on the subsystem-side input so that its input
    // filters can reach the keeper. The client-side send tunnel has no such registration.
    sendTunnelSubS.registInput("STATEFULKEEPER", this);

    //sendBatch的Tunnel
    sendBatchTunnelClient = new LCMessageTunnel();
    sendBatchTunnelClient.setInputChain(LCTunnelConfig.
                                        sendBatchIn_SessFacad_fromSessBusDele);
    sendBatchTunnelClient.setOutputChain(LCTunnelConfig.sendBatchOut_SessFacad);

    sendBatchTunnelSend = new LCMessageTunnel();
    sendBatchTunnelSend.setOutputChain(LCTunnelConfig.sendBatchOut_toSend);
    sendBatchTunnelSend.setInputChain(LCTunnelConfig.
                                      sendBatchIn_SessFacad_fromSend);

    //sendBatchT
    sendBatchTTunnelClient = new LCMessageTunnel();
    sendBatchTTunnelClient.setInputChain(LCTunnelConfig.sendBatchIn_SessFacad_fromSessBusDele);
    sendBatchTTunnelClient.setOutputChain(LCTunnelConfig.sendBatchTOut_SessFacad);

    sendBatchTTunnelMiddle = new LCMessageTunnel();
    sendBatchTTunnelMiddle.setOutputChain(LCTunnelConfig.sendBatchTOut_forSubRequest);

    sendBatchTTunnelSubS = new LCMessageTunnel();
    sendBatchTTunnelSubS.setOutputChain(LCTunnelConfig.sendBatchTOut_toSubSysFacad);
    // Unlike the mediator, the subsystem batchT tunnel here also gets an input chain and the
    // keeper registration.
    sendBatchTTunnelSubS.setInputChain(LCTunnelConfig.sendBatchTIn_fromSubSysFacad);
    sendBatchTTunnelSubS.registInput("STATEFULKEEPER", this);
  }
}
