/*
 * Checks one job map of a batch on the way out and hands on only its PARAM. It records the job's
 * names and priority in a per-job result taken from the providers. On the way back, a failed reply
 * is copied into the batch response using that stored data. Both directions rescan the providers
 * and do nothing when a resource is missing or the message is not a HashMap.
 */
package tw.com.calbetro.team.framework.message.tunnel.filter;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilter;
import tw.com.calbetro.team.framework.message.tunnel.LCResProviderWrapper;

/**
 * 進行初步的業務訊息驗證, 並將個別作業的錯誤結果寫入批次回應物件
 */
public class LCMessageSetCheckFilter extends LCMessageFilter {
	private LCBatchMessageSet response;
	
	private LCMessageSet processResult;

	protected void setId() {
		// 設置過濾器識別碼
		filterId = "MESSAGESETCHECK";
	}

	/**
	 * 驗證個別業務參數, 合格時取出其PARAM繼續傳遞
	 * @param source - 由批次物件傳來的, 來自一個批次業務請求的個別業務原始參數
	 */
	protected Serializable doFilter(Serializable source) {
		if (source instanceof HashMap && initDoFilter()) {
			HashMap inputParam = (HashMap) source;
			boolean pass = false;
			Integer priority = (Integer) inputParam.get("PRIORITY");
			
			if (inputParam.containsKey("USECASE") 
					&& inputParam.containsKey("MESSAGESET") 
					&& inputParam.containsKey("PARAM")) {
				pass = true;
				// From here on the filter passes on the PARAM value, not the whole job map.
				source = (Serializable) inputParam.get("PARAM");
			}
			
			if (pass) {
				// If an earlier job has already failed the batch, PARAM still goes on, but this
				// job is marked as not run and the batch's exception is quoted.
				if (response.isSuccess()) {
					processResult.setSuccess("");
					
					// 保留作業資訊, 供回應時寫入批次作業紀錄
					processResult.put("USECASE", inputParam.get("USECASE"));
					processResult.put("MESSAGESET", inputParam.get("MESSAGESET"));
					// This holds a value only if an earlier filter wrote SUBSYSTEMNAME into the
					// job map, as LCBatchTMessageSetCheckFilter does; otherwise HashMap.get yields
					// null.
					processResult.put("SUBSYSTEMNAME", inputParam.get("SUBSYSTEMNAME"));
					processResult.put("PRIORITY", priority);
				} else {
					processResult.setFalse("LCNEO08591", response.getReturnException() + ", 故沒有繼續執行本項作業!");
				}
			} else {
				processResult.setFalse("LCNEO09144", "缺乏USECASE, MESSAGESET, PARAM其中一項參數!");
				response.setFalse("LCNEO08591", "第 " + String.valueOf(priority) + " 號request缺乏USECASE, MESSAGESET, PARAM中某一項參數!");
				// 作業執行前出事
				response.addResponse(priority, "", "", processResult);
				response.put("ERRORPRIORITY", priority);
			}
		}
		return source;
	}

	protected Serializable doUnFilter(Serializable request) {
		if (request instanceof HashMap && initDoFilter()) {
			LCMessageSet inputParam = new LCMessageSet((HashMap) request);
			
			if (!inputParam.isSuccess()) {
				// Relies on the entries that doFilter stored in the same per-job result.
				String useCasesName = (String) processResult.get("USECASE");
				String messageSetName = (String) processResult.get("MESSAGESET");
				String subSystemNameforM = (String) processResult.get("SUBSYSTEMNAME");
				Integer priority = (Integer) processResult.get("PRIORITY");
				// With priority 3, USECASE "Q" and MESSAGESET "R" this gives "第3號Q.R".
				String falseMessage = "第" + String.valueOf(priority) + "號" + useCasesName + "." + messageSetName;
				// request本身就應該是一個回應物件了, 所以不用再向作業重新收一次回應
				// 將個別作業的錯誤訊息存入批次回應物件中
				response.setFalse(inputParam.getReturnMsg(), falseMessage + " 作業執行失敗, 實際負責執行子系統: " + subSystemNameforM);
				response.setReturnMsgMap(inputParam.getReturnMsgMap());
				response.put("ERRORPRIORITY", priority);
			}
		}
		
		return request;
	}
	
	 private boolean initDoFilter() {
		 response = null;
		 processResult = null;
		 
		 if (providers.size() >= 2) {
			 for (int i = 0; i < providers.size(); i++) {
				 Serializable resource = (Serializable) ((LCResProviderWrapper) providers.get(i)).getResource();
				 
				 // A resource of the batch type is never taken as the per-job result, even once
				 // response is set, because the else-if branch is then skipped.
				 if (resource instanceof LCBatchMessageSet) {
					 if (response == null) {
						 response = (LCBatchMessageSet) resource;
						 continue;
					 }
				 } else if (resource instanceof LCMessageSet) {
					 if (processResult == null) {
						 processResult = (LCMessageSet) resource;
						 continue;
					 }
				 }
			 }
			 if (response != null && processResult != null) {
				 return true;
			 } else {
				 return false; 
			 }
		 } else {
			 return false;
		 }
	 }
}
