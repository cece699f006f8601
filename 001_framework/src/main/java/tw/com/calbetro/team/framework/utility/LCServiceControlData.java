/*
 * Caches one tenant's access-control data in memory, loaded from that tenant's database. The data
 * covers valid accounts with their password values, controlled and frozen services, the roles and
 * accounts linked to each controlled service, and each role's accounts. update() opens one
 * connection from the tenant's data source and runs the seven update* loaders on it in a fixed
 * order. Each loader replaces its own field with a freshly built collection. The loaders and every
 * getter except getTenantId synchronize on this instance, so a getter waits while a reload runs.
 * Services are keyed as component id and service id joined by a dot.
 */
package tw.com.calbetro.team.framework.utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;

public class LCServiceControlData {

	private String tenantId = null;

	/**
	 * Account name to the value LCDataSecurity.getHashedPasswordMI returns for that account's
	 * stored password, limited to accounts whose effective-date range covers today.
	 */
	private HashMap accountToPasswordMap = null;

	/**
	 * Account names whose raw stored password starts with "LC" and is exactly 13 characters long.
	 */
	private ArrayList legendPasswordList = null;

	/**
	 * Entries "component.service" for services that are controlled and not frozen, and whose
	 * component is not frozen either.
	 */
	private ArrayList controlledServiceList = null;

	private ArrayList frozenServiceComponentList = null;

	/**
	 * Entries "component.service" for each service flagged frozen, whatever its component's own
	 * flag says.
	 */
	private ArrayList frozenServiceList = null;

	/**
	 * Full service name to an ArrayList of account names linked through active service-to-account
	 * links.
	 */
	private HashMap serviceAccountMap = null;

	/**
	 * Full service name to an ArrayList of role ids linked through active service-to-role links.
	 */
	private HashMap serviceRolesMap = null;

	/**
	 * Role id to an ArrayList of account names holding that role.
	 */
	private HashMap rolesAccountMap = null;

	/**
	 * Loads everything immediately. update() logs the checked exceptions it catches rather than
	 * throwing them, so construction still succeeds when loading fails. Fields whose loader was
	 * never reached stay null.
	 */
	public LCServiceControlData(String tenantId) {
		this.tenantId = tenantId;
		this.update();
	}

