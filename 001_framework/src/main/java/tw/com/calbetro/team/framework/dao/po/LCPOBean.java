/*
 * Gives subclasses generic table helpers: duplicate checks, inserts, updates and deletes addressed
 * by SYSID and TSTAMP, and single-value lookups. Most public helpers come in pairs: one opens its
 * own connection through getNewConn and closes it in finally, the other works on a connection the
 * caller supplies. getNewConn takes tenantId from the caller principal, sets READ UNCOMMITTED on
 * SQL Server, and refreshes the bean-wide dbType and markMap. The write methods use markMap to
 * pass marked columns through LCSpecialType, and LCMetaDataCache to choose each column's binding
 * type. Each write is checked against the sender's service data authority, and any failure flags
 * ctx rollback-only.
 */
package tw.com.calbetro.team.framework.dao.po;

import java.math.BigDecimal;
import java.security.Principal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import tw.com.calbetro.team.framework.dao.LCDAO;
import tw.com.calbetro.team.framework.dao.LCDAOException;
import tw.com.calbetro.team.framework.dao.LCDBtype;
import tw.com.calbetro.team.framework.dao.LCDataBase;
import tw.com.calbetro.team.framework.dao.LCMetaDataCache;
import tw.com.calbetro.team.framework.dao.LCRawDataBase;
import tw.com.calbetro.team.framework.dao.specialtype.LCColumnMarkMap;
import tw.com.calbetro.team.framework.dao.specialtype.LCSpecialType;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.utility.LCServiceDataAuthInfo;
import tw.com.calbetro.team.framework.utility.LCStringHashMap;
import tw.com.calbetro.team.framework.utility.LCSysID;
import tw.com.calbetro.team.framework.utility.LCTimeStamp;

/**
 * LCPOBean extend from LCDAO
 */

public abstract class LCPOBean extends LCDAO
{
	protected LCStringHashMap cancelList = new LCStringHashMap();

	/**
	 * Check if there is any duplicated record
	 * @param tblName
	 * @param field
	 * @param equalValue
	 * @param excludeSYSID
	 * @return true if a duplicated record exists
	 * @throws LCPOException
	 */
	public boolean chkDuplicate(String tblName, String field, String equalValue, String excludeSYSID)
	    throws LCPOException
	{
		// Opens a fresh connection through getNewConn, which also resets tenantId, dbType and
		// markMap on this bean before the query runs.
		boolean response = false;
		Connection connection = getNewConn();

		try
		{
			response = chkDuplicate(connection, tblName, field, equalValue, excludeSYSID);
		}
		finally
		{
			// A close failure here throws LCNEO08939 from the finally block, which replaces both
			// the computed result and any exception the delegate threw.
			try
			{
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("Connection closing failed: " + ex.toString());
				throw new LCPOException(this, "LCNEO08939", "Connection closing failed", ex);
			}
		}

		return response;
	}

	/**
	 * Check if there is any duplicated record
	 * @param connection
	 * @param tblName
	 * @param field
	 * @param equalValue
	 * @param excludeSYSID
	 * @return true if a duplicated record exists
	 * @throws LCPOException
	 */
	public boolean chkDuplicate(Connection connection, String tblName, String field, String equalValue, String excludeSYSID)
		throws LCPOException
	{
		// Wraps the single criterion in one-element arrays. A null or empty excludeSYSID adds no
		// SYSID filter, because the array overload skips such entries when building and binding.
		String[] fileds = { field };
		String[] equalValues = { equalValue };
		String[] excludeSYSIDs = { excludeSYSID };
		
		return chkDuplicate(connection, tblName, fileds, equalValues, excludeSYSIDs);
	}

	/**
	 * Check if there is any duplicated record
	 * @param tblName
	 * @param fields
	 * @param equalValues
	 * @param excludeSYSIDs
	 * @return true if a duplicated record exists
	 * @throws LCPOException
	 */
	public boolean chkDuplicate(String tblName, String[] fields, String[] equalValues, String[] excludeSYSIDs)
	    throws LCPOException
	{
		// Same connection handling as the single-field version: the connection is owned here and
		// is always closed before returning.
		boolean response = false;
		Connection connection = getNewConn();

		try
		{
			response = chkDuplicate(connection, tblName, fields, equalValues, excludeSYSIDs);
		}
		finally
		{
			try
			{
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("Connection closing failed: " + ex);
				throw new LCPOException(this, "LCNEO08939", "Connection closing failed", ex);
			}
		}

		return response;
	}
	
	/**
	 * Check the data is duplicate or not, if there is same data, return true else return false. 
	 * @param tblName: the table name to be checked
	 * @param fields: the fields of table
	 * @param equalValues: the value corresponding to the fields  
	 * @param excludeSYSIDs: new String[]{""}
	 * @return
	 * @throws LCPOException 
	 */
	public boolean chkDuplicate(String tblName, String[] fields, Object[] equalValues, String[] excludeSYSIDs)
	    throws LCPOException
	{
		// Object[] values let BigDecimal criteria be bound as numbers. The connection is opened
		// and closed here exactly as in the String[] wrapper.
		boolean response = false;
		Connection connection = getNewConn();

		try
		{
			response = chkDuplicate(connection, tblName, fields, equalValues, excludeSYSIDs);
		}
		finally
		{
			try
			{
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("Connection closing failed: " + ex);
				throw new LCPOException(this, "LCNEO08939", "Connection closing failed", ex);
			}
		}

		return response;
	}
	
