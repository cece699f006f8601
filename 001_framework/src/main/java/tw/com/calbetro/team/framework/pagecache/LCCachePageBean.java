/*
 * Entity bean with bean-managed persistence. Each instance is one LCCACHEPAGE row, keyed by
 * PAGEID, with PREFIXSTRING, UPDATETIME as a decimal string of epoch milliseconds, and CACHE as
 * the Java-serialized result. ejbCreate inserts the row, and the finders check for or list
 * PAGEIDs. ejbLoad copies the row into the fields and ejbStore writes CACHE and UPDATETIME back,
 * so a setCache change reaches the table only when the container stores the bean. Every SQL method
 * opens a new connection from the subsystem locator and closes it in finally.
 */
package tw.com.calbetro.team.framework.pagecache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.NoSuchEntityException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

import tw.com.calbetro.team.framework.locator.LCSubServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCSubSystemServiceLocator;

public class LCCachePageBean implements EntityBean {
  /**
   * Set by the container. ejbLoad and ejbRemove take the primary key from it.
   */
  protected EntityContext ctx;

  // Persistent fields
  private String pageID;

  /**
   * Matched exactly by refreshAll and ejbFindByPreFixString to group the pages of one owner, query
   * and set of condition values.
   */
  private String preFixString;

  /**
   * Epoch milliseconds of the last create or setCache, stored in the table as a decimal string.
   */
  private long updateTime;

  /**
   * The whole object graph must be serializable, or ejbCreate and ejbStore fail.
   */
  private Serializable cache;

  /* EJB Methods. */
  public void ejbActivate() throws EJBException, RemoteException {}

