/*
 * Local counterpart of the remote home. It offers create, lookup by page ID and lookup by prefix,
 * returns local references and declares no RemoteException.
 */
package tw.com.calbetro.team.framework.pagecache;

import java.io.Serializable;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface LCCachePageLocalHome extends EJBLocalHome {

  public LCCachePageLocal create(String pageID, String preFixString, Serializable cache) throws CreateException;

  public LCCachePageLocal findByPrimaryKey(LCCachePagePK pk) throws FinderException;

  public Collection findByPreFixString(String preFixString) throws FinderException;
}
