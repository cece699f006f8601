/*
 * Keeps Java-serialized objects in an Oracle table named LCBLOBPOOL, keyed by a SYSID string,
 * using a per-tenant connection from the parent LCBlobAdapter. initEnv creates the table with a
 * LONG RAW column if it is missing, and the read and write methods expect it to exist. setBlob
 * turns the object into bytes and writes them with UPDATE when a probe query finds the key, or
 * with INSERT when it does not. getBlob reverses the serialization, and removeBlob deletes the
 * row. Every call gets and closes its own connection, so calls share no state.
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
 * Blob adapter for Oracle, No matter created SYSID is a system identifier or a user defined identifier.
 */
public class LCOracleBlober extends LCBlobAdapter {
     
    public LCOracleBlober() {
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
   		// Only the key is selected, because the probe only needs to know whether a row exists
   		// before choosing the statement.
   		pstmt1 = connection.prepareStatement("select SYSID FROM LCBLOBPOOL where SYSID = ?");
   		pstmt1.setString(1, sysid);
   		rs = pstmt1.executeQuery();
   		// Existing key example: a first setBlob("t","A",x) inserts row A, and a later
   		// setBlob("t","A",y) finds it here and overwrites the bytes with y.
   		if (rs.next()) {
   	    	pstmt2 = connection.prepareStatement("update LCBLOBPOOL set BLOBOBJECT = ? where SYSID = ?");
   		}else{
   	    	pstmt2 = connection.prepareStatement("insert into LCBLOBPOOL(BLOBOBJECT, SYSID) VALUES (?, ?)");
   		}
	    // The probe's resources are released before serialization; finally repeats the close
	    // calls, which JDBC makes no-ops on closed objects.
	    if (rs != null) rs.close();
	    if (pstmt1 != null) pstmt1.close();
	    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
	    // Serialization covers the whole object graph, so every referenced object must be
	    // Serializable; a failure surfaces as an IOException and the stream-conversion exception.
	    objectOutputStream.writeObject(blob);
	    objectOutputStream.flush();
	    objectOutputStream.close();
	    byteArrayOutputStream.close();
	    // The buffer is read after close because closing a ByteArrayOutputStream leaves its
	    // contents intact.
	    byte[] byteArray = byteArrayOutputStream.toByteArray();
	    ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(byteArray);
	    // The byte count is passed with the stream so the driver sends exactly the serialized
	    // length; parameter order matches both the update and the insert text.
	    pstmt2.setBinaryStream(1, byteArrayInput, byteArray.length);
	    pstmt2.setString(2, sysid);
	    pstmt2.executeUpdate();
	   }catch (SQLException ex) {
		   throw new LCBlobAdapterException(this, "", "嘗試將BLOB物件存入Oracle時發生資料庫問題", ex);
	   }catch (IOException ex) {
		   throw new LCBlobAdapterException(this, "", "嘗試將BLOB物件存入Oracle時發生串流轉換問題", ex);
	   }finally {
		   // Cleanup ignores close failures so an earlier SQL or IO exception reaches the caller
		   // unchanged.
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
    		// getBlob and setBlob agree on the column name and key, so bytes written by setBlob
    		// are read back here.
    		pstmt = connection.prepareStatement("select BLOBOBJECT from LCBLOBPOOL where SYSID = ?");
    		pstmt.setString(1, sysid);
    		rs = pstmt.executeQuery();
    		if (rs.next()) {
    			// The raw column stream feeds the object reader directly, so a row written by
    			// anything other than setBlob fails with an IOException unless it holds valid
    			// serialized data.
    			ObjectInputStream objectInputStream = new ObjectInputStream( rs.getBinaryStream(1) );
    			// A stored class absent from this classpath raises ClassNotFoundException, which
    			// becomes the object-conversion exception.
    			reverseObject = (Serializable) objectInputStream.readObject();
    			objectInputStream.close();
    		}else{
    			// An empty result means no row for this SYSID, and the caller gets null.
    			reverseObject = null;
    		}
    	}catch (SQLException ex) {
    		throw new LCBlobAdapterException(this, null, "嘗試由Oracle取出BLOB物件時發生資料庫問題", ex);
    	}catch (IOException ex) {
    		throw new LCBlobAdapterException(this, null, "嘗試由Oracle取出BLOB物件時發生串流轉換問題", ex);
    	}catch (ClassNotFoundException ex) {
    		throw new LCBlobAdapterException(this, null, "嘗試由Oracle取出BLOB物件時發生物件轉換問題", ex);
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
    		// An absent SYSID matches no rows and raises no error, so removing twice is harmless.
    		pstmt = connection.prepareStatement("delete from LCBLOBPOOL where SYSID = ?");
    		pstmt.setString(1, sysid);
    		pstmt.executeUpdate();
    	}catch (SQLException ex) {
    		throw new LCBlobAdapterException(this, "", "嘗試由Oracle中刪除BLOB物件時發生資料庫問題", ex);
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
  	  // The connection is fetched outside the try and shared with LCDataBase, which checks whether
  	  // the table exists through it.
  	  Connection connection = super.getBlobConnection(tenantId);
  	  PreparedStatement pstmt = null;
  	  LCDataBase database = new LCDataBase(connection);
  		
  	  try {
  		  // Creation happens only when the table is missing, so initEnv can be called on every
  		  // start without error.
  		  if ( ! database.haveTable("LCBLOBPOOL")) {
  	    	  pstmt = connection.prepareStatement(
  	    		    "create table LCBLOBPOOL ( SYSID varchar(45) not null, BLOBOBJECT long raw null, constraint PK_LCBLOBPOOL primary key (SYSID)) ");
  	    	  pstmt.executeUpdate();
  		  }
  		  // Any SQLException is rethrown, so a normal return always carries true.
  		  result = true;
  	  }catch(SQLException e){
  		  result = false;
  		  throw new LCBlobAdapterException(this, "", "在Oracle上初始化BLOB集中區發生意外錯誤", e);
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
