/*
 * Stores Java-serialized objects in an OpenEdge table named LCBLOBPOOL, with one row per SYSID,
 * over a connection that the parent LCBlobAdapter supplies for each tenant. initEnv creates the
 * table when LCDataBase reports it absent, and the other methods depend on that table existing.
 * setBlob serializes an object to bytes and then updates or inserts it, depending on whether the
 * key is already present. getBlob deserializes the stored bytes and returns null for an unknown
 * key, and removeBlob deletes by key. Each method takes its own connection from getBlobConnection
 * and closes it in finally, so no state carries over between calls.
 */
package tw.com.calbetro.team.framework.dao.specialtype.blob;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import tw.com.calbetro.team.framework.dao.LCDataBase;

/**
 * Blob adapter for OpenEdge DB,<br>
 * No matter created SYSID is a system identifier or a user defined identifier.
 */
public class LCOpenEdgeRDBMSBlober extends LCBlobAdapter {
     
    public LCOpenEdgeRDBMSBlober() {
	super();
    }

   /**
     * Set BLOB Object into BLOB Pool (db) by a SYSID (if the SYSID exist on BLOB Pool, the Object will replace the old one)
     * 
     * @param tenantId
     * @param sysid
     * @param blob 
     */
    @Override
    public void setBlob (String tenantId, String sysid, Serializable blob) throws LCBlobAdapterException {
	// write into database
	Connection connection = null;
	PreparedStatement pstmt1 = null;
	PreparedStatement pstmt2 = null;
	ResultSet rs = null;
  
	try {
	    connection = super.getBlobConnection(tenantId);
	    // A probe on the primary key decides between update and insert, so calling setBlob twice
	    // with one SYSID replaces the stored object rather than breaking PK_LCBLOBPOOL.
	    pstmt1 = connection.prepareStatement("select SYSID FROM LCBLOBPOOL where SYSID = ?");
	    pstmt1.setString(1, sysid);
	    rs = pstmt1.executeQuery();
	    if (rs.next()) {
	    	pstmt2 = connection.prepareStatement("update LCBLOBPOOL set BLOBOBJECT = ? where SYSID = ?");
	    }else{
	    	pstmt2 = connection.prepareStatement("insert into LCBLOBPOOL(BLOBOBJECT, SYSID) VALUES (?, ?)");
	    }
	    // The probe is closed as soon as the branch is chosen; finally closes it again, and JDBC
	    // treats closing an already closed object as a no-op.
	    if (rs != null) rs.close();
	    if (pstmt1 != null) pstmt1.close();
	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	    // writeObject serializes blob and everything it references, so a non-serializable member
	    // raises an IOException subclass, reported with the stream-conversion message.
	    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
	    objectOutputStream.writeObject(blob);
	    objectOutputStream.flush();
	    objectOutputStream.close();
	    byteArrayOutputStream.close();
	    // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every byte
	    // the flushed object stream wrote.
	    byte[] byteArray = byteArrayOutputStream.toByteArray();
	    ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(byteArray);
	    // Both SQL variants bind BLOBOBJECT as parameter 1 and SYSID as parameter 2, so one set of
	    // bindings serves either branch.
	    pstmt2.setBinaryStream(1, byteArrayInput, byteArray.length);
	    pstmt2.setString(2, sysid);
	    pstmt2.executeUpdate();
	}catch (SQLException ex) {
	    throw new LCBlobAdapterException(this, "", "嘗試將BLOB物件存入OpenEdge DB時發生資料庫問題", ex);
	}catch (IOException ex) {
	    throw new LCBlobAdapterException(this, "", "嘗試將BLOB物件存入OpenEdge DB時發生串流轉換問題", ex);
	}finally {
	    // Close errors are swallowed so they cannot replace an exception already in flight, and
	    // each resource is closed independently of the others.
	    if (rs != null) try{rs.close();}catch(SQLException e){}; rs = null;
	    if (pstmt1 != null) try{pstmt1.close();}catch(SQLException e){}; pstmt1 = null;
	    if (pstmt2 != null) try{pstmt2.close();}catch(SQLException e){}; pstmt2 = null;
	    if (connection != null) try{connection.close();}catch(SQLException e){}; connection = null;
	} 
    }

    
    