	/**
	 * If one loader fails, the chain stops there. Structures already reloaded keep the new data,
	 * and the failing one keeps whatever rows it collected before the error. Later structures keep
	 * their previous contents, or null on the first load. The finally block closes the connection
	 * on every path.
	 */
	public synchronized void update() {

		Connection conn = null;

		try {

			conn = getConn();

			updateAccountToPasswordMap(conn);

			updateControlledServiceList(conn);

			updateFrozenServiceComponentList(conn);

			updateFrozenServiceList(conn);

			updateServiceRolesMap(conn);

			updateServiceAccountMap(conn);

			updateRolesAccountMap(conn);

			conn.close();

		} catch (LCServiceControlException ex) {

			LCLogger.error(this, "LCServiceControlException Occured while updating Service Control Info: "
					+ LCException.printStackTrace(ex));

		} catch (LCServiceLocatorException ex) {

			LCLogger.error(this, "LCServiceLocatorException Occured while updating Service Control Info: "
					+ LCException.printStackTrace(ex));

		} catch (SQLException ex) {
			LCLogger.error(this, "SQLException Occured while updating Service Control Info: "
					+ LCException.printStackTrace(ex));

		} finally {

			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception ex) {
			}
		}

	}

	public synchronized void updateAccountToPasswordMap(Connection conn) throws LCServiceControlException {

		accountToPasswordMap = new HashMap();
		legendPasswordList = new ArrayList();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// 有效帳號列表
		String nowDate = new LCTime().getDateString();
		// The same date string is bound as a string to both placeholders, so a row is kept when
		// today lies within its inclusive range.
		String qryString = " SELECT USERACCOUNT, PASSWORD FROM LCADMAUUSERACCOUNT "
				+ "WHERE EARLIESTEFFECTIVEDATE<=?  AND LATESTEFFECTIVEDATE>=?";

		try {

			pstmt = conn.prepareStatement(qryString);

			pstmt.setString(1, nowDate);
			pstmt.setString(2, nowDate);

			rs = pstmt.executeQuery();

			while (rs.next()) {

				String oneUserAccount = rs.getString("USERACCOUNT");

				String onePassword = rs.getString("PASSWORD");

				// A repeated account name overwrites the earlier map entry, while the check below
				// can still add that name to the list again.
				accountToPasswordMap.put(oneUserAccount, LCDataSecurity.getHashedPasswordMI(tenantId, onePassword));

				// The test uses the raw stored value, not the transformed value put into the map.
				if (onePassword.startsWith("LC") && (onePassword.length() == 13)) {
					legendPasswordList.add(oneUserAccount);
				}

			}

			rs.close();
			pstmt.close();

		} catch (SQLException ex) {

			LCLogger.info(this, "SQLException: " + LCException.printStackTrace(ex));

			// A SQL error is logged, then rethrown as LCServiceControlException. This map supplies
			// the structure's name for the #1 placeholder in the message, and the third argument
			// names the failing method.
			HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "AccountToPasswordMap");

			throw new LCServiceControlException(this, "更新JVM物件:#1 時發生SQL錯誤, 請通知範例公司開發人員", "updateAccountToPasswordMap",
					rtnMsgM);

		} finally {

			// Errors from closing are swallowed so they cannot replace the exception thrown above.
			// JDBC allows close on an already closed statement or result set.
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ex) {
			}

		}
	}

	/**
	 * The extra join conditions act as filters: only controlled services that are unfrozen, under
	 * an unfrozen component, are kept.
	 */
	public synchronized void updateControlledServiceList(Connection conn) throws LCServiceControlException {

		controlledServiceList = new ArrayList();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String qryString = " SELECT" + "  SERVCM.SERVICECOMPONENTID, SERV.SERVICEID"
				+ " FROM LCADMSCSERVICECOMPONENT SERVCM"
				+ "  JOIN LCADMSCSERVICECOMPONENTSERVICE SERV"
				+ "  ON (SERV.SERVICECOMPONENT= SERVCM.SYSID"
				+ "  AND SERVCM.ISFROZEN= 'N'"
				+ "  AND SERV.ISFROZEN='N' AND SERV.ISCONTROL='Y')";

		try {

			pstmt = conn.prepareStatement(qryString);

			rs = pstmt.executeQuery();

			while (rs.next()) {

				String oneServiceComponentID = rs.getString("SERVICECOMPONENTID");

				String oneServiceID = rs.getString("SERVICEID");

				// Example: component "AB" and service "query" give "AB.query". The frozen list and
				// the service maps use the same key format, so entries can be matched across
				// structures.
				controlledServiceList.add(oneServiceComponentID + "." + oneServiceID);

			}

			rs.close();
			pstmt.close();

		} catch (SQLException ex) {

			LCLogger.info(this, "SQLException: " + LCException.printStackTrace(ex));

			HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "controlledServiceList");

			throw new LCServiceControlException(this, "更新JVM物件:#1 時發生SQL錯誤, 請通知範例公司開發人員", "updateControlledServiceList",
					rtnMsgM);

		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ex) {
			}

		}
	}

	/**
	 * Lists only the ids of components flagged frozen; their services are not expanded here.
	 */
	public synchronized void updateFrozenServiceComponentList(Connection conn) throws LCServiceControlException {

		frozenServiceComponentList = new ArrayList();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String qryString = " SELECT" + "  SERVCM.SERVICECOMPONENTID" + " FROM LCADMSCSERVICECOMPONENT SERVCM"
				+ "  WHERE SERVCM.ISFROZEN= 'Y' ";

		try {

			pstmt = conn.prepareStatement(qryString);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				String oneServiceComponentID = rs.getString("SERVICECOMPONENTID");
				frozenServiceComponentList.add(oneServiceComponentID);
			}

			rs.close();
			pstmt.close();

		} catch (SQLException ex) {

			LCLogger.info(this, "SQLException: " + LCException.printStackTrace(ex));

			HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "frozenServiceComponentList");

			throw new LCServiceControlException(this, "更新JVM物件:#1 時發生SQL錯誤, 請通知範例公司開發人員", "updateFrozenServiceComponentList",
					rtnMsgM);

		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ex) {
			}

		}

	}

	/**
	 * Only the service's own frozen flag is tested. A frozen service under an unfrozen component
	 * is listed, and an unfrozen service under a frozen component is not.
	 */
	public synchronized void updateFrozenServiceList(Connection conn) throws LCServiceControlException {

		frozenServiceList = new ArrayList();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String qryString = " SELECT" + "  SERVCM.SERVICECOMPONENTID, SERV.SERVICEID"
				+ " FROM LCADMSCSERVICECOMPONENT SERVCM"
				+ "  JOIN LCADMSCSERVICECOMPONENTSERVICE SERV"
				+ "  ON (SERV.SERVICECOMPONENT= SERVCM.SYSID" + "  AND SERV.ISFROZEN='Y')";

		try {

			pstmt = conn.prepareStatement(qryString);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				String oneServiceComponentID = rs.getString("SERVICECOMPONENTID");
				String oneServiceID = rs.getString("SERVICEID");

				frozenServiceList.add(oneServiceComponentID + "." + oneServiceID);
			}

			rs.close();
			pstmt.close();

		} catch (SQLException ex) {

			LCLogger.info(this, "SQLException: " + LCException.printStackTrace(ex));

			HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "frozenServiceList");

			throw new LCServiceControlException(this, "更新JVM物件:#1 時發生SQL錯誤, 請通知範例公司開發人員", "updateFrozenServiceList",
					rtnMsgM);

		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ex) {
			}

		}

	}

	/**
	 * Uses the same service filters as updateControlledServiceList, and also requires
	 * ISSTARTUSE='Y' on the service-to-role link.
	 */
	public synchronized void updateServiceRolesMap(Connection conn) throws LCServiceControlException {

		serviceRolesMap = new HashMap();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String qryString = " SELECT " + " SERVCM.SERVICECOMPONENTID, SERV.SERVICEID, R.ROLESID"
				+ " FROM LCADMSCSERVICECOMPONENT SERVCM "
				+ " JOIN LCADMSCSERVICECOMPONENTSERVICE SERV "
				+ " ON (SERV.SERVICECOMPONENT = SERVCM.SYSID AND SERVCM.ISFROZEN= 'N' AND SERV.ISFROZEN='N' AND SERV.ISCONTROL='Y')"
				+ " JOIN LCADMSCSERVICETOROLES SERVTOR "
				+ " ON ( SERVTOR.SERVICECOMPONENT= SERVCM.SYSID AND SERVTOR.SERVICESYSID=SERV.SYSID AND SERVTOR.ISSTARTUSE='Y')"
				+ " JOIN LCADMAUROLES R ON (SERVTOR.ROLES= R.SYSID)";

		try {

			pstmt = conn.prepareStatement(qryString);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				String oneServiceComponentID = rs.getString("SERVICECOMPONENTID");
				String oneServiceID = rs.getString("SERVICEID");
				String oneRolesID = rs.getString("ROLESID");

				String oneServiceFullName = oneServiceComponentID + "." + oneServiceID;

				// The first row for a key creates its list, and later rows append in query order.
				// Example: rows (AB, query, R1) and (AB, query, R2) give "AB.query" -> [R1, R2]. A
				// duplicated row adds a duplicate entry.
				if (serviceRolesMap.containsKey(oneServiceFullName)) {
					((ArrayList) (serviceRolesMap.get(oneServiceFullName))).add(oneRolesID);
				} else {

					ArrayList oneNewStringArrayList = new ArrayList();
					oneNewStringArrayList.add(oneRolesID);

					serviceRolesMap.put(oneServiceFullName, oneNewStringArrayList);

				}
			}

			rs.close();
			pstmt.close();

		} catch (SQLException ex) {

			LCLogger.info(this, "SQLException: " + LCException.printStackTrace(ex));

			HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "serviceRolesMap");

			throw new LCServiceControlException(this, "更新JVM物件:#1 時發生SQL錯誤, 請通知範例公司開發人員", "updateServiceRolesMap",
					rtnMsgM);

		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ex) {
			}

		}

	}

	/**
	 * Groups rows the same way as updateServiceRolesMap, but collects account names from active
	 * service-to-account links. The account's effective dates are not checked here.
	 */
	public synchronized void updateServiceAccountMap(Connection conn) throws LCServiceControlException {

		serviceAccountMap = new HashMap();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String qryString = "SELECT "
				+ " SERVCM.SERVICECOMPONENTID, SERV.SERVICEID, A.USERACCOUNT"
				+ " FROM LCADMSCSERVICECOMPONENT SERVCM "
				+ " JOIN LCADMSCSERVICECOMPONENTSERVICE SERV "
				+ " ON (SERV.SERVICECOMPONENT = SERVCM.SYSID AND SERVCM.ISFROZEN= 'N' AND SERV.ISFROZEN='N' AND SERV.ISCONTROL='Y')"
				+ " JOIN LCADMSCSERVICETOUSERACCOUNT SERVTOA "
				+ " ON ( SERVTOA.SERVICECOMPONENT = SERVCM.SYSID AND SERVTOA.SERVICESYSID = SERV.SYSID AND SERVTOA.ISSTARTUSE ='Y') "
				+ " JOIN LCADMAUUSERACCOUNT A "
				+ " ON (SERVTOA.USERACCOUNT= A.SYSID)";

		try {

			pstmt = conn.prepareStatement(qryString);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				String oneServiceComponentID = rs.getString("SERVICECOMPONENTID");
				String oneServiceID = rs.getString("SERVICEID");
				String oneUserAccount = rs.getString("USERACCOUNT");

				String oneFullServiceName = oneServiceComponentID + "." + oneServiceID;

				if (serviceAccountMap.containsKey(oneFullServiceName)) {

					((ArrayList) (serviceAccountMap.get(oneFullServiceName))).add(oneUserAccount);

				} else {

					ArrayList oneNewStringArrayList = new ArrayList();
					oneNewStringArrayList.add(oneUserAccount);

					serviceAccountMap.put(oneFullServiceName, oneNewStringArrayList);

				}

			}

			rs.close();
			pstmt.close();

		} catch (SQLException ex) {

			LCLogger.info(this, "SQLException: " + LCException.printStackTrace(ex));

			HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "serviceAccountMap");

			throw new LCServiceControlException(this, "更新JVM物件:#1 時發生SQL錯誤, 請通知範例公司開發人員", "updateServiceAccountMap",
					rtnMsgM);

		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ex) {
			}

		}

	}

	/**
	 * Groups account names by role id across every account-role link. Unlike
	 * updateAccountToPasswordMap, this query applies no effective-date filter.
	 */
	public synchronized void updateRolesAccountMap(Connection conn) throws LCServiceControlException {

		rolesAccountMap = new HashMap();

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String qryString = "SELECT A.USERACCOUNT, R.ROLESID "
				+ "FROM LCADMAUUSERACCOUNT A "
				+ "JOIN LCADMAUUSERACCOUNTROLES AR  "
				+ "ON (AR.USERACCOUNT= A.SYSID) JOIN LCADMAUROLES R ON (AR.ROLES= R.SYSID)";

		try {

			pstmt = conn.prepareStatement(qryString);

			rs = pstmt.executeQuery();

			while (rs.next()) {
				String oneRolesID = rs.getString("ROLESID");
				String oneUserAccount = rs.getString("USERACCOUNT");

				if (rolesAccountMap.containsKey(oneRolesID)) {

					((ArrayList) (rolesAccountMap.get(oneRolesID))).add(oneUserAccount);

				} else {

					ArrayList oneNewStringArrayList = new ArrayList();
					oneNewStringArrayList.add(oneUserAccount);

					rolesAccountMap.put(oneRolesID, oneNewStringArrayList);
				}
			}

			rs.close();
			pstmt.close();

		} catch (SQLException ex) {

			LCLogger.info(this, "SQLException: " + LCException.printStackTrace(ex));

			HashMap rtnMsgM = new HashMap();
			rtnMsgM.put("#1", "rolesAccountMap");

			throw new LCServiceControlException(this, "更新JVM物件:#1 時發生SQL錯誤, 請通知範例公司開發人員", "updateRolesAccountMap",
					rtnMsgM);

		} finally {

			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ex) {
			}

		}

	}

	public String getTenantId() {
		return tenantId;
	}

	/**
	 * Getters return the live collection, not a copy. A later reload assigns a new object, so a
	 * reference taken earlier keeps the old data, while changes made through it alter the current
	 * cache.
	 */
	public synchronized HashMap getAccountToPasswordMap() {
		return accountToPasswordMap;
	}

	public synchronized ArrayList getLegendPasswordList() {
		return legendPasswordList;
	}

	public synchronized HashMap getServiceRolesMap() {
		return serviceRolesMap;
	}

	public synchronized HashMap getServiceAccountMap() {
		return serviceAccountMap;
	}

	public synchronized HashMap getRolesAccountMap() {
		return rolesAccountMap;
	}

	public synchronized ArrayList getControlledServiceList() {
		return controlledServiceList;
	}

	public synchronized ArrayList getFrozenServiceComponentList() {
		return frozenServiceComponentList;
	}

	public synchronized ArrayList getFrozenServiceList() {
		return frozenServiceList;
	}

	/**
	 * Resolves the tenant's data source name through LCTenantDeploymentSetting and takes a
	 * connection from the subsystem service locator. The caller must close it, as update() does.
	 */
	private Connection getConn() throws LCServiceLocatorException {

		LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
		String dataSourceName = LCTenantDeploymentSetting.getInstance().getDataSourceName(tenantId);

		return serviceLocator.getDBConn(dataSourceName);

	}

}
