package tw.com.calbetro.team.framework.dao.sqltrans;

import java.util.ArrayList;

import tw.com.calbetro.team.framework.dao.LCDBtype;

/**
 * This class is used for transfer the given SQL statement that dependent on
 * database according given database type.
 */
public final class LCSQLtransfer {
	private static ArrayList transferChain = new ArrayList();
	
	static {
		transferChain.add(new LCSubStringFunction());
	}
	
	/**
	 * Only the substring rewrite runs here; transferChain is not consulted.
	 */
	public static String transfer(LCDBtype dbtype,String statement) {
		String buffer=statement;
		return new LCSubStringFunction().transfer(dbtype,statement);
	}

	public static StringBuffer transfer(LCDBtype dbtype,StringBuffer statement) {
		return new LCSubStringFunction().transfer(dbtype,statement);
	}
	
	/**
	 * Rewrites the array in place and returns the same array, so callers see their input modified.
	 */
	public static String[] transfer(LCDBtype dbtype,String[] statements) {
		for (int i=0; i<statements.length; i++) {
			statements[i] = LCSQLtransfer.transfer(dbtype,statements[i]);
		}
		return statements;
	}

}
