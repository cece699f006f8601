/*
 * Leaves outgoing messages alone. On the way back it accepts only a non-empty HashMap: any other
 * type throws a filter exception with code LCNEO08836, and an empty map throws one with
 * LCNEO08746.
 */
package tw.com.calbetro.team.framework.message.tunnel.filter;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilter;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilterException;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCSFsendBatchFilter extends LCMessageFilter {

	@Override
	protected void setId() {
		filterId = "SFSENDBATCH";
	}

	@Override
	protected Serializable doFilter(Serializable source) {
		return source;
	}

	@Override
	protected Serializable doUnFilter(Serializable request) {
		LCLogger.debug(this, "Request class is: " + request.getClass().getName());
		if (! (request instanceof HashMap)) {
			throw new LCMessageFilterException(this, "LCNEO08836", "批次作業收到不是HashMap的MessageSet!");
		} else {
			// This emptiness check runs only after the type check, so the cast cannot fail.
			if (((HashMap) request).isEmpty()) {
				throw new LCMessageFilterException(this, "LCNEO08746", "批次作業收到空的MessageSet!");
			}
		}
		
		return request;
	}

}
