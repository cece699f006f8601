/*
 * Carries a StatefulKeeper alongside each message. Outgoing, it wraps the message with the first
 * provider's resource under "statefulkeeper". Incoming, it hands any keeper it finds to every
 * consumer and unwraps the original from the BEFORE key. With no providers, outgoing messages pass
 * unchanged.
 */
package tw.com.calbetro.team.framework.message.tunnel.filter;

import java.io.Serializable;
import java.util.HashMap;

import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.message.tunnel.LCFilterResourceConsumer;
import tw.com.calbetro.team.framework.message.tunnel.LCFilterResourceProvider;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilter;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilterException;

/**
 * <p>Description: 此物件為線內切割於EJB哲學及JOE StateFul哲學的橋樑 </p>
 */

public class LCStatefulKeeperFilter extends LCMessageFilter {

  /**
   * 初始化此物件
   */
  public LCStatefulKeeperFilter() {

  }

  protected void setId() {
    this.filterId = "STATEFULKEEPER";
  }

  /**
  * 執行過濾, 過濾時取出第一個供應者的StatefulKeeper, 與原物件一起包裝成訊息載體傳出
  * @param source Serializable - 原物件, 會保存在訊息載體中
  * @return Serializable
  */
  protected Serializable doFilter(Serializable source) {

  	if (this.providers.size() > 0) {

  		HashMap result = new HashMap();

			// Only index 0 is used; any other providers are ignored.
			LCFilterResourceProvider firstProvider = (LCFilterResourceProvider) this.providers.get(0);
			if (firstProvider != null) {
				result.put("BEFORE" + filterId, source);
				result.put("statefulkeeper", firstProvider.getResource());
				return result;
			} else {
				// A null first entry is an error, whereas an empty provider list simply skips the
				// wrapping.
				throw new LCMessageFilterException(this, "LCNEO08415", "進行正向過濾時無法找到任何StatefulKeeper供應者");
			}
  	} else {
  		return source;
  	}
  }

  /**
   * 執行過濾, 過濾時將StatefulFacade返回的statefulkeeper取出放回原本的客戶代理物件中
   * @param target Serializable
   * @return Serializable
   */
  protected Serializable doUnFilter(Serializable target) {
  	if (target instanceof HashMap) {
    	HashMap targetMap = (HashMap) target;

    	if (targetMap.containsKey("statefulkeeper")) {
    		// 從targetMap中取出訊息
    		LCStatefulKeeper statefulKeeper = (LCStatefulKeeper) targetMap.get("statefulkeeper");

        // Each consumer gets the same keeper object; with no consumers the keeper is dropped, but
        // unwrapping still happens.
        for (int i = 0; i < this.consumers.size(); i ++) {
          ((LCFilterResourceConsumer) this.consumers.get(i)).putResource(statefulKeeper);
        }

      }

    	// A HashMap lacking the BEFORE key, such as one not wrapped by doFilter, is returned as
    	// received.
    	if (targetMap.containsKey("BEFORE" + filterId)) {
    		return (Serializable) targetMap.get("BEFORE" + filterId);
  		}
    }
    return target;
  }

}