	/**
	 * Check if there is any duplicated record
	 * @param conn
	 * @param tblName
	 * @param fields
	 * @param equalValues
	 * @param excludeSYSIDs
	 * @return true if a duplicated record exists
	 * @throws LCPOException
	 */
	public boolean chkDuplicate(Connection conn, String tblName, String[] fields, String[] equalValues,
	        String[] excludeSYSIDs)
	    throws LCPOException
	{
		StringBuffer sqlBuffer = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;

		try
		{
			// Starts from `where (1=1)` so every criterion can be appended with ` and`. Table and
			// column names go into the SQL text; only values are bound. Example: fields
			// {"CODE","NAME"}, values {"A1", null}, excludes {"X9"} give `select SYSID from T a
			// where (1=1) and a.CODE = ? and a.NAME is null  and a.SYSID <> ?`, with 1="A1" and
			// 2="X9".
			sqlBuffer = new StringBuffer("select SYSID from ").append(tblName).append(" a where (1=1)");
			// fields and equalValues are read by the same index, so equalValues must be at least
			// as long as fields. A null value becomes IS NULL and takes no parameter.
			for (int i = 0; i < fields.length; i++)
			{
				if (equalValues[i] == null)
				{
					sqlBuffer.append(" and a.").append(fields[i]).append(" is null ");
				}
				else
				{
					sqlBuffer.append(" and a.").append(fields[i]).append(" = ?");
				}
			}

			// Each non-null, non-empty SYSID adds one `<>` clause, so those records are not
			// counted as duplicates. Null or empty entries add nothing.
			for (int i = 0; i < excludeSYSIDs.length; i++)
			{
				if (excludeSYSIDs[i] != null && !"".equals(excludeSYSIDs[i]))
				{
					sqlBuffer.append(" and a.SYSID <> ?");
				}
			}

			pstmt = conn.prepareStatement(sqlBuffer.toString());

			// Binding uses the same skip rules as the appending above (nulls skipped, empty SYSIDs
			// skipped), so parameter numbers stay aligned with the placeholders.
			int pstmtCounter = 1;
			for (int i = 0; i < equalValues.length; i++)
			{
				if (equalValues[i] != null)
				{
					pstmt.setString(pstmtCounter++, equalValues[i]);
				}
			}
			for (int i = 0; i < excludeSYSIDs.length; i++)
			{
				if (excludeSYSIDs[i] != null && !"".equals(excludeSYSIDs[i]))
				{
					pstmt.setString(pstmtCounter++, excludeSYSIDs[i]);
				}
			}
			rs = pstmt.executeQuery();

			// The first row is enough to report a duplicate; no column is read.
			if (!rs.next())
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch(SQLException ex)
		{
			log.error("Sql statement error!! SQLException: " + ex);
			throw new LCPOException(this, "LCNEO08544", "Sql statement error!! SQLException", ex);
		}
		catch(Exception ex)
		{
			// Non-SQL failures, such as an index error when equalValues is shorter than fields,
			// get the same LCNEO08544 code with a different message.
			log.error("Check Failed: " + ex);
			throw new LCPOException(this, "LCNEO08544", "Check Failed", ex);
		}
		finally
		{
			// Close errors are swallowed so they cannot hide the result or the exception already
			// on its way out.
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch(SQLException ex)
			{
			}
			;

			try
			{
				if (pstmt != null)
				{
					pstmt.close();
				}
			}
			catch(SQLException ex)
			{
			} // nothing we can do
		}
	}

	/**
	 * Check the data is duplicate or not, if there is same data, return true else return false. 
	 * @param conn
	 * @param tblName: the table name to be checked
	 * @param fields: the fields of table
	 * @param equalValues: the value corresponding to the fields  
	 * @param excludeSYSIDs: new String[]{""}
	 * @return
	 * @throws LCPOException 
	 */
	public boolean chkDuplicate(Connection conn, String tblName, String[] fields, Object[] equalValues,
	        String[] excludeSYSIDs)
	    throws LCPOException
	{
		StringBuffer sqlBuffer = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;

		try
		{
			// Builds the same SQL as the String[] overload: nulls become IS NULL, and empty or
			// null exclude SYSIDs are skipped.
			sqlBuffer = new StringBuffer("select SYSID from ").append(tblName).append(" a where (1=1)");
			for (int i = 0; i < fields.length; i++)
			{
				if (equalValues[i] == null)
				{
					sqlBuffer.append(" and a.").append(fields[i]).append(" is null ");
				}
				else
				{
					sqlBuffer.append(" and a.").append(fields[i]).append(" = ?");
				}
			}

			for (int i = 0; i < excludeSYSIDs.length; i++)
			{
				if (excludeSYSIDs[i] != null && !"".equals(excludeSYSIDs[i]))
				{
					sqlBuffer.append(" and a.SYSID <> ?");
				}
			}

			pstmt = conn.prepareStatement(sqlBuffer.toString());

			int pstmtCounter = 1;
			Object equalValues_i;
			for (int i = 0; i < equalValues.length; i++)
			{
				equalValues_i = equalValues[i];
				
				// BigDecimal values are bound with setBigDecimal. Any other non-null value is cast
				// to String, so an Integer or Date raises ClassCastException, which is reported as
				// LCNEO08544 "Check Failed".
				if (equalValues_i != null)
				{
					if (equalValues_i instanceof BigDecimal)
						pstmt.setBigDecimal(pstmtCounter++, (BigDecimal) equalValues_i);
					else
						pstmt.setString(pstmtCounter++, (String)equalValues_i);
				}
			}
			
			for (int i = 0; i < excludeSYSIDs.length; i++)
			{
				if (excludeSYSIDs[i] != null && !"".equals(excludeSYSIDs[i]))
				{
					pstmt.setString(pstmtCounter++, excludeSYSIDs[i]);
				}
			}
			rs = pstmt.executeQuery();

			if (!rs.next())
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch(SQLException ex)
		{
			log.error("Sql statement error!! SQLException: " + ex);
			throw new LCPOException(this, "LCNEO08544", "Sql statement error!! SQLException", ex);
		}
		catch(Exception ex)
		{
			log.error("Check Failed: " + ex);
			throw new LCPOException(this, "LCNEO08544", "Check Failed", ex);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
			}
			catch(SQLException ex)
			{
			}
			;

			try
			{
				if (pstmt != null)
				{
					pstmt.close();
				}
			}
			catch(SQLException ex)
			{
			} // nothing we can do
		}
	}

	/**
	 * Automatic create fields  into specified table
	 * @param tblName
	 * @param fieldNames
	 * @param fieldValues
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoCreate(String tblName, String[] fieldNames, Object[] fieldValues, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// The preset N/LCNEO02915 map is replaced by the delegate's result when it returns, and is
		// never returned when the delegate throws.
		HashMap response = new HashMap();
		response.put("RETURNVALUE", "N");
		response.put("RETURNMSG", "LCNEO02915");

		Connection connection = getNewConn();

		try
		{
			response = autoCreate(connection, tblName, fieldNames, fieldValues, sfk);
		}
		finally
		{
			try
			{
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("Connection closing failed: " + ex);
				throw new LCPOException(this, "LCNEO08939", "Connection closing failed", ex);
			}
		}

		return response;
	}

	/**
	 * Automatic create fields  into specified table
	 * @param connection
	 * @param tblName
	 * @param fieldNames
	 * @param fieldValues
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoCreate(Connection connection, String tblName, String[] fieldNames, Object[] fieldValues,
	        LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// sfk supplies the account written to both CREATOR and LASTUPDATER, and the host info used
		// to generate the new SYSID.
		String senderAccount = sfk.getSenderAccount();
		String hostInfo = sfk.getHostInfo();

		// Mismatched lengths are rejected before the try block, so ctx is not flagged
		// rollback-only for this case.
		if (fieldNames.length != fieldValues.length)
		{
			throw new LCPOException(this, "LCNEO08361", "Argument error: FieldNames number != fieldValues number!");
		}

		LCMessageSet response = new LCMessageSet();
		response.setFalse("LCNEO02915");

		PreparedStatement pstmt = null;
		// rollback stays true until the insert and its authority check have both succeeded. Every
		// exception path, and the early return on zero rows, therefore leaves ctx flagged
		// rollback-only in finally.
		boolean rollback = true;
		int pstmtCounter = 0;

		// translate and exception variable
		String sysidString = null;
		String nowTime = null;
		StringBuffer sqlBuffer = null;

		try
		{
			// TSTAMP and SYSID are generated before the field loop so a caller-supplied SYSID can
			// override the generated one. The timestamp is returned so later updates and deletes
			// can match on it.
			nowTime = new LCTimeStamp().toString();
			sysidString = new LCSysID(this, hostInfo).toString();

			// 是否有傳進SYSID
			ArrayList newFieldNameList = new ArrayList();
			ArrayList newFieldValueList = new ArrayList();
			int newFieldIndex = 0;
			// 特別型欄位的 fieldNames index
			ArrayList specialFieldIndex = new ArrayList();
			// Pairs with a null name or null value are dropped, so those columns are simply absent
			// from the insert. A non-empty SYSID value replaces the generated SYSID and is never
			// listed as an ordinary column. Example: names {"SYSID","CODE","NOTE","MEMO"}, values
			// {"S1","A",null,"x"}, with MEMO special, yield fieldNames {"CODE","MEMO"},
			// specialFieldIndex {1} and SYSID "S1".
			for (int i = 0; i < fieldNames.length; i++)
			{
				if ((fieldNames[i] != null) && (fieldValues[i] != null))
				{
					// 如果有傳進SYSID 則使用該所傳進來的
					if (fieldNames[i].equals("SYSID"))
					{
						if (fieldValues[i] != null && !fieldValues[i].equals(""))
							sysidString = (String)fieldValues[i];
					}
					else
					{
						// 有特別型欄位
						if (!markMap.isEmpty() && markMap.isSpecial(fieldNames[i]))
						{
							// 特別型欄位的 fieldNames index
							specialFieldIndex.add(new Integer(newFieldIndex));
						}
						// newFieldIndex counts only kept pairs, so specialFieldIndex holds
						// positions in the filtered list rather than in the caller's arrays.
						newFieldNameList.add(fieldNames[i]);
						newFieldValueList.add(fieldValues[i]);
						newFieldIndex++;
					}
				}
			}

			// The parameters are reassigned to filtered copies; the caller's own arrays are not
			// modified by this method.
			fieldNames = new String[newFieldNameList.size()];
			fieldValues = new Object[newFieldValueList.size()];
			newFieldNameList.toArray(fieldNames);
			newFieldValueList.toArray(fieldValues);

			// 特別型欄位的 fieldValues 處理
			for (int i = 0; i < specialFieldIndex.size(); i++)
			{
				int index = ((Integer)specialFieldIndex.get(i)).intValue();
				LCSpecialType specialType = markMap.getType(fieldNames[index]);
				String displaceValue = LCSysID.replace(sysidString, fieldNames[index], specialType.getTypeID(),
				        tblName);
				fieldValues[index] = specialType.saveValue(tenantId, dbType, displaceValue, fieldValues[index]);
			}

			// Produces `insert into T (SYSID, TSTAMP, CREATOR, LASTUPDATER, c1, ..., cn) VALUES
			// (?, ?, ?, ?, ...)`. With two kept columns there are six placeholders.
			sqlBuffer = new StringBuffer("insert into ").append(tblName).append(" (SYSID, TSTAMP, CREATOR, LASTUPDATER");
			for (int i = 0; i < fieldNames.length; i++)
			{
				sqlBuffer.append(", ").append(fieldNames[i]);
			}
			sqlBuffer.append(") VALUES (?, ?, ?, ?");
			for (int i = 0; i < fieldNames.length; i++)
			{
				sqlBuffer.append(", ?");
			}
			sqlBuffer.append(")");

			// The debug text inlines quoted values for reading only; the executed statement binds
			// them as parameters.
			if (log.isDebugEnabled())
			{
				StringBuffer displyString = new StringBuffer("insert into ").append(tblName);
				displyString.append(" (SYSID, TSTAMP, CREATOR, LASTUPDATER");
				for (int i = 0; i < fieldNames.length; i++)
				{
					displyString.append(", " + fieldNames[i]);
				}
				displyString.append(") VALUES ('").append(sysidString);
				displyString.append("', '").append(nowTime);
				displyString.append("', '").append(senderAccount);
				displyString.append("', '").append(senderAccount);
				for (int i = 0; i < fieldNames.length; i++)
				{
					displyString.append("', '").append(fieldValues[i]);
				}
				displyString.append("')");
				log.debug("Sql statement = " + displyString.toString());
			}

			// Parameters 1 to 4 are the fixed audit columns; caller columns start at parameter 5.
			pstmt = connection.prepareStatement(sqlBuffer.toString());
			pstmtCounter++;
			pstmt.setString(pstmtCounter, sysidString);
			pstmtCounter++;
			pstmt.setString(pstmtCounter, nowTime);
			pstmtCounter++;
			pstmt.setString(pstmtCounter, senderAccount);
			pstmtCounter++;
			pstmt.setString(pstmtCounter, senderAccount);

			// The type map is looked up by table and the current tenantId. With a caller-supplied
			// connection, tenantId is whatever getNewConn or getConn last set on this bean.
			HashMap columnObjTypeMap = LCMetaDataCache.getInstance().getTableColumnsObjectType(tblName, tenantId);

			// cache中取不到該table的Object type時丟出exception
			if (columnObjTypeMap == null)
			{
				// Error:cache中取不到該table的Object type
				throw new LCPOException(this, "", "找不到" + tblName + "這個table的schema, 可能table尚未建立或名稱有誤!");
			}

			// Every kept column must exist in the cached schema and have a mapped Java type;
			// otherwise the insert aborts with LCNEO08940 or LCNEO08920 before anything is
			// executed.
			for (int i = 0; i < fieldNames.length; i++)
			{
				// cache中取不到該欄位名稱時丟出exception
				if (!columnObjTypeMap.containsKey(fieldNames[i]))
				{
					// Error 找不到該欄位名稱
					throw new LCPOException(this, "LCNEO08940", "在資料庫資料表中沒有找到相對應的欄位, 欄位名稱: "
					        + tblName + "." + fieldNames[i]);
				}

				String objectType = (String)columnObjTypeMap.get(fieldNames[i]);

				if (objectType == null)
				{
					// Error 找不到該欄位的Object type
					throw new LCPOException(this, "LCNEO08920", "在資料庫資料類型與Java Object對照表中尚無這類型態, 欄位名稱: "
					        + tblName + "." + fieldNames[i]);
				}

				pstmtCounter++;
				// setPstmt binds according to the cached type name and returns the statement,
				// which is kept for the remaining parameters.
				pstmt = setPstmt(pstmt, pstmtCounter, objectType, fieldValues[i]);
			}

			// execute
			if (pstmt.executeUpdate() == 0)
			{
				// Zero inserted rows returns the failure map without the authority check. rollback
				// is still true, so finally flags ctx.
				response.setFalse("LCNEO02915");
				return response.toHashMap();
			}
			else
			{
				// The authority check runs after the insert because it looks up the new row by
				// SYSID. A rejection throws and, since rollback is still true, flags the
				// transaction rollback-only.
				checkServiceDataAuth(connection, tblName, sysidString, senderAccount, sfk);
				response.setSuccess("LCNEO02916");
				// SYSID and TSTAMP are returned so the caller can address this row in a later
				// autoUpdateValue or autoDelete.
				response.put("SYSID", sysidString);
				response.put("TSTAMP", nowTime);
			}

			rollback = false;
		}
		catch(NumberFormatException ex)
		{
			rollback = true;
			log.error("Create Failed: " + ex.toString());
			throw new LCPOException(this, "LCNEO08361", "Create Failed", ex);
		}
		catch(SQLException ex)
		{
			rollback = true;
			// Logs the insert with values inlined after the four audit values, then reports it as
			// LCNEO08361 with the SQLException as cause.
			StringBuffer displyString = new StringBuffer("insert into ").append(tblName);
			displyString.append(" (SYSID, TSTAMP, CREATOR, LASTUPDATER");
			displyString.append(") VALUES ('").append(sysidString);
			displyString.append("', '").append(nowTime);
			displyString.append("', '").append(senderAccount);
			displyString.append("', '").append(senderAccount);
			for (int i = 0; i < fieldNames.length; i++)
			{
				displyString.append("', '").append(fieldValues[i]);
			}
			displyString.append("')");
			log.error("Sql statement = " + displyString.toString() + " ,SQLException: " + ex.toString());

			response.put("SQLSTRING", displyString.toString());
			throw new LCPOException(this, "LCNEO08361", "Sql statement error!! SQLException", ex);
		}
		catch(LCPOException ex)
		{
			// Exceptions already of this type, from the schema checks or the authority check, are
			// rethrown unchanged so their codes and message maps reach the caller.
			rollback = true;
			log.error("Create Failed: " + ex.toString());
			// 如果已經是LCPOException就不另外設定LCPOException內容直接丟出
			throw ex;
		}
		catch(Exception ex)
		{
			rollback = true;
			log.error("Create Failed: " + ex.toString());
			throw new LCPOException(this, "LCNEO08361", "Create Failed", ex);
		}
		finally
		{
			// A close failure throws LCNEO08939 from finally, replacing any exception in flight.
			// It also skips the rollback flagging below.
			try
			{
				if (pstmt != null)
				{
					pstmt.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("PrepareStatement closing failed: " + ex.toString());
				throw new LCPOException(this, "LCNEO08939", "PrepareStatement closing failed", ex);
			}
			;
			// 發生例外時標記交易rollback
			if (rollback && !ctx.getRollbackOnly())
			{
				ctx.setRollbackOnly();
			}
		}

		return response.toHashMap();
	}

	/**
	 * Automatic update specified fields
	 * @param tblName
	 * @param fieldNames
	 * @param fieldValues
	 * @param sysID
	 * @param timeStamp
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoUpdateValue(String tblName, String[] fieldNames, Object[] fieldValues, String sysID,
	        String timeStamp, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// Same wrapper pattern as autoCreate: the preset LCNEO02592 failure map is only a
		// placeholder for the delegate's result.
		HashMap response = new HashMap();
		response.put("RETURNVALUE", "N");
		response.put("RETURNMSG", "LCNEO02592");

		Connection connection = getNewConn();

		try
		{
			response = autoUpdateValue(connection, tblName, fieldNames, fieldValues, sysID, timeStamp, sfk);
		}
		finally
		{
			try
			{
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("Connection closing failed: " + ex);
				throw new LCPOException(this, "LCNEO08939", "Connection closing failed", ex);
			}
		}

		return response;
	}

	/**
	 * Automatic update specified fields
	 * @param connection
	 * @param tblName
	 * @param fieldNames
	 * @param fieldValues
	 * @param sysID
	 * @param timeStamp
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoUpdateValue(Connection connection, String tblName, String[] fieldNames, Object[] fieldValues,
	        String sysID, String timeStamp, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// Only the sender account feeds the statement; it becomes LASTUPDATER.
		String senderAccount = sfk.getSenderAccount();
		sfk.getHostInfo();

		// Everything up to the try block runs unguarded. A length mismatch, or an exception while
		// building SQL or transforming special columns, propagates without being wrapped and
		// without flagging ctx.
		if (fieldNames.length != fieldValues.length)
		{
			throw new LCPOException(this, "LCNEO08361", "Argument error: FieldNames number != fieldValues number!");
		}

		LCMessageSet response = new LCMessageSet();
		response.setFalse("LCNEO02592");

		PreparedStatement pstmt = null;
		String nowTime = new LCTimeStamp().toString();
		StringBuffer sqlBuffer = null;
		HashMap columnObjTypeMap;
		int fieldCount = fieldNames.length;
		int pstmtCounter = 0;
		boolean rollback = true;

		// Example: fields {"NAME","AMT"} give `UPDATE T SET TSTAMP = ? ,LASTUPDATER = ? ,NAME = ?
		// ,AMT = ? WHERE SYSID = ? AND TSTAMP = ?`, with parameters nowTime, account, the two
		// values, sysID and the old timeStamp.
		sqlBuffer = new StringBuffer("UPDATE ").append(tblName);
		sqlBuffer.append(" SET TSTAMP = ?");
		sqlBuffer.append(" ,LASTUPDATER = ?");
		for (int i = 0; i < fieldCount; i++)
		{
			// Special columns are transformed with updateValue, keyed by the record's existing
			// SYSID, and the result is written back into the caller's fieldValues array.
			if (!markMap.isEmpty() && markMap.isSpecial(fieldNames[i]))
			{
				LCSpecialType specialType = markMap.getType(fieldNames[i]);
				String displaceValue = LCSysID.replace(sysID, fieldNames[i], specialType.getTypeID(), tblName);
				fieldValues[i] = specialType.updateValue(tenantId, dbType, displaceValue, fieldValues[i]);
			}

			// Both branches append the same `= ?`. Unlike autoCreate, a null value is kept and
			// bound, so every listed column is set, null included.
			if (fieldValues[i] == null)
			{
				sqlBuffer.append(" ,").append(fieldNames[i]).append(" = ?");
			}
			else
			{
				sqlBuffer.append(" ,").append(fieldNames[i]);
				sqlBuffer.append(" = ?");
			}
		}
		// Matching on both SYSID and the caller's TSTAMP makes the update affect zero rows when
		// the row has changed since that timestamp was read or no longer exists.
		sqlBuffer.append(" WHERE ");
		sqlBuffer.append("SYSID = ?");
		sqlBuffer.append(" AND TSTAMP = ?");

		if (log.isDebugEnabled())
		{
			StringBuffer displyString = new StringBuffer("UPDATE ").append(tblName);
			displyString.append(" SET TSTAMP = '").append(nowTime).append("'");
			displyString.append(" ,LASTUPDATER = '").append(senderAccount).append("'");
			for (int i = 0; i < fieldCount; i++)
			{
				if (fieldValues[i] == null)
					displyString.append(" ,").append(fieldNames[i]).append(" = null");
				else
					displyString.append(" ,").append(fieldNames[i]).append(" = '").append(fieldValues[i] + "'");
			}
			displyString.append(" WHERE SYSID = '").append(sysID).append("'");
			displyString.append(" AND TSTAMP = '").append(timeStamp).append("'");
			log.debug("Sql statement = " + displyString);
		}

		try
		{
			// The schema lookup sits inside the try, so a missing table is reported as an
			// LCPOException and flags ctx rollback-only.
			columnObjTypeMap = LCMetaDataCache.getInstance().getTableColumnsObjectType(tblName, tenantId);

			// cache中取不到該table的Object type時丟出exception
			if (columnObjTypeMap == null)
			{
				// Error:cache中取不到該table的Object type
				throw new LCPOException(this, "", "找不到" + tblName + "這個table的schema, 可能table尚未建立或名稱有誤!");
			}

			pstmt = connection.prepareStatement(sqlBuffer.toString());
			pstmtCounter++;
			pstmt.setString(pstmtCounter, nowTime);
			pstmtCounter++;
			pstmt.setString(pstmtCounter, senderAccount);
			for (int i = 0; i < fieldCount; i++)
			{
				// cache中取不到該欄位名稱時丟出exception
				if (!columnObjTypeMap.containsKey(fieldNames[i]))
				{
					// Error 找不到該欄位名稱
					throw new LCPOException(this, "LCNEO08940", "在資料庫資料表中找不到相對應的欄位, 欄位名稱: "
					        + tblName + "." + fieldNames[i]);
				}

				String objectType = (String)columnObjTypeMap.get(fieldNames[i]);

				if (objectType == null)
				{
					// Error 找不到該欄位的Object type
					throw new LCPOException(this, "LCNEO08920", "在資料庫資料類型與Java Object對照表中尚無這類型態, 欄位名稱: "
					        + tblName + "." + fieldNames[i]);
				}

				pstmtCounter++;
				pstmt = setPstmt(pstmt, pstmtCounter, objectType, fieldValues[i]);
			}
			// The last two parameters are the key and the old timestamp; the new timestamp is
			// parameter 1.
			pstmtCounter++;
			pstmt.setString(pstmtCounter, sysID);
			pstmtCounter++;
			pstmt.setString(pstmtCounter, timeStamp);

			// 更新前先確認該紀錄的服務資料權限
			checkServiceDataAuth(connection, tblName, sysID, senderAccount, sfk);

			// execute
			if (pstmt.executeUpdate() == 0)
			{
				// Zero rows means the SYSID/TSTAMP pair matched nothing. This is reported as
				// LCNEO08331, and ctx is flagged because rollback is still true.
				response.setFalse("LCNEO08331");
				return response.toHashMap();
			}
			else
			{
				// The check is repeated after the update with the new column values, so an update
				// that moves the row outside the sender's authorized values is also refused and
				// flagged rollback-only.
				checkServiceDataAuth(connection, tblName, sysID, senderAccount, sfk);
				response.put("SYSID", sysID);
				// The new TSTAMP is returned; callers must use it, not the old one, for any
				// further update or delete of this row.
				response.put("TSTAMP", nowTime);
				response.setSuccess("LCNEO02593");
			}

			rollback = false;
		}
		catch(SQLException ex)
		{
			rollback = true;
			// The logged statement inlines null as the bare word null and other values in quotes,
			// matching the debug form.
			StringBuffer displyString = new StringBuffer("UPDATE ").append(tblName);
			displyString.append(" SET TSTAMP = '").append(nowTime).append("'");
			displyString.append(" ,LASTUPDATER = '").append(senderAccount).append("'");
			for (int i = 0; i < fieldCount; i++)
			{
				if (fieldValues[i] == null)
					displyString.append(" ,").append(fieldNames[i]).append(" = null");
				else
					displyString.append(" ,").append(fieldNames[i]).append(" = '").append(fieldValues[i] + "'");
			}
			displyString.append(" WHERE SYSID = '").append(sysID).append("'");
			displyString.append(" AND TSTAMP = '").append(timeStamp).append("'");
			log.error("Sql statement = " + displyString + " ,SQLException: " + ex);

			throw new LCPOException(this, "LCNEO02592", "Sql statement error!! SQLSTRING: " + displyString, ex);
		}
		catch(LCPOException ex)
		{
			rollback = true;
			log.error("Update Failed: " + ex.toString());
			// 如果已經是LCPOException就不另外設定LCPOException內容直接往外丟
			throw ex;
		}
		catch(Exception ex)
		{
			rollback = true;
			log.error("Update Failed: " + ex);
			throw new LCPOException(this, "LCNEO02592", "Update Failed!", ex);
		}
		finally
		{
			try
			{
				if (pstmt != null)
				{
					pstmt.close();
				}
			}
			catch(SQLException ex)
			{
				// As in autoCreate, a close failure here throws LCNEO08939 and skips the rollback
				// flagging that follows.
				log.error("Connection closing failed: " + ex);
				throw new LCPOException(this, "LCNEO08939", "Connection closing failed!", ex);
			}
			;
			// 發生例外時標記交易rollback
			if (rollback && !ctx.getRollbackOnly())
			{
				ctx.setRollbackOnly();
			}
		}

		return response.toHashMap();
	}

	/**
	 * Auto Delete Specified Record
	 * @param tblName 
	 * @param sysID
	 * @param timeStamp
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoDelete(String tblName, String sysID, String timeStamp, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// Preset failure map for LCNEO07356, replaced by the delegate's result.
		HashMap response = new HashMap();
		response.put("RETURNVALUE", "N");
		response.put("RETURNMSG", "LCNEO07356");

		Connection connection = getNewConn();

		try
		{
			response = autoDelete(connection, tblName, sysID, timeStamp, sfk);
		}
		finally
		{
			try
			{
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("Connection closing failed: " + ex);
				throw new LCPOException(this, "LCNEO08939", "Connection closing failed", ex);
			}
		}

		return response;
	}

	/**
	 * Auto Delete Specified Record
	 * @param connection
	 * @param tblName 
	 * @param sysID
	 * @param timeStamp
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoDelete(Connection connection, String tblName, String sysID, String timeStamp,
	        LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// The connection belongs to the caller, so it is left open.
		return autoDeleteProcess(connection, tblName, sysID, timeStamp, sfk);
	}

	/**
	 * Auto Delete Specified Record
	 * @param connection
	 * @param tblName
	 * @param sysID
	 * @param tstamp
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	private HashMap autoDeleteProcess(Connection connection, String tblName, String sysID, String tstamp,
	        LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// Only the sender account is used, for the authority check.
		String senderAccount = sfk.getSenderAccount();
		sfk.getHostInfo();

		LCMessageSet response = new LCMessageSet();
		response.setFalse("LCNEO07356");

		PreparedStatement pstmt = null;
		StringBuffer sqlBuffer = null;
		boolean rollback = true;

		try
		{
			// Deletes by SYSID and TSTAMP, so a stale timestamp deletes nothing.
			sqlBuffer = new StringBuffer("DELETE from ").append(tblName).append(" WHERE SYSID = ?").append(
			        " AND TSTAMP = ?");

			if (log.isDebugEnabled())
			{
				StringBuffer displyString = new StringBuffer(sqlBuffer.toString()).append(" WHERE SYSID = '").append(
				        sysID).append("'").append(" AND TSTAMP = '").append(tstamp).append("'");
				log.debug("Sql statement = " + displyString);
			}

			// The statement is prepared and bound before the authority check but executed only
			// after it passes.
			pstmt = connection.prepareStatement(sqlBuffer.toString());
			pstmt.setString(1, sysID);
			pstmt.setString(2, tstamp);

			// Authority is checked before the delete because afterwards the row can no longer be
			// found by SYSID.
			checkServiceDataAuth(connection, tblName, sysID, senderAccount, sfk);

			int rowsAffected = pstmt.executeUpdate();
			// Zero rows covers both a changed timestamp and a missing record. The early return
			// hands back the LCMessageSet itself with RETURNMSG set to LCNEO08789, and ctx is
			// still flagged because rollback is true.
			if (rowsAffected == 0)
			{
				// number of records affected is 0, which is treated as System Data Modified or
				// record does not exist
				response.put("RETURNMSG", "LCNEO08789");
				return response;
			}
			else
			{
				// After a successful delete, every table column that markMap marks special has its
				// stored value removed through removeValue, using the same LCSysID.replace key
				// that create and update use.
				response.setSuccess("LCNEO02347");
				// 從delete成功時
				if (response.isSuccess() && !markMap.isEmpty())
				{
					// 取出該Table下所有的欄位名稱
					LCDataBase dataSource = new LCDataBase(connection);
					// Column names are read from the live table on this connection through
					// LCDataBase, not from LCMetaDataCache.
					Object[] columnNames = dataSource.getTableColumnsDataType(tblName).keySet().toArray();

					for (int i = 0; i < columnNames.length; i++)
					{
						if (markMap.isSpecial((String)columnNames[i]))
						{
							// 取得特別型物件
							LCSpecialType specialType = markMap.getType((String)columnNames[i]);
							String displaceValue = LCSysID.replace(sysID, (String)columnNames[i],
							        specialType.getTypeID(), tblName);
							// 刪除動作
							specialType.removeValue(tenantId, dbType, displaceValue);
						}
					}
				}
			}
			rollback = false;
		}
		catch(SQLException ex)
		{
			// Unlike the other writers, an SQLException is not rethrown here. The failure map with
			// SQLSTRING is returned, and ctx is flagged rollback-only.
			rollback = true;
			StringBuffer displyString = new StringBuffer(sqlBuffer.toString()).append(" WHERE SYSID = '").append(sysID).append(
			        "'").append(" AND TSTAMP = '").append(tstamp).append("'");
			log.error("Sql statement = " + displyString + " ,SQLException: " + ex);

			response.setFalse("LCNEO07356", ex);
			response.put("SQLSTRING", displyString.toString());
		}
		catch(LCPOException ex)
		{
			rollback = true;
			log.error("Delete Failed: " + ex.toString());
			// 如果已經是LCPOException就不另外設定LCPOException內容直接往外丟
			throw ex;
		}
		catch(Exception ex)
		{
			rollback = true;
			log.error("Delete Failed: " + ex.toString());
			throw new LCPOException(this, "LCNEO07356", "Delete Failed: ", ex);
		}
		finally
		{
			// Close errors are ignored so the rollback flagging below always runs.
			try
			{
				if (pstmt != null)
				{
					pstmt.close();
				}
			}
			catch(SQLException ex)
			{
			} // we can do nothing here

			// 發生例外時標記交易rollback
			if (rollback && !ctx.getRollbackOnly())
			{
				ctx.setRollbackOnly();
			}
		}

		return response.toHashMap();
	}

	/**
	 * Auto Delete Specified Record
	 * @param tblName This table name
	 * @param cond The table condition array, if define prepare argument, use "?" to represnet, ex : new String[] { " and co_id = '0' ", " and depno=?", "and ccode like '1112%"};
	 * @param condValue The table condition value array, of use prepare argument, insert it
	 * @param sfk The userinformation and the htpp request information
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoDelete(String tblName, String[] cond, Object[] condValue, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// Opens its own connection through getNewConn and closes it in finally.
		LCMessageSet response = new LCMessageSet();
		response.setFalse("LCNEO07356");

		Connection connection = null;
		PreparedStatement pstmt = null;
		StringBuffer sqlBuffer = null;
		String displayString = null;
		ArrayList boundValues = new ArrayList();
		boolean rollback = true;

		// A length mismatch is rejected before any connection is opened and without flagging ctx.
		if (cond.length != condValue.length)
		{
			throw new LCPOException(this, "LCNEO08892", "叫用autoDelete時送入的限制條件與限制條件值數量不相等");
		}

		try
		{
			// Each fragment is appended verbatim, but only when its value is non-null; a null
			// value drops the whole fragment. Example: cond {" and CO_ID = ?", " and DEPNO in (?,
			// ?)"} with values {"01", new Object[]{"A","B"}} give `delete from T where (1=1)  and
			// CO_ID = ? and DEPNO in (?, ?)`. If every value is null, only `(1=1)` remains.
			sqlBuffer = new StringBuffer("delete from " + tblName + " where (1=1) ");
			for (int i = 0; i < cond.length; i++)
			{
				if (condValue[i] != null)
				{
					sqlBuffer.append(cond[i]);
				}
			}
			// displayString starts as the parameterized SQL, and each ? is replaced in turn by its
			// quoted value, for logging only.
			displayString = sqlBuffer.toString();

			connection = getNewConn();

			pstmt = connection.prepareStatement(sqlBuffer.toString());

			int pstmtCounter = 0;
			for (int i = 0; i < cond.length; i++)
			{
				if (condValue[i] != null)
				{
					// An Object[] value supplies one value per ? in its fragment. The ?s are
					// counted by repeatedly cutting the fragment after the next one, so " and
					// DEPNO in (?, ?)" counts 2, and any other array length aborts with
					// LCNEO08892.
					if (condValue[i] instanceof Object[])
					{
						String condString = cond[i];
						int count = 0;
						while (condString.indexOf("?") >= 0)
						{
							count++;
							condString = condString.substring(condString.indexOf("?") + 1);
						}

						if (condValue[i] instanceof Object[])
						{
							Object[] subCondValue = (Object[])condValue[i];
							if (count != subCondValue.length)
							{
								throw new LCPOException(this, "LCNEO08892",
								        "給定的限制條件中有一個以上的?號, 但所給定的值物件陣列數量與限制條件不符!");
							}

							for (int ii = 0; ii < subCondValue.length; ii++)
							{
								log.debug(" pstmtCounter = " + pstmtCounter + ", value = " + subCondValue[ii]);
								pstmtCounter++;
								// Values are bound in placeholder order and collected in
								// boundValues so the authority check can bind the same values.
								setPstmt(pstmt, pstmtCounter, subCondValue[ii]);
								boundValues.add(subCondValue[ii]);
								int place = displayString.indexOf("?");
								displayString = displayString.subSequence(0, place) + "'"
								        + subCondValue[ii].toString().toString() + "'"
								        + displayString.substring(place + 1);
							}
						}
						else
						{
							throw new LCPOException(this, "LCNEO08892",
							        "給定的限制條件中有一個以上的?號, 但卻沒有相對應給定值物件陣列!");
						}
					}
					else // non array value
					{
						// A non-array value is bound to the next placeholder, so its fragment must
						// contain exactly one ?.
						pstmtCounter++;
						setPstmt(pstmt, pstmtCounter, condValue[i]);
						boundValues.add(condValue[i]);
						int place = displayString.indexOf("?");
						displayString = displayString.substring(0, place) + "'" + condValue[i].toString() + "'"
						        + displayString.substring(place + 1);
					}
				}
			}

			log.debug("displyString= " + displayString);

			// The authority check rewrites this delete as a select over the same conditions and
			// fails if any matched row lies outside the sender's authorized values.
			checkServiceDataAuthforDelCond(connection, tblName, sqlBuffer.toString(), boundValues.toArray(), sfk);

			// The affected-row count is not examined, so deleting zero rows still reports success
			// with LCNEO02347.
			pstmt.executeUpdate();
			response.setSuccess("LCNEO02347");

			rollback = false;
		}
		catch(SQLException ex)
		{
			rollback = true;
			log.error("Sql statement = " + displayString.toString() + " ,SQLException: " + ex.toString());

			throw new LCPOException(this, "LCNEO07356", "刪除失敗,SQLSTRING: " + displayString.toString(), ex);
		}
		catch(Exception ex)
		{
			// There is no separate LCPOException handler, so the ? count and authority rejections
			// thrown above are rewrapped here with LCNEO08892.
			rollback = true;
			log.error("autoDelete Failed: " + ex.toString());

			throw new LCPOException(this, "LCNEO08892", "Delete Failed", ex);
		}
		finally
		{
			// 發生例外時標記交易rollback
			if (rollback && !ctx.getRollbackOnly())
			{
				// The flag is set before closing, and both close calls swallow their errors, so
				// cleanup cannot mask the original exception.
				ctx.setRollbackOnly();
			}
			if (pstmt != null)
			{
				try
				{
					pstmt.close();
				}
				catch(SQLException ex)
				{
				}
				pstmt = null;
			}
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch(SQLException ex)
				{
				}
				connection = null;
			}
		}

		return response.toHashMap();
	}

	/**
	 * Automatic create record by LCStringHashMap
	 * @param tblName
	 * @param fieldValuePairs
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoCreate(String tblName, LCStringHashMap fieldValuePairs, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// keySet() and values() are passed on as they come; the callee pairs them by index, so
		// they must be in the same order.
		return autoCreate(tblName, fieldValuePairs.keySet(), fieldValuePairs.values(), sfk);
	}

	/**
	 * Automatic create record by HashMap
	 * @param tblName
	 * @param fieldValuePairs
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoCreate(String tblName, HashMap fieldValuePairs, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// Both arrays come from the same unmodified HashMap, whose iteration order is the same for
		// keySet and values, so each name stays paired with its value.
		String[] fieldNames = new String[fieldValuePairs.size()];
		fieldValuePairs.keySet().toArray(fieldNames);
		return autoCreate(tblName, fieldNames, fieldValuePairs.values().toArray(), sfk);
	}

	/**
	 * Automatic create record by LCStringHashMap
	 * @param connection
	 * @param tblName
	 * @param fieldValuePairs
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoCreate(Connection connection, String tblName, LCStringHashMap fieldValuePairs,
	        LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// Connection-supplied variant; the connection stays open for the caller.
		return autoCreate(connection, tblName, fieldValuePairs.keySet(), fieldValuePairs.values(), sfk);
	}

	/**
	 * Automatic update record by LCStringHashMap
	 * @param tblName
	 * @param fieldValuePairs
	 * @param sysID 
	 * @param timeStamp 
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoUpdateValue(String tblName, LCStringHashMap fieldValuePairs, String sysID, String timeStamp,
	        LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// The callee pairs names and values by index, so both views must list entries in the same
		// order.
		return autoUpdateValue(tblName, fieldValuePairs.keySet(), fieldValuePairs.values(), sysID, timeStamp, sfk);
	}

	/**
	 * Automatic update record by HashMap
	 * @param tblName
	 * @param fieldValuePairs
	 * @param sysID
	 * @param timeStamp
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoUpdateValue(String tblName, HashMap fieldValuePairs, String sysID, String timeStamp,
	        LCStatefulKeeper sfk)
	    throws LCPOException
	{
		String[] fieldNames = new String[fieldValuePairs.size()];
		fieldValuePairs.keySet().toArray(fieldNames);
		// Same index pairing as the HashMap autoCreate: keys and values are taken from one
		// unmodified map.
		return autoUpdateValue(tblName, fieldNames, fieldValuePairs.values().toArray(), sysID, timeStamp, sfk);
	}

	/**
	 * Automatic update record by LCStringHashMap
	 * @param conn
	 * @param tblName
	 * @param fieldValuePairs
	 * @param sysID
	 * @param timeStamp
	 * @param sfk
	 * @return header
	 * @throws LCPOException
	 */
	public HashMap autoUpdateValue(Connection conn, String tblName, LCStringHashMap fieldValuePairs, String sysID,
	        String timeStamp, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// Connection-supplied variant; the caller keeps ownership of conn.
		return autoUpdateValue(conn, tblName, fieldValuePairs.keySet(), fieldValuePairs.values(), sysID, timeStamp, sfk);
	}

	/**
	 * Check if there is any duplicated record
	 * @param tblName
	 * @param fieldValuePairs
	 * @param excludeSYSIDs
	 * @return true if a duplicated record exists
	 * @throws LCPOException 
	 */
	public boolean chkDuplicate(String tblName, LCStringHashMap fieldValuePairs, String[] excludeSYSIDs)
	    throws LCPOException
	{
		// Delegates to the String or Object array form according to what the map views return.
		return chkDuplicate(tblName, fieldValuePairs.keySet(), fieldValuePairs.values(), excludeSYSIDs);
	}

	/**
	 * Get Unique Value
	 * @param tablename
	 * @param keyColumn
	 * @param keyValue
	 * @param targetColumn
	 * @return the value of the target column
	 * @throws LCPOException
	 */
	public String getUniqueValue(String tablename, String keyColumn, String keyValue, String targetColumn)
	    throws LCPOException
	{
		// Returns null when no row matches and "" when the single matching row holds NULL. It
		// throws when more than one row matches.
		String uniqueValue = null;
		StringBuffer sqlBuffer = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		Connection connection = getNewConn();
		try
		{
			try
			{
				// Example: ("EMP", "CODE", "A1", "NAME") gives `select a.NAME from EMP a where
				// a.CODE = ?` with "A1" bound.
				sqlBuffer = new StringBuffer("select a.").append(targetColumn).append(" from ").append(tablename).append(
				        " a where a.").append(keyColumn).append(" = ?");

				pstmt = connection.prepareStatement(sqlBuffer.toString());
				pstmt.setString(1, keyValue);

				rs = pstmt.executeQuery();

				int resultSize = 0;
				// resultSize++ > 0 is false for the first row and true from the second, so the
				// exception fires as soon as a second row is read.
				while (rs.next())
				{
					// check if multiple records returned
					if (resultSize++ > 0)
					{
						String errorMsg = "Get UniqueValue error, get more than one value!, tablename=" + tablename
						        + ", keyCloumn=" + keyColumn + ", keyValue=" + keyValue;
						throw new LCPOException(this, errorMsg, errorMsg);
					}

					uniqueValue = rs.getString(1);
					if (uniqueValue == null)
					{
						uniqueValue = "";
					}
				}
				rs.close();
				pstmt.close();
				connection.close();
			}
			catch(LCPOException ex)
			{
				// Its own multiple-row exception is rethrown unchanged rather than wrapped by the
				// generic handler.
				throw ex;
			}
			catch(SQLException ex)
			{
				log.error("GetUniqueValue Sql statement error!! SQLException:" + ex.toString());
				throw new LCPOException(this, "", "GetUniqueValue Sql statement error!! SQLException", ex);
			}
			catch(Exception ex)
			{
				log.error("GetUniqueValue Failed: " + ex.toString());
				throw new LCPOException(this, "", "GetUniqueValue Failed", ex);
			}
		}
		finally
		{
			// In finally, a non-null rs leads to closing pstmt; under JDBC, closing a statement
			// also closes its result set. Closing already-closed JDBC objects has no effect.
			try
			{
				if (rs != null)
				{
					pstmt.close();
				}
				if (pstmt != null)
				{
					pstmt.close();
				}
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("Connection closing failed: " + ex.toString());
				throw new LCPOException(this, "LCNEO08939", "Connection closing failed", ex);
			}
		}

		return uniqueValue;
	}

	/**
	 * Get Unique Value
	 * @param tablename
	 * @param keyColumns, String[]
	 * @param keyValues,  String[]
	 * @param targetColumn
	 * @return the value of the target column
	 * @throws LCPOException
	 */
	public String getUniqueValue(String tablename, String[] keyColumns, String[] keyValues, String targetColumn)
	    throws LCPOException
	{
		// Same null, "" and multiple-row rules as the single-key version. keyValues is bound by
		// its own index, so it must match keyColumns in length and order.
		String uniqueValue = null;
		StringBuffer sqlBuffer = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;

		Connection connection = getNewConn();
		try
		{
			try
			{
				sqlBuffer = new StringBuffer("select a.").append(targetColumn).append(" from ").append(tablename).append(
				        " a where (1=1) ");
				for (int i = 0; i < keyColumns.length; i++)
				{
					sqlBuffer.append(" and a.").append(keyColumns[i]).append(" = ?");
				}

				pstmt = connection.prepareStatement(sqlBuffer.toString());

				int counter = 1;
				for (int i = 0; i < keyValues.length; i++)
				{
					pstmt.setString(counter++, keyValues[i]);
				}

				rs = pstmt.executeQuery();
				int resultSize = 0;
				while (rs.next())
				{
					// check if multiple records returned
					if (resultSize++ > 0)
					{
						StringBuffer keyColumnsStr = new StringBuffer();
						StringBuffer keyValuesStr = new StringBuffer();
						for (int i = 0; i < keyColumns.length; i++)
						{
							keyColumnsStr.append((i == 0) ? "" : ", ").append(keyColumns[i]);
							keyValuesStr.append((i == 0) ? "" : ", ").append(keyValues[i]);
						}
						// Example: keyColumns {"CO","NO"} and keyValues {"1","7"} produce
						// "keyCloumn=CO, NO, keyValue=1, 7".
						String errorMsg = "Get UniqueValue error, get more than one value!, tablename=" + tablename
						        + ", keyCloumn=" + keyColumnsStr + ", keyValue=" + keyValuesStr;
						throw new LCPOException(this, errorMsg, errorMsg);
					}
					uniqueValue = rs.getString(1);
					if (uniqueValue == null)
					{
						uniqueValue = "";
					}
				}
			}
			catch(LCPOException ex)
			{
				throw ex;
			}
			catch(SQLException ex)
			{
				log.error("GetUniqueValue Sql statement error!! SQLException:" + ex);
				// These handlers put the exception text into the message instead of passing it as
				// the cause.
				throw new LCPOException(this, "", "GetUniqueValue Sql statement error!! SQLException" + ex);
			}
			catch(Exception ex)
			{
				log.error("GetUniqueValue Failed: " + ex.toString());
				throw new LCPOException(this, "", "GetUniqueValue Failed" + ex);
			}
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					pstmt.close();
				}
				if (pstmt != null)
				{
					pstmt.close();
				}
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("Connection closing failed: " + ex);
				throw new LCPOException(this, "LCNEO08939", "Connection closing failed", ex);
			}
		}

