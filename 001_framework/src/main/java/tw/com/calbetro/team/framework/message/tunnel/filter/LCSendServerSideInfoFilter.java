/*
 * Once switched on by LCGetServerSideInfoFilter, attaches a snapshot of server-side info to the
 * next outgoing message only. On the way in, it applies any received snapshot to the local
 * server-side info and unwraps the original message.
 */
package tw.com.calbetro.team.framework.message.tunnel.filter;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.businessdelegate.LCServerSideInfoMemento;
import tw.com.calbetro.team.framework.businessdelegate.LCServerSideInfoSubject;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilter;

/**
 * 被要求時會將伺服端相關資訊寫在訊息中送出, 收到伺服端資訊時則更新本地的伺服端資訊
 */
public class LCSendServerSideInfoFilter extends LCMessageFilter {
	
	/**
	 * Package-visible so that LCGetServerSideInfoFilter can find instances of this filter in the
	 * output chain by this id.
	 */
	static String FILTER_ID = "SENDSERVERSIDEINFO"; 
	
	/**
	 * Set by LCGetServerSideInfoFilter.doUnFilter and cleared after one send.
	 */
	private boolean sendInfo;

	void setSendInfo(boolean sendInfo) {
		this.sendInfo = sendInfo;
	}

	@Override
	protected void setId() {
		filterId = FILTER_ID;
	}

	@Override
	protected Serializable doFilter(Serializable source) {
		if (sendInfo) {
			HashMap result = new HashMap();
			LCServerSideInfoMemento serverSideInfo = LCServerSideInfoSubject.getInstance().createMemento();
			result.put("BEFORE" + filterId, source);
			result.put("SERVERSIDEINFO", serverSideInfo);
			// 一次性事件, 不可重複進行
			sendInfo = false;
			return result;
		} else {
			return source;
		}
	}

	@Override
	protected Serializable doUnFilter(Serializable target) {
		if (target instanceof HashMap) {
			HashMap targetMap = (HashMap) target;
			if (targetMap.containsKey("SERVERSIDEINFO")) {
				LCServerSideInfoMemento serverSideInfo = (LCServerSideInfoMemento) targetMap.get("SERVERSIDEINFO");
				// A null snapshot is skipped; the original message is still unwrapped below.
				if (serverSideInfo != null) {
					LCServerSideInfoSubject.getInstance().update(serverSideInfo);
				}
			}
			if (targetMap.containsKey("BEFORE" + filterId)) {
				return (Serializable) targetMap.get("BEFORE" + filterId);
			}
		}
		return target;
	}

}
