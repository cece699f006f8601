/*
 * Maps filter ids to filter class names, then builds a new filter instance on every request. The
 * static block fills the table once, at class load, by creating one instance of each known filter
 * only to read its id. The id therefore comes from each filter's own setId, and no id string is
 * written here. getFilter looks up the class name, loads the class through the thread context
 * class loader and instantiates it, so no two callers share a filter object.
 */
package tw.com.calbetro.team.framework.message.tunnel;

import java.util.HashMap;

import tw.com.calbetro.team.framework.message.tunnel.filter.LCAddBatchResponseFilter;
import tw.com.calbetro.team.framework.message.tunnel.filter.LCBatchTMessageSetCheckFilter;
import tw.com.calbetro.team.framework.message.tunnel.filter.LCCompressFilter;
import tw.com.calbetro.team.framework.message.tunnel.filter.LCGetServerSideInfoFilter;
import tw.com.calbetro.team.framework.message.tunnel.filter.LCMessageSetCheckFilter;
import tw.com.calbetro.team.framework.message.tunnel.filter.LCMsgSet2HashMapFilter;
import tw.com.calbetro.team.framework.message.tunnel.filter.LCSFsendBatchFilter;
import tw.com.calbetro.team.framework.message.tunnel.filter.LCSendServerSideInfoFilter;
import tw.com.calbetro.team.framework.message.tunnel.filter.LCStatefulKeeperFilter;

public class LCFilterFactory {

  /**
   * The key is the filter's getId value and the value is its class name, read back with a cast to
   * String. The map is written only in the static block.
   */
  static private HashMap messageFilters = new HashMap();

  static {

    // If any of these constructors throws, LCFilterFactory fails to initialize. If two filters
    // return the same id, the later put replaces the earlier one.
    messageFilters.put(new LCCompressFilter().getId(),
                       LCCompressFilter.class.getName());
    messageFilters.put(new LCGetServerSideInfoFilter().getId(),
                       LCGetServerSideInfoFilter.class.getName());
    messageFilters.put(new LCSendServerSideInfoFilter().getId(),
                       LCSendServerSideInfoFilter.class.getName());
    messageFilters.put(new LCStatefulKeeperFilter().getId(),
                       LCStatefulKeeperFilter.class.getName());
    messageFilters.put(new LCSFsendBatchFilter().getId(),
                       LCSFsendBatchFilter.class.getName());
    messageFilters.put(new LCMessageSetCheckFilter().getId(),
                       LCMessageSetCheckFilter.class.getName());
    messageFilters.put(new LCMsgSet2HashMapFilter().getId(),
                       LCMsgSet2HashMapFilter.class.getName());
    messageFilters.put(new LCBatchTMessageSetCheckFilter().getId(),
                       LCBatchTMessageSetCheckFilter.class.getName());
    messageFilters.put(new LCAddBatchResponseFilter().getId(),
                       LCAddBatchResponseFilter.class.getName());

  }

  public static LCMessageFilter getFilter(String filterId) {
    // An unregistered id fails at once with code LCNEO08884, before any class loading is tried.
    if (!messageFilters.containsKey(filterId)) {
      throw new LCMessageFilterException(LCFilterFactory.class, "LCNEO08884",
                                         "無法找到 " + filterId + " 這種MessageSet Filter" +
                                         ", 請留意是否已經在LcFilterFactory中登記這種Filter了!");
    }

    try {
      // Passing false delays the filter class's static initialization until newInstance runs.
      // newInstance needs an accessible no-argument constructor. Any failure, including a bad
      // cast, is wrapped below.
      Class filterClass = Class.forName( (String) messageFilters.get(filterId),
                                        false,
                                        Thread.currentThread().
                                        getContextClassLoader());
      return (LCMessageFilter) filterClass.newInstance();
    }
    catch (Exception ex) {
      throw new LCMessageFilterException(LCFilterFactory.class, null,
                                         "Filter Factory嘗試產生" +
                                         filterId + "這種filter時發生錯誤", ex);
    }
  }
}