    /**
     * Get BLOB Object from BLOB Pool by a SYSID
     * 
     * @param tenantId
     * @param sysid
     * @return Serializable (null will return if it is not found)
     */
    @Override
    public Serializable getBlob (String tenantId, String sysid) throws LCBlobAdapterException {
	// read from database
	Connection connection = null;
	PreparedStatement pstmt = null;
	Serializable reverseObject = null;
	ResultSet rs = null;
  
	try {
	    connection = super.getBlobConnection(tenantId);
	    // A missing SYSID leaves the result set empty and yields null; because setBlob can store a
	    // serialized null, a null return does not by itself prove the key is absent.
	    pstmt = connection.prepareStatement("select BLOBOBJECT from LCBLOBPOOL where SYSID = ?");
	    pstmt.setString(1, sysid);
	    rs = pstmt.executeQuery();
	    if (rs.next()){
	    	// ObjectInputStream reads the column stream directly, so the stored bytes must start
	    	// with the serialization header that setBlob writes; any other data fails as an
	    	// IOException.
	    	ObjectInputStream objectInputStream = new ObjectInputStream(rs.getBinaryStream(1));
	    	reverseObject = (Serializable)objectInputStream.readObject();
	    	objectInputStream.close();
	    }else{
	    	reverseObject = null;
	    }
	}catch (SQLException ex) {
	    throw new LCBlobAdapterException(this, null, "嘗試由OpenEdge DB取出BLOB物件時發生資料庫問題", ex);
	}catch (IOException ex) {
	    throw new LCBlobAdapterException(this, null, "嘗試由OpenEdge DB取出BLOB物件時發生串流轉換問題", ex);
	}catch (ClassNotFoundException ex) {
	    throw new LCBlobAdapterException(this, null, "嘗試由OpenEdge DB取出BLOB物件時發生物件轉換問題", ex);
	}finally {
	    if (rs != null) try{rs.close();}catch(SQLException e){}; rs = null;
	    if (pstmt != null) try{pstmt.close();}catch(SQLException e){}; pstmt = null;
	    if (connection != null) try{connection.close();}catch(SQLException e){}; connection = null;
	}
	
	return reverseObject;
    }
    
    
    
    /**
     * Remove BLOB Object by a SYSID. If the SYSID is not exist, do nothing.
     * 
     * @param tenantId
     * @param sysid
     */
    @Override
    public void removeBlob (String tenantId, String sysid) throws LCBlobAdapterException {
	// delete from database
	Connection connection = null;
	PreparedStatement pstmt = null;
  
	try {
	    connection = super.getBlobConnection(tenantId);
	    // Deleting an absent key affects zero rows without error; the row count is ignored.
	    pstmt = connection.prepareStatement("delete from LCBLOBPOOL where SYSID = ?");
	    pstmt.setString(1, sysid);
	    pstmt.executeUpdate();
	}catch (SQLException ex) {
	    throw new LCBlobAdapterException(this, "","嘗試由OpenEdge DB中刪除BLOB物件時發生資料庫問題", ex);
	}finally {
	    if (pstmt != null) try{pstmt.close();}catch(SQLException e){}; pstmt = null;
	    if (connection != null) try{connection.close();}catch(SQLException e){}; connection = null;
	}
    }
    
    
    
    /**
     * Initialise Environment (DB related)
     */
  @Override
  public boolean initEnv (String tenantId) throws LCBlobAdapterException {
	boolean result = false;
	// The connection is taken before the try, and LCDataBase inspects the schema through it, so
	// finally closes the single connection used for both steps.
	Connection connection = super.getBlobConnection(tenantId);
	PreparedStatement pstmt = null;
	LCDataBase database = new LCDataBase(connection);
		
	try {
	    // The table is created only when absent, so repeated initEnv calls are harmless, and an
	    // existing table is kept as it is.
	    if ( ! database.haveTable("LCBLOBPOOL")) {
	          pstmt = connection.prepareStatement(
	        		    "create table LCBLOBPOOL (SYSID varchar(45) not null,  BLOBOBJECT LVARBINARY(1000000), constraint PK_LCBLOBPOOL primary key (SYSID))");
	          pstmt.executeUpdate();
	    }
	    // Failures leave by exception, so a caller that gets a return value always gets true.
	    result = true;
	}catch(SQLException e){
		result = false;
		throw new LCBlobAdapterException(this, "", "在OpenEdge DB上初始化BLOB集中區發生意外錯誤", e);
	}finally{
		if (pstmt != null){
			try{
				pstmt.close();
			}catch(SQLException e){
			}
			pstmt = null;
		}
		if (connection != null){
			try{
				connection.close();
			}catch(SQLException e){
			}
			connection = null;
		}
	}
			
	return result;
  }
}
