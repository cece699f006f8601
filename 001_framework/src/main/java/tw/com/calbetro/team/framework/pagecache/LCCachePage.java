/*
 * Remote view of one cached page: its serialized result, its last update time and its prefix, plus
 * deletion of every page that shares the prefix.
 */
package tw.com.calbetro.team.framework.pagecache;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface LCCachePage extends EJBObject {

  public Serializable getCache() throws RemoteException;

  public void setCache(Serializable cache) throws RemoteException;

  public long getUpdateTime() throws RemoteException;

  public String getPreFixString() throws RemoteException;

  public void refreshAll() throws RemoteException;
}
