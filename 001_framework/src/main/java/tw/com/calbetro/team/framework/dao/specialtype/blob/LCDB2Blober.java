/*
 * Stores Java objects as serialized bytes in a database table named LCBLOBPOOL, keyed by a string
 * SYSID, through connections that the parent class hands out per subsystem name. Each call opens
 * its own connection and runs one or two prepared statements. It then closes the result set,
 * statements and connection in its finally block, swallowing errors from those closes. initEnv
 * creates the table with a BLOB column when it is missing, so on a fresh schema it must run before
 * the other methods. Database, stream and class-loading errors are wrapped in
 * LCBlobAdapterException together with their cause.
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

public class LCDB2Blober extends LCBlobAdapter{

	/**
	 * Upserts in two steps. A lookup on SYSID picks an update when a row exists and an insert
	 * otherwise, and then the object is serialized and bound to whichever statement was chosen.
	 * Storing under an existing id replaces the old bytes.
	 */
	@Override
	public void setBlob(String subSystemName, String sysid, Serializable blob)
			throws LCBlobAdapterException {
		Connection connection = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		ResultSet rs = null;
		try{
			connection = super.getBlobConnection(subSystemName);
			pstmt1 = connection.prepareStatement("select SYSID from LCBLOBPOOL where SYSID = ?");
			pstmt1.setString(1, sysid);
			rs = pstmt1.executeQuery();
			if(rs.next()){
				pstmt2 = connection.prepareStatement("update LCBLOBPOOL set BLOBOBJECT = ? where SYSID = ?");
			}else{
				pstmt2 = connection.prepareStatement("insert into LCBLOBPOOL(BLOBOBJECT, SYSID) values (?, ?)");
			}
			// The lookup's result set and statement are closed as soon as the choice is made, so
			// only pstmt2 stays open while the bytes are written. The finally block closes them
			// again, which JDBC treats as having no effect on objects that are already closed.
			if(rs != null)
				rs.close();
			if(pstmt1 != null)
				pstmt1.close();
			
			// Uses standard Java serialization into memory. The object stream is closed before
			// toByteArray so that all buffered bytes are in the array. A blob with a
			// non-serializable part raises an IOException, which is reported below as a stream
			// problem.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(blob);
			objectOutputStream.flush();
			objectOutputStream.close();
			byteArrayOutputStream.close();
			byte[] byteArray = byteArrayOutputStream.toByteArray();
			ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(byteArray);
			// Both statements take the bytes as parameter 1 and the id as parameter 2, which is
			// why the insert lists BLOBOBJECT before SYSID.
			pstmt2.setBinaryStream(1, byteArrayInput, byteArray.length);
			pstmt2.setString(2, sysid);
			pstmt2.executeUpdate();
		}catch (SQLException ex) {
			throw new LCBlobAdapterException(this, "", "嘗試將BLOB物件存入SQL Server時發生資料庫問題", ex);
		}catch (IOException ex) {
			throw new LCBlobAdapterException(this, "", "嘗試將BLOB物件存入SQL Server時發生串流轉換問題", ex);
		}finally {
			// Cleanup runs on success and on failure. Each close swallows its own SQLException, so
			// one failed close does not stop the rest or replace the exception thrown above.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {

				}
				rs = null;
			}
			if (pstmt1 != null) {
				try {
					pstmt1.close();
				} catch (SQLException ex) {
				}
				pstmt1 = null;
			}
			if (pstmt2 != null) {
				try {
					pstmt2.close();
				} catch (SQLException ex) {
				}
				pstmt2 = null;
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException ex) {
				}
				connection = null;
			}
		}
	}

	/**
	 * Returns the deserialized object stored under the id, or null when no row matches. A stored
	 * null object also comes back as null.
	 */
	@Override
	public Serializable getBlob(String subSystemName, String BLOBObjectID) throws LCBlobAdapterException {
		Connection connection = null;
		PreparedStatement pstmt = null;
		Serializable reverseObject = null;
		ResultSet rs = null;
		try{
			connection = super.getBlobConnection(subSystemName);
			pstmt = connection.prepareStatement("select BLOBOBJECT from LCBLOBPOOL where SYSID = ?");
			pstmt.setString(1, BLOBObjectID);
			rs = pstmt.executeQuery();
			if(rs.next()){
				// Reads the column as a stream and rebuilds the object. A ClassNotFoundException
				// means the stored class cannot be loaded here.
				ObjectInputStream objectInputStream = new ObjectInputStream(rs.getBinaryStream(1));
				reverseObject = (Serializable) objectInputStream.readObject();
				objectInputStream.close();
			}else 
				reverseObject = null;
		} catch (SQLException ex) {
			throw new LCBlobAdapterException(this, "", "嘗試由SQL Server取出BLOB物件時發生資料庫問題", ex);
		} catch (IOException ex) {
			throw new LCBlobAdapterException(this, "", "嘗試由SQL Server取出BLOB物件時發生串流轉換問題", ex);
		} catch (ClassNotFoundException ex) {
			throw new LCBlobAdapterException(this, "", "嘗試由SQL Server取出BLOB物件時發生物件轉換問題", ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
				}
				rs = null;
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ex) {
					
				}
				pstmt = null;
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException ex) {

				}
				connection = null;
			}
		}
		return reverseObject;
	}

	/**
	 * Deletes the row for the id. An id with no row is not an error; the delete just affects zero
	 * rows.
	 */
	@Override
	public void removeBlob(String subSystemName, String BLOBObjectID) throws LCBlobAdapterException {
		Connection connection = null;
		PreparedStatement pstmt = null;
		try{
			connection = super.getBlobConnection(subSystemName);
			pstmt = connection.prepareStatement("delete from LCBLOBPOOL where SYSID = ?");
			pstmt.setString(1, BLOBObjectID);
			pstmt.executeUpdate();
		}catch (SQLException ex){
			throw new LCBlobAdapterException(this, "", "嘗試由SQLServer中刪除BLOB物件時發生資料庫問題", ex);
		} finally{
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ex) {
				}
				pstmt = null;
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException ex) {
				}
				connection = null;
			}
		}
	}

    /**
     * Returns true when LCBLOBPOOL already exists or was just created. Failures throw instead of
     * returning false.
     */
    @Override
    public boolean initEnv (String subSystemName) throws LCBlobAdapterException {
        // The connection is taken before the try, so a failure while getting it leaves this method
        // without entering the finally block.
        Connection connection = super.getBlobConnection(subSystemName);
        PreparedStatement pstmt = null;
        LCDataBase database = new LCDataBase(connection);
        boolean result = false;
        try {
            if(!database.haveTable("LCBLOBPOOL")){
                // SYSID is the primary key and holds up to 45 characters, so the lookup in setBlob
                // finds at most one row.
                pstmt = connection.prepareStatement(
                			"create table LCBLOBPOOL ( " +
                			"SYSID varchar(45) not null, " +
                			"BLOBOBJECT BLOB null, " +
                			"constraint PK_LCBLOBPOOL primary key (SYSID)) "); 
                pstmt.executeUpdate();
            }
            result = true;
        } catch (SQLException e) {
            result = false;
            throw new LCBlobAdapterException(this, "", "在SQL Server上初始化BLOB集中區發生意外錯誤", e);
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException ex) {
                }
                pstmt = null;
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException ex) {
                }
                connection = null;
            }
        }
        return result;
    }
}
