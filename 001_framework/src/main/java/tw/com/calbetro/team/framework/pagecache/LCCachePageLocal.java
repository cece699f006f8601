/*
 * Local view of a cache page, with the remote view's operations except reading the prefix.
 */
package tw.com.calbetro.team.framework.pagecache;

import java.io.Serializable;

import javax.ejb.EJBLocalObject;

public interface LCCachePageLocal extends EJBLocalObject {

  public Serializable getCache();

  public void setCache(Serializable cache);

  public long getUpdateTime();

  public void refreshAll();
}
