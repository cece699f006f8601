/*
 * Converts an LCMessageSet to its HashMap form in both directions, so only plain maps travel on;
 * any other object passes through unchanged.
 */
package tw.com.calbetro.team.framework.message.tunnel.filter;

import java.io.Serializable;

import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilter;

/**
 * 將LCMessageSet以HashMap型態傳遞
 */
public class LCMsgSet2HashMapFilter extends LCMessageFilter {

	protected void setId() {
		// 設置過濾器識別碼
		filterId = "MSGSET2HASHMAP";
	}

	protected Serializable doFilter(Serializable source) {
		if (source instanceof LCMessageSet) {
			source = ((LCMessageSet) source).toHashMap();
		}
		
		return source;
	}

	protected Serializable doUnFilter(Serializable request) {
		if (request instanceof LCMessageSet) {
			request = ((LCMessageSet) request).toHashMap();
		}
		
		return request;
	}
}
