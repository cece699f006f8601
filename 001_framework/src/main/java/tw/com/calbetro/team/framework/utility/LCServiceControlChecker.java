package tw.com.calbetro.team.framework.utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 檢查 執行服務時的 senderName , senderPassword 是否有效 <br>
 * 是否服務已被凍結 <br>
 * 是否已設定只有某身份或帳號才可執行此服務 <br>
 */
public class LCServiceControlChecker
{
	/**
	 * 檢查使用這帳號是否可以使用此service
	 * 
	 * @param senderAccount
	 * @param senderPassword
	 * @param useCasesName
	 * @param messageName
	 * @param tenantId
	 */
	public static void checkIsServiceAllowedUse(String senderAccount, String senderPassword, String useCasesName,
			String messageName, String tenantId) throws LCServiceControlException
	{
		// Controlled and frozen services are keyed as "useCase.message", e.g. "UC_A" and "QRY"
		// give "UC_A.QRY".
		String serviceFullName = useCasesName + "." + messageName;

		// 取得服務控管設定資料
		LCServiceControlInfo info = LCServiceControlInfo.getServiceControlInfo();

		// Check Data Security Update Password!!!!!!
		if ("UC_ADM_LO_USERLOGIN".equals(useCasesName))
		{
			// This message returns before the account, password, freeze and permission checks, so
			// updating the data security password works even while login is blocked.
			if ("UPDDATASECURITYPASSWORD".equals(messageName))
			{ return; //Because This Login Scenario is Update Data Security Password!!!

			}
			if ("QRYUSERLOGIN".equals(messageName)
					|| "QRYDESIGNMODEUSERLOGIN".equals(messageName)
					|| "QRYBATCHSERVERMODEUSERLOGIN".equals(messageName)
					|| "QRYSERVICEDATAAUTHRMODEUSERLOGIN".equals(messageName)
					|| "QRYTENANTMANAGEMENTMODEUSERLOGIN".equals(messageName)
					|| "GETMEDIATORUSERLOGIN".equals(messageName))
			{
				// Accounts in this tenant's list are refused on every login query with
				// DataSecurityUpdatePassword, after a reload, until they use the update message
				// above.
				ArrayList legendPasswordList = info.getLegendPasswordList(tenantId);
				if (legendPasswordList.contains(senderAccount))
				{
					info.update(tenantId);
					throw new LCServiceControlException(LCServiceControlChecker.class, "DataSecurityUpdatePassword",
							"DataSecurityUpdatePassword");
				}
			}
		}

		// 從 ServiceControlInfo中 取得此 tenantId的 account list
		HashMap accountToPasswordMap = info.getAccountToPasswordMap(tenantId);
		// A missing or empty account map gets exactly one reload; if it is still empty the call
		// fails naming the tenant.
		if (accountToPasswordMap == null || accountToPasswordMap.size() == 0)
		{
			info.update(tenantId);
			accountToPasswordMap = info.getAccountToPasswordMap(tenantId);
			if (accountToPasswordMap == null || accountToPasswordMap.size() == 0)
			{
				throw new LCServiceControlException(
						LCServiceControlChecker.class,
						"TenantId:" + tenantId
								+ " Can't Find Corresponding User Account Information, Please Check Tenant Management Setting or Database Setting",
						"TenantId:" + tenantId
								+ " Can't Find Corresponding User Account Information, Please Check Tenant Management Setting or Database Setting");
			}
		}

		// 從 ServiceControlInfo中 取得此 tenantId的 serviceList
		ArrayList controlledServiceList = info.getControlledServiceList(tenantId);
		ArrayList frozenServiceComponentList = info.getFrozenServiceComponentList(tenantId);
		ArrayList frozenServiceList = info.getFrozenServiceList(tenantId);
		// 從 ServiceControlInfo中 取得此 tenantId的 service與account對應 map
		HashMap serviceAccountMap = info.getServiceAccountMap(tenantId);
		// 從 ServiceControlInfo中 取得此 tenantId的 service與roles對應 map
		HashMap serviceRolesMap = info.getServiceRolesMap(tenantId);
		// 從 ServiceControlInfo中 取得此 tenantId的 roles與account對應 map
		HashMap rolesAccountMap = info.getRolesAccountMap(tenantId);
		// The checks run in this order and the first failure is the one reported: credentials,
		// then freezes, then permissions.
		try
		{
			// 檢查senderName, senderPassword是否有效
			checkIsSenderPasswordValid(senderAccount, senderPassword, accountToPasswordMap, tenantId);
			// 檢查是否此服務被凍結
			checkIsServiceFrozend(useCasesName, messageName, frozenServiceComponentList, frozenServiceList);
			// 若此service需要權限控管, 檢查account與serviceName的對應
			checkIsServiceAllowed(senderAccount, serviceFullName, controlledServiceList, serviceAccountMap,
					serviceRolesMap, rolesAccountMap);
		}catch (LCServiceControlException e)
		{
			// Every failed check reloads this tenant's cached control data before rethrowing, so a
			// changed password, freeze or grant in the DB applies on the next call.
			info.update(tenantId);
			throw e;
		}
	}

