/*
 * Base session bean that wraps each use-case call: the public four-argument process records the
 * service name in the session keeper, cleans the input set, takes a service lock, checks the
 * tenant and the input message, then calls the subclass's abstract process. For most services it
 * may then run note and service filters over the result rows and page them inside the bean. It
 * then logs timing, marks the transaction rollback-only on failure or simulation, turns the return
 * message into display text and passes the reply through an output tunnel. The per-call fields
 * carry tenant, account, host and service names into log lines. The keeper stored on the bean is
 * what getResource hands to the tunnel. ejbCreate has to run before process, because it builds the
 * logger, the message check chain and the tunnel that process uses.
 */
package tw.com.calbetro.team.framework.uco;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

import tw.com.calbetro.team.framework.dao.db.LCDBQueryException;
import tw.com.calbetro.team.framework.dao.db.LCDataPage;
import tw.com.calbetro.team.framework.dao.po.LCPOException;
import tw.com.calbetro.team.framework.domain.LCDomainException;
import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.locator.LCDeployFileLoader;
import tw.com.calbetro.team.framework.locator.LCSysMode;
import tw.com.calbetro.team.framework.locator.LCTenantAuthSetting;
import tw.com.calbetro.team.framework.locator.LCTenantDeploymentSetting;
import tw.com.calbetro.team.framework.message.LCBaseMessageCheck;
import tw.com.calbetro.team.framework.message.LCMessageCheck;
import tw.com.calbetro.team.framework.message.LCMessageCheckException;
import tw.com.calbetro.team.framework.message.LCMessageCheckFactory;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.transfer.LCMessageSetXmlTransfer;
import tw.com.calbetro.team.framework.message.tunnel.LCFilterResourceProvider;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageTunnel;
import tw.com.calbetro.team.framework.message.tunnel.LCTunnelConfig;
import tw.com.calbetro.team.framework.notefilter.LCNoteFilter;
import tw.com.calbetro.team.framework.notefilter.LCNoteFilterException;
import tw.com.calbetro.team.framework.notefilter.LCNoteFilterTempDataBase;
import tw.com.calbetro.team.framework.servicefilter.LCServiceFilter;
import tw.com.calbetro.team.framework.servicefilter.LCServiceFilterTempDataBase;
import tw.com.calbetro.team.framework.servicefilter2.LCServiceFilter2Util;
import tw.com.calbetro.team.framework.utility.LCAPServerStatus;
import tw.com.calbetro.team.framework.utility.LCHashMapRefactor;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCPerformanceLogSender;
import tw.com.calbetro.team.framework.utility.LCServiceFilterInfo;
import tw.com.calbetro.team.framework.utility.LCServiceUseLogInfo;
import tw.com.calbetro.team.framework.utility.LCServiceUseLogSender;
import tw.com.calbetro.team.framework.utility.LCStopWatch;
import tw.com.calbetro.team.framework.utility.LCTime;
import tw.com.calbetro.team.vocabulary.LCVocabulary;

/**
 * Subclasses supply only the abstract process; callers enter through the keeper-taking process,
 * which wraps it with locking, checks, filtering, logging and transaction handling.
 */
public abstract class LCUCOBean implements SessionBean, LCFilterResourceProvider {

	protected SessionContext ctx;

	/**
	 * Set by setStatefulkeeper or at the start of each process call; getStatefulKeeper refuses to
	 * return it while it is still null.
	 */
	protected LCStatefulKeeper statefulKeeper;

	protected LCLogger logger;
	// Makes LCUCO logger more readable.
	protected LCLogger log;

	// 用來有效且快速檢核Service Message
	protected LCMessageCheck messageCheck;

	// 子系統名稱, 預設為 "LCj2eeSystem"
	protected String subSystemName;

	// 是否需要繼續findIOMessageCheck()
	private boolean findMessageCheck;

	/**
	 * Set during each process call and read by the log lines and by findIOMessageCheck; while
	 * ejbCreate runs they are still null, so its error lines print null in those tags.
	 */
	private String useCaseName;
	private String messageSetName;
	private String senderTenant;
	private String senderAccount;
	private String hostInfo;

	/**
	 * Built in ejbCreate; outside Developer mode every reply leaves process through this tunnel's
	 * sendOut_UCOBean chain in the finally block.
	 */
	private LCMessageTunnel sendTunnelSubF;

	/**
	 * Subclass hook that does the real work: it receives the cleaned input as a plain HashMap and
	 * returns the result map. When a note or service filter is active, the rows must sit under
	 * that filter's execution data key.
	 */
	public abstract HashMap process(String useCase, String message,
			Serializable parameter) throws LCUCOException, LCPOException,
			LCDBQueryException, LCDomainException;

