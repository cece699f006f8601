/*
 * Adapts SQL to the database type: SQL Server statements get a loop-join query hint appended, and
 * Oracle statements have every SUBSTRING renamed to SUBSTR.
 */
package tw.com.calbetro.team.framework.dao.sqltrans;

import tw.com.calbetro.team.framework.dao.LCDBtype;

public class LCSubStringFunction implements LCSQLtransElement {

	public LCSubStringFunction() {
		super();
	}

	public String transfer(LCDBtype dbtype,String statement) {
		if (dbtype.isSQLServer()) {
			statement = statement + " OPTION (LOOP JOIN)";
		}
		if (dbtype.isOralce()) {
			return statement.replaceAll("SUBSTRING","SUBSTR");
		} else {
			return statement;
		}
	}

	/**
	 * For SQL Server the hint is appended to the caller's buffer in place; for Oracle a new buffer
	 * is returned, and the rename runs only when SUBSTRING is found past index 0.
	 */
	public StringBuffer transfer(LCDBtype dbtype,StringBuffer statement) {
		if (dbtype.isSQLServer()) {
			statement.append(" OPTION (LOOP JOIN)");
		}
		if (statement.indexOf("SUBSTRING") > 0) {
			if (dbtype.isOralce()) {
				String resultStr = statement.toString();
				return new StringBuffer(resultStr.replaceAll("SUBSTRING","SUBSTR")); 
			} else {
				return statement;
			}
		} else {
			return statement;
		}

	}

}
