/*
 * Keeps serialized Java objects in a SQL Server table LCBLOBPOOL, one row per string SYSID, with
 * the bytes in an image column. Every method gets a fresh connection for the subsystem name from
 * the parent class, runs its prepared statements, and closes everything in a finally block that
 * ignores close errors. setBlob chooses update or insert by first looking the id up, getBlob
 * rebuilds the object with Java deserialization, and removeBlob deletes the row. initEnv creates
 * the table when it is absent and must have run before the first store on a new database. SQL,
 * stream and class-loading failures surface as LCBlobAdapterException carrying the cause.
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

public class LCMicrosoftSQLServerBlober extends LCBlobAdapter {
	
    /**
     * Storing under an id that already has a row overwrites it; otherwise a new row is inserted.
     * For example, the first call with id "A" finds no row and inserts, and a second call with "A"
     * finds the row and updates it.
     */
    @Override
    public void setBlob (String subSystemName, String sysid, Serializable blob) throws LCBlobAdapterException {
        Connection connection = null;
        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        ResultSet rs = null;
        try {
            connection = super.getBlobConnection(subSystemName);
            pstmt1 = connection.prepareStatement("select SYSID from LCBLOBPOOL where SYSID = ?");
            pstmt1.setString(1, sysid);
            rs = pstmt1.executeQuery();
            if (rs.next()) {
                pstmt2 = connection.prepareStatement("update LCBLOBPOOL set BLOBOBJECT = ? where SYSID = ?");
            } else {
                pstmt2 = connection.prepareStatement("insert into LCBLOBPOOL(BLOBOBJECT, SYSID) values (?, ?)");
            }
            // Closing the lookup here frees it before the write. The later closes in finally run
            // again on objects that are already closed, which JDBC defines as having no effect.
            if (rs != null)
                rs.close();
            if (pstmt1 != null)
                pstmt1.close();
            // The object stream is closed before the array is read, which flushes its buffered
            // bytes. An unserializable field anywhere in the object graph throws
            // NotSerializableException, an IOException that is caught below.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(blob);
            objectOutputStream.flush();
            objectOutputStream.close();
            byteArrayOutputStream.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            ByteArrayInputStream byteArrayInput = new ByteArrayInputStream(byteArray);
            // The length tells the driver the stream size up front. The parameter order matches
            // both statements: bytes first, id second.
            pstmt2.setBinaryStream(1, byteArrayInput, byteArray.length);
            pstmt2.setString(2, sysid);
            pstmt2.executeUpdate();
        } catch (SQLException ex) {
            throw new LCBlobAdapterException(this, "", "嘗試將BLOB物件存入SQL Server時發生資料庫問題", ex);
        } catch (IOException ex) {
            throw new LCBlobAdapterException(this, "", "嘗試將BLOB物件存入SQL Server時發生串流轉換問題", ex);
        } finally {
            // Each resource is closed in its own try, so a failure on one still lets the
            // connection close, and the exception from the try block is not replaced.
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
     * Returns null when no row has the id, so callers cannot tell a missing id from a stored null.
     */
    @Override
    public Serializable getBlob (String subSystemName, String BLOBObjectID) throws LCBlobAdapterException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        Serializable reverseObject = null;
        ResultSet rs = null;
        try {
            connection = super.getBlobConnection(subSystemName);
            pstmt = connection.prepareStatement("select BLOBOBJECT from LCBLOBPOOL where SYSID = ?");
            pstmt.setString(1, BLOBObjectID);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                // Deserialization reads straight from the column stream. The stored class must be
                // loadable here, or a ClassNotFoundException is wrapped and thrown.
                ObjectInputStream objectInputStream = new ObjectInputStream(rs.getBinaryStream(1));
                reverseObject = (Serializable) objectInputStream.readObject();
                objectInputStream.close();
            } else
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
     * Removing an id with no row deletes nothing and throws nothing.
     */
    @Override
    public void removeBlob (String subSystemName, String BLOBObjectID) throws LCBlobAdapterException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        try {
            connection = super.getBlobConnection(subSystemName);
            pstmt = connection.prepareStatement("delete from LCBLOBPOOL where SYSID = ?");
            pstmt.setString(1, BLOBObjectID);
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            throw new LCBlobAdapterException(this, "", "嘗試由SQLServer中刪除BLOB物件時發生資料庫問題", ex);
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
    }

    /**
     * Checks for the table through LCDataBase and creates it only when it is absent, returning
     * true either way. Any SQL error is thrown rather than returned as false.
     */
    @Override
    public boolean initEnv (String subSystemName) throws LCBlobAdapterException {
        // Obtained outside the try, so an exception here skips the finally block, while any later
        // failure still closes this connection.
        Connection connection = super.getBlobConnection(subSystemName);
        PreparedStatement pstmt = null;
        LCDataBase database = new LCDataBase(connection);
        boolean result = false;
        try {
            if(!database.haveTable("LCBLOBPOOL")){
                // The image column holds the serialized bytes. SYSID is the primary key of up to
                // 45 characters, so the select in setBlob matches at most one row, and longer ids
                // are rejected by the database.
                pstmt = connection.prepareStatement(
                			"create table LCBLOBPOOL ( " +
                			"SYSID varchar(45) not null, " +
                			"BLOBOBJECT image null, " +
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
