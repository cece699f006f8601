/*
 * Coordinates an environment reset across subsystems. It reloads or installs deploy-file data and
 * clears every cached service locator. It then calls resetEnvironment on each listed subsystem's
 * facade manager bean, first for names without the word Backup and then for names containing it.
 * Each bean is reached through a remote home looked up by LCCoreServiceLocator. Outcomes are
 * gathered into an HTML fragment with one coloured entry per subsystem. A subsystem whose
 * environment matches one that already failed in the same pass is skipped rather than tried.
 * subSystemNames is the shared state: it is set in ejbCreate and replaced by each reset.
 */
package tw.com.calbetro.team.framework.facade.ejbfacade.impl;

import java.util.HashMap;
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCSubSystemFacadeManager;
import tw.com.calbetro.team.framework.facade.ejbfacade.LCSubSystemFacadeManagerHome;
import tw.com.calbetro.team.framework.locator.LCCoreServiceLocator;
import tw.com.calbetro.team.framework.locator.LCCoreServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;
import tw.com.calbetro.team.framework.locator.LCDeployFileMemento;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCSessionFacadeManagerBean
    implements SessionBean {

  private SessionContext context;

  private HashMap useCaseSubSystemMap;
  private HashMap useCaseBackupSubSystemMap;
  private Vector subSystemNames;

  private LCLogger logger;
  private String logFileName;

  public void ejbCreate() {
    LCDeployFileLoader deployFileLoader = LCDeployFileLoader.getInstance();

    // Start-up fills the list with getSubSystemName, while both reset methods replace it with
    // getThisDomainSubSystemNames.
    subSystemNames = deployFileLoader.getSubSystemName();

    useCaseSubSystemMap = new HashMap();
    useCaseBackupSubSystemMap = new HashMap();

    logger = new LCLogger(this.getClass().getName());
    // The log file name is fixed here, since this bean does not extend LCNEOFacade and has no
    // inherited name to use.
    logFileName = "LCj2eeSystem.log";
    LCLogger.setLogFileName(logFileName);

    logger.info("LCSessionFacadeManager啟用成功!!");
  }

  public void ejbActivate() {
  }

  public void ejbPassivate() {
  }

  public void ejbRemove() {
  }

  public void setSessionContext(SessionContext ctx) {
    context = ctx;
  }

  public String getFrameworkVersion() {
    return tw.com.calbetro.team.framework.version.LCFrameworkVersion.version;
  }

  /**
   * Reloads the deploy data through reset and takes a memento of the reloaded state to send to
   * every subsystem. The report text built by the two passes is discarded.
   */
  public void resetEnvironment(String deployFileName) throws NamingException {

    LCDeployFileLoader deployFileLoader = LCDeployFileLoader.getInstance();
    deployFileLoader.reset();

    subSystemNames = deployFileLoader.getThisDomainSubSystemNames();

    LCDeployFileMemento memento = deployFileLoader.createMemento();

    // Locator caches are cleared before any subsystem is contacted, so the lookups in
    // getSubSystemFacadeManager start from emptied caches.
    LCCoreServiceLocatorDispenser.resetAllLocatorCache();
    //先從正式的Reset, 再從備援的Reset
    resetFormalSubSystem(memento);

    resetBackupSubSystem(memento);
  }

  /**
   * Installs a memento supplied by the caller instead of reloading the file. Returns the HTML
   * report of the formal pass followed by that of the backup pass.
   */
  public String resetEnvironment(LCDeployFileMemento memento) throws
      NamingException {

    StringBuffer resetResult = new StringBuffer();

    LCDeployFileLoader deployFileLoader = LCDeployFileLoader.getInstance();
    deployFileLoader.setMemento(memento);

    subSystemNames = deployFileLoader.getThisDomainSubSystemNames();

    LCCoreServiceLocatorDispenser.resetAllLocatorCache();

    //先從正式的Reset, 再從備援的Reset
    resetResult.append(resetFormalSubSystem(memento));

    resetResult.append(resetBackupSubSystem(memento));

    return resetResult.toString();
  }

  private String resetFormalSubSystem(LCDeployFileMemento memento) {
    // Both passes use the keyword Backup, and include=false selects the formal subsystems, whose
    // names lack it.
    return resetSubSystem(memento, "Backup", false);
  }

  private String resetBackupSubSystem(LCDeployFileMemento memento) {
    return resetSubSystem(memento, "Backup", true);
  }

  /**
   * Walks subSystemNames once, handling only names whose containment of keyWord equals include. It
   * appends one HTML entry per handled name, blue for success and red for a skip or failure.
   * thisCycleFalseSubSystem lives only for this call, so failures in the formal pass never block
   * the backup pass.
   */
  private String resetSubSystem(LCDeployFileMemento memento, String keyWord,
                                boolean include) {
    StringBuffer resetResult = new StringBuffer();

    Object[] subSystemNameArray = subSystemNames.toArray();

    Vector thisCycleFalseSubSystem = new Vector();
    LCSubSystemFacadeManager facadeManager = null;

    for (int i = 0; i < subSystemNameArray.length; i++) {
      boolean environmentMatchFalseSystem = false;
      String subSystemName = (String) subSystemNameArray[i];
      // only handle names whose keyword presence equals include
      if (Boolean.logicalXor( (subSystemName.indexOf(keyWord) >= 0), include)) {
        continue;
      }

      Object[] falseSubSystemNames = thisCycleFalseSubSystem.toArray();

      LCCoreServiceLocator serviceLocator = LCCoreServiceLocatorDispenser.
          getCoreServiceLocator();

      // Any earlier failure that checkEnvironmentMatch reports as sharing this environment marks
      // the name for skipping. The loop checks every failed name rather than stopping at the first
      // match.
      for (int k = 0; k < falseSubSystemNames.length; k++) {
        if (serviceLocator.checkEnvironmentMatch(
            (String) falseSubSystemNames[k],
            subSystemName)) {
          environmentMatchFalseSystem = true;
        }
      }
      if (environmentMatchFalseSystem) {
        resetResult.append("<font color=\"#FF0000\">" + subSystemName +
                           " 子系統與已經Reset失敗的子系統環境相同, 故本次循環不Reset" +
                           "</font>");
        resetResult.append("<br/><br/>");
        continue;
      }
      try {
        facadeManager = getSubSystemFacadeManager(subSystemName);
        // Success is reported only if both the home lookup and the remote reset return without
        // throwing.
        facadeManager.resetEnvironment(memento);
        resetResult.append("<font color=\"#0033FF\">********** Reset " +
                           subSystemName + " 子系統成功**********</font>");
        resetResult.append("<br/><br/>");
      }
      catch (Exception ex) {
        // Exception kinds are recognised by a substring of toString, tested in this order, so the
        // first match decides the message. A name-not-found failure is reported but not added to
        // thisCycleFalseSubSystem, so it never causes later subsystems to be skipped. The other
        // three branches do add the name.
        if (ex.toString().indexOf("javax.naming.NameNotFoundException") >= 0) {
          resetResult.append("<font color=\"#FF0000\">Reset下屬子系統 " +
                             subSystemName + " 時發生Exception(可能是子系統尚未部署): " +
                             ex.toString() + "</font>");
          resetResult.append("<br/><br/>");
        }
        else if (ex.toString().indexOf("javax.naming.NamingException") >= 0) {
          resetResult.append("<font color=\"#FF0000\">Reset下屬子系統 " +
                             subSystemName + " 時發生Exception(可能是 AP Server 尚未啟動): " +
                             ex.toString() + "</font>");
          resetResult.append("<br/><br/>");
          thisCycleFalseSubSystem.add(subSystemName);
        }
        else if (ex.toString().indexOf("javax.naming.CommunicationException") >=
                 0) {
          resetResult.append(
              "<font color=\"#FF0000\">Reset下屬子系統 " + subSystemName +
              " 時發生Exception(可能是網路無法連到該硬體主機, 或硬體主機當機): " + ex.toString() +
              "</font>");
          resetResult.append("<br/><br/>");
          thisCycleFalseSubSystem.add(subSystemName);
        }
        else {
          resetResult.append("<font color=\"#FF0000\">Reset下屬子系統 " +
                             subSystemName + " 時發生Exception(未知狀況): " +
                             LCException.printStackTrace(ex) + "</font>");
          resetResult.append("<br/><br/>");
          thisCycleFalseSubSystem.add(subSystemName);
        }
      }
    }
    return resetResult.toString();
  }

  /**
   * Looks up the subsystem's facade manager home by name and creates a bean from it. Any failure
   * in the lookup or the create is wrapped in LCj2eeFrameworkException, which resetSubSystem
   * catches and classifies by its toString text.
   */
  private LCSubSystemFacadeManager getSubSystemFacadeManager(String
      subSystemName) throws LCj2eeFrameworkException {
    LCCoreServiceLocator serviceLocator =
        LCCoreServiceLocatorDispenser.getCoreServiceLocator();

    LCSubSystemFacadeManagerHome facadeManagerHome = null;
    LCSubSystemFacadeManager facadeManager = null;

    try {
      facadeManagerHome = (LCSubSystemFacadeManagerHome) serviceLocator.
          getSubSystemFacadeManagerHome(subSystemName);
      facadeManager = facadeManagerHome.create();

      return facadeManager;
    }
    catch (Exception ex) {
      throw new LCj2eeFrameworkException(this, "",
                                         " 連接 " + subSystemName +
                                         " 子系統失敗 ", ex);
    }
  }

}