	/**
	 * 檢查senderName, senderPassword是否有效
	 * 
	 * @param senderAccount
	 * @param senderPassword
	 * @param accountToPasswordMap
	 * @param tenantId
	 */
	private static void checkIsSenderPasswordValid(String senderAccount, String senderPassword,
			HashMap accountToPasswordMap, String tenantId) throws LCServiceControlException
	{
		// The caller has already retried once, so an empty map here is reported as a connection
		// error rather than reloaded again.
		if (accountToPasswordMap == null || accountToPasswordMap.size() == 0)
		{
			LCLogger.error(LCServiceControlChecker.class, "資料庫連結錯誤, 無法取得帳號資料."); //$NON-NLS-1$

			throw new LCServiceControlException(LCServiceControlChecker.class, "資料庫連結錯誤, 無法取得帳號資料.", //$NON-NLS-1$
					"checkIsSenderPasswordValid"); //$NON-NLS-1$
		}

		// An unknown account fails without the extra reload that a wrong password triggers below.
		if (!accountToPasswordMap.containsKey(senderAccount))
		{
			LCLogger.debug(LCServiceControlChecker.class, "無效的帳號 : " + senderAccount); //$NON-NLS-1$
			HashMap msgMap = new HashMap();
			msgMap.put("#1", senderAccount); //$NON-NLS-1$
			throw new LCServiceControlException(LCServiceControlChecker.class, "使用者帳號密碼無效, 或使用者帳號有效期限已過.(使用者帳號:《#1》) ", //$NON-NLS-1$
					"checkIsSenderPasswordValid", msgMap); //$NON-NLS-1$
		}

		// 依 senderAccount取得密碼檔內的密碼
		String hashedPasswordInDB = (String) accountToPasswordMap.get(senderAccount);
		// The stored value is compared as-is with equals, so senderPassword must already be in the
		// same form as the stored value.
		if (!hashedPasswordInDB.equals(senderPassword))
		{
			LCServiceControlInfo info = LCServiceControlInfo.getServiceControlInfo();
			info.update(tenantId); //一旦密碼錯誤，就重新讀 DB 中的密碼檔!!!
			// 若與password對應不上, 丟出例外
			LCLogger.debug(LCServiceControlChecker.class, "無效的帳號/密碼 : " + senderAccount); //$NON-NLS-1$
			HashMap msgMap = new HashMap();
			msgMap.put("#1", senderAccount); //$NON-NLS-1$
			throw new LCServiceControlException(LCServiceControlChecker.class,
					"使用者帳號密碼無效, 或使用者帳號有效期限已過, 或請檢核資料安全性設定 .(使用者帳號:《#1》) ", //$NON-NLS-1$
					"checkIsSenderPasswordValid", msgMap); //$NON-NLS-1$
		}

	}

	/**
	 * 檢查是否此服務被凍結
	 * 
	 * @param useCasesName
	 * @param messageName
	 * @param frozenServiceComponentList
	 * @param frozenServiceList
	 */
	private static void checkIsServiceFrozend(String useCasesName, String messageName,
			ArrayList frozenServiceComponentList, ArrayList frozenServiceList) throws LCServiceControlException
	{
		String serviceName = useCasesName + "." //$NON-NLS-1$
				+ messageName;
		// 若此 usecasesName存在此list內, 不可進行任何服務
		if (frozenServiceComponentList.contains(useCasesName))
		{
			HashMap msgMap = new HashMap();
			msgMap.put("#1", useCasesName); //$NON-NLS-1$
			throw new LCServiceControlException(LCServiceControlChecker.class, "服務元件被凍結.(服務元件:《#1》) ", //$NON-NLS-1$
					"checkIsServiceFrozend", msgMap); //$NON-NLS-1$
		} else
			// 若此 serviceName存在此list內, 此服務不可執行
			if (frozenServiceList.contains(serviceName))
			{
				HashMap msgMap = new HashMap();
				msgMap.put("#1", serviceName); //$NON-NLS-1$
				throw new LCServiceControlException(LCServiceControlChecker.class, "服務被凍結.(服務:《#1》) ", //$NON-NLS-1$
						"checkIsServiceFrozend", msgMap); //$NON-NLS-1$
			}

	}

