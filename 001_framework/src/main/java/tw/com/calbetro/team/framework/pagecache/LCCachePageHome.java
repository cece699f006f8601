/*
 * Remote home for cache pages. create inserts a page row, findByPrimaryKey throws
 * ObjectNotFoundException for an absent page ID, and findByPreFixString returns every page with
 * the given prefix.
 */
package tw.com.calbetro.team.framework.pagecache;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface LCCachePageHome extends EJBHome {
  
  public LCCachePage create(String pageID, String preFixString, Serializable cache) throws CreateException, RemoteException;

  public LCCachePage findByPrimaryKey(LCCachePagePK pk) throws FinderException, RemoteException;

  public Collection findByPreFixString(String preFixString) throws FinderException, RemoteException;
}
