package tw.com.calbetro.team.example;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import tw.com.calbetro.team.framework.businessdelegate.LCInternalBusinessDelegate;
import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.dao.po.LCPOException;
import tw.com.calbetro.team.framework.domain.LCDomainException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.uco.LCUCOBean;
import tw.com.calbetro.team.framework.uco.LCUCOException;

/**
 * The example's use-case bean. It serves the login use case the delegates call
 * (UC_ADM_LO_USERLOGIN) and one query use case (UC_DEMO_CUSTOMER) on the tenant's data source.
 */
public class LCExampleUCOBean extends LCUCOBean {

    public HashMap process(String useCase, String message, Serializable parameter)
            throws LCUCOException, LCPOException, LCDBQueryException, LCDomainException {
        LCMessageSet param = new LCMessageSet(parameter);
        LCMessageSet response = new LCMessageSet();
        if ("UC_ADM_LO_USERLOGIN".equals(useCase)) {
            // the account and password were already checked by LCServiceControlChecker
            HashMap userProfile = new HashMap();
            userProfile.put("ACCOUNT", param.getSenderAccount());
            userProfile.put("PASSWORD", param.getString("SENDERPASSWORD"));
            getStatefulKeeper().registerResource("LCUSERPROFILE", userProfile);
            response.put("USERACCOUNT", param.getSenderAccount());
            response.setSuccess("OK");
        } else if ("QRYCUSTOMER".equals(message)) {
            response.put("CUSTOMERS", queryCustomers(param.getString("SENDERTENANTID"), param.getString("CUSTOMERID")));
            response.setSuccess("OK");
        } else if ("QRYCUSTOMERINTERNAL".equals(message)) {
            // the same query, asked of the framework's internal delegate
            LCMessageSet inner = new LCMessageSet(param.toHashMap());
            response = new LCMessageSet(new LCInternalBusinessDelegate(getStatefulKeeper())
                    .send("UC_DEMO_CUSTOMER", "QRYCUSTOMER", inner.toHashMap()));
        } else {
            throw new LCUCOException(this, "LCNEO08415", "unknown service " + useCase + "." + message);
        }
        return response.toHashMap();
    }

    private ArrayList queryCustomers(String tenantId, String customerId) throws LCUCOException {
        Connection conn = null;
        try {
            conn = LCSubServiceLocatorDispenser.getSubSystemServiceLocator()
                    .getDBConn(LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId));
            PreparedStatement pstmt = conn.prepareStatement(
                    "SELECT CUSTOMERID, CUSTOMERNAME FROM DEMOCUSTOMER WHERE CUSTOMERID LIKE ? ORDER BY CUSTOMERID");
            pstmt.setString(1, customerId);
            ResultSet rs = pstmt.executeQuery();
            ArrayList rows = new ArrayList();
            while (rs.next()) {
                HashMap row = new HashMap();
                row.put("CUSTOMERID", rs.getString(1));
                row.put("CUSTOMERNAME", rs.getString(2));
                rows.add(row);
            }
            rs.close();
            pstmt.close();
            return rows;
        } catch (Exception ex) {
            throw new LCUCOException(this, "LCNEO08893", "DEMOCUSTOMER query failed", ex);
        } finally {
            try {
                if (conn != null)
                    conn.close();
            } catch (Exception ex) {
            }
        }
    }
}
