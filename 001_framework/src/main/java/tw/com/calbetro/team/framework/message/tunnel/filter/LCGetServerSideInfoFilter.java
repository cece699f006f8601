/*
 * While server-side info is not yet initialised, wraps each outgoing message in a HashMap that
 * carries a GETSERVERSIDEINFO flag. On receipt, that flag switches on every
 * LCSendServerSideInfoFilter in the output chain, so the reply carries the info. The original
 * message is then unwrapped.
 */
package tw.com.calbetro.team.framework.message.tunnel.filter;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.businessdelegate.LCServerSideInfoSubject;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilter;

/**
 * 伺服端資訊尚未初始化時, 於訊息中要求伺服端回傳伺服端資訊
 */
public class LCGetServerSideInfoFilter extends LCMessageFilter {

	@Override
	protected void setId() {
		filterId = "GETSERVERSIDEINFO"; 
	}

	@Override
	protected Serializable doFilter(Serializable source) {
		if (!LCServerSideInfoSubject.getInstance().inited()) {
			HashMap result = new HashMap();
			// The key "BEFOREGETSERVERSIDEINFO" keeps the original message so doUnFilter can
			// restore it.
			result.put("BEFORE" + filterId, source);
			result.put("GETSERVERSIDEINFO", "true");
			return result;
		} else {
			return source;
		}
	}

	@Override
	protected Serializable doUnFilter(Serializable target) {
		if (target instanceof HashMap) {
			HashMap targetMap = (HashMap) target;
			
			if (targetMap.containsKey("GETSERVERSIDEINFO")) {
				Object[] sendServerSideInfoFilters = messageTunnel.getFilterFromOutputChain(LCSendServerSideInfoFilter.FILTER_ID);
				for (int i = 0; i < sendServerSideInfoFilters.length; i ++) {
					((LCSendServerSideInfoFilter) sendServerSideInfoFilters[i]).setSendInfo(true);
				}
			}
			
			// A HashMap without this key is returned as received.
			if (targetMap.containsKey("BEFORE" + filterId)) {
				return (Serializable) targetMap.get("BEFORE" + filterId);
			}
		}
		return target;
	}

}