		return uniqueValue;
	}

	/**
	 * Get Column's source Value
	 * @param tablename
	 * @param keyCloumn
	 * @param keyValue
	 * @param targetColumn
	 * @return get colum's value
	 * @throws LCPOException
	 */
	protected Object getColumnValueR(String tablename, String keyCloumn, String keyValue, String targetColumn)
	    throws LCPOException
	{
		// Unlike getUniqueValue, this returns the raw column Object through LCRawDataBase and
		// throws when no row matches as well as when several do.
		Object uniqueValue = null;
		StringBuffer sqlBuffer = null;
		LCRawDataBase dataBase = null;
		PreparedStatement pstmt = null;
		int pstmtCounter = 0;
		Connection connection = getNewConn();

		try
		{
			try
			{
				dataBase = new LCRawDataBase(connection);

				sqlBuffer = new StringBuffer("select a.").append(targetColumn).append(" from ").append(tablename).append(
				        " a where a.").append(keyCloumn).append(" = ?");

				pstmt = dataBase.getPreparedStatement(sqlBuffer.toString());
				pstmt.setString(1, keyValue);
				// If Query returns false, the row checks are skipped and null is returned.
				if (dataBase.Query(pstmt))
				{
					int resultSize = 0;
					while (dataBase.Nexttuple())
					{
						// check if multiple records returned
						if (resultSize++ > 0)
							throw new LCPOException(this, null, "More than one row data in Table: " + tablename
							        + ", by Key Column: " + keyCloumn + ", Key Column value: " + keyValue);

						// The value is read by column name, so targetColumn must match the name as
						// returned in the result set.
						uniqueValue = dataBase.getObject(targetColumn);
					}

					// Zero rows throws, so callers never see null from a successful query.
					if (resultSize == 0)
						throw new LCPOException(this, null, "Cann't find any row data in Table: " + tablename
						        + ", by Key Column: " + keyCloumn + ", Key Column value: " + keyValue);
				}
			}
			catch(LCPOException ex)
			{
				throw ex;
			}
			catch(SQLException ex)
			{
				log.error("GetUniqueValue Sql statement error!! SQLException:" + ex);
				throw new LCPOException(this, "LCNEO10641", "GetUniqueValue Sql statement error!!", ex);
			}
			catch(Exception ex)
			{
				log.error("GetUniqueValue Failed: " + ex.toString());
				throw new LCPOException(this, "LCNEO10641", "GetUniqueValue Failed", ex);
			}
		}
		finally
		{
			try
			{
				// closeResult releases what Query produced before the statement and the connection
				// are closed.
				if (dataBase != null)
				{
					dataBase.closeResult();
				}
				if (pstmt != null)
				{
					pstmt.close();
				}
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("Connection closing failed: " + ex);
				throw new LCPOException(this, "LCNEO10641", "Connection closing failed", ex);
			}
		}

		return uniqueValue;
	}

	/**
	 * Get Column's source Value
	 * @param tablename
	 * @param keyColumns, String[]
	 * @param keyValues,  String[]
	 * @param targetColumn
	 * @return
	 * @throws LCPOException
	 */
	public Object getColumnValueR(String tablename, String[] keyColumns, String[] keyValues, String targetColumn)
	    throws LCPOException
	{
		// Same rules as the single-key getColumnValueR, built on LCDataBase and with one AND
		// clause per key column.
		Object uniqueValue = null;
		StringBuffer sqlBuffer = null;
		LCDataBase dataBase = null;
		PreparedStatement pstmt = null;
		int pstmtCounter = 0;
		Connection connection = getNewConn();
		try
		{
			try
			{
				dataBase = new LCDataBase(connection);

				sqlBuffer = new StringBuffer("select a.").append(targetColumn).append(" from ").append(tablename).append(
				        " a where (1=1) ");
				for (int i = 0; i < keyColumns.length; i++)
				{
					sqlBuffer.append(" and a.").append(keyColumns[i]).append(" = ?");
				}

				pstmt = dataBase.getPreparedStatement(sqlBuffer.toString());
				int j = 1;
				for (int i = 0; i < keyValues.length; i++)
				{
					pstmt.setString(j++, keyValues[i]);
				}

				if (dataBase.Query(pstmt))
				{
					int resultSize = 0;

					while (dataBase.Nexttuple())
					{
						// check if multiple records returned
						if (resultSize++ > 0)
						{
							StringBuffer keyColumn = new StringBuffer();
							StringBuffer keyValue = new StringBuffer();
							for (int i = 0; i < keyColumns.length; i++)
							{
								keyColumn.append((i == 0) ? "" : ", ").append(keyColumns[i]);
								keyValue.append((i == 0) ? "" : ", ").append(keyValues[i]);
							}

							throw new LCPOException(this, null, "More than one row data in Table: " + tablename
							        + ", by Key Column: " + keyColumn + ", Key Column value: " + keyValue);
						}

						uniqueValue = dataBase.getObject(targetColumn);
					}

					// The key list is joined in the same "a, b" form used for the multiple-row
					// message.
					if (resultSize == 0)
					{
						StringBuffer keyColumn = new StringBuffer();
						StringBuffer keyValue = new StringBuffer();
						for (int i = 0; i < keyColumns.length; i++)
						{
							keyColumn.append((i == 0) ? "" : ", ").append(keyColumns[i]);
							keyValue.append((i == 0) ? "" : ", ").append(keyValues[i]);
						}

						throw new LCPOException(this, null, "Cann't find any row data in Table: " + tablename
						        + ", by Key Column: " + keyColumn + ", Key Column value: " + keyValue);
					}
				}
			}
			catch(LCPOException ex)
			{
				throw ex;
			}
			catch(SQLException ex)
			{
				log.error("GetUniqueValue Sql statement error!! SQLException: " + ex);
				throw new LCPOException(this, "LCNEO10641", "GetUniqueValue Sql statement error!!", ex);
			}
			catch(Exception ex)
			{
				log.error("GetUniqueValue Failed: " + ex.toString());
				throw new LCPOException(this, "LCNEO10641", "GetUniqueValue Failed", ex);
			}
		}
		finally
		{
			try
			{
				if (dataBase != null)
				{
					dataBase.closeResult();
				}
				if (pstmt != null)
				{
					pstmt.close();
				}
				if (connection != null)
				{
					connection.close();
				}
			}
			catch(SQLException ex)
			{
				log.error("Connection closing failed: " + ex.toString());
				throw new LCPOException(this, "LCNEO08939", "Connection closing failed", ex);
			}
		}

		return uniqueValue;
	}

	/**
	   * Get Connection 
	   * @throws LCPOException 
	   */
	protected final void getConn()
	    throws LCPOException
	{
		// Same setup as getNewConn, but the connection is stored in the inherited conn field
		// instead of being returned.
		try
		{
			//取得tenantId
			Principal principal = ctx.getCallerPrincipal();
			// The caller principal's name is used as tenantId, which later selects the metadata
			// cache and the data-authority maps.
			tenantId = principal.getName();

			//取得connection by tenantId
			Connection connection = super.getNewConn();

			// SQL Server connections are switched to READ UNCOMMITTED, so reads on them can see
			// rows other transactions have not yet committed.
			if ("Microsoft SQL Server".equals(connection.getMetaData().getDatabaseProductName()))
			{
				// SQL Server 使用 READ UNCOMMITTED
				connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			}
			// dbType is detected on every connection, since one bean serves tenants of several
			// databases; markMap is made again when the database product changes.
			dbType = getLCDBtype(connection);
			markMap = getLCColumnMarkMap(connection);

			// init runs only after dbType and markMap have been refreshed for this connection.
			init();

			//將之放入容器
			conn = connection;
		}
		catch(LCServiceLocatorException ex)
		{
			// Locator failures and any other error, such as a null principal, both map to
			// LCNEO08657 with different messages.
			log.error("Can not found DataSource: " + ex.toString());
			throw new LCPOException(this, "LCNEO08657", "Can not found DataSource", ex);
		}
		catch(Exception ex)
		{
			throw new LCPOException(this, "LCNEO08657", "Can not found Connection", ex);
		}
	}

	/**
	   * Get New Connection 
	   * @throws LCPOException 
	   */
	@Override
	protected final Connection getNewConn()
	    throws LCPOException
	{
		// Every connection this class opens passes through here, so each call rewrites the
		// bean-wide tenantId, dbType and markMap used by later statements.
		try
		{
			//取得tenantId
			Principal principal = ctx.getCallerPrincipal();
			tenantId = principal.getName();

			//取得connection by tenantId
			Connection connection = super.getNewConn();

			if ("Microsoft SQL Server".equals(connection.getMetaData().getDatabaseProductName()))
			{
				// SQL Server 使用 READ UNCOMMITTED
				connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			}

			// dbType is reset before getLCColumnMarkMap, which compares the cached mark map
			// against it.
			dbType = getLCDBtype(connection);
			markMap = getLCColumnMarkMap(connection);

			init();

			return connection;
		}
		catch(LCServiceLocatorException ex)
		{
			// Error:Can not found DataSource;
			log.error("Can not found DataSource: " + ex.toString());
			throw new LCPOException(this, "LCNEO08657", "Can not found DataSource", ex);
		}
		catch(Exception ex)
		{
			throw new LCPOException(this, "LCNEO08657", "Can not found Connection", ex);
		}
	}

	/**
	 * Get Database Type
	 * @param connection
	 * @return database type
	 */
	private LCDBtype getLCDBtype(Connection connection)
	{
		{
			// Builds a new LCDBtype from the product name, stores it in dbType and returns it. A
			// metadata failure becomes an LCDAOException.
			String databaseProductName;
			try
			{
				DatabaseMetaData metaData = connection.getMetaData();
				databaseProductName = metaData.getDatabaseProductName();
			}
			catch(Exception ex)
			{
				throw new LCDAOException(this, "", "取得預設Database產品名稱(DatabaseProductName)失敗!", ex);
			}

			dbType = new LCDBtype();

			dbType.setDatabaseProductName(databaseProductName);

			return dbType;
		}
	}

	/**
	 * Get column mark map
	 * @param connection
	 * @return
	 */
	private LCColumnMarkMap getLCColumnMarkMap(Connection connection)
	{
		// A new LCColumnMarkMap is built only when none exists or the existing one is not for the
		// current dbType; otherwise the cached map is kept across connections.
		if (markMap == null || (dbType != null && !markMap.isOf(dbType)))
		{
			// getNewConn and getConn set dbType just before calling, so this fallback matters only
			// when dbType is still null.
			if (dbType == null)
			{
				dbType = getLCDBtype(connection);
			}

			markMap = new LCColumnMarkMap(dbType);

			return markMap;
		}
		return markMap;
	}

	/**
	 * Check the service data authority of the sender for the specified record
	 */
	private void checkServiceDataAuth(Connection connection, String tblName, String sysId, String senderAccount, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		//check service data authority for insert,update,delete

		//check if userAccount+servicePath+tblName exist in ConfigServiceDataAuth table=>has data authority check definition
		LCServiceDataAuthInfo sdaInfo = LCServiceDataAuthInfo.getInstance();
		// The tenant's authority map is loaded lazily: when it is null, update refreshes it and it
		// is read again.
		HashMap authDataMap = sdaInfo.getDataAuthMap(tenantId);
		if (authDataMap == null)
		{
			//update authDataInfo
			sdaInfo.update(tenantId);
			authDataMap = sdaInfo.getDataAuthMap(tenantId);
		}
		// The key is sender account, SERVICE_FULLNAME session resource and table joined with "+".
		// With no entry for that key, no rule applies and the method returns without querying.
		String key = sfk.getSenderAccount() + "+" + sfk.getResourceForSession("SERVICE_FULLNAME") + "+"
		        + tblName;
		if (authDataMap.containsKey(key))
		{
			//尋找該tablename對應的權限columnname
			String columnNameStr = (String)authDataMap.get(key);
			// The entry lists authority columns separated by commas. For each column, the value
			// stored under key+"+"+column is spliced into an IN list as SQL text. Example: columns
			// "DEPT,AREA" with stored lists v1 and v2 give `select * from T where SYSID=? AND DEPT
			// IN (v1) AND AREA IN (v2)`.
			String[] columnNames = columnNameStr.split(",");
			//有可能會發生同時多個權限欄位
			//組query string
			String qryStr = "";
			for (int i = 0; i < columnNames.length; i++)
			{
				//根據欄位取得當登入User的對應欄位之權限值
				HashMap dataAuthColumnMap = sdaInfo.getDataAuthColumnMap(tenantId);
				String inputValue = (String)dataAuthColumnMap.get(key + "+" + columnNames[i]);
				// A column with no stored list is refused with LCNEO00052. For the first column,
				// the message still shows an empty query string.
				if (inputValue == null)
				{
					//該userAccount尚未對該欄位定義權限值
					HashMap rtnMsgMap = new HashMap();
					rtnMsgMap.put("#1", "服務資料權限");
					rtnMsgMap.put("#2", sfk.getResourceForSession("SERVICE_FULLNAME"));
					throw new LCPOException(this, "LCNEO00052", "checkServiceDataAuth, qryStr=" + qryStr, rtnMsgMap);
				}
				
				if (i == 0)
					qryStr = "select * from " + tblName + " where SYSID=? AND " + columnNames[i] + " IN ("
					        + inputValue + ")";
				else
					qryStr = qryStr + " AND " + columnNames[i] + " IN (" + inputValue + ")";
			}

			log.debug("Service Data Auth Query=" + qryStr);
			PreparedStatement stmt = null;
			try
			{
				stmt = connection.prepareStatement(qryStr);
				stmt.setString(1, sysId);

				ResultSet rs = null;
				rs = stmt.executeQuery();
				// No row means the record does not meet every authority column, so the write is
				// refused with LCNEO00687. Only SQLException is caught below, so this exception
				// reaches the caller unchanged.
				if (!rs.next())
				{
					//return 沒有結果
					String errorStr = "USERACCOUNT:" + senderAccount + " Doesn't Have Service Data Authorization <br>"
					        + "Please Check Setting for " + sfk.getResourceForSession("SERVICE_FULLNAME");
					String errorLogStr = errorStr + ", And Query ==>" + qryStr + "<== Should Contain One Record";
					HashMap rtnMsgMap = new HashMap();
					rtnMsgMap.put("#1", errorStr);
					throw new LCPOException(this, "LCNEO00687", errorLogStr, rtnMsgMap);
				}
				stmt.close();
			}
			catch(SQLException e)
			{
				// SQL failures are reported with the same LCNEO00052 code as a missing authority
				// list, and the SQLException is not attached.
				HashMap rtnMsgMap = new HashMap();
				rtnMsgMap.put("#1", "服務資料權限");
				rtnMsgMap.put("#2", sfk.getResourceForSession("SERVICE_FULLNAME"));
				throw new LCPOException(this, "LCNEO00052", "checkServiceDataAuth, qryStr=" + qryStr, rtnMsgMap);
			}
			finally
			{
				try
				{
					if (stmt != null)
						stmt.close();
				}
				catch(SQLException ex)
				{
					log.error("Statement closing failed: " + ex.toString());
				}
			}
		}
	}

	/**
	 * Check the service data authority of the sender for the records matched by a delete statement
	 */
	private void checkServiceDataAuthforDelCond(Connection connection, String tblName, String delStr, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		// For delete statements without placeholders: nothing is bound.
		checkServiceDataAuthforDelCond(connection, tblName, delStr, new Object[0], sfk);
	}

	/**
	 * Check the service data authority of the sender for the records matched by a delete statement
	 * whose placeholders are bound with the given values
	 */
	private void checkServiceDataAuthforDelCond(Connection connection, String tblName, String delStr,
	        Object[] delValues, LCStatefulKeeper sfk)
	    throws LCPOException
	{
		//check service data authority for deletion
		//check if userAccount+servicePath+tblName exist in ConfigServiceDataAuth table=>has data authority check definition
		LCServiceDataAuthInfo sdaInfo = LCServiceDataAuthInfo.getInstance();
		// Same lazy load and key rules as checkServiceDataAuth; only the query differs.
		HashMap authDataMap = sdaInfo.getDataAuthMap(tenantId);
		if (authDataMap == null)
		{
			//update authDataInfo
			sdaInfo.update(tenantId);
			authDataMap = sdaInfo.getDataAuthMap(tenantId);
		}
		String senderAccount = sfk.getSenderAccount();
		String key = senderAccount + "+" + sfk.getResourceForSession("SERVICE_FULLNAME") + "+" + tblName;
		if (authDataMap.containsKey(key))
		{

			//if exist, find the columnName corresponding to the table 
			//尋找該tablename對應的權限columnname
			String columnNameStr = (String)authDataMap.get(key);
			String[] columnNames = columnNameStr.split(",");
			//有可能會發生同時多個權限欄位
			//組query string
			String qryStr = "";
			for (int i = 0; i < columnNames.length; i++)
			{
				HashMap dataAuthColumnMap = sdaInfo.getDataAuthColumnMap(tenantId);
				String inputValue = (String)dataAuthColumnMap.get(key + "+" + columnNames[i]);
				if (inputValue == null)
				{
					//該userAccount尚未對該欄位定義權限值
					HashMap rtnMsgMap = new HashMap();
					rtnMsgMap.put("#1", "服務資料權限");
					rtnMsgMap.put("#2", sfk.getResourceForSession("SERVICE_FULLNAME"));
					throw new LCPOException(this, "LCNEO00052", "checkServiceDataAuthforDelCond, qryStr=" + qryStr,
					        rtnMsgMap);
				}

				// select the records to be deleted which are outside the authorized values
				if (i == 0)
				{
					// Turns the delete into a select by replacing its first lowercase "delete from
					// ", the form autoDelete builds. It then appends AND (c1 NOT IN (v1) OR c2 NOT
					// IN (v2)), so any row found is one the delete would touch but the sender may
					// not. Example: `delete from T where (1=1)  and CO_ID = ?` becomes `select *
					// from T where (1=1)  and CO_ID = ? AND (DEPT NOT IN (v1) OR AREA NOT IN
					// (v2))`.
					qryStr = delStr.replaceFirst("delete from ", "select * from ");
					qryStr = qryStr + " AND (" + columnNames[i] + " NOT IN (" + inputValue + ")";
				}
				else
					qryStr = qryStr + " OR " + columnNames[i] + " NOT IN (" + inputValue + ")";
			}
			// Closes the parenthesis opened for the first column; split always yields at least one
			// column, so the opener exists.
			qryStr = qryStr + ")";
			
			log.debug("Service Data Auth Query=" + qryStr);
			PreparedStatement stmt = null;
			try
			{
				stmt = connection.prepareStatement(qryStr);
				// The appended NOT IN clauses add no placeholders, so the delete's values bind to
				// the same positions 1..n.
				for (int i = 0; i < delValues.length; i++)
				{
					setPstmt(stmt, i + 1, delValues[i]);
				}

				ResultSet rs = null;
				rs = stmt.executeQuery();
				// Any row returned is outside the sender's authority, and the whole delete is
				// refused with LCNEO00687.
				if (rs.next())
				{
					// 有不在權限內的紀錄
					String errorStr = "USERACCOUNT:" + senderAccount + " Doesn't Have Service Data Authorization <br>"
					        + "Please Check Setting for " + sfk.getResourceForSession("SERVICE_FULLNAME");
					String errorLogStr = errorStr + ", And Query ==>" + qryStr + " <== Should Not Has Any Record";
					HashMap rtnMsgMap = new HashMap();
					rtnMsgMap.put("#1", errorStr);
					throw new LCPOException(this, "LCNEO00687", errorLogStr, rtnMsgMap);
				}
				stmt.close();
			}
			catch(LCPOException ex)
			{
				// Rethrown so the rejection is not rewrapped by the generic handler below.
				throw ex;
			}
			catch(Exception e)
			{
				// Any other failure, SQL errors included, is reported with LCNEO00052 and without
				// the original exception.
				HashMap rtnMsgMap = new HashMap();
				rtnMsgMap.put("#1", "服務資料權限");
				rtnMsgMap.put("#2", sfk.getResourceForSession("SERVICE_FULLNAME"));
				throw new LCPOException(this, "LCNEO00052", "checkServiceDataAuthforDelCond, qryStr=" + qryStr,
				        rtnMsgMap);
			}
			finally
			{
				try
				{
					if (stmt != null)
						stmt.close();
				}
				catch(SQLException ex)
				{
					log.error("Statement closing failed: " + ex.toString());
				}
			}
		}
	}
}