  public void ejbLoad() throws EJBException, RemoteException {
    LCCachePagePK pk = (LCCachePagePK)ctx.getPrimaryKey();
    // The local variable shadows the field; the field is filled from the row below.
    String pageID = pk.pageID;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = getNewConn();
      String sqlCmd = "select * from LCCACHEPAGE where PAGEID = ?";
      pstmt = conn.prepareStatement(sqlCmd);
      pstmt.setString(1, pageID);
      rs = pstmt.executeQuery();
      // If no row exists, the load fails with a NoSuchEntityException. UPDATETIME must parse as a long,
      // or the load fails with an EJBException.
      if (rs.next()) {
        this.pageID = rs.getString("PAGEID");
        preFixString = rs.getString("PREFIXSTRING");
        // UPDATETIME must parse as a long, for example "60000" gives 60000.
        updateTime = Long.valueOf(rs.getString("UPDATETIME")).longValue();

        // Reads back the bytes written by ejbCreate or ejbStore. Every class in the stored graph
        // must be loadable here.
        ObjectInputStream objectInputStream = new ObjectInputStream(rs.getBinaryStream("CACHE"));
        cache = (Serializable)objectInputStream.readObject();
        objectInputStream.close();
      }
      else {
        throw new NoSuchEntityException("PrimaryKey: " + pageID);
      }
    }
    catch (NoSuchEntityException ex) {
      // Rethrown unchanged, so the container sees a missing entity rather than a generic
      // EJBException.
      throw ex;
    }
    catch (Exception ex) {
      throw new EJBException(ex.toString());
    }
    finally {
      try {
        if (rs != null) rs.close();
      }
      catch (Exception ex) {}
      try {
        if (pstmt != null) pstmt.close();
      }
      catch (Exception ex) {}
      try {
        if (conn != null) conn.close();
      }
      catch (Exception ex) {}
    }
  }

  public void ejbPassivate() throws EJBException, RemoteException {}

  public void ejbRemove() throws RemoveException, EJBException {
    LCCachePagePK pk = (LCCachePagePK)ctx.getPrimaryKey();
    String pageID = pk.pageID;
    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = getNewConn();
      String sqlCmd = "delete from LCCACHEPAGE where PAGEID = ?";
      pstmt = conn.prepareStatement(sqlCmd);
      pstmt.setString(1, pageID);
      pstmt.executeUpdate();
    }
    catch (Exception ex) {
      throw new EJBException(ex.toString());
    }
    finally {
      try {
        if (pstmt != null) pstmt.close();
      }
      catch (Exception ex) {}
      try {
        if (conn != null) conn.close();
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Writes back only CACHE and UPDATETIME. PREFIXSTRING is not written, so a page keeps the prefix
   * it was created with.
   */
  public void ejbStore() throws EJBException, RemoteException {
    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = getNewConn();
      String sqlCmd = "update LCCACHEPAGE set CACHE = ?, UPDATETIME = ? where PAGEID = ?";
      pstmt = conn.prepareStatement(sqlCmd);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      // The object is serialized fully into memory first, so the exact byte length can be passed
      // to setBinaryStream.
      objectOutputStream.writeObject(cache);
      objectOutputStream.flush();
      objectOutputStream.close();
      byteArrayOutputStream.close();

      byte[] byteArray = byteArrayOutputStream.toByteArray();
      ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(byteArray);
      pstmt.setBinaryStream(1, byteArrayInput, byteArray.length);
      // Stored as text; for example, 60000 becomes "60000", which ejbLoad parses back with
      // Long.valueOf.
      pstmt.setString(2, String.valueOf(updateTime));
      pstmt.setString(3, pageID);

      pstmt.executeUpdate();
    }
    catch (Exception ex) {
      throw new EJBException(ex.toString());
    }
    finally {
      try {
        if (pstmt != null) pstmt.close();
      }
      catch (Exception ex) {}
      try {
        if (conn != null) conn.close();
      }
      catch (Exception ex) {}
    }
  }

  public LCCachePagePK ejbCreate(String pageID, String preFixString, Serializable cache)
    throws CreateException {

    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      this.pageID = pageID;
      this.cache = cache;
      this.preFixString = preFixString;
      // The timestamp is set before the insert, so the 60-second age check starts at creation.
      updateTime = new Date().getTime();

      conn = getNewConn();
      String sqlCmd = "insert into LCCACHEPAGE (CACHE, PAGEID, PREFIXSTRING, UPDATETIME) values (?, ?, ?, ?)";
      pstmt = conn.prepareStatement(sqlCmd);
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(cache);
      objectOutputStream.flush();
      objectOutputStream.close();
      byteArrayOutputStream.close();

      byte[] byteArray = byteArrayOutputStream.toByteArray();
      ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(byteArray);
      pstmt.setBinaryStream(1, byteArrayInput, byteArray.length);
      pstmt.setString(2, pageID);
      pstmt.setString(3, preFixString);
      pstmt.setString(4, String.valueOf(updateTime));
      pstmt.executeUpdate();

      return new LCCachePagePK(pageID);
    }
    catch (Exception ex) {
      throw new CreateException(ex.toString());
    }
    finally {
      try {
        if (pstmt != null) pstmt.close();
      }
      catch (Exception ex) {}
      try {
        if (conn != null) conn.close();
      }
      catch (Exception ex) {}
    }
  }

  public void ejbPostCreate(String pageID, String preFixString, Serializable cache) {}

  public LCCachePagePK ejbFindByPrimaryKey(LCCachePagePK key) throws FinderException {

    ResultSet rs = null;
    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = getNewConn();
      String sqlCmd = "select PAGEID from LCCACHEPAGE where PAGEID = ?";
      pstmt = conn.prepareStatement(sqlCmd);
      // The key's toString is bound as PAGEID, so it must yield the raw page ID.
      pstmt.setString(1, key.toString());
      rs = pstmt.executeQuery();
      // Only existence is checked here; the fields are filled later by ejbLoad.
      if (rs.next()) {
        return key;
      }
      else {
        throw new ObjectNotFoundException("PrimaryKey: " + key.toString());
      }
    }
    catch (ObjectNotFoundException ex) {
      // Passed through unchanged, so LCCacheManager.addCache can tell a missing page, which it
      // then creates, from a real failure.
      throw ex;
    }
    catch (Exception ex) {
      throw new FinderException(ex.toString());
    }
    finally {
      try {
        if (rs != null) rs.close();
      }
      catch (Exception ex) {}
      try {
        if (pstmt != null) pstmt.close();
      }
      catch (Exception ex) {}
      try {
        if (conn != null) conn.close();
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Returns primary keys, which the container turns into bean references. No match gives an empty
   * collection.
   */
  public Collection ejbFindByPreFixString(String PreFixString) throws FinderException {

    ArrayList result = new ArrayList();
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = getNewConn();
      String sqlCmd = "select PAGEID from LCCACHEPAGE where PREFIXSTRING = ?";
      pstmt = conn.prepareStatement(sqlCmd);
      pstmt.setString(1, PreFixString);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        result.add(new LCCachePagePK(rs.getString("PAGEID")));
      }

      return result;
    }
    catch (Exception ex) {
      throw new FinderException(ex.toString());
    }
    finally {
      try {
        if (rs != null) rs.close();
      }
      catch (Exception ex) {}
      try {
        if (pstmt != null) pstmt.close();
      }
      catch (Exception ex) {}
      try {
        if (conn != null) conn.close();
      }
      catch (Exception ex) {}
    }
  }

  /**
   * Deletes every row with this instance's prefix in one statement, its own row included, without
   * calling ejbRemove for each page.
   */
  public void refreshAll() {
    PreparedStatement pstmt = null;
    Connection conn = null;

    try {
      conn = getNewConn();
      String sqlCmd = "delete from LCCACHEPAGE where PREFIXSTRING = ?";
      pstmt = conn.prepareStatement(sqlCmd);
      pstmt.setString(1, preFixString);
      pstmt.executeUpdate();
    }
    catch (Exception ex) {
      throw new EJBException(ex.toString());
    }
    finally {
      try {
        if (pstmt != null) pstmt.close();
      }
      catch (Exception ex) {}
      try {
        if (conn != null) conn.close();
      }
      catch (Exception ex) {}
    }
  }

  public void setEntityContext(EntityContext ctx) throws EJBException, RemoteException {
    this.ctx = ctx;
  }

  public void unsetEntityContext() throws EJBException, RemoteException {
    this.ctx = null;
  }

  public void setCache(Serializable cache) {
    this.cache = cache;
    // Refreshes the timestamp along with the value, so LCCacheManager.getCache treats the page as
    // fresh again.
    updateTime = new Date().getTime();
  }

  public Serializable getCache() {
    return cache;
  }

  public void setPageID(String pageID) {
    this.pageID = pageID;
  }

  public String getPageID() {
    return pageID;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public String getPreFixString() {
    return preFixString;
  }

  /**
   * Asks the subsystem locator for a connection for this bean. Each SQL method calls this and
   * closes the connection itself.
   */
  private Connection getNewConn() throws Exception {
    LCSubSystemServiceLocator serviceLocator = LCSubServiceLocatorDispenser.getSubSystemServiceLocator();
    return serviceLocator.getDBConn(this);
  }
}
