/*
 * Copies a failed per-job reply into the batch response on the way back, and lets outgoing
 * messages through untouched. Each reply triggers a fresh scan of the providers for the batch
 * response and the per-job result. Nothing is changed when either resource is missing or the reply
 * is not a HashMap.
 */
package tw.com.calbetro.team.framework.message.tunnel.filter;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.message.LCBatchMessageSet;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilter;
import tw.com.calbetro.team.framework.message.tunnel.LCResProviderWrapper;

public class LCAddBatchResponseFilter extends LCMessageFilter {
	
	private LCBatchMessageSet response;
	private LCMessageSet processResult;

	protected void setId() {
		// 設置過濾器識別碼
		filterId = "ADDBATCHRESPONSE";
	}
	
	protected Serializable doFilter(Serializable param) {
		return param;
	}

	 protected Serializable doUnFilter(Serializable request) {
		 if (request instanceof HashMap && initDoFilter()) {
			LCMessageSet inputParam = new LCMessageSet((HashMap) request);
			
			if (!inputParam.isSuccess()) {
				// These four entries must already be in the per-job result, such as those
				// LCMessageSetCheckFilter.doFilter stores there; this filter only reads them.
				String useCasesName = (String) processResult.get("USECASE");
				String messageSetName = (String) processResult.get("MESSAGESET");
				String subSystemNameforM = (String) processResult.get("SUBSYSTEMNAME");
				Integer priority = (Integer) processResult.get("PRIORITY");
				// With priority 3, USECASE "Q" and MESSAGESET "R" the label is "3.Q.R".
				String falseMessage = String.valueOf(priority) + "." + useCasesName + "." + messageSetName;
				// request本身就應該是一個回應物件了, 所以不用再向作業重新收一次回應
				// 將個別作業的錯誤訊息存入批次回應物件中
				response.setFalse(inputParam.getReturnMsg(), falseMessage + " 作業執行失敗, 實際負責執行子系統: " + subSystemNameforM);
				response.setReturnMsgMap(inputParam.getReturnMsgMap());
				response.put("ERRORPRIORITY", priority);
			}
		}
		
		return request;
	}
	 
	 /**
	  * Needs at least two providers and takes the first resource of each type. Both fields are
	  * cleared first, so values from an earlier call never carry over.
	  */
	 private boolean initDoFilter() {
		 response = null;
		 processResult = null;
		 
		 if (providers.size() >= 2) {
			 for (int i = 0; i < providers.size(); i++) {
				 Serializable resource = (Serializable) ((LCResProviderWrapper) providers.get(i)).getResource();
				 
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