	/**
	 * 若此service需要權限控管, 檢查account與serviceName的對應
	 * 
	 * @param senderAccount
	 * @param serviceName
	 * @param controlledServiceList
	 * @param serviceAccountMap
	 * @param serviceRolesMap
	 * @param rolesAccountMap
	 */
	private static void checkIsServiceAllowed(String senderAccount, String serviceName,
			ArrayList controlledServiceList, HashMap serviceAccountMap, HashMap serviceRolesMap, HashMap rolesAccountMap)
			throws LCServiceControlException
	{
		boolean isAllowed = false;
		// 若此 serviceName不存在此list內, 不需根據 account作檢查
		if (!controlledServiceList.contains(serviceName))
		{ return; }
		else
		// 判斷是否為該 account可使用的服務
		if (isAccountAllowed(senderAccount, serviceName, serviceAccountMap))
		{
			isAllowed = true;
			return;
		}
		else if (isRolesAllowed(senderAccount, serviceName, serviceRolesMap, rolesAccountMap))
		{
			isAllowed = true;
			return;
		}
		if (!isAllowed)
		{
			HashMap msgMap = new HashMap();
			msgMap.put("#1", senderAccount); //$NON-NLS-1$
			msgMap.put("#2", serviceName); //$NON-NLS-1$
			throw new LCServiceControlException(LCServiceControlChecker.class,
					"帳號或角色沒有權限使用此服務.(帳號:《#1》, 服務:《#2》) ", //$NON-NLS-1$
					"checkIsServiceAllowedUse", msgMap); //$NON-NLS-1$
		}
	}

	/**
	 * 判斷是否為該 account可使用的服務
	 * 
	 * @param senderAccount
	 * @param serviceName
	 * @param serviceAccountMap
	 * @return
	 */
	private static boolean isAccountAllowed(String senderAccount, String serviceName, HashMap serviceAccountMap)
	{
		LCLogger.debug(LCServiceControlChecker.class, "Now running isAccountAllowed"); //$NON-NLS-1$
		// A service with no account entry leaves this list empty, so the result is false rather
		// than an error.
		ArrayList oneAccountList = new ArrayList();
		if (serviceAccountMap.containsKey(serviceName))
		{
			// 取得此service對應的 accountList
			oneAccountList = (ArrayList) serviceAccountMap.get(serviceName);
		}
		// 若accountList包含此 senderAccount, 代表此 service可用
		return oneAccountList.contains(senderAccount);
	}

	/**
	 * 判斷是否為該 account所屬角色可使用的服務
	 * 
	 * @param senderAccount
	 * @param serviceName
	 * @param serviceRolesMap
	 * @param rolesAccountMap
	 * @return
	 */
	private static boolean isRolesAllowed(String senderAccount, String serviceName, HashMap serviceRolesMap,
			HashMap rolesAccountMap)
	{
		LCLogger.debug(LCServiceControlChecker.class, "Now running isRolesAllowed"); //$NON-NLS-1$
		ArrayList oneRolesList = new ArrayList();
		// The accounts of all the service's roles are merged; roles missing from rolesAccountMap
		// add no one.
		HashSet accountSet = new HashSet();
		if (serviceRolesMap.containsKey(serviceName))
		{
			// 取得此service對應的 rolesList
			oneRolesList = (ArrayList) serviceRolesMap.get(serviceName);
		}
		Iterator roleIt = oneRolesList.iterator();
		while (roleIt.hasNext())
		{
			String oneRolesID = (String) roleIt.next();
			// 取得 roles對應的 account
			if (rolesAccountMap.containsKey(oneRolesID))
			{
				accountSet.addAll((ArrayList) rolesAccountMap.get(oneRolesID));
			}
		}
		// 若accountSet包含此 senderAccount, 代表此 service可用
		return accountSet.contains(senderAccount);
	}

}
