/*
 * Checks each job map of a batch request on the way out. It looks up the subsystem that serves the
 * job's USECASE and writes that name back into the job map as SUBSYSTEMNAME. It also counts calls
 * per subsystem and keeps the most-called one in a consumer. A failure is marked both in a fresh
 * per-job result and in the shared batch response, and each checked job is logged into the batch
 * with addResponse. Replies pass through unchanged.
 */
package tw.com.calbetro.team.framework.message.tunnel.filter;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.facade.LCSubSystemFinder;
import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilter;
import tw.com.calbetro.team.framework.message.tunnel.LCResConsumerWrapper;
import tw.com.calbetro.team.framework.message.tunnel.LCResProviderWrapper;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCBatchTMessageSetCheckFilter extends LCMessageFilter {
	
	private LCBatchMessageSet response;
	private LCSubSystemFinder subSystemFinder;
	// 用來計算每個subsystem被呼叫過的次數
	private HashMap subsystemTimes;
	/**
	 * Consumer whose resource holds the name of the subsystem with the highest count so far; it is
	 * both read and written here.
	 */
	private LCResConsumerWrapper maxTimesSubSystem;

	protected void setId() {
		// 設置過濾器識別碼
		filterId = "BATCHTMESSAGESETCHECK";
	}

	/**
	 * 檢查批次業務請求中的個別業務參數, 並找出實際負責執行這項個別業務的子系統
	 * @param source - 由批次物件傳來的, 來自一個批次業務請求的個別業務原始參數
	 */
	protected Serializable doFilter(Serializable source) {
		if (source instanceof HashMap && initDoFilter()) {
			LCMessageSet processResult = new LCMessageSet();
			HashMap inputParam = (HashMap) source;
			Integer priority = (Integer) inputParam.get("PRIORITY");
			// These defaults stay in the log entry when any of the three keys is missing.
			String useCasesName = "HaveNoUseCasesName";
			String messageSetName = "HaveNoMessageSetName";
			
			LCLogger.debug(this, "inputParam: " + inputParam);
			if (inputParam.containsKey("USECASE") 
					&& inputParam.containsKey("MESSAGESET") 
					&& inputParam.containsKey("PARAM")) {
				// Both names are trimmed before lookup, so " Q " and "Q" resolve to the same
				// subsystem.
				useCasesName = (String) ((String) inputParam.get("USECASE")).trim();
				messageSetName = (String) ((String) inputParam.get("MESSAGESET")).trim();
				// 查出負責處理這個useCasesName的子系統名稱
				String subSystemNameForThisCases = subSystemFinder.getSubSystemName(useCasesName);
				LCLogger.debug(this, "subSystemNameForThisCases: " + subSystemNameForThisCases);
				if (subSystemNameForThisCases == null) {
					LCLogger.error(this, "目前沒有任何子系統可以處理 " + useCasesName + " 這個Use Cases!");
					processResult.setFalse("LCNEO09118", "目前沒有任何子系統可以處理 " + useCasesName + " 這個Use Cases!");
					// The batch response is set to false as well, so one unresolved job fails the
					// whole batch.
					response.setFalse("LCNEO09118", "目前沒有任何子系統可以處理第 " + String.valueOf(priority) + " 號request所要求的 " + useCasesName + " 這個Use Cases!");
				} else {
					// The job map is changed in place; LCMessageSetCheckFilter later copies this
					// entry into the per-job result.
					inputParam.put("SUBSYSTEMNAME", subSystemNameForThisCases);
					
					// 計算這個subsystem被呼叫到的次數
					int oldTimes = 0;
					if (subsystemTimes.containsKey(subSystemNameForThisCases)) {
						oldTimes = ((Integer) subsystemTimes.get(subSystemNameForThisCases)).intValue();
					}
					// 呼叫次數加一後存回
					subsystemTimes.put(subSystemNameForThisCases, new Integer(++oldTimes));
					// 找到被呼叫最多次的subsystem
					String maxTeimesSubSystemName = (String) maxTimesSubSystem.getResource();
					LCLogger.debug(this, "maxTeimesSubSystemName: " + maxTeimesSubSystemName);
					if (maxTeimesSubSystemName == null) {
						maxTimesSubSystem.putResource(subSystemNameForThisCases);
					} else {
						// Only a strictly higher count replaces the leader, so a tie keeps the
						// subsystem that reached the count first: jobs A, A, B, B leave A in
						// front, because B's 2 is not greater than A's 2. When the job's own
						// subsystem already leads, it is compared with itself and nothing changes.
						if (oldTimes > ((Integer) subsystemTimes.get(maxTeimesSubSystemName)).intValue()) {
							maxTimesSubSystem.putResource(subSystemNameForThisCases);
						}
					}
					
					LCLogger.debug(this, "new maxTeimesSubSystemName: " + subSystemNameForThisCases);
				}
			} else {
				processResult.setFalse("LCNEO09144", "缺乏USECASE, MESSAGESET, PARAM中某一項參數!");
				response.setFalse("LCNEO09144", "第 " + String.valueOf(priority) + " 號request缺乏USECASE, MESSAGESET, PARAM中某一項參數!");
			}
			
			// 做作業紀錄
			response.addResponse(priority, useCasesName, messageSetName, processResult);
		}

		return source;
	}

	protected Serializable doUnFilter(Serializable request) {
		return request;
	}
	
	/**
	 * Needs at least three providers and one consumer. It takes the first batch response,
	 * subsystem finder and HashMap from the providers and the first LCResConsumerWrapper from the
	 * consumers, and returns false unless all four are found.
	 */
	private boolean initDoFilter() {
		 response = null;
		 subSystemFinder = null;
		 subsystemTimes = null;
		 maxTimesSubSystem = null;
		 
		 if (providers.size() >= 3 && consumers.size() >= 1) {
			 for (int i = 0; i < providers.size(); i++) {
				 Serializable resource = (Serializable) ((LCResProviderWrapper) providers.get(i)).getResource();
				 
				 if (resource instanceof LCBatchMessageSet) {
					 if (response == null) {
						 response = (LCBatchMessageSet) resource;
						 continue;
					 }
				 } else if (resource instanceof LCSubSystemFinder) {
					 if (subSystemFinder == null) {
						 subSystemFinder = (LCSubSystemFinder) resource;
						 continue;
					 }
				 } else if (resource instanceof HashMap) {
					 if (subsystemTimes == null) {
						 subsystemTimes = (HashMap) resource;
						 continue;
					 }
				 } 
			 }
			 for (int i = 0; i < consumers.size(); i++) {
				 Object consumer = consumers.get(i);
				 
				 if (consumer instanceof LCResConsumerWrapper) {
					 if (maxTimesSubSystem == null) {
						 maxTimesSubSystem = (LCResConsumerWrapper) consumer;
						 continue;
					 }
				 }
			 }
			 if (response != null && subSystemFinder != null && subsystemTimes != null && maxTimesSubSystem != null) {
				 return true;
			 } else {
				 return false;
			 }
		 } else {
			 return false;
		 }
	 }
}
