/*
 * Answers the example's use cases inside the framework's UCO container. process routes each call
 * by use case and message to the login handler, the admin-service handlers, a plain JDBC customer
 * query, a relayed internal call, or the DAO services. Query and persistence beans are looked up
 * by JNDI name in the subsystem's environment and created anew for each call. Plain SQL runs
 * through jdbc on the data source of the tenant named by SENDERTENANTID. Checked failures are
 * wrapped in LCUCOException with a message code.
 */
package tw.com.calbetro.team.example;

import java.io.Serializable;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.naming.InitialContext;

import tw.com.calbetro.team.framework.businessdelegate.LCInternalBusinessDelegate;
import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.dao.po.LCPOException;
import tw.com.calbetro.team.framework.domain.LCDomainException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.locator.LCCoreServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.uco.LCUCOBean;
import tw.com.calbetro.team.framework.uco.LCUCOException;
import tw.com.calbetro.team.framework.utility.LCSysID;

/**
 * The example's use-case bean. It serves the login use case the delegates call
 * (UC_ADM_LO_USERLOGIN) and the use case UC_DEMO_CUSTOMER on the tenant's data source: one query
 * in plain JDBC, the others through the example's DAO beans (LCExampleDB, LCExamplePO).
 */
public class LCExampleUCOBean extends LCUCOBean {

