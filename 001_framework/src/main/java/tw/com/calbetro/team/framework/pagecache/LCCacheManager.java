/*
 * Caches pages of query results in LCCachePage entity beans. Each page is keyed by the owning bean
 * class, the query text and the condition values. The constructor derives the JNDI home name from
 * the bean's subsystem and the owner from the bean's simple class name. The home is looked up on
 * first use and kept on the instance. getCache returns a cached list only when the stored prefix
 * matches and the page is at most 60 seconds old. Otherwise it returns null, and a negative page
 * number deletes every page under the prefix instead. addCache updates the matching page or
 * creates one, and only logs errors.
 */
package tw.com.calbetro.team.framework.pagecache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import javax.ejb.EnterpriseBean;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.locator.LCEJBSubSystemMap;
import tw.com.calbetro.team.framework.utility.LCLogger;

public class LCCacheManager {

  private String cachePageName;
  private String ownerObject;
  private LCCachePageHome cacheHome;

  public LCCacheManager(EnterpriseBean ejb) {
    cachePageName = "LCCachePage" + LCEJBSubSystemMap.getInstance().getSubSystemName(ejb);
    String className = ejb.getClass().getName();
    // Keeps the text after the last dot; for example, a.b.FooBean gives FooBean. A name with no
    // dot is kept whole, because lastIndexOf returns -1 and the substring starts at 0.
    ownerObject = className.substring(className.lastIndexOf(".") + 1);
  }

  public ArrayList getCache(String queryString, String[] cond, Object[] condValue, String afterCond, int pages) {
    String prefixString = getPrefixString(queryString, condValue);
    // The page key is the prefix hash plus the page number, for example hash 1000 and page 3 give
    // "1003". Different prefixes can map to the same pageID, so a page is used and overwritten
    // only under its own prefix. The int addition may overflow and wrap.
    int middlePages = prefixString.hashCode() + pages;
    String pageID = String.valueOf(middlePages);

    try {
      lookupCacheHome();
      // 若要清除全部的Cache
      if (pages < 0) {
        refreshAll(prefixString);
        return null;
      }
      LCCachePage cachePage = cacheHome.findByPrimaryKey(new LCCachePagePK(pageID));
      // A page found under the same pageID but stored for another prefix counts as a miss.
      if (!prefixString.equals(cachePage.getPreFixString())) {
        return null;
      }
      long now = new Date().getTime();
      // 檢查Cache時間暫定一分頡
      if (now - cachePage.getUpdateTime() > 60000) {
        return null;
      }
      else {
        return (ArrayList)cachePage.getCache();
      }
    }
    catch (FinderException ex) {
    }
    catch (Exception ex) {
      LCLogger.error(this, "取得Cache資料錯誤: " + LCException.printStackTrace(ex));
    }
    // Returned for any miss: no row, a prefix mismatch, a stale page, or a logged error.
    return null;
  }

  public void addCache(String queryString, String[] cond, Object[] condValue, String afterCond, int pages, Serializable result) {
    // Negative page numbers are stored under their absolute value, so addCache with -3 writes the
    // page that getCache with 3 reads.
    pages = Math.abs(pages);
    String prefixString = getPrefixString(queryString, condValue);
    int middlePages = prefixString.hashCode() + pages;
    String pageID = String.valueOf(middlePages);

    try {
      lookupCacheHome();
      LCCachePage cachePage = cacheHome.findByPrimaryKey(new LCCachePagePK(pageID));
      // setCache also resets the page timestamp, which restarts its 60-second window. A page with
      // this ID but another prefix is left unchanged, and the result is dropped.
      if (prefixString.equals(cachePage.getPreFixString()))
        cachePage.setCache(result);
    }
    catch (ObjectNotFoundException ex) {
      try {
        // cacheHome is already set at this point, because the lookup succeeded before the finder
        // could throw.
        cacheHome.create(pageID, prefixString, result);
      }
      catch (Exception e) {
        LCLogger.error(this, "存放Cache資料錯誤: " + LCException.printStackTrace(e));
      }
    }
    catch (Exception ex) {
      LCLogger.error(this, "更新Cache資料錯誤: " + LCException.printStackTrace(ex));
    }
  }

  /**
   * Removes each page found for the prefix one by one. Any exception ends the loop silently, so
   * pages after the failing one stay in place.
   */
  private void refreshAll(String preFixString) {
    try {
      Object[] caches = cacheHome.findByPreFixString(preFixString).toArray();
      for (int i = 0; i < caches.length; i++) {
        LCCachePage cache = (LCCachePage)caches[i];
        cache.remove();
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   * The home is looked up once per manager and reused afterwards.
   */
  private void lookupCacheHome() throws NamingException {
    if (cacheHome == null) {
      Context ctx = new InitialContext();
      cacheHome = (LCCachePageHome)ctx.lookup(cachePageName);
    }
  }

  /**
   * Joins the owner, the query text and the string form of each condition value with no separator.
   * For example, owner A, query q and values 1 and 23 give "Aq123". A null element is appended as
   * "null".
   */
  private String getPrefixString(String queryString, Object[] condValue) {
    StringBuffer condValueString = new StringBuffer();
    for (int i = 0; i < condValue.length; i++) {
      condValueString.append(condValue[i]);
    }
    return ownerObject + queryString + condValueString;
  }
}
