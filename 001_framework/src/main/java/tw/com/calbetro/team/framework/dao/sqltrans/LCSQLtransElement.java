/*
 * Contract for rewriting a SQL statement, String or StringBuffer, to suit a database type.
 */
package tw.com.calbetro.team.framework.dao.sqltrans;

import tw.com.calbetro.team.framework.dao.LCDBtype;

public interface LCSQLtransElement {
	public String transfer(LCDBtype dbtype,String statement);
	public StringBuffer transfer(LCDBtype dbtype,StringBuffer statement);
}
