/*
 * At startup, asks the batch-work service to reset work items by sending
 * UC_TOOL_BS_BATCHWORK.EXEWORKITEMRESETONSTARTUP as ADMIN of one tenant. The tenant is the lowest
 * configured tenant ID. Its ADMIN password is read straight from that tenant's data source by JDBC
 * and sent with the request. The request goes through LCInternalBusinessDelegate with a stateful
 * keeper whose user profile is an empty message set. Failures are logged rather than thrown.
 */
package tw.com.calbetro.team.framework.utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import tw.com.calbetro.team.framework.businessdelegate.LCInternalBusinessDelegate;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantAuthSetting;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.uco.LCUCOException;

public class LCStartupUtil {

   public static void exeWorkItemResetOnStartup() {

      LCTenantAuthSetting authSetting = LCTenantAuthSetting.getInstance();
      ArrayList tenantIdList = authSetting.getTenantIds();
      // The TreeSet sorts the IDs in natural String order and drops duplicates, so ["T02", "T01"]
      // gives "T01". An empty tenant list makes first() throw NoSuchElementException.
      TreeSet tenantIdTreeSet = new TreeSet(tenantIdList);
      String firstTenantId = (String) tenantIdTreeSet.first();

      LCLogger.info(LCStartupUtil.class, 
                    "Before Sending UC_TOOL_BS_BATCHWORK.EXEWORKITEMRESETONSTARTUP");

      HashMap param = new HashMap();
      param.put("SENDERACCOUNT", "ADMIN");
      // getPassword returns "" when the lookup fails or finds no row, and the request is still
      // sent.
      param.put("SENDERPASSWORD", getPassword(firstTenantId));
      param.put("SENDERTENANTID", firstTenantId);
      param.put("HOSTINFO", "LCStartupUtil");

      LCStatefulKeeper sfk = getFakeStatefulKeeper();
      LCInternalBusinessDelegate businessDelegate = new LCInternalBusinessDelegate(sfk);

      try {

         // The response is wrapped but not inspected, so a failed reset is not logged; only an
         // LCUCOException is.
         new LCMessageSet(businessDelegate.send("UC_TOOL_BS_BATCHWORK",
                                                "EXEWORKITEMRESETONSTARTUP",
                                                param));
      } catch (LCUCOException e) {

         LCLogger.error(LCStartupUtil.class, "Send UC_TOOL_BS_BATCHWORK.EXEWORKITEMRESETONSTARTUP " + 
                                "Encounter LCUCOException, " + LCException.printStackTrace(e));
      }
   }

   /**
    * Builds a keeper holding only an empty message set registered as LCUSERPROFILE, for a call
    * that runs with no logged-in user.
    */
   private static LCStatefulKeeper getFakeStatefulKeeper() {

      LCStatefulKeeper sfk = new LCStatefulKeeper();
      sfk.registerResource("LCUSERPROFILE", new LCMessageSet());

      return sfk;
   }

   private static String getPassword(String firstTenantId) {

      Connection conn = null;
      PreparedStatement pstmt = null;
      String password = "";
      ResultSet resultSet = null;

      try {

         conn = getDataSourceConn(firstTenantId);

         String sql = "SELECT PASSWORD FROM LCADMAUUSERACCOUNT WHERE USERACCOUNT='ADMIN'";

         pstmt = conn.prepareStatement(sql);

         // If several ADMIN rows exist, the last one read wins; with no rows the password stays
         // "".
         for (resultSet = pstmt.executeQuery(); resultSet.next();) {

            password = resultSet.getString("PASSWORD");
         }
      } catch (LCException e) {
         
         LCLogger.error(LCStartupUtil.class, 
                        "getPassword() Encounter LCException, " +
                        "TenantId = " + firstTenantId + ", " + 
                        LCException.printStackTrace(e));
      } catch (SQLException e) {
         
         LCLogger.error(LCStartupUtil.class, 
                        "getPassword() Encounter SQLException, " +
                        "TenantId = " + firstTenantId + ", " + 
                        LCException.printStackTrace(e));         
      } finally {

         // Each close has its own try block, so a failure closing one resource does not stop the
         // others from being closed.
         try {
            if (resultSet != null)
               resultSet.close();
         } catch (Exception e) {
         }

         try {
            if (pstmt != null)
               pstmt.close();
         } catch (Exception e) {
         }

         try {
            if (conn != null)
               conn.close();
         } catch (Exception e) {
         }
      }

      return password;
   }

   /**
    * Looks up the tenant's data source name and gets a connection from the sub-system service
    * locator. The caller must close that connection.
    */
   private static Connection getDataSourceConn(String tenantId) throws LCServiceLocatorException {
      
      LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
      String dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);

      return serviceLocator.getDBConn(dataSourceName);
   }
}
