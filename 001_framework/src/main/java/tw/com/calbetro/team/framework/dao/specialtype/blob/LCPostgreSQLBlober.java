/*
 * Persists Java-serialized objects in a PostgreSQL table named LCBLOBPOOL, one row per SYSID, over
 * a connection that the parent LCBlobAdapter returns for a tenant. initEnv creates the table with
 * a bytea column when LCDataBase does not find it; setBlob, getBlob and removeBlob all assume that
 * table is present. On write, a key probe picks UPDATE or INSERT, and the object is serialized
 * into a byte array bound as the first parameter. On read, the column stream is deserialized, with
 * null returned for an unknown key. Each method acquires and closes its own connection in finally,
 * so calls keep no shared state.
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
 * Blob adapter for PostgreSQL, No matter created SYSID is a system identifier or a user defined identifier.
 */
public class LCPostgreSQLBlober extends LCBlobAdapter {

    public LCPostgreSQLBlober() {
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
    		// Checking for the key first lets setBlob act as an upsert, so a repeated SYSID
    		// replaces the old object instead of violating the primary key.
    		pstmt1 = connection.prepareStatement("select SYSID from LCBLOBPOOL where SYSID = ?");
    		pstmt1.setString(1, sysid);
    		rs = pstmt1.executeQuery();
    		// When the probe returns a row, the stored bytes are overwritten; otherwise a new row
    		// is added with the same parameter layout.
    		if (rs.next()) {
    			pstmt2 = connection.prepareStatement("update LCBLOBPOOL set BLOBOBJECT = ? where SYSID = ?");
    		}else{
    	    	pstmt2 = connection.prepareStatement("insert into LCBLOBPOOL(BLOBOBJECT, SYSID) values (?, ?)");
    		}
    	    // The probe is closed early, before the write, and finally's second close is a JDBC
    	    // no-op.
    	    if (rs != null) rs.close();
    	    if (pstmt1 != null) pstmt1.close();
    	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    	    // Any non-serializable object in blob's graph makes writeObject throw an IOException
    	    // subclass, reported through the second catch.
    	    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
    	    objectOutputStream.writeObject(blob);
    	    objectOutputStream.flush();
    	    objectOutputStream.close();
    	    byteArrayOutputStream.close();
    	    // Closing the byte array stream does not discard data, so the full serialized form is
    	    // still available here.
    	    byte[] byteArray = byteArrayOutputStream.toByteArray();
    	    ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(byteArray);
    	    // Parameter 1 is BLOBOBJECT and parameter 2 is SYSID in both statements, and the
    	    // explicit length matches the array exactly.
    	    pstmt2.setBinaryStream(1, byteArrayInput, byteArray.length);
    	    pstmt2.setString(2, sysid);
    	    pstmt2.executeUpdate();
    	}catch (SQLException ex) {
    		throw new LCBlobAdapterException(this, "", "嘗試將BLOB物件存入SQL Server時發生資料庫問題", ex);
    	}catch (IOException ex) {
    		throw new LCBlobAdapterException(this, "", "嘗試將BLOB物件存入SQL Server時發生串流轉換問題", ex);
    	}finally {
    		// Each close is guarded and its error discarded so one failed close neither skips the
    		// rest nor hides the original exception.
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
    		pstmt = connection.prepareStatement("select BLOBOBJECT from LCBLOBPOOL where SYSID = ?");
    		pstmt.setString(1, sysid);
    		rs = pstmt.executeQuery();
    		// At most one row can match because SYSID is the primary key, so a single next() is
    		// enough.
    		if (rs.next()){
    			// The bytea stream is handed straight to ObjectInputStream, so it must hold the
    			// header and data that setBlob wrote; anything else fails as an IOException.
    			ObjectInputStream objectInputStream = new ObjectInputStream(rs.getBinaryStream(1));
    			// Missing classes surface as ClassNotFoundException, and a stored null comes back
    			// as null, indistinguishable from an absent key.
    			reverseObject = (Serializable)objectInputStream.readObject();
    			objectInputStream.close();
    		}else{
    			reverseObject = null;
    		}
    	}catch (SQLException ex) {
    		throw new LCBlobAdapterException(this, "", "嘗試由SQL Server取出BLOB物件時發生資料庫問題", ex);
    	}catch (IOException ex) {
    		throw new LCBlobAdapterException(this, "", "嘗試由SQL Server取出BLOB物件時發生串流轉換問題", ex);
    	}catch (ClassNotFoundException ex) {
    		throw new LCBlobAdapterException(this, "", "嘗試由SQL Server取出BLOB物件時發生物件轉換問題", ex);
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
    		// A SYSID with no row is deleted without error; the affected-row count is ignored.
    		pstmt = connection.prepareStatement("delete from LCBLOBPOOL where SYSID = ?");
    		pstmt.setString(1, sysid);
    		pstmt.executeUpdate();
    	}catch (SQLException ex) {
    		throw new LCBlobAdapterException(this, "", "嘗試由SQLServer中刪除BLOB物件時發生資料庫問題", ex);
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
    	// One connection serves both the LCDataBase table check and the CREATE, and finally closes
    	// it.
    	Connection connection = super.getBlobConnection(tenantId);
    	PreparedStatement pstmt = null;
    	LCDataBase database = new LCDataBase(connection);
    		
    	try {
    		// The table is created only if missing, so initEnv is safe to repeat, and an existing
    		// table keeps its definition.
    		if ( ! database.haveTable("LCBLOBPOOL")) {
    	    	  pstmt = connection.prepareStatement(
    	    		    "create table LCBLOBPOOL ( SYSID varchar(45) not null, BLOBOBJECT bytea null, constraint PK_LCBLOBPOOL primary key (SYSID)) ");
    	    	  pstmt.executeUpdate();
    		}
    		// The flag becomes true only after the check or creation succeeds; errors are
    		// rethrown, so false is never returned.
    		result = true;
    	}catch(SQLException e){
    		result = false;
    		throw new LCBlobAdapterException(this, "", "在SQL Server上初始化BLOB集中區發生意外錯誤", e);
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