    /**
     * Branch order matters. Login is tested first, then every use case other than UC_DEMO_CUSTOMER
     * goes to adminService, and only after that are customer messages told apart, so an unknown
     * use case ends in adminService's error.
     */
    public HashMap process(String useCase, String message, Serializable parameter)
            throws LCUCOException, LCPOException, LCDBQueryException, LCDomainException {
        LCMessageSet param = new LCMessageSet(parameter);
        LCMessageSet response = new LCMessageSet();
        if ("UC_ADM_LO_USERLOGIN".equals(useCase)) {
            // the account and password were already checked by LCServiceControlChecker
            HashMap userProfile = new HashMap();
            userProfile.put("ACCOUNT", param.getSenderAccount());
            userProfile.put("PASSWORD", param.getString("SENDERPASSWORD"));
            // Stores the sender's account and password in the stateful keeper under the key
            // LCUSERPROFILE.
            getStatefulKeeper().registerResource("LCUSERPROFILE", userProfile);
            response.put("USERACCOUNT", param.getSenderAccount());
            response.setSuccess("OK");
        } else if (!"UC_DEMO_CUSTOMER".equals(useCase)) {
            response = adminService(useCase, message, param);
        } else if ("QRYCUSTOMER".equals(message)) {
            // The sender's tenant id picks the data source, and CUSTOMERID is a LIKE pattern, so
            // C% matches every id that starts with C.
            response.put("CUSTOMERS", jdbc(param.getString("SENDERTENANTID"),
                    "SELECT CUSTOMERID, CUSTOMERNAME FROM DEMOCUSTOMER WHERE CUSTOMERID LIKE ? ORDER BY CUSTOMERID",
                    param.getString("CUSTOMERID")));
            response.setSuccess("OK");
        } else if ("QRYCUSTOMERINTERNAL".equals(message)) {
            // the same query, asked of the framework's internal delegate
            LCMessageSet inner = new LCMessageSet(param.toHashMap());
            // The response is whatever the internal delegate answers for QRYCUSTOMER, wrapped as
            // it is; this branch sets no success flag itself.
            response = new LCMessageSet(new LCInternalBusinessDelegate(getStatefulKeeper())
                    .send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", inner.toHashMap()));
        } else {
            // Any other customer message goes to daoService, which throws for messages it does not
            // know.
            response = new LCMessageSet(daoService(message, param));
        }
        return response.toHashMap();
    }

    /**
     * The services that run through the example's DAO beans.
     */
    private HashMap daoService(String message, LCMessageSet param) throws LCUCOException, LCPOException,
            LCDBQueryException {
        // The same keeper is passed to every DAO call made for this request.
        LCStatefulKeeper sfk = getStatefulKeeper();
        LCMessageSet response = new LCMessageSet();
        try {
            if ("QRYCUSTOMERS".equals(message)) {
                response.put("CUSTOMERS", queryBean().queryCustomers(param, sfk));
            } else if ("QRYCUSTOMERPAGE".equals(message)) {
                // PAGE must be an Integer in the request: a missing one fails on unboxing and
                // another type fails on the cast, and neither is caught here.
                response.put("CUSTOMERS", queryBean().autoCondsQueryArray(LCExampleDBBean.CUSTOMER_QUERY,
                        LCExampleDBBean.CUSTOMER_CONDS, param, " ORDER BY CUSTOMERID", ((Integer) param.get("PAGE")).intValue(), sfk));
            } else if ("QRYCACHEDCUSTOMERPAGE".equals(message)) {
                // Per LCExampleDBBean, a fresh page is answered from the cache, and the result of
                // a negative PAGE is queried but not added to it.
                response.put("CUSTOMERS", queryBean().cachedCustomers(param, ((Integer) param.get("PAGE")).intValue(), sfk));
            } else if ("GETCUSTOMERNAME".equals(message)) {
                String[] keys = { "CUSTOMERID" };
                String[] values = { param.getString("CUSTOMERID") };
                // Both lookups use the same key; getUniqueValue answers a String, while
                // getColumnValueR answers the column value as an Object.
                response.put("NAME", queryBean().getUniqueValue("DEMOCUSTOMER", keys, values, "CUSTOMERNAME"));
                response.put("NAMEVALUE", queryBean().getColumnValueR("DEMOCUSTOMER", keys, values, "CUSTOMERNAME"));
            } else if ("QRYORDERS".equals(message)) {
                response.put("ORDERS", queryBean().autoCondsQueryArray(
                        "SELECT SYSID, TSTAMP, ORDERNO, CUSTOMERID, QTY, AMOUNT, PHOTO FROM DEMOORDER WHERE 1=1",
                        new String[] { " AND ORDERNO LIKE [ORDERNO]" }, param, " ORDER BY ORDERNO", sfk));
            } else if ("CRTORDER".equals(message)) {
                // Persistence results return the bean's map directly, skipping the success flag
                // set at the end of this method.
                return persistBean().autoCreate("DEMOORDER", (HashMap) param.get("ORDER"), sfk);
            } else if ("UPDORDER".equals(message)) {
                return persistBean().autoUpdateValue("DEMOORDER", (HashMap) param.get("ORDER"),
                        param.getString("SYSID"), param.getString("TSTAMP"), sfk);
            } else if ("DELORDER".equals(message)) {
                return persistBean().autoDelete("DEMOORDER", param.getString("SYSID"), param.getString("TSTAMP"), sfk);
            } else if ("DELORDERS".equals(message)) {
                return persistBean().autoDelete("DEMOORDER", new String[] { " AND CUSTOMERID = ?" },
                        new Object[] { param.getString("CUSTOMERID") }, sfk);
            } else if ("CHKORDER".equals(message)) {
                // The row's own SYSID is excluded so that an existing order is not its own
                // duplicate; a request without SYSID passes an array holding one null.
                boolean duplicate = persistBean().chkDuplicate("DEMOORDER", new String[] { "ORDERNO" },
                        new Object[] { param.getString("ORDERNO") }, new String[] { (String) param.get("SYSID") });
                response.put("DUPLICATE", duplicate ? "Y" : "N");
            } else {
                // An unknown message fails instead of answering an empty success.
                throw new LCUCOException(this, "LCNEO08415", "unknown service UC_DEMO_CUSTOMER." + message);
            }
        } catch (RemoteException ex) {
            // A remote failure of either bean is rethrown as LCUCOException with the original as
            // its cause.
            throw new LCUCOException(this, "LCNEO09103", "DAO bean call failed", ex);
        }
        response.setSuccess("OK");
        return response.toHashMap();
    }

    /**
     * Builds an InitialContext from the environment the core service locator gives for
     * subSystemName; any lookup failure becomes LCUCOException.
     */
    private Object home(String name) throws LCUCOException {
        try {
            return new InitialContext(LCCoreServiceLocatorDispenser.getCoreServiceLocator()
                    .getSubSystemEnvironment(subSystemName)).lookup(name);
        } catch (Exception ex) {
            throw new LCUCOException(this, "LCNEO09103", "no bean " + name, ex);
        }
    }

    private LCExampleDBDAO queryBean() throws LCUCOException, RemoteException {
        try {
            // A new remote bean is created on each call, and nothing is kept between calls.
            return ((LCExampleDBDAOHome) home("LCExampleDB")).create();
        } catch (CreateException ex) {
            throw new LCUCOException(this, "LCNEO09103", "LCExampleDB create failed", ex);
        }
    }

    private LCExamplePODAO persistBean() throws LCUCOException, RemoteException {
        try {
            return ((LCExamplePODAOHome) home("LCExamplePO")).create();
        } catch (CreateException ex) {
            throw new LCUCOException(this, "LCNEO09103", "LCExamplePO create failed", ex);
        }
    }

    /**
     * The services of the framework's admin use cases that the example answers from its tables:
     * the service-use and performance logs, the report footer and format, the start-up reset and a
     * lockable cost check.
     */
    private LCMessageSet adminService(String useCase, String message, LCMessageSet param) throws LCUCOException {
        LCMessageSet response = new LCMessageSet();
        // Every admin statement below runs on the data source of the sender's tenant.
        String tenant = param.getString("SENDERTENANTID");
        if ("UC_ADM_UL_SERVICEUSELOG".equals(useCase)) {
            // Insert-select: the component and service SYSIDs come from joining
            // LCADMSCSERVICECOMPONENT with its services, matched by SERVICECOMPONENTID and
            // SERVICEID, and if no pair matches no row is written. The placeholders bind in order:
            // a new SYSID, account, host, start, end, seconds as BigDecimal, success flag, the two
            // XML strings, then the two ids of the WHERE clause.
            jdbc(tenant, "INSERT INTO LCADMULSERVICEUSELOG (SYSID, SENDERACCOUNT, HOSTINFO, SERVICECOMPONENT, SERVICESYSID,"
                    + " EXECUTIONSTARTTIME, EXECUTIONENDTIME, EXECUTIONSECONDS, ISEXECUTIONSUCCESS, USELOGXMLSTRING,"
                    + " TRACEFIELDJAVAXMLSTRING)"
                    + " SELECT ?, ?, ?, SC.SYSID, SV.SYSID, ?, ?, ?, ?, ?, ? FROM LCADMSCSERVICECOMPONENT SC"
                    + " JOIN LCADMSCSERVICECOMPONENTSERVICE SV ON SV.SERVICECOMPONENT = SC.SYSID"
                    + " WHERE SC.SERVICECOMPONENTID = ? AND SV.SERVICEID = ?", new LCSysID(this, "").toString(),
                    param.getSenderAccount(), param.getHostInfo(), param.getString("EXECUTIONSTARTTIME"),
                    param.getString("EXECUTIONENDTIME"), new BigDecimal(param.getString("EXECUTIONSECONDS")),
                    param.getString("ISEXECUTIONSUCCESS"), param.getString("USELOGXMLSTRING"),
                    param.getString("TRACEFIELDJAVAXMLSTRING"), param.getString("SERVICECOMPONENTID"),
                    param.getString("SERVICEID"));
        } else if ("UC_TOOL_FT_PERFORMANCELOG".equals(useCase)) {
            // the performance log lines, sent in twenties, and the exception lines of the same while
            for (Object line : (ArrayList) param.get("LOGMESSAGE"))
                jdbc(tenant, "INSERT INTO DEMOPERFORMANCELOG (SERVICEID, SENDERACCOUNT, LOGMESSAGE) VALUES (?, ?, ?)",
                        message, param.getSenderAccount(), line);
        } else if ("QRYREPORTPAGEFOOTERTYPE".equals(message)) {
            // BETWEEN is inclusive, so rows of both the MIN and the MAX type id are returned, each
            // with a CONTENT key.
            response.put("DATA", jdbc(tenant, "SELECT CONTENT FROM DEMOREPORTFOOTER WHERE REPORTPAGEFOOTERTYPEID BETWEEN ? AND ?",
                    param.getString("MINREPORTPAGEFOOTERTYPEID"), param.getString("MAXREPORTPAGEFOOTERTYPEID")));
        } else if ("QRYSYSTEMRESERVEREPORTFORMATFILECONTENT".equals(message)) {
            response.put("SYSTEMRESERVEREPORTFORMATFILECONTENTDATA", jdbc(tenant,
                    "SELECT * FROM DEMOREPORTFORMAT WHERE APPLICATIONPROGRAMID BETWEEN ? AND ?",
                    param.getString("MINAPPLICATIONPROGRAMID"), param.getString("MAXAPPLICATIONPROGRAMID")));
        } else if ("EXEWORKITEMRESETONSTARTUP".equals(message)) {
            // Any work item still RUNNING at start-up is set back to WAITING.
            jdbc(tenant, "UPDATE DEMOWORKITEM SET STATUS = 'WAITING' WHERE STATUS = 'RUNNING'");
        } else if ("CHKCALCULATEDATA".equals(message)) {
            // one of the services LCServiceLocker keeps from running twice at once
            response.put("CHECKED", "Y");
        } else {
            // An unknown admin use case or message fails rather than answering success.
            throw new LCUCOException(this, "LCNEO08415", "unknown service " + useCase + "." + message);
        }
        response.setSuccess("OK");
        return response;
    }

    /**
     * Runs one statement on the tenant's data source: the rows of a query (upper-case column
     * names), or an empty list.
     */
    private ArrayList jdbc(String tenantId, String sql, Object... values) throws LCUCOException {
        // Declared outside the try so that finally can close the connection whether or not the
        // statement fails.
        Connection conn = null;
        try {
            // The tenant deployment setting names the tenant's data source, and the subsystem's
            // service locator opens a connection to it.
            conn = LCSubServiceLocatorDispenser.getSubSystemServiceLocator()
                    .getDBConn(LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId));
            PreparedStatement pstmt = conn.prepareStatement(sql);
            // JDBC parameters are 1-based, so values[0] binds the first question mark.
            for (int i = 0; i < values.length; i++)
                pstmt.setObject(i + 1, values[i]);
            ArrayList rows = new ArrayList();
            // execute answers true only when a result set comes back, so inserts and updates leave
            // rows empty.
            if (pstmt.execute()) {
                ResultSet rs = pstmt.getResultSet();
                while (rs.next()) {
                    HashMap row = new HashMap();
                    for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
                        row.put(rs.getMetaData().getColumnLabel(c).toUpperCase(), rs.getString(c));
                    rows.add(row);
                }
                rs.close();
            }
            pstmt.close();
            return rows;
        } catch (Exception ex) {
            // Any failure, including a missing data source, is wrapped with the SQL text as its
            // message.
            throw new LCUCOException(this, "LCNEO08893", sql, ex);
        } finally {
            try {
                // conn is still null when getting the connection failed, and a failing close is
                // ignored so it cannot replace the result or the first exception.
                if (conn != null)
                    conn.close();
            } catch (Exception ex) {
            }
        }
    }
}
