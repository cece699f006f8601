/*
 * Loads one service filter's condition fields for a tenant from the database at construction time
 * and exposes them by sequence number. The constructor gets a connection from the tenant's data
 * source. It joins the condition-field table to the service-filter table on the filter's SYSID and
 * turns each row into an LCServiceFilterConditionFieldInstance. isExecuteServiceFilter ends true
 * only when at least one row was read and no row read carried the "N" execution flag. SQL and
 * service-locator failures surface as LCServiceFilterException.
 */
package tw.com.calbetro.team.framework.servicefilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCServiceFilterInstance {

    public boolean isExecuteServiceFilter;

    public String serviceFilterID;

    /**
     * Keyed by the SEQUENCENO string; if a sequence number repeats, the last row read wins.
     */
    public HashMap<String, LCServiceFilterConditionFieldInstance> ServiceFilterCondField;

    public String getServiceFilterID() {
        return serviceFilterID;
    }

    /**
     * The sequence number must be a loaded key. Otherwise get returns null and this call, like the
     * two getters below, throws NullPointerException.
     */
    public String getConditionFieldKey(String SequenceNo) {
        return ServiceFilterCondField.get(SequenceNo).getConditionFieldKey();
    }

    public String getConditionFieldType(String SequenceNo) {
        return ServiceFilterCondField.get(SequenceNo).getConditionFieldType();
    }

    public String getFilterActionType(String SequenceNo) {
        return ServiceFilterCondField.get(SequenceNo).getFilterActionType();
    }

    public LCServiceFilterInstance(String qryServiceFilterID, String tenantId) throws LCServiceFilterException {

        // Starts false, so a filter ID that matches no condition rows is reported as not to be
        // executed.
        isExecuteServiceFilter = false;
        ServiceFilterCondField = new HashMap<String, LCServiceFilterConditionFieldInstance>();
        serviceFilterID = qryServiceFilterID;
        Connection conn = null;
        PreparedStatement stmt = null;
        String qryString = "";
        try {
            conn = getDataSourceConn(tenantId);
            qryString = "SELECT  "
                    + "SFCF.SEQUENCENO, SFCF.CONDITIONFIELDKEY, SFCF.CONDITIONFIELDTYPE, SFCF.FILTERACTIONTYPE, SF.ISSERVICEFILTEREXECUTION "
                    + "FROM LCNMSERVICEFILTERCONDITIONFLD SFCF  "
                    + "JOIN LCNMSERVICEFILTER SF ON SFCF.SERVICEFILTER = SF.SYSID "
                    + "WHERE SF.SERVICEFILTERID = ?";
            stmt = conn.prepareStatement(qryString);
            stmt.setString(1, qryServiceFilterID);

            LCLogger.debug(this, "LCServiceFilterInstance's qryServiceFilter = " + qryString);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) { 
                // Set on each row, so the flag turns true only after a row is read. An "N" flag on
                // any row resets it and stops reading; if the first row has "N", the map stays
                // empty.
                isExecuteServiceFilter = true;                
                String isServiceFilterExecution = rs.getString("ISSERVICEFILTEREXECUTION");
                if("N".equals(isServiceFilterExecution))
                {
                    isExecuteServiceFilter = false;
                    break;
                }
                String sequenceNo = rs.getString("SEQUENCENO");
                String conditionFieldKey = rs.getString("CONDITIONFIELDKEY");
                String conditionFieldType = rs.getString("CONDITIONFIELDTYPE");
                String filterActionType = rs.getString("FILTERACTIONTYPE");

                ServiceFilterCondField.put(sequenceNo, new LCServiceFilterConditionFieldInstance(sequenceNo, conditionFieldKey, conditionFieldType, filterActionType));
            }
            // The finally block repeats these closes and ignores their errors, so both are also
            // released on the failure paths.
            stmt.close();
            conn.close();
            LCLogger.debug(this, "LCServiceFilterInstance's ServiceFilterCondField = " + ServiceFilterCondField);            
            
        } catch (SQLException ex) {
            // Both failure types get the same return code and "#1" message code; only the
            // description text tells them apart.
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "LCNEO12656");
            throw new LCServiceFilterException(this, "LCNEO00156",
                    "LCServiceFilterInstance Constructor enouter SQLException", rtnMsgM);
        } catch (LCServiceLocatorException e) {
            HashMap rtnMsgM = new HashMap();
            rtnMsgM.put("#1", "LCNEO12656");
            throw new LCServiceFilterException(this, "LCNEO00156",
                    "LCServiceFilterInstance Constructor enouter LCServiceLocatorException", rtnMsgM);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
        
    }

    /**
     * Resolves the tenant's data source name through LCTenantDeploymentSetting and asks the
     * subsystem service locator for a connection, which the caller owns and must close.
     */
    private static Connection getDataSourceConn(String tenantId) throws LCServiceLocatorException {
        LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
        String dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);
        return serviceLocator.getDBConn(dataSourceName);
    }    
}
