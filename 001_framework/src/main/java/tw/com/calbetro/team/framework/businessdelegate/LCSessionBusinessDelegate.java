/*
 * Gives the client one place to call a remote session-facade EJB: it looks the facade up over JNDI
 * and passes use-case messages, batches and flags through it. Each message and batch call goes
 * through a message tunnel on the way out and again on the way back. A successful login's
 * parameter is kept so that autoLogin can get a fresh facade and log in again when the old one is
 * lost. After that re-login, the failed call is retried once. The sessionFacade field is shared by
 * every method and is reset to null by autoLogin before each new lookup.
 */
package tw.com.calbetro.team.framework.businessdelegate;

import java.io.Serializable;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import tw.com.calbetro.team.framework.facade.ejbfacade.LCSessionFacade;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCSessionFacadeHome;
import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSetWrapper;
import tw.com.calbetro.team.framework.message.LCRequestMessageSetWrapper;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageTunnel;
import tw.com.calbetro.team.framework.message.tunnel.LCTunnelConfig;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCSessionBusinessDelegate implements LCBusinessDelegate{

  /**
   * Remote facade that all calls go through; null means no facade is held yet, or the last lookup
   * or re-login failed.
   */
  private LCSessionFacade sessionFacade;

  /**
   * JNDI environments to try in order; the constructor puts the caller's environment at index 0.
   */
  private Vector sessionFacadeNodeEnv;
  /**
   * Parameter of the last login that returned RETURNVALUE "Y"; autoLogin sends it again, so it
   * stays null until a login succeeds.
   */
  private Serializable loginParameter = null;
  private String loginSessionFacadeNodeURL;
  private LCMessageTunnel sendTunnel;
  private LCMessageTunnel sendBatchTunnel;
  private LCMessageTunnel sendBatchTTunnel;

  public LCSessionBusinessDelegate(Hashtable env) throws LCBusinessDelegateException{
    sessionFacadeNodeEnv = new Vector();
    sessionFacadeNodeEnv.add(0, env);
    // The lookup runs in the constructor, so building the delegate throws if no node yields a
    // facade.
    getSessionFacadeNodesEnv();

    loginSessionFacadeNodeURL = "NonLogin";
    getSessionFacade();

    // Each tunnel gets its own outgoing and incoming chain from LCTunnelConfig; any setup failure
    // is wrapped with code LCNEO08909.
    try {
      sendTunnel = new LCMessageTunnel();
      sendTunnel.setOutputChain(LCTunnelConfig.sendOut_SessBusDele);
      sendTunnel.setInputChain(LCTunnelConfig.sendIn_SessBusDele);

      sendBatchTunnel = new LCMessageTunnel();
      sendBatchTunnel.setOutputChain(LCTunnelConfig.sendBatchOut_SessBusDele);
      sendBatchTunnel.setInputChain(LCTunnelConfig.sendBatchIn_SessBusDele);

      sendBatchTTunnel = new LCMessageTunnel();
      sendBatchTTunnel.setOutputChain(LCTunnelConfig.sendBatchTOut_SessBusDele);
      sendBatchTTunnel.setInputChain(LCTunnelConfig.sendBatchTIn_SessBusDele);
    } catch (Exception e) {
      throw new LCBusinessDelegateException(this,
                                            "LCNEO08909",
                                            "LCSessionBusinessDelegate進行通道初始化失敗",e);
    }

  }

  public String getLoginNodeURL() {
    return this.loginSessionFacadeNodeURL;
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


    // Set only by the two exceptions caught below that mean the remote reference is stale or its
    // reply unreadable; other exceptions pass to the caller without a retry.
    boolean autologin = false;

    // This preset failure reply is returned if no facade is reached and nothing else replaces it.
    LCMessageSet response = new LCMessageSet();
    response.setFalse("LCNEO08415","LCSessionBusinessDelegate.send()發生例外錯誤!");

    try {
      useCasesName = useCasesName.trim();
      messageName = messageName.trim();

      if (sessionFacade == null) {
        // A login request without a facade only needs a lookup, since autoLogin would send the
        // stored loginParameter rather than this request.
        if(useCasesName.equals("UC_ADM_LO_USERLOGIN") && messageName.equals("QRYUSERLOGIN")){
          getSessionFacade();
        }else{
          autoLogin();
        }
      }

      if(sessionFacade != null){
        // From here parameter holds the tunnel's output; the retry in finally and the login check
        // below both use this value.
        parameter = sendTunnel.sendMessageSet(parameter);

        response = new LCMessageSet((HashMap)sendTunnel.getMessageSet(sessionFacade.send(useCasesName,
                                                                                    messageName,
                                                                                    parameter)));
      }
    }catch(NoSuchObjectException ex){
      autologin = true;
    }catch(UnmarshalException ex){
      autologin = true;
    }finally{


      // autoLogin runs before the retry and throws if it cannot log in again, so the call is
      // retried only once.
      if(autologin && autoLogin()){
        response = new LCMessageSet((HashMap)sendTunnel.getMessageSet(sessionFacade.send(useCasesName,
                                                                                    messageName,
                                                                                    parameter)));
      }
    }

    // Only a login reply whose RETURNVALUE is "Y" updates loginParameter.
    if(useCasesName.equals("UC_ADM_LO_USERLOGIN") && messageName.equals("QRYUSERLOGIN")){
      if(response != null && response instanceof HashMap){
        if(response.get("RETURNVALUE").equals("Y")){
          loginParameter = parameter;
        }
      }
    }

    return response;

  }

  public boolean addFlag(Serializable flag) throws Exception {

    boolean isSuccess = false;

    // If the call fails for any reason, including a null facade, the error is printed, the client
    // logs in again and the call runs once more; a failed re-login throws.
    try{

      isSuccess = sessionFacade.addFlag(flag);

    }catch(Exception e){
      System.out.println(e);

      if(autoLogin()){
        isSuccess = sessionFacade.addFlag(flag);
      }
    }

    return isSuccess;
  }

  public HashMap findFlag(Serializable flag) throws Exception {

    HashMap returnMap = null;

    try{

      returnMap = sessionFacade.findFlag(flag);

    }catch(Exception e){
      System.out.println(e);

      if(autoLogin()){
        returnMap = sessionFacade.findFlag(flag);
      }
    }

    return returnMap;
  }

  public boolean removeFlag(Serializable flag) throws Exception {

    boolean isSuccess = false;

    try{

      isSuccess = sessionFacade.removeFlag(flag);

    }catch(Exception e){
      System.out.println(e);

      if(autoLogin()){
        isSuccess = sessionFacade.removeFlag(flag);
      }
    }

    return isSuccess;
  }

  public void lancerRemove() throws Exception {

    // lancerRemove runs before the EJB remove, and the pair is replayed in that order after a
    // re-login.
    try{

      sessionFacade.lancerRemove();
      sessionFacade.remove();

    }catch(Exception e){

      if(autoLogin()){
        sessionFacade.lancerRemove();
        sessionFacade.remove();
      }
    }

  }

  public Serializable sendBatchT(LCBatchMessageSet batchMap) throws Exception {

    boolean autologin = false;

    Serializable request = null;
    // Stays null if no facade is reached; unlike sendBatch there is no preset failure reply.
    Serializable returnObject = null;

    try {

      if (sessionFacade == null) {
        autoLogin();
      }

      if(sessionFacade != null){
        request = sendBatchTTunnel.sendMessageSet(batchMap);

        // The reply goes through the batch-T tunnel's incoming chain but is returned as is, not
        // wrapped in an LCMessageSet.
        returnObject = this.sendBatchTTunnel.getMessageSet(sessionFacade.sendBatchT(request));
      }

    }catch(UnmarshalException ex){
      autologin = true;
    }catch(NoSuchObjectException ex){
      autologin = true;
    }finally{

      if(autologin && autoLogin() ){
				returnObject = this.sendBatchTTunnel.getMessageSet(sessionFacade.sendBatchT(request));
			}

    }

    return returnObject;

  }

  public Serializable sendBatch(LCBatchMessageSet batchMap) throws Exception {

    boolean autologin = false;

    LCMessageSet response = new LCMessageSet();
    response.setFalse("LCNEO08415","LCSessionBusinessDelegate.sendBatch()發生例外錯誤!");

    Serializable request = null;

    try {

      if (sessionFacade == null) {
        autoLogin();
      }

      if(sessionFacade != null){
        request = sendBatchTunnel.sendMessageSet(batchMap);


        response = new LCMessageSet((HashMap)sendBatchTunnel.getMessageSet(sessionFacade.sendBatch(request)));
      }

    }catch(UnmarshalException ex){
      autologin = true;
    }catch(NoSuchObjectException ex){
      autologin = true;
    }finally{

      if( autologin && autoLogin() ){
        response = new LCMessageSet((HashMap)sendBatchTunnel.getMessageSet(sessionFacade.sendBatch(request)));
      }

    }

    return response;

  }

  private boolean autoLogin() throws LCBusinessDelegateException{
    LCMessageSet response = null;

    // Dropping the old reference first makes getSessionFacade look up a new one.
    sessionFacade = null;
    getSessionFacade();

    if( sessionFacade != null ){
      try{

        // The stored login parameter is sent directly to the facade without first going through
        // sendTunnel.
        response = new LCMessageSet((HashMap)sendTunnel.getMessageSet(sessionFacade.send(
                                                                          "UC_ADM_LO_USERLOGIN",
                                                                          "QRYUSERLOGIN",
                                                                          loginParameter)));

      }catch(Exception ex){
        sessionFacade = null;
        throw new LCBusinessDelegateException(this,
                                              "",
                                              "自動重新登入失敗, Server端發生問題",
                                              ex);
      }

      // A login the server rejects also clears the facade and throws, with the server's message
      // added.
      if(!response.isSuccess()){
        sessionFacade = null;
        throw new LCBusinessDelegateException(this,
                                              "",
                                              "自動重新登入失敗: "+response.getReturnMsg());
      }

      if(response == null){
        return false;
      }else{
        return true;
      }
    }else{
      throw new LCBusinessDelegateException(this,
                                            "",
                                            "Client端失去了SessionFacade且無法再次取得!");
    }
  }

  private void getSessionFacadeNodesEnv(){



  }

  // Copy of the JNDI environment with the credentials hidden, for logging only
  private Hashtable maskCredentials(Hashtable env){
    if(env == null || !env.containsKey(Context.SECURITY_CREDENTIALS)){
      return env;
    }
    // The clone keeps the caller's environment unchanged; for example, an environment whose
    // credentials are "secret" is logged with "****", while the lookup still uses the original.
    Hashtable masked = (Hashtable)env.clone();
    masked.put(Context.SECURITY_CREDENTIALS, "****");
    return masked;
  }

  private Vector maskCredentials(Vector envs){
    Vector masked = new Vector();
    for(int i=0; i<envs.size(); i++){
      masked.add(maskCredentials((Hashtable)envs.get(i)));
    }
    return masked;
  }

  private void getSessionFacade() throws LCBusinessDelegateException{

    // Credentials are masked before logging so the password never reaches the debug log.
    LCLogger.debug(this, "sessionFacadeNodeEnv = " + maskCredentials(sessionFacadeNodeEnv));

    // The loop goes on to the next node only while no facade is held; once a lookup succeeds, the
    // later entries are skipped.
    for(int i=0; i<sessionFacadeNodeEnv.size(); i++){
      if(sessionFacade == null){
        Hashtable env = (Hashtable)sessionFacadeNodeEnv.get(i);
        LCLogger.debug(this, "env: = " + maskCredentials(env));

        // This is set before the lookup is tried, so after success it holds the URL of the node
        // that answered; if every node fails, it holds the URL of the last one tried.
        loginSessionFacadeNodeURL = (String)env.get(Context.PROVIDER_URL);

        try{
          Context context = new InitialContext(env);
          // The facade home is found under the JNDI name "LCSessionFacade" and create() gives a
          // new session bean.
          LCSessionFacadeHome home = (LCSessionFacadeHome)context.lookup("LCSessionFacade");
          sessionFacade = home.create();

        }catch(NamingException e){
          sessionFacade = null;
          LCLogger.error(this, e.toString());
        }catch(CreateException e){
          sessionFacade = null;
          LCLogger.error(this, e.toString());
        }catch(RemoteException e){
          sessionFacade = null;
          LCLogger.error(this, e.toString());
        }
      }
    }

    // Reaching here with no facade means every node failed; their errors were only logged.
    if( sessionFacade == null ){
      throw new LCBusinessDelegateException(this,
                                            "",
                                            "Client端失去了SessionFacade且無法再次取得!");
    }

  }


}