	/**
	 * The subsystem name comes from the bean's JNDI environment and falls back to the default when
	 * the entry is absent or the lookup fails. Failures to load the deployment configuration or to
	 * build the tunnel are only logged, so the bean is still created.
	 */
	public void ejbCreate() {
		try {
			Context ctx = new InitialContext();
			subSystemName = (String) ctx.lookup("java:comp/env/subSystemName");
		} catch (Exception fail) {
			// Doesn't Care The Situation.
		}
		if (subSystemName == null) {
			// subSystemName is null, set it to "LCj2eeSystem"
			subSystemName = "LCj2eeSystem";
		}

		logger = new LCLogger(this);
		log = logger; // Makes LCUCO logger more readable.

		messageCheck = new LCBaseMessageCheck();
		// True so that the first process call on this instance looks up the use-case check once;
		// findIOMessageCheck clears it.
		findMessageCheck = true;

		try {
			LCDeployFileLoader.getInstance().loadConf();
		} catch (Exception ex) {
			logger.error("^TENANT=" + senderTenant + " " + "^USER_ACCOUNT="
					+ senderAccount + " " + "^HOSTINFO=" + hostInfo + " "
					+ "^SERVICE_COMPONENT=" + useCaseName + " " + "^SERVICE="
					+ messageSetName + " " + "^PROCESS_TIME=" + " "
					+ "^MESSAGE=" + "LCDeployFileLoader loadConf fail: " + ex);
		}

		// initial sub message filter bean
		try {
			sendTunnelSubF = new LCMessageTunnel();
			// The bean registers itself under STATEFULKEEPER as a resource provider, so the output
			// chain can reach the current keeper through getResource.
			sendTunnelSubF.setOutputChain(LCTunnelConfig.sendOut_UCOBean);

			// add the LCUCOBean to member of UCOBean filter's resourceMap
			sendTunnelSubF.registOutput("STATEFULKEEPER", this);
		} catch (Exception ex) {
			logger.error("^TENANT=" + senderTenant + " " + "^USER_ACCOUNT="
					+ senderAccount + " " + "^HOSTINFO=" + hostInfo + " "
					+ "^SERVICE_COMPONENT=" + useCaseName + " " + "^SERVICE="
					+ messageSetName + " " + "^PROCESS_TIME=" + " "
					+ "^MESSAGE=" + "UCO初始化時建立Tunnel失敗: " + ex);
		}
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	public void setSessionContext(SessionContext ctx) {
		this.ctx = ctx;
	}

	public void setStatefulkeeper(LCStatefulKeeper statefulkeeper) {
		this.statefulKeeper = statefulkeeper;
	}

	/**
	 * Subclass code gets the keeper of the current call here; before setStatefulkeeper or process
	 * has run, it throws with code LCNEO08415.
	 */
	protected LCStatefulKeeper getStatefulKeeper() throws LCUCOException {
		if (statefulKeeper == null) {
			throw new LCUCOException(this, "LCNEO08415",
					"本UCO內的StatefulKeeper尚未被外界初始化, 目前是NULL!!");
		}
		return statefulKeeper;
	}

	/*
	 * In process, had better hasn't any
	 * LCUCOException,LCDomainException,LCPOException and LCDBQueryException.
	 * Although has catch Throwable.
	 */

	public HashMap process(LCStatefulKeeper statefulkeeper, String useCaseName,
			String messageSetName, Serializable parameter) {
		// Stays true unless the success path finishes. The finally block uses it to mark the
		// container transaction rollback-only, so any failure, and simulate mode, undoes the work.
		boolean rollback = true;
		this.statefulKeeper = statefulkeeper; // set statefulKeeper as global
												// variable used for
												// getStatefulKeeper()
		this.useCaseName = useCaseName;
		this.messageSetName = messageSetName;

		// put serviceName to statefulkeeper
		String serviceFullName = this.useCaseName + "." + this.messageSetName;
		statefulKeeper = statefulkeeper;
		statefulKeeper.putResourceForSession("SERVICE_FULLNAME",
				serviceFullName);
		statefulKeeper.putResourceForSession("SERVICENAME",
				this.messageSetName);

		// 未設定時預設為Y
		String oldIsControlMaxLineCount = (String) statefulKeeper
				.getResourceForSession("ISCONTROLSTANDARDANDMERGEMAXLINECOUNT");
		// A missing or empty flag is stored as Y; any other value is written back unchanged.
		// Example: a session holding N keeps N.
		if (oldIsControlMaxLineCount == null
				|| "".equals(oldIsControlMaxLineCount)) {
			statefulKeeper.putResourceForSession(
					"ISCONTROLSTANDARDANDMERGEMAXLINECOUNT", "Y");
		} else {
			statefulKeeper.putResourceForSession(
					"ISCONTROLSTANDARDANDMERGEMAXLINECOUNT",
					oldIsControlMaxLineCount);
		}

		LCMessageSet parameter_LCMessageSet = new LCMessageSet(parameter);
		// simulate mode: remove this COLUMNNAME, avoid affect any Service I/O.
		String isSimulate = (String) parameter_LCMessageSet.remove("ISSIMULATE");
		// ISSIMULATE is taken out before the use case sees the input. Missing or empty means N,
		// and only Y forces a rollback later.
		if (isSimulate == null || "".equals(isSimulate)) {
			isSimulate = "N"; // Set or reset as "N".
		}
		// After this step empty-string values are null, so the filter checks below test only for
		// null; the sender account, host and tenant for logs are read from the cleaned set.
		parameter_LCMessageSet = LCHashMapRefactor
				.replaceAllEmptyStrWithNull(parameter_LCMessageSet);
		senderAccount = parameter_LCMessageSet.getSenderAccount();
		hostInfo = parameter_LCMessageSet.getHostInfo();
		// 添加tenantId於Log裡, 以作log區別
		senderTenant = parameter_LCMessageSet.getString("SENDERTENANTID");

		// The tenant id also goes to the keeper through registerResource, apart from the session
		// resources put above.
		statefulKeeper.registerResource("SENDERTENANTID", senderTenant);

		LCMessageSet response = new LCMessageSet();
		String tenantId = (String) parameter_LCMessageSet.get("SENDERTENANTID"); // UCO層級改由sender帶來做處理
		LCTime startTime = new LCTime();
		// One stopwatch times the whole call: stop is read on success for the info log, and again
		// in finally for the error log.
		LCStopWatch ucoProcessTime = new LCStopWatch();
		ucoProcessTime.start();
		// Set only after checkServiceLock returns, so the finally block unlocks only a lock this
		// call took; a lock check that throws leaves it false.
		boolean locked = false;
		try {
			// 服務鎖定檢查
			LCServiceLocker.checkServiceLock(senderTenant, serviceFullName,
					parameter_LCMessageSet);
			locked = true;

			// Only tenants listed in the tenant auth setting go on, with their principal set and
			// their performance log clocked in. Any other tenant id gets an LCUCOException whose
			// text names the tenant.
			ArrayList tenantIds = LCTenantAuthSetting.getInstance().getTenantIds();
			if (tenantIds.contains(tenantId)) {
				LCSecurityPrincipal.setPrincipal(tenantId);
				// an authorised tenant's request opens its performance log window
				LCPerformanceLogSender.getInstance().clockIn(tenantId);
			} else {
				throw new LCUCOException(
						this,
						new StringBuilder("TenantManagement Don't Have ")
								.append(tenantId).append("'s Setting Info!!")
								.toString(), new StringBuilder(
								"TenantManagement Don't Have ").append(tenantId)
								.append("'s Setting Info!!").toString());
			}

			// Runs once per bean instance; the lookup chains the use case's own check behind the
			// base check.
			if (findMessageCheck) {
				findIOMessageCheck();// 尋找輸入輸出驗證物件
			}

			// A null result means the input passed. Any text describes the failure and ends the
			// call through the LCMessageCheckException handler with code LCNEO08361.
			String inputMessageCheckResult = messageCheck.checkInputMessage(
					this.messageSetName, parameter_LCMessageSet);
			// 如果是缺參數值的無效請求, 一律錯誤丟回
			if (inputMessageCheckResult != null) {
				throw new LCMessageCheckException(this, null,
						this.messageSetName + " Message input error :"
								+ inputMessageCheckResult);
			}

			HashMap qryResultMap = new HashMap();

			// SENDDELEGATE 與 GETMEDIATORUSERLOGIN 不執行 NoteFilter/ServiceFilter
			if (((this.messageSetName.equals("SENDDELEGATE")) || (this.messageSetName
					.equals("GETMEDIATORUSERLOGIN")))) {
				// These two services go straight to the subclass: no filter keys are separated out
				// and no bean-level paging happens.
				qryResultMap = process(this.useCaseName, this.messageSetName,
						parameter_LCMessageSet.toHashMap());
			} else {
				boolean isExecuteNoteFilter = false;
				String noteFilterID = (String) parameter_LCMessageSet
						.get("NOTEFILTER_NOTEFILTERID");
				String noteUIID = (String) parameter_LCMessageSet
						.get("NOTEFILTER_NOTEUIID");
				HashMap noteFilterQryCond = null;
				// A note filter needs both the ID and the UI ID. It runs only if the temp database
				// marks that filter as executing for this tenant and real conditions remain.
				if ((noteFilterID != null) && (noteUIID != null)) {
					if (LCNoteFilterTempDataBase.checkIsNoteFilterExecution(
							noteFilterID, tenantId)) {
						isExecuteNoteFilter = true;
					}

					// Every NOTEFILTER_ key is moved out of the input here, so the subclass never
					// sees them.
					noteFilterQryCond = seperateNoteFilterQueryCondition(parameter_LCMessageSet);
					noteFilterQryCond.remove("NOTEFILTER_NOTEFILTERNAME"); // 單純名字不做為參數記錄!!
					// After the name is dropped, the map still holds the ID and UI ID keys read
					// above, so a size of exactly 2 means there is no condition to apply. Example:
					// ID, UI ID and NAME alone leave size 2.
					if (noteFilterQryCond.size() == 2) {
						isExecuteNoteFilter = false;
					}
				}

				boolean isExecuteServiceFilter = false;
				String serviceFilterID = (String) parameter_LCMessageSet.get("SERVICEFILTER_SERVICEFILTERID");
				HashMap serviceFilterQryCond = null;
				// Same pattern for the service filter: all SERVICEFILTER_ keys are moved out of
				// the input once an ID is present.
				if (serviceFilterID != null) {
					if (LCServiceFilterTempDataBase.checkIsServiceFilterExecution(serviceFilterID, tenantId)) {
						isExecuteServiceFilter = true;
					}

					serviceFilterQryCond = seperateServiceFilterQueryCondition(parameter_LCMessageSet);
					serviceFilterQryCond.remove("SERVICEFILTER_SERVICEFILTERNAME"); // 單純名字不做為參數記錄!!
					// Size 1 means only the ID is left, so there is nothing to filter on.
					if (serviceFilterQryCond.size() == 1) {
						isExecuteServiceFilter = false;
					}
				}

				boolean isExecuteServiceFilter2 = false;
				// ServiceFilter2 is considered only for a service filter without a note filter.
				if (!isExecuteNoteFilter && isExecuteServiceFilter) {
					isExecuteServiceFilter2 = LCServiceFilter2Util
							.isExecuteServiceFilter2Check(serviceFullName);
				}
				if (isExecuteServiceFilter2) {
					// The condition is parked in LCServiceFilterInfo under a millisecond
					// timestamp, which is also put in the session. The subclass result is then
					// returned with no filtering or paging in this bean.
					String processTStamp = String.valueOf(new Date().getTime());
					LCServiceFilterInfo serviceFilterInfo = LCServiceFilterInfo.getInstance();
					serviceFilterInfo.setServiceFilterParameter(processTStamp, serviceFilterQryCond);
					statefulKeeper.putResourceForSession("SERVICEFILTERPROCESSTSTAMP", processTStamp);

					qryResultMap = process(this.useCaseName, this.messageSetName, parameter_LCMessageSet.toHashMap());
				} else {
					boolean isExecutePagingAtUCOBean = false;
					// The tenant deployment page size is the default. A caller's LCPAGESIZE that
					// is not positive or is above 200 becomes 200 (500 gives 200, 50 stays 50).
					// The value must be an Integer, or the cast fails into the generic error
					// handler.
					int pageSize = LCTenantDeploymentSetting.getInstance()
							.getPageSize();
					int pageNumber = 0;
					if (isExecuteNoteFilter || isExecuteServiceFilter) {
						// The paging keys are removed before the subclass runs, so it returns the
						// full result; paging happens here only when a nonzero page number was
						// sent.
						if (parameter_LCMessageSet.containsKey("LCPAGENUMBER")) {
							pageNumber = LCMessageSet
									.getPageNumberInt(parameter_LCMessageSet);
							parameter_LCMessageSet.remove("LCPAGENUMBER");
							if (0 != pageNumber) {
								isExecutePagingAtUCOBean = true;
							}
						}
						if (parameter_LCMessageSet.containsKey("LCPAGESIZE")) {
							int lcPageSize_param = (Integer) parameter_LCMessageSet
									.remove("LCPAGESIZE");
							if ((lcPageSize_param <= 0)
									|| (lcPageSize_param > 200)) {
								pageSize = 200;
							} else {
								pageSize = lcPageSize_param;
							}
						}
					}

					qryResultMap = process(this.useCaseName, this.messageSetName,
							parameter_LCMessageSet.toHashMap());

					// If process(...) has correctly execution, next NoteFilter
					// or ServiceFilter.
					String executionDataKey = "";
					String noteFilterDataKey = "";
					String serviceFilterDataKey = "";
					// When both filters run, they must name the same result key. Otherwise
					// LCNEO00092 is thrown, with both filter ids and both keys in the message map.
					if (isExecuteNoteFilter && isExecuteServiceFilter) {
						noteFilterDataKey = LCNoteFilterTempDataBase
								.getExecutionDataKey(noteFilterID, tenantId);
						serviceFilterDataKey = LCServiceFilterTempDataBase
								.getExecutionDataKey(serviceFilterID, tenantId);
						if (!noteFilterDataKey.equals(serviceFilterDataKey)) {
							HashMap rtnMsgM = new HashMap();
							rtnMsgM.put("#1", "LCNEO12562");
							rtnMsgM.put("#2", noteFilterID);
							rtnMsgM.put("#3", "LCNEO12654");
							rtnMsgM.put("#4", noteFilterDataKey);
							rtnMsgM.put("#5", "LCNEO12656");
							rtnMsgM.put("#6", serviceFilterID);
							rtnMsgM.put("#7", "LCNEO12654");
							rtnMsgM.put("#8", serviceFilterDataKey);
							throw new LCNoteFilterException(this, "LCNEO00092",
									"", rtnMsgM);
						} else {
							executionDataKey = noteFilterDataKey;
						}
					} else if (isExecuteNoteFilter && !isExecuteServiceFilter) {
						noteFilterDataKey = LCNoteFilterTempDataBase
								.getExecutionDataKey(noteFilterID, tenantId);
						executionDataKey = noteFilterDataKey;
					} else if (!isExecuteNoteFilter && isExecuteServiceFilter) {
						serviceFilterDataKey = LCServiceFilterTempDataBase
								.getExecutionDataKey(serviceFilterID, tenantId);
						executionDataKey = serviceFilterDataKey;
					}

					if (isExecuteNoteFilter || isExecuteServiceFilter) {
						ArrayList qryResultList = new ArrayList();
						// The rows are taken out of the result map and put back under the same key
						// after filtering.
						Object stdQryResultData = qryResultMap
								.remove(executionDataKey);

						// A data page gives its page data, an ArrayList is used as is, another
						// List is copied, and a missing key throws LCNEO00013. Any other type
						// leaves the list empty.
						if (stdQryResultData instanceof LCDataPage) {
							qryResultList = (ArrayList) ((LCDataPage) stdQryResultData)
									.getPageData();
						} else if (stdQryResultData instanceof ArrayList) {
							qryResultList = (ArrayList) stdQryResultData;
						} else if (stdQryResultData instanceof List) {
							qryResultList = new ArrayList((List) stdQryResultData); // 這裡僅為了符合ServiceFilter那邊的List操作來做處理!!
						} else if (stdQryResultData == null) {
							HashMap rtnMsgM = new HashMap();
							rtnMsgM.put("#1", "LCNEO12654");
							rtnMsgM.put("#2", executionDataKey);
							throw new LCNoteFilterException(this, "LCNEO00013",
									"", rtnMsgM);
						}

						// The note filter runs first and the service filter receives its output,
						// so a row has to pass both.
						if (isExecuteNoteFilter) {
							LCNoteFilter filter = new LCNoteFilter(
									this.messageSetName, qryResultList,
									noteFilterQryCond, tenantId);
							qryResultList = filter.doFilter();

							logger.debug("^TENANT=" + senderTenant + " "
									+ "^USER_ACCOUNT=" + senderAccount + " "
									+ "^HOSTINFO=" + hostInfo + " "
									+ "^SERVICE_COMPONENT=" + useCaseName + " "
									+ "^SERVICE=" + messageSetName + " "
									+ "^PROCESS_TIME=" + " " + "^MESSAGE="
									+ "NoteFilter: qryResultList.size() = "
									+ qryResultList.size());
						}

						if (isExecuteServiceFilter) {
							LCServiceFilter filter = new LCServiceFilter(
									this.messageSetName, qryResultList,
									serviceFilterQryCond, tenantId);
							qryResultList = filter.doFilter();

							logger.debug("^TENANT=" + senderTenant + " "
									+ "^USER_ACCOUNT=" + senderAccount + " "
									+ "^HOSTINFO=" + hostInfo + " "
									+ "^SERVICE_COMPONENT=" + useCaseName + " "
									+ "^SERVICE=" + messageSetName + " "
									+ "^PROCESS_TIME=" + " " + "^MESSAGE="
									+ "ServiceFilter: qryResultList.size() = "
									+ qryResultList.size());
						}

						if (isExecutePagingAtUCOBean) {
							int total = qryResultList.size();
							int lcPageSize = pageSize;
							int lcTotalRows = total;
							int lcPageNumber = pageNumber;
							// Example: page size 10, page 3, 25 rows gives 3 total pages,
							// fromIndex 20 and toIndex 30.
							int lcTotalpages = (total - 1) / lcPageSize + 1;
							int fromIndex = lcPageSize * (pageNumber - 1);
							int toIndex = lcPageSize * pageNumber;
							// toIndex + 1 - total measures how far the page end runs past the last
							// row. In the example it is 6, within one page, so this is the last
							// page: lcPageNumber becomes -1 and toIndex is cut to 25. An exact
							// fit, page 2 of 20 rows, gives 1 and is also marked -1. Page 5 of 25
							// rows gives 26, at least a whole page, so the -2 branch returns no
							// rows.
							if ((lcPageSize >= toIndex + 1 - total)
									&& (toIndex + 1 - total > 0)) {
								// 邊界情況
								lcPageNumber = -1;
								toIndex = total;
							} else if (toIndex + 1 - total >= lcPageSize) {
								// Big PageNumber;
								lcTotalRows = 0;
								lcPageNumber = -2;
								lcTotalpages = 0;
								fromIndex = 0;
								toIndex = 0;
							} else if (pageNumber == 0) {
								// FetchAllRows
								lcPageSize = -1;
								lcTotalRows = -1;
								lcPageNumber = 0;
								lcTotalpages = 1;
								fromIndex = 0;
								toIndex = total;
							}
							// Page 1 of an empty result first takes the -2 branch (11 >= 10 with
							// size 10). It is then reset here to page 1 with zero rows and zero
							// pages.
							if ((pageNumber == 1) && (total == 0)) {
								// no data
								lcPageSize = pageSize;
								lcTotalRows = 0;
								lcPageNumber = 1;
								lcTotalpages = 0;
								fromIndex = 0;
								toIndex = 0;
							}

							logger.debug("^TENANT="
									+ senderTenant
									+ " "
									+ "^USER_ACCOUNT="
									+ senderAccount
									+ " "
									+ "^HOSTINFO="
									+ hostInfo
									+ " "
									+ "^SERVICE_COMPONENT="
									+ useCaseName
									+ " "
									+ "^SERVICE="
									+ messageSetName
									+ " "
									+ "^PROCESS_TIME="
									+ " "
									+ "^MESSAGE="
									+ "Paging after NoteFilter and/or ServiceFilter: "
									+ "lcPageSize = " + lcPageSize + ","
									+ "lcTotalRows = " + lcTotalRows + ","
									+ "lcPageNumber = " + lcPageNumber + ","
									+ "lcTotalpages = " + lcTotalpages + ", "
									+ "fromIndex = " + fromIndex + ", "
									+ "toIndex = " + toIndex);

							// 複製子清單, 不沿用原清單的 view
							qryResultList = new ArrayList(qryResultList.subList(
									fromIndex, toIndex));

							// Only the sliced rows and the adjusted page number go back to the
							// caller; the page size, totals and indexes are only logged.
							qryResultMap.put(executionDataKey, qryResultList);
							qryResultMap.put("LCPAGENUMBER", lcPageNumber);
						} else {
							qryResultMap.put(executionDataKey, qryResultList);
						}
					}
				}
			}
			response = new LCMessageSet(qryResultMap);

			// The stopwatch text is passed to Float.valueOf, so it has to parse as a number; the
			// log reports it in seconds.
			String processTime = ucoProcessTime.stop();
			LCAPServerStatus.getInstance().clockIn(Float.valueOf(processTime));
			String logMessage = null;
			logMessage = "^TENANT=" + senderTenant + " " + "^USER_ACCOUNT="
					+ senderAccount + " " + "^HOSTINFO=" + hostInfo + " "
					+ "^SERVICE_COMPONENT=" + useCaseName + " " + "^SERVICE="
					+ messageSetName + " " + "^PROCESS_TIME=" + processTime
					+ " (seconds)" + "^MESSAGE=" + new StringBuilder()
					.append("ReturnValue: ").toString()
					+ response.getReturnValue() + ", ReturnMsg: "
					+ response.getReturnMsg();
			logger.info(logMessage);
			logMessage = "^LOG_MODE=info ^ISEXCEPTION=N " + "^PROCESS_STARTTIME="
					+ startTime.getDateTimeString() + " " + logMessage;
			LCPerformanceLogSender.getInstance().sendSuccess(statefulKeeper,
					this.messageSetName, tenantId, logMessage);

			// ServiceUseLog
			LCServiceUseLogInfo serviceUseLogInfo = LCServiceUseLogInfo
					.getServiceUseLogInfo();
			HashMap serviceToLogMap = serviceUseLogInfo
					.getServiceToLogMap(tenantId);
			// A service use log is sent only for services listed for this tenant, and never for
			// the UC_ADM_UL_SERVICEUSELOG use case itself.
			if ((serviceToLogMap.containsKey(serviceFullName))
					&& !"UC_ADM_UL_SERVICEUSELOG".equals(this.useCaseName)) {
				LCTime endTime = new LCTime();
				LCServiceUseLogSender.sendServiceUseLog(serviceUseLogInfo,
						this.useCaseName, this.messageSetName, parameter_LCMessageSet, response,
						startTime.getDateTimeString(), endTime.getDateTimeString(),
						processTime, senderAccount, hostInfo, tenantId,
						statefulKeeper);
			}

			// Reached only when nothing above threw. Simulate mode flips it back, so the work is
			// rolled back while the caller still gets ISSIMULATERESULT Y.
			rollback = false;
			// 模擬回應且不做任何存檔或寫入或改變
			if ("Y".equals(isSimulate)) {
				rollback = true;
				response.add("ISSIMULATERESULT", "Y");
			}
		} catch (LCMessageCheckException ex) {
			// Every failure becomes a false response instead of an exception. The framework
			// exception handlers keep the exception's own return message and message map for the
			// display text built in finally, and Throwable catches whatever the earlier handlers
			// miss.
			response.setFalse("LCNEO08361","Input/Output MessageSet格式不符"+LCException.printStackTrace(ex));
		} catch (LCException ex) {
			response.setFalse(ex.getReturnMsg(), ex);
			response.setReturnMsgMap(ex.getReturnMsgMap());
		} catch (LCRuntimeException ex) {
			response.setFalse(ex.getReturnMsg(), ex);
			response.setReturnMsgMap(ex.getReturnMsgMap());
		} catch (java.lang.OutOfMemoryError ex) {
			response.setFalse("LCNEO09138","發生記憶體不足"+LCException.printStackTrace(ex));
		} catch (Throwable ex) {
			response.setFalse("LCNEO08361","UCOBean層發生錯誤"+LCException.printStackTrace(ex));
		} finally {
			// The lock is released on every exit, success or failure, once it was taken.
			if (locked)
				LCServiceLocker.processUnLock(senderTenant, serviceFullName,
						parameter_LCMessageSet);

			try {
				if (rollback == true) {
					// An IllegalStateException, which the EJB context raises when the call has no
					// transaction it can mark, is ignored.
					if (ctx.getRollbackOnly() == false) {
						ctx.setRollbackOnly();
					}
				}
			} catch (IllegalStateException ex) {
			}

			// Edit final DisplayString of returnMsg into Service's return
			String finalDispStr = LCVocabulary.getDisplayString(
					response.getReturnMsg(), response.getReturnMsgMap());
			// The return message code and its message map are resolved to display text, and the
			// map is then dropped so only the text leaves the bean.
			response.setReturnMsg(finalDispStr);
			response.removeReturnMsgMap();

			if (!LCSysMode.is("Production")) {
				// Outside Production the reply is logged as XML, with every list (nested ones too)
				// cut to its first 2 entries.
				HashMap subMap = getSubMap(response, 2);
				logger.debug("^TENANT=" + senderTenant + " " + "^USER_ACCOUNT="
						+ senderAccount + " " + "^HOSTINFO=" + hostInfo + " "
						+ "^SERVICE_COMPONENT=" + useCaseName + " "
						+ "^SERVICE=" + messageSetName + " " + "^PROCESS_TIME="
						+ " " + "^MESSAGE="
						+ "Output MessageSetXML (First 2 Data): "
						+ LCMessageSetXmlTransfer.messageSet2XML("utf-8",
								subMap));
			}

			// 處理執行有問題的log.
			if (!response.isSuccess()) {
				// Failures are logged at error level with their own timing. The text sent to the
				// performance log is cut to 1000 characters.
				String processTime = ucoProcessTime.stop();
				String logMessage = null;
				logMessage = "^TENANT=" + senderTenant + " " 
						+ "^USER_ACCOUNT=" + senderAccount + " " 
						+ "^HOSTINFO=" + hostInfo + " " 
						+ "^SERVICE_COMPONENT=" + useCaseName + " " 
						+ "^SERVICE=" + messageSetName + " " 
						+ "^PROCESS_TIME=" + processTime + " " 
						+ "^MESSAGE=" + new StringBuilder().append("ReturnValue: ").toString() + response.getReturnValue()
								+ ", ReturnMsg: " + response.getReturnMsg();
				logger.error(logMessage);
				logMessage = "^LOG_MODE=error ^ISEXCEPTION=Y "
						+ "^PROCESS_STARTTIME=" + startTime.getDateTimeString()
						+ " " + logMessage;

				// 若執行過程中產生錯誤的大量訊息, 需在這裡先切至1000字元..
				if (logMessage.length() > 1000) {
					logMessage = logMessage.substring(0, 1000);
				}
				LCPerformanceLogSender.getInstance().sendException(
						statefulKeeper, messageSetName, tenantId, logMessage);
			}

			// put response to sendTunnelSubF
			if (!LCSysMode.is("Developer")) { // 開發模式下, 不走輸出的過濾器,
												// 比較容易處理!!
				response = new LCMessageSet(sendTunnelSubF.sendMessageSet(response.toHashMap()));
			}
		}
		// Outside Developer mode this is the map returned by the output tunnel, not the response
		// built above.
		return response.toHashMap();
	}

	/**
	 * Shallow copy of the map in which each top-level list is replaced by a truncated copy from
	 * getSubList; other values are shared, not copied.
	 */
	private HashMap getSubMap(HashMap inputMap, int limit) {
		HashMap reply = new HashMap();

		Set keySet = inputMap.keySet();
		Iterator it = keySet.iterator();
		while (it.hasNext()) {
			String oneKey = (String) (it.next());
			Object oneEntry = (Object) inputMap.get(oneKey);

			if (oneEntry instanceof List) {
				reply.put(oneKey, new ArrayList(getSubList((List) oneEntry,
						limit)));
			} else {
				reply.put(oneKey, oneEntry);
			}
		}

		return reply;
	}

	/**
	 * Returns at most limit entries, recursing into nested lists and into list values of HashMap
	 * rows. Example: 5 rows with limit 2 gives 2 new maps, whose own lists are also cut to 2.
	 * Other objects are added as they are.
	 */
	private List getSubList(List inputList, int limit) {
		if (inputList.size() == 0) {
			return new ArrayList();
		}

		ArrayList replyList = new ArrayList();
		// The smaller of size and limit, so short lists are copied whole.
		int minimumLimit = (inputList.size() < limit) ? inputList.size() : limit;
		final List subOutterList = inputList.subList(0, inputList.size());

		for (int i = 0; i < minimumLimit; i++) {
			Object oneOutterEntry = (Object) subOutterList.get(i);
			HashMap innerReplyMap = new HashMap();

			if (oneOutterEntry instanceof HashMap) {
				Set keySet = ((HashMap) oneOutterEntry).keySet();
				Iterator it = keySet.iterator();
				while (it.hasNext()) {
					String oneKey = (String) (it.next());
					Object oneEntry = (Object) ((HashMap) oneOutterEntry)
							.get(oneKey);

					if (oneEntry instanceof List) {
						innerReplyMap.put(oneKey,
								getSubList((List) oneEntry, limit));
					} else {
						innerReplyMap.put(oneKey, oneEntry);
					}
				}
				replyList.add(innerReplyMap);
			} else if (oneOutterEntry instanceof List) {
				replyList.add(getSubList((List) oneOutterEntry, limit));
			} else {
				replyList.add(oneOutterEntry);
			}
		}

		return replyList;
	}

	private HashMap seperateNoteFilterQueryCondition(HashMap param) {
		HashMap noteFilterQryCond = new HashMap();

		// The keys are copied into an array first, because removing from param while iterating its
		// live key set would fail.
		Object[] keySetObject = param.keySet().toArray();
		String[] keySet = new String[keySetObject.length];
		for (int i = 0; i < keySetObject.length; i++)
			keySet[i] = ((String) keySetObject[i]);

		for (int i = 0; i < keySet.length; i++) {
			if (keySet[i].startsWith("NOTEFILTER_")) {
				String ColumnName = keySet[i];
				// Each matching entry is moved, not copied, so param loses it and the subclass
				// input no longer has it.
				noteFilterQryCond.put(ColumnName, param.remove(keySet[i]));
			}
		}

		return noteFilterQryCond;
	}

	/**
	 * Moves out keys starting with SERVICEFILTER_, the same way the note filter version does.
	 */
	private HashMap seperateServiceFilterQueryCondition(HashMap param) {
		HashMap serviceFilterQryCond = new HashMap();

		Object[] keySetObject = param.keySet().toArray();
		String[] keySet = new String[keySetObject.length];
		for (int i = 0; i < keySetObject.length; i++)
			keySet[i] = ((String) keySetObject[i]);

		for (int i = 0; i < keySet.length; i++) {
			if (keySet[i].startsWith("SERVICEFILTER_")) {
				String ColumnName = keySet[i];
				serviceFilterQryCond.put(ColumnName, param.remove(keySet[i]));
			}
		}

		return serviceFilterQryCond;
	}

	/**
	 * Delegates unchanged to process.
	 */
	public HashMap processT(LCStatefulKeeper statefulkeeper, String useCasesName, String messageSetName, Serializable param) {
		return process(statefulkeeper, useCasesName, messageSetName, param);
	}

	/**
	 * Resource handed out as LCFilterResourceProvider: the keeper from the latest process or
	 * setStatefulkeeper call, or null before either.
	 */
	public Serializable getResource() {
		return statefulKeeper;
	}

	/**
	 * Asks the factory for a check object named after the current use case and chains it after the
	 * base check. A null result or a factory exception leaves only the base check.
	 * findMessageCheck is cleared in finally, so a failed lookup is not retried on this instance.
	 */
	private void findIOMessageCheck() {
		LCMessageCheckFactory checkFactory = new LCMessageCheckFactory();
		try {
			LCMessageCheck ucoMessageCheck = checkFactory.createMessageCheckObject(this.useCaseName);
			if (ucoMessageCheck != null) {
				messageCheck.registerNextMessageCheck(ucoMessageCheck);
			}
		} catch (LCMessageCheckException ex) {
			logger.error("^TENANT=" + senderTenant + " " + "^USER_ACCOUNT="
					+ senderAccount + " " + "^HOSTINFO=" + hostInfo + " "
					+ "^SERVICE_COMPONENT=" + useCaseName + " " + "^SERVICE="
					+ messageSetName + " " + "^PROCESS_TIME=" + " "
					+ "^MESSAGE=" + " MessageCheckFactory have some Exception: " + ex);
		} finally {
			findMessageCheck = false;
		}
	}
}
