/*
 * Session bean that manages a subsystem's environment. At creation it reads the subsystem name
 * from JNDI, sets the log file, takes the subsystem names from the deploy loader and creates empty
 * use case maps. resetEnvironment installs a new deploy configuration from a memento and clears
 * every service locator cache, and getFrameworkVersion reports the framework version constant.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade.impl;

import java.util.HashMap;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;
import tw.com.calbetro.team.framework.locator.LCDeployFileMemento;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.version.LCFrameworkVersion;

public class LCSubSystemFacadeManagerBean implements SessionBean {

  private SessionContext context = null;

  private HashMap useCaseSubSystemMap = null;
  
  private HashMap useCaseBackupSubSystemMap = null;

  private Vector subSystemNames = null;

  private String subSystemName = null;

  private LCLogger logger = null;

  private String logFileName = null;


  public void ejbCreate() {

    String deployFileName = "LCj2eeSystem.xml";
    try {
      Context ctx = new InitialContext();
      this.subSystemName = (String) ctx.lookup("java:comp/env/subSystemName");

      if (this.subSystemName != null) {
        deployFileName = subSystemName + ".xml";
        logFileName = subSystemName + ".log";
      }
    } catch (Exception ex) {
      deployFileName = "LCj2eeSystem.xml";
      logFileName = "LCsubSystem.log";
    }

    LCLogger.setLogFileName(logFileName);
    // The logger is created after the log file name is set.
    this.logger = new LCLogger(this);

    LCDeployFileLoader deployFileLoader = LCDeployFileLoader.getInstance();
    this.subSystemNames = deployFileLoader.getSubSystemName();
    this.useCaseSubSystemMap = new HashMap();
    this.useCaseBackupSubSystemMap = new HashMap();

    this.logger.info("LCSubSystemFacadeManager啟用成功!!");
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
  

  /**
   * Logs to the bean's own file during the reset, then switches to LCj2eeSystem.log rather than
   * back to logFileName.
   */
  public void resetEnvironment(LCDeployFileMemento memento) {
    LCLogger.setLogFileName(logFileName);
    
    LCDeployFileLoader deployFileLoader = LCDeployFileLoader.getInstance();
    deployFileLoader.setMemento(memento);
    // Cleared so that locators cached under the old configuration are not reused after the memento
    // changes.
    LCSubServiceLocatorDispenser.resetAllLocatorCache();
    
    LCLogger.setLogFileName("LCj2eeSystem.log");
  }  
  

  public String getFrameworkVersion() {
    return LCFrameworkVersion.version;
  }
}
